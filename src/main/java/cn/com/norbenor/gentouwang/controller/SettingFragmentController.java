/*
 * Handles taps on the settings screen: register makes this controller the click listener of each
 * view it is given, and onClick picks an action from the tapped view's id. Most rows open another
 * screen from the held activity; the version row starts an update check whose result is reported
 * by toast or dialog. The exit button asks for confirmation, then starts the login screen, unbinds
 * the push alias, ends the login through the shared helper and tells every callback in its map,
 * and finishes the activity.
 */
package cn.com.norbenor.gentouwang.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.AlterPsdActivity;
import cn.com.norbenor.gentouwang.activities.LoginActivity;
import cn.com.norbenor.gentouwang.activities.MeDataSettingActivity;
import cn.com.norbenor.gentouwang.activities.PushMsgActivity;
import cn.com.norbenor.gentouwang.activities.SetLoginPsdActivity;
import cn.com.norbenor.gentouwang.activities.UnwarpThirdPartyLogin;
import cn.com.norbenor.gentouwang.master.activities.ModifySecretActivity;
import cn.com.norbenor.gentouwang.master.activities.SetSecretActivity;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.views.TwoButtonDialog;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.util.Log;
import com.igexin.sdk.PushManager;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 设置界面监听器
 */
public class SettingFragmentController extends ListenerControllerAdapter implements View.OnClickListener {
	/**
	 * Host activity: the context for every intent, dialog and toast here, and the activity
	 * finished on logout.
	 */
	private Activity activity;
	/**
	 * Singleton fetched once in the constructor; logout uses it both to end the session and to
	 * reach the registered login callbacks.
	 */
	UserLoginHelper loginHelper;
	/**
	 * Reassigned for each callback during the logout loop, so afterwards it holds only the last
	 * one.
	 */
	WeakReference<UserLoginHelper.LoginCallBack> loginCallBackRef;
	public SettingFragmentController(Activity activity) {
		this.activity = activity;
		loginHelper = UserLoginHelper.getInstance();
	}

	@Override
	public void register(int flag, View view) {
		// Only ON_CLICK attaches this click listener; any other flag leaves the view
		// untouched.
		switch (flag) {
		case ON_CLICK:
			view.setOnClickListener(this);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// First-time payers get the setup screen, started for result with request code 101;
		// everyone else gets the modify screen through plain startActivity, so only the setup path
		// reports back to the activity's onActivityResult.
		case R.id.rl_set_zhifu_pwd:
			
			if(UserInfo.getUserInstance().isFirstPay()){
				Intent setZhifuPwdIntent = new Intent(activity, SetSecretActivity.class);
				setZhifuPwdIntent.putExtra("title", "设置支付密码");
				activity.startActivityForResult(setZhifuPwdIntent,101);
			}else{
				Intent setZhifuPwdIntent = new Intent(activity, ModifySecretActivity.class);
				setZhifuPwdIntent.putExtra("title", "修改支付密码");
				activity.startActivity(setZhifuPwdIntent);
			}
			break;
		case R.id.rl_change_password:
			// Password type "1" picks the set-login-password screen; any other value, null
			// included, picks the alter screen, since the constant sits on the left of equals.
			if("1".equals(UserInfo.getUserInstance().getPwd_type())){
				Intent setPwdIntent = new Intent(activity, SetLoginPsdActivity.class);
				activity.startActivity(setPwdIntent);
			}else{
				Intent alterPsdIntent = new Intent(activity, AlterPsdActivity.class);
				activity.startActivity(alterPsdIntent);
			}
			break;
		case R.id.rl_msg_push:
			Intent intent = new Intent(activity, PushMsgActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.rl_user_data_setting:
			Intent userDataIntent = new Intent(activity, MeDataSettingActivity.class);
			activity.startActivity(userDataIntent);
			break;
		case R.id.rl_current_version:
			// The listener is set before forceUpdate so this check's status is routed to the cases
			// below; a status outside 0 to 3 gives the user no feedback.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
						break;
					case 1: // has no update
						CustomToast.toast(activity, "没有更新");
						break;
					case 2: // none wifi
						CustomToast.makeText(activity, "没有wifi连接， 只在wifi下更新",
								Toast.LENGTH_SHORT).show();
						break;
					case 3: // time out
						CustomToast.makeText(activity, "超时", Toast.LENGTH_SHORT)
								.show();
						break;
					}
				}
			});
			// Incremental updates are turned off before the check is forced.
			UmengUpdateAgent.setDeltaUpdate(false);
			UmengUpdateAgent.forceUpdate(activity);
			Log.i("---SettingFragmentController---in OnClick--rl_current_version-->");
			break;
		case R.id.rl_unwarp_third_login:
			Intent unwarpIntent=new Intent(activity,UnwarpThirdPartyLogin.class);
			activity.startActivity(unwarpIntent);
			break;
		case R.id.setting_exit_button:
			// Logout needs confirmation: only the OK button ends the session, and cancelling just
			// closes the dialog.
			final TwoButtonDialog alertDialog=new TwoButtonDialog(activity);
			alertDialog.setAlertTitle(activity.getResources().getString(R.string.exit_login_title_txt));
			alertDialog.setMsg(activity.getResources().getString(R.string.exit_login_message_txt));
			alertDialog.setOKOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The login screen is started with "start_for_exit" set before the session is
					// cleared and before this activity finishes.
					Intent intent=new Intent(activity,LoginActivity.class);
					intent.putExtra("start_for_exit",true);
					activity.startActivity(intent);
					// The nickname is read here, before exitLogin runs.
					PushManager.getInstance().unBindAlias(activity,
							UserInfo.getUserInstance().getNick_name(),true);
					loginHelper.exitLogin();
					// After exitLogin, each callback in the helper's map is looked up again by its
					// key and sent ExitLoginSuccess.
					for (Map.Entry entry : loginHelper.getCallBackMap().entrySet()) {
						loginCallBackRef=new WeakReference<UserLoginHelper.LoginCallBack>(loginHelper
								.getCallBackMap().get(entry.getKey()));
						loginCallBackRef.get().ExitLoginSuccess();
					}
					// The dialog is dismissed before the hosting activity is finished.
					alertDialog.dismiss();
					activity.finish();
				}
			});
			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
			alertDialog.show();
			break;
		}
	}

}
