/*
 * Shows a web page in the fragment's WebView and passes messages between that page and the native
 * app. onCreate reads pageCode, param and moduleName from the arguments. onActivityCreated builds
 * a URL from them and loads it only when param is non-empty. It also installs a WebView client
 * that turns "js_call_ys" links into a native detail screen. onMessageReceive dispatches incoming
 * messages by id; login results go through the handler before being forwarded to the page.
 * onDestroyView drops pending handler messages and detaches the client.
 */
package cn.com.norbenor.gentouwang.master.fragments.masterfragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.norbenor.gentouwang.master.activities.MasterDetailsActivity;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.IWebModule;
import com.android.thinkive.framework.theme.ThemeManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MasterStandingsCurveWebFragment extends BaseWebFragment implements IWebModule {

	protected final static String TAG = "MasterStandingsCurveWebFragment";

	public static final String ARGUMENT = "argument";

	protected Intent intent;
	/** <li>消息类型 */
	protected final static int LOGIN_SUCCESS = 100;
	/**
	 * Posted by parseUserInfo when the parsed user id is empty; the handler then broadcasts
	 * message 50101 with an empty object.
	 */
	protected final static int LOGIN_SUCCESS_H5 = 101;

	/**
	 * Static, so every instance shares this one value, and onActivityCreated reassigns it before
	 * loading.
	 */
	private static String url="file:///android_asset/www/m/index.html";
	/** <li>页面配置文件名称，如letter、setting...，不带后缀 */
	protected String pageCode = "index";
	/** <li>页面跳转携带的数据 */
	protected String param = "";

	/**
	 * The "trade" default only survives when there are no arguments; otherwise onCreate sets the
	 * bundle value or "trends".
	 */
	protected String moduleName = "trade";

	protected UserLoginHelper mUserHelper;

	protected JSONObject json;

	protected UserInfo userInfo;

	/**
	 * Set to true once onActivityCreated has loaded a URL; callers read it through isUpdate.
	 */
	private boolean updated = false;
	public boolean isUpdate(){
		return updated;
	}

	public void setIsUpdate(boolean isUpdate){
		this.updated = isUpdate;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle argument = getArguments();

		if (argument != null) {
			// With a bundle present, a missing key replaces the defaults of pageCode and param
			// with null.
			pageCode = argument.getString("pageCode");
			param = argument.getString("param");
			moduleName = argument.getString("moduleName", "trends");
		}
	}

	public static MasterStandingsCurveWebFragment newInstance(Bundle bundle) {
		MasterStandingsCurveWebFragment pf = new MasterStandingsCurveWebFragment();
		pf.setArguments(bundle);
		return pf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public String returnWebViewName() {
		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		( getWebView()).setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(TAG, "shouldOverrideUrlLoading==" + url);
				if(url.contains("js_call_ys")){
					jumpToMasterDetail(url);
				}
				return true;
			}
		});
		// Nothing is loaded and updated stays false when param equals the empty string.
		if (!("").equals(param)) {
			float WH [] = DisplayUtil.getWidthAndHeight(getActivity());
			if(pageCode.startsWith("mobile") || pageCode.startsWith("http://")){
				url = pageCode;
			}else{
				// Treats the literal text "null" the same as a real null.
				if("null".equals(moduleName) || moduleName == null)
					moduleName = "trends";
				url = "file:///android_asset/www/m/"+moduleName+"/index.html#!/"+pageCode+".html?browser_height="+WH[1]+"&browser_width="+WH[0]+"&moduleName=trend&"+param;
			}
			Log.d(TAG, "url===" + url);
			loadUrl(url);
			setIsUpdate(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d(TAG, "onResume");

		// 把最新主题色传给H5使用
		if(ThemeManager.getInstance(getActivity()).getThemeBean() != null){
			String color = ThemeManager.getInstance(getActivity()).getThemeBean().getStyleColor();
			if(color != null){
				sendThemeToH5(color);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		Log.d(TAG, "onStop");
	}

	@Override
	public void onDetach() {
		super.onDetach();

		Log.d(TAG, "onDetach");
	}

	private void sendThemeToH5( String theme ) {
		// The page receives {"theme": color} under id 50104; if put fails, the error is only
		// printed and the message is still sent.
		JSONObject content = new JSONObject();
		try {
			content.put( "theme", theme );
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AppMessage msg = new AppMessage(50104, content);
		sendMessageToH5(msg);
	}

	@Override
	public void sendMessageByWebModule( AppMessage msg ) {

		Log.d(TAG, "trade module send message = " + msg.getContent());

		sendMessageToH5(msg);
	}

	/**
	 * The back press is only reported to the page, as id 59100 with an empty object; no native
	 * navigation happens here.
	 */
	public void onBackPressed() {
		AppMessage message = new AppMessage("", "", 59100, new JSONObject());
		sendMessageToH5(message);
	}

	@Override
	public String onMessageReceive( AppMessage msg) {

		// Always returns an empty string whichever id arrives.
		int msgId = msg.getMsgId();
		Log.d( TAG, "onMessageReceive=msgId=" + msgId );

		Message message;
		switch ( msgId ) {
		case 50100: {// h5请求登录返回的信息
			// The login content is passed through the handler so that it reaches the page on the
			// thread the handler is bound to.
			message = new Message();
			message.what = LOGIN_SUCCESS;
			message.obj = msg.getContent();
			handler.sendMessage( message );
			break;
		}

		// Echoed back to the page unchanged.
		case 50212: {
			sendMessageToH5(msg);
			break;
		}

		case 50500: {
			// Closes the whole host activity, not just this fragment.
			getActivity().finish();
			break;
		}
		default:
			break;
		}
		return "";
	}

	/**
	 * Created with the fragment, so it is bound to the looper of the thread that constructed it.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Log.d(TAG, "handleMessage" + msg.what);
			switch (msg.what) {
			case LOGIN_SUCCESS:
				// The cast assumes message 50100 carried a JSONObject; null content sends nothing.
				if (null != msg.obj) {
					JSONObject obj = (JSONObject) msg.obj;
					sendMessageToH5(new AppMessage("", "", 60250, obj));
				}
				break;

			case LOGIN_SUCCESS_H5: {
				JSONObject json = new JSONObject();
				AppMessage msg1 = new AppMessage(50101, json);
				// Sent app-wide through the MessageManager, not to this page only.
				MessageManager.getInstance(CoreApplication.getInstance()).sendMessage(msg1);
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/*** 将登录返回的UserInfo信息转为实体，方便取值 */
	protected void parseUserInfo(JSONObject jsonObject) {

		// Writes into the shared UserInfo instance; user_id and jsessionid are always overwritten,
		// while netfund_code changes only when the new value is non-empty.
		userInfo = UserInfo.getUserInstance();
		userInfo.setUser_id(StringHelper.parseJson(jsonObject, "user_id"));
		userInfo.setJsessionid(StringHelper.parseJson(jsonObject, "jsessionid"));
		String netfund_code = StringHelper.parseJson(jsonObject, "netfund_code");
		if (!StringHelper.isEmpty(netfund_code)) {
			userInfo.setNetfund_code(netfund_code);
		}

		// An empty user id sends two messages: one through the handler and id 10002 to the
		// "self-stock" module.
		if (StringHelper.isEmpty(userInfo.getUser_id())) {
			handler.sendEmptyMessage(LOGIN_SUCCESS_H5);

			MessageManager.getInstance(CoreApplication.getInstance())
					.sendMessage(new AppMessage("self-stock", "", 10002, new JSONObject()));
		}
	}
	/** 点击高手跳转到明星详情 */
	protected void jumpToMasterDetail(String url) {
		// The last two path segments supply the ids; ".../js_call_ys/123/F01" gives user_id "123"
		// and netfund_code "F01". A URL with fewer than two segments makes the index lookup throw.
		String [] list = url.split("/");
		Log.d(TAG, list[list.length-2]+"shouldOverrideUrlLoading==" + list[list.length-1]);
		String user_id = list[list.length-2];
		String netfund_code = list[list.length-1];

		Intent intent = new Intent(getActivity(), MasterDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("user_id", user_id);
		bundle.putString("netfund_code", netfund_code);
		bundle.putString("apply_state", "1");

		// Overwrites the fragment's param field, which onActivityCreated also reads; jsessionid
		// comes from the shared UserInfo instance.
		param = "netfundCode=" + netfund_code
				+ "&userId=" + user_id
				+ "&noTitle=true"
				+ "&jsessionid=" + UserInfo.getUserInstance().getJsessionid();
		intent.putExtra("name", "");
		intent.putExtra("param", param);

		// The ids and apply_state travel nested under "user_bundle", while name and param are
		// top-level extras.
		intent.putExtra("user_bundle", bundle);
		getActivity().startActivity(intent);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		mContext = null;
		mUserHelper = null;
		// Clears queued login messages so none are handled after the view is gone.
		handler.removeCallbacksAndMessages(null);

		if (this.getWebView() != null) {
			// Removes the client so intercepted links no longer call back into this fragment.
			this.getWebView().setWebViewClient(null);
		}

	}
}
