/*
 * Receives WeChat payment results. Each incoming intent, from onCreate or onNewIntent, is handed
 * to the WeChat API, which calls onResp. For payment responses onResp maps the error code to a
 * status string, stores it under "pay_status" in shared app storage for about five seconds, then
 * closes the activity.
 */
package cn.com.norbenor.gentouwang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.MasterStorage;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Timer;
import java.util.TimerTask;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Updating the stored intent keeps getIntent in step with the latest delivery.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
		Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errStr + resp.errCode);
		// Codes other than 0, -1 and -2 keep this empty string, which is still saved. For example,
		// errCode -2 stores "102".
		String pay_status = "";
		// 5: 微信支付的回调类型
		if(resp.getType() == 5) {
			Log.d("WXPayEntryActivity", "onPayFinish, pay_status " + resp.errCode);
		    if (0 == resp.errCode){
				pay_status = "100";
		    }else if (-1 == resp.errCode){
		    	pay_status = "101";
		    }else if (-2 == resp.errCode){
		    	pay_status = "102";
		    }
		    Log.d("WXPayEntryActivity", "onPayFinish, pay_status " + pay_status);
			MasterStorage.getInstance().saveData("pay_status", pay_status);
			// The TimerTask runs on the timer's own thread after 5000 ms, clears the stored
			// status, then cancels itself.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					MasterStorage.getInstance().removeData("pay_status");
					cancel();
				}
			}, 5 * 1000);
			
			// Only payment responses close the activity; other response types leave it open.
			finish();
		}
    }
}
