// Stand-in for the com.android.thinkive.framework library: a module that receives messages addressed to its name.
package com.android.thinkive.framework.module;

import com.android.thinkive.framework.message.AppMessage;

public interface IModule {
    String onMessageReceive(AppMessage appMessage);
}
