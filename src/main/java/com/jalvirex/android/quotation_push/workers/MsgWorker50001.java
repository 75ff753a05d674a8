/*
 * Turns a type 50001 quotation push body into JSON with parse50001, stores its text in
 * MemoryStorage under pushData50001 and then broadcasts action.push.quotation.50001.
 */
package com.jalvirex.android.quotation_push.workers;

import android.content.Context;
import android.content.Intent;

import com.android.thinkive.framework.storage.MemoryStorage;
import com.jalvirex.android.quotation_push.utils.DataParsingTools;

import java.nio.ByteBuffer;

import org.json.JSONObject;

/**
 *  处理50001号行情推送的工人类
 *
 */
public class MsgWorker50001 implements BaseWorker {

    @Override
    public void process(Context context, ByteBuffer buffer) {
        //处理数据
        JSONObject jsonObject = DataParsingTools.parse50001(buffer);
        Intent intent = new Intent("action.push.quotation.50001");
        MemoryStorage mMemoryStorage = new MemoryStorage();
        // The data is saved before the broadcast is sent, since the intent carries no extras and
        // holds none of the data itself.
        mMemoryStorage.saveData("pushData50001", jsonObject.toString());
        context.sendBroadcast(intent);
    }
}
