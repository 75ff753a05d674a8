// Stand-in for the com.android.thinkive.framework library: handler of one message number on the message bus.
package com.android.thinkive.framework.message;

import android.content.Context;

public interface IMessageHandler {
    String handlerMessage(Context context, AppMessage appMessage);
}
