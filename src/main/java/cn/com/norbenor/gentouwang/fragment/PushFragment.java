/*
 * Loads the push-setting rows for the current user with request 407267 and shows them in a list.
 * onCreateView finds the views, then loadPushList reads the push client id and the user id,
 * registers NetListDataCallBackImpl under getName() and sends the request. A successful response
 * appends every entry of results to the adapter and posts message 11; the handler hides the
 * loading view only if at least one row arrived. Errors are shown as a toast, and onDestroyView
 * removes the callback and drops the request object.
 */
package cn.com.norbenor.gentouwang.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.adapter.PushListAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;

import com.igexin.sdk.PushManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "推送设置"的Fragment
 */
public class PushFragment  extends NorbeNorBaseFragment {

    public static final String ARGUMENT = "argument";

    /**
     * Filled in onCreate from the ARGUMENT string of the arguments bundle, when a bundle is
     * present.
     */
    private String argumentValue;
    private String logTag = getClass().getSimpleName() + "-lxp";

    /**
     * View视图
     */
    private Activity activity;
    private boolean autoLoad = true;
    private ListView pushList = null;

    /**
     * 加载View
     */
    private RelativeLayout loadingContent;
    private ProgressBar loadingBar;

    /**
     * 格式话和请求数据
     */
    private String userId = "";
    String clientId = "";
    protected PushListAdapter mListPushListAdapter;

    protected NetWorkRequestBase mNetWorkRequest;

    private NetListDataCallBackImpl netListDataCallBack;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            argumentValue = bundle.getString(ARGUMENT);
        }
    }

    public static PushFragment newInstance(final Bundle arg) {
        PushFragment pushFragment = new PushFragment();
        pushFragment.setArguments(arg);
        return pushFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.layout_push_setting, container, false);

        // initView must run before loadPushList, which sets the adapter on pushList.
        initView(fragmentView);

        loadPushList();
        return fragmentView;
    }

    private void loadPushList() {
        activity = getActivity();

        // 获取clientId
        clientId = PushManager.getInstance().getClientid(activity);
        //获取userId
        userId = UserInfo.getUserInstance().getUser_id();

        mNetWorkRequest = new NetWorkRequestBase(getName());
        netListDataCallBack = new NetListDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), netListDataCallBack);
        mListPushListAdapter = new PushListAdapter(getActivity());
        pushList.setAdapter(mListPushListAdapter);

        // 请求数据407267
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("push_channel_id", clientId);
        map.put("user_id", userId);
        requestData(407267, map);
    }

    /**
     * 网络请求
     *
     * @param funcNo
     * @param map
     */
    public void requestData(int funcNo, HashMap<String, String> map) {
        // Must only be called while mNetWorkRequest is set, that is between loadPushList and
        // onDestroyView.
        mNetWorkRequest.request(funcNo, map);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mNetWorkRequest != null) {
            // Removing the callback under the same key used in loadPushList stops later responses
            // from reaching this fragment after its views are gone.
            mNetWorkRequest.removeDataCallBack(getName());
            mNetWorkRequest = null;
        }
    }

    protected void initView(final View fragmentView) {
        pushList = (ListView) fragmentView.findViewById(R.id.push_list);
        loadingContent = (RelativeLayout) fragmentView.findViewById(R.id.loading_content);
        loadingBar = (ProgressBar) fragmentView.findViewById(R.id.loading);
    }

    @Override
    protected String getName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void findViews(View root) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onRefresh() {

    }

    class NetListDataCallBackImpl implements NetWorkRequestBase.DataCallback{

        @Override
        public void RequestDataSucceed(Object object) {
            Log.i(logTag,"-----in RequestDataSucceed- object--->");
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {

        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
            if (funNo == 407267) {
                Log.i(logTag,"-----in RequestDataSucceed-jsonObject--->"+jsonObject);
                try {
                    // 组装数据
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        mListPushListAdapter.addItem(jsonObject1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The notify runs even after a JSON error, so rows added before the failure are
                // still shown.
                mListPushListAdapter.notifyDataSetChanged();
                messageHandler.sendEmptyMessage(11);
            }
        }

        @Override
        public void RequestDataError(Object Objects) {
            Log.i(logTag,"-----in RequestDataError---->");
            // The error object is turned into text by string concatenation, so a null object is
            // shown as the text null.
            String error_info = "" + Objects;
            CustomToast.toast(getActivity(), error_info);
        }
    }

    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject obj = (JSONObject)msg.obj;
            switch (msg.what){
                case 11:
                    // 组装数据
                    if(mListPushListAdapter.getCount() > 0){
                        loadingContent.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
}
