/*
 * Turns one push payload into an activity launch. It reads an integer msg_type and picks a title,
 * a target screen and extras for that type. It then starts that screen when the app is in the
 * foreground, or otherwise starts MainActivity as a launcher intent carrying the same bundle.
 * mBundle and intent are fields that each call overwrites, and every path returns an empty string.
 */
package cn.com.norbenor.gentouwang.bll.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.norbenor.gentouwang.MainActivity;
import cn.com.norbenor.gentouwang.activities.MineHuiDaActivity;
import cn.com.norbenor.gentouwang.activities.MineTiWenActivity;
import cn.com.norbenor.gentouwang.activities.WebActivity;
import cn.com.norbenor.gentouwang.bll.interfaces.IPush;
import cn.com.norbenor.gentouwang.master.activities.TodayTopicListActivity;
import cn.com.norbenor.gentouwang.master.activities.TradeTipsListActivity;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.utils.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息处理
 */
public class PushImpl implements IPush {

	protected static final String tag = "PushImpl";

	protected Context mContext;

	protected Bundle mBundle;

	protected String test;

	/**
	 * Refreshed from UIHelper on each message, so the initial true is only seen before the first
	 * call.
	 */
	protected boolean mIsAppForeground = true;
	protected Intent intent=null;
	protected String mAction="";
	
	public PushImpl(Context context) {
		mContext = context;
	}

	@Override
	public String handleMessage(JSONObject msg) {
		int msgtype;
		// 解析json

		try {
			// A null message, or one without msg_type, returns "" and starts nothing; a msg_type
			// that is not an integer string throws NumberFormatException, which this catch does
			// not handle.
			if(msg == null) {
				return "";
			}
			msgtype = Integer.parseInt(msg.getString("msg_type"));
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}

		mBundle = new Bundle();
		intent = new Intent();
		String title = "消息提醒";
		// These are the defaults for every type that does not override them: this funcNo, the raw
		// msg_type string and the trade tips list screen. Types 1 to 4 and unknown types keep them
		// and change only the title.
		mBundle.putInt("funcNo", 407217);
		mBundle.putString("msg_type", StringHelper.parseJson(msg,
				"msg_type"));
		intent.setClass(mContext, TradeTipsListActivity.class);
		
		switch (msgtype) {
		case 1:// 新的提问
            title = "问答消息";
            break;
		case 0:// 新的跟投
            title = "跟投提醒";
            mBundle.putInt("funcNo", 407199);
            break;
		case 50:// 系统通知
            title = "系统通知";
            intent.setClass(mContext, TodayTopicListActivity.class);
            break;
		case 51:// 今日热点
            title = "今日热点";
            intent.setClass(mContext, TodayTopicListActivity.class);
            break;
		case 4:// 新的打赏
            title = "新的打赏";
            break;
		case 3:// 新的点赞
            title = "新的点赞";
            break;
		case 2:// 观点评论
            title = "观点评论";
            break;
            case 10001://交易记录
                // Types 10001 and 10002 replace the intent with a new one, so the default target
                // class is dropped, but the bundle built above is still attached later. With
                // netfundCode A1 and userId 7, param becomes "netfundCode=A1&userId=7".
                intent = new Intent(mContext, WebActivity.class);
                String userId = StringHelper.parseJson(msg, "userId");
                String netfundCode = StringHelper.parseJson(msg, "netfundCode");
                String param = "netfundCode=" + netfundCode + "&userId=" + userId;
                intent.putExtra("param", param);
                intent.putExtra("title", "交易记录");
                intent.putExtra("pageCode", "finanPlanDetails/tradingRecord");
                break;
            case 10002:
                // An is_ques of "1" opens the answers screen; any other value opens the
                // asked-questions screen.
                if("1".equals(StringHelper.parseJson(msg, "is_ques"))){
                    intent = new Intent(mContext, MineHuiDaActivity.class);
                }else{//我的提问
                    intent = new Intent(mContext, MineTiWenActivity.class);
                }
                break;
		default:
			break;
		}
		mBundle.putString("title", title);

		mIsAppForeground = UIHelper.isAppForeground(mContext);
		Log.d("pushImpl","mIsAppForeground" + mIsAppForeground + System.currentTimeMillis());
		if (mIsAppForeground) {// 在前台
			// NEW_TASK is needed because startActivity may be called from a non-Activity context
			// here.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(mBundle);

            UIHelper.sleep(300);
			mContext.startActivity(intent);
		} else {// 在后台
			// In the background the chosen screen is dropped: MainActivity is started as a
			// MAIN/LAUNCHER intent that still carries title, funcNo and msg_type.
			intent = new Intent().setAction("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER")  
		            .setClass(mContext.getApplicationContext(),MainActivity.class) .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(mBundle);
			mContext.startActivity(intent);
		}
		return "";
	}
}
