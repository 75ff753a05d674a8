/*
 * Click handler for the question-asking entry screen. It routes registered views by id to the
 * recommended, followed-people and all-people question screens, each after logging one event name
 * to the analytics agent and StatsManager. The forgot-password entry opens its screen without
 * stats and finishes the current activity. No login check is made here.
 */
package cn.com.norbenor.gentouwang.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.AllPersonQuestionActivity;
import cn.com.norbenor.gentouwang.activities.ChoosePersonAskActivity;
import cn.com.norbenor.gentouwang.activities.ChooseRecommendActivity;
import cn.com.norbenor.gentouwang.activities.ForgetPassword;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.umeng.analytics.MobclickAgent;

public class PutAskController extends ListenerControllerAdapter implements View.OnClickListener{

	private Activity activity;
	public PutAskController(Activity context){
		activity = context;
	}
	
	@Override
	public void register(int type, View view) {
		// Only ON_CLICK registrations attach this controller as the listener; other types are
		// ignored.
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
		switch (v.getId()) {
		case R.id.rl_recommend:
			MobclickAgent.onEvent(CoreApplication.getInstance(),"count_click_question_recommend");
			StatsManager.getInstance().commitOnClickEventStats("count_click_question_recommend");
			Intent intent = new Intent(activity,ChooseRecommendActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.rl_attention:
			MobclickAgent.onEvent(CoreApplication.getInstance(),"count_click_question_attention");
			StatsManager.getInstance().commitOnClickEventStats("count_click_question_attention");
			Intent intent1 = new Intent(activity,ChoosePersonAskActivity.class);
			activity.startActivity(intent1);
			break;
		case R.id.rl_all:
			MobclickAgent.onEvent(CoreApplication.getInstance(),"count_click_question_all");
			StatsManager.getInstance().commitOnClickEventStats("count_click_question_all");
			Intent intent2 = new Intent(activity,AllPersonQuestionActivity.class);
			activity.startActivity(intent2);
			break;
		case R.id.rl_forget_psd:
			Intent intent3 = new Intent(activity,ForgetPassword.class);
            activity.startActivity(intent3);
            // Finishing removes the hosting activity from the back stack, so pressing back on the
            // password screen does not return here.
            activity.finish();
			break;
		default:
			break;
		}
	}

}
