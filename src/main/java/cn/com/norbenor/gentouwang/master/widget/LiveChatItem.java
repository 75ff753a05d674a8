/*
 * Base for one row of the live chat list. The constructor keeps the context, the adapter and an
 * inflater, then calls onInflateView so each subclass inflates its own layout. A subclass's fields
 * are still unset during that call. message and position are declared here but never assigned.
 */
package cn.com.norbenor.gentouwang.master.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.com.norbenor.gentouwang.master.adapter.BaseRecyclerAdapter;
import cn.com.norbenor.gentouwang.master.live.GTMessage;

public abstract class LiveChatItem extends LinearLayout {
    protected Activity activity;
    protected Context context;
    protected GTMessage message;
    protected BaseRecyclerAdapter adapter;
    protected int position;
    protected LayoutInflater inflater;

    /**
     * Row kinds that subclasses compare against to choose a layout.
     */
    public static final int MESSAGE_TYPE_SEND = 0;
    public static final int MESSAGE_TYPE_RECEIVE = 1;
    public static final int MESSAGE_TYPE_SEND_AT = 2;
    public static final int MESSAGE_TYPE_RECEIVE_AT = 3;

    public LiveChatItem(Context context, BaseRecyclerAdapter adapter) {
        super(context);

        this.context = context;
        // The context must be an Activity, or this cast throws.
        activity = (Activity) context ;
        this.adapter = adapter;

        inflater = LayoutInflater.from(context);
        onInflateView();
    }

    protected abstract void onInflateView();
}
