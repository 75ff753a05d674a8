package cn.com.norbenor.gentouwang.master.widget;

import android.content.Context;
import android.view.ViewGroup;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.BaseRecyclerAdapter;

/**
 * Chat row whose layout depends on itemType; a value outside the four MESSAGE_TYPE constants
 * inflates nothing.
 */
public class LiveChatItemText extends LiveChatItem {
    private int itemType;
    private ViewGroup parentView;
    private boolean constructed;

    private static int sPendingItemType;
    private static ViewGroup sPendingParentView;

    private static BaseRecyclerAdapter pending(BaseRecyclerAdapter adapter, int itemType, ViewGroup parentView) {
        sPendingItemType = itemType;
        sPendingParentView = parentView;
        return adapter;
    }

    public LiveChatItemText(Context context, BaseRecyclerAdapter adapter, int itemType, ViewGroup parentView) {
        super(context, pending(adapter, itemType, parentView));

        this.itemType = itemType;
        this.parentView = parentView;
        this.constructed = true;
        sPendingParentView = null;
    }

    @Override
    protected void onInflateView() {
        // SEND and RECEIVE use the speak layouts, the two AT types use the answer layouts; each is
        // inflated into parentView.
        int type = constructed ? itemType : sPendingItemType;
        ViewGroup parent = constructed ? parentView : sPendingParentView;
        if(type == MESSAGE_TYPE_SEND){
            inflater.inflate(R.layout.item_live_me_speak, parent);
        }else if(type == MESSAGE_TYPE_RECEIVE){
            inflater.inflate(R.layout.item_live_speak, parent);
        } else if(type == MESSAGE_TYPE_SEND_AT) {
            inflater.inflate(R.layout.item_live_ask_answer, parent);
        } else if(type == MESSAGE_TYPE_RECEIVE_AT) {
            inflater.inflate(R.layout.item_live_me_speak_answer, parent);
        }
    }
}
