/*
 * Runs a third-party sign-in as a FakeActivity. setPlatformFlag fetches the named ShareSDK
 * platform, registers this object as its listener and requests the user's profile. The SDK
 * callbacks forward results to a Handler built in onCreate, so show must run before any callback
 * arrives. handleMessage reads the nickname and avatar fields for each platform from the profile
 * map and adds token data from the platform's local store. It passes the same values to the
 * sign-in listener as a string map and as a JSON object, then ends the fake activity.
 */
package cn.sharesdk.demo.wxapi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.mob.tools.FakeActivity;
import com.jalvirex.ShareManager.R;
import com.jalvirex.ShareManager.interfaces.OnLoginListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 第三方登录
 * 
 */
public class ThirdPartyLogin extends FakeActivity implements Handler.Callback,PlatformActionListener{
	
	protected String platformFlag = "QQ";
	/**
	 * Message codes that carry SDK callback results to handleMessage.
	 */
	protected static final int MSG_AUTH_CANCEL = 2;
	protected static final int MSG_AUTH_ERROR = 3;
	protected static final int MSG_AUTH_COMPLETE = 4;
	protected Handler mHandler;
	protected OnLoginListener signupListener ;
	protected Platform plat = null;
	protected String push ;
	@Override
	public void onCreate() {
		activity.setContentView(R.layout.activity_loading);
		mHandler = new Handler(this);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		Log.e("ThirdPartyLogin", "ThirdPartyLogin" + "=====" +"handleMessage"+msg.what);
		switch(msg.what) {
			case MSG_AUTH_COMPLETE:
				// objs holds the platform name, then the profile map, as packed in onComplete.
				Object[] objs = (Object[]) msg.obj;
				String platformname = (String) objs[0];
				@SuppressWarnings("unchecked")
				HashMap<String, Object> valueMap = (HashMap<String, Object>) objs[1];
				// plat is set by authorize, so a completion can only be handled after
				// setPlatformFlag.
				PlatformDb db = plat.getDb();
				String nickname = "";
				String headimg = "";
				String headimg_big = "";
				String login_type = "";
				// Unrecognised platform names leave every field, and login_type, as empty strings.
				if ("QQ".equals(platformname)){
					nickname = (String) valueMap.get("nickname");
					headimg = (String) valueMap.get("figureurl_qq_1");
					headimg_big = (String) valueMap.get("figureurl_qq_2");
					login_type = "0";
					
				} else if ("SinaWeibo".equals(platformname)){
					nickname = (String) valueMap.get("nick_name");
					headimg = (String) valueMap.get("profile_image_url");
					headimg_big = (String) valueMap.get("avatar_large");
					login_type = "1";
				}else if ("Wechat".equals(platformname)){
					nickname = (String) valueMap.get("nickname");
					headimg = (String) valueMap.get("headimgurl");
					// WeChat yields one avatar URL, so it is used for both sizes.
					headimg_big = headimg;
					login_type = "2";
				}
				HashMap<String, String> parms = new HashMap<String, String>();
				// Concatenating with "" turns a null id into the text "null" rather than a null
				// value.
				parms.put("login_uid" , db.getUserId()+"");
				parms.put("channel_type" , login_type);
				parms.put("access_token" , db.getToken()+"");
				parms.put("nick_name" , nickname);
				parms.put("expires_in" , db.getExpiresIn()+"");
				parms.put("refresh_token" , db.getExpiresTime()+"");
				parms.put("smallImage", headimg);
				parms.put("bigImage", headimg_big);
				parms.put("unionid", db.get("unionid"));
				JSONObject params = new JSONObject();
				try {
					params.put( "login_uid", db.getUserId()+"");
					params.put("channel_type", login_type);
					params.put("access_token",  db.getToken()+"");
					params.put("nick_name", nickname);
					params.put("expires_in", db.getExpiresIn()+"");
					params.put("refresh_token", db.getExpiresTime()+"");
					params.put("smallImage", headimg);
					params.put("bigImage", headimg_big);
					// With org.json, a null unionid removes the key instead of storing a value,
					// while the string map above keeps a null entry.
					params.put("unionid", db.get("unionid"));
					//第三方登录的渠道，QQ、微信和微博
					params.put("platform", platformname);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("ThirdPartyLogin", "第三方登录"+ platformname);
				// With no listener set, the result is dropped.
				if (signupListener != null  ) {
					signupListener.onSignin(parms, params);
				}
				break;
			case MSG_AUTH_ERROR:
				Toast.makeText(getContext(),R.string.auth_error, Toast.LENGTH_SHORT).show();
				break;
			case MSG_AUTH_CANCEL:
				Toast.makeText(getContext(), R.string.auth_cancel, Toast.LENGTH_SHORT).show();
				break;
		}
		// Every message, including unknown codes, ends the login screen.
		finish();
		return false;
	}
	
	public void show(Context context) {
		// The SDK is initialised before showing; onDestroy stops it again.
		ShareSDK.initSDK(context);
		super.show(context, null);
	}
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res)
	{
		// Only user-info results are forwarded. Posting through mHandler moves handling onto the
		// thread that built it in onCreate, where the toasts and listener run.
		if (action == Platform.ACTION_USER_INFOR) {
			Log.e("ThirdPartyLogin", "onComplete"+res.toString());
			Log.e("ThirdPartyLogin", "微信用户头像"+platform.getDb().getUserIcon());
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] {platform.getName(), res};
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Log.e("ThirdPartyLogin", "onError");
		if (action == Platform.ACTION_USER_INFOR) {
			mHandler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for every action, not only user-info.
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Log.e("ThirdPartyLogin", "onCancel");
		if (action == Platform.ACTION_USER_INFOR) {
			mHandler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}
	
	private void authorize(String name) {
		 plat = ShareSDK.getPlatform(name);
		 plat.setPlatformActionListener(this);
		 // Requests the current user's profile; the result arrives through onComplete, onError or
		 // onCancel.
		 plat.showUser(null);
		 plat.removeAccount();		// 移除授权状态和本地缓存，下次授权会重新授权
	}
	
	@Override
	public void onDestroy() {
		ShareSDK.stopSDK(activity);
	}
	@Override
	public void onStop(){
		super.onStop();
		// Leaving the screen ends the login flow.
		finish();
	}

	public void setPlatformFlag(String platformFlag) {
		this.platformFlag = platformFlag;
		// Setting the flag starts authorization at once, so the listener should be set first.
		authorize(platformFlag);
	}
	
	public void setSignupListener(OnLoginListener signupListener) {
		this.signupListener = signupListener;
	}
    
}
