/*
 * Builds five star TextViews in a row. A click on a star calls setStar with that star's 1-based
 * score and notify on. setStar redraws filled and empty stars and reports the score to the
 * listener.
 */
package cn.com.norbenor.gentouwang.master.views.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Five stars; a tap on star n sets the score n and tells the listener.
 */
public class RatingBarView extends LinearLayout {

    private static final int STAR_COUNT = 5;
    private OnRatingListener listener;
    /**
     * Current score, kept within 0..5 by setStar.
     */
    private int starCount;

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            // A 1-based score captured per star: the third star gives 3.
            final int score = i + 1;
            TextView star = new TextView(context);
            star.setTextSize(24);
            star.setPadding(4, 0, 4, 0);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStar(score, true);
                }
            });
            addView(star);
        }
        // Draws every star empty at start, without notifying.
        setStar(0, false);
    }

    public void setOnRatingListener(OnRatingListener listener) {
        this.listener = listener;
    }

    /**
     * @param notify true to report the new score to the listener
     */
    public void setStar(int count, boolean notify) {
        // Clamps to 0..5: 7 becomes 5 and -1 becomes 0, and the listener receives the clamped
        // value.
        starCount = Math.max(0, Math.min(STAR_COUNT, count));
        for (int i = 0; i < STAR_COUNT; i++) {
            TextView star = (TextView) getChildAt(i);
            // The first starCount stars are filled and orange, the rest hollow and gray; with 3,
            // indexes 0 to 2 are filled.
            star.setText(i < starCount ? "★" : "☆");
            star.setTextColor(i < starCount ? 0xffff8a00 : 0xffbbbbbb);
        }
        // A tap reports even when the score is unchanged.
        if (notify && listener != null) {
            listener.onRating(this, starCount);
        }
    }

    public interface OnRatingListener {
        /**
         * bindObject is the RatingBarView that was tapped.
         */
        void onRating(Object bindObject, int RatingScore);
    }
}
