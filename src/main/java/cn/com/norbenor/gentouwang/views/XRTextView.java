/*
 * Adds nothing to TextView; it only gives the reply list's content text a type of its own, with
 * the two standard constructors.
 */
package cn.com.norbenor.gentouwang.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of an answer's content in the reply list.
 */
public class XRTextView extends TextView {

    public XRTextView(Context context) {
        super(context);
    }

    public XRTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
