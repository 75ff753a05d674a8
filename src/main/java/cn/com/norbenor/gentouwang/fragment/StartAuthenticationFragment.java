/*
 * Drives a three-step Android form through which a user applies for adviser certification, sending
 * each step to the server and showing the step that matches the saved application state.
 * onCreateView binds the views, creates the request object and registers the nested callback, then
 * sends requests for the user profile, the province list and a station list; every reply comes
 * back through RequestDataSucceed and is handled by function number. Step one sends identity data.
 * Step two sends certificate, post, work years, province and city. Step three sends company,
 * department, referee and a comma-joined skill list, then opens the result screen. Predefined and
 * user-added skill tags share one selection counter, which is checked against five at submit time,
 * and profile replies pass through messageHandler to store the values used to refill the forms
 * when the user goes back.
 */
package cn.com.norbenor.gentouwang.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.TouGuRenZhenResultActivity;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投顾认证
 */
public class StartAuthenticationFragment extends NorbeNorBaseFragment implements View.OnClickListener {
	/**
	 * Bundle key read in onCreate. newInstance passes the caller's Bundle as it is, so callers
	 * must put the value under this key.
	 */
	public static final String ARGUMENT = "argument";

	/**
	 * applyState holds the apply_state string from the latest 500010 reply, and showStepByStatus
	 * maps "3" and "4" to a step. userId is read in initData and must be set before loadUserInfo
	 * builds its request.
	 */
	String jsessionId, applyState, userId;
	/**
	 * Created in initData and set to null in onDestroy. Every request goes through it, and replies
	 * reach certificateCallback under the key returned by getName.
	 */
	protected NetWorkRequestBase mNetWorkRequest;

	private String argument;
	/**
	 * Rows that receive the TextViews built for user-added skills, filled in order as
	 * customGoodCount rises.
	 */
	private LinearLayout goodContainerOne, goodContainerTwo, goodContainerThree;
	/**
	 * Each step change sets all three layouts so that only one step is visible at a time.
	 */
	RelativeLayout stepOneLayout, stepTwoLayout, stepThreeLayout;
	Button oneNextButton, oneBackButton, twoNextButton, twoBackButton, threeSubmitButton, threeBackButton;

	private TextView qualificationText, jobText, workYearsText, goodAtText, skillTextOne, skillTextTwo, skillTextThree, skillTextFour, skillTextFive,
			skillTextSix, skillTextSeven, skillTextEight, provinceText, cityText;

	private EditText trueNameEdit, idCardEdit, mobileEdit, emailEdit, certificateNoEdit, companyEdit, salesEdit, refereeEdit, refereePhoneEdit;
	RadioButton radioMan, radioWoman;
	private RadioGroup sexGroup;
	private CertificateDataCallBackImpl certificateCallback;

	PopupWindow popupWindow;

	private String logTag = getClass().getSimpleName() + "-lxp";
	private boolean logEnabled = true;

	/**
	 * Stays "0" until the radio group reports a change, so a step-one submit made without touching
	 * the group sends "0".
	 */
	private String sexCode = "0";// 选中男生则id为1，女生为2
	/**
	 * Each tag string is either empty or a comma followed by the tag text, so joining them in
	 * three_submit gives a list with a single leading comma. station holds "1" or "2" from
	 * showJobDialog.
	 */
	String station = "", cityId = "", skillOne = "", skillDefault = "", skillTwo = "", skillThree = "", skillFour = "", skillFive = "", skillSix = "",
			skillSeven = "", skillEight = "", allSkills = "";
	/**
	 * True means the matching predefined tag is not selected. Each click flips the flag and moves
	 * selectedGoodCount by one.
	 */
	private boolean skillOneUnselected = true, skillTwoUnselected = true, skillFourUnselected = true, skillThreeUnselected = true,
			skillFiveUnselected = true, skillSixUnselected = true, skillSevenUnselected = true, skillEightUnselected = true;
	/**
	 * provinceFirstLoad lets only the first 407109 reply fill provinceNames. Once cityListLoaded
	 * is true, every later 407109 reply fills cityNames and opens the city dialog.
	 */
	private boolean cityListLoaded = false, provinceFirstLoad = true;
	/**
	 * Item arrays for the province and city dialogs. They start empty, so a dialog opened before
	 * its reply arrives shows no items.
	 */
	private String[] provinceNames = {}, cityNames = {};
	String qualification, job, certificateNo, workAge, selectedProvince, city;
	/**
	 * customGoodCount counts confirmed custom tags and picks their row. provinceIndex is the
	 * one-based position of the chosen province (picking the third item sets it to 3) and is sent
	 * as both provincial_id and provincial.
	 */
	private int customGoodCount, provinceIndex;
	/**
	 * Profile values that messageHandler case 5 fills from the 500010 reply. two_back and
	 * three_back copy them back into the form fields.
	 */
	String realName = "", sex = "", idCard = "", mobile = "", email = "", provincialName = "", cityName = "", certificateType = "", investmentType = "",
			savedCertificateNo = "", workAgeLabel = "";
	/**
	 * Only submitStepThree sets this, so only the 500009 reply to step three opens the result
	 * screen.
	 */
	private boolean finishAfterSubmit = false;
	/**
	 * Trimmed form values that getOneData and getThreeData capture just before validation and
	 * sending.
	 */
	private String realNameValue, idCardValue, mobileValue, emailValue, companyValue, departmentValue, refereeValue, refereePhoneValue;
	String customSkillName = "";
	/**
	 * updateGoodBuffer rebuilds this as the concatenation of goodList, e.g. ",Alpha,Beta". It is
	 * inserted after skillDefault in the skill string.
	 */
	StringBuffer goodBuffer = new StringBuffer("");
	/**
	 * One flag per custom-tag id from 1 to 6. True means that tag is not selected.
	 */
	private boolean goodOneUnselected = true, goodTwoUnselected = true, goodThreeUnselected = true, goodFourUnselected = true, goodFiveUnselected = true,
			goodSixUnselected = true;
	String goodTextOne = "", goodTextTwo = "", goodTextThree = "", goodTextFour = "", goodTextFive = "", goodTextSix = "";
	String filteredSkills = "";
	/**
	 * Raw list of the ",name" strings of selected custom tags, in selection order. remove drops
	 * the first equal entry, so two tags with the same name share entries.
	 */
	ArrayList goodList = new ArrayList();
	/**
	 * selectedGoodCount counts selected tags of both kinds, and three_submit refuses to send while
	 * it is above five. customGoodId becomes the id of the next custom TextView and is the key of
	 * that view's click switch.
	 */
	int selectedGoodCount = 0, customGoodId = 0;
	/**
	 * Maps city name to city id from 407109 replies. It is never cleared, so names from earlier
	 * provinces stay in it, and a repeated name keeps the last id put.
	 */
	private HashMap<String, String> cityIdMap = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are absent when the fragment is created without newInstance, and argument then
		// stays null.
		Bundle args = getArguments();
		if (args != null) {
			argument = args.getString(ARGUMENT);
		}
	}

	public static StartAuthenticationFragment newInstance(Bundle argument) {
		StartAuthenticationFragment authenticateFragment = new StartAuthenticationFragment();
		authenticateFragment.setArguments(argument);
		return authenticateFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order matters: initView binds the views and initData creates mNetWorkRequest and
		// reads userId. Only after both can the three requests be sent.
		View view = inflater.inflate(R.layout.activity_authentication, container, false);
		initView(view);
		initData();
		loadUserInfo();
		queryCity();
		loadStationList();
		return view;
	}

	/**
	 * The simple class name serves as both the request tag and the callback key, so registering
	 * and removing the callback use the same string.
	 */
	@Override
	protected String getName() {
		return this.getClass().getSimpleName();
	}

	@Override
	protected void findViews(View parentView) {}

	@Override
	protected void setListeners() {}

	/**
	 * Binds every view and sends clicks from the step buttons, the selectable text fields and the
	 * predefined tags to onClick. The email field gets an email input type here.
	 */
	protected void initView(View mContentView) {
		goodContainerOne = (LinearLayout) mContentView.findViewById(R.id.add_textview);
		goodContainerTwo = (LinearLayout) mContentView.findViewById(R.id.add_two_textview);
		goodContainerThree = (LinearLayout) mContentView.findViewById(R.id.add_three_textview);

		oneBackButton = (Button) mContentView.findViewById(R.id.one_back);
		oneBackButton.setOnClickListener(this);
		oneNextButton = (Button) mContentView.findViewById(R.id.one_next);
		oneNextButton.setOnClickListener(this);
		twoBackButton = (Button) mContentView.findViewById(R.id.two_back);
		twoBackButton.setOnClickListener(this);
		twoNextButton = (Button) mContentView.findViewById(R.id.two_next);
		twoNextButton.setOnClickListener(this);
		threeBackButton = (Button) mContentView.findViewById(R.id.three_back);
		threeBackButton.setOnClickListener(this);
		threeSubmitButton = (Button) mContentView.findViewById(R.id.three_submit);
		threeSubmitButton.setOnClickListener(this);
		stepOneLayout = (RelativeLayout) mContentView.findViewById(R.id.one);
		stepTwoLayout = (RelativeLayout) mContentView.findViewById(R.id.two);
		stepThreeLayout = (RelativeLayout) mContentView.findViewById(R.id.three);

		qualificationText = (TextView) mContentView.findViewById(R.id.qualification_prove);
		qualificationText.setOnClickListener(this);
		workYearsText = (TextView) mContentView.findViewById(R.id.true_num_year);
		workYearsText.setOnClickListener(this);
		goodAtText = (TextView) mContentView.findViewById(R.id.diy_good_at);
		goodAtText.setOnClickListener(this);
		jobText = (TextView) mContentView.findViewById(R.id.tv_job);
		jobText.setOnClickListener(this);
		skillTextOne = (TextView) mContentView.findViewById(R.id.mTvOne);
		skillTextOne.setOnClickListener(this);
		skillTextTwo = (TextView) mContentView.findViewById(R.id.mTvTwo);
		skillTextTwo.setOnClickListener(this);
		skillTextThree = (TextView) mContentView.findViewById(R.id.mTvThree);
		skillTextThree.setOnClickListener(this);
		skillTextFour = (TextView) mContentView.findViewById(R.id.mTvFour);
		skillTextFour.setOnClickListener(this);
		skillTextFive = (TextView) mContentView.findViewById(R.id.mTvFive);
		skillTextFive.setOnClickListener(this);
		skillTextSix = (TextView) mContentView.findViewById(R.id.mTvSix);
		skillTextSix.setOnClickListener(this);
		skillTextSeven = (TextView) mContentView.findViewById(R.id.mTvSeven);
		skillTextSeven.setOnClickListener(this);
		skillTextEight = (TextView) mContentView.findViewById(R.id.mTvEight);
		skillTextEight.setOnClickListener(this);
		provinceText = (TextView) mContentView.findViewById(R.id.true_province);
		provinceText.setOnClickListener(this);
		cityText = (TextView) mContentView.findViewById(R.id.me_item_city);
		cityText.setOnClickListener(this);

		trueNameEdit = (EditText) mContentView.findViewById(R.id.true_name);
		idCardEdit = (EditText) mContentView.findViewById(R.id.me_card_num);
		mobileEdit = (EditText) mContentView.findViewById(R.id.true_tel);
		emailEdit = (EditText) mContentView.findViewById(R.id.true_mail);
		emailEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		sexGroup = (RadioGroup) mContentView.findViewById(R.id.radiogroup_sex);
		radioMan = (RadioButton) mContentView.findViewById(R.id.radioman);
		radioWoman = (RadioButton) mContentView.findViewById(R.id.radiowoman);
		sexGroup.setOnClickListener(this);
		// This listener is the only place sexCode changes, and the setChecked calls in two_back
		// also reach it.
		sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 在这里，group即为RadioGroup这组Radio按钮的集合，checkedId就是选中按钮的ID值。

				if (checkedId == R.id.radioman) {
					sexCode = "1";
				} else {
					sexCode = "2";
				}
			}
		});
		certificateNoEdit = (EditText) mContentView.findViewById(R.id.prove_card_num);
		companyEdit = (EditText) mContentView.findViewById(R.id.ed_company);
		salesEdit = (EditText) mContentView.findViewById(R.id.ed_sales);
		refereeEdit = (EditText) mContentView.findViewById(R.id.ed_referre);
		refereePhoneEdit = (EditText) mContentView.findViewById(R.id.ed_referre_tel);

	}

	@Override
	protected void initData() {
		// The callback must be registered before any request is sent, so that replies to the
		// requests sent from onCreateView are delivered.
		mNetWorkRequest = new NetWorkRequestBase(getName());
		certificateCallback = new CertificateDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(getName(), certificateCallback);

		// jsessionId comes from the stored user bundle. userId comes from the user object and is
		// the value loadUserInfo sends.
		jsessionId = UserInfo.getUserBundleInstance().getString("me_jsessionid");
		userId = UserInfo.getUserInstance().getUser_id();
	}

	@Override
	public void onRefresh() {}

	/**
	 * 根据申请状态显示对应步骤的布局
	 */
	private void showStepByStatus() {
		// Runs after each 500010 reply. "3" shows step two and "4" shows step three. Any other
		// value, including null before the first reply, leaves the layouts as they are.
		if ("3".equals(applyState)) {
			stepOneLayout.setVisibility(View.GONE);
			stepTwoLayout.setVisibility(View.VISIBLE);
			stepThreeLayout.setVisibility(View.GONE);
		} else if ("4".equals(applyState)) {
			stepOneLayout.setVisibility(View.GONE);
			stepTwoLayout.setVisibility(View.GONE);
			stepThreeLayout.setVisibility(View.VISIBLE);
		}
	}

	public void queryCity() {
		/* 获取城市信息 */
		HashMap<String, String> params = new HashMap<String, String>();
		// An empty provincial_id asks for the default list. The first reply to 407109 is parsed
		// for province names because provinceFirstLoad is still true.
		params.put("provincial_id", "");
		requestData(407109, params);
	}

	public void queryProvinceCity() {
		/* 获取某个省下面的城市信息 */
		selectedProvince = provinceText.getText().toString();
		// The reply to this request goes to the cityListLoaded branch of the callback, which fills
		// cityNames and opens the city dialog. provinceIndex comes from the last pick in
		// showProvinceDialog.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("provincial_id", provinceIndex + "");
		requestData(407109, params);
	}

	/**
	 * 第一部分的提交数据
	 */
	public void getOneData() {
		// Reads the four step-one fields into the value fields. Both one_next and submitStepOne
		// call it, so their checks see the current text.
		realNameValue = trueNameEdit.getText().toString().trim();
		idCardValue = idCardEdit.getText().toString().trim();
		mobileValue = mobileEdit.getText().toString().trim();
		emailValue = emailEdit.getText().toString().trim();
	}

	/**
	 * 获取认证的时候需要提交的数据
	 */
	private void loadStationList() {
		// The reply to 407110 is parsed for a city array, and the callback then opens the city
		// dialog.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("certificate_id", "1");
		params.put("station_id", "");
		requestData(407110, params);
	}

	/**
	 * 获取完整的用户信息
	 */
	private void loadUserInfo() {
		// userId must already be set by initData. This request runs at start and again after every
		// 500009 reply, so the stored profile and apply_state follow the server.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		requestData(500010, params);
	}

	/**
	 * 默认第一步要提交的数据
	 */
	private void submitStepOne() {
		// Checks run in this order: any empty field, then the mobile format, then the id card
		// format, then the id card length. Only an id card longer than 15 characters passes, so an
		// 18-character number moves on while a 15-character one gets the same toast as a bad
		// format.
		getOneData();
		if (realNameValue.equals("") || idCardValue.equals("") || mobileValue.equals("") || emailValue.equals("")) {
			CustomToast.toast(getActivity(), R.string.write_one);
		} else {
			if (!Utility.isMobileNO(mobileValue)) {
				CustomToast.toast(getActivity(), R.string.true_phone);
			} else if (!Utility.isCardNO(idCardValue)) {
				android.util.Log.i("TAG", "-------card_num=--" + idCardValue);
				CustomToast.toast(getActivity(), R.string.true_card_no);
			} else {
				if (idCardValue.length() <= 15) {
					android.util.Log.i("TAG", "-------card_num=--" + idCardValue);
					CustomToast.toast(getActivity(), R.string.true_card_no);
				} else {
					// Step two is shown before the request is sent, so the screen change does not
					// wait for the server reply.
					stepOneLayout.setVisibility(View.GONE);
					stepTwoLayout.setVisibility(View.VISIBLE);
					stepThreeLayout.setVisibility(View.GONE);

					HashMap<String, String> params = new HashMap<String, String>();
					// apply_state "3" is the value that showStepByStatus maps to step two when the
					// profile is reloaded.
					params.put("apply_state", "3");
					params.put("real_name", realNameValue);
					// sexCode is "1" or "2" after any radio change, otherwise the initial "0".
					params.put("sex", sexCode);
					params.put("id_card", idCardValue);
					params.put("mobile", mobileValue);
					params.put("email", emailValue);
					params.put("from_type", "3");
					requestData(500009, params);
				}
			}
		}
	}

	/**
	 * 第二部分的获取提交数据
	 */
	public void getTwoData() {
		// Reads the step-two labels and the certificate number. workAge, station and cityId are
		// not read here; the dialogs set them.
		qualification = qualificationText.getText().toString().trim(); // 资质证书没有id，直接默认是1
		job = jobText.getText().toString().trim();
		certificateNo = certificateNoEdit.getText().toString().trim();
		selectedProvince = provinceText.getText().toString().trim();
		city = cityText.getText().toString().trim();
	}

	/**
	 * 提交第二步的数据
	 */
	private void submitStepTwo() {

		// Repeats the check made in two_next. workAge is tested on its own because only
		// showYearsDialog sets it, not a text field.
		getTwoData();
		if (qualification.equals("") || job.equals("") || certificateNo.equals("") || selectedProvince.equals("") || city.equals("")
				|| TextUtils.isEmpty(workAge)) {
			CustomToast.toast(getActivity(), R.string.write_two);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			Log.i(logTag, station + certificateNo + workAge + provinceIndex + cityId);
			// apply_state "4" is the value that showStepByStatus maps to step three. provincial is
			// the one-based list position from showProvinceDialog, and city is the id found in
			// cityIdMap for the picked name.
			params.put("apply_state", "4");
			params.put("certificate", "1");
			params.put("station", station);
			params.put("certificate_no", certificateNo);
			params.put("work_age", workAge);
			params.put("provincial", provinceIndex + "");
			params.put("city", cityId);
			params.put("from_type", "3");
			requestData(500009, params);
		}
	}

	/**
	 * Reads the step-three text fields. Referee and referee phone may be empty, because
	 * three_submit checks only company and department.
	 */
	public void getThreeData() {
		companyValue = companyEdit.getText().toString().trim();
		departmentValue = salesEdit.getText().toString().trim();
		refereeValue = refereeEdit.getText().toString().trim();
		refereePhoneValue = refereePhoneEdit.getText().toString().trim();
	}

	/**
	 * 提交第三步的数据
	 */
	private void submitStepThree() {
		// Must be set before requestData, because the 500009 reply reads it to decide whether to
		// open the result screen.
		finishAfterSubmit = true;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("apply_state", "0");
		params.put("company", companyValue);
		params.put("department", departmentValue);
		params.put("referee", refereeValue);
		params.put("referee_phone", refereePhoneValue);
		// three_submit sets filteredSkills just before this call, with the leading comma already
		// removed.
		params.put("skills", filteredSkills);
		params.put("from_type", "3");
		requestData(500009, params);
	}

	/**
	 * Adds or removes one ",name" entry and rebuilds goodBuffer from scratch. Selecting ",A" and
	 * then ",B" gives ",A,B"; deselecting ",A" afterwards gives ",B".
	 */
	private void updateGoodBuffer(String item, boolean selected) {
		if (selected) {
			goodList.add(item);
		} else {
			goodList.remove(item);
		}
		goodBuffer.setLength(0);
		for (Object good : goodList) {
			goodBuffer.append(good);
		}
	}

	private void openResultActivity() {
		// Starts the result screen and finishes the host activity, so getActivity must be non-null
		// when the 500009 reply arrives.
		Intent intent = new Intent(getActivity(), TouGuRenZhenResultActivity.class);
		startActivity(intent);
		getActivity().finish();
	}

	/**
	 * 请求网络数据
	 */
	public void requestData(int funNo, HashMap<String, String> params) {
		// Every request passes through here. mNetWorkRequest exists only from initData until
		// onDestroy, so calls must fall in that span.
		mNetWorkRequest.request(funNo, params);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Removing the callback by name stops replies from reaching this fragment once it is
		// destroyed. requestData must not be called after this point.
		if (mNetWorkRequest != null) {
			mNetWorkRequest.removeDataCallBack(getName());
			mNetWorkRequest = null;
		}
	}

	/**
	 * Dispatches on the view id: step navigation, the dialog openers, the custom-tag popup and the
	 * eight predefined tag toggles.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.one_back:
			// one_back opens the result screen but, unlike openResultActivity, does not finish the
			// host activity.
			Intent intent = new Intent(getActivity(), TouGuRenZhenResultActivity.class);
			startActivity(intent);

			break;
		case R.id.one_next:
			// submitStepOne repeats this empty-field check and then applies the format checks.
			getOneData();
			if (realNameValue.equals("") || idCardValue.equals("") || mobileValue.equals("") || emailValue.equals("")) {
				CustomToast.toast(getActivity(), R.string.write_one);
			} else {
				submitStepOne();
			}
			break;
		case R.id.two_back:
			// Going back shows step one and refills it from the profile fields last stored by
			// messageHandler case 5, which replaces what the user typed.
			stepOneLayout.setVisibility(View.VISIBLE);
			stepTwoLayout.setVisibility(View.GONE);
			stepThreeLayout.setVisibility(View.GONE);
			trueNameEdit.setText(realName);
			idCardEdit.setText(idCard);
			mobileEdit.setText(mobile);
			emailEdit.setText(email);
			// Only "0" or "1" checks the male button and any other value checks female. Either setChecked
			// call fires the group listener, which rewrites sexCode.
			if (sex.equals("0") || sex.equals("1")) {
				radioMan.setChecked(true);
			} else {
				radioWoman.setChecked(true);
			}

			break;
		case R.id.two_next:
			// Step three is shown here, and then submitStepTwo runs the same check again and sends
			// the request.
			getTwoData();
			if (qualification.equals("") || job.equals("") || certificateNo.equals("") || selectedProvince.equals("") || city.equals("")
					|| TextUtils.isEmpty(workAge)) {
				CustomToast.toast(getActivity(), R.string.write_two);
			} else {
				stepOneLayout.setVisibility(View.GONE);
				stepTwoLayout.setVisibility(View.GONE);
				stepThreeLayout.setVisibility(View.VISIBLE);

				submitStepTwo();
			}
			break;
		case R.id.three_back:// 第三步的返回按钮，回到第二步
			// Refills step two from the stored profile. Only the visible labels are restored;
			// workAge, station and cityId keep their current values.
			stepOneLayout.setVisibility(View.GONE);
			stepTwoLayout.setVisibility(View.VISIBLE);
			stepThreeLayout.setVisibility(View.GONE);

			provinceText.setText(provincialName);
			cityText.setText(cityName);
			qualificationText.setText(certificateType);
			jobText.setText(investmentType);
			certificateNoEdit.setText(savedCertificateNo);
			workYearsText.setText(workAgeLabel);
			break;
		case R.id.three_submit:// 提交第三步
			getThreeData();
			if (companyValue.equals("") || departmentValue.equals("")) {
				CustomToast.toast(getActivity(), R.string.write_three);
			} else {
				// Every non-empty piece starts with a comma, so the joined string starts with one.
				// For example, skillDefault ",A", goodBuffer ",C" and skillThree ",B" give
				// ",A,C,B".
				allSkills = skillDefault + goodBuffer + skillTwo + skillThree + skillFour + skillFive + skillSix + skillSeven + skillEight; // 所有技能标签
				if (allSkills.equals("")) {
					CustomToast.toast(getActivity(), R.string.write_good_at);
				} else if (selectedGoodCount > 5) {
					CustomToast.toast(getActivity(), R.string.write_five_good_at);
				} else {
					// allSkills is non-empty here and starts with a comma, so dropping the first
					// character turns ",A,C,B" into "A,C,B".
					filteredSkills = allSkills.substring(1, allSkills.length());// 去掉第一个逗号
					submitStepThree();
				}
				Log.i(logTag, "______skills---------->" + allSkills);
				Log.i(logTag, "filterSkills---------->" + filteredSkills);
			}

			break;
		case R.id.qualification_prove:// 选择资质证书
			showQualificationDialog();
			break;
		case R.id.tv_job:
			showJobDialog();
			break;
		case R.id.true_num_year:
			showYearsDialog();
			break;
		case R.id.true_province:
			showProvinceDialog();
			break;
		case R.id.me_item_city:
			loadCitiesOfProvince();
			break;
		case R.id.diy_good_at:
			Log.e("", "--------------setGoodId=--" + customGoodId);
			// customGoodId counts confirmed custom tags. Once it reaches 5 the popup is refused,
			// so at most five custom tags can exist.
			if (customGoodId > 4) {
				CustomToast.toast(getActivity(), "最多只能自定义五个");
			} else {
				showCustomGoodPopup(goodAtText);
			}
			break;
		case R.id.mTvOne:
			// Selecting turns the tag red, gives it the selected background and stores ",text" in
			// skillDefault. Deselecting restores black and clears the string. Either way the count
			// moves by one.
			if (skillOneUnselected) {
				selectedGoodCount = selectedGoodCount + 1;
				skillTextOne.setSelected(true);
				skillTextOne.setTextColor(getActivity().getResources().getColor(R.color.sure_red));
				skillTextOne.setBackgroundResource(R.drawable.diy_btn_back);

				skillDefault = "," + skillTextOne.getText().toString().trim();
				skillOneUnselected = false;
			} else {
				skillTextOne.setSelected(false);
				skillTextOne.setTextColor(getActivity().getResources().getColor(R.color.sure_black));
				skillTextOne.setBackgroundResource(R.drawable.diy_cir_line);
				skillDefault = "";
				selectedGoodCount = selectedGoodCount - 1;
				skillOneUnselected = true;
			}
			// Going above five selected tags shows a toast but keeps the selection; three_submit
			// blocks sending in that state.
			if (selectedGoodCount > 5) {
				CustomToast.toast(getActivity(), R.string.write_five_good_at);
			}
			android.util.Log.i("", "---------choose_good_num--" + selectedGoodCount);
			break;
		case R.id.mTvTwo:

			// Tags two to eight repeat the first tag's toggle, each with its own flag and string
			// field.
			if (skillTwoUnselected) {
				skillTextTwo.setSelected(true);
				skillTwo = "," + skillTextTwo.getText().toString().trim();
				skillTextTwo.setTextColor(getActivity().getResources().getColor(R.color.sure_red));
				skillTextTwo.setBackgroundResource(R.drawable.diy_btn_back);
				skillTwoUnselected = false;
				selectedGoodCount = selectedGoodCount + 1;
			} else {
				skillTextTwo.setSelected(false);
				skillTextTwo.setTextColor(getActivity().getResources().getColor(R.color.sure_black));
				skillTextTwo.setBackgroundResource(R.drawable.diy_cir_line);
				skillTwo = "";
				skillTwoUnselected = true;
				selectedGoodCount = selectedGoodCount - 1;
			}
			if (selectedGoodCount > 5) {
				CustomToast.toast(getActivity(), R.string.write_five_good_at);
			}
			Log.i("", "_________________>>choose_good_num>>>>>>>" + selectedGoodCount);
			break;
		case R.id.mTvThree:
			if (skillThreeUnselected) {
				skillTextThree.setSelected(true);
				skillThree = "," + skillTextThree.getText().toString().trim();
				skillTextThree.setTextColor(getActivity().getResources().getColor(R.color.sure_red));
				skillTextThree.setBackgroundResource(R.drawable.diy_btn_back);
				skillThreeUnselected = false;
				selectedGoodCount = selectedGoodCount + 1;
			} else {
				skillTextThree.setSelected(false);
				skillTextThree.setTextColor(getActivity().getResources().getColor(R.color.sure_black));
				skillTextThree.setBackgroundResource(R.drawable.diy_cir_line);
				skillThree = "";
				skillThreeUnselected = true;
				selectedGoodCount = selectedGoodCount - 1;
			}
			if (selectedGoodCount > 5) {
				CustomToast.toast(getActivity(), R.string.write_five_good_at);
			}
			Log.i("", "_________________>>choose_good_num>>>>>>>" + selectedGoodCount);
			break;
		case R.id.mTvFour:
			if (skillFourUnselected) {
				skillTextFour.setSelected(true);
				skillFour = "," + skillTextFour.getText().toString().trim();
				skillTextFour.setTextColor(getActivity().getResources().getColor(R.color.sure_red));
				skillTextFour.setBackgroundResource(R.drawable.diy_btn_back);
				skillFourUnselected = false;
				selectedGoodCount = selectedGoodCount + 1;
			} else {
				skillTextFour.setSelected(false);
				skillTextFour.setTextColor(getActivity().getResources().getColor(R.color.sure_black));
				skillTextFour.setBackgroundResource(R.drawable.diy_cir_line);
				skillFour = "";
				skillFourUnselected = true;
				selectedGoodCount = selectedGoodCount - 1;
			}
			if (selectedGoodCount > 5) {
				CustomToast.toast(getActivity(), R.string.write_five_good_at);
			}
			Log.i("", "_________________>>choose_good_num>>>>>>>" + selectedGoodCount);
			break;
		case R.id.mTvFive:
			if (skillFiveUnselected) {
				skillTextFive.setSelected(true);
				skillFive = "," + skillTextFive.getText().toString().trim();
				skillTextFive.setTextColor(getActivity().getResources().getColor(R.color.sure_red));
				skillTextFive.setBackgroundResource(R.drawable.diy_btn_back);
				skillFiveUnselected = false;
				selectedGoodCount = selectedGoodCount + 1;
			} else {
				skillTextFive.setSelected(false);
				skillTextFive.setTextColor(getActivity().getResources().getColor(R.color.sure_black));
				skillTextFive.setBackgroundResource(R.drawable.diy_cir_line);
				skillFive = "";
				skillFiveUnselected = true;
				selectedGoodCount = selectedGoodCount - 1;
			}
			if (selectedGoodCount > 5) {
				CustomToast.toast(getActivity(), R.string.write_five_good_at);
			}
			Log.i("", "_________________>>choose_good_num>>>>>>>" + selectedGoodCount);
			break;
		case R.id.mTvSix:
			if (skillSixUnselected) {
				skillTextSix.setSelected(true);
				skillSix = "," + skillTextSix.getText().toString().trim();
				skillTextSix.setTextColor(getActivity().getResources().getColor(R.color.sure_red));
				skillTextSix.setBackgroundResource(R.drawable.diy_btn_back);
				skillSixUnselected = false;
				selectedGoodCount = selectedGoodCount + 1;
			} else {
				skillTextSix.setSelected(false);
				skillTextSix.setTextColor(getActivity().getResources().getColor(R.color.sure_black));
				skillTextSix.setBackgroundResource(R.drawable.diy_cir_line);
				skillSix = "";
				skillSixUnselected = true;
				selectedGoodCount = selectedGoodCount - 1;
			}
			if (selectedGoodCount > 5) {
				CustomToast.toast(getActivity(), R.string.write_five_good_at);
			}
			Log.i("", "_________________>>choose_good_num>>>>>>>" + selectedGoodCount);
			break;
		case R.id.mTvSeven:
			if (skillSevenUnselected) {
				skillTextSeven.setSelected(true);
				skillSeven = "," + skillTextSeven.getText().toString().trim();
				skillTextSeven.setTextColor(getActivity().getResources().getColor(R.color.sure_red));
				skillTextSeven.setBackgroundResource(R.drawable.diy_btn_back);
				skillSevenUnselected = false;
				selectedGoodCount = selectedGoodCount + 1;
			} else {
				skillTextSeven.setSelected(false);
				skillSeven = "";
				skillTextSeven.setTextColor(getActivity().getResources().getColor(R.color.sure_black));
				skillTextSeven.setBackgroundResource(R.drawable.diy_cir_line);
				skillSevenUnselected = true;
				selectedGoodCount = selectedGoodCount - 1;
			}
			if (selectedGoodCount > 5) {
				CustomToast.toast(getActivity(), R.string.write_five_good_at);
			}
			Log.i("", "_________________>>choose_good_num>>>>>>>" + selectedGoodCount);
			break;
		case R.id.mTvEight:
			if (skillEightUnselected) {
				skillTextEight.setSelected(true);
				skillEight = "," + skillTextEight.getText().toString().trim();
				skillTextEight.setTextColor(getActivity().getResources().getColor(R.color.sure_red));
				skillTextEight.setBackgroundResource(R.drawable.diy_btn_back);
				skillEightUnselected = false;
				selectedGoodCount = selectedGoodCount + 1;
			} else {
				skillTextEight.setSelected(false);
				skillEight = "";
				skillTextEight.setTextColor(getActivity().getResources().getColor(R.color.sure_black));
				skillTextEight.setBackgroundResource(R.drawable.diy_cir_line);
				skillEightUnselected = true;
				selectedGoodCount = selectedGoodCount - 1;
			}
			if (selectedGoodCount > 5) {
				CustomToast.toast(getActivity(), R.string.write_five_good_at);
			}
			Log.i("", "_________________>>choose_good_num>>>>>>>" + selectedGoodCount);
			break;
		default:
			break;
		}

	}

	/**
	 * 显示工作年限标签
	 */
	private void showYearsDialog() {
		// The dialog is shown first, and its window content is then replaced with the shared
		// alertdialog layout in which the rows are looked up. Rows two to four are made visible
		// for the four choices.
		AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.customDialog).create();
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.alertdialog);

		LinearLayout ll_content2 = (LinearLayout) window.findViewById(R.id.ll_content2);
		ll_content2.setVisibility(View.VISIBLE);

		LinearLayout ll_content3 = (LinearLayout) window.findViewById(R.id.ll_content3);
		ll_content3.setVisibility(View.VISIBLE);

		LinearLayout ll_content4 = (LinearLayout) window.findViewById(R.id.ll_content4);
		ll_content4.setVisibility(View.VISIBLE);

		TextView view1 = (TextView) window.findViewById(R.id.tv_content1);
		view1.setText("3年以下");
		view1.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("SdCardPath")
			public void onClick(View v) {
				workYearsText.setText("3年以下");
				// workAge holds the code sent as work_age: 1 for under three years, 2 for 3-5, 3
				// for 5-10 and 4 for over ten. messageHandler case 5 maps the same codes back to
				// labels.
				workAge = "1";
				// Each choice sets both the label and the code before cancelling the dialog, so
				// the two always change together.
				dialog.cancel();
			}
		});
		TextView view2 = (TextView) window.findViewById(R.id.tv_content2);
		view2.setText("3-5年");
		view2.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("SdCardPath")
			public void onClick(View v) {
				workYearsText.setText("3-5年");
				workAge = "2";
				dialog.cancel();
			}
		});

		TextView view3 = (TextView) window.findViewById(R.id.tv_content3);
		view3.setText("5-10年");
		view3.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("SdCardPath")
			public void onClick(View v) {
				workYearsText.setText("5-10年");
				workAge = "3";
				dialog.cancel();
			}
		});
		TextView view4 = (TextView) window.findViewById(R.id.tv_content4);
		view4.setText("10年以上");
		view4.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("SdCardPath")
			public void onClick(View v) {
				workYearsText.setText("10年以上");
				workAge = "4";
				dialog.cancel();
			}
		});
	}

	/**
	 * 显示投顾认证的所在岗位的提示框
	 */
	private void showJobDialog() {
		// Uses the same shared layout with the title row and two rows shown. The choice sets
		// station to "1" or "2", which submitStepTwo sends.
		AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.customDialog).create();
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.alertdialog);

		LinearLayout llTitle = (LinearLayout) window.findViewById(R.id.ll_title);
		llTitle.setVisibility(View.VISIBLE);

		TextView viewTitle = (TextView) window.findViewById(R.id.tv_title);
		viewTitle.setText("请选择您所在岗位");

		TextView view1 = (TextView) window.findViewById(R.id.tv_content1);
		view1.setText("证券投资咨询（分析师）");
		view1.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("SdCardPath")
			public void onClick(View v) {
				jobText.setText("证券投资咨询（分析师）");
				// station "1" goes with this label, and messageHandler case 5 maps certificate_id
				// "1" back to the same label.
				station = "1";
				dialog.cancel();
			}
		});
		LinearLayout llContent2 = (LinearLayout) window.findViewById(R.id.ll_content2);
		llContent2.setVisibility(View.VISIBLE);

		TextView view2 = (TextView) window.findViewById(R.id.tv_content2);
		view2.setText("证券投资咨询（投资顾问）");
		view2.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("SdCardPath")
			public void onClick(View v) {
				jobText.setText("证券投资咨询（投资顾问）");
				station = "2";
				dialog.cancel();
			}
		});
	}

	/**
	 * 选择资质类型证书的提示框
	 */
	private void showQualificationDialog() {
		// Offers one choice, which only sets the label. submitStepTwo sends certificate "1"
		// whatever the label says.
		AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.customDialog).create();
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.alertdialog);

		LinearLayout llTitle = (LinearLayout) window.findViewById(R.id.ll_title);
		llTitle.setVisibility(View.VISIBLE);
		TextView viewTitle = (TextView) window.findViewById(R.id.tv_title);
		viewTitle.setText("选择您的资格证书类型");

		TextView view1 = (TextView) window.findViewById(R.id.tv_content1);
		view1.setText("证券执业资格");
		view1.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("SdCardPath")
			public void onClick(View v) {
				qualificationText.setText("证券执业资格");
				dialog.cancel();
			}
		});
	}

	/**
	 * 加载自定义技能的提示框
	 */
	private void showCustomGoodPopup(View view) {

		// Builds a focusable popup with an input field and two buttons and shows it centred over
		// the given view.
		View popup_view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_window, null);
		popupWindow = new PopupWindow(popup_view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		// 设置弹出窗体可点击
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// 设置点击窗口外边窗口消失
		popupWindow.setOutsideTouchable(true);
		// A background drawable, here transparent, is what lets a PopupWindow react to outside
		// touches and the back key on older Android versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// 设置动画
		popupWindow.setAnimationStyle(R.style.popwindow_top_right_in_style);

		EditText editName = (EditText) popup_view.findViewById(R.id.editnameid);
		Button okButton = (Button) popup_view.findViewById(R.id.surebutid);
		Button cancelButton = (Button) popup_view.findViewById(R.id.cancelbutid);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty name only shows a toast and leaves the popup open.
				String content = editName.getText().toString().trim();
				if (content.equals("")) {

					CustomToast.toast(getActivity(), R.string.please_content);

				} else {
					// Both counters rise together, so after the first confirm customGoodId and
					// customGoodCount are both 1. The handler reads them when it builds the tag,
					// and the id becomes the view id matched by its click switch.
					customGoodId = customGoodId + 1;
					Log.e("", "------------ok--setGoodId=--" + customGoodId);
					customGoodCount = customGoodCount + 1;

					Log.i("", "----------selectNum---" + customGoodCount);

					// Counts 1 to 3 use the first row and 4 to 6 the second. With at most five
					// custom tags, the count stays between 1 and 5.
					if (customGoodCount <= 3) {
						goodContainerOne.setVisibility(View.VISIBLE);
					} else if (3 < customGoodCount && customGoodCount <= 6) {
						goodContainerTwo.setVisibility(View.VISIBLE);
					} else if (6 < customGoodCount && customGoodCount <= 9) {
						goodContainerThree.setVisibility(View.VISIBLE);
					}

					customSkillName = content;
					// messageHandler case 3 builds the tag view and reads customSkillName,
					// customGoodId and customGoodCount at the moment the message is processed.
					Message msg = new Message();
					msg.what = 3;
					messageHandler.sendMessage(msg);
					popupWindow.dismiss();

				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		// 显示window
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Default Handler, bound to the looper of the thread that creates the fragment. Case 3 builds
	 * a custom tag view, and case 5 stores profile values from the 500010 reply.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Case 3 messages carry no object, so obj is null there; only case 5 uses it.
			JSONObject obj = (JSONObject) msg.obj;
			switch (msg.what) {

			case 3:
				// The view gets customGoodId as its id, so the click listener's switch picks that
				// tag's flag. The text is single-line, with the ellipsis at the start.
				final TextView goodView = new TextView(getActivity());
				goodView.setTextColor(getActivity().getResources().getColor(R.color.sure_black));
				goodView.setText(customSkillName);
				goodView.setBackgroundResource(R.drawable.diy_cir_line);
				goodView.setGravity(Gravity.CENTER);
				goodView.setTextSize(16);
				goodView.setId(customGoodId);
				goodView.setSingleLine(true);// 设置textview单行输出
				goodView.setEllipsize(TextUtils.TruncateAt.START);
				// dip2px converts an 80 by 33 dp box to pixels for the current screen. The left
				// margin of 44 is in raw pixels.
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(getActivity(), 80), DisplayUtil.dip2px(
						getActivity(), 33));
				mLayoutParams.setMargins(44, 0, 0, 0);
				goodView.setLayoutParams(mLayoutParams);
				goodView.setText(customSkillName);
				// The row is chosen by the count at handling time, which matches the row the
				// popup's OK handler made visible.
				if (customGoodCount <= 3) {
					goodContainerOne.addView(goodView);
				} else if (3 < customGoodCount && customGoodCount <= 6) {
					goodContainerTwo.addView(goodView);
				} else if (6 < customGoodCount && customGoodCount <= 9) {
					goodContainerThree.addView(goodView);
				}
				// 向添加的view添加点击事件
				goodView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The switch key is the view id taken from customGoodId, 1 to 5 in
						// practice. Cases 1 to 6 each use their own flag and text field.
						switch (v.getId()) {
						case 1:
							// The text is set before the selection test and cleared again when
							// deselecting. Selecting adds the ",name" form to goodBuffer, which is
							// used at submit, and deselecting removes it.
							goodTextOne = "," + goodView.getText().toString().trim();
							if (goodOneUnselected) {// 假设没有被选中
								goodView.setTextColor(getActivity().getResources().getColor(R.color.sure_red));
								goodView.setBackgroundResource(R.drawable.diy_btn_back);// 更改背景色
								goodOneUnselected = false;
								selectedGoodCount = selectedGoodCount + 1;
								Log.i("", "_________________>>>>content>>>>>" + goodTextOne);
							} else {
								goodView.setTextColor(getActivity().getResources().getColor(R.color.sure_black));
								goodView.setBackgroundResource(R.drawable.diy_cir_line);
								goodTextOne = "";
								goodOneUnselected = true;
								selectedGoodCount = selectedGoodCount - 1;
								Log.i("", "_________________>>>>content>>>>>" + goodTextOne);
							}
							// The flag passed is the new selection state, so selecting adds
							// ",name" to goodList and deselecting removes it.
							updateGoodBuffer("," + goodView.getText().toString().trim(), !goodOneUnselected);
							if (selectedGoodCount > 5) {
								CustomToast.toast(getActivity(), R.string.write_five_good_at);
							}
							Log.i("", "_________________>>filtergood>>>>>>>" + goodBuffer);
							Log.i("", "_________________>>choose_good_num>>>>>>>" + selectedGoodCount);
							break;
						// Cases two to six repeat case one, each with its own flag and text field.
						case 2:
							goodTextTwo = "," + goodView.getText().toString().trim();
							if (goodTwoUnselected) {// 假设没有被选中
								goodView.setTextColor(getActivity().getResources().getColor(R.color.sure_red));
								goodView.setBackgroundResource(R.drawable.diy_btn_back);// 更改背景色
								goodTwoUnselected = false;
								selectedGoodCount = selectedGoodCount + 1;
								Log.i("", "_________________>>>>content>>>>>" + goodTextTwo);
							} else {
								goodView.setTextColor(getActivity().getResources().getColor(R.color.sure_black));
								goodView.setBackgroundResource(R.drawable.diy_cir_line);
								goodTextTwo = "";
								goodTwoUnselected = true;
								selectedGoodCount = selectedGoodCount - 1;
								Log.i("", "_________________>>>>content>>>>>" + goodTextTwo);
							}
							updateGoodBuffer("," + goodView.getText().toString().trim(), !goodTwoUnselected);
							if (selectedGoodCount > 5) {
								CustomToast.toast(getActivity(), R.string.write_five_good_at);
							}
							Log.i("", "_________________>>filtergood>>>>>>>" + goodBuffer);
							Log.i("", "_________________>>choose_good_num>>>>>>>" + selectedGoodCount);
							break;
						case 3:
							goodTextThree = "," + goodView.getText().toString().trim();
							if (goodThreeUnselected) {// 假设没有被选中
								goodView.setTextColor(getActivity().getResources().getColor(R.color.sure_red));
								goodView.setBackgroundResource(R.drawable.diy_btn_back);// 更改背景色
								goodThreeUnselected = false;
								selectedGoodCount = selectedGoodCount + 1;
								Log.i("", "_________________>>>>content>>>>>" + goodTextThree);
							} else {
								goodView.setTextColor(getActivity().getResources().getColor(R.color.sure_black));
								goodView.setBackgroundResource(R.drawable.diy_cir_line);
								goodTextThree = "";
								goodThreeUnselected = true;
								selectedGoodCount = selectedGoodCount - 1;
								Log.i("", "_________________>>>>content>>>>>" + goodTextThree);
							}
							updateGoodBuffer("," + goodView.getText().toString().trim(), !goodThreeUnselected);
							if (selectedGoodCount > 5) {
								CustomToast.toast(getActivity(), R.string.write_five_good_at);
							}
							Log.i("", "_________________>>filtergood>>>>>>>" + goodBuffer);
							Log.i("", "_________________>>choose_good_num>>>>>>>" + selectedGoodCount);
							break;
						case 4:
							goodTextFour = "," + goodView.getText().toString().trim();
							if (goodFourUnselected) {// 假设没有被选中
								goodView.setTextColor(getActivity().getResources().getColor(R.color.sure_red));
								goodView.setBackgroundResource(R.drawable.diy_btn_back);// 更改背景色
								goodFourUnselected = false;
								selectedGoodCount = selectedGoodCount + 1;
								Log.i("", "_________________>>>>content>>>>>" + goodTextFour);
							} else {
								goodView.setTextColor(getActivity().getResources().getColor(R.color.sure_black));
								goodView.setBackgroundResource(R.drawable.diy_cir_line);
								goodTextFour = "";
								goodFourUnselected = true;
								selectedGoodCount = selectedGoodCount - 1;
								Log.i("", "_________________>>>>content>>>>>" + goodTextFour);
							}
							updateGoodBuffer("," + goodView.getText().toString().trim(), !goodFourUnselected);
							if (selectedGoodCount > 5) {
								CustomToast.toast(getActivity(), R.string.write_five_good_at);
							}
							Log.i("", "_________________>>filtergood>>>>>>>" + goodBuffer);
							Log.i("", "_________________>>choose_good_num>>>>>>>" + selectedGoodCount);
							break;
						case 5:
							goodTextFive = "," + goodView.getText().toString().trim();
							if (goodFiveUnselected) {// 假设没有被选中
								goodView.setTextColor(getActivity().getResources().getColor(R.color.sure_red));
								goodView.setBackgroundResource(R.drawable.diy_btn_back);// 更改背景色
								goodFiveUnselected = false;
								selectedGoodCount = selectedGoodCount + 1;
								Log.i("", "_________________>>>>content>>>>>" + goodTextFive);
							} else {
								goodView.setTextColor(getActivity().getResources().getColor(R.color.sure_black));
								goodView.setBackgroundResource(R.drawable.diy_cir_line);
								goodTextFive = "";
								goodFiveUnselected = true;
								selectedGoodCount = selectedGoodCount - 1;
								Log.i("", "_________________>>>>content>>>>>" + goodTextFive);
							}
							updateGoodBuffer("," + goodView.getText().toString().trim(), !goodFiveUnselected);
							if (selectedGoodCount > 5) {
								CustomToast.toast(getActivity(), R.string.write_five_good_at);
							}
							Log.i("", "_________________>>filtergood>>>>>>>" + goodBuffer);
							Log.i("", "_________________>>choose_good_num>>>>>>>" + selectedGoodCount);
							break;
						case 6:
							goodTextSix = "," + goodView.getText().toString().trim();
							if (goodSixUnselected) {// 假设没有被选中
								goodView.setTextColor(getActivity().getResources().getColor(R.color.sure_red));
								goodView.setBackgroundResource(R.drawable.diy_btn_back);// 更改背景色
								goodSixUnselected = false;
								selectedGoodCount = selectedGoodCount + 1;
								Log.i("", "_________________>>>>content>>>>>" + goodTextSix);
							} else {
								goodView.setTextColor(getActivity().getResources().getColor(R.color.sure_black));
								goodView.setBackgroundResource(R.drawable.diy_cir_line);
								goodTextSix = "";
								goodSixUnselected = true;
								selectedGoodCount = selectedGoodCount - 1;
								Log.i("", "_________________>>>>content>>>>>" + goodTextSix);

							}
							updateGoodBuffer("," + goodView.getText().toString().trim(), !goodSixUnselected);
							if (selectedGoodCount > 5) {
								CustomToast.toast(getActivity(), R.string.write_five_good_at);
							}
							Log.i("", "_________________>>filtergood>>>>>>>" + goodBuffer);
							Log.i("", "_________________>>choose_good_num>>>>>>>" + selectedGoodCount);
							break;


						default:
							break;
						}
					}
				});
				break;
			case 5:
				// Stores the saved profile used to refill the forms on back navigation.
				// StringHelper.parseJson takes each key from the results[0] object of the profile
				// reply.
				realName = StringHelper.parseJson(obj, "real_name");
				idCard = StringHelper.parseJson(obj, "id_card");
				mobile = StringHelper.parseJson(obj, "mobile");
				email = StringHelper.parseJson(obj, "email");
				sex = StringHelper.parseJson(obj, "sex");
				provincialName = StringHelper.parseJson(obj, "provincial_name");
				cityName = StringHelper.parseJson(obj, "city_name");
				savedCertificateNo = StringHelper.parseJson(obj, "certificate_no");
				email = StringHelper.parseJson(obj, "email");
				sex = StringHelper.parseJson(obj, "sex");
				// The certificate label is fixed because only one certificate type is offered.
				certificateType = "证券执业资格证";
				// certificate_id "1" maps to the analyst post, and any other value maps to the
				// adviser post.
				if (StringHelper.parseJson(obj, "certificate_id").equals("1")) {
					investmentType = "证券投资咨询（分析师）";
				} else {
					investmentType = "证券投资咨询（投资顾问）";
				}
				// Work-age codes 1 to 4 map back to the labels used in showYearsDialog. An unknown
				// code leaves workAgeLabel unchanged.
				String workAgeCode = StringHelper.parseJson(obj, "work_age");
				if (workAgeCode.equals("1")) {
					workAgeLabel = "三年以下";
				} else if (workAgeCode.equals("2")) {
					workAgeLabel = "3-5年";
				} else if (workAgeCode.equals("3")) {
					workAgeLabel = "5-10年";
				} else if (workAgeCode.equals("4")) {
					workAgeLabel = "10年以上";
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Lists provinceNames. Picking item which sets the label and sets provinceIndex to which + 1,
	 * so the first item gives 1. The array stays empty until the first 407109 reply.
	 */
	private void showProvinceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("请选择省份");
		builder.setItems(provinceNames, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// A null entry shows as empty text, and loadCitiesOfProvince then refuses the city
				// query.
				provinceText.setText(provinceNames[which] == null ? "" : provinceNames[which]);
				provinceIndex = which + 1;
				Log.i(logTag, "----position-------->" + provinceIndex);
			}
		});
		builder.create().show();
	}

	/**
	 * Lists cityNames. Picking a name sets the label and looks that name up in cityIdMap to set
	 * cityId, which submitStepTwo sends.
	 */
	private void showCityDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("请选择城市");
		builder.setItems(cityNames, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cityText.setText(cityNames[which] == null ? "" : cityNames[which]);
				Set<String> set = cityIdMap.keySet();
				// The scan stops at the first key equal to the picked name. If none matches,
				// cityId keeps its old value.
				for (String key : set) {
					Log.i(logTag, "------------>key= " + key + " and value= " + cityIdMap.get(key));
					if (key.equals(cityNames[which])) {
						cityId = cityIdMap.get(key);
						Log.i(logTag, "------current_select_city_id--------------->" + cityId);
						break;
					}
				}
			}
		});
		builder.create().show();
	}

	/**
	 * 返回不同省份对应的城市列表
	 */
	private void loadCitiesOfProvince() {
		// A province must be picked first, because the city query sends provinceIndex from that
		// pick.
		if (provinceText.getText().toString().equals("")) {
			CustomToast.toast(getActivity(), R.string.write_province);
		} else {
			queryProvinceCity();
		}
	}

	/**
	 * Receives every reply to this fragment's requests and branches on the function number. Only
	 * the three-argument RequestDataSucceed acts on the data.
	 */
	class CertificateDataCallBackImpl implements NetWorkRequestBase.DataCallback {
		@Override
		public void RequestDataSucceed(Object data) {
			Log.i(logTag, "-----in RequestDataSucceed- object--->");
		}

		@Override
		public void RequestDataSucceed(JSONObject obj) {}

		@Override
		public void RequestDataSucceed(JSONObject obj, int funNo) {
			// Runs once, because both flags flip and later replies skip this block. Since
			// cityListLoaded becomes true here, the same first reply also enters the city block
			// below.
			if (funNo == 407109 && provinceFirstLoad) {
				Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->" + obj);
				cityListLoaded = true;
				provinceFirstLoad = false;
				try {
					// Province names come from results[0].provin, a string that holds a JSON array
					// of objects with provincialname. The array is created before the loop, so a
					// failure partway leaves later entries null, and showProvinceDialog shows
					// those as empty text.
					JSONArray jsa = obj.getJSONArray("results");
					Log.i(logTag, "---jsa-->" + jsa);
					JSONObject js = (JSONObject) jsa.get(0);
					Log.i(logTag, "---js-->" + js);
					String provin = js.getString("provin");
					JSONArray jsonA = new JSONArray(provin);
					provinceNames = new String[jsonA.length()];
					for (int i = 0; i < jsonA.length(); i++) {
						JSONObject temp = (JSONObject) jsonA.get(i);
						temp.getString("provincialname");
						provinceNames[i] = temp.getString("provincialname");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// City names and ids come from results[0].city, which is also a string holding a JSON
			// array. Each entry is put into cityIdMap, and the dialog opens once the whole array
			// is read.
			if (funNo == 407109 && cityListLoaded) {
				Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->" + obj);
				try {
					JSONArray jsa = obj.getJSONArray("results");
					Log.i(logTag, "---jsa-->" + jsa);
					JSONObject js = (JSONObject) jsa.get(0);
					Log.i(logTag, "---js-->" + js);
					String city = js.getString("city");
					JSONArray jsonA = new JSONArray(city);
					cityNames = new String[jsonA.length()];
					for (int i = 0; i < jsonA.length(); i++) {

						JSONObject temp = (JSONObject) jsonA.get(i);
						String name = temp.getString("cityname");
						String id = temp.getString("cityid");
						cityIdMap.put(name, id);
						cityNames[i] = temp.getString("cityname");
						Log.i(logTag, "--- temp.cityid->----->" + temp.getString("cityid"));
					}
					showCityDialog();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Reply to any step submit. The profile is reloaded so that apply_state and the stored
			// fields follow the server, and after step three the result screen opens. The
			// results[0].data array is only logged.
			if (funNo == 500009) {
				Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->" + obj);
				loadUserInfo();
				if (finishAfterSubmit) {
					openResultActivity();
				}

				try {
					JSONArray jsa = obj.getJSONArray("results");
					if (logEnabled)
						Log.i(logTag, "---jsa-->" + jsa);
					JSONObject js = (JSONObject) jsa.get(0);
					if (logEnabled)
						Log.i(logTag, "---js-->" + js);
					JSONArray jsonA = js.getJSONArray("data");
					if (logEnabled)
						Log.i(logTag, "---jsonA-->" + jsonA);
					for (int j = 0; j < jsonA.length(); j++) {
						JSONObject temp = jsonA.getJSONObject(j);
						if (logEnabled)
							Log.i(logTag, "----j-->" + temp);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Parses results[0].city from the station reply and then opens the city dialog with
			// whatever cityNames currently holds.
			if (funNo == 407110) {
				Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->" + obj);
				try {
					JSONArray jsa = obj.getJSONArray("results");
					Log.i(logTag, "---jsa-->" + jsa);
					JSONObject js = (JSONObject) jsa.get(0);
					Log.i(logTag, "---js-->" + js);
					String city = js.getString("city");
					JSONArray jsonA = new JSONArray(city);
					for (int i = 0; i < jsonA.length(); i++) {

						JSONObject temp = (JSONObject) jsonA.get(i);
					}
					showCityDialog();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Profile reply: results[0] goes to messageHandler as case 5, and apply_state is
			// stored and applied at once. The handler runs later on its looper, so the stored
			// profile strings may update after the step layout has changed.
			if (funNo == 500010) {
				Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->" + obj);

				try {
					JSONArray jsa = obj.getJSONArray("results");
					if (logEnabled)
						Log.i(logTag, "---jsa-->" + jsa);
					JSONObject js = (JSONObject) jsa.get(0);
					if (logEnabled)
						Log.i(logTag, "---js-->" + js);
					Message msg = new Message();
					msg.what = 5;
					msg.obj = js;
					messageHandler.sendMessage(msg);
					// A missing apply_state throws here, after the message has been sent, so the
					// profile is still stored but the step layout does not change.
					applyState = js.getString("apply_state");// 检查是否申请过投顾认证
					Log.i(logTag, "----apply_state-->" + js.getString("apply_state"));
					showStepByStatus();
					JSONArray jsonA = js.getJSONArray("data");
					if (logEnabled)
						Log.i(logTag, "---jsonA-->" + jsonA);
					for (int j = 0; j < jsonA.length(); j++) {
						JSONObject temp = jsonA.getJSONObject(j);
						if (logEnabled)
							Log.i(logTag, "----j-->" + temp);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * 请求数据出错的回调
		 */
		@Override
		public void RequestDataError(Object object) {
			// Errors are only logged; no step changes and no toast is shown.
			Log.i(logTag, "-----in RequestDataError---->");
		}

	}
}
