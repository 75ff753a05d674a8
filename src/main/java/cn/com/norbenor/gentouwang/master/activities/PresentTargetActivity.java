/*
 * Shows the people a gift can be sent to within a group and opens the gift screen for the one
 * chosen. On create it reads the "groupid" extra, registers a callback under the class's simple
 * name and requests list 407298 for that group. The callback fills the adapter from the response's
 * "results" array and then posts a message to mHandler, which hides the loading view and shows or
 * hides the no-data view. Tapping a row's present text starts PresentGiftActivity with request
 * code 34, and a RESULT_OK answer is passed back to this screen's caller before it finishes.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择赠送对象
 */
public class PresentTargetActivity extends NorbenorBaseActivity {

    private TextView headerTitle;
    private TextView rightText;
    private ImageView leftIcon;
    private ListView presentListView;
    private PresentTargetAdpter adapter;

    protected RelativeLayout loading_content;

    private String groupId;


    protected NetWorkRequestBase mNetWorkRequest;
    protected PresentTargetDataCallBack mDataCallBack;


    /**
     * initData runs before initViews, so the adapter it creates already exists when initViews
     * attaches it to the list, and the request is already on its way at that point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_present_target);
        findViews();
        initData();
        initTitleBar();
        initViews();
        setListeners();
    }

    private void initTitleBar() {
        headerTitle.setText("选择赠送对象");
        rightText.setVisibility(View.INVISIBLE);
    }


    @Override
    protected void findViews() {
        loading_content = (RelativeLayout) findViewById(R.id.loading_content);
        headerTitle = (TextView) findViewById(R.id.norbenor_header_title);
        rightText = (TextView) findViewById(R.id.tv_right);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        presentListView = (ListView) findViewById(R.id.lv_present_target);
    }

    @Override
    protected void setListeners() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The callback is stored under getName(), and onDestroy removes it under the same key, so both
     * must use the same name.
     */
    @Override
    protected void initData() {

        groupId = getIntent().getStringExtra("groupid");

        mNetWorkRequest = new NetWorkRequestBase(getName());
        mDataCallBack = new PresentTargetDataCallBack();
        mNetWorkRequest.addDataCallBack(getName(), mDataCallBack);
        adapter = new PresentTargetAdpter(PresentTargetActivity.this);
        //请求赠送对象
        requestPresentTargets(groupId);
    }

    /**
     * The group id is sent under the "groupid" key, and the function number 407298 is the same
     * case the data callback switches on. A null extra goes into the map as a null value.
     */
    private void requestPresentTargets(String groupId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("groupid", groupId);
        mNetWorkRequest.request(407298, map);
    }

    @Override
    protected void initViews() {
        presentListView.setAdapter(adapter);
    }

    /**
     * Fills a new holder once per inflated row so that recycled rows skip the findViewById
     * lookups.
     */
    private void bindHolderViews(MyViewHolder holder, View view) {
        holder.avatar = (RoundImageView) view.findViewById(R.id.iv_avatar);
        holder.tag = (TextView) view.findViewById(R.id.tv_tag1);
        holder.nameText = (TextView) view.findViewById(R.id.tv_name);
        holder.presentText = (TextView) view.findViewById(R.id.tv_present);
    }

    @Override
    protected String getName() {
        return this.getClass().getSimpleName();
    }


    /**
     * Removing the callback and dropping the request object stops later responses from reaching
     * the adapter and views of a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNetWorkRequest != null){
            mNetWorkRequest.removeDataCallBack(getName());
            mNetWorkRequest = null;
        }
    }

    /**
     * Every view change made after a response goes through these codes. 100 and 999 hide both the
     * loading and the no-data views, and 104 hides loading but shows no-data. Any other code is
     * ignored.
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    loading_content.setVisibility(View.GONE);
                    findViewById(R.id.llt_no_data).setVisibility(View.GONE);
                    break;
                case 104:
                    loading_content.setVisibility(View.GONE);
                    findViewById(R.id.llt_no_data).setVisibility(View.VISIBLE);
                    break;
                case 999:
                    loading_content.setVisibility(View.GONE);
                    findViewById(R.id.llt_no_data).setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * Only code 34, which bindPresentClick uses to start the gift screen, is handled. A successful
     * gift passes its result data on to this screen's caller and closes the list, while a cancel
     * leaves the list open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && 34 == requestCode) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * 赠送对象adapter
     */
    class PresentTargetAdpter extends BaseAdapter {
        /**
         * Rows are only ever added, through addItem, and every add is followed by
         * notifyDataSetChanged in the data callback.
         */
        private ArrayList<JSONObject> items = new ArrayList<JSONObject>();
        private Activity context;

        public PresentTargetAdpter(Activity context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        public void addItem(JSONObject item) {
            items.add(item);
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * The row position doubles as its id, because the raw JSON items carry no stable key here.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            JSONObject currentObject = items.get(i);
            MyViewHolder holder;
            if (view == null) {
                view = View.inflate(PresentTargetActivity.this, R.layout.item_present_target, null);
                holder = new MyViewHolder();
                bindHolderViews(holder, view);
                view.setTag(holder);
            } else {
                holder = (MyViewHolder) view.getTag();
            }
            // recycled rows must get the current position as well
            bindPresentClick(holder, i);

            String nameStr = StringHelper.getName(currentObject);
            holder.nameText.setText(nameStr);
            //头像
            String imgUrl = StringHelper.parseJson(currentObject, "user_image");
            // A recycled row may still have a download running for its previous item, so it is
            // cancelled first. Otherwise a late image could land on the wrong person.
            if (holder.imageContainer != null) {
                holder.imageContainer.cancelRequest();
                holder.imageContainer = null;
            }
            // An empty URL, which is also what parseJson returns when the key is absent, shows the
            // default avatar at once. The default drawable also serves as the loading and error
            // image for real downloads.
            if (!"".equals(imgUrl)) {
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.avatar,
                        R.drawable.avatar, R.drawable.avatar);
                holder.imageContainer = NorbenorHttpService.getImageLoaderInstance().get(imgUrl, listener,
                        holder.avatar.getWidth(),
                        holder.avatar.getHeight());
            } else {
                holder.avatar.setImageResource(R.drawable.avatar);
            }


            return view;
        }


        /**
         * 赠送
         */
        public void bindPresentClick(MyViewHolder holder, int i) {
            if (holder.presentText != null) {
                if (holder.presentText.getTag(holder.presentText.getId()) != null) {
                    MyClickListener listener = (MyClickListener) holder.presentText.getTag(holder.presentText.getId());
                    listener.setPosition(i);
                    holder.presentText.setOnClickListener(listener);
                } else {
                    MyClickListener listener = new MyClickListener(i) {
                        @Override
                        public void onClick(View v) {
                            JSONObject jo = items.get(getPosition());
                            String userId = StringHelper.parseJson(jo, "user_id");
                            String userName = StringHelper.parseJson(jo, "user_name");
                            String userImage = StringHelper.parseJson(jo, "user_image");
                            String userAuthtype = StringHelper.parseJson(jo, "user_authtype");
                            // The activity's own intent is reused and redirected with setClass.
                            // Any extras it already has, such as "groupid", go along with the new
                            // user fields. "object_no" gets the same value as "user_id".
                            Intent i = getIntent();
                            i.setClass(context, PresentGiftActivity.class);
                            i.putExtra("user_id", userId);
                            i.putExtra("group_id", groupId);
                            i.putExtra("user_image", userImage);
                            i.putExtra("user_name", userName);
                            i.putExtra("user_authtype", userAuthtype);
                            i.putExtra("object_no", userId);
                            context.startActivityForResult(i, 34);
                        }
                    };
                    holder.presentText.setOnClickListener(listener);
                    holder.presentText.setTag(holder.presentText.getId(), listener);
                }

            }
        }
    }


    /**
     * Holds a changeable row position for the anonymous subclass in bindPresentClick, which
     * supplies the real onClick. The body here does nothing.
     */
    class MyClickListener implements View.OnClickListener {
        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public MyClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
        }
    }

    ;


    /**
     * Only the overload that also receives the function number fills the list. The other two
     * success overloads ignore their data, and an error shows the no-data view.
     */
    class PresentTargetDataCallBack implements NetWorkRequestBase.DataCallback {
        @Override
        public void RequestDataError(Object error_msg) {
            mHandler.sendEmptyMessage(104);
        }

        @Override
        public void RequestDataSucceed(Object obj) {
        }

        @Override
        public void RequestDataSucceed(JSONObject joRspData) {
        }

        @Override
        public void RequestDataSucceed(JSONObject joRspData, int iFunNo) {
            // A missing or non-array "results" is caught here and leaves jSonArray null, which
            // falls through to the no-data message below.
            JSONArray jSonArray = null;
            try {
                jSonArray = joRspData.getJSONArray("results");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (iFunNo) {
                case 407298:
                    // With, for example, three objects in "results", three rows are appended, the
                    // list is refreshed and code 100 hides both overlays. If an element fails to
                    // parse partway through, the rows added before it stay and are still shown.
                    if (jSonArray != null && jSonArray.length() >= 1) {
                        try {
                            int length = jSonArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject tmpJO = jSonArray.getJSONObject(i);
                                adapter.addItem(tmpJO);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                        mHandler.sendEmptyMessage(100);
                    } else {
                        // An empty array is treated the same as a missing one, with code 104
                        // showing the no-data view.
                        mHandler.sendMessage(mHandler.obtainMessage(104));
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * imageContainer keeps the avatar download in progress for this row so that getView can cancel
     * it when the row is reused.
     */
    class MyViewHolder {
        RoundImageView avatar;
        ImageLoader.ImageContainer imageContainer;
        TextView tag;
        TextView nameText;
        TextView presentText;

        private MyViewHolder() {
        }
    }
}
