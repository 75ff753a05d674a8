/*
 * Intercepts ACTION_UP on a TextView and turns the touch into a text offset. It checks the
 * configured span classes in order, and the first class with a span at that offset is packed into
 * a MessageSpan, sent to the handler and the event consumed. Other actions, a missing layout and
 * touches on no listed span all go to LinkMovementMethod.
 */
package cn.com.norbenor.gentouwang.utils;

import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A movement method that reports a click on a span of one of the given classes (images, links) to
 * a handler instead of acting on it: message what 200, obj a MessageSpan holding the touched spans
 * (for images: every image up to the touched one, so the receiver can open the preview at it).
 */
public class LinkMovementMethodExt extends LinkMovementMethod {

    public static final int MSG_SPAN_CLICK = 200;

    private final Handler handler;
    private final Class[] spanClasses;

    private LinkMovementMethodExt(Handler handler, Class[] spanClasses) {
        this.handler = handler;
        this.spanClasses = spanClasses;
    }

    /**
     * Returns a new instance on every call, each bound to its own handler and span classes.
     */
    public static MovementMethod getInstance(Handler handler, Class[] spanClasses) {
        return new LinkMovementMethodExt(handler, spanClasses);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Turns view coordinates into layout coordinates by removing padding and adding scroll; a
        // tap at x 120 with 20 left padding and no scroll gives 100.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        // Without a layout there is no text to hit-test.
        if (layout == null) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Offset of the character nearest the touch on the line under it; a tap past the end of a
        // line maps to that line's end.
        int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        // The order of spanClasses sets priority where spans of several classes overlap.
        for (Class spanClass : spanClasses) {
            Object[] touched = buffer.getSpans(off, off, spanClass);
            if (touched.length > 0) {
                MessageSpan messageSpan = new MessageSpan();
                if (spanClass == ImageSpan.class) {
                    // every image up to the touched one, in text order: the last is the one clicked
                    messageSpan.setObj(buffer.getSpans(0, buffer.getSpanEnd(touched[0]), spanClass));
                } else {
                    messageSpan.setObj(touched);
                }
                // The message carries what MSG_SPAN_CLICK and the MessageSpan as obj; returning
                // true keeps LinkMovementMethod from also acting on the span.
                Message msg = handler.obtainMessage(MSG_SPAN_CLICK, messageSpan);
                handler.sendMessage(msg);
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
