/*
 * Covers two helpers. UIHelper.setHtmlCotentSupportImagePreview rewrites HTML so that each img
 * navigates to IMAGE_PREVIEW_LINK with JSON carrying an index and all image URLs, and it returns
 * image-free HTML unchanged. LinkMovementMethodExt, set on a laid-out TextView, turns a tap on one
 * of the listed span types into a Message for the given handler. The Message's obj is a
 * MessageSpan that holds the tapped spans.
 */
package cn.com.norbenor.gentouwang.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Article images open the preview; a tap on a span reaches the opinion screen's handler. */
@RunWith(RobolectricTestRunner.class)
public class RichTextTest {

    @Test
    public void imagesGetAPreviewLinkWithTheirIndexAndAllUrls() {
        // Mixes double and single quotes, an extra attribute and a self-closing tag, so the
        // rewriting must handle each form.
        String html = UIHelper.setHtmlCotentSupportImagePreview(
                "<p>a</p><img src=\"http://h/1.png\"><img class='x' src='http://h/2.png' />");
        assertTrue(html.contains("<p>a</p>"));
        // The JSON is escaped with &quot; because it sits inside a quoted attribute. The URLs
        // appear in document order, joined by a comma without spaces.
        assertTrue(html.contains("window.location.href='" + UIHelper.IMAGE_PREVIEW_LINK
                + "{&quot;index&quot;:1,&quot;urls&quot;:&quot;http://h/1.png,http://h/2.png&quot;}'"));
        // Without an img the input comes back unchanged.
        assertEquals("no images", UIHelper.setHtmlCotentSupportImagePreview("no images"));
    }

    @Test
    public void tapOnSpanIsHandedToTheHandler() {
        final List<Message> got = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles the original Message once handleMessage
                // returns.
                got.add(Message.obtain(msg));
            }
        };
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        SpannableString s = new SpannableString("0123456789");
        s.setSpan(new URLSpan("http://h/link"), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(s);
        // Measuring and laying out give the TextView a Layout, which is needed to map the touch at
        // (2, 2) to a character offset.
        text.setLayoutParams(new android.view.ViewGroup.LayoutParams(1000, 100));
        text.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 1000, 100);
        // Only spans of the listed classes react to a tap; the URLSpan here is one of them.
        text.setMovementMethod(LinkMovementMethodExt.getInstance(handler, new Class[]{ImageSpan.class, URLSpan.class}));
        long now = SystemClock.uptimeMillis();
        // Down and up at x=2, y=2 land on the first character, which the span over offsets 0 to 10
        // covers.
        text.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        text.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 2, 2, 0));
        // The message is posted to the main-looper handler, so it arrives only when the looper is
        // idled.
        ShadowLooper.idleMainLooper();
        assertEquals(1, got.size());
        assertEquals(200, got.get(0).what);
        // getObj holds an array of the spans found at the tapped offset.
        Object[] spans = (Object[]) ((MessageSpan) got.get(0).obj).getObj();
        assertEquals("http://h/link", ((URLSpan) spans[0]).getURL());
    }
}
