/*
 * Lists the cities of one province for selection. The province id and name arrive as intent
 * extras. initData creates a NetWorkRequestBase under the class's simple name, attaches a
 * ChooseCityAdapter to the list and sends request 407109 with provincial_id. The callback reads
 * results[0].city, a JSON array held as a string, adds each object to the adapter and posts
 * message 100. The handler then calls notifyDataSetChanged. Errors are only logged.
 */
package cn.com.norbenor.gentouwang.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.adapter.ChooseCityAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.utils.ImeHeper;
import cn.com.norbenor.gentouwang.master.utils.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCityActivity extends NorbenorBaseActivity {
    private ImageView backButton;
    private TextView titleText, rightText;
    private ListView cityList;
    private ChooseCityAdapter adapter;
    private String logTag = getClass().getSimpleName() + "-lxp";
    private boolean isReady = true;
    private getDataCallBackImpl callBack;
    protected NetWorkRequestBase mNetWorkRequest;
    private String provinceId, provinceName;
    /**
     * Built with no Looper argument during activity construction, so it is bound to that thread;
     * the list refresh therefore runs there, whatever thread delivers the callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_choose_shen_city);
        provinceId = getIntent().getStringExtra("provincialid");
        provinceName = getIntent().getStringExtra("provincialname");
        Log.w(logTag,"provincialid=" + provinceId + "provincialname=" + provinceName);
        initTitleBar();
        findViews();
        // Must follow findViews, because initData attaches the adapter to cityList, which is null
        // until findViews assigns it.
        initData();
    }

    private void initTitleBar() {
        backButton = (ImageView) findViewById(R.id.iv_left);
        // Hides the soft keyboard before finishing and plays the push_left_in and push_right_out
        // animations. The instanceof check skips all of this when the view's context is not an
        // Activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getContext() instanceof Activity) {
                    Activity act = (Activity) v.getContext();
                    ImeHeper.hideIme(act, v);
                    act.finish();
                    act.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        });
        titleText = (TextView) findViewById(R.id.norbenor_header_title);
        titleText.setText("所在市");
        rightText = (TextView) findViewById(R.id.tv_right);
        rightText.setVisibility(View.GONE);
    }

    @Override
    protected void findViews() {
        cityList = (ListView) findViewById(R.id.lv_address_list);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the callback that initData added under the same getName() key.
        mNetWorkRequest.removeDataCallBack(getName());
    }

    @Override
    protected void initData() {
        mNetWorkRequest = new NetWorkRequestBase(getName());
        callBack = new getDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), callBack);
        adapter = new ChooseCityAdapter(this);
        cityList.setAdapter(adapter);

        chooseShi();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected String getName() {
        return getClass().getSimpleName();
    }

    /**
     * provinceId comes straight from the intent extra; if the extra is absent, null is stored in
     * the map.
     */
    public void chooseShi() {
        HashMap<String, String> params = new HashMap<String,String>();
        params.put("provincial_id", provinceId);
        requestData(407109, params);
    }

    public void requestData(int funcNo, HashMap<String, String> params) {
        mNetWorkRequest.request(funcNo, params);
    }

    class getDataCallBackImpl implements NetWorkRequestBase.DataCallback {
        @Override
        public void RequestDataSucceed(Object object) {
            Log.i(logTag, "-----in RequestDataSucceed- object--->");
        }

        @Override
        public void RequestDataSucceed(JSONObject object) {

        }

        @Override
        public void RequestDataSucceed(JSONObject object, int funNo) {
            switch (funNo) {
                case 407109: {

                    try {

                        JSONArray jsa = object.getJSONArray("results");

                        Log.i(logTag, "---jsa-->" + jsa);

                        JSONObject jso = (JSONObject) jsa.get(0);
                        // The city field is read as a string and then parsed as a JSON array, so
                        // it must contain array text. For example, a string holding two objects
                        // adds two adapter items.
                        String jsa2 = jso.getString("city");

                        JSONArray jsAddress = new JSONArray(jsa2);
                        for (int i = 0; i < jsAddress.length(); i++) {
                            JSONObject jso2 = (JSONObject) jsAddress.get(i);
                            adapter.addItem(jso2);

                        }
                        // All items are added first, then a single refresh is posted for the whole
                        // batch.
                        handler.sendEmptyMessage(100);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }

            }
        }

        @Override
        public void RequestDataError(Object object) {
            // Errors are only logged; the list stays as it was, with no message to the user.
            Log.i(logTag, "-----in RequestDataError---->" + object);
        }
    }
}
