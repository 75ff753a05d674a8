/*
 * Lets the user pick a stock for a question. On open it lists the user's own watchlist through
 * function 802300; typing in the box searches through function 10004 instead, and emptying the box
 * goes back to the watchlist. Replies arrive in stockListDataCallBackImpl, which clears the
 * adapter and then either fills it directly for a search or passes the raw watchlist record to
 * messageHandler to parse. messageHandler sets the header text, tells the adapter its data changed
 * and switches between the list and the no-data layout. onCreate must call findViews first, since
 * initData attaches the adapter to the list view.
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
import cn.com.norbenor.gentouwang.master.adapter.TiWenStockAdapter;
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

public class TiWenStockActivity extends NorbenorBaseActivity implements View.OnClickListener {

    /**
     * Handler message code for a watchlist record to parse. The other codes are 11 for the
     * empty-list check and 100 for search results.
     */
    public final int MINE_STOCK_INFO = 12;
    private String logTag = getClass().getName();
    private LayoutInflater inflater = null;
    private View contentView = null;
    private ListView stockListView = null;
    protected TiWenStockAdapter mListStockAdapter;
    private boolean initialized = true;
    protected NetWorkRequestBase mNetWorkRequest;
    private stockListDataCallBackImpl stockDataCallBack;
    protected TextView tv_type;
    protected TextView tv_cancel;
    protected EditText et;
    private LinearLayout noDataLayout;

    /**
     * Clear button inside the search box, shown whenever the box has text.
     */
    private ImageView clearInputButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_option_search_stock);
        findViews();
        setListeners();
        initData();

    }


    @Override
    protected void findViews() {
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        et = (EditText) findViewById(R.id.et);
        clearInputButton = (ImageView) findViewById(R.id.delete_telephone_input_ib);
        stockListView = (ListView) findViewById(R.id.list_strock);
        noDataLayout = (LinearLayout) findViewById(R.id.llt_no_data);
    }

    @Override
    protected void setListeners() {
        et.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shown on every change; afterTextChanged hides it again when the trimmed text is
                // empty.
                clearInputButton.setVisibility(View.VISIBLE);

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty and reloads the watchlist. Any other text
                // is sent as the stk_or_pin search term, so each keystroke issues a new search.
                if (TextUtils.isEmpty(et.getText().toString().trim())) {
                    getZiXuanStock();
                    clearInputButton.setVisibility(View.GONE);
                } else {
                    clearInputButton.setVisibility(View.VISIBLE);
                    String zuJianWord = et.getText().toString().trim();
                    HashMap<String, String> tipsPairs = new HashMap<String, String>();
                    tipsPairs.put("stk_or_pin", zuJianWord);
                    requestData(10004, tipsPairs);
                }


            }
        });
        clearInputButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    // Emptying the text fires afterTextChanged, which
                                                    // reloads the watchlist and hides this button.
                                                    et.setText("");
                                                    et.setHint("请输入股票代码和股票简拼");

                                                }
                                            }

        );


    }


    /**
     * Every request goes out here; replies come back to stockListDataCallBackImpl, matched by
     * function number.
     */
    public void requestData(int funNo, HashMap<String, String> map) {

        mNetWorkRequest.request(funNo, map);
    }

    @Override
    protected void initData() {
        // tiwen_type and answer_user_id come from the launching intent and are handed to the
        // adapter; a missing answer_user_id becomes an empty string.
        String type = getIntent().getStringExtra("tiwen_type");
        mNetWorkRequest = new NetWorkRequestBase(getName());
        stockDataCallBack = new stockListDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), stockDataCallBack);

        String answerUserId = getIntent().getStringExtra("answer_user_id");
        String targetAdviserId=answerUserId==null?"":answerUserId;
        mListStockAdapter = new TiWenStockAdapter(this,type,targetAdviserId);
        stockListView.setAdapter(mListStockAdapter);
        getZiXuanStock();
    }

    /**
     * Asks for the current user's watchlist, sending the user id under the key clientid.
     */
    private void getZiXuanStock() {
        HashMap<String, String> map = new HashMap<>();
        map.put("clientid", UserInfo.getUserInstance().getUser_id());
        requestData(802300, map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mNetWorkRequest != null) {
            mNetWorkRequest.removeDataCallBack(getName());
            mNetWorkRequest = null;
        }

    }

    @Override
    protected void initViews() {


    }

    @Override
    protected String getName() {

        // Simple class name, the key used both to register the data callback in initData and to
        // remove it in onDestroy.
        return getClass().getSimpleName();
    }

    class stockListDataCallBackImpl implements NetWorkRequestBase.DataCallback {
        @Override
        public void RequestDataSucceed(Object object) {
            Log.i(logTag, "-----in RequestDataSucceed- object--->");

        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
            Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->" + jsonObject);
            // Watchlist reply: the adapter is cleared here, but items are only added later, when
            // messageHandler handles MINE_STOCK_INFO with the first results object.
            if (funNo == 802300) {
                mListStockAdapter.clear();
                try {
                    // getJSONArray and getJSONObject throw if results is missing or empty. The
                    // exception is printed, no parse message is sent and the adapter stays
                    // cleared.
                    JSONArray jsonarray = jsonObject.getJSONArray("results");
                    JSONObject jsonObject1 = jsonarray.getJSONObject(0);
                    // 自选股数据交给handler解析后添加进adapter
                    Message msg2 = new Message();
                    msg2.obj = jsonObject1;
                    msg2.what = MINE_STOCK_INFO;
                    messageHandler.sendMessage(msg2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Sent after every successful reply. For the watchlist it is queued behind
            // MINE_STOCK_INFO on the same handler, so the empty check runs after the parsed items
            // are added.
            messageHandler.sendEmptyMessage(11);

            // Search reply: every results object goes straight into the adapter. Message 100 then
            // sets the header and refreshes the list, and message 11 updates the empty view.
            if (funNo == 10004) {
                Log.i(logTag, "search-----in RequestDataSucceed-jsonObject--->" + jsonObject);
                mListStockAdapter.clear();
                try {

                    JSONArray jsonarray = jsonObject.getJSONArray("results");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobj = jsonarray.getJSONObject(i);
                        mListStockAdapter.addItem(jsonobj);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                messageHandler.sendEmptyMessage(100);
                messageHandler.sendEmptyMessage(11);
            }

        }

        @Override
        public void RequestDataError(Object Objects) {
            Log.i(logTag, "-----in RequestDataError---->");
            // String concatenation turns a null error into the text "null" rather than throwing.
            String str = "" + Objects;
            CustomToast.toast(TiWenStockActivity.this, str);

        }
    }


    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject jsonobj;
            // Only MINE_STOCK_INFO carries an object; for messages 11 and 100 msg.obj is null and
            // goes unused.
            JSONObject jsonObject = (JSONObject) msg.obj;
            switch (msg.what) {

                // Shows the no-data layout in place of the list when the adapter holds no items.
                case 11:
                    if (mListStockAdapter.getCount() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        stockListView.setVisibility(View.GONE);
                    } else {

                        noDataLayout.setVisibility(View.GONE);
                        stockListView.setVisibility(View.VISIBLE);
                    }
                    break;
                case MINE_STOCK_INFO:
                    JSONArray jsonarray = new JSONArray();
                    String stockcode = StringHelper.parseJson(jsonObject, "stockcode");
                    // stockcode is a comma-separated list of entries. An empty value adds nothing
                    // and leaves the header unchanged.
                    if (!"".equals(stockcode)) {
                        String[] splitStock = stockcode.split(",");
                        for (int i = 0; i < splitStock.length; i++) {
                            JSONObject obj = new JSONObject();
                            // Fields are cut at fixed positions: market is characters 0 to 1, code
                            // is 3 to 8, and the name runs from 10 up to the third bar. For an
                            // entry "SZ|000001|Name|x" the bars sit at 2, 9 and 14, giving market
                            // "SZ", code "000001" and name "Name". The first two indexes are found
                            // only to reach the third one and for logging.
                            int indexOf = splitStock[i].indexOf("|");
                            int indexOf2 = splitStock[i].indexOf("|", indexOf + 1);
                            int indexOf3 = splitStock[i].indexOf("|", indexOf2 + 1);
                            Log.w(logTag, "stock==one=" + indexOf + "two==" + indexOf2 + "three==" + indexOf3);
                            String stockName = splitStock[i].substring(10, indexOf3);
                            String stockCode = splitStock[i].substring(3, 9);
                            String stockmarket = splitStock[i].substring(0, 2);
                            Log.w(logTag, "stockmarket=" + stockmarket);
                            Log.w(logTag, "stockCode==" + stockCode);
                            Log.w(logTag, "stockName==" + stockName);
                            try {
                            obj.put("stock_name",stockName);
                                obj.put("market",stockmarket);
                                obj.put("stock_code",stockCode);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jsonarray.put(obj);
                        }
                        // A second pass copies the built entries into the adapter; the header is
                        // then set and the list refreshed.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            try {
                                jsonobj = (JSONObject) jsonarray.get(i);
                                mListStockAdapter.addItem(jsonobj);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        tv_type.setText("从自选股中选择");
                        mListStockAdapter.notifyDataSetChanged();
                    }


                    break;
                // Search-results header and list refresh, sent only after function 10004.
                case 100:
                    tv_type.setText("搜索结果");
                    mListStockAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    @Override
    public void onClick( View v) {
        // Only the cancel text is handled here, and it closes the screen.
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
        }
    }
}
