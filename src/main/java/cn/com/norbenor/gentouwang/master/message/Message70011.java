/*
 * Opens a stock quote detail screen from a web message. It reads name, market, code and type from
 * the message JSON through StringHelper.parseJson and stops early when code, market or name is
 * empty. It then derives the type from the market and passes all four strings to an activity
 * started by action name.
 */
package cn.com.norbenor.gentouwang.master.message;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.com.norbenor.gentouwang.master.activities.WebActivity;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONObject;

/**
 * 打开股票行情详情
 *
 */
public class Message70011 implements IMessageHandler {
	private WebActivity webActivity;
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		JSONObject queryType = null;
		String stockName="";
		String stockMarket="";
		String stockCode="";
		String stockType="";
		
		// Throws ClassCastException if the context is not a WebActivity.
		webActivity = (WebActivity) context;
		queryType = appMessage.getContent();
		stockName =  StringHelper.parseJson(queryType, "stockName");
		stockMarket = StringHelper.parseJson(queryType, "stockMarket");
		stockCode = StringHelper.parseJson(queryType, "stockCode");
		stockType = StringHelper.parseJson(queryType, "stockType");
		
		// The early exit returns the same code 1 as the success path, so a caller cannot tell a
		// skipped request from one that opened the screen.
		if (StringHelper.isEmpty(stockCode)||StringHelper.isEmpty(stockMarket)||StringHelper.isEmpty(stockName)) 
			return MessageManager.getInstance(context).buildMessageReturn(1,null, null);
		
		// The market overrides any type sent in the message: "SH" gives "9" and "SZ" gives "2".
		// Any other market, for example "HK", keeps the parsed stockType unchanged.
		if("SH".equals(stockMarket)){
			stockType="9";
		}else if("SZ".equals(stockMarket)){
			stockType="2";
		}
		
		Bundle bund = new Bundle();
		bund.putString("stockName", stockName);
		bund.putString("stockMarket", stockMarket);
		bund.putString("stockCode", stockCode);
		bund.putString("stockType",stockType);
		
		Intent intent = new Intent();
		// Implicit intent resolved by action string; if no activity declares this action,
		// startActivity throws ActivityNotFoundException.
		intent.setAction("cn.com.norbenor.action.StockDetails");
		intent.putExtras(bund);
		webActivity.startActivity(intent);
		return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
	}

}
