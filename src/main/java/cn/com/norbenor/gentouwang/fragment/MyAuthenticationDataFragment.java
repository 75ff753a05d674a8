/*
 * Loads the signed-in user's certification record from the server and shows it read-only in three
 * step panels that the user switches between. onCreateView finds the views, disables the text
 * inputs, registers a callback and sends request 500010 with the user id, then binds click
 * handling. The callback takes the first entry of the "results" array and posts it to the handler
 * as message 5. On the handler's thread the record is turned into display strings and written into
 * the views by populateViews. onClick only swaps panel visibility and tab highlighting, and
 * onDestroy unregisters the callback under the same name it was registered with.
 */
package cn.com.norbenor.gentouwang.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so every clickable view is routed through one onClick switch
 * keyed on view id.
 */
public class MyAuthenticationDataFragment extends NorbeNorBaseFragment implements View.OnClickListener {
	private Button levelOneButton, levelTwoButton, levelThreeButton;
	private EditText trueNameEdit, cardNumEdit, telEdit, mailEdit, proveCardNumEdit, companyEdit, departmentEdit, refereeEdit, refereePhoneEdit;
	private TextView qualificationProveText, jobText,  workAgeText,  provinceText,  cityText,  sexText;
	private Button oneBackButton, oneNextButton;
	private Button twoBackButton, twoNextButton;
	private Button  threeBackButton,threeSubmitButton;
	RelativeLayout levelOneLayout, levelTwoLayout, levelThreeLayout;
	String jsessionId;// 保存sessionId
	String userId;// 保存用户id
	String applyState;//判断申请证件所处阶段
	protected NetWorkRequestBase mNetWorkRequest;// 网络请求
	private CertificateDataCallBackImpl certificateCallBack;// 网络请求返回数据
	/**
	 * Display values start empty and are overwritten only when message 5 is handled, so
	 * populateViews never sees null from these fields.
	 */
	String realName = "", sex = "", idCard = "", mobile = "", email = "", provinceName = "", cityName = "", certificateName = "", qualificationName = "", certificateNo = "",
			workAge = "", company = "", referee = "", department = "", refereePhone = "", skilled = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments bundle is the one passed to newInstance; without it, argument stays null.
		Bundle bundle = getArguments();
		if (bundle != null) {
			argument = bundle.getString(ARGUMENT);
		}
	}
	/** fragment name - for log */
	private String logTag = getClass().getSimpleName() + "-lxp";

	/** log switch to control the log on/off */
	private boolean logEnabled = true;
	
	private String argument;
	public static final String ARGUMENT = "argument";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.authentication_my_data, container,false);
		// Order matters: initView must run first because disableInputs, initData (which highlights
		// levelOneButton) and bindClickListeners all dereference the view fields it assigns.
		initView(view);
		disableInputs();
		initData();
		bindClickListeners();
		return view;
	}
	/**
	 * Disables the nine EditText fields; the TextViews stay enabled and still receive click
	 * listeners.
	 */
	private void disableInputs() {
		trueNameEdit.setEnabled(false);
		cardNumEdit.setEnabled(false);
		telEdit.setEnabled(false);
		mailEdit.setEnabled(false);
		proveCardNumEdit.setEnabled(false);
		companyEdit.setEnabled(false);
		departmentEdit.setEnabled(false);
		refereeEdit.setEnabled(false);
		refereePhoneEdit.setEnabled(false);
		
	}
	/**
	 * Re-enables exactly the nine fields that disableInputs turns off.
	 */
	public void setClick(){
		trueNameEdit.setEnabled(true);
		cardNumEdit.setEnabled(true);
		telEdit.setEnabled(true);
		mailEdit.setEnabled(true);
		proveCardNumEdit.setEnabled(true);
		companyEdit.setEnabled(true);
		departmentEdit.setEnabled(true);
		refereeEdit.setEnabled(true);
		refereePhoneEdit.setEnabled(true);
		
	}
	@Override	
	public String getName() {
		// This name is the key for the request object and for adding and removing the callback, so
		// all three must use the same value.
		return getClass().getSimpleName();
	}
	@Override
	protected void findViews(View root) {
		
	}
	@Override
	protected void setListeners() {
		
	}
	@Override
	protected void initData() {
		// A new request object is created on each initData call, and the callback is registered
		// before the request is sent so the reply has a listener.
		mNetWorkRequest=new NetWorkRequestBase(getName());
		
		certificateCallBack = new CertificateDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(getName(), certificateCallBack);// 添加请求回调
		jsessionId = UserInfo.getUserBundleInstance().getString("me_jsessionid");
		// userId is read from the user singleton before loadCertificateData, which puts it into
		// the request map.
		userId = UserInfo.getUserInstance().getUser_id();
		loadCertificateData();
		levelOneButton.setSelected(true);
		levelOneButton.setTextColor(getResources().getColor(R.color.white_color));
	}
	@Override
	public void onRefresh() {
		
	}
	
	 /**
	  * Clears selection and colour on all three tabs; callers then highlight the chosen one.
	  */
	 private void resetLevelTabs() {
			levelOneButton.setSelected(false);
			levelTwoButton.setSelected(false);
			levelThreeButton.setSelected(false);
			levelTwoButton.setTextColor(getResources().getColor(R.color.sure_black));
			levelOneButton.setTextColor(getResources().getColor(R.color.sure_black));
			levelThreeButton.setTextColor(getResources().getColor(R.color.sure_black));
		}
	
	/**
	 * 获取我的认证资料
	 */
	private void loadCertificateData() { 
		// The request carries the single key user_id; 500010 is the function number the callback's
		// switch matches on.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", userId);
		requestData(500010, map);
	}
	/**
	 * Thin pass-through to the shared request object; replies arrive through
	 * CertificateDataCallBackImpl, not as a return value.
	 */
	public void requestData(int funcNo, HashMap<String, String> map) {
		mNetWorkRequest.request(funcNo, map);
	}
	private void bindClickListeners() {
		//控制上一步与下一步
		oneBackButton.setOnClickListener(this);
		oneNextButton.setOnClickListener(this);
		twoBackButton.setOnClickListener(this);
		twoNextButton.setOnClickListener(this);
		threeBackButton.setOnClickListener(this);
		threeSubmitButton.setOnClickListener(this);
		//级别选择模块
		levelOneButton.setOnClickListener(this);
		levelTwoButton.setOnClickListener(this);
		levelThreeButton.setOnClickListener(this);
		//相关选项的选择控制
		provinceText.setOnClickListener(this);
		cityText.setOnClickListener(this);
		workAgeText.setOnClickListener(this);
		jobText.setOnClickListener(this);
		qualificationProveText.setOnClickListener(this);
	}
	
	/**
	 * Casts must match the widget types in the authentication_my_data layout, or a
	 * ClassCastException is thrown here.
	 */
	public void initView(View view){
		//点击切换模块
		levelOneButton = (Button) view.findViewById(R.id.level_one);
		levelTwoButton = (Button) view.findViewById(R.id.level_two);
		levelThreeButton = (Button) view.findViewById(R.id.level_three);
		// 下面的会随着点击相应的布局变化
		levelOneLayout = (RelativeLayout) view.findViewById(R.id.rl_one);
		levelTwoLayout = (RelativeLayout) view.findViewById(R.id.rl_two);
		levelThreeLayout = (RelativeLayout) view.findViewById(R.id.rl_three);
		//上一步与下一步按钮
		oneBackButton = (Button) view.findViewById(R.id.one_back);
		oneNextButton = (Button) view.findViewById(R.id.one_next);
		twoBackButton = (Button) view.findViewById(R.id.two_back);
		twoNextButton = (Button) view.findViewById(R.id.two_next);
		threeBackButton = (Button) view.findViewById(R.id.three_back);
		threeSubmitButton = (Button) view.findViewById(R.id.three_submit);
		//输入框显示数据
		trueNameEdit = (EditText) view.findViewById(R.id.true_name);
		cardNumEdit = (EditText) view.findViewById(R.id.me_card_num);
		telEdit = (EditText) view.findViewById(R.id.true_tel);
		mailEdit = (EditText) view.findViewById(R.id.true_mail);
		 mailEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		 sexText=(TextView) view.findViewById(R.id.tv_sex);
		qualificationProveText = (TextView) view.findViewById(R.id.qualification_prove);
		jobText = (TextView) view.findViewById(R.id.tv_job);
		proveCardNumEdit = (EditText) view.findViewById(R.id.prove_card_num);
		workAgeText = (TextView) view.findViewById(R.id.true_num_year);
		provinceText = (TextView) view.findViewById(R.id.true_province);
		cityText=(TextView) view.findViewById(R.id.me_item_city);
		companyEdit = (EditText) view.findViewById(R.id.ed_company);
		departmentEdit = (EditText) view.findViewById(R.id.ed_sales);
		refereeEdit = (EditText) view.findViewById(R.id.ed_referre);
		refereePhoneEdit = (EditText) view.findViewById(R.id.ed_referre_tel);
		
	}
	
	public static MyAuthenticationDataFragment newInstance(Bundle args) {
		MyAuthenticationDataFragment fragment = new MyAuthenticationDataFragment();
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onClick(View v) {
		// Tab buttons change both highlight and panel; step buttons change only panels, so after
		// one_next the level-two panel shows while levelOneButton stays highlighted. Ids with no
		// case, such as the province text, fall to default and do nothing.
		switch (v.getId()) {
		case R.id.level_one:
			resetLevelTabs();
			levelOneButton.setTextColor(getResources().getColor(R.color.white_color));
			levelOneButton.setSelected(true);
			levelOneLayout.setVisibility(View.VISIBLE);
			levelTwoLayout.setVisibility(View.GONE);
			levelThreeLayout.setVisibility(View.GONE);
			break;
		case R.id.level_two:
			resetLevelTabs();
			levelTwoButton.setTextColor(getResources().getColor(R.color.white_color));
			levelTwoButton.setSelected(true);
			levelOneLayout.setVisibility(View.GONE);
			levelTwoLayout.setVisibility(View.VISIBLE);
			levelThreeLayout.setVisibility(View.GONE);
			break;
		case R.id.level_three:
			resetLevelTabs();
			levelThreeButton.setTextColor(getResources().getColor(R.color.white_color));
			levelThreeButton.setSelected(true);
			levelOneLayout.setVisibility(View.GONE);
			levelTwoLayout.setVisibility(View.GONE);
			levelThreeLayout.setVisibility(View.VISIBLE);
			
			break;
		case R.id.one_next:
			levelOneLayout.setVisibility(View.GONE);
			levelTwoLayout.setVisibility(View.VISIBLE);
			levelThreeLayout.setVisibility(View.GONE);
			break;
		case R.id.two_back:
			levelOneLayout.setVisibility(View.VISIBLE);
			levelTwoLayout.setVisibility(View.GONE);
			levelThreeLayout.setVisibility(View.GONE);
			break;
		case R.id.two_next:
			levelOneLayout.setVisibility(View.GONE);
			levelTwoLayout.setVisibility(View.GONE);
			levelThreeLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.three_back:
			levelOneLayout.setVisibility(View.GONE);
			levelTwoLayout.setVisibility(View.VISIBLE);
			levelThreeLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the callback and nulling the field stops later replies from touching views of a
		// destroyed fragment; the null check makes a second call harmless.
		if (mNetWorkRequest != null) {
			mNetWorkRequest.removeDataCallBack(getName());
			mNetWorkRequest = null;
		}
	}

	
	/**
	 * Only the overload that receives a function number acts on data; the other overloads only log
	 * or do nothing.
	 */
	class CertificateDataCallBackImpl implements NetWorkRequestBase.DataCallback {

		@Override
		public void RequestDataSucceed(Object object) {
			Log.i(logTag, "-----in RequestDataSucceed- object--->");
		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject) {

		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
			// Replies are routed by the function number they answer, so other request numbers are
			// ignored here.
			switch (funNo) {
			case 500010:
				Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->" + jsonObject);
				JSONArray jsa;
				try {
					jsa = jsonObject.getJSONArray("results");
					if (logEnabled) {
						Log.i(logTag, "---jsa-->" + jsa);
					}
					// An empty results array makes get(0) throw JSONException, which is caught
					// below, so no message is sent and the views keep their blank state.
					JSONObject js = (JSONObject) jsa.get(0);
					if (logEnabled) {
						Log.i(logTag, "---js-->" + js);
					}
					// what = 5 is the code the handler switches on to fill the form.
					Message msg = new Message();
					msg.what = 5;
					msg.obj = js;
					handler.sendMessage(msg);
					// Read after the message is sent, so if apply_state is absent the
					// JSONException is caught but the form is still populated.
					applyState = js.getString("apply_state");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void RequestDataError(Object Objects) {
			Log.i(logTag, "-----in RequestDataError---->");
		}

	}
	/**
	 * The no-argument Handler is bound to the looper of the thread that constructs the fragment,
	 * so handleMessage and the view updates it triggers run on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The cast happens before the switch, so any message whose obj is not a JSONObject
			// throws here regardless of its what value.
			JSONObject obj = (JSONObject) msg.obj;
			switch (msg.what) {

			case 5:
				realName = StringHelper.parseJson(obj, "real_name");
				idCard = StringHelper.parseJson(obj, "id_card");
				mobile = StringHelper.parseJson(obj, "mobile");
				email = StringHelper.parseJson(obj, "email");
				sex = StringHelper.parseJson(obj, "sex");
				provinceName = StringHelper.parseJson(obj, "provincial_name");
				cityName = StringHelper.parseJson(obj, "city_name");
				certificateNo = StringHelper.parseJson(obj, "certificate_no");
				// The certificate label is fixed; only the qualification label depends on the
				// server record.
				certificateName = "证券执业资格证";
				// certificate_id "1" gives the analyst label; any other value, for example "2",
				// gives the investment-adviser label.
				if (StringHelper.parseJson(obj, "certificate_id").equals("1")) {// 1是分析师
					qualificationName = "证券投资咨询（分析师）";
				} else {
					qualificationName = "证券投资咨询（投资顾问）";
				}
				// Codes 1 to 4 map to experience ranges, for example "3" gives 5-10 years; any
				// other code leaves workAge unchanged, which is "" on the first load.
				String workAgeValue = StringHelper.parseJson(obj, "work_age");
				if (workAgeValue.equals("1")) {
					workAge = "三年以下";
				} else if (workAgeValue.equals("2")) {
					workAge = "3-5年";
				} else if (workAgeValue.equals("3")) {
					workAge = "5-10年";
				} else if (workAgeValue.equals("4")) {
					workAge = "10年以上";
				}
				company = StringHelper.parseJson(obj, "company");
				referee = StringHelper.parseJson(obj, "referee");
				department = StringHelper.parseJson(obj, "department");
				refereePhone = StringHelper.parseJson(obj, "referee_phone");
				skilled = StringHelper.parseJson(obj, "skilled");
			
				// Views are filled only after every field above has been assigned, so they show
				// one consistent record.
				populateViews();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Copies the cached strings into the views; it depends on initView having assigned every view
	 * field.
	 */
	private void populateViews() {
		trueNameEdit.setText(realName);// 真实姓名
		cardNumEdit.setText(idCard);// 身份证号
		telEdit.setText(mobile);// 手机号
		mailEdit.setText(email);// 邮箱
		// "0" shows the male label and every other value, including an empty one, shows the female
		// label.
		if (sex.equals("0")) {// 性别
			sexText.setText("男");
		} else {
			sexText.setText("女");
		}
		provinceText.setText(provinceName);// 省份
		cityText.setText(cityName);// 城市
		qualificationProveText.setText(certificateName);// 执业资格证
		jobText.setText(qualificationName);// 资质
		proveCardNumEdit.setText(certificateNo);// 证书号
		workAgeText.setText(workAge);// 从业时间
		companyEdit.setText(company);// 公司
		departmentEdit.setText(department);// 部门
		refereeEdit.setText(referee);// 推荐人
		refereePhoneEdit.setText(refereePhone);// 推荐人电话
		
	}
}
