/*
 * Hands one received push message to the worker for its type. The constructor keeps the context,
 * the parsed head and the body buffer; when the scheduler calls handler, the head's message type
 * picks a worker class by name through reflection, and that worker processes the stored body. A
 * type with no matching class is only logged, and the message is dropped.
 */
package com.jalvirex.android.quotation_push.workers;

import android.content.Context;
import android.util.Log;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.MessageAction;
import com.jalvirex.android.quotation_push.beans.BusinessPackHead;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;

/**
 * 工头代理,为每个工人传工人所需的东西
 *
 */
public class WorkProxy implements CallBack.SchedulerCallBack {
    protected Context mContext;
    protected BusinessPackHead mHead;
    protected ByteBuffer mBodyBuffer;

    public WorkProxy(Context context, BusinessPackHead mHead, ByteBuffer buffer) {
        this.mContext = context;
        this.mHead = mHead;
        this.mBodyBuffer = buffer;
    }

    @Override
    public void handler(MessageAction messageAction){
        BaseWorker worker = getWorker(mHead.getMsgType());
        if (null != worker) {
            worker.process(mContext, mBodyBuffer);
        }
    }

    private BaseWorker getWorker(int msgTypeNo) {
        DecimalFormat decimalFormat = new DecimalFormat("00000");
        // The type is padded to at least five digits, so type 10004 gives MsgWorker10004 and type
        // 42 gives MsgWorker00042; longer numbers are kept whole.
        StringBuilder buf = new StringBuilder("com.jalvirex.android.quotation_push.workers.MsgWorker");
        buf.append(decimalFormat.format(msgTypeNo));
        try {
            Class workerClazz = Class.forName(buf.toString());
            Object obj = workerClazz.newInstance();
            return (BaseWorker) obj;
        } catch (ClassNotFoundException e) {
            Log.d("======socket=======", "未找到类MsgWorker" + msgTypeNo);
        } catch (InstantiationException e) {
            Log.d("======socket=======", "初始化类MsgWorker" + msgTypeNo + "异常");
        } catch (IllegalAccessException e) {
            Log.d("======socket=======", "非法访问类MsgWorker" + msgTypeNo);
        }
        return null;
    }
}
