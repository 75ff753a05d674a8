/*
 * Renders a window of value bars with the same slot layout and y mapping as CandleLine
 * (CandleLine.y), and picks each bar's color from the sign of isUp.
 */
package com.jalvirex.quotation_chart.viewbeans;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

/**
 * Draws bars (volume, MACD): each bar goes from the zero line (or the bottom) to its value, red
 * when isUp is positive, green when negative, grey when zero.
 */
public class Histogram {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int upColor = 0xffe74d4d;

    private int downColor = 0xff499d84;

    private int flatColor = 0xff999999;

    /**
     * Draws count bars from index start into (left, top, width, height) for the value range
     * max..min; bars start at 0 when the range spans it, else at the bottom edge.
     */
    public void draw(Canvas canvas, List<HistogramBean> bars, int start, int count, float left, float top,
                     float width, float height, float max, float min) {
        if (bars == null || count <= 0 || max <= min) {
            return;
        }
        float step = width / count;
        // Example: max 5, min -3 and height 80 put the base at y(0) = top + 5/8 * 80 = top + 50;
        // with min 10 the base is the bottom edge.
        float base = CandleLine.y(min < 0 && max > 0 ? 0 : min, top, height, max, min);
        for (int i = start; i < bars.size() && i < start + count; i++) {
            HistogramBean bean = bars.get(i);
            // Only the sign of isUp is used; its size is ignored.
            paint.setColor(bean.getIsUp() > 0 ? upColor : bean.getIsUp() < 0 ? downColor : flatColor);
            float x = left + (i - start) * step + step / 2;
            float y = CandleLine.y(bean.getTurnover(), top, height, max, min);
            // min and max let bars below the base grow downward, and the + 1 keeps a zero bar
            // visible as a 1-pixel line.
            canvas.drawRect(x - step * 0.35f, Math.min(y, base), x + step * 0.35f, Math.max(y, base) + 1, paint);
        }
    }

    /**
     * One bar: its value and its direction (the sign of isUp).
     */
    public static class HistogramBean {

        /**
         * Stored as a double, so NaN matches neither > 0 nor < 0 and is drawn in the flat color.
         */
        private double isUp;

        private float turnover;

        public HistogramBean() {
        }

        public HistogramBean(double isUp, float turnover) {
            this.isUp = isUp;
            this.turnover = turnover;
        }

        public double getIsUp() {
            return isUp;
        }

        public void setIsUp(double isUp) {
            this.isUp = isUp;
        }

        public float getTurnover() {
            return turnover;
        }

        public void setTurnover(float turnover) {
            this.turnover = turnover;
        }
    }
}
