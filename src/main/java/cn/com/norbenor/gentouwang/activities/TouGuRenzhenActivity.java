/*
 * Runs a three-page advisor-certification form held in a ViewFlipper, with three level views
 * marking the current page. On start it registers a NetWorkRequestBase callback and requests
 * function 500010 for the current user; that reply is posted to messageHandler as what=5 to
 * prefill the form. Each page's button validates its fields and sends function 407377 with
 * apply_state "3", "4" and then "0". The first two sends also advance the page. After the last
 * send sets submitted, the next 407377 reply opens TouGuRenZhenResultActivity and closes this
 * screen. Skill choices are kept as label text in skills, and custom skills come from a dialog.
 */
package cn.com.norbenor.gentouwang.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.activities.WebInfoActivity;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.ImeHeper;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 投顾认证
 * 
 */
public class TouGuRenzhenActivity extends NorbenorBaseActivity implements View.OnClickListener {
    protected NetWorkRequestBase mNetWorkRequest;
    private CertificateDataCallBackImpl callback;
    /**
     * Request code used when opening ChooseShenActivity; onActivityResult looks only at
     * resultCode, not at this value.
     */
    public static int UPDATA_ADDRESS_REQUEST = 0x64;// 100
    private String logTag = getClass().getSimpleName() + "-lxp";
    private ImageView backButton;
    private TextView headerTitle, rightText;
    private TextView levelOneView, levelTwoView, levelThreeView;
    private Button oneStepButton, twoStepButton, threeStepButton;
    private ViewFlipper stepFlipper;
    private RadioGroup stationGroup;
    private RadioButton touziguwenRadio, fenxishiRadio;
    private EditText nameEdit, cardNumEdit, certificateNumEdit, salesEdit, companyEdit, honorEdit;
    private TextView addressView, goodAt1View, goodAt2View, goodAt3View, goodAt4View, goodAtDiyView, ruleLinkView;
    private CheckBox agreeCheck;
    private LinearLayout skillLayout;
    /**
     * Value sent as "station": 2 when the touziguwen radio is checked and 1 for fenxishi, kept in
     * sync by the RadioGroup listener.
     */
    private int stationType = 2;
    private String applyState;
    /**
     * Empty until the picker result or the 500010 prefill fills them; submitCompanyStep refuses to
     * send while either one is empty.
     */
    private String provincialId = "";
    private String cityId = "";
    /**
     * Text last confirmed in the custom-skill dialog; handler case 3 reads it to label the new
     * chip.
     */
    private String customSkillName = "";
    /**
     * Counts confirmed custom skills. The first confirm (0 to 1) posts what=3 and adds a new chip.
     * The second (1 to 2) writes into goodAtDiyView. At 2 or more, tapping goodAtDiyView toggles
     * it instead of opening the dialog.
     */
    private int diySkillCount = 0;
    /**
     * Selected skill labels in tap order; every toggle checks membership by label text, and
     * submitSkillStep joins the list.
     */
    List<String> skills = new ArrayList<String>();
    /**
     * Set only by submitSkillStep; it makes a 407377 reply lead to the result page rather than
     * being ignored.
     */
    private boolean submitted = false;

    /**
     * Both message kinds update views: what=5 carries the 500010 JSON for setBackData, and what=3
     * adds a chip for customSkillName with no payload.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject json = (JSONObject) msg.obj;
            switch (msg.what) {
            case 5:

                setBackData(json);

                break;

            case 3:
                // The new chip starts in the selected red style, and its label goes into skills
                // straight away, so confirming a custom skill also selects it.
                final TextView tv1 = new TextView(TouGuRenzhenActivity.this);
                tv1.setText(customSkillName);
                tv1.setTextColor(getResources().getColor(R.color.sure_red));
                tv1.setBackgroundResource(R.drawable.shape_write_solid_red_stock);
                tv1.setSelected(true);
                skills.add(tv1.getText().toString());
                tv1.setGravity(Gravity.CENTER);
                tv1.setTextSize(13);
                tv1.setSingleLine(true);
                tv1.setEllipsize(TextUtils.TruncateAt.START);
                // Fixed size of 102 by 43 dp with a 20 px right margin, so chips line up in
                // skillLayout.
                LinearLayout.LayoutParams layoutParaTv = new LinearLayout.LayoutParams(
                        DisplayUtil.dip2px(TouGuRenzhenActivity.this, 102), DisplayUtil.dip2px(
                                TouGuRenzhenActivity.this, 43));
                layoutParaTv.setMargins(0, 0, 20, 0);
                tv1.setLayoutParams(layoutParaTv);
                tv1.setText(customSkillName);
                skillLayout.addView(tv1);
                tv1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Tapping the chip toggles its label in skills and switches it between the
                        // red selected style and the gray unselected style.
                        if (skills.contains(tv1.getText().toString())) {
                            skills.remove(tv1.getText().toString());
                            tv1.setSelected(false);
                            tv1.setTextColor(getResources().getColor(R.color.sure_gray_sex));
                            tv1.setBackgroundResource(R.drawable.shape_write_sollid_gray_stock);
                        } else {

                            skills.add(tv1.getText().toString());
                            tv1.setTextColor(getResources().getColor(R.color.sure_red));
                            tv1.setBackgroundResource(R.drawable.shape_write_solid_red_stock);
                            tv1.setSelected(true);
                        }
                    }
                });

                break;

            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tougu_renzheng_layout);
        applyState = getIntent().getStringExtra("apply_state");
        Log.w(logTag, "apply_state=" + applyState);
        findViews();
        setListeners();
        initData();
        initHeader();

        // Syncs the indicator with the flipper's first displayed child.
        updateLevelIndicator(stepFlipper.getDisplayedChild());

    }

    private void initHeader() {
        backButton = (ImageView) findViewById(R.id.iv_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!(v.getContext() instanceof Activity)) {
                    return;
                }
                // On the first page, back hides the keyboard and closes the screen with a slide
                // animation. On later pages it returns one page and keeps the form open.
                if (stepFlipper.getDisplayedChild() == 0) {
                    Activity ac = (Activity) v.getContext();
                    ImeHeper.hideIme(ac, v);
                    ac.finish();
                    ac.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                } else {
                    stepFlipper.showPrevious();
                    updateLevelIndicator(stepFlipper.getDisplayedChild());
                }
            }
        });
        headerTitle = (TextView) findViewById(R.id.norbenor_header_title);
        headerTitle.setText("申请投顾认证");
        rightText = (TextView) findViewById(R.id.tv_right);
        rightText.setVisibility(View.GONE);

    }

    @Override
    protected void findViews() {
        levelOneView = (TextView) findViewById(R.id.level_one);
        levelTwoView = (TextView) findViewById(R.id.level_two);
        levelThreeView = (TextView) findViewById(R.id.level_three);
        oneStepButton = (Button) findViewById(R.id.one_step_buttton);
        twoStepButton = (Button) findViewById(R.id.two_step_buttton);
        threeStepButton = (Button) findViewById(R.id.three_step_buttton);
        stepFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
        stationGroup = (RadioGroup) findViewById(R.id.radioGroup);
        touziguwenRadio = (RadioButton) findViewById(R.id.radio_touziguwen);
        fenxishiRadio = (RadioButton) findViewById(R.id.radiofenxishi);
        nameEdit = (EditText) findViewById(R.id.tougu_name);
        cardNumEdit = (EditText) findViewById(R.id.tougu_card_num);
        certificateNumEdit = (EditText) findViewById(R.id.zhengshu_num);
        salesEdit = (EditText) findViewById(R.id.et_tougu_sales);
        addressView = (TextView) findViewById(R.id.tougu_address);
        companyEdit = (EditText) findViewById(R.id.et_tougu_company);
        honorEdit = (EditText) findViewById(R.id.tougu_rongyu);
        goodAt1View = (TextView) findViewById(R.id.tv_good_at1);
        goodAt2View = (TextView) findViewById(R.id.tv_good_at2);
        goodAt3View = (TextView) findViewById(R.id.tv_good_at3);
        goodAt4View = (TextView) findViewById(R.id.tv_good_at4);
        goodAtDiyView = (TextView) findViewById(R.id.tv_good_at_diy);
        agreeCheck = (CheckBox) findViewById(R.id.tougu_agree_check);
        ruleLinkView = (TextView) findViewById(R.id.tv_tougu_rlue);
        skillLayout = (LinearLayout) findViewById(R.id.skill_ll);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 0x0a (10) is the picker's result with province and city ids and names, shown as
        // "province city". 8 carries the agreement flag, which defaults to true when the extra is
        // absent.
        if (resultCode == 0x0a) {
            provincialId = data.getStringExtra("provincialid");
            String provincialName = data.getStringExtra("provincialname");
            cityId = data.getStringExtra("cityid");
            String cityName = data.getStringExtra("cityname");
            addressView.setText(provincialName + " " + cityName);

        } else if (resultCode == 8) {

            boolean isAgree = data.getBooleanExtra("isAgree", true);

            agreeCheck.setChecked(isAgree);
        }

    };

    @Override
    protected void setListeners() {
        oneStepButton.setOnClickListener(this);
        twoStepButton.setOnClickListener(this);
        threeStepButton.setOnClickListener(this);
        levelOneView.setOnClickListener(this);
        levelTwoView.setOnClickListener(this);
        levelThreeView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        goodAt1View.setOnClickListener(this);
        goodAt2View.setOnClickListener(this);
        goodAt3View.setOnClickListener(this);
        goodAt4View.setOnClickListener(this);
        goodAtDiyView.setOnClickListener(this);
        ruleLinkView.setOnClickListener(this);

        stationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == touziguwenRadio.getId()) {
                    stationType = 2;
                } else if (checkedId == fenxishiRadio.getId()) {
                    stationType = 1;
                }

            }
        });
    }

    /**
     * Levels 0 to 2 select exactly one indicator view; any other value leaves all three unchanged.
     */
    private void updateLevelIndicator(int level) {
        if (level == 0) {
            levelOneView.setSelected(true);
            levelTwoView.setSelected(false);
            levelThreeView.setSelected(false);
        } else if (1 == level) {
            levelOneView.setSelected(false);
            levelTwoView.setSelected(true);
            levelThreeView.setSelected(false);
        } else if (2 == level) {
            levelOneView.setSelected(false);
            levelTwoView.setSelected(false);
            levelThreeView.setSelected(true);
        }
    }
    
    
    /**
     * Fills the form from the 500010 reply. A "station" of "1" checks the fenxishi radio and any
     * other value checks touziguwen. Through the RadioGroup listener, this also sets stationType.
     */
    private void setBackData(JSONObject inData) {
    	    	nameEdit.setText(StringHelper.parseJson(inData, "real_name"));
    	    	cardNumEdit.setText(StringHelper.parseJson(inData, "id_card"));
    	    	if(StringHelper.parseJson(inData, "station").equals("1")){
    	    		fenxishiRadio.setChecked(true);
    	    	}else{
    	    		touziguwenRadio.setChecked(true);
    	    	}
    	    	
    	    	certificateNumEdit.setText(StringHelper.parseJson(inData, "certificate_no"));
    	    	// The address label repeats the picker's "province city" format, and the ids below
    	    	// satisfy submitCompanyStep's checks without reopening the picker.
    	    	addressView.setText(StringHelper.parseJson(inData, "provincial_name")+" "+StringHelper.parseJson(inData, "city_name"));
    	    	companyEdit.setText(StringHelper.parseJson(inData, "company"));
    	    	salesEdit.setText(StringHelper.parseJson(inData, "department"));
    	    	provincialId=StringHelper.parseJson(inData, "provincial_id");
    	    	cityId=StringHelper.parseJson(inData, "city_id");
    	    	honorEdit.setText(StringHelper.parseJson(inData, "personal_honor"));
    	    	
    	    	String skilled=StringHelper.parseJson(inData, "skilled");
    	    	String[] skilledItems=skilled.split(",");
    	
    }

    @Override
    protected void initData() {
        // The callback is registered under getName(), and onDestroy removes it under the same key.
        // This method must run before any requestData call, because it creates mNetWorkRequest.
        mNetWorkRequest = new NetWorkRequestBase(getName());
        callback = new CertificateDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), callback);
        requestUserData();
    }
    private void requestUserData() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("user_id", UserInfo.getUserInstance().getUser_id());
        // The reply comes back through CertificateDataCallBackImpl under case 500010.
        requestData(500010, paramsMap);
    }
    

    public void requestData(int funNo, HashMap<String, String> paramsMap) {
        mNetWorkRequest.request(funNo, paramsMap);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected String getName() {
        return this.getClass().getSimpleName();
    }

    protected void onDestroy() {
        super.onDestroy();
        mNetWorkRequest.removeDataCallBack(getName());
    };

    /**
     * First page. The name and certificate number are required. The ID card number is optional but
     * must pass Utility.isCardNO when given. Values are trimmed, so a field of only spaces counts
     * as empty.
     */
    private void submitNameStep() {
        String realName = nameEdit.getText().toString().trim();
        String idCardNo = cardNumEdit.getText().toString().trim();
        String certificateNo = certificateNumEdit.getText().toString().trim();

        Log.i(logTag, "name=" + realName + " card_num=" + idCardNo + " zsnum=" + certificateNo);
        if ("".equals(realName)) {
            CustomToast.toast(this, "姓名不能为空");
            return;
        }
        if (!"".equals(idCardNo)) {// 身份证非空，验证合法性
            if (!Utility.isCardNO(idCardNo)) {
                CustomToast.toast(TouGuRenzhenActivity.this, R.string.true_card_no);
                return;
            }

        }

        if ("".equals(certificateNo)) {
            CustomToast.toast(this, "证书编号不能为空");
            return;
        }

        // Sends apply_state "3" with from_type "3" and the current stationType as text, for
        // example "2" for touziguwen.
        HashMap<String, String> p2 = new HashMap<String, String>();
        p2.put("apply_state", "3");
        p2.put("from_type", "3");
        p2.put("real_name", realName);
        p2.put("id_card", idCardNo);
        p2.put("station", stationType + "");
        p2.put("certificate_no", certificateNo);
        requestData(407377, p2);

        // The page advances once the request is sent, without waiting for the reply.
        showNextStep();
    }

    private void showNextStep() {
        stepFlipper.showNext();
        updateLevelIndicator(stepFlipper.getDisplayedChild());
    }

    /**
     * Second page. It checks, in order, company, department, province, city and the agreement box,
     * and stops at the first failure with its toast.
     */
    private void submitCompanyStep() {
        String dept = salesEdit.getText().toString().trim();
        String company = companyEdit.getText().toString().trim();

        Log.i(logTag, "sales" + dept + "company" + company);
        if ("".equals(company)) {
            CustomToast.toast(this, "请输入公司");
            return;
        }

        if ("".equals(dept)) {
            CustomToast.toast(this, "请输入营业部");
            return;
        }
        if ("".equals(provincialId)) {
            CustomToast.toast(this, "请选择所在地");
            return;
        }
        if ("".equals(cityId)) {
            CustomToast.toast(this, "请选择市");
            return;
        }

        if (agreeCheck.isChecked() != true) {
            CustomToast.toast(this, "请查看《股票跟投投资顾问管理办法》，且同意！");
            return;
        }

        // Sends apply_state "4" with certificate "1" and the chosen province and city ids.
        HashMap<String, String> p2 = new HashMap<String, String>();
        p2.put("apply_state", "4");
        p2.put("certificate", "1");
        p2.put("from_type", 3 + "");
        p2.put("provincial", provincialId + "");
        p2.put("city", cityId);
        p2.put("company", company);
        p2.put("department", dept);
        requestData(407377, p2);

        showNextStep();
    }

    /**
     * Last page. It needs 1 to 5 selected skills and the agreement box. It then sends apply_state
     * "0" with the skills and the trimmed honor text.
     */
    private void submitSkillStep() {
        StringBuilder stringBuilder = new StringBuilder();
        String honor = honorEdit.getText().toString().trim();
        Log.i(logTag, "stringBuilder=" + stringBuilder + honor);

        if (skills.size() == 0) {
            CustomToast.toast(this, R.string.write_good_at);
            return;
        }

        if (skills.size() > 5) {

            CustomToast.toast(this, R.string.write_five_good_at);
            return;

        }

        if (agreeCheck.isChecked() != true) {
            CustomToast.toast(this, "请查看《股票跟投投资顾问管理办法》，且同意！");
            return;
        }

        // Joins labels with commas and no spaces: ["A", "B", "C"] becomes "A,B,C", and a single
        // label is sent as is.
        for (int i = 0; i < skills.size(); i++) {

            if (i == 0) {
                stringBuilder.append(skills.get(i));
            } else {

                stringBuilder.append("," + skills.get(i));
            }
        }

        HashMap<String, String> p2 = new HashMap<String, String>();
        p2.put("apply_state", "0");
        p2.put("from_type", 3 + "");
        p2.put("skills", stringBuilder + "");
        p2.put("personal_honor", honor + "");
        requestData(407377, p2);
        // From here on, any 407377 reply that is handled opens the result page.
        submitted = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.one_step_buttton:
            submitNameStep();
            break;
        case R.id.two_step_buttton:
            submitCompanyStep();
            break;
        case R.id.three_step_buttton:
            submitSkillStep();
            break;
        case R.id.tougu_address:
            // The chosen province and city come back through onActivityResult with resultCode
            // 0x0a.
            startActivityForResult(new Intent(this, ChooseShenActivity.class), UPDATA_ADDRESS_REQUEST);
            break;
        case R.id.tv_good_at1:

            // The four fixed skill views work alike: the label text is toggled in skills, and the
            // selected state follows it.
            if (skills.contains(goodAt1View.getText().toString())) {
                skills.remove(goodAt1View.getText().toString());
                goodAt1View.setSelected(false);
            } else {

                skills.add(goodAt1View.getText().toString());
                goodAt1View.setSelected(true);
            }

            break;

        case R.id.tv_good_at2:
            if (skills.contains(goodAt2View.getText().toString())) {
                skills.remove(goodAt2View.getText().toString());
                goodAt2View.setSelected(false);
            } else {

                skills.add(goodAt2View.getText().toString());
                goodAt2View.setSelected(true);
            }
            break;
        case R.id.tv_good_at3:

            if (skills.contains(goodAt3View.getText().toString())) {
                skills.remove(goodAt3View.getText().toString());
                goodAt3View.setSelected(false);
            } else {

                skills.add(goodAt3View.getText().toString());
                goodAt3View.setSelected(true);
            }

            break;

        case R.id.tv_good_at4:
            if (skills.contains(goodAt4View.getText().toString())) {
                skills.remove(goodAt4View.getText().toString());
                goodAt4View.setSelected(false);
            } else {

                skills.add(goodAt4View.getText().toString());
                goodAt4View.setSelected(true);
            }
            break;
        case R.id.tv_good_at_diy:

            // Below two custom skills the tap opens the dialog. After that, goodAtDiyView holds
            // the second custom label and is toggled like a fixed skill.
            if (diySkillCount < 2) {
                showDiySkillDialog();

            } else {
                if (skills.contains(goodAtDiyView.getText().toString())) {
                    skills.remove(goodAtDiyView.getText().toString());
                    goodAtDiyView.setSelected(false);
                } else {

                    skills.add(goodAtDiyView.getText().toString());
                    goodAtDiyView.setSelected(true);
                }
            }
            break;
        case R.id.tv_tougu_rlue:

            // The rules page opens in WebInfoActivity, which receives the url and title inside a
            // nested Bundle under the "bundle" extra.
            Intent ruleIntent = new Intent(TouGuRenzhenActivity.this, WebInfoActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("url", "http://www.company.example:13001/rule/touguRule/touguRule.html");

            bundle.putString("title", "股票跟投投资顾问管理办法");
            ruleIntent.putExtra("bundle", bundle);
            startActivity(ruleIntent);

            break;
        default:
            break;
        }

    }

    /**
     * The Builder constructor that takes a theme needs API level 11, which is why the annotation
     * is there.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showDiySkillDialog() {

        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.customDialog).create();

        final LinearLayout layout = (LinearLayout) ((LayoutInflater) (this.getSystemService(LAYOUT_INFLATER_SERVICE)))
                .inflate(R.layout.pop_window, null);
        dialog.setView(layout);

        dialog.show();

        // Once the window content is replaced with pop_window, the edit text and buttons are
        // looked up in the window, not in the inflated layout passed to setView.
        Window window = dialog.getWindow();
        // 设置窗口的内容页面
        window.setContentView(R.layout.pop_window);

        final EditText dialogEdit = (EditText) window.findViewById(R.id.editnameid);
        dialogEdit.setFocusable(true);
        Button sureButton = (Button) window.findViewById(R.id.surebutid);
        Button cancelButton = (Button) window.findViewById(R.id.cancelbutid);
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                customSkillName = dialogEdit.getText().toString().trim();

                if ("".equals(customSkillName)) {
                    CustomToast.toast(TouGuRenzhenActivity.this, R.string.please_content);
                } else {

                    // The first confirm posts what=3 so the handler builds a new chip. The second
                    // puts the text into goodAtDiyView and selects it. The dialog closes only when
                    // the text is non-empty.
                    diySkillCount++;
                    if (diySkillCount == 2) {
                        goodAtDiyView.setText(customSkillName);
                        skills.add(goodAtDiyView.getText().toString());
                        goodAtDiyView.setSelected(true);
                    } else {

                        Message message = new Message();
                        message.what = 3;
                        messageHandler.sendMessage(message);
                    }
                    dialog.cancel();

                }

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });

    }

    /**
     * Receives the replies for both requests this screen makes, keyed by function number.
     */
    class CertificateDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        public void RequestDataSucceed(Object object) {
            Log.i(logTag, "-----in RequestDataSucceed- object--->");
        }

        public void RequestDataSucceed(JSONObject result) {

        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
            switch (funNo) {
            // Submit replies: results[0].data is parsed, and a parse failure is only logged. The
            // submitted check still runs, so the result page can open even when parsing fails.
            case 407377: {
                try {
                    JSONArray jsa = jsonObject.getJSONArray("results");
                    Log.i(logTag, "---TOUGURENZHEN_SUBMIT_FUN_NO-->" + jsa);
                    JSONArray jsArray = ((JSONObject) jsa.get(0)).getJSONArray("data");
                    for (int i = 0; i < jsArray.length(); i++) {
                        JSONObject jsonObject2 = jsArray.getJSONObject(i);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }

                if(submitted){
                    openResultPage();
                }

            }
                break;
                
                // Profile reply: results[0] is posted as what=5, so setBackData runs through
                // messageHandler. A JSON error is logged and nothing is prefilled.
                case 500010: {
                    try {
                        JSONArray jsa = jsonObject.getJSONArray("results");
                        
                        // 投顾信息展示
                        JSONObject jsonobject = (JSONObject) jsa.get(0);
                        Log.w(logTag, "jsa="+jsa);
                        Message message = new Message();
                        message.what = 5;
                        message.obj = jsonobject;
                        messageHandler.sendMessage(message);

                        break;
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                }
            }

        }

        @Override
        public void RequestDataError(Object Objects) {
            // Failures are only logged; the form stays as it is.
            Log.i(logTag, "-----in RequestDataError---->" + Objects);
        }
    }
    
    /**
     * The intent carries no "apply_state" extra, so the result screen takes its state from its
     * fallback. finish removes the form from the back stack.
     */
    private void openResultPage(){
        Intent i = new Intent(this, TouGuRenZhenResultActivity.class);
        startActivity(i);
        finish();
    }
    
    

}
