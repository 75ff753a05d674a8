// Stand-in for ShareSDK's WeChat utilities (Mob): a message WeChat hands to the app.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
