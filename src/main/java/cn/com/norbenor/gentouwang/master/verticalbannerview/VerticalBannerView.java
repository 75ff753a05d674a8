/*
 * Shows an adapter's items one at a time in a single slot, using two recycled item views: the one
 * on screen and a hidden one that receives the next item. onChanged rebuilds both views and shows
 * item 0. start posts a repeating main-thread task that, every GAP ms, binds the next item into
 * the hidden view, slides both views up and swaps the two references. stop removes the task, and
 * detaching from the window calls stop. start may come before setAdapter because the task only
 * reschedules itself while there are fewer than two items.
 */
package cn.com.norbenor.gentouwang.master.verticalbannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Shows the adapter's items one at a time; every few seconds the next one slides in from below.
 */
public class VerticalBannerView extends FrameLayout implements BaseBannerAdapter.OnDataChangedListener {

    /**
     * Milliseconds between flips. ANIM_DURATION is the slide length and is much shorter, so each
     * slide ends well before the next one starts.
     */
    private static final int GAP = 4000;
    private static final int ANIM_DURATION = 500;

    private BaseBannerAdapter adapter;
    private View firstView;
    private View secondView;
    private int position;
    private boolean started;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            // With fewer than two items the task keeps ticking without animating, so items added
            // later begin flipping without another start() call.
            if (adapter == null || adapter.getCount() < 2) {
                handler.postDelayed(this, GAP);
                return;
            }
            // The index wraps after the last item: with 3 items, position goes 1, 2, 0, 1.
            position = (position + 1) % adapter.getCount();
            adapter.setItem(secondView, adapter.getItem(position));
            slide(firstView, 0, -1);
            slide(secondView, 1, 0);
            secondView.setVisibility(VISIBLE);
            // After the swap, firstView is always the view on screen and secondView is the next
            // one to bind.
            View t = firstView;
            firstView = secondView;
            secondView = t;
            secondView.setVisibility(GONE);
            handler.postDelayed(this, GAP);
        }
    };

    public VerticalBannerView(Context context) {
        super(context);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void slide(View v, float fromY, float toY) {
        // RELATIVE_TO_SELF Y values are fractions of the view's own height. A move from 0 to -1
        // lifts a view one full height up, and a move from 1 to 0 brings the other view from one
        // height below into place.
        TranslateAnimation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        a.setDuration(ANIM_DURATION);
        v.startAnimation(a);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(BaseBannerAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this);
        // Views are built at once, so the adapter must be non-null. After this the adapter calls
        // onChanged again whenever its data changes.
        onChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onChanged() {
        // The banner resets to item 0 and drops the old views. An empty adapter leaves the banner
        // blank.
        removeAllViews();
        position = 0;
        if (adapter.getCount() == 0) {
            return;
        }
        firstView = adapter.getView(this);
        secondView = adapter.getView(this);
        adapter.setItem(firstView, adapter.getItem(0));
        secondView.setVisibility(GONE);
        addView(firstView);
        addView(secondView);
    }

    public void start() {
        // The flag stops repeated start calls from posting extra copies of flip, which would flip
        // several times per interval.
        if (!started) {
            started = true;
            handler.postDelayed(flip, GAP);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(flip);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching cancels the pending flip, so start must be called again after the view is
        // reattached.
        stop();
        super.onDetachedFromWindow();
    }
}
