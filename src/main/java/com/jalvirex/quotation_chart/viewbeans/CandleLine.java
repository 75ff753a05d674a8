/*
 * Renders a window of candles onto a canvas by mapping prices linearly into a rectangle. The
 * nested bean holds one bar, and the callback interface lets a chart react to zoom and pan.
 */
package com.jalvirex.quotation_chart.viewbeans;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

/**
 * Draws K-line candles: for each bar a wick from the high to the low and a body from the open to
 * the close, red when the close is not below the open, green otherwise.
 */
public class CandleLine {

    /**
     * One Paint is reused for every bar, and its color is reset before each wick and body.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int upColor = 0xffe74d4d;

    private int downColor = 0xff499d84;

    public void setColors(int upColor, int downColor) {
        this.upColor = upColor;
        this.downColor = downColor;
    }

    /**
     * Draws the candles from index start, count of them, into the rectangle (left, top, width,
     * height), with the price range max..min at the top and bottom edges.
     */
    public void draw(Canvas canvas, List<CandleLineBean> candles, int start, int count, float left, float top,
                     float width, float height, float max, float min) {
        // With max <= min the y mapping would divide by zero or flip, so nothing is drawn.
        if (candles == null || count <= 0 || max <= min) {
            return;
        }
        // Each of the count slots gets width / count pixels, even when fewer candles remain.
        float step = width / count;
        // Stops at the end of the list, so a short list leaves the right-hand slots empty.
        for (int i = start; i < candles.size() && i < start + count; i++) {
            CandleLineBean bean = candles.get(i);
            boolean up = bean.getClosePrice() >= bean.getOpenPrice();
            paint.setColor(up ? upColor : downColor);
            // Center of the bar's slot. Example: left 0, width 300 and count 30 give step 10, so
            // the third bar (i - start = 2) sits at x = 25.
            float x = left + (i - start) * step + step / 2;
            canvas.drawLine(x, y(bean.getHeightPrice(), top, height, max, min), x,
                    y(bean.getLowPrice(), top, height, max, min), paint);
            // The body runs from the higher of open and close, which has the smaller y, down to
            // the lower one.
            float y1 = y(Math.max(bean.getOpenPrice(), bean.getClosePrice()), top, height, max, min);
            float y2 = y(Math.min(bean.getOpenPrice(), bean.getClosePrice()), top, height, max, min);
            // The body is 70% of a slot wide and at least 1 pixel tall, so an open equal to the
            // close still shows as a line.
            canvas.drawRect(x - step * 0.35f, y1, x + step * 0.35f, Math.max(y2, y1 + 1), paint);
        }
    }

    /**
     * Linear map with max at top and min at top + height. Example: top 0, height 200, max 12, min
     * 10 and value 11 give 100. Values outside the range land outside the rectangle.
     */
    static float y(float value, float top, float height, float max, float min) {
        return top + (max - value) / (max - min) * height;
    }

    /**
     * One K-line bar: open, close, high, low, volume and time.
     */
    public static class CandleLineBean {

        private int index;
        private float openPrice;
        private float closePrice;
        private float heightPrice;
        private float lowPrice;
        private float turnover;
        private int candleTime;

        public CandleLineBean() {
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public float getOpenPrice() {
            return openPrice;
        }

        public void setOpenPrice(float openPrice) {
            this.openPrice = openPrice;
        }

        public float getClosePrice() {
            return closePrice;
        }

        public void setClosePrice(float closePrice) {
            this.closePrice = closePrice;
        }

        public float getHeightPrice() {
            return heightPrice;
        }

        public void setHeightPrice(float heightPrice) {
            this.heightPrice = heightPrice;
        }

        public float getLowPrice() {
            return lowPrice;
        }

        public void setLowPrice(float lowPrice) {
            this.lowPrice = lowPrice;
        }

        public float getTurnover() {
            return turnover;
        }

        public void setTurnover(float turnover) {
            this.turnover = turnover;
        }

        public int getCandleTime() {
            return candleTime;
        }

        public void setCandleTime(int candleTime) {
            this.candleTime = candleTime;
        }
    }

    /**
     * Told when the visible candles change by a pinch or a pan: recompute the axes, or load the
     * next page of older candles.
     */
    public interface CandleZoomMoveCallBack {

        void calacCoordinates();

        void pageLoadChart();
    }
}
