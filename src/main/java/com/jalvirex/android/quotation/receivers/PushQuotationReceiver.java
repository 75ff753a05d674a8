/*
 * Forwards quotation push broadcasts to the open stock-detail activities. Each action picks a
 * MemoryStorage key, and the stored data is handed to the portrait activity. For the 10000, 10001
 * and 10003 actions the data also goes to the landscape activity. The static meActivityData holds
 * the last portrait instance seen; when a different one appears, the receiver records it and skips
 * that single broadcast.
 */
package com.jalvirex.android.quotation.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.thinkive.framework.storage.MemoryStorage;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.activities.StockDetailsHorizontalFragmentActivity;

/**
 * 个股详情中接收行情推送数据的receiver
 */
public class PushQuotationReceiver extends BroadcastReceiver {
	// 在刚打开个股详情Activity时保存第一个个股详情Activity的实例，这样刚打开第一个个股详情Activity时能接收到onReceive()中的广播，从第二个个股详情Activity开始需要保存当前个股详情Activity实例与meActivityData比较，不相等则更新
	public static StockDetailsFragmentActivity meActivityData = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();//Intent的动作
		StockDetailsFragmentActivity sdfa = StockDetailsFragmentActivity.getInstance();//竖屏Activity实例
		StockDetailsHorizontalFragmentActivity sdfha = StockDetailsHorizontalFragmentActivity.getInstance();//横屏Activity实例
		// The broadcast carries no payload that is read here. Data is loaded from memory under
		// "pushData" plus the action's number, so the sender must store it there before
		// broadcasting.
		MemoryStorage mem = new MemoryStorage();
		// Example: activity A is open, so the first broadcast sets meActivityData to A and is
		// processed. Later activity B opens, so the next broadcast sets it to B and returns; the
		// broadcast after that is processed for B. With no portrait instance, processing continues
		// and only the landscape activity receives data.
		if(meActivityData == null){
			if (sdfa != null){
				meActivityData = sdfa;
			}
		}else {
			if((sdfa != null)&&(sdfa != meActivityData)){
				meActivityData = sdfa;
				return;
			}
		}
		if ("action.push.quotation.10000".equals(action)) {//个股实时行情
			if(sdfa != null){
				sdfa.pushQuotation10000Data(mem.loadData("pushData10000"));//竖屏Activity
			}
			if(sdfha != null){
				sdfha.pushQuotation10000Data(mem.loadData("pushData10000"));//横屏Activity
			}
		}else if("action.push.quotation.10001".equals(action)){//个股一五档行情
			if(sdfa != null){
				sdfa.pushQuotation10001Data(mem.loadData("pushData10001"));
			}
			if(sdfha != null){
				sdfha.pushQuotation10001Data(mem.loadData("pushData10001"));//横屏Activity
			}
		}else if("action.push.quotation.10003".equals(action)){//个股分时图
			if(sdfa != null){
				sdfa.pushQuotation10003Data(mem.loadData("pushData10003"));
			}
			if(sdfha != null){
				sdfha.pushQuotation10003Data(mem.loadData("pushData10003"));//横屏Activity
			}
		}else if("action.push.quotation.10004".equals(action)){//个股分时图明细
			if(sdfa != null){
				sdfa.pushQuotation10004Data(mem.loadData("pushData10004"));
			}
		}else if("action.push.quotation.10005".equals(action)){//个股tick
			if(sdfa != null){
				sdfa.pushQuotation10005Data(mem.loadData("pushData10005"));
			}
		}
	}

}
