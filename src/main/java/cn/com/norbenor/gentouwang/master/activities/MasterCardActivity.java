/*
 * Shows one investor's profile card and lets the user share it. onCreate binds the views, sets the
 * back and share listeners, registers a callback with a network request object and then asks for
 * function 407271 with the stored user id. The callback takes the first entry of the response's
 * "results" array and posts it as message 12 to a Handler. That Handler fills the card and stores
 * the share title, text and image URL. The share listener reads those strings when it is clicked,
 * so before the response arrives they are still empty. onDestroy removes the callback under the
 * same name key that initData used to add it.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;

import com.android.volley.toolbox.ImageLoader;
import com.jalvirex.ShareManager.util.ShareAppUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterCardActivity extends NorbenorBaseActivity {
    protected NetWorkRequestBase mNetWorkRequest;
    protected TextView ivBack;
    public static final String ARGUMENT = "argument";
    private MasterCardCallBackImpl callBack;
    private TextView masterName, fansNum, yearText, typeText, totalEarnings, chooseStockWin, masterStock, signText, earnText, authTypeIcon;
    private Button shareButton;
    private RoundImageView funsPhoto;

    /**
     * Log tag, built from the runtime class's simple name.
     */
    private String logTag = getClass().getSimpleName() + "-lxp";
    /**
     * When true, the callback also logs the raw results array.
     */
    private boolean debugMode = false;
    /**
     * Filled in initData from the logged-in user and sent as the "userId" request parameter, so
     * the card requested is the current user's own.
     */
    String userId = "";
    /**
     * Written by the message handler once the card loads and read by the share click; they start
     * empty, so a share before the load sends empty text.
     */
    String shareContent = "", shareTitle = "", shareImageUrl = "", workAgeText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.master_card_layout);

        // Order matters: views must be bound before listeners are set on them, and initData must
        // create mNetWorkRequest before getMasterCard uses it.
        findViews();
        setListeners();
        initData();
        getMasterCard();
    }

    @Override
    protected void findViews() {
        ivBack = (TextView) findViewById(R.id.btn_back);

        masterName = (TextView) findViewById(R.id.master_name);
        fansNum = (TextView) findViewById(R.id.funs_num);
        yearText = (TextView) findViewById(R.id.year_tv);
        typeText = (TextView) findViewById(R.id.type_tv);
        totalEarnings = (TextView) findViewById(R.id.total_earnings);
        masterStock = (TextView) findViewById(R.id.master_stock);
        chooseStockWin = (TextView) findViewById(R.id.choose_stock_win);
        shareButton = (Button) findViewById(R.id.share);
        funsPhoto = (RoundImageView) findViewById(R.id.funs_photo);
        signText = (TextView) findViewById(R.id.tv_sign);
        earnText = (TextView) findViewById(R.id.tv_earn);
        authTypeIcon = (TextView) findViewById(R.id.master_authtype_icon);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Mine_Card_Page");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Mine_Card_Page");
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes only when the view's context really is an Activity; otherwise the click
                // does nothing.
                if (v.getContext() instanceof Activity) {
                    ((Activity) v.getContext()).finish();
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(MasterCardActivity.this, "count_click_master_card_share");
                StatsManager.getInstance().commitOnClickEventStats("count_click_master_card_share");
                // Both query values come from the same logged-in user id here, since userId is set
                // from UserInfo in initData.
                String url = StringHelper.getShareUrl("/m/norbenor/index.html#!/finanPlan/shareName/shareName.html?userId=" + userId + "&shareUserId="+UserInfo.getUserInstance().getUser_id());
                ShareAppUtil.showShareDilog(MasterCardActivity.this, shareTitle,
                        shareContent,url, shareImageUrl, null);

            }
        });
    }

    @Override
    protected void initData() {
        userId = UserInfo.getUserInstance().getUser_id();
        // The request object and the callback are keyed by getName(); onDestroy removes the
        // callback with that same key.
        mNetWorkRequest = new NetWorkRequestBase(getName());
        callBack = new MasterCardCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), callBack);
    }

    @Override
    protected void initViews() {


    }

    private void getMasterCard() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        // The callback's switch handles only this function number, so a changed number here must
        // also be changed there.
        requestData(407271, params);
    }

    public void requestData(int funcNo, HashMap<String, String> parameterMap) {
        mNetWorkRequest.request(funcNo, parameterMap);
    }

    @Override
    protected String getName() {
        return getClass().getSimpleName();
    }


    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs on the UI
     * thread and may touch views even if the callback fires elsewhere.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject jsona = (JSONObject) msg.obj;
            switch (msg.what) {
                // 12 is the what value set by the callback for a card response.
                case 12:

                    // An empty "smallImage" shows the default avatar. Otherwise the image is
                    // loaded with the avatar as both placeholder and error image, sized to the
                    // view's current size.
                    if (!"".equals(StringHelper.parseJson(jsona, "smallImage"))) {
                        ImageLoader.ImageListener listener = ImageLoader.getImageListener(funsPhoto, R.drawable.avatar,
                                R.drawable.avatar);
                        NorbenorHttpService.getImageLoaderInstance().get(
                                StringHelper.parseJson(jsona, "smallImage"), listener, funsPhoto.getWidth(),
                                funsPhoto.getHeight());
                    } else {
                            funsPhoto.setImageResource(R.drawable.avatar);
                    }
                    String name = StringHelper.getName(jsona);
                    masterName.setText(name);

                    fansNum.setText(StringHelper.parseJson(jsona, "intrest_count"));
                    // Only "1" for apply_state shows the auth icon. work_age codes "1" to "4" pick
                    // an experience label; any other code leaves workAgeText as it was, which is
                    // "" on the first load.
                    if ("1".equals(StringHelper.parseJson(jsona, "apply_state"))) {
                        authTypeIcon.setVisibility(View.VISIBLE);
                        String work_age = StringHelper.parseJson(jsona, "work_age");
                        if ("1".equals(work_age)) {
                            workAgeText = "1-3 年证券从业经验";
                        } else if ("2".equals(work_age)) {
                            workAgeText = "3-5 年证券从业经验";
                        } else if ("3".equals(work_age)) {
                            workAgeText = "5-10 年证券从业经验";
                        } else if ("4".equals(work_age)) {
                            workAgeText = "10年以上 证券从业经验";
                        }
                        yearText.setText(workAgeText);
                    } else {
                        workAgeText = "民间高手";
                        yearText.setText(workAgeText);
                        authTypeIcon.setVisibility(View.GONE);
                    }
                    String week_yields = StringHelper
                            .parseJson(jsona, "week_yields");
                    String month_yields = StringHelper.parseJson(jsona,
                            "month_one_yields");
                    String total_yields = StringHelper.parseJson(jsona,
                            "total_yields");
                    Log.w("", "TAG=" + week_yields + "month_yields="
                            + month_yields + "total_yields=" + total_yields);
                    // Each yield string goes through StringHelper.parseDouble and is narrowed to
                    // float for comparing and display.
                    float week_yields_float = (float) StringHelper.parseDouble(week_yields);
                    float month_yields_float = (float) StringHelper.parseDouble(month_yields);
                    float total_yields_float = (float) StringHelper.parseDouble(total_yields);

                    // Show the largest yield; the 30-day one is the fallback
                    float mass_yields_float = week_yields_float;
                    String mass_yields = "七日收益率";
                    // A strict greater-than is needed to win. For example week 5, month 3, total 2
                    // picks week, but week 5, total 5, month 1 has no strict winner and falls to
                    // the month value 1.
                    if (week_yields_float > month_yields_float && week_yields_float > total_yields_float) {
                        mass_yields_float = week_yields_float;
                        mass_yields = "七日收益率";
                    } else if (total_yields_float > week_yields_float&& total_yields_float > month_yields_float) {
                        mass_yields_float = total_yields_float;
                        mass_yields = "总收益率";
                    } else {
                        mass_yields_float = month_yields_float;
                        mass_yields = "近30天收益率";
                    }
                    Log.w("", "TAG=" +mass_yields_float + mass_yields );
                    // The float is shown through its string form plus "%", e.g. 12.5 becomes
                    // "12.5%".
                    totalEarnings.setText(mass_yields_float + "%");
                    earnText.setText(mass_yields);


                    // Zero counts as non-negative and gets the red colour.
                    if (mass_yields_float >= 0) {
                        totalEarnings.setTextColor(getResources().getColor(R.color.sure_red));
                    } else {
                        totalEarnings.setTextColor(getResources().getColor(R.color.sure_green));
                    }

                    chooseStockWin.setText(StringHelper.parseJson(jsona, "success_rate") + "%");


                    String stockName = StringHelper.parseJson(jsona,
                            "hv_stk_name");
                    // An empty stock name shows a placeholder text.
                    if ("".equals(stockName)) {
                        masterStock.setText("暂无");
                    } else {
                        masterStock.setText(stockName);
                    }

                    String intro = StringHelper.parseJson(jsona,
                            "intro");
                    String mark = StringHelper.parseJson(jsona, "mark");
                    // Shows whichever of intro and mark is non-empty, or a stock sentence when
                    // both are empty; when both are present no branch runs and the label keeps its
                    // previous text.
                    if ("".equals(intro) && !"".equals(mark)) {
                        signText.setText(StringHelper.parseJson(jsona, "mark"));
                    } else if ("".equals(mark) && !"".equals(intro)) {
                        signText.setText(intro);
                    } else if ("".equals(intro) && "".equals(mark)) {
                        signText.setText("这家伙很懒，只留下牛哄哄的收益率 ");
                    }

                    String type = StringHelper.parseJson(jsona, "company");
                    // An empty company hides the label, but the empty value still becomes an empty
                    // line in the share text.
                    if ("".equals(type)) {
                        typeText.setVisibility(View.GONE);
                    } else {
                        typeText.setText(type);
                    }

                    shareImageUrl = StringHelper.parseJson(jsona, "smallImage");
                    StringHelper.parseJson(jsona, "total_yields");
                    // Without a small image, the share uses a fixed image URL.
                    if ("".equals(shareImageUrl)) {
                        shareImageUrl = "http://www.images.example/userImage/bigImage.png";
                    }
                    Log.w("", "shareImage=" + shareImageUrl);
                    shareTitle = name + "的个人投资名片";
                    // For example, label "3-5 年证券从业经验", company "X" and a 12.5 total yield give
                    // three lines: the label, "X", and "总收益率 12.5%".
                    shareContent = workAgeText+ "\n" + type + "\n" + mass_yields + " " + mass_yields_float+ "%";
                    Log.w("", "shareCardContent=" + shareTitle + "11" + shareContent);
                    break;

                default:
                    break;
            }
        }

        ;
    };


    /**
     * Receives the network results; only the overload with a function number does any work.
     */
    class MasterCardCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataError(Object obj) {
            Log.i(logTag, "-----in RequestDataError---->");
            String str = "" + obj;
        }

        @Override
        public void RequestDataSucceed(Object obj) {
            Log.i(logTag, "-----in RequestDataSucceed- object--->");

        }

        @Override
        public void RequestDataSucceed(JSONObject job) {

        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int count) {
            // count carries the function number of the finished request; other numbers are
            // ignored.
            switch (count) {
                case 407271:
                    Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->"
                            + jsonObject);
                    try {
                        // A missing "results" key, or an empty array at get(0), throws
                        // JSONException, which is printed and posts no message, so the card keeps
                        // its layout defaults.
                        JSONArray jsa = jsonObject.getJSONArray("results");

                        if (debugMode)
                            Log.i(logTag, "---jsa-->" + jsa);
                        JSONObject jsona = (JSONObject) jsa.get(0);
                        Message mMessage = new Message();
                        mMessage.what = 12;
                        mMessage.obj = jsona;
                        messageHandler.sendMessage(mMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback stops later responses from reaching this destroyed screen; the
        // null check makes a second call harmless.
        if (mNetWorkRequest != null) {
            mNetWorkRequest.removeDataCallBack(getName());
            mNetWorkRequest = null;
        }


    }
}
