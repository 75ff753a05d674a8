/*
 * Opens MasterDetailsActivity for a tapped row of a master ranking list. register attaches this
 * object as the ListView's item-click listener for id 7974916. onItemClick reads string fields
 * from the row's JSONObject into a nested Bundle and a param query string. These are the same
 * extras AttentionListController sends to that activity, except that it reads user_id instead of
 * int_user_id and fills the image from the small-image field.
 */
package cn.com.norbenor.gentouwang.master.controllers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.norbenor.gentouwang.master.activities.MasterDetailsActivity;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import org.json.JSONObject;

/**
 * 
 * Description: 高手列表--控制器
 */
public class MasterListController extends ListenerControllerAdapter 
											implements  AdapterView.OnItemClickListener{
	private String logTag = getClass().getSimpleName() + "-lxp";
	private Activity activity;

	public MasterListController(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 注册监听器
	 * 
	 * @param viewId
	 *            : 绑定监听器的Id
	 * @param view
	 *            : 绑定监听器的View
	 */
	@Override
	public void register(int viewId, View view) {

		// Only 7974916 attaches the listener, and only on a ListView; any other id or view type is
		// ignored.
		switch (viewId) {
		case 7974916:
			if (view instanceof ListView) {
				((ListView) view).setOnItemClickListener(this);
			}
			break;

		}

	}

	/**
	 * 删除监听器
	 * 
	 * @param viewId
	 *            : 绑定监听器的Id
	 * @param view
	 *            : 绑定监听器的View
	 */
	@Override
	public void unRegister(int viewId, View view) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(activity, MasterDetailsActivity.class);
		parent.getAdapter().getItem(position);
		// The adapter must hold JSONObject items, or this cast throws ClassCastException.
		JSONObject jsonObject = (JSONObject) parent.getAdapter().getItem(
				position);
		String user_id = StringHelper.parseJson(jsonObject,
				"user_id");
		String netfundCode = StringHelper.parseJson(jsonObject, "netfund_code");

		Bundle b = new Bundle();
		b.putString("user_id",
				StringHelper.parseJson(jsonObject, "user_id"));// user_id
		b.putString("apply_state",
				StringHelper.parseJson(jsonObject, "user_authtype"));// 是否申请
		b.putString("netfund_code",
				StringHelper.parseJson(jsonObject, "netfund_code"));// 资金账号
		b.putString("nick_name",
				StringHelper.parseJson(jsonObject, "nick_name"));// 昵称
		b.putString("real_name",
				StringHelper.parseJson(jsonObject, "real_name"));// 名字
		// Big_Image here receives the JSON value under samllImage, not under bigImage as in
		// AttentionListController.
		b.putString("Big_Image", StringHelper.parseJson(jsonObject, "samllImage"));// 小图片
		i.putExtra("name", StringHelper.getName(jsonObject));
	
		// With netfund_code "A1" and user_id "7", param becomes
		// "netfundCode=A1&userId=7&noTitle=true&jsessionid=" followed by the session id.
		String param = "netfundCode=" + netfundCode + "&userId=" + user_id
				+ "&noTitle=true&jsessionid="
				+ UserInfo.getUserInstance().getJsessionid();
		i.putExtra("param", param);
		i.putExtra("user_bundle", b);
		activity.startActivity(i);

	}

}
