/*
 * Handles optional-stock sync broadcasts. Delete actions go straight to sync. All other actions
 * are throttled to at most one every five seconds using the static timestamp firstBroadcast. sync
 * sends the plain sync action to whichever optional fragment instance exists, or else queries the
 * server and resumes OptionalFragment on success. The delete action wipes all optional entries
 * only when detectionApplicationId confirms both the config flag and the package name.
 */
package com.jalvirex.android.quotation.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvirex.android.quotation.fragments.OptionalFragment;
import com.jalvirex.android.quotation.fragments.listfragments.OptionalListFragment;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.OptionalServiceImpl;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

/**
 * 同步自选股的广播接受者
 */
public class ActiveReceiver extends BroadcastReceiver {

	// 标记首次接收广播的时间
	public static long firstBroadcast = 0;
	
	/**
	 * Throttle example: a broadcast at t=0 is handled and stored, one at t=3000 ms is dropped, and
	 * one at t=5000 ms is handled and becomes the new base. The field is static, so the window is
	 * shared by every instance of this receiver in the process.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Delete is checked first and returns early, so it is never throttled and never moves the
		// firstBroadcast window.
		if("action.synchronous.stock.quotation.del".equals(intent.getAction())){
			// 删除广播不受五秒间隔限制
			sync(context,intent);
			return;
		}
		if(firstBroadcast == 0){
			// 第一次广播,记录时间
			firstBroadcast = System.currentTimeMillis();
			// 同步优选股数据
			sync(context,intent);
		}else{
			// 非第一次, 小于五秒的广播忽略不做处理
			if(System.currentTimeMillis() - firstBroadcast >= 5000){
				// 大于五秒,刷新首次广播时间
				firstBroadcast = System.currentTimeMillis();
				// 同步优选股数据
				sync(context,intent);
			}
		}
	}
	
	/**
	 * 同步优选股
	 */
	private void sync(Context context,Intent intent){
		if (intent.getAction().equals("action.synchronous.stock.quotation")) {
			// OptionalFragment takes precedence; if both fragment instances exist, only
			// OptionalFragment syncs.
			if (OptionalFragment.getInstance() != null) {
				// 同步优选股版面数据
				OptionalFragment.getInstance().syncServerOptional();
			} else if (OptionalListFragment.getInstance() != null) {
				// 同步优选股列表版面数据
				OptionalListFragment.getInstance().syncServerOptional();
			} else {
				// 从行情服务器获取优选股信息
				ICallBack callBack = new ICallBack() {
					
					// On success only OptionalFragment is refreshed, through onResume; failures
					// are silently ignored.
					@Override
					public void successCallBack(Object result) {
						if (OptionalFragment.getInstance() != null) {
							OptionalFragment.getInstance().onResume();
						}
					}
					
					@Override
					public void failCallBack(String errorNo,
							String errorInfo) {
					}
				};
				// The server is queried directly only when neither fragment instance is alive to
				// do the sync itself.
				new OptionalServiceImpl(context).queryServerOptional(callBack);
			}
		}else if(intent.getAction().equals("action.synchronous.stock.quotation.del")){
			if(detectionApplicationId(context)){
				OptionalServiceImpl optionalService = new OptionalServiceImpl(context);
				optionalService.deleteAllOptional();
			}
		}
	}
	
	/**
	 * 判断是否需要删除本地数据库且当前运行的应用是否为配置的应用
	 */
	private boolean detectionApplicationId(Context context){
		// Both conditions must hold: IS_NEED_LO_DEL_DB is exactly "true" (case-sensitive) and
		// APPLICATIONID equals this app's package name; anything else returns false.
		String isNeedLoDelDb = QuotationConfigUtils.getConfigValue("IS_NEED_LO_DEL_DB");
		if(isNeedLoDelDb.equals("true")){
			String loApplicationID = QuotationConfigUtils.getConfigValue("APPLICATIONID");
			if(loApplicationID.equals(context.getPackageName())){
				return true;
			}else{
				return false;
			}
		}
		return false;
	}
	
}
