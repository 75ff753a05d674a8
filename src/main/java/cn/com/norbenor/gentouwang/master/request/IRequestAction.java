package cn.com.norbenor.gentouwang.master.request;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Both methods run on the main thread. The onFailed bundle holds a string code and a message under
 * error_no/error_info or errorNo/errorInfo.
 */
public interface IRequestAction {

    /**
     * 请求服务器响应正常
     * @param context 应用上下文
     * @param jsonObject 正常返回的数据
     */
    public void onSuccess(Context context, JSONObject jsonObject);

    /**
     * 服务器返回错误码
     * @param context 应用上下文
     * @param bundle 错误码与错误信息
     */
    public void onFailed(Context context, Bundle bundle);

}
