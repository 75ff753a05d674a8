// Stand-in for the QQ Connect SDK (Tencent): the listener of a QQ / QZone share.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
