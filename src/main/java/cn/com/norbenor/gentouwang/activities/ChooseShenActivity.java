/*
 * Lists provinces for the user to pick from and hands the pick back to the caller. initData
 * registers a callback with a NetWorkRequestBase keyed by the class's simple name, binds a
 * ChooseShenAdapter to the list and sends request 407109. The callback unpacks the province array
 * into the adapter and posts message 100 so the handler refreshes the list. When a child activity
 * returns result code 10, its intent is passed straight back with the same code and this screen
 * closes. onDestroy removes the callback under the same key.
 */
package cn.com.norbenor.gentouwang.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.adapter.ChooseShenAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.utils.ImeHeper;
import cn.com.norbenor.gentouwang.master.utils.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseShenActivity extends NorbenorBaseActivity
{
    private String logTag = getClass().getSimpleName() + "-lxp";
    protected NetWorkRequestBase mNetWorkRequest;// 网络数据请求
    protected ChooseShenAdapter mListAdapter;
    private getDataCallBackImpl callBack;
    private ListView listView;
    private TextView rightText;

    private boolean isActive = true;
    private ImageView backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_choose_shen_city);
        initTitleBar();
        findViews();
        initData();
    }


    private void initTitleBar()
    {
        backButton = (ImageView) findViewById(R.id.iv_left);
        backButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Acts only when the view's context is an Activity: it hides the soft keyboard
                // first, then finishes and plays the slide-out transition.
                if (v.getContext() instanceof Activity)
                {
                    Activity activity = (Activity) v.getContext();
                    ImeHeper.hideIme(activity, v);
                    activity.finish();
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        });
        titleView = (TextView) findViewById(R.id.norbenor_header_title);
        titleView.setText("所在省");
        rightText = (TextView) findViewById(R.id.tv_right);
        rightText.setVisibility(View.GONE);
    }

    @Override
    protected void findViews()
    {
        listView = (ListView) findViewById(R.id.lv_address_list);
    }

    @Override
    protected void setListeners()
    {
    }

    /**
     * Drops the callback that initData registered under the getName() key.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // 清除数据请求回调
        mNetWorkRequest.removeDataCallBack(getName());

    }

    /**
     * The callback is registered and the adapter is attached before requestProvinces runs, because
     * the response handler writes straight into mListAdapter.
     */
    @Override
    protected void initData()
    {
        // 初始化数据请求-网络
        mNetWorkRequest = new NetWorkRequestBase(getName());
        callBack = new getDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), callBack);
        mListAdapter = new ChooseShenAdapter(this);
        listView.setAdapter(mListAdapter);
        requestProvinces();

    }

    /**
     * 地址信息json（省，市）
     */
    private void requestProvinces()
    {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // The key is sent with an empty value; the reply for 407109 is decoded in
        // getDataCallBackImpl.
        requestParams.put("provincial_id", "");

        requestData(407109, requestParams);
    }

    /**
     * 请求数据
     * 
     * @param funcNo 功能号
     * @param requestParams 业务参数
     */

    public void requestData(int funcNo, HashMap<String, String> requestParams)
    {
        mNetWorkRequest.request(funcNo, requestParams);
    };

    @Override
    protected void initViews()
    {

    }

    /**
     * Used as the key both to build NetWorkRequestBase and to add and remove the callback, so the
     * value must match between initData and onDestroy.
     */
    @Override
    protected String getName()
    {
        return this.getClass().getSimpleName();
    }

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main thread's looper; message 100 therefore runs notifyDataSetChanged on that
     * thread.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            case 100:
                mListAdapter.notifyDataSetChanged();
                break;

            default:
                break;
            }

        };
    };

    /**
     * Receives results of requests sent through mNetWorkRequest; only the overload that takes a
     * function number does work, and only for 407109.
     */
    class getDataCallBackImpl implements NetWorkRequestBase.DataCallback
    {

        @Override
        public void RequestDataSucceed(Object object)
        {
            Log.i(logTag, "-----in RequestDataSucceed- object--->");
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject)
        {

        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo)
        {
            switch (funNo)
            {
                /**
                 * 地址信息json（省，市）
                 */
            case 407109:
                try
                {
                    // Expected shape: results is an array whose first object holds provin, a
                    // string that itself contains a JSON array. For example, provin
                    // "[{...},{...}]" adds two adapter items followed by one refresh.
                    JSONArray jsa = jsonObject.getJSONArray("results");
                    Log.i(logTag, "---jsa-->" + jsa);
                    JSONObject js = (JSONObject) jsa.get(0);
                    String json = js.getString("provin");
                    JSONArray ja = new JSONArray(json);
                    for (int i = 0; i < ja.length(); i++)
                    {
                        JSONObject j = (JSONObject) ja.get(i);
                        mListAdapter.addItem(j);

                    }
                    // The list is refreshed once, through the handler, after every item has been
                    // added.
                    handler.sendEmptyMessage(100);

                }
                catch (JSONException e)
                {
                    // On a JSON error, items added before the failure stay in the adapter, but
                    // message 100 is not sent, so the list is not told to refresh.
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }

        }

        @Override
        public void RequestDataError(Object Objects)
        {
            Log.i(logTag, "-----in RequestDataError---->");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 is handled. The returned intent carries provincialid,
        // provincialname, cityid and cityname and is forwarded unchanged with setResult, so the
        // caller receives the same extras. Any other code leaves this screen open.
        if (resultCode == 10)
        {
            String provincialId = data.getStringExtra("provincialid");
            String provincialname = data.getStringExtra("provincialname");
            String cityId = data.getStringExtra("cityid");
            String cityName = data.getStringExtra("cityname");
            Log.w(
                    logTag,
                    "provincialid=" + provincialId + "provincialname=" + provincialname + "cityname=" + cityName
                            + "cityid=" + cityId);
            setResult(10, data);
            finish();
        }
    }
}
