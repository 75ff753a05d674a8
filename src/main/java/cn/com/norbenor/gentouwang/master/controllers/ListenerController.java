/*
 * Contract for controllers that hold a Context and attach or detach themselves as listeners on
 * views, choosing the kind of listener by an integer event type.
 */
package cn.com.norbenor.gentouwang.master.controllers;

import android.content.Context;
import android.view.View;

/**
 * A controller that attaches itself as listener of the views it is given, by event type
 * (7974913 click, 7974916 list item click).
 */
public interface ListenerController {

    Context getContext();

    void setContext(Context context);

    void register(int eventType, View view);

    void unRegister(int eventType, View view);
}
