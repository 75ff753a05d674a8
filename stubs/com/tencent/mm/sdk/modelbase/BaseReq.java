// Stand-in for the WeChat Open SDK (old com.tencent.mm.sdk package): a request to WeChat.
package com.tencent.mm.sdk.modelbase;

/**
 * Empty here; the WeChat SDK's BaseReq has a transaction field and abstract getType and checkArgs
 * methods.
 */
public abstract class BaseReq {
}
