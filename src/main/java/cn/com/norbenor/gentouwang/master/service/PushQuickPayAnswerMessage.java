/*
 * Lazily created singleton that turns a pushed answer message into a QuickPayAnswerWindow popup
 * when a user is logged in and SquareActivity is not on top. Title and content come from the
 * message, and the reward and question id come from its ex_data object; all four are passed as
 * intent extras. The string-keyed callback registry is separate from that path, and
 * notifyPushAnswerMessageCallback does not consult it.
 */
package cn.com.norbenor.gentouwang.master.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import cn.com.norbenor.gentouwang.master.dialog.QuickPayAnswerWindow;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PushQuickPayAnswerMessage {

    protected static PushQuickPayAnswerMessage instance;
    private boolean enabled = true;
    HashMap<String,PushAnswerMessageCallBack> callBacks = new HashMap<String, PushAnswerMessageCallBack>();

    public static PushQuickPayAnswerMessage getInstance() {
        if (instance == null) {
            instance = new PushQuickPayAnswerMessage();
        }
        return instance;
    }

    public void addDataCallBack(String key, PushAnswerMessageCallBack task) {
        // Registering under an existing key replaces the earlier callback.
        callBacks.put(key, task);
    }

    public void removeDataCallBack(String key) {
        callBacks.remove(key);
    }

    public PushAnswerMessageCallBack getDataCallBack(String key) {
        if (callBacks.containsKey(key)) {
            return callBacks.get(key);
        } else {
            return null;
        }
    }



    public void notifyPushAnswerMessageCallback (JSONObject object) {
        if(UserInfo.getUserInstance().isLogin()) {
            // An empty name from getRunningActivityName fails this match, so the popup is shown
            // when the top activity is unknown.
            if(!getRunningActivityName().equals("cn.com.norbenor.gentouwang.master.activities.SquareActivity")){
                String title =StringHelper.parseJson(object,"title");
                String content = StringHelper.parseJson(object,"content");
                JSONObject ex_data = StringHelper.getJson(object,"ex_data");
                String ques_reward_money =StringHelper.parseJson(ex_data,"ques_reward_money");
                String ques_id = StringHelper.parseJson(ex_data , "ques_id");
                Intent intent = new Intent();
                intent.putExtra("title",title);
                intent.putExtra("content",content);
                intent.putExtra("ques_reward_money",ques_reward_money);
                intent.putExtra("ques_id",ques_id);
                // This flag is required because the activity is started from the application
                // context, which is not an Activity.
                intent.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(CoreApplication.getInstance(),QuickPayAnswerWindow.class);
                CoreApplication.getInstance().startActivity(intent);
            }
        }
    }
    private String getRunningActivityName(){
        ActivityManager am=(ActivityManager)CoreApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for one task, the most recently active, and reads the class name of its top
        // activity.
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
        if (rti == null || rti.isEmpty()) {
            // Returning an empty string rather than null keeps the equals call in the notifier
            // from throwing.
            return "";
        }
        return rti.get(0).topActivity.getClassName();
    }



    public interface PushAnswerMessageCallBack {
        public void NotifyNewAnswer(JSONObject object);
    }



}
