/*
 * Receives WeChat callbacks through the share library's handler activity. A get-message request
 * relaunches this app, and a show-message request toasts the extra info carried by an app-extend
 * media object.
 */
package cn.com.norbenor.gentouwang.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * 微信回调入口，收到微信请求时启动主程序
 * 
 */
public class WXEntryActivity extends WechatHandlerActivity {
	    
		@Override
	    public void onGetMessageFromWXReq(WXMediaMessage msg) {
		  Log.d("ThirdPartyLogin", "onGetMessageFromWXReq") ;
	      // Uses the package manager's default launch intent for this app's own package.
	      Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
	      startActivity(iLaunchMyself);
	    }

	    @Override
	    public void onShowMessageFromWXReq(WXMediaMessage msg) {
	    	Log.d("ThirdPartyLogin", "onShowMessageFromWXReq") ;
	        // A missing message, or any other media type, is ignored silently.
	        if (msg != null && msg.mediaObject != null
	                && (msg.mediaObject instanceof WXAppExtendObject)) {
	            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
	            CustomToast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
	        }
	    }
}
