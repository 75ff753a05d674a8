/*
 * Keeps a one-line TextView scrolling without end: single line, marquee ellipsizing, repeat limit
 * -1, and it always reports itself focused.
 */
package cn.com.norbenor.gentouwang.master.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line text that scrolls (marquee) when it is longer than its width.
 */
public class ScrollText extends TextView {

    public ScrollText(Context context) {
        this(context, null);
    }

    public ScrollText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /**
     * Returning true always lets the marquee run even when the view does not hold focus, because
     * TextView animates a marquee only while it thinks it is focused.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
