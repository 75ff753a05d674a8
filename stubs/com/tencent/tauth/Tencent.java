// Stand-in for the QQ Connect SDK (Tencent): shares to QQ and QZone. There is no QQ client on this
// machine, so a share fails through its listener.
package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

public class Tencent {

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not available on this device"));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QZone is not available on this device"));
    }
}
