/*
 * Edits the user's nickname. onCreate fills the field from the "nick_name" extra, builds the title
 * bar with a save button, registers a network callback and adds a length-warning watcher. Saving
 * trims the text, rejects names that are empty or longer than eight characters, and sends function
 * 407062 with a "nickName" entry. The reply reaches the inner callback registered under getName();
 * it refreshes the cached user and ends the screen with result code 100 and the name under
 * "new_name". onDestroy removes that callback under the same key.
 */
package cn.com.norbenor.gentouwang.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.views.TitleBar;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditNickNameActivity extends NorbenorBaseActivity {
	private String logTag = getClass().getSimpleName()+"-lxp";
	private boolean enabled = true;
	String jsessionId;
	String nickName ="";
	private EditNickNameCallBackImpl callBack;
	private EditText nickNameEdit = null;
	protected NetWorkRequestBase mNetWorkRequest;
	private TitleBar titleBar;
	private TextView titleTv;
	private LinearLayout titleLayout;
	private TextView limitTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_data_nick_name);
		// If the extra is absent, getStringExtra returns null and setText shows an empty field;
		// nickName is set again on save, so the null does not reach the result.
		nickName = getIntent().getStringExtra("nick_name");
		nickNameEdit = (EditText) findViewById(R.id.nick_name);
		limitTv = (TextView) findViewById(R.id.limit_tv);
		nickNameEdit.setText(nickName);
		initTitleBar();
		// initData creates mNetWorkRequest, which the save handler uses. The title bar can be
		// wired first because its listener only calls the request when tapped.
		initData();
		setListeners();
	}
	private void initTitleBar(){
		titleBar = (TitleBar) findViewById(R.id.bar);
		titleLayout = titleBar.getTitleLl();
		titleTv = titleBar.getTitleTv();
		titleTv.setText("修改昵称");
		TextView rightBtn =  titleBar.getRightBtn();
		rightBtn.setText("保存");
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming happens before both checks, so "  Tom  " is sent as "Tom" and a name of
				// only spaces counts as empty.
				String name = nickNameEdit.getText().toString().trim();
				// The limit applies to the trimmed length: nine characters get a toast and nothing
				// is sent, while eight are accepted.
				if(name.length()>8){
					CustomToast.toastTop(EditNickNameActivity.this, R.string.name_limit_six);
					return;
				}
				if("".equals(name)){
					CustomToast.toastTop(EditNickNameActivity.this, R.string.name_is_not_null);
					return;
				}else{
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("nickName", name);
					// The result is set and the screen finishes once the reply arrives. The caller
					// receives the name as typed here.
					nickName = name;
					requestData(407062, map);
				}
			}
		});
	}
	/**
	 * 查找view
	 */
	@Override
	protected void findViews() {
		
	}

	/**
	 * 设置监听
	 */
	@Override
	protected void setListeners() {
		// onTextChanged keeps the latest text, and afterTextChanged then shows a toast on every
		// edit while that text is longer than eight characters. The text is not cut, so the save
		// check still refuses it.
		nickNameEdit.addTextChangedListener(new TextWatcher() {
			CharSequence lastText;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				lastText = s;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(lastText.length()>8){
					CustomToast.toastTop(EditNickNameActivity.this, R.string.name_limit_six);
				}
			}
		});
	}
	
	@Override
	public String getName() {
		return getClass().getSimpleName();
	}

	@Override
	protected void initData() {
		mNetWorkRequest = new NetWorkRequestBase(getName());
		callBack = new EditNickNameCallBackImpl();
		mNetWorkRequest.addDataCallBack(getName(), callBack);
		jsessionId = UserInfo.getUserBundleInstance().getString(
				"me_jsessionid");
	}
	
	public void requestData(int funcNo, HashMap<String, String> map) {
		mNetWorkRequest.request(funcNo,  map);
	}
	@Override
	protected void initViews() {
		
	}
	class EditNickNameCallBackImpl implements NetWorkRequestBase.DataCallback {
		@Override
		public void RequestDataSucceed(Object object) {
		}
		@Override
		public void RequestDataSucceed(JSONObject jsonObject) {
		}
		@Override
		public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
			// Only the 407062 reply updates the cached user, using the first entry of "results" (a
			// parse error is only printed), then returns the name and finishes.
			if(funNo == 407062){
				// An empty "results" array makes get(0) throw JSONException, which is caught here,
				// so the result is still set and the screen still closes.
				try {
					JSONArray array = jsonObject.getJSONArray("results");
					JSONObject obj = (JSONObject) array.get(0);
					UserInfo.getUserInstance().updateUserInfo(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent data = new Intent();
				data.putExtra("new_name", nickName);
				setResult(100,data);
				finish();
			}
		}
		@Override
		public void RequestDataError(Object Objects) {
			// Concatenating with "" turns a null error object into the text "null" rather than
			// throwing.
			String msg = ""+Objects;
			CustomToast.toast(EditNickNameActivity.this, msg);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mNetWorkRequest.removeDataCallBack(getName());
	}
}
