package cn.com.norbenor.gentouwang.master.utils;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable span that also takes long clicks and knows whether it is being pressed
 * (TouchableMovementMethod sets that).
 */
public abstract class TouchableBaseSpan extends ClickableSpan {

    public boolean touched = false;

    @Override
    public void onClick(View widget) {
        widget.invalidate();
    }

    public void onLongClick(View widget) {
        widget.invalidate();
    }

    public void setTouched(boolean touched) {
        this.touched = touched;
    }
}
