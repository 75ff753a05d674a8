/*
 * Turns a type 10004 push body into JSON with IndexSZDataParsing, stores its text in MemoryStorage
 * under pushData10004 and then broadcasts action.push.quotation.10004.
 */
package com.jalvirex.android.quotation_push.workers;

import android.content.Context;
import android.content.Intent;

import com.android.thinkive.framework.storage.MemoryStorage;
import com.jalvirex.android.quotation_push.utils.DataParsingTools;

import java.nio.ByteBuffer;

import org.json.JSONObject;

/**
 *  处理深圳市场指数推送的工人类
 *
 */
public class MsgWorker10004 implements BaseWorker {

    @Override
    public void process(Context context, ByteBuffer buffer) {
        //处理数据
        JSONObject jsonObject = DataParsingTools.IndexSZDataParsing(buffer);
        Intent intent = new Intent("action.push.quotation.10004");
        MemoryStorage mMemoryStorage = new MemoryStorage();
        // The data is saved before the broadcast is sent, since the intent carries no extras and
        // holds none of the data itself.
        mMemoryStorage.saveData("pushData10004", jsonObject.toString());
        context.sendBroadcast(intent);
    }
}
