/*
 * Fragment that inflates its view once and reuses it on later onCreateView calls, so findViews,
 * initData and setListeners run only the first time. initData registers a callback under the
 * class's simple name and sends request 407283 with fixed paging. In the reply, the first entry of
 * results holds a data array, and each of its entries becomes a ModelWenDa item for the
 * VerticalBannerView. onDestroy removes the callback under that same name and drops the request
 * object.
 */
package cn.com.norbenor.gentouwang.master.fragments.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.controllers.FindController;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.verticalbannerview.ModelWenDa;
import cn.com.norbenor.gentouwang.master.verticalbannerview.VerticalBannerView;
import cn.com.norbenor.gentouwang.master.verticalbannerview.WenDaBannerAdapter;

/**
 * Q&amp;A block of the Find page: the newest answers (407283, answers only) roll by one at a
 * time; the title opens the Q&amp;A square.
 */
public class FindWenDaFragments extends NorbeNorBaseFragment {

    /**
     * Kept across view destruction, so coming back to the fragment reuses the view and sends no
     * new request.
     */
    private View root;
    private VerticalBannerView bannerView;
    private View squareView;
    private NetWorkRequestBase mNetWorkRequest;

    public static FindWenDaFragments newInstance(Bundle data) {
        FindWenDaFragments fragment = new FindWenDaFragments();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            // Inflated without a parent, so the container does not supply layout params for the
            // layout's root.
            root = inflater.inflate(R.layout.find_data_wenda_list, null);
            findViews(root);
            initData();
            setListeners();
        }
        return root;
    }

    @Override
    protected String getName() {
        // Also used as the key for registering and removing the callback, so both sides always
        // match.
        return getClass().getSimpleName();
    }

    @Override
    protected void findViews(View parentView) {
        ((TextView) parentView.findViewById(R.id.find_type)).setText("最新问答");
        squareView = parentView.findViewById(R.id.find_wenda_guangchang);
        bannerView = (VerticalBannerView) parentView.findViewById(R.id.wenda_banner);
    }

    @Override
    protected void setListeners() {
        // A new FindController is created here, and only the square title view is registered for
        // clicks.
        new FindController(getActivity()).register(ListenerControllerAdapter.ON_CLICK, squareView);
    }

    @Override
    protected void initData() {
        mNetWorkRequest = new NetWorkRequestBase(getName());
        // The reply is handled only in the overload that also takes funcNo.
        mNetWorkRequest.addDataCallBack(getName(), new NetWorkRequestBase.DataCallback() {
            @Override
            public void RequestDataSucceed(Object object) {
            }

            @Override
            public void RequestDataSucceed(JSONObject object) {
            }

            @Override
            public void RequestDataSucceed(JSONObject object, int funcNo) {
                JSONArray results = object.optJSONArray("results");
                // An absent or empty results array leaves the banner untouched.
                if (results == null || results.length() == 0) {
                    return;
                }
                // Only the first results entry is read: results [{data:[a,b]}] gives two items,
                // while a missing data array gives none.
                JSONArray data = StringHelper.parseJson2Array(results.optJSONObject(0), "data");
                List<ModelWenDa> items = new ArrayList<ModelWenDa>();
                // The null check sits in the loop condition, so a null data array simply gives an
                // empty list.
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject oj = data.optJSONObject(i);
                    items.add(new ModelWenDa(StringHelper.parseJson(oj, "answer_user_name"),
                            StringHelper.parseJson(oj, "ques_user_name"),
                            StringHelper.parseJson(oj, "answer_comment"),
                            StringHelper.parseJson(oj, "ques_id"),
                            StringHelper.parseJson(oj, "ques_user_id")));
                }
                // isAdded skips a reply that arrives after the fragment has left its activity, and
                // an empty list never starts the banner.
                if (!items.isEmpty() && isAdded()) {
                    bannerView.setAdapter(new WenDaBannerAdapter(items));
                    bannerView.start();
                }
            }

            @Override
            public void RequestDataError(Object object) {
            }
        });
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("is_ques", "0");
        // The user id comes from the current user singleton; the other values are fixed.
        params.put("user_id", UserInfo.getUserInstance().getUser_id());
        params.put("cur_page", "1");
        mNetWorkRequest.request(407283, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mNetWorkRequest != null) {
            // Removal uses the same getName key that registration used.
            mNetWorkRequest.removeDataCallBack(getName());
            mNetWorkRequest = null;
        }
    }
}
