/*
 * Holds a grey paint and draws both cross-hair lines across the given bounds. The callback
 * interface reports show events with the touched index, and hide events.
 */
package com.jalvirex.quotation_chart.viewbeans;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws the cross-hair of a chart: one vertical and one horizontal line through a point.
 */
public class CrossLine {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CrossLine() {
        paint.setColor(0xff666666);
    }

    /**
     * x and y are not clamped, so a point outside the bounds draws lines outside the chart area.
     */
    public void draw(Canvas canvas, float x, float y, float left, float top, float right, float bottom) {
        canvas.drawLine(x, top, x, bottom, paint);
        canvas.drawLine(left, y, right, y, paint);
    }

    /**
     * Told when the cross-hair appears over a point (its index) and when it goes away.
     */
    public interface CrossLineCallBack {

        void crossLineShowCallBack(int index);

        void crossLineHideCallBack();
    }
}
