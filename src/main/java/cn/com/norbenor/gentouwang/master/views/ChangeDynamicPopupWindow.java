/*
 * Builds a white vertical list in code with one centred text row per label, shown as a focusable
 * popup that closes on an outside touch. Tapping row i first dismisses the popup and then calls
 * changeDynamic(i), so each index matches its label's place in the array. The public constructor
 * supplies three fixed labels, and the protected one lets a subclass pass its own.
 */
package cn.com.norbenor.gentouwang.master.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.fragments.dynamicfragment.DynamicMainFragment;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;

/**
 * Drop-down list of filters; a tap reports the filter's index to the callback and closes.
 * This one filters a master's dynamics: all, viewpoints, Q&amp;A.
 */
public class ChangeDynamicPopupWindow extends PopupWindow {

    public ChangeDynamicPopupWindow(Activity activity, DynamicMainFragment.ChangeDynamic callback) {
        // The callback receives 0, 1 or 2 in this array order, so its handling must follow the
        // same order.
        this(activity, callback, new String[]{"全部", "观点", "问答"});
    }

    protected ChangeDynamicPopupWindow(Activity activity, final DynamicMainFragment.ChangeDynamic callback,
                                       String[] items) {
        super(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int pad = DisplayUtil.dip2px(activity, 12);
        for (int i = 0; i < items.length; i++) {
            // Each row captures its own final copy of i, so every listener reports its own index
            // rather than a shared loop value.
            final int position = i;
            TextView item = new TextView(activity);
            item.setText(items[i]);
            item.setGravity(Gravity.CENTER);
            // The sides get twice the padding of the top and bottom.
            item.setPadding(pad * 2, pad, pad * 2, pad);
            item.setTextColor(activity.getResources().getColor(R.color.black_middle));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    callback.changeDynamic(position);
                }
            });
            list.addView(item);
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable, together with the background drawable set below, lets
        // a touch outside the list dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
