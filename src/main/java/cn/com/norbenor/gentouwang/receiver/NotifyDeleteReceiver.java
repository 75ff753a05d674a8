package cn.com.norbenor.gentouwang.receiver;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.norbenor.gentouwang.MainActivity;
import cn.com.norbenor.gentouwang.activities.TodayTopicDetailActivity;
import cn.com.norbenor.gentouwang.activities.WenDaDetailActivity;
import cn.com.norbenor.gentouwang.master.activities.GroupNotifyInfoListActivity;
import cn.com.norbenor.gentouwang.master.activities.OfficialLiveRoomActivity;
import cn.com.norbenor.gentouwang.master.activities.SquareActivity;
import cn.com.norbenor.gentouwang.master.activities.TodayTopicListActivity;
import cn.com.norbenor.gentouwang.master.activities.TradeTipsListActivity;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.MasterStorage;
import cn.com.norbenor.gentouwang.master.utils.NotifyUtil;
import cn.com.norbenor.gentouwang.utils.UIHelper;

import com.android.thinkive.framework.CoreApplication;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.umeng.analytics.MobclickAgent;

public class NotifyDeleteReceiver extends BroadcastReceiver {

    boolean appForeground;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int messageType = intent.getIntExtra("type", -1);
        if (action.equals("cn.com.norbenor.gentouwang.receiver.delete.notify")) {

            // 根据不同的消息类型修改保存在本地的通知数
            switch (messageType) {
                case 0:
                    // 交易数据通知
                    MasterStorage.getInstance().removeData(
                            "notify_trade_number");
                    break;
                case 1:
                    // 问答数据通知
                    MasterStorage.getInstance().removeData(
                            "notify_qa_number");
                    break;
                case 2:
                    // 评论数据通知
                    MasterStorage.getInstance().removeData(
                            "notify_opinion_number");
                    break;
                case 3:
                    // 赞数据通知
                    MasterStorage.getInstance().removeData(
                            "notify_praise_number");
                    break;
                case 4:
                    // 打赏数据通知
                    MasterStorage.getInstance().removeData(
                            "notify_reward_number");
                    break;
                case 5:
                    // 群数据通知
                    MasterStorage.getInstance().removeData("notify_group_number");
                    break;
                case 50:
                    // 系统消息通知
                    MasterStorage.getInstance().removeData(
                            "notify_system_number");
                    break;
                case 6:
                    // @聊天通知
                    MasterStorage.getInstance().removeData("notify_chat_at_number");
                    break;
                case 51:
                    // 话题通知（置顶）
                    MasterStorage.getInstance().removeData("notify_top_number");
                    break;
                case 7:
                    MasterStorage.getInstance().removeData("notify_trade_zhisen_number");
                    break;
                case 9:
                    // 问答回复通知
                    MasterStorage.getInstance().removeData("notify_play_wenda_number");
                    break;
                default:
                    break;

            }

        } else if (action.equals("cn.com.norbenor.gentouwang.receiver.click.notify")) {

            // 根据不同的消息类型来弹出不同的页面
            switch (messageType) {
                case 2:
                    // 评论目前跳转到交易列表
                    intent.setClass(context, TradeTipsListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    MasterStorage.getInstance().removeData(
                            "notify_opinion_number");
                    break;
                case 6:
                    // 只有一条且已登录聊天时跳转到聊天界面，否则跳转到主界面
                    String chatNum = MasterStorage.getInstance().loadData(
                            "notify_chat_at_number");
                    int chatCount = 1;
                    try {
                        chatCount = Integer.parseInt(chatNum);
                    } catch (NumberFormatException e) {
                        chatCount = 1;
                    }

                    if (chatCount <= 1 && UserInfo.getUserInstance().isLogin()
                            && UserInfo.getUserInstance().isChatLogin()) {
                        intent.setClass(context, ChatActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        intent.setClass(context, MainActivity.class);
                        intent.putExtra("item", 2);
                    }
                    MasterStorage.getInstance().removeData(
                            "notify_chat_at_number");
                    break;
                case 3:
                    intent.setClass(context, TradeTipsListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MasterStorage.getInstance().removeData(
                            "notify_praise_number");
                    break;
                case 7:
                    intent.setClass(context, TradeTipsListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MasterStorage.getInstance().removeData(
                            "notify_trade_zhisen_number");
                    break;
                case 0:
                    String tradeNum = MasterStorage.getInstance().loadData(
                            "notify_trade_number");
                    try {
                        Integer.parseInt(tradeNum);
                    } catch (NumberFormatException e) {
                    }
                    intent.setClass(context, TradeTipsListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MasterStorage.getInstance().removeData(
                            "notify_trade_number");
                    break;
                case 9:
                    MasterStorage.getInstance().removeData(
                            "notify_play_wenda_number");
                    intent.setClass(context, SquareActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case 1:

                    // 这里需要判断一下,如果通知条数为一条就跳转到答疑, 如果多条跳转到广场或交易
                    String qaNum = MasterStorage.getInstance().loadData(
                            "notify_qa_number");
                    int qa = 1;
                    try {
                        qa = Integer.parseInt(qaNum);
                    } catch (NumberFormatException e) {
                        qa = 1;
                    }
                    String user_id = intent.getStringExtra("ques_user_id");
                    // 用户ID
                    String user_ids = UserInfo.getUserInstance().getUser_id();
                    String square_ques = intent.getStringExtra("square_ques");
                    if (qa > 1) {
                        if (square_ques.equals("1")) {
                            intent.setClass(context, SquareActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        else {
                            intent.setClass(context, TradeTipsListActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    } else {
                        if (user_ids.equals(user_id)) {
                            // 跳转到自己的问答详情
                            intent.putExtra("gone_reply_flag",
                                    1);
                            intent.putExtra("ques_user_id", user_id);
                            intent.setAction("cn.com.norbenor.action.answer.detail");
                        } else {
                            // 跳转到回复界面
                            intent.putExtra("gone_reply_flag",
                                    2);
                            intent.putExtra("ques_user_id", "answer");
                            intent.setAction("cn.com.norbenor.action.answer.detail");
                        }
                        intent.setClass(context, WenDaDetailActivity.class);
                    }

                    MasterStorage.getInstance().removeData(
                            "notify_qa_number");
                    break;
                case 50:
                    // 跳到系统消息
                    intent.setClass(context, TodayTopicListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    MasterStorage.getInstance().removeData("notify_system_number");
                    break;
                case 12:
                    // 跳转到直播间
                    MasterStorage.getInstance().removeData("notify_live_at_number");
                    intent.setClass(context, OfficialLiveRoomActivity.class);
                    intent.putExtra("item", 2);

                    MobclickAgent.onEvent(CoreApplication.getInstance(), "dj_notice_share_studio_count");
                    StatsManager.getInstance().commitOnClickEventStats( "dj_notice_share_studio_count");
                    break;
                case 51:
                    //跳转到话题页
                    String topicNum = MasterStorage.getInstance().loadData("notify_top_number");
                    int topicCount = 1;
                    try {
                        topicCount = Integer.parseInt(topicNum);
                    } catch (NumberFormatException e) {
                        topicCount = 1;
                    }

                    if(topicCount <= 1){
                        intent.setAction("cn.com.norbenor.action.TodayTopicDetailActivity");
                        intent.setClass(context, TodayTopicDetailActivity.class);
                    }else{
                        intent.setClass(context, TodayTopicListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }


                    MasterStorage.getInstance().removeData("notify_top_number");
                    break;
                case 5:
                    //跳转到群通知列表
                    MasterStorage.getInstance().removeData("notify_group_number");
                    intent.setClass(context, GroupNotifyInfoListActivity.class);
                    break;
                case 4:
                    // 打赏目前跳转到交易列表
                    intent.setClass(context, TradeTipsListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    MasterStorage.getInstance().removeData(
                            "notify_reward_number");
                    break;
                default:
                    intent.setClass(context, MainActivity.class);
                    intent.putExtra("item", 2);
                    break;
            }
            // app 既不在前台也未运行时跳转到主界面，否则跳转到对应页面
            appForeground = UIHelper.isAppForeground(context);
            Log.d("PushDemoReceiver", "mIsAppForeground" + appForeground);
            if (appForeground || UIHelper.isRunning(context)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.setClass(context, MainActivity.class);
                intent.putExtra("item", 2);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }

            // 取消通知并通知云端消息条数至零
            NotifyUtil.CancelNotifyNum(messageType);
            NotifyUtil.CancelMessageNum(messageType + "");
        }
    }

}
