/*
 * Drives a three-step application form: identity and contact fields first, then certificate, post,
 * work age and location, then employer details and skill tags. The title bar's right button reads
 * stepIndex to pick that step's submit method, which validates, switches the visible step and
 * posts request 500009. Replies reach CertificateDataCallBackImpl, which fills the province and
 * city pickers and opens the result screen after the final submission. It also passes profile data
 * through the handler to setBackData, whose stored values the step tabs copy into the form.
 * initData must run before any request so the callback is registered.
 */
package cn.com.norbenor.gentouwang.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TouGuApplyActivity extends NorbenorBaseActivity implements View.OnClickListener {

	public static final String ARGUMENT = "argument";

	private TextView levelOneTab, levelTwoTab, levelThreeTab;
	private EditText trueNameInput, cardNumInput, telInput, mailInput;
	private TextView sexView;
	protected NetWorkRequestBase mNetWorkRequest; // 网络
	private CertificateDataCallBackImpl dataCallBack;
	private String jsessionId; // 登陆后的session
	private String userId; // 用户的id
	/**
	 * For this class the tag is "TouGuApplyActivity-dev".
	 */
	private String logTag = getClass().getSimpleName() + "-dev";
	/**
	 * Gates only the extra JSON dumps in the 500009 and 500010 branches; the other log lines are
	 * written regardless.
	 */
	private boolean verboseLog = true;

	/**
	 * Holds 0, 1 or 2 for the visible step, and the submit button dispatches on it, so the code
	 * paths that switch layouts set it alongside them.
	 */
	private int stepIndex = 0; // 从零开始
	/**
	 * Sent with step one. It becomes "1" or "2" once picked in showSexDialog and stays "0" if
	 * never picked.
	 */
	private String sexCode = "0";
	private String inputName;
	private String inputCardNum;
	private String inputTel;
	private String inputMail;
	/**
	 * Set by showPositionDialog to "1" for the first entry or "2" for the second; it stays empty
	 * until one is chosen and is sent as station in step two.
	 */
	private String jobCode = "";
	/**
	 * Set to "1" through "4" by the four rows of showWorkAgeDialog in order; it is null until a
	 * row is chosen.
	 */
	private String workAgeCode;
	/**
	 * Filled in showCityDialog by looking up the chosen city name in cityIdMap.
	 */
	private String cityId = "";
	/**
	 * Both start empty, so a picker opened before its reply arrives lists no items.
	 */
	private String[] provinceNames = new String[0];
	private String[] cityNames = new String[0];
	/**
	 * Maps city name to city id. Each city reply adds to it and nothing clears it, so a name seen
	 * in two replies keeps the id from the later one.
	 */
	private HashMap<String, String> cityIdMap = new HashMap<>();
	/**
	 * Together these make the first 407109 reply count as the province list and later ones as city
	 * lists.
	 */
	private boolean provinceLoaded = false;
	private boolean cityLoadPending = true;
	/**
	 * Set only by commitData; while it is true, a 500009 reply opens the result screen.
	 */
	private boolean submitPending = false;

	@Override
	protected void initData() {
		// The callback is registered under the getName() key that onDestroy uses to remove it.
		mNetWorkRequest = new NetWorkRequestBase(getName());
		dataCallBack = new CertificateDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
		jsessionId = UserInfo.getUserBundleInstance().getString("me_jsessionid");
		// userId is the value sent in each 500010 profile request.
		userId = UserInfo.getUserInstance().getUser_id();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters with the same getName() key used in initData.
		mNetWorkRequest.removeDataCallBack(getName());
	}

	/**
	 * Requests 500010 for the current user. Its reply is handed to the handler as message 5 and
	 * stored by setBackData.
	 */
	private void trueUserInfo() {
		HashMap<String, String> map = new HashMap<>();
		map.put("user_id", userId);
		requestData(500010, map);
	}

	/**
	 * Every request in this class goes through here, and the function number picks which branch of
	 * RequestDataSucceed handles the reply.
	 */
	public void requestData(int func_no, HashMap<String, String> map) {
		mNetWorkRequest.request(func_no, map);
	}

	/**
	 * Sends 407109 with an empty provincial_id. Because cityLoadPending is still true on the first
	 * reply, that reply is parsed as the province list.
	 */
	public void queryCity() {
		HashMap<String, String> map = new HashMap<>();
		map.put("provincial_id", "");
		requestData(407109, map);
	}

	/**
	 * Sends 407109 with provinceId, the 1-based picker position, e.g. "5" for the fifth province;
	 * the reply fills cityNames and opens the city picker.
	 */
	public void queryProvinceCity() {
		provinceName = provinceView.getText().toString();
		HashMap map = new HashMap();
		map.put("provincial_id", "" + provinceId);
		requestData(407109, map);
	}

	@Override
	protected void findViews() {
		// 实例控件
		add_one = (LinearLayout) findViewById(R.id.add_textview);
		// add_one above and these two rows receive custom tags three at a time, chosen by
		// allSelectNum.
		add_two = (LinearLayout) findViewById(R.id.add_two_textview);
		add_three = (LinearLayout) findViewById(R.id.add_three_textview);
		levelOneTab = (TextView) findViewById(R.id.level_one); // 第一步头部
		// Step one starts selected; updateStepView in onCreate may switch to another step
		// afterwards.
		levelOneTab.setSelected(true);
		levelTwoTab = (TextView) findViewById(R.id.level_two); // 第二步头部
		levelThreeTab = (TextView) findViewById(R.id.level_three); // 第三步头部
		levelOneLayout = (RelativeLayout) findViewById(R.id.rl_one); // 第一步内容

		levelTwoLayout = (RelativeLayout) findViewById(R.id.rl_two);
		levelThreeLayout = (RelativeLayout) findViewById(R.id.rl_three);

		trueNameInput = (EditText) findViewById(R.id.true_name); // 真实姓名输入框
		cardNumInput = (EditText) findViewById(R.id.me_card_num); // 身份证输入框
		telInput = (EditText) findViewById(R.id.true_tel); // 手机号输入框
		mailInput = (EditText) findViewById(R.id.true_mail); // 邮箱输入框

		sexView = (TextView) findViewById(R.id.tv_sex); // 性别
		qualificationView = (TextView) findViewById(R.id.qualification_prove); // 资格证书
		jobView = (TextView) findViewById(R.id.tv_job); // 岗位
		workAgeView = (TextView) findViewById(R.id.true_num_year); // 从业年限
		provinceView = (TextView) findViewById(R.id.true_province);
		cityView = (TextView) findViewById(R.id.me_item_city);
		proveCardNumInput = (EditText) findViewById(R.id.prove_card_num);

		// These step-two pickers share onClick, which tells them apart by view id.
		qualificationView.setOnClickListener(this);
		jobView.setOnClickListener(this);
		workAgeView.setOnClickListener(this);
		provinceView.setOnClickListener(this);
		cityView.setOnClickListener(this);

		// 第三步
		companyInput = (EditText) findViewById(R.id.ed_company); // 就职公司
		departmentInput = (EditText) findViewById(R.id.ed_sales); // 所在部门
		refereeInput = (EditText) findViewById(R.id.ed_referre); // 推荐人
		refereeTelInput = (EditText) findViewById(R.id.ed_referre_tel); // 推荐人手机号

		// Eight fixed skill tags; tapping one toggles its text in dataSet.
		mTvOne = (TextView) findViewById(R.id.mTvOne);
		mTvOne.setOnClickListener(this);
		mTvTwo = (TextView) findViewById(R.id.mTvTwo);
		mTvTwo.setOnClickListener(this);

		mTvThree = (TextView) findViewById(R.id.mTvThree);
		mTvThree.setOnClickListener(this);
		mTvFour = (TextView) findViewById(R.id.mTvFour);
		mTvFour.setOnClickListener(this);
		mTvFive = (TextView) findViewById(R.id.mTvFive);
		mTvFive.setOnClickListener(this);
		mTvSix = (TextView) findViewById(R.id.mTvSix);
		mTvSix.setOnClickListener(this);
		mTvSeven = (TextView) findViewById(R.id.mTvSeven);
		mTvSeven.setOnClickListener(this);
		mTvEight = (TextView) findViewById(R.id.mTvEight);
		mTvEight.setOnClickListener(this);

		diyGoodAtButton = (TextView) findViewById(R.id.diy_good_at);
		diyGoodAtButton.setOnClickListener(this);
	}

	@Override
	protected void setListeners() {
		// These views are bound in findViews, so this must run after it, as onCreate does.
		levelOneTab.setOnClickListener(this);
		levelTwoTab.setOnClickListener(this);
		levelThreeTab.setOnClickListener(this);
		sexView.setOnClickListener(this);
	}

	@Override
	protected String getName() {
		return getClass().getSimpleName();
	}

	/**
	 * Greys and deselects all three tabs; each caller then colours only the active tab.
	 */
	private void resetLevelTabs() {
		levelOneTab.setSelected(false);
		levelTwoTab.setSelected(false);
		levelThreeTab.setSelected(false);
		levelTwoTab.setTextColor(getResources().getColor(R.color.sure_more_gray));
		levelOneTab.setTextColor(getResources().getColor(R.color.sure_more_gray));
		levelThreeTab.setTextColor(getResources().getColor(R.color.sure_more_gray));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.level_one:
			// Re-requests profile data. The reply reaches setBackData only through the handler
			// queue, after this click returns, so the fields below are filled from the previous
			// reply.
			trueUserInfo();
			stepIndex = 0;
			resetLevelTabs();
			levelOneTab.setTextColor(getResources().getColor(
					R.color.sure_red));
			levelOneTab.setSelected(true);
			levelOneLayout.setVisibility(View.VISIBLE);
			levelTwoLayout.setVisibility(View.GONE);
			levelThreeLayout.setVisibility(View.GONE);

			trueNameInput.setText(realName);
			cardNumInput.setText(IdCard);
			telInput.setText(mobile);
			mailInput.setText(email);
			// Only "1" and "2" change the label; any other code leaves the sex text as it was.
			if (sex.equals("1")) {
				sexView.setText("男");
			} else if (sex.equals("2")) {
				sexView.setText("女");
			}
			break;

		case R.id.level_two:
			trueUserInfo();
			// Step two opens only when apply_state is "3" or "4". The value checked is the one
			// stored before the request above is answered.
			if (!("3".equals(apply_state) || "4".equals(apply_state))) {
				CustomToast.toast(this, "请先填写第一步资料填写");
				break;
			}
			stepIndex = 1;
			resetLevelTabs();
			levelTwoTab
					.setTextColor(getResources().getColor(R.color.sure_red));
			levelTwoTab.setSelected(true);
			levelOneLayout.setVisibility(View.GONE);
			levelTwoLayout.setVisibility(View.VISIBLE);
			levelThreeLayout.setVisibility(View.GONE);
			//登陆获取的数据
			provinceView.setText(provincial_name);
			cityView.setText(city_name);
			qualificationView.setText(qualificationName);
			jobView.setText(positionName);
			proveCardNumInput.setText(Certificate_no);
			workAgeView.setText(work_age_name);

			break;

		case R.id.level_three:
			trueUserInfo();
			// Step three opens only when apply_state is "4".
			if (!"4".equals(this.apply_state)) {
				CustomToast.toast(this, "请先填写第二步资料填写");
				break;
			}
			stepIndex = 2;
			resetLevelTabs();
			levelThreeTab.setTextColor(getResources().getColor(
					R.color.sure_red));
			levelThreeTab.setSelected(true);
			levelOneLayout.setVisibility(View.GONE);
			levelTwoLayout.setVisibility(View.GONE);
			levelThreeLayout.setVisibility(View.VISIBLE);
			break;

		case R.id.tv_sex:
			showSexDialog();
			break;

		case R.id.qualification_prove:
			showQualificationDialog();
			break;

		case R.id.tv_job:
			showPositionDialog();
			break;

		case R.id.true_num_year:
			showWorkAgeDialog();
			break;

		case R.id.true_province:
			showProvinceDialog();
			break;

		case R.id.me_item_city:
			// The city field does not open a picker directly; it requests the chosen province's
			// cities, and that reply opens showCityDialog.
			loadCitiesForProvince();
			break;

		case R.id.mTvOne:
			// Tapping a tag whose text is already in dataSet removes it and greys the tag;
			// otherwise the text is added and the tag turns red. Two tags with the same text
			// therefore share one entry: tapping the second one deselects it while the first stays
			// red.
			if (dataSet.contains(mTvOne.getText().toString())) {
				dataSet.remove(mTvOne.getText().toString());
				mTvOne.setTextColor(getResources().getColor(R.color.sure_gray_sex));
				mTvOne.setBackgroundResource(R.drawable.shape_write_sollid_gray_stock);

				break;
			} else {
				dataSet.add(mTvOne.getText().toString());
				mTvOne.setTextColor(getResources().getColor(R.color.sure_red));
				mTvOne.setBackgroundResource(R.drawable.shape_write_solid_red_stock);
			}
			break;
		case R.id.mTvTwo:
			if (dataSet.contains(mTvTwo.getText().toString())) {
				dataSet.remove(mTvTwo.getText().toString());
				mTvTwo.setTextColor(getResources().getColor(R.color.sure_gray_sex));
				mTvTwo.setBackgroundResource(R.drawable.shape_write_sollid_gray_stock);

				break;
			} else {
				dataSet.add(mTvTwo.getText().toString());
				mTvTwo.setTextColor(getResources().getColor(R.color.sure_red));
				mTvTwo.setBackgroundResource(R.drawable.shape_write_solid_red_stock);

			}
			break;
		case R.id.mTvThree:
			if (dataSet.contains(mTvThree.getText().toString())) {
				dataSet.remove(mTvThree.getText().toString());
				mTvThree.setTextColor(getResources().getColor(R.color.sure_gray_sex));
				mTvThree.setBackgroundResource(R.drawable.shape_write_sollid_gray_stock);

				break;
			} else {
				dataSet.add(mTvThree.getText().toString());
				mTvThree.setTextColor(getResources().getColor(R.color.sure_red));
				mTvThree.setBackgroundResource(R.drawable.shape_write_solid_red_stock);

			}
			break;
		case R.id.mTvFour:
			if (dataSet.contains(mTvFour.getText().toString())) {
				dataSet.remove(mTvFour.getText().toString());
				mTvFour.setTextColor(getResources().getColor(R.color.sure_gray_sex));
				mTvFour.setBackgroundResource(R.drawable.shape_write_sollid_gray_stock);

				break;
			} else {
				dataSet.add(mTvFour.getText().toString());
				mTvFour.setTextColor(getResources().getColor(R.color.sure_red));
				mTvFour.setBackgroundResource(R.drawable.shape_write_solid_red_stock);

			}
			break;
		case R.id.mTvFive:
			if (dataSet.contains(mTvFive.getText().toString())) {
				dataSet.remove(mTvFive.getText().toString());
				mTvFive.setTextColor(getResources().getColor(R.color.sure_gray_sex));
				mTvFive.setBackgroundResource(R.drawable.shape_write_sollid_gray_stock);

				break;
			} else {
				dataSet.add(mTvFive.getText().toString());
				mTvFive.setTextColor(getResources().getColor(R.color.sure_red));
				mTvFive.setBackgroundResource(R.drawable.shape_write_solid_red_stock);

			}
			break;
		case R.id.mTvSix:
			if (dataSet.contains(mTvSix.getText().toString())) {
				dataSet.remove(mTvSix.getText().toString());
				mTvSix.setTextColor(getResources().getColor(R.color.sure_gray_sex));
				mTvSix.setBackgroundResource(R.drawable.shape_write_sollid_gray_stock);

				break;
			} else {
				dataSet.add(mTvSix.getText().toString());
				mTvSix.setTextColor(getResources().getColor(R.color.sure_red));
				mTvSix.setBackgroundResource(R.drawable.shape_write_solid_red_stock);
			}
			break;
		case R.id.mTvSeven:
			if (dataSet.contains(mTvSeven.getText().toString())) {
				dataSet.remove(mTvSeven.getText().toString());
				mTvSeven.setTextColor(getResources().getColor(R.color.sure_gray_sex));
				mTvSeven.setBackgroundResource(R.drawable.shape_write_sollid_gray_stock);

				break;
			} else {
				dataSet.add(mTvSeven.getText().toString());
				mTvSeven.setTextColor(getResources().getColor(R.color.sure_red));
				mTvSeven.setBackgroundResource(R.drawable.shape_write_solid_red_stock);
			}
			break;
		case R.id.mTvEight:
			if (dataSet.contains(mTvEight.getText().toString())) {
				dataSet.remove(mTvEight.getText().toString());
				mTvEight.setTextColor(getResources().getColor(R.color.sure_gray_sex));
				mTvEight.setBackgroundResource(R.drawable.shape_write_sollid_gray_stock);

				break;
			} else {
				dataSet.add(mTvEight.getText().toString());
				mTvEight.setTextColor(getResources().getColor(R.color.sure_red));
				mTvEight.setBackgroundResource(R.drawable.shape_write_solid_red_stock);

			}
			break;
		case R.id.diy_good_at:
			// allSelectNum counts the custom tags added. At 5, since 5 > 4, the dialog is refused,
			// so this button adds at most five custom tags.
			if (allSelectNum > 4) {
				CustomToast.toast(this, "最多只能自定义五个");
			} else {
				showAddSkillDialog();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 显示选择资格证书类型的对话框
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showQualificationDialog() {

		// show() comes before setContentView so that the dialog has installed its own layout,
		// which R.layout.alertdialog then replaces; views are looked up from the window
		// afterwards.
		final AlertDialog mAlertDialog = new AlertDialog.Builder(this,
				R.style.customDialog).create();
		mAlertDialog.show();
		Window window = mAlertDialog.getWindow();
		window.setContentView(R.layout.alertdialog);
		LinearLayout ll_title = (LinearLayout) window
				.findViewById(R.id.ll_title);
		// The shared layout's title row is shown only by the dialogs that set a title.
		ll_title.setVisibility(View.VISIBLE);
		TextView title = (TextView) window.findViewById(R.id.tv_title);
		title.setText("选择您的资格证书类型");
		TextView your_qualification_prove = (TextView) window
				.findViewById(R.id.tv_content1);
		your_qualification_prove.setText("证券执业资格");
		// This dialog offers a single entry and changes only the label; no code variable is set,
		// and step two always sends certificate "1".
		your_qualification_prove.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v) {
				qualificationView.setText("证券执业资格");
				mAlertDialog.cancel();
			}
		});
	}

	/**
	 * Shows four rows of the shared layout; each row sets the label and workAgeCode "1" to "4" in
	 * order, e.g. the "5-10年" row gives "3".
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showWorkAgeDialog() {

		final AlertDialog mAlertDialog = new AlertDialog.Builder(this,
				R.style.customDialog).create();
		mAlertDialog.show();
		Window window = mAlertDialog.getWindow();
		window.setContentView(R.layout.alertdialog);
		// Rows two to four are made visible here so the four choices appear together.
		LinearLayout ll_title_1 = (LinearLayout) window
				.findViewById(R.id.ll_content2);
		ll_title_1.setVisibility(View.VISIBLE);

		LinearLayout ll_title_2 = (LinearLayout) window
				.findViewById(R.id.ll_content3);
		ll_title_2.setVisibility(View.VISIBLE);
		LinearLayout ll_title_3 = (LinearLayout) window
				.findViewById(R.id.ll_content4);
		ll_title_3.setVisibility(View.VISIBLE);
		TextView workAge = (TextView) window.findViewById(R.id.tv_content1);
		workAge.setText("3年以下");
		workAge.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v) {
				workAgeView.setText("3年以下");
				workAgeCode = "1";
				mAlertDialog.cancel();
			}
		});
		TextView workAge_second = (TextView) window
				.findViewById(R.id.tv_content2);
		workAge_second.setText("3-5年");
		workAge_second.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v) {
				workAgeView.setText("3-5年");
				workAgeCode = "2";
				mAlertDialog.cancel();
			}
		});
		TextView workAge_three = (TextView) window
				.findViewById(R.id.tv_content3);
		workAge_three.setText("5-10年");
		workAge_three.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v) {
				workAgeView.setText("5-10年");
				workAgeCode = "3";
				mAlertDialog.cancel();
			}
		});
		TextView workAge_four = (TextView) window
				.findViewById(R.id.tv_content4);
		workAge_four.setText("10年以上");
		workAge_four.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v) {
				workAgeView.setText("10年以上");
				workAgeCode = "4";
				mAlertDialog.cancel();
			}
		});
	}

	/**
	 * Offers two posts; the first sets jobCode "1" and the second "2".
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showPositionDialog() {

		final AlertDialog mAlertDialog = new AlertDialog.Builder(this,
				R.style.customDialog).create();
		mAlertDialog.show();
		Window window = mAlertDialog.getWindow();
		window.setContentView(R.layout.alertdialog);
		LinearLayout ll_title = (LinearLayout) window
				.findViewById(R.id.ll_title);
		ll_title.setVisibility(View.VISIBLE);
		TextView title = (TextView) window.findViewById(R.id.tv_title);
		title.setText("请选择您所在岗位");
		TextView analyst = (TextView) window.findViewById(R.id.tv_content1);
		analyst.setText("证券投资咨询（分析师）");
		analyst.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v) {
				jobView.setText("证券投资咨询（分析师）");
				jobCode = "1";
				mAlertDialog.cancel();
			}
		});
		LinearLayout ll_title_2 = (LinearLayout) window
				.findViewById(R.id.ll_content2);
		ll_title_2.setVisibility(View.VISIBLE);
		TextView teacher = (TextView) window.findViewById(R.id.tv_content2);
		teacher.setText("证券投资咨询（投资顾问）");
		teacher.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v) {
				jobView.setText("证券投资咨询（投资顾问）");
				jobCode = "2";
				mAlertDialog.cancel();
			}
		});
	}

	/**
	 * Lists provinceNames; if this opens before the province reply arrives, the list is empty.
	 */
	private void showProvinceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择省份");
		builder.setItems(provinceNames, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				provinceView
						.setText(provinceNames[which] == null ? ""
								: provinceNames[which]);
				// Stores the position plus one as the province id, e.g. the first item gives 1.
				// This ties the id sent by queryProvinceCity and by step two to the list order.
				provinceId = which + 1;
				Log.i(logTag, "----position-------->" + provinceId);
			}
		});
		builder.create().show();
	}

	/**
	 * An empty province text gets a toast instead of a city request.
	 */
	private void loadCitiesForProvince() {
		if (provinceView.getText().toString().equals("")) {
			CustomToast.toast(this,R.string.write_province);
			return;
		} 
		queryProvinceCity();
	}

	private void showCityDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择城市");
		builder.setItems(cityNames, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cityView.setText(cityNames[which] == null ? ""
						: cityNames[which]);
				// Finds the city id by comparing each key with the chosen name. With no match,
				// cityId keeps its previous value.
				Iterator iterator = cityIdMap.keySet().iterator();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					Log.i(logTag,
							(new StringBuilder("------------>key= "))
									.append(key).append(" and value= ")
									.append(cityIdMap.get(key))
									.toString());
					if (key.equals(cityNames[which])) {
						cityId = cityIdMap.get(key);
						Log.i(logTag,
								(new StringBuilder(
										"------current_select_city_id--------------->"))
										.append(cityId).toString());
						break;
					}
				}
			}
		});
		builder.create().show();
	}

	/**
	 * finish() removes this form from the back stack, so Back from the result screen does not
	 * return here.
	 */
	private void goToResultActivity() {
		startActivity(new Intent(this, TouGuRenZhenResultActivity.class));
		finish();
	}

	/**
	 * Custom-tag input dialog. R.layout.pop_window is inflated for setView and set again as the
	 * window content after show(); the EditText and buttons are taken from that window content.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showAddSkillDialog() {

		final AlertDialog mAlertDialog = new AlertDialog.Builder(this,
				R.style.customDialog).create();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout progressView = (LinearLayout) inflater.inflate(
				R.layout.pop_window, null);
		mAlertDialog.setView(progressView);
		mAlertDialog.show();
		Window window = mAlertDialog.getWindow();
		window.setContentView(R.layout.pop_window);

		final EditText editName = (EditText) window
				.findViewById(R.id.editnameid);
		editName.setFocusable(true);
		Button surebut = (Button) window.findViewById(R.id.surebutid);
		Button cancelButton = (Button) window.findViewById(R.id.cancelbutid);
		surebut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String editNameText = editName.getText().toString().trim();
				if (editNameText.equals("")) {
					CustomToast.toast(TouGuApplyActivity.this, R.string.please_content);		
					return;
				}
				// The count is raised and its row revealed before message 3 is posted. The handler
				// picks the row to add to with the same ranges, e.g. a count of 4 reveals add_two
				// and the new tag goes there.
				allSelectNum++;
				if (allSelectNum <= 3) {
					add_one.setVisibility(View.VISIBLE);
				} else if (3 < allSelectNum && allSelectNum <= 6) {
					add_two.setVisibility(View.VISIBLE);
				} else if (6 < allSelectNum && allSelectNum <= 9) {
					add_three.setVisibility(View.VISIBLE);
				}
				// The text reaches the handler through the field customface, not through the
				// message.
				customface = editNameText;
				// 3: 添加自定义标签
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
				mAlertDialog.cancel();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mAlertDialog.cancel();
			}
		});

	}

	// 动态标签名字
	String customface = "";
	// 服务器返回的用户资料，用于回填
	String realName = "";
	String IdCard = "";
	String mobile = "";
	String email = "";
	String sex = ""; // 用户的性别
	private String cityName;
	String qualificationName = "";
	String positionName = "";
	String Certificate_no = "";
	String work_age_name = "";

	/**
	 * Application progress code, taken first from the Intent extra "apply" and then from each
	 * profile reply. "3" allows step two, and "4" allows steps two and three.
	 */
	String apply_state;
	/**
	 * Selected tag texts, in the order they were tapped; commitData joins them in that order.
	 */
	List<String> dataSet = new ArrayList<String>();
	// 提交的擅长领域，以逗号分隔
	StringBuilder skillsBuilder = new StringBuilder();

	/*
	 * 动态标签要用到的区域 int allSelectNum==是用户自定义标签的个数，
	 */
	int allSelectNum = 0;
	/**
	 * The rows for custom tags 1–3, 4–6 and 7–9.
	 */
	LinearLayout add_one;
	LinearLayout add_two;
	LinearLayout add_three;
	private TextView mTvOne;
	private TextView mTvTwo;
	private TextView mTvThree;
	private TextView mTvFour;
	private TextView mTvFive;
	private TextView mTvSix;
	private TextView mTvSeven;
	private TextView mTvEight;

	// 自定义标签的弹出框
	PopupWindow popup;

	// 标题栏的基本控制
	ImageView back_button;
	TextView title;
	TextView submit_button;

	RelativeLayout levelOneLayout;
	RelativeLayout levelTwoLayout;
	RelativeLayout levelThreeLayout;
	private TextView qualificationView, jobView, provinceView, cityView,
			workAgeView;

	// 第二步控件
	private EditText proveCardNumInput;
	private String qualificationValue;
	private String jobValue;
	private String certificateNoValue;
	/**
	 * 0 until a province is picked; otherwise the 1-based picker position.
	 */
	private int provinceId;
	private String provinceName;
	private TextView diyGoodAtButton;

	// 第三步
	private EditText companyInput;
	private EditText departmentInput;
	private EditText refereeInput;
	private EditText refereeTelInput;

	private String companyValue;
	private String departmentValue;
	private String refereeValue;
	private String refereeTelValue;

	// 请求返回的字段
	String provincial_name = "";
	String city_name = "";

	/*
	 * start request data code
	 */

	class CertificateDataCallBackImpl implements
			NetWorkRequestBase.DataCallback {
		@Override
		public void RequestDataSucceed(Object obj) {
			Log.i(logTag, "-----in RequestDataSucceed- object--->");
		}

		@Override
		public void RequestDataError(Object object) {
			Log.i(logTag, "-----in RequestDataError---->");
		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject) {
		}

		/**
		 * Dispatches replies by function number. The branches are separate if statements, so one
		 * reply can pass through more than one of them.
		 */
		@Override
		public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
			// Only the first 407109 reply after creation takes this branch. It parses
			// results[0].provin, a JSON array encoded in a string, into provinceNames and clears
			// cityLoadPending.
			if (funNo == 407109 && cityLoadPending) {
				Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->"
						+ jsonObject);
				// provinceLoaded is set before the city branch below is tested, so this same reply
				// then also enters that branch, which reads results[0].city.
				provinceLoaded = true;
				cityLoadPending = false;
				try {
					JSONArray jsa = jsonObject.getJSONArray("results");
					Log.i(logTag, "---jsa-->" + jsa);
					JSONObject js = (JSONObject) jsa.get(0);
					Log.i(logTag, "---js-->" + js);
					String citys = js.getString("provin");
					JSONArray jsonA_dw = new JSONArray(citys);
					// The array is sized to the reply's length and replaces the empty initial one.
					provinceNames = new String[jsonA_dw.length()];
					for (int i = 0; i < jsonA_dw.length(); i++) {
						JSONObject temp = (JSONObject) jsonA_dw.get(i);
						temp.getString("provincialname");
						provinceNames[i] = temp.getString("provincialname");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Later 407109 replies rebuild cityNames, add each name→id pair to cityIdMap and then
			// open the city picker.
			if (funNo == 407109 && provinceLoaded) {
				Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->"
						+ jsonObject);
				try {
					JSONArray jsa = jsonObject.getJSONArray("results");
					Log.i(logTag, "---jsa-->" + jsa);
					JSONObject js = (JSONObject) jsa.get(0);
					Log.i(logTag, "---js-->" + js);
					String citys = js.getString("city");
					JSONArray jsonA_dw = new JSONArray(citys);
					cityNames = new String[jsonA_dw.length()];
					for (int i = 0; i < jsonA_dw.length(); i++) {
						JSONObject temp = (JSONObject) jsonA_dw.get(i);
						String ss = temp.getString("cityname");
						String ss2 = temp.getString("cityid");
						cityIdMap.put(ss, ss2);
						cityNames[i] = temp.getString("cityname");
						Log.i(logTag, "--- temp.cityid->----->"
								+ temp.getString("cityid"));
					}

					// The picker opens only after parsing has finished, so it lists the new
					// cities; a JSONException skips it.
					showCityDialog();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (funNo == 500009) {
				Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->"
						+ jsonObject);
				// Any 500009 reply while submitPending is set opens the result screen before the
				// body is parsed. Steps one and two also receive 500009 replies but do not set the
				// flag.
				if (submitPending) {
					goToResultActivity();
				}
				try {
					JSONArray jsa = jsonObject.getJSONArray("results");
					if (verboseLog)
						Log.i(logTag, "---jsa-->" + jsa);
					JSONObject js = (JSONObject) jsa.get(0);
					if (verboseLog)
						Log.i(logTag, "---js-->" + js);
					JSONArray jsonA = js.getJSONArray("data");
					if (verboseLog)
						Log.i(logTag, "---jsonA-->" + jsonA);
					for (int i = 0; i < jsonA.length(); i++) {
						JSONObject j = jsonA.getJSONObject(i);
						if (verboseLog)
							Log.i(logTag, "----j-->" + j);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (funNo == 407110) {
				Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->"
						+ jsonObject);
				try {
					JSONArray jsa = jsonObject.getJSONArray("results");
					Log.i(logTag, "---jsa-->" + jsa);
					JSONObject js = (JSONObject) jsa.get(0);
					Log.i(logTag, "---js-->" + js);
					String citys = js.getString("city");
					JSONArray jsonA_dw = new JSONArray(citys);
					for (int i = 0; i < jsonA_dw.length(); i++) {
						JSONObject temp = (JSONObject) jsonA_dw.get(i);
					}

					showCityDialog();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// 用户个人信息
			if (funNo == 500010) {
				// results[0] goes to the handler as message 5; the loop over its data array
				// afterwards only writes log lines.
				Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->"
						+ jsonObject);
				try {
					JSONArray jsa = jsonObject.getJSONArray("results");
					if (verboseLog)
						Log.i(logTag, "---jsa-->" + jsa);
					JSONObject js = (JSONObject) jsa.get(0);
					if (verboseLog)
						Log.i(logTag, "---js-->" + js);

					// 5: 回填用户资料
					Message msg = new Message();
					msg.what = 5;
					msg.obj = js;
					handler.sendMessage(msg);
					JSONArray jsonA = js.getJSONArray("data");
					if (verboseLog)
						Log.i(logTag, "---jsonA-->" + jsonA);
					for (int i = 0; i < jsonA.length(); i++) {
						JSONObject j = jsonA.getJSONObject(i);
						if (verboseLog)
							Log.i(logTag, "----j-->" + j);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Created without a Looper argument, so it uses the looper of the thread that builds the
	 * activity; messages 3 and 5 are handled later, in queue order.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Message 3 carries no obj, so j2 is null in that case and is used only for message 5.
			JSONObject j2 = (JSONObject) msg.obj;
			switch (msg.what) {

			case 3:
				// 添加自定义标签
				final TextView dyView = new TextView(TouGuApplyActivity.this);
				dyView.setTextColor(getResources().getColor(
						R.color.sure_gray_sex));
				dyView.setText(customface);

				dyView.setBackgroundResource(R.drawable.shape_write_sollid_gray_stock);
				dyView.setGravity(Gravity.CENTER);
				dyView.setTextSize(13);

				dyView.setSingleLine(true);
				// Long tag text is cut at the start, so its end stays visible.
				dyView.setEllipsize(TextUtils.TruncateAt.START);
				// Each tag is 101×44 dp, with a 20 px right margin set just below.
				LinearLayout.LayoutParams t2lp = new LinearLayout.LayoutParams(DisplayUtil.dip2px(
						TouGuApplyActivity.this, 101),
						DisplayUtil.dip2px(TouGuApplyActivity.this, 44));

				t2lp.setMargins(0, 0, 20, 0);

				dyView.setLayoutParams(t2lp);
				dyView.setText(customface);
				// Uses the same count ranges as the confirm handler, so the tag lands in the row
				// that was just revealed.
				if (allSelectNum <= 3) {
					add_one.addView(dyView);
				} else if (3 < allSelectNum && allSelectNum <= 6) {
					add_two.addView(dyView);
				} else if (6 < allSelectNum && allSelectNum <= 9) {
					add_three.addView(dyView);
				}

				// Custom tags toggle in dataSet by text, in the same way as the eight fixed tags.
				dyView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// 标签的实现是根据判断标签是否被选中来确定标签选中是的颜色
						if (dataSet.contains(dyView.getText().toString())) {
							dataSet.remove(dyView.getText().toString());
							dyView.setTextColor(getResources().getColor(
									R.color.sure_gray_sex));
							dyView.setBackgroundResource(R.drawable.shape_write_sollid_gray_stock);

							for (int i = 0; i < dataSet.size(); i++) {
								android.util.Log.w("11111111111=", "" + dataSet.get(i));
							}
						}
						else {
							dataSet.add(dyView.getText().toString());
							dyView.setTextColor(getResources().getColor(
									R.color.sure_red));
							dyView.setBackgroundResource(R.drawable.shape_write_solid_red_stock);
							for (int i = 0; i < dataSet.size(); i++) {
								android.util.Log.w("11111111111=", "" + dataSet.get(i));
							}
						}
					}
				});

				break;
			case 5:
				// 回填用户资料
				setBackData(j2);

				break;
			default:
			}
		}
	};

	/**
	 * Only stores the values; the form fields are filled when a step tab is tapped. It reads each
	 * key from the profile object passed in message 5.
	 */
	private void setBackData(JSONObject js) {
		apply_state = StringHelper.parseJson(js, "apply_state");
		Log.i(logTag, "----apply_state-->" + apply_state);
		realName = StringHelper.parseJson(js, "real_name");
		IdCard = StringHelper.parseJson(js, "id_card");
		mobile = StringHelper.parseJson(js, "mobile");
		email = StringHelper.parseJson(js, "email");
		sex = StringHelper.parseJson(js, "sex");
		provincial_name = StringHelper.parseJson(js, "provincial_name");
		city_name = StringHelper.parseJson(js, "city_name");
		Certificate_no = StringHelper.parseJson(js, "certificate_no");
		this.email = StringHelper.parseJson(js, "email");
		this.sex = StringHelper.parseJson(js, "sex");
		// The qualification label is fixed, since the qualification dialog offers only one kind.
		this.qualificationName = "证券执业资格证";
		// certificate_id "1" selects the analyst label, and any other value selects the second
		// post.
		if (StringHelper.parseJson(js, "certificate_id").equals("1")) {
			this.positionName = "证券投资咨询（分析师）";
		} else {
			this.positionName = "证券投资咨询（投资顾问）";
		}
		String work_age = StringHelper.parseJson(js, "work_age"); // 从业年限
		// work_age "1" to "4" maps to a range label; any other value leaves the previous label.
		if (work_age.equals("1")) {
			this.work_age_name = "三年以下";
		} else if (work_age.equals("2")) {
			this.work_age_name = "3-5年";
		} else if (work_age.equals("3")) {
			this.work_age_name = "5-10年";
		} else if (work_age.equals("4")) {
			this.work_age_name = "10年以上";
		}
	}

	@Override
	protected void initViews() {

	}

	// 根据申请状态跳到对应的步骤
	private void updateStepView() {
		// Runs in onCreate with the Intent's apply_state, before any profile reply. "3" shows step
		// two, "4" shows step three, and anything else leaves step one. Unlike the tab handlers,
		// it does not recolour the tab text.
		if ("3".equals(apply_state)) {
			stepIndex = 1;
			this.levelTwoTab.setSelected(true);
			this.levelOneTab.setSelected(false);
			this.levelThreeTab.setSelected(false);
			this.levelOneLayout.setVisibility(View.GONE);
			this.levelTwoLayout.setVisibility(View.VISIBLE);
			this.levelThreeLayout.setVisibility(View.GONE);
		}else if ("4".equals(apply_state)) {
			stepIndex = 2;
			this.levelTwoTab.setSelected(false);
			this.levelOneTab.setSelected(false);
			this.levelThreeTab.setSelected(true);
			this.levelOneLayout.setVisibility(View.GONE);
			this.levelTwoLayout.setVisibility(View.GONE);
			this.levelThreeLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: initData registers the reply callback before queryCity and
		// trueUserInfo send requests, and findViews binds the views that setListeners,
		// bindTitleBar and updateStepView use.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tougu_apply_top);
		apply_state = getIntent().getStringExtra("apply");
		initData();
		findViews();
		setListeners();
		bindTitleBar();
		queryCity();
		updateStepView();
		trueUserInfo();
	}

	private void bindTitleBar() {
		back_button = (ImageView) findViewById(R.id.iv_left);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the activity that owns the back view, hiding the keyboard first and then
				// playing the exit animation.
				if (v.getContext() instanceof Activity) {
					Activity activity = (Activity) v.getContext();
					ImeHeper.hideIme(activity, v);
					activity.finish();
					activity.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_right_out);
				}
			}
		});
		title = (TextView) findViewById(R.id.norbenor_header_title);
		title.setText("申请投顾认证");
		submit_button = (TextView) findViewById(R.id.tv_right);
		submit_button.setText("下一步");
		submit_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// One button serves all steps, so its action depends on stepIndex at the moment it
				// is tapped.
				switch (stepIndex) {
				case 0:
					submitStepOne();
					break;

				case 1:
					submitStepTwo();
					break;

				case 2:
					submitSkills();
					break;

				default:
					break;
				}

			}

		});
	}

	private void submitSkills() {
		// Referee fields are read too but are not required by commitData.
		companyValue = companyInput.getText().toString().trim();
		departmentValue = departmentInput.getText().toString().trim();
		refereeValue = refereeInput.getText().toString().trim();
		refereeTelValue = refereeTelInput.getText().toString().trim();
		commitData();
	}

	private void submitStepTwo() {
		qualificationValue = qualificationView.getText().toString().trim();
		jobValue = jobView.getText().toString().trim();
		certificateNoValue = proveCardNumInput.getText().toString().trim();
		provinceName = provinceView.getText().toString().trim(); // 省份选项
		cityName = cityView.getText().toString().trim(); // 市
		// All five displayed values must be non-empty, e.g. a chosen province with no city yet is
		// rejected.
		if (qualificationValue.equals("") || jobValue.equals("")
				|| certificateNoValue.equals("") || provinceName.equals("")
				|| cityName.equals("")) {
			CustomToast.toast(this,R.string.write_two);
			return;
		}

		// The view moves to step three before the request is sent, so the screen advances whatever
		// the reply is.
		stepIndex = 2;
		resetLevelTabs();
		levelThreeTab
				.setTextColor(getResources().getColor(R.color.sure_red));
		levelOneLayout.setVisibility(View.GONE);
		levelTwoLayout.setVisibility(View.GONE);
		levelThreeLayout.setVisibility(View.VISIBLE);

		HashMap map = new HashMap();
		

		Log.i(logTag, jobCode + certificateNoValue + workAgeCode + provinceId
				+ cityId);
		// Sends codes and ids rather than the labels shown. apply_state "4" is the state that
		// later lets the step-three tab open.
		map.put("apply_state", "4");
		map.put("certificate", "1"); // 证券执业资格
		map.put("station", jobCode); // 岗位
		map.put("certificate_no", certificateNoValue);
		map.put("work_age", workAgeCode); // 从业年限id
		map.put("provincial", "" + provinceId);
		map.put("city", cityId);
		map.put("from_type", "3");
		requestData(500009, map);
	}

	// 提交第三步的数据
	private void commitData() {
		// Company and department are required; referee name and phone may be empty.
		if (!companyValue.equals("") && !departmentValue.equals("")) {
			// Between one and five selected tags are accepted; 0 or 6 and more get a toast.
			if (dataSet.size() > 5) {
				CustomToast.toast(this,R.string.write_five_good_at); 
				return;
			} else if (dataSet.size() == 0) {
				CustomToast.toast(this,R.string.write_good_at); 
				return;
			}

			// Cleared first so that a repeated tap does not append to the previous join.
			skillsBuilder.setLength(0);

			// 遍历集合
			for (int i = 0; i < dataSet.size(); i++) {
				// Joins with commas and no trailing separator, e.g. ["A","B","C"] becomes "A,B,C".
				if (i == 0) {
					skillsBuilder.append(dataSet.get(i));
				} else {
					skillsBuilder.append("," + dataSet.get(i));
				}
			}
			android.util.Log.w("11111111111=", "" + skillsBuilder);

			// Set before the request so that its 500009 reply opens the result screen.
			submitPending = true;
			HashMap map = new HashMap();

		
			map.put("apply_state", "0");
			map.put("company", companyValue);
			map.put("department", departmentValue);
			map.put("referee", refereeValue);
			map.put("referee_phone", refereeTelValue);
			map.put("skills", "" + skillsBuilder);
			map.put("from_type", "3");
			requestData(500009, map);

		} else {
			CustomToast.toast(this,R.string.write_three);
			return;
		}

	}

	private void submitStepOne() { // 提交第一步的数据
		inputName = trueNameInput.getText().toString().trim();
		inputCardNum = cardNumInput.getText().toString().trim();
		inputTel = telInput.getText().toString().trim();
		inputMail = mailInput.getText().toString().trim();
		Log.w("apply_data", " name=" + inputName + " card_num=" + inputCardNum
				+ " tel=" + inputTel + " mail=" + inputMail + " sex="
				+ sexCode);
		// Checks run in order: empty fields, then mobile format, then ID card format, then length,
		// and only the first failure is reported.
		if (inputName.equals("") || inputCardNum.equals("")
				|| inputTel.equals("") || inputMail.equals("")) {
			CustomToast.toast(this,R.string.write_one);
			return;
		} else if (!Utility.isMobileNO(inputTel)) {
			CustomToast.toast(this,R.string.true_phone);
			return;
		} else if (!Utility.isCardNO(inputCardNum)) {
			CustomToast.toast(this,R.string.true_card_no);
			return;
		} else if (inputCardNum.length() <= 15) {
			CustomToast.toast(this,R.string.true_card_no);
			return;
		}
		// The view moves to step two before the request is sent.
		stepIndex = 1;
		resetLevelTabs();
		levelTwoTab
				.setTextColor(getResources().getColor(R.color.sure_red));
		levelOneLayout.setVisibility(View.GONE);
		levelTwoLayout.setVisibility(View.VISIBLE);
		levelThreeLayout.setVisibility(View.GONE);
		HashMap<String, String> map = new HashMap<>();
		// apply_state "3" is the state that later lets the step-two tab open.
		map.put("apply_state", "3");
		map.put("real_name", inputName);
		map.put("sex", sexCode);
		map.put("id_card", inputCardNum);
		map.put("mobile", inputTel);
		map.put("email", inputMail);
		map.put("from_type", "3");

		requestData(500009, map);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showSexDialog() {

		final AlertDialog mAlertDialog = new AlertDialog.Builder(this,
				R.style.customDialog).create();
		mAlertDialog.show();
		Window window = mAlertDialog.getWindow();
		window.setContentView(R.layout.apply_sex_choose);

		RelativeLayout rl_man = (RelativeLayout) window
				.findViewById(R.id.rl_man);
		RelativeLayout rl_girl = (RelativeLayout) window
				.findViewById(R.id.rl_girl);
		TextView tv_girl = (TextView) window.findViewById(R.id.girl_choose);
		TextView tv_man = (TextView) window.findViewById(R.id.man_choose);
		// Marks the current choice; with the initial "0", both markers keep the visibility the
		// layout gives them.
		if("1".equals(sexCode)){
			tv_man.setVisibility(View.VISIBLE);
			tv_girl.setVisibility(View.GONE);
		}else if("2".equals(sexCode)){
			tv_girl.setVisibility(View.VISIBLE);
			tv_man.setVisibility(View.GONE);
		}
		rl_man.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets the code sent in step one and the label together, so both stay in step.
				sexCode = "1";
				sexView.setText("男");
				mAlertDialog.cancel();
			}
		});
		rl_girl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				sexCode = "2";
				sexView.setText("女");
				mAlertDialog.cancel();
			}
		});
	}

}
