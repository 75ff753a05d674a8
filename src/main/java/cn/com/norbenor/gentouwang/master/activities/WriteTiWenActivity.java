/*
 * A question-writing screen: the user asks about a stock, the market or anything else, may attach
 * a coin reward, and posts the question over the network. On creation it reads intent extras,
 * fills in titles and hints, registers a data callback and asks for the user's coin balance
 * (request 407207), which the callback stores in vcMoney. On submit, the balance is compared with
 * the chosen reward. If it falls short, a dialog offers recharging or submitting with no reward.
 * submitQuestion sends request 407383, whose success reaches messageHandler as message 4 and ends
 * in a success dialog or a toast before the screen finishes. canSubmit is cleared while a
 * submission is in flight and set again on error or on each finishing path.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.ImeHeper;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.TwoButtonDialog;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state is kept as strings that go straight into the request map, so "" stands for "not
 * chosen" rather than null.
 */
public class WriteTiWenActivity extends NorbenorBaseActivity {
    /**
     * Passed as the request code when the invitee picker opens. onActivityResult compares the
     * returned result code with this value, so the picker must return result 1 for its data to be
     * read.
     */
    public static int CHOOSE_YAOQING_TOUGU_HUIDA = 1;
    /**
     * Preference key read with a default of true. While it is true, a rewarded submission shows
     * the success dialog; ticking the dialog's box stores false.
     */
    public static final String IS_NOT_REMIND = "is_first_remind";
    private ImageView backButton;
    private String logTag = getClass().getSimpleName() + "-lxp";
    private TextView titleView;
    private TextView submitButton;
    private TextView tagView;
    private EditText contentEdit;
    private TextView countView;
    private RelativeLayout respondLayout;
    private RelativeLayout inviteLayout;
    private TextView inviteeNameView ;
    private TextView rewardHintView;
    private TextView rewardNorbenorView;

    private CheckBox allowCheckBox;

    /**
     * The values "0", "1" and "2" select the title, tag and hint in setupTitleAndSubmit, and the
     * value is sent unchanged as ques_category.
     */
    private String questionCategory = "";
    private String stockName = "";
    /**
     * Balance as returned by request 407207. It is parsed to a double only at click time, so a
     * late response is still picked up by the next tap.
     */
    private String vcMoney = "";
    /**
     * Set to "28", "18" or "8" by the amount dialog, or to "" for no reward. The empty value also
     * steers messageHandler to the toast path instead of the success dialog.
     */
    private String rewardMoney = "";
    /**
     * Mirrors allowCheckBox: "1" when checked, "0" otherwise.
     */
    private String allowOthers = "0";
    private String answerUserId = "";
    private String tiwenType = "";
    private String market = "";
    private String stockCode = "";
    private AlertDialog amountDialog;
    /**
     * Cleared as soon as a question request is sent, so repeated taps cannot post the same
     * question twice.
     */
    private boolean canSubmit = true;
    private AlertDialog successDialog;
    private RelativeLayout otherLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_write_wenti);
        // Order matters. The views must be found before getWenTiType toggles the layouts and
        // setupTitleAndSubmit sets hints. initData must create mNetWorkRequest before
        // getNorbeNorBiYu_e sends the balance request.
        findViews();
        getWenTiType();
        setupTitleAndSubmit();
        initData();
        setListeners();
        getNorbeNorBiYu_e();
    }
    /**
     * Sends the question (request 407383) with the current form state. The response comes back
     * through mDataCallBackImpl, not as a return value.
     */
    private void submitQuestion(){
        showProgressDialog(R.string.loading);
        String content = contentEdit.getText().toString().trim();
        // getStringExtra returns null when an extra is absent. These ids are normalised to "" so
        // that both the log line and the map hold empty strings instead of null.
        if(answerUserId==null){
            answerUserId="";
        }
        if(market==null){
            market="";
        }
        if(stockCode == null){
            stockCode="";
        }
        Log.w(logTag,"ques_category="+questionCategory+"allowType=="+allowOthers+"reward_money="+rewardMoney
                +"content="+content+"answer_user_id="+answerUserId+"stock_code="+stockCode+"market="+market);
        HashMap<String ,String> map = new HashMap();
        map.put("ques_category",questionCategory );
        map.put("reward_money",rewardMoney);
        map.put("allow_others",allowOthers);
        map.put("answer_user_id",answerUserId);
        map.put("user_id",UserInfo.getUserInstance().getUser_id());
        map.put("ques_comment",content);
        // Visibility and question type are fixed values for every question sent from this screen.
        map.put("is_visible","1");
        map.put("ques_type","4");
        map.put("stock_code",stockCode);
        map.put("market",market);
        mNetWorkRequest.request(407383,map);
        // Reset by RequestDataError and by each success path before finish, so a failed request
        // lets the user try again.
        canSubmit = false;
    }
    /**
     * Reads the launch extras into fields; any missing extra yields null. It runs after findViews
     * because it toggles inviteLayout and otherLayout.
     */
    private void getWenTiType() {
        stockCode = getIntent().getStringExtra("stock_code");
        market = getIntent().getStringExtra("market");
        questionCategory = getIntent().getStringExtra("type");
        stockName =  getIntent().getStringExtra("stock_name");
        answerUserId = getIntent().getStringExtra("answer_user_id");
        tiwenType = getIntent().getStringExtra("tiwen_type");
        // Type "101" hides the invite row and shows the "allow other advisers" option; any other
        // value, including null, does the reverse.
        if("101".equals(tiwenType)){
            inviteLayout.setVisibility(View.GONE);
            otherLayout.setVisibility(View.VISIBLE);
        }else{
            inviteLayout.setVisibility(View.VISIBLE);
            otherLayout.setVisibility(View.GONE);
        }
        Log.w(logTag,"ques_category="+questionCategory+"stock_name="+stockName+"tiwenType="+tiwenType);
    }

    private void setupTitleAndSubmit() {
        backButton = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.norbenor_header_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener checks the view's context type before casting, and does nothing if
                // the context is not an Activity.
                if(v.getContext() instanceof Activity){
                    Activity activity = (Activity)v.getContext();
                    ImeHeper.hideIme(activity, v);
                    activity.finish();
                    // The slide animation is applied after finish so that it governs the exit of
                    // this screen.
                    activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
                }
            }
        });
        if("0".equals(questionCategory)){
            titleView.setText("问个股");
            String normalStr = "请描述您对"+stockName+"的问题";
            contentEdit.setHint("如:后续如何操作？");
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(normalStr);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.sure_orange));
            // The prefix 请描述您对 is five characters long, so the stock name starts at index 5. For a
            // four-character name, characters 5 through 8 are coloured (end index 9, exclusive).
            spannableStringBuilder.setSpan(colorSpan,5,stockName.length()+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tagView.setText(spannableStringBuilder);
        }else if("1".equals(questionCategory)){//大盘问题
            titleView.setText("问大盘");
            tagView.setText("请描述您对大盘的疑惑");
            contentEdit.setHint("如:大盘今天走势的影响因素？");
        }else if("2".equals(questionCategory)){//其它类型
            titleView.setText("问其它");
            tagView.setText("请描述您的疑问");
            contentEdit.setHint("有什么不懂都可以聊聊");
        }
        // A category other than "0", "1" or "2" leaves the title, tag and hint as the layout
        // defines them.
        submitButton = (TextView) findViewById(R.id.tv_right);
        submitButton.setText("提交");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double vcMoneyDouble = StringHelper.parseDouble(vcMoney);
                if("".equals(contentEdit.getText().toString().trim())){
                    CustomToast.toastTop(WriteTiWenActivity.this,"请输入内容");
                }else{
                    // For example, with a balance of "10", a reward of "18" opens the recharge
                    // dialog while a reward of "8" goes on to submit.
                    if (vcMoneyDouble < StringHelper.parseDouble(rewardMoney)) {//余额不足，需要充值
                        showRechargeDialog();
                    }else{
                        if("".equals(contentEdit.getText().toString().trim())){
                            CustomToast.toastTop(WriteTiWenActivity.this,"请输入内容");
                        }else {
                            // A tap while a request is in flight is silently ignored.
                            if (canSubmit) {
                                submitQuestion();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Balance lookup for the current user. The result is handled in the 407207 branch of the
     * callback, which fills vcMoney.
     */
    private void getNorbeNorBiYu_e(){
        HashMap<String, String> map = new HashMap();
        map.put("user_id", UserInfo.getUserInstance().getUser_id());
        mNetWorkRequest.request(407207,map);
    }

    /**
     * Finds only the body views; the header's back button, title and submit button are found in
     * setupTitleAndSubmit.
     */
    @Override
    protected void findViews() {
        tagView = (TextView) findViewById(R.id.tv_wenti_biaoqian);
        contentEdit = (EditText) findViewById(R.id.question_content);
        countView = (TextView) findViewById(R.id.count);
        respondLayout = (RelativeLayout) findViewById(R.id.rl_tigao_respond);
        allowCheckBox = (CheckBox) findViewById(R.id.yunxu_qita_tougu_huida);
        inviteLayout =  (RelativeLayout) findViewById(R.id.rl_yaoqing_huida);
        otherLayout = (RelativeLayout) findViewById(R.id.rl_yunxu_other_tougu_huida);
        inviteeNameView =  (TextView) findViewById(R.id.beiyaoqing_tougu_name);
        rewardHintView = (TextView) findViewById(R.id.xuanshangyixia_tv);
        rewardNorbenorView = (TextView) findViewById(R.id.xuanshang_gentoubi_num);
    }

    @Override
    protected void setListeners() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            // Holds the latest text seen in onTextChanged so that afterTextChanged can read its
            // length.
            CharSequence charSequence;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {this.charSequence = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!TextUtils.isEmpty(charSequence)){
                // Shows the character count against 40. For example, 12 characters display
                // "12/40". The count is only displayed here, not enforced.
                int totalLength =  charSequence.length();
                countView.setText(""+totalLength+"/40");
                }
            }
        });
        // The reward row hides the keyboard, records a click in both analytics back ends, then
        // opens the amount picker.
        respondLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImeHeper.hideIme(WriteTiWenActivity.this,respondLayout);
                MobclickAgent.onEvent(CoreApplication.getInstance(),"faq_user_offer_question_page_count");
                StatsManager.getInstance().commitOnClickEventStats("faq_user_offer_question_page_count");

                showAmountDialog();
            }
        });
        allowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                MobclickAgent.onEvent(CoreApplication.getInstance(),"faq_user_allow_question_page_count");
                StatsManager.getInstance().commitOnClickEventStats("faq_user_allow_question_page_count");

                if(b){
                    allowOthers = "1";
                }else{
                    allowOthers = "0";
                }
            }
        });
        // The invite row opens the followed-advisers list for a result. The chosen adviser comes
        // back through onActivityResult.
        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImeHeper.hideIme(WriteTiWenActivity.this,respondLayout);
                MobclickAgent.onEvent(CoreApplication.getInstance(), "faq_user_request_page_count");
                StatsManager.getInstance().commitOnClickEventStats("faq_user_request_page_count");
                Intent intent = new Intent(WriteTiWenActivity.this, MineAttentionActivity.class);
                WriteTiWenActivity.this.startActivityForResult(intent, CHOOSE_YAOQING_TOUGU_HUIDA);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==CHOOSE_YAOQING_TOUGU_HUIDA){
            // The returned id replaces any answerUserId taken from the launch intent, so the last
            // pick is the one sent.
            answerUserId = data.getStringExtra("answer_user_id");
            String name = data.getStringExtra("name");
            inviteeNameView.setText(name);
            Log.w(logTag,name+"----->"+answerUserId);
        }
    }

    @Override
    protected void initData() {
        // The request object and the callback are keyed by getName(), the simple class name.
        // onDestroy removes the callback under that same key.
        mNetWorkRequest = new NetWorkRequestBase(getName());
        dataCallback = new mDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(),dataCallback);
        // The reward hint view is the area highlighted by the first-use guide.
        showGuide(rewardHintView);
    }

    @Override
    protected void initViews() {

    }

    /**
     * Network responses arrive here and are routed by the request id passed as the second
     * argument.
     */
    class mDataCallBackImpl implements NetWorkRequestBase.DataCallback {
        @Override
        public void RequestDataSucceed(Object object) {
            Log.i(logTag,"-----in RequestDataSucceed- object--->");
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int i) {
            Log.i(logTag,"--jsonObject--->"+i+"---->"+jsonObject);
            switch (i) {
                    case 407207:
                        try {
                            JSONArray jsonArray = jsonObject.getJSONArray("results");
                            // Only the first element of "results" is read for the balance.
                            JSONObject object = (JSONObject) jsonArray.get(0);
                            vcMoney = StringHelper.parseJson(object,"vc_money");
                            Log.w(logTag,"vc_money="+StringHelper.parseDouble(vcMoney));
                        } catch (JSONException  e) {
                            e.printStackTrace();
                        }

                    break;
                case 407383:
                    // A successful post is handed to messageHandler as message 4, which carries
                    // out the UI steps that follow.
                    messageHandler.sendEmptyMessage(4);
                    break;
            }
        }

        @Override
        public void RequestDataError(Object Objects) {
            dismissProgressDialog();
            Log.i(logTag,"-----in RequestDataError---->"+Objects);
            String errorMsg = ""+ Objects;
            CustomToast.toastCenter(WriteTiWenActivity.this, errorMsg);
            canSubmit = true;
        }
    }

    @Override
    protected String getName() {
        return getClass().getSimpleName();
    }
    /**
     * Created in initData and set to null in onDestroy once its callback is removed.
     */
    protected NetWorkRequestBase mNetWorkRequest;
    private mDataCallBackImpl dataCallback;
    /**
     * 金额选择Dialog
     */
    private void showAmountDialog() {
        // A new dialog is built on each tap and kept in amountDialog, so each option listener
        // cancels the dialog currently on screen.
        amountDialog = new AlertDialog.Builder(
                WriteTiWenActivity.this, R.style.customDialog).create();
        if (!amountDialog.isShowing()) {
                amountDialog.show();
                Window window = amountDialog.getWindow();
                window.setWindowAnimations(R.style.dialogAnimation);
                window.setContentView(R.layout.layout_option_gentoubi_money_choose);
            LinearLayout linearLayout_1 = (LinearLayout) window.findViewById(R.id.gentoubi_choose_one);
            LinearLayout linearLayout_2 = (LinearLayout) window.findViewById(R.id.gentoubi_choose_two);
            LinearLayout linearLayout_3 = (LinearLayout) window.findViewById(R.id.gentoubi_choose_three);
            LinearLayout noLayout = (LinearLayout) window.findViewById(R.id.no_xuanshang);
            // Each option sets the reward string and the label beside the reward row, then closes
            // the picker.
            linearLayout_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rewardMoney = "28";
                    amountDialog.cancel();
                    rewardNorbenorView.setText("28跟投币");
                }
            });
            linearLayout_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rewardMoney = "18";
                    amountDialog.cancel();
                    rewardNorbenorView.setText("18跟投币");
                }
            });
            linearLayout_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rewardMoney = "8";
                    amountDialog.cancel();
                    rewardNorbenorView.setText("8跟投币");
                }
            });
            noLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty reward means "no reward". It passes the balance check and leads to
                    // the toast path after success.
                    rewardMoney = "";
                    amountDialog.cancel();
                    rewardNorbenorView.setText("暂不悬赏");
                }
            });
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback registered in initData is removed, and the request object is dropped along
        // with it.
        if(mNetWorkRequest !=null){
            mNetWorkRequest.removeDataCallBack(getName());
            mNetWorkRequest = null;
        }
    }

    /**
     * Shown when the balance is below the chosen reward. One button opens RechargeActivity; the
     * other, labelled 直接提交, posts the question without a reward.
     */
    private void showRechargeDialog(){
       final TwoButtonDialog dialog = new TwoButtonDialog(WriteTiWenActivity.this);
        dialog.setAlertTitle("温馨提示");
        dialog.setMsg("余额不足、请充值!");
        dialog.setOk("充值");
        dialog.setCancel("直接提交");

        dialog.setOKOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(CoreApplication.getInstance(),"faq_user_direct_page_count");
                StatsManager.getInstance().commitOnClickEventStats("faq_user_direct_page_count");
                // Clearing the reward before submitting means the success handler will show a
                // toast and finish, not the reward success dialog.
                if (canSubmit) {
                    rewardMoney = "";//直接提交则悬赏金额为空
                    submitQuestion();
                }
                dialog.dismiss();
            }
        });
        dialog.setOKOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(CoreApplication.getInstance(),"faq_user_pay_page_count");
                StatsManager.getInstance().commitOnClickEventStats("faq_user_pay_page_count");
                Intent intent = new Intent(WriteTiWenActivity.this,RechargeActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Message 4 means the question was posted. The progress dialog closes, the input is cleared,
     * and the next step depends on the reminder preference and the reward.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 4:
                    dismissProgressDialog();
                    contentEdit.setText("");
                    Log.w(logTag,"getBoolean="+PreferencesUtil.getBoolean(WriteTiWenActivity.this,IS_NOT_REMIND,true));
                    // For example, with the preference at its default of true and a reward of
                    // "18", the success dialog appears. With a reward of "", or after the user has
                    // ticked "not remind", a toast is shown and the screen finishes.
                    if(PreferencesUtil.getBoolean(WriteTiWenActivity.this,IS_NOT_REMIND,true)){
                        if(!"".equals(rewardMoney)){
                            showSuccessDialog();
                        }else{
                            CustomToast.toastCenter(WriteTiWenActivity.this,"提交成功");
                            canSubmit = true;
                            finish();
                        }
                    }else{
                        CustomToast.toastCenter(WriteTiWenActivity.this,"提交成功");
                        canSubmit = true;
                        finish();
                    }
                    break;
            }}};

    /**
     * Shown after a rewarded submission. Its OK button re-enables submitting and finishes the
     * screen. Ticking its box stores false under IS_NOT_REMIND, so later rewarded submissions skip
     * this dialog.
     */
    private void showSuccessDialog() {
        successDialog = new AlertDialog.Builder(
                WriteTiWenActivity.this, R.style.customDialog).create();
        if(!successDialog.isShowing()){
            successDialog.show();
            Window window = successDialog.getWindow();
            window.setContentView(R.layout.layout_tijiaowenti_success);
            final TextView okButton =  (TextView) window.findViewById(R.id.ok_btn);
            final CheckBox notRemindBox = (CheckBox) window.findViewById(R.id.tijiaosuccess_not_remind);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    successDialog.cancel();
                    canSubmit = true;
                    finish();
                }
            });
            notRemindBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    Log.i(logTag,"putBoolean=="+b);
                    // Only a checked box is written. Unticking it again does not restore the
                    // reminder.
                    if(b){
                        PreferencesUtil.putBoolean(WriteTiWenActivity.this,IS_NOT_REMIND,false);
                    }
                }
            });
        }
    }

    /**
     * The guide is shown while the "guide_tiwen_xuanshang" preference reads true, its default. The
     * 100 ms delay gives the layout time to place the view before its screen position is measured.
     */
    public void showGuide(final View view){
        if(PreferencesUtil.getBoolean(this, "guide_tiwen_xuanshang", true)){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable(){
                @Override
                public void run(){
                    Intent intent = new Intent(WriteTiWenActivity.this,GuideIndexActivity.class);
                    intent.putExtra("guide", 8);
                    // The highlighted area travels to the guide screen as a JSON string built from
                    // the view's position on screen.
                    intent.putExtra("ArrayPoints", buildGuideArray(view));
                    intent.putExtra("cover", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }

            }, 100);

        }
    }

    /**
     * Builds one JSON object per view and returns the array as a string. For example, a single
     * view gives "[{...}]". The view's index is passed along as the second argument.
     */
    private String buildGuideArray(View... views){
        int length = views.length;
        JSONArray array = new JSONArray();
        for(int i = 0; i < length; i ++){
            array.put(buildGuidePoint(views[i], i)) ;
        }
        return array.toString();
    }

    // Screen bounds of the highlighted view plus offsets for the guide page
    private JSONObject buildGuidePoint(View view, int gravity){
        JSONObject pointJson = new JSONObject();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        try {
            // The highlight box extends 15 px left of the view and 10 px beyond its right edge.
            pointJson.put("l", location[0]-15);
            pointJson.put("r", location[0] + view.getWidth() + 10);
            float statusBarHeight = 0;
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){//4.4以下有标题栏
                statusBarHeight = DisplayUtil.getTitleBarHeight(this);
            }
            // The top moves down 15 px and the bottom up 15 px, and on versions before KitKat both
            // are lifted by the bar height. For example, a view at y=300 with height 100 gives
            // t=315 and b=385; with a 50 px bar it gives t=265 and b=335.
            pointJson.put("t", location[1] - statusBarHeight + 15);
            pointJson.put("b", location[1] + view.getHeight() - statusBarHeight - 15);
            pointJson.put("gravity", 0);
            // The offsets are given in dp and converted to pixels for the current screen density.
            pointJson.put("xOffset", DisplayUtil.dip2px(this, 110));
            pointJson.put("yOffset", DisplayUtil.dip2px(this, -40));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pointJson;
    }
}
