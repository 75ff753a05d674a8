/*
 * Click handler for the "mine" screen, attached only to views registered for ON_CLICK. Every click
 * first checks whether the current user is logged in. A logged-out user is passed to
 * UserInfo.StartActivity whichever view was tapped. For a logged-in user the view id picks a
 * screen: each branch records one event name with both the analytics agent and StatsManager, then
 * starts an activity from the owning Activity.
 */
package cn.com.norbenor.gentouwang.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.AlterPsdActivity;
import cn.com.norbenor.gentouwang.activities.MineHuiDaActivity;
import cn.com.norbenor.gentouwang.activities.MineTiWenActivity;
import cn.com.norbenor.gentouwang.activities.MyAttentionActivity;
import cn.com.norbenor.gentouwang.activities.MyGroupActivity;
import cn.com.norbenor.gentouwang.activities.MyMessageActivity;
import cn.com.norbenor.gentouwang.activities.MyOptionActivity;
import cn.com.norbenor.gentouwang.activities.SettingsActivity;
import cn.com.norbenor.gentouwang.master.activities.MasterCardActivity;
import cn.com.norbenor.gentouwang.master.activities.MasterDetailsActivity;
import cn.com.norbenor.gentouwang.master.activities.WalletsActivity;
import cn.com.norbenor.gentouwang.master.activities.WebActivity;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.umeng.analytics.MobclickAgent;

public class MineFragmentController extends ListenerControllerAdapter implements View.OnClickListener{

	/**
	 * Every intent is built and started from this Activity, so it must still be alive when a click
	 * arrives.
	 */
	private Activity activity;
	/**
	 * Re-read on every click, so the login check reflects the state at tap time rather than at
	 * construction.
	 */
	protected UserInfo userInfo;
	public MineFragmentController(Activity context){
		activity = context;
	}

	@Override
	public void register(int type, View view) {
		// Only ON_CLICK registrations attach this controller; any other type leaves the view
		// untouched.
		switch (type) {
		// click listener registration
		case ON_CLICK:
			view.setOnClickListener(this);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		userInfo = UserInfo.getUserInstance();

		// Ids not listed in this switch do nothing even for a logged-in user.
		if(userInfo.isLogin()){
			switch (viewId) {
				case R.id.rrt_wallet:
					MobclickAgent.onEvent(CoreApplication.getInstance(),"count_me_wallet");
					StatsManager.getInstance().commitOnClickEventStats("count_me_wallet");
					Intent intent15 = new Intent(activity,WalletsActivity.class);
					activity.startActivity(intent15);
					break;

				case R.id.me_info_attention_num:
					MobclickAgent.onEvent(CoreApplication.getInstance(),"count_me_attention");
					StatsManager.getInstance().commitOnClickEventStats("count_me_attention");
					Intent intent11 = new Intent(activity,MyAttentionActivity.class);
					activity.startActivity(intent11);
					break;

				case R.id.share_card:
					MobclickAgent.onEvent(CoreApplication.getInstance(),"count_me_card");
					StatsManager.getInstance().commitOnClickEventStats("count_me_card");
					Intent intent12 = new Intent(activity,MasterCardActivity.class);
					activity.startActivity(intent12);
					break;

				case R.id.me_item_group:
					MobclickAgent.onEvent(CoreApplication.getInstance(),"count_me_group");
					StatsManager.getInstance().commitOnClickEventStats("count_me_group");
					Intent intent13 = new Intent(activity,MyGroupActivity.class);
					activity.startActivity(intent13);
					break;

				case R.id.me_item_settings:
					MobclickAgent.onEvent(CoreApplication.getInstance(),"count_me_setting");
					StatsManager.getInstance().commitOnClickEventStats("count_me_setting");
					Intent intent14 = new Intent(activity,SettingsActivity.class);
					activity.startActivity(intent14);
					break;
				case R.id.me_item_answer:
					MobclickAgent.onEvent(CoreApplication.getInstance(),"count_me_anwser");
					StatsManager.getInstance().commitOnClickEventStats("count_me_anwser");
					Intent intent2 = new Intent(activity,MineHuiDaActivity.class);
					activity.startActivity(intent2);
					break;
				case R.id.me_item_opinion:
					MobclickAgent.onEvent(CoreApplication.getInstance(),"count_me_opinion");
					StatsManager.getInstance().commitOnClickEventStats("count_me_opinion");
					Intent intent = new Intent(activity,MyOptionActivity.class);
					activity.startActivity(intent);
					break;
				case R.id.me_item_question:
					MobclickAgent.onEvent(CoreApplication.getInstance(),"count_me_question");
					StatsManager.getInstance().commitOnClickEventStats("count_me_question");
					Intent intent3 = new Intent(activity,MineTiWenActivity.class);
					activity.startActivity(intent3);
					break;
				case R.id.me_item_trade:
					MobclickAgent.onEvent(CoreApplication.getInstance(),"count_me_deal");
					StatsManager.getInstance().commitOnClickEventStats("count_me_deal");
					Intent intent4 = new Intent();
					// The trade entry is started by an implicit action rather than a class; if no
					// activity handles it, the ActivityNotFoundException is swallowed and the tap
					// only records the stats events.
					intent4.setAction("cn.com.norbenor.action.trade.home");
					try {
						activity.startActivity(intent4);
					} catch (ActivityNotFoundException e) {
					}
					break;
				case R.id.me_item_kaihu:
					MobclickAgent.onEvent(CoreApplication.getInstance(), "count_me_shipankaihu");
					StatsManager.getInstance().commitOnClickEventStats("count_me_shipankaihu");
					Intent intent16 = new Intent();
					// The account-opening page is the configured domain followed by a fixed path.
					// It opens in WebActivity with an empty title and the status color "#dd3434".
					String url = StringHelper.getDomain() + "/m/openAccount/index.html#!/oaList/oaList.html";
					intent16.setClass(activity,WebActivity.class);
					intent16.putExtra("url", url);
					intent16.putExtra("title", "");
					intent16.putExtra("statusColor","#dd3434");
					activity.startActivity(intent16);
					break;
				case R.id.rl_change_password:
					MobclickAgent.onEvent(CoreApplication.getInstance(),"count_click_setting");
					StatsManager.getInstance().commitOnClickEventStats("count_click_setting");
					Intent intent5 = new Intent(activity,AlterPsdActivity.class);
					activity.startActivity(intent5);
					break;
				case R.id.me_item_message:
					MobclickAgent.onEvent(CoreApplication.getInstance(),"count_click_my_card");
					StatsManager.getInstance().commitOnClickEventStats("count_click_my_card");
					Intent intent6 = new Intent(activity,MyMessageActivity.class);
					activity.startActivity(intent6);
					break;
				case R.id.mine_data:
					MobclickAgent.onEvent(CoreApplication.getInstance(),"count_me_Information");
					StatsManager.getInstance().commitOnClickEventStats("count_me_Information");
					// Opens the user's own detail page with fields taken from the logged-in user;
					// the nickname is sent as both nick_name and real_name.
					String user_id = UserInfo.getUserInstance().getUser_id();
					String nickName = UserInfo.getUserInstance().getName();
					String headImgUrl = UserInfo.getUserInstance().getSamllImage();
					String netfundCode = UserInfo.getUserInstance().getNetfund_code();
					Bundle bundle = new Bundle();
					bundle.putString("user_id", user_id);
					bundle.putString("netfund_code", netfundCode);
					bundle.putString("nick_name", nickName);
					bundle.putString("real_name", nickName);
					bundle.putString("Big_Image", headImgUrl);
					Intent intent1 = new Intent(activity,MasterDetailsActivity.class);
					intent1.putExtra("user_bundle", bundle);
					// Joins code, id, a noTitle flag and the session id into one query-style
					// string; code N1, id 5 and session S give
					// "netfundCode=N1&userId=5&noTitle=true&jsessionid=S".
					intent1.putExtra("param", "netfundCode=" + netfundCode + "&userId=" + user_id + "&noTitle=true&jsessionid=" + UserInfo.getUserInstance().getJsessionid());
					activity.startActivity(intent1);
					break;
				default:
					break;
			}
		}else{
			UserInfo.StartActivity(activity);
		}

	}

}
