// Stand-in for the com.android.thinkive.framework library: a module shown by an H5 page.
package com.android.thinkive.framework.module;

import com.android.thinkive.framework.message.AppMessage;

public interface IWebModule extends IModule {
    void sendMessageByWebModule(AppMessage appMessage);
}
