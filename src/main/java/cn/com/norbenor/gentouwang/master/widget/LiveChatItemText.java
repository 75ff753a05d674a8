/*
 * Chat row that picks one of four layouts by itemType, which is one of the MESSAGE_TYPE constants.
 * The base constructor calls onInflateView before itemType and parentView are set, so that first
 * call does nothing. The constructor then sets the flag and calls it again to do the real
 * inflation.
 */
package cn.com.norbenor.gentouwang.master.widget;

import android.content.Context;
import android.view.ViewGroup;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.BaseRecyclerAdapter;

public class LiveChatItemText extends LiveChatItem {
    private int itemType;
    private ViewGroup parentView;
    private boolean constructed;

    public LiveChatItemText(Context context, BaseRecyclerAdapter adapter, int itemType, ViewGroup parentView) {
        super(context, adapter);

        this.itemType = itemType;
        this.parentView = parentView;
        // Set only after itemType and parentView, so the second onInflateView call sees real
        // values.
        this.constructed = true;
        onInflateView();
    }

    @Override
    protected void onInflateView() {
        // The base constructor calls this before the fields above are set; the row is inflated
        // once they are.
        if (!constructed) {
            return;
        }
        // Inflating with parentView as the root attaches the row to parentView rather than to this
        // LinearLayout. An itemType outside 0–3 inflates nothing.
        if(itemType == MESSAGE_TYPE_SEND){
            inflater.inflate(R.layout.item_live_me_speak, parentView);
        }else if(itemType == MESSAGE_TYPE_RECEIVE){
            inflater.inflate(R.layout.item_live_speak, parentView);
        } else if(itemType == MESSAGE_TYPE_SEND_AT) {
            inflater.inflate(R.layout.item_live_ask_answer, parentView);
        } else if(itemType == MESSAGE_TYPE_RECEIVE_AT) {
            inflater.inflate(R.layout.item_live_me_speak_answer, parentView);
        }
    }
}
