/*
 * Turns stock warning broadcasts into status-bar notifications for the configured app only.
 * onReceive checks APPLICATIONID against the package name and the action, then copies the stock
 * extras into instance fields. notification() reads those fields, so it must run after they are
 * filled. Tapping the notification opens StockDetailsFragmentActivity with the warned stock's
 * name, code, market and type.
 */
package com.jalvirex.android.quotation.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.android.thinkive.framework.util.AppUtil;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

public class EarlyWarnReceiver extends BroadcastReceiver {
	private Context mContext;
	/**
	 * Defaults to 0 and is never changed in this class. Every warning therefore uses the same
	 * notification id and PendingIntent request code, and a new warning replaces the previous
	 * notification instead of adding another.
	 */
	private static int messageNotificationID;
	
	// 接受广播的数据
	private String stockType;
	private String stockName;
	private String stockCode;
	private String stockMarket;
	private String time;
	/** 警戒值的数值 */
	private String value;
	/** 0 涨幅   1 上涨价格  2 下跌价格 3 跌幅*/ 
	private String type;
	/** 现价 **/
	private double now;

	@Override
	public void onReceive(Context context, Intent intent) {
		// 判断当前应用是否拥有该广播
		String loApplicationID = QuotationConfigUtils.getConfigValue("APPLICATIONID");
		if(loApplicationID.equals(context.getPackageName())){
			// 有该广播
			if (intent.getAction().equals("com.jalvirex.aqf.warn.action.new")) {
				// Kept so notification() can reach the system service and resources without taking
				// the context as a parameter.
				mContext = context;
				stockType = intent.getStringExtra("stockType");
				stockName = intent.getStringExtra("stockName");
				stockCode = intent.getStringExtra("stockCode");
				stockMarket = intent.getStringExtra("stockMarket");
				time = intent.getStringExtra("time");
				value = intent.getStringExtra("value");
				type = intent.getStringExtra("type");
				// Stays 0.0 when the broadcast carries no now extra.
				now = intent.getDoubleExtra("now",0.0);
				
				notification();
			}
		}
	}
	
	/**
	 * 收到预警广播后发出通知
	 */
	private void notification(){
		// When type is null or outside 0–3, content stays empty and the notification shows only
		// the time line. Example: type "1", now 12.5, value "13" gives time + stockName +
		// "价格达到12.5元,达到您设置上涨目标价13".
		String content = "";
		// 根据类型生成内容
		if("0".equals(type)){
			content = time + stockName + "涨幅达到设置的" + value;
		}else if("1".equals(type)){
			content = time + stockName + "价格达到" + now + "元,达到您设置上涨目标价" + value;
		}else if("2".equals(type)){
			content = time + stockName + "价格达到" + now + "元,达到您设置下跌目标价" + value;
		}else if("3".equals(type)){
			content = time + stockName + "跌幅达到设置的" + value;
		}
		//推送消息的提醒标题
		String title = AppUtil.getAppName(mContext) + "提醒";
		// 通知 （notification = status bar 的类实体）
		NotificationManager mNM = (NotificationManager) mContext .getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = null;
		// InboxStyle shows the time and the content as separate lines. The defaults add the system
		// sound and vibration.
		NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(mContext)
		//设置标题
		.setContentTitle(title)
		//设置正文内容，
		.setStyle(new NotificationCompat.InboxStyle().addLine(time).addLine(content))
		.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE)
		//点击后自动取消通知
		.setAutoCancel(true)
		//设置小图标
		.setSmallIcon(R.drawable.ic_launcher)
		//设置可以擦去
		.setOngoing(false)
		//设置通知时间
		.setWhen(System.currentTimeMillis())
		.setPriority(Notification.PRIORITY_DEFAULT);
		notification = nBuilder.build();
		Intent intent = new Intent(mContext, StockDetailsFragmentActivity.class);
		//设置stockDetailFragmentActivity的基本信息
		intent.putExtra("stockName", stockName);
		intent.putExtra("stockCode", stockCode);
		intent.putExtra("stockMarket", stockMarket);
		intent.putExtra("stockType", stockType);
		// stockUPorDown is always sent as an empty string.
		intent.putExtra("stockUPorDown", "");
		// The request code is the same for every warning, so FLAG_UPDATE_CURRENT replaces the
		// extras of the existing PendingIntent. A tap therefore always opens the most recently
		// warned stock.
		PendingIntent pIntent = PendingIntent.getActivity(mContext, messageNotificationID, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		// 用mNotificationManager的notify方法通知用户生成标题栏消息通知
		notification.contentIntent = pIntent;
		mNM.notify(messageNotificationID, notification);
	}

}
