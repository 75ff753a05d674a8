/*
 * Link handling for TextViews that also highlights the touched link. A press on a ClickableSpan
 * adds a grey background and selects the link's text; a release removes grey backgrounds in that
 * range and calls the link's onClick. Every other touch, and any touch outside a link, goes to
 * Touch.onTouchEvent for scrolling.
 */
package cn.com.norbenor.gentouwang.master.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class CustomLinkMovementMethod extends LinkMovementMethod {


	
    public CustomLinkMovementMethod() {
		super();
	}
	@Override
    public boolean onTouchEvent(final TextView widget, final Spannable buffer,
            final MotionEvent event) {
        final int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
            action == MotionEvent.ACTION_DOWN) {
            // Converts the touch point to layout coordinates by removing padding and adding the
            // current scroll offset.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            final Layout layout = widget.getLayout();
            final int line = layout.getLineForVertical(y);
            final int off = layout.getOffsetForHorizontal(line, x);

            // Finds the spans covering the character under the finger; only the first one is used.
            final ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // Removes only backgrounds of exactly the press colour, so other background
                    // spans inside the link stay.
                    for (BackgroundColorSpan span : buffer.getSpans(buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]), BackgroundColorSpan.class)) {
                        if (span.getBackgroundColor() == 0xFF888888) {
                            buffer.removeSpan(span);
                        }
                    }
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                	buffer.setSpan(new BackgroundColorSpan(0xFF888888), buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]),buffer.getSpanEnd(link[0]));
                }
                // Returning true consumes the event, so Touch does not also scroll for a link tap.
                return true;
            } else {
                Selection.removeSelection(buffer);
                // Touches outside any link clear the selection before normal scrolling.
                return Touch.onTouchEvent(widget, buffer, event);
            }
        }

        return Touch.onTouchEvent(widget, buffer, event);
    }
	

}
