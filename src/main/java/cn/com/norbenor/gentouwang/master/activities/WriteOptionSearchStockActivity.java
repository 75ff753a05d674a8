/*
 * Shows a stock list that is either the user's watch-list or search results, depending on whether
 * the search box is empty. An empty box requests function 802300 with the user id, and typed text
 * requests function 10004 with the text as "stk_or_pin". Both replies arrive in
 * stockListDataCallBackImpl, which clears and refills mListStockAdapter. It then posts messages to
 * messageHandler, which sets the title and toggles between the list and the no-data layout.
 * findViews must run before initData, because initData attaches the adapter to stockListView and
 * fires the first watch-list request.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.ListStockAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteOptionSearchStockActivity  extends NorbenorBaseActivity implements View.OnClickListener {

    protected TextView tv_type,tv_cancel;
    protected EditText et;
    private LinearLayout noDataLayout;	 //标示无数据时显示内容

    protected ListStockAdapter mListStockAdapter;

    protected NetWorkRequestBase mNetWorkRequest;
    /**
     * Message code the handler's case 12 expects; it must stay equal to that case label.
     */
    public final int MINE_STOCK_INFO = 12;
    private stockListDataCallBackImpl dataCallBack;

    private String logTag = this.getClass().getName();
    private LayoutInflater layoutInflater = null;
    private View rootView = null;
    private ListView stockListView;
    private boolean isReady = true;
    private ImageView deleteInputIcon;
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Only message 12 carries an object; for the empty messages 11 and 100 this cast
            // yields null and is unused.
            JSONObject jsonDate=(JSONObject)msg.obj;
            switch (msg.what) {
                case 12:
                    //从接口中获取到的
                    JSONArray arrayMarket=new JSONArray();
                    // The watch-list reply packs every stock into one comma-separated string under
                    // "stockcode"; an empty value leaves the list and title untouched.
                    String stock=StringHelper.parseJson(jsonDate, "stockcode");
                    String marketCode="";
                    String stockName="";
                    String stockCode="";
                    if(!"".equals(stock)){
                        String[] stockList=stock.split(",");
                        for(int i=0;i<stockList.length;i++){
                            JSONObject storage = new JSONObject();
                            // Only the third '|' position is used below; the first two are just
                            // logged.
                            int one=stockList[i].indexOf("|");
                            int two=stockList[i].indexOf("|",one+1);
                            int three=stockList[i].indexOf("|",two+1);
                            Log.w(logTag,"stock==one="+one+"two=="+two+"three=="+three);
                            // Fixed offsets assume a two-character market, one separator, a
                            // six-character code, another separator, then the name up to the third
                            // '|'. For "AA|123456|XYZ|more", three is 13, giving name "XYZ", code
                            // "123456" and market "AA".
                            stockName=stockList[i].substring(10,three);
                            stockCode=stockList[i].substring(3,9);
                            marketCode=stockList[i].substring(0,2);
                            Log.w(logTag,"stockmarket="+marketCode);
                            Log.w(logTag,"stockCode=="+stockCode);
                            Log.w(logTag,"stockName=="+stockName);
                            try {
                                storage.put("stock_name", stockName);
                                storage.put("market", marketCode);
                                storage.put("stock_code", stockCode);
                            }catch (JSONException e)

                            {
                                e.printStackTrace();
                            }
                            arrayMarket.put(storage);
                        }
                        // Items are appended without clearing, because the callback already
                        // cleared the adapter before posting this message.
                        for (int i = 0; i < arrayMarket.length(); i++) {
                            try {
                                JSONObject obj = (JSONObject) arrayMarket.get(i);
                                mListStockAdapter.addItem(obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        tv_type.setText("从自选股中选择");
                        mListStockAdapter.notifyDataSetChanged();
                    }
                    break;
                case 100:
                    tv_type.setText("搜索结果");
                    mListStockAdapter.notifyDataSetChanged();
                    break;
                // Decides the empty state from the adapter's current count. It must therefore be
                // handled after the messages that fill or refresh the list.
                case 11:
                    if(mListStockAdapter.getCount()==0)
                    {
                        noDataLayout.setVisibility(View.VISIBLE);
                        stockListView.setVisibility(View.GONE);
                    }else{
                        noDataLayout.setVisibility(View.GONE);
                        stockListView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState)	 {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.write_option_search_stock);
        findViews();
        setListeners();
        initData();

    }
    @Override
    protected void initViews() {
    }
    @Override
    protected void findViews() {
           tv_type=(TextView) findViewById(R.id.tv_type);
           tv_cancel=(TextView) findViewById(R.id.tv_cancel);
           et=(EditText)findViewById(R.id.et);
           deleteInputIcon=(ImageView)findViewById(R.id.delete_telephone_input_ib);
           stockListView = (ListView) findViewById(R.id.list_strock);
        noDataLayout=(LinearLayout)findViewById(R.id.llt_no_data);

    }
    @Override
    protected void setListeners() {
        et.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        //搜索功能
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // Shown on every change; afterTextChanged hides it again when the trimmed text is
                // empty.
                deleteInputIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                //获取值，根据值进行查询
                if(TextUtils.isEmpty(et.getText().toString().trim())){
                    getZiXuanStock();
                    deleteInputIcon.setVisibility(View.GONE);
                }else{
                    deleteInputIcon.setVisibility(View.VISIBLE);
                    String market=et.getText().toString().trim();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("stk_or_pin", market);
                    // Each edit with non-blank text sends a new search, so one request goes out
                    // per keystroke.
                    int func = 10004;
                    requestData(func,map);
                }
            }
        });
        deleteInputIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with empty input, which reloads the
                // watch-list and hides this icon.
                et.setText("");
                et.setHint("请输入股票代码和股票简拼");

            }
        });
    }
    /**
     * Depends on initData having created mNetWorkRequest; replies come back through the callback
     * registered under getName().
     */
    public void requestData(int func, HashMap<String, String> map) {
        mNetWorkRequest.request(func, map);
    }
    @Override
    protected void initData() {
        // The request object and its callback are both keyed by getName(), and onDestroy uses the
        // same key to deregister.
        mNetWorkRequest = new NetWorkRequestBase(getName());
        dataCallBack = new stockListDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
        // The adapter must exist before the first request, because replies clear and fill it.
        mListStockAdapter = new ListStockAdapter(this);
        stockListView.setAdapter(mListStockAdapter);
        getZiXuanStock();

    }

    /**
     * 获取自选股股票
     */
    private void getZiXuanStock() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Sends the current user's id as "clientid" so the reply holds that user's watch-list.
        map.put("clientid", UserInfo.getUserInstance().getUser_id());
        requestData(802300,map);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNetWorkRequest != null) {
            // Deregisters under the same name used in initData; the field is then nulled.
            mNetWorkRequest.removeDataCallBack(getName());
            mNetWorkRequest = null;
        }
    }

    /**
     * Routes replies by function number; only the two-argument overload handles data.
     */
    class stockListDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {

        }
        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo)
        {
            Log.i(logTag,"-----in RequestDataSucceed-jsonObject--->"+jsonObject);
            if(funNo==802300){
                //判断是否为自选股信息
                    mListStockAdapter.clear();
                    try {
                        JSONArray array = jsonObject.getJSONArray("results");
                        // Only the first element of "results" is read. An empty array throws,
                        // which is caught, so no message 12 is sent, but message 11 below still
                        // updates the empty state.
                        JSONObject jsonObjectByName=array.getJSONObject(0);
                        Message message = new Message();
                        message.obj = jsonObjectByName;
                        message.what = MINE_STOCK_INFO;
                        messageHandler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
            // Sent for every reply. For 802300 it is queued after message 12 on the same handler,
            // so the count check sees the added items.
            messageHandler.sendEmptyMessage(11);////无数据显示逻辑
            if(funNo==10004)
            {
                Log.i(logTag,"search-----in RequestDataSucceed-jsonObject--->"+jsonObject);
               // Search results replace the list. Each result object is added as it arrives,
               // whereas watch-list entries are rebuilt with stock_name, market and stock_code
               // fields.
               mListStockAdapter.clear();
               try {
                   JSONArray data = jsonObject.getJSONArray("results");
                   for (int i = 0; i < data.length(); i++) {
                       JSONObject obj = data.getJSONObject(i);
                       mListStockAdapter.addItem(obj);
                   }
               }catch (JSONException e){
                 e.printStackTrace();
               }
               messageHandler.sendEmptyMessage(100);
               messageHandler.sendEmptyMessage(11);//无数据时显示逻辑
            }
        }
        @Override
        public void RequestDataSucceed(Object object) {
            Log.i(logTag,"-----in RequestDataSucceed- object--->");

        }

        @Override
        public void RequestDataError(Object Objects) {
            Log.i(logTag,"-----in RequestDataError---->");
            // String concatenation turns a null error into the text "null" rather than throwing.
            String error=""+Objects;
            CustomToast.toast(WriteOptionSearchStockActivity.this,error);
        }
    }
    @Override
    public void onClick(View v) {

        // Only the cancel button acts; clicks on the edit text fall through with no effect.
        if (v.getId() == R.id.tv_cancel) {
            finish();
        }
    }
    @Override
    protected String getName() {
        // The simple class name serves as the registration key for network requests and callbacks.
        return this.getClass().getSimpleName();
    }

}
