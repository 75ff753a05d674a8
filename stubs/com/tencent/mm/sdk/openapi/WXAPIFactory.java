// Stand-in for the WeChat Open SDK (old com.tencent.mm.sdk package). A pay request is answered the way
// WeChat answers: it starts the app's <package>.wxapi.WXPayEntryActivity with the result, which
// handleIntent hands to the activity as a PayResp. The result is UNPAID (errCode -2) unless a test's
// own call to WXPayRun.answer sets it otherwise.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    static final String EXTRA_TYPE = "standin.wxapi.type";
    static final String EXTRA_ERR_CODE = "standin.wxapi.errCode";
    static final String EXTRA_ERR_STR = "standin.wxapi.errStr";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayResp.TYPE) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Requests other than pay requests give false; the WeChat SDK passes every request
                // type to the WeChat client.
                if (!(req instanceof PayReq)) {
                    return false;
                }
                WXPayRun.requests.add((PayReq) req);
                int errCode = WXPayRun.errCode;
                String pkg = context.getPackageName();
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
                intent.putExtra(EXTRA_TYPE, PayResp.TYPE);
                intent.putExtra(EXTRA_ERR_CODE, errCode);
                intent.putExtra(EXTRA_ERR_STR, errCode == 0 ? "" : "unpaid");
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }
        };
    }
}
