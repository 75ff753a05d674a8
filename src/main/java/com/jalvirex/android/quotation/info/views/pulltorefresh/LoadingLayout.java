package com.jalvirex.android.quotation.info.views.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The header (or footer) of a pull-to-refresh view: a hint line and the last-update time.
 */
public class LoadingLayout extends LinearLayout {

    private final TextView mHintView;

    private final TextView mTimeView;

    public LoadingLayout(Context context, String hint) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        mHintView = new TextView(context);
        mHintView.setText(hint);
        mHintView.setTextColor(Color.parseColor("#666666"));
        mTimeView = new TextView(context);
        mTimeView.setTextColor(Color.parseColor("#999999"));
        addView(mHintView);
        addView(mTimeView);
    }

    public void setHint(CharSequence hint) {
        mHintView.setText(hint);
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mTimeView.setText(label);
    }

    /**
     * Paints the background in this colour with this alpha (0-255).
     */
    public void setColor(int color, int alpha) {
        setBackgroundColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }
}
