/*
 * Handles taps on the entries of a discovery screen once register has attached this listener. Each
 * known view id logs one event name through both MobclickAgent and StatsManager, then starts the
 * screen for that entry. Some targets are named classes, while others are implicit intents found
 * by action string. The trade entry first checks the login state held by the shared UserInfo
 * instance.
 */
package cn.com.norbenor.gentouwang.master.controllers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.MasterListActivity;
import cn.com.norbenor.gentouwang.master.activities.MasterOptionActivity;
import cn.com.norbenor.gentouwang.master.activities.SquareActivity;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * Description: 发现Controller
 */
public class FindController extends com.android.thinkive.framework.compatible.ListenerControllerAdapter implements
		View.OnClickListener {
	private Activity activity;

	public FindController(Activity activity) {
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

		// Only ON_CLICK attaches the listener; other ids are ignored.
		switch (viewId) {
		case ON_CLICK:
			view.setOnClickListener(this);
			break;
		}
	}

	/**
	 * 
	 * Description:事件监听
	 * Returns:void
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// This Intent is reused by the list, opinion and search branches, while the web, trade and
		// square branches build their own.
		Intent intent = new Intent();
		if (id == R.id.master_bangdan) {
			// Each branch sends the same event name to both counters, so keep the two strings
			// matched when one is renamed.
			MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_gaoshou_list");
			StatsManager.getInstance().commitOnClickEventStats("count_find_gaoshou_list");
			intent.setClass(activity, MasterListActivity.class);
			activity.startActivity(intent);
		} else if (id == R.id.master_option) {
			MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_gaoshou_opinion");
			StatsManager.getInstance().commitOnClickEventStats("count_find_gaoshou_opinion");
			intent.setClass(activity, MasterOptionActivity.class);
			activity.startActivity(intent);
		} else if (id == R.id.tougu_game) {
			MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_tougudasai");
			StatsManager.getInstance().commitOnClickEventStats("count_find_tougudasai");
			Intent in2= new Intent("cn.com.norbenor.action.master.WebActivity");	
			// The page address is read from saved preferences at tap time rather than fixed in
			// code, so changing the stored redirect_url value changes where this entry goes.
			String redirectUrl = PreferencesUtil.getString(CoreApplication.getInstance(), "redirect_url");
			
				in2.putExtra("url", redirectUrl);
				in2.putExtra("title", "投顾大赛");
				in2.putExtra("statusColor", "#dd3434");
			
			activity.startActivity(in2);
		} else if (id == R.id.wodejiaoyi_ll) {
			MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_shipankaihu");
			StatsManager.getInstance().commitOnClickEventStats("count_find_shipankaihu");
			// A user who is not logged in is sent to UserInfo.StartActivity instead, so the trade
			// home action starts only for a logged-in user.
			if (!UserInfo.getUserInstance().isLogin()) {
				UserInfo.StartActivity(activity);
			} else {
				Intent intent1 = new Intent();
				intent1.setAction("cn.com.norbenor.action.trade.home");
				activity.startActivity(intent1);
			}
		} else if (id == R.id.find_search_top) {
			MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_shousuo");
			StatsManager.getInstance().commitOnClickEventStats("count_find_shousuo");
			intent.setAction("cn.com.norbenor.action.search");
			activity.startActivity(intent);
		} else if (id == R.id.find_wenda_guangchang) {
			MobclickAgent.onEvent(CoreApplication.getInstance(), "faq_user_Insider_fine_count");
			StatsManager.getInstance().commitOnClickEventStats("faq_user_Insider_fine_count");
			Intent i = new Intent(activity,SquareActivity.class);
			activity.startActivity(i);
		}
	}
}
