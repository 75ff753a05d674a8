/*
 * Shows an advisor-certification result screen: it picks one of four panels from an apply_state
 * code, fills in the applicant's details from a server reply, and prepares the text for sharing a
 * personal card. onCreate reads the starting state from the arguments or the user bundle.
 * onCreateView inflates the layout, registers a network callback, sends two requests (407271 and
 * 500010) and binds the buttons. Each reply goes through CertificateDataCallBackImpl into the
 * handler, which changes the views and the share fields. Until reply 407271 has been handled, the
 * share fields are still empty.
 */
package cn.com.norbenor.gentouwang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.TouGuRenzhenActivity;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.jalvirex.ShareManager.util.ShareAppUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TouGuRenZhenResultFragment extends NorbeNorBaseFragment implements View.OnClickListener {

	private String logTag = getClass().getSimpleName() + "-dev";
	private LayoutInflater inflater = null;
	private View rootView = null;
	private Button startRenzhenButton, editTouguDataButton, shareFriendButton,jixuRenzhenButton;
	private Bundle args;
	private LinearLayout startAutoLayout, successLayout, judgeLayout, failLayout;

	private TextView problemDescribeText, nameText, cardNumText, certificateTypeText, certificateNumText;
	private boolean enabled = true; 
	protected NetWorkRequestBase mNetWorkRequest; 
	private CertificateDataCallBackImpl certificateDataCallBack;
	private String shareContent = "", shareTitle = "", shareImage = "";
	/**
	 * The status code that drives updateStateViews and is put on every intent that opens the
	 * certification activity. It starts from the arguments and is replaced by the server value in
	 * setTouGuData.
	 */
	private String applyState;

	public static TouGuRenZhenResultFragment newInstance(Bundle argument) {
		TouGuRenZhenResultFragment fragment = new TouGuRenZhenResultFragment();
		fragment.setArguments(argument);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the fragment is created without arguments, the shared user bundle supplies
		// apply_state instead.
		args = getArguments();
		if (args == null) {
			args = UserInfo.getUserBundleInstance();
		}
		applyState = args.getString("apply_state");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.layout_authentication_result, null);
		// findViews must run before updateStateViews and bindClickListeners, which use these view
		// fields. initData must run before requestTouGuData, because it creates mNetWorkRequest.
		findViews(rootView);
		initData();
		updateStateViews();
		bindClickListeners();
		requestTouGuData();
		return rootView;
	}

	private void bindClickListeners() {
		// All three certification buttons do the same thing: open the certification activity with
		// the current applyState and finish this activity. They therefore pass on whatever state
		// the latest 500010 reply set.
		startRenzhenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TouGuRenzhenActivity.class);
				intent.putExtra("apply_state",applyState);
				startActivity(intent);
				getActivity().finish();
			}
		});
		jixuRenzhenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TouGuRenzhenActivity.class);
				intent.putExtra("apply_state",applyState);
				startActivity(intent);
				getActivity().finish();
			}
		});
		editTouguDataButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),TouGuRenzhenActivity.class);
				intent.putExtra("apply_state",applyState);
				startActivity(intent);
				getActivity().finish();
			}
		});
		shareFriendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.w(logTag, "title=" + shareTitle
						+ "shareCardContent=>" + shareContent + "shareImage->"
						+ shareImage);
				// Both query parameters carry the current user's id. The title, content and image
				// are the values last set by handler case 12.
				String shareURL = StringHelper
						.getShareUrl("/m/norbenor/index.html#!/finanPlan/shareName/shareName.html?userId="
								+ UserInfo.getUserInstance().getUser_id()
								+ "&shareUserId="
								+ UserInfo.getUserInstance().getUser_id());
				ShareAppUtil.showShareDilog(getActivity(), shareTitle,
						shareContent, shareURL, shareImage, null);
			}
		});
	}

	@Override
	protected void findViews(View root) {
		problemDescribeText = (TextView) root.findViewById(R.id.problem_describe);
		nameText = (TextView) root.findViewById(R.id.tougu_name);
		cardNumText = (TextView) root.findViewById(R.id.tougu_card_num);
		certificateTypeText = (TextView) root.findViewById(R.id.tougu_zhengshu_type);
		certificateNumText = (TextView) root.findViewById(R.id.tougu_zhengshu_num);

		startRenzhenButton = (Button) root.findViewById(R.id.start_renzhen);
		editTouguDataButton = (Button) root.findViewById(R.id.edit_tougu_data);
		jixuRenzhenButton = (Button)root.findViewById(R.id.jixu_renzhen);

		startAutoLayout = (LinearLayout) root.findViewById(R.id.ll_start_auto);
		judgeLayout = (LinearLayout) root.findViewById(R.id.ll_judge);
		successLayout = (LinearLayout) root.findViewById(R.id.ll_success);
		failLayout = (LinearLayout) root.findViewById(R.id.ll_fail);
		shareFriendButton = (Button) root.findViewById(R.id.share_friend);
	}

	@Override
	protected void setListeners() {

	}

	//更新投顾认证界面
	private void updateStateViews() {
		if ("0".equals(applyState)) {
			startAutoLayout.setVisibility(View.GONE);
			successLayout.setVisibility(View.GONE);
			judgeLayout.setVisibility(View.VISIBLE);
			failLayout.setVisibility(View.GONE);
		} else if ("1".equals(applyState)) {
			startAutoLayout.setVisibility(View.GONE);
			successLayout.setVisibility(View.VISIBLE);
			judgeLayout.setVisibility(View.GONE);
			failLayout.setVisibility(View.GONE);
		} else  if ("2".equals(applyState)) {
			startAutoLayout.setVisibility(View.GONE);
			successLayout.setVisibility(View.GONE);
			judgeLayout.setVisibility(View.GONE);
			failLayout.setVisibility(View.VISIBLE);
		} else {
			startAutoLayout.setVisibility(View.VISIBLE);
			successLayout.setVisibility(View.GONE);
			judgeLayout.setVisibility(View.GONE);
			failLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		// getName() is the key used both to build the request and to register the callback.
		// onDestroy removes the callback with the same key, so the two must stay equal.
		mNetWorkRequest = new NetWorkRequestBase(this.getName());
		certificateDataCallBack = new CertificateDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(this.getName(), certificateDataCallBack);

		getMasterCard();
	}

	private void setTouGuData(JSONObject js) {
		// Overwrites the state taken from the arguments, so the handler's following
		// updateStateViews call shows the server's status.
		applyState = StringHelper.parseJson(js, "apply_state");
		problemDescribeText.setText(StringHelper.parseJson(js, "reason"));
		nameText.setText(StringHelper.parseJson(js, "real_name"));
		cardNumText.setText(StringHelper.parseJson(js, "id_card"));
		certificateNumText.setText(StringHelper.parseJson(js,"certificate_no"));
		// A certificate_id of "1" selects the first label; every other value, including an unknown
		// one, falls back to the second.
		if (StringHelper.parseJson(js,"certificate_id").equals("1")) {
			certificateTypeText.setText("分析师");
		} else  {
			certificateTypeText.setText("投资顾问");
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public String getName() {
		return getClass().getName();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mNetWorkRequest != null) {
			mNetWorkRequest.removeDataCallBack(getName());
			mNetWorkRequest = null;
		}
	}

	/**
	 * Asks for the card data; the reply becomes handler message 12 and fills the share fields.
	 */
	private void getMasterCard() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", UserInfo.getUserInstance().getUser_id());
		requestData(407271, map);
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Asks for the certification record; the reply becomes handler message 5 and refreshes the
	 * details and the panels.
	 */
	private void requestTouGuData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", UserInfo.getUserInstance().getUser_id());
		requestData(500010, map);
	}
	/**
	 * Sends through the request object created in initData, so it must not be called before
	 * initData or after onDestroy has set it to null.
	 */
	public void requestData(int funcNo, HashMap<String, String> map) {
		mNetWorkRequest.request(funcNo, map);
	}
	@Override
	public void onClick(View v) {
		v.getId();

	}
	



	class CertificateDataCallBackImpl implements NetWorkRequestBase.DataCallback {
 
		@Override
		public void RequestDataSucceed(JSONObject jsObject) {

		}

		@Override
		public void RequestDataError(Object object) {
			Log.i(logTag, "-----in RequestDataError---->" + object);
		}

		@Override
		public void RequestDataSucceed(Object mesg) {

		}

		/**
		 * Only this overload reacts to replies. It takes element 0 of the "results" array and
		 * posts it to the handler with a code for each function number: 12 for 407271 and 5 for
		 * 500010. If parsing fails, nothing is posted and the views keep their current state.
		 */
		@Override
		public void RequestDataSucceed(JSONObject jsObject, int funNo) {
 
			switch (funNo) {
			case 407271:
				try {
					JSONObject jsonObject = (JSONObject)jsObject.getJSONArray("results").get(0);
					Message msg = new Message();
					msg.what = 12;
					msg.obj = jsonObject;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					break;
				}		
				break;
			case 500010:
				try {
					JSONObject jsonObject = (JSONObject)jsObject.getJSONArray("results").get(0);
					Message msg = new Message();
					msg.what = 5;
					msg.obj = jsonObject;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					break;
				}
				break;
			}
		}
	}


	/**
	 * Created with the no-argument constructor, so it runs messages on the looper of the thread
	 * that builds the fragment. This is where the view updates from network replies are made.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both message codes carry the JSONObject posted by the callback. Codes other than 5
			// and 12 are ignored.
			JSONObject msObject = (JSONObject) msg.obj;
			switch (msg.what) {
			case 5:
				setTouGuData(msObject);
				updateStateViews();   //更新投顾认证状态数据
				break;
			case 12:

				String userName = StringHelper.getName(msObject);
				String resultInfoNumber1 = StringHelper.parseJson(msObject,"week_yields");
				String resultInfoNumber2 = StringHelper.parseJson(msObject,"month_one_yields");
				String resultInfoNumber3 = StringHelper.parseJson(msObject,"total_yields");
				String cardType;
				double resultInfoNumber;
				double numberValue1 = StringHelper.parseDouble(resultInfoNumber1);
				double numberValue2 = StringHelper.parseDouble(resultInfoNumber2);
				double numberValue3 = StringHelper.parseDouble(resultInfoNumber3);
				// 选取最高的收益率用于分享
				if (numberValue1 > numberValue2 && numberValue1 > numberValue3) {
					cardType = "七日收益率";

					resultInfoNumber = numberValue1;
				} else {
					if (numberValue3 > numberValue1 && numberValue3 > numberValue2) {
						cardType = "总收益率";
						resultInfoNumber = numberValue3;
					} else {
						cardType = "近30天收益率";
						resultInfoNumber = numberValue2;
					}
				}


				String cardName = StringHelper.parseJson(msObject, "company");
				// When the parsed company is empty, a fixed label is shown instead.
				if ("".equals(cardName)) {
					cardName = "民间高手";
				}
				shareImage = StringHelper
						.parseJson(msObject, "smallImage");
				// An empty small image falls back to a fixed default image URL.
				if ("".equals(shareImage)) {
					shareImage = "http://images.example/userImage/bigImage.png";
				}
 
				shareTitle = userName + "的个人投资名片";
 
				// The result is the company line, then the chosen rate label and its value with a
				// percent sign, e.g. "<company>\n<label> 12.5%". The number is formatted by
				// double-to-string concatenation.
				shareContent = cardName + "\n" + cardType + " "
						+ resultInfoNumber + "%";


				break;

			}

		}
	};

}
