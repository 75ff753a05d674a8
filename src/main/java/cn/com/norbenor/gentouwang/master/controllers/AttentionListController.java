/*
 * Turns a tap on a row of a followed-users list into a launch of MasterDetailsActivity. register
 * attaches this object as the ListView's item-click listener, and onItemClick reads the tapped
 * row's JSON fields, merges them with the current user's bundle into a nested Bundle, and builds a
 * query string for the details screen.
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
 * Description: 关注给我的
 */
public class AttentionListController extends com.android.thinkive.framework.compatible.ListenerControllerAdapter
		implements AdapterView.OnItemClickListener {
	private String logTag = getClass().getSimpleName() + "-lxp";
	private Activity activity;

	public AttentionListController(Activity activity) {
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

		// Only ON_ITEM_CLICK is handled, and only when the view is a ListView; any other id or
		// view type leaves the view unchanged.
		switch (viewId) {
		case ON_ITEM_CLICK:
			if (view instanceof ListView) {
				((ListView) view).setOnItemClickListener(this);
			}
			break;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(activity, MasterDetailsActivity.class);
		// The adapter must hold JSONObject items, or this cast throws ClassCastException.
		JSONObject jsonObject = (JSONObject) parent.getAdapter().getItem(
				position);
		Bundle b = new Bundle();
		// The current user's bundle is copied first, so the row fields put afterwards replace any
		// entries that have the same keys.
		b.putAll(UserInfo.getUserBundleInstance());
		b.putString("apply_state",
				StringHelper.parseJson(jsonObject, "user_authtype"));// 是否申请
		String user_id = StringHelper.parseJson(jsonObject,
				"int_user_id");// user_id
		b.putString("user_id", user_id);
		String netfundCode = StringHelper.parseJson(jsonObject,
				"netfund_code");// 资金账号
		b.putString("netfund_code", netfundCode);
		String nickname = StringHelper
				.parseJson(jsonObject, "nick_name");// 昵称
		b.putString("nick_name", nickname);
		String realname = StringHelper
				.parseJson(jsonObject, "real_name");// 名字
		b.putString("real_name", realname);
		i.putExtra("name", nickname);
		i.putExtra("title", nickname);
		i.putExtra("choose_person_name", nickname);
		// With netfund_code "A1" and int_user_id "7", param becomes
		// "netfundCode=A1&userId=7&noTitle=true&jsessionid=" followed by the session id.
		String param = "netfundCode=" + netfundCode + "&userId=" + user_id
				+ "&noTitle=true&jsessionid="
				+ UserInfo.getUserInstance().getJsessionid();
		i.putExtra("param", param);
		
		String big_image = StringHelper.parseJson(jsonObject,
				"bigImage");// 大图片
		// The JSON key is bigImage but the bundle key is Big_Image, the same bundle key
		// MasterListController fills.
		b.putString("Big_Image", big_image);
		i.putExtra("user_bundle", b);
		activity.startActivity(i);

	}

}
