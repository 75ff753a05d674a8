/*
 * Draws a quotation chart on its own canvas: a price area over the top 70% and a lower area for
 * volume or one indicator, with title rows laid out as children between the two. The caller hands
 * in data through setPriceData or setKData, calls calacCoordinatesValues to write the data range
 * into a bean, fills in its scale and calls setCoordinatesValues, which copies the range and
 * labels into fields that onDraw reads. For K-lines, mDrawCandleIndex and mCandleShowNums form the
 * visible window shared by drawing, range computation and touch. Panning and pinching change that
 * window and then call CandleZoomMoveCallBack.calacCoordinates so the caller can recompute the
 * range.
 */
package com.jalvirex.android.quotation.views.quotationchartviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.QuotationSettingActivity;
import com.jalvirex.aqf.bean.KLineBean;
import com.jalvirex.aqf.bean.TimeSharingBean;
import com.jalvirex.quotation_chart.viewbeans.CandleLine;
import com.jalvirex.quotation_chart.viewbeans.CrossLine;
import com.jalvirex.quotation_chart.viewbeans.Histogram;

import java.util.ArrayList;
import java.util.List;

/**
 * The quotation chart: the upper part shows the time-sharing price and average lines, or the
 * K-line candles with their moving averages; the lower part shows the volume bars or one
 * indicator (MACD, KDJ, RSI, WR, OBV, DMI, BOLL). It draws what it is handed; the axis ranges are
 * computed by calacCoordinatesValues (the data range) and then set by the caller's service through
 * setCoordinatesValues. K-lines can be panned and pinched; a long touch shows a cross-hair.
 */
public class SimpleChartView extends FrameLayout {

    /**
     * isKChart treats every type whose name contains "_K_" as a candle chart and all others as
     * time-sharing, so a new candle type must keep that marker in its name.
     */
    public enum ChartType {
        AB_ONE_DAY, FF_ONE_DAY, FF_ONE_DAY2, FF_ONE_DAY3, FF_ONE_DAY4, FF_ONE_DAY5, FF_ONE_DAY6, GGT_ONE_DAY,
        FIVE_DAY, VERTICAL_K_DAY, VERTICAL_K_WEEK, VERTICAL_K_MONTH, LANDSPACE_K_DAY, LANDSPACE_K_WEEK,
        LANDSPACE_K_MONTH
    }

    /**
     * Width of the candle window at first and after resetHorDrawIndexCount.
     */
    private static final int DEFAULT_CANDLE_NUMS = 60;

    private ChartType mChartType = ChartType.AB_ONE_DAY;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final CandleLine mCandleLine = new CandleLine();

    private final Histogram mHistogram = new Histogram();

    private final CrossLine mCrossLine = new CrossLine();

    /**
     * These lists are never null, because the setters swap null for an empty list. mMaLines holds
     * the four moving averages in the order 5, 10, 20, 60, with null for an average that is
     * switched off.
     */
    private List<String> mPrices = new ArrayList<String>();
    private List<String> mAverages = new ArrayList<String>();
    private List<Histogram.HistogramBean> mTurnovers = new ArrayList<Histogram.HistogramBean>();
    private List<CandleLine.CandleLineBean> mCandles = new ArrayList<CandleLine.CandleLineBean>();
    private List<List<String>> mMaLines = new ArrayList<List<String>>();

    /**
     * Before any scale is set, max 1 and min 0 give a range that can be drawn.
     */
    private float mMaxPrice = 1, mMinPrice = 0, mMaxTurnover = 1;
    private List<String> mLeftScale = new ArrayList<String>();
    private List<String> mBottomScale = new ArrayList<String>();

    /**
     * A null mIndicator makes drawLower draw volume bars; otherwise it names the series to take
     * from mIndicatorBean.
     */
    private KLineBean mIndicatorBean;
    private String mIndicator;

    /**
     * mDrawCandleIndex is the first candle shown and mCandleShowNums the number shown.
     * mCandleCount is the list size at the previous setKData, used to keep the window on the same
     * bars when older rows are put in front.
     */
    private int mDrawCandleIndex = 0;
    private int mCandleShowNums = DEFAULT_CANDLE_NUMS;
    private int mCandleCount = 0;

    private boolean mSupportTouch = true;
    private boolean mShowPop = false;
    /**
     * mCrossX is -1 while no cross-hair shows. mLastX is the x at the last pan step, and mPinchX
     * the finger distance at the last zoom step, -1 when not pinching. mMoved marks a pan so the
     * release is taken neither as a click nor as a long press.
     */
    private float mCrossX = -1;
    private float mLastX = -1;
    private float mPinchX = -1;
    private boolean mMoved = false;

    private CrossLine.CrossLineCallBack mCrossLineCallBack;
    private CandleLine.CandleZoomMoveCallBack mCandleZoomMoveCallBack;

    private final LinearLayout mTurnoverTitleView, mMacdTitleView, mKDJTitleView, mRsiTitleView, mWrTitleView,
            mObvTitleView, mDmiTitleView, mBollTitleView;

    public SimpleChartView(Context context) {
        this(context, null);
    }

    public SimpleChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw unless this flag is cleared, and all chart drawing happens in
        // onDraw.
        setWillNotDraw(false);
        mTurnoverTitleView = titleView(R.id.vol);
        mMacdTitleView = titleView(R.id.macd, R.id.dif, R.id.dea);
        mKDJTitleView = titleView(R.id.k, R.id.d, R.id.j);
        mRsiTitleView = titleView(R.id.rsi6, R.id.rsi12, R.id.rsi24);
        mWrTitleView = titleView(R.id.wr);
        mObvTitleView = titleView(R.id.obv);
        mDmiTitleView = titleView(R.id.pdi, R.id.mdi, R.id.adx, R.id.adxr);
        mBollTitleView = titleView(R.id.up, R.id.middle, R.id.down);
        // Only the indicator rows are hidden, so a new chart opens with the volume title showing.
        hideView();
    }

    private LinearLayout titleView(int... ids) {
        LinearLayout layout = new LinearLayout(getContext());
        for (int id : ids) {
            TextView tv = new TextView(getContext());
            // The ids let the caller look up each value field through the getter of its row.
            tv.setId(id);
            tv.setTextSize(10);
            tv.setTextColor(Color.parseColor("#666666"));
            tv.setPadding(0, 0, 12, 0);
            layout.addView(tv);
        }
        addView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every title row is placed at the same point, 70% of the height (350 px in a 500 px
        // view), on top of each other; which one is seen depends only on visibility.
        int y = (int) (getHeight() * 0.7f);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, y, child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    public void setChartType(ChartType type) {
        mChartType = type;
    }

    public void setIsDoubleBuffer(boolean doubleBuffer) {
        // A software layer draws through an offscreen bitmap; none draws straight to the window.
        setLayerType(doubleBuffer ? LAYER_TYPE_SOFTWARE : LAYER_TYPE_NONE, null);
    }

    public void setSupportTouchEvent(boolean support) {
        mSupportTouch = support;
    }

    public void setPriceData(List<String> prices, List<String> averages, List<Histogram.HistogramBean> turnovers) {
        mPrices = prices == null ? new ArrayList<String>() : prices;
        mAverages = averages == null ? new ArrayList<String>() : averages;
        mTurnovers = turnovers == null ? new ArrayList<Histogram.HistogramBean>() : turnovers;
        // Emptying the candles turns off panning and pinching, which both need candles.
        mCandles = new ArrayList<CandleLine.CandleLineBean>();
    }

    public void setKData(List<CandleLine.CandleLineBean> candles, List<String> ma5, List<String> ma10, List<String> ma20,
                         List<String> ma60, List<Histogram.HistogramBean> turnovers) {
        mCandles = candles == null ? new ArrayList<CandleLine.CandleLineBean>() : candles;
        mMaLines = new ArrayList<List<String>>();
        // The preferences are read once per call, so toggling an average takes effect at the next
        // setKData.
        mMaLines.add(isfive() ? ma5 : null);
        mMaLines.add(isten() ? ma10 : null);
        mMaLines.add(istwenty() ? ma20 : null);
        mMaLines.add(issixty() ? ma60 : null);
        mTurnovers = turnovers == null ? new ArrayList<Histogram.HistogramBean>() : turnovers;
        mPrices = new ArrayList<String>();
        mAverages = new ArrayList<String>();
        // rows put in front (an older page) move the index with them, so the same bars stay shown;
        // after resetHorDrawIndexCount the count is 0 and a new load opens on the newest bars
        mDrawCandleIndex = Math.max(0, mDrawCandleIndex + mCandles.size() - mCandleCount);
        mCandleCount = mCandles.size();
        if (mDrawCandleIndex + mCandleShowNums > mCandles.size()) {
            // Keeps the window within the data. Example: 100 candles, 60 shown, index 50 becomes
            // 40, so candles 40 to 99 are shown.
            mDrawCandleIndex = Math.max(0, mCandles.size() - mCandleShowNums);
        }
    }

    /**
     * Puts the data range of what is shown into the bean: highest and lowest price (with the
     * averages) and the largest volume.
     */
    public void calacCoordinatesValues(TimeSharingBean bean) {
        float max = -Float.MAX_VALUE, min = Float.MAX_VALUE, maxTurnover = 0;
        // Looks at the whole day, not a window, and only at positive numbers, so zeros and
        // unparsable entries never pull the minimum down.
        for (List<String> list : new List[]{bean.getPrices(), bean.getAverages()}) {
            for (String s : list) {
                float v = parse(s);
                if (!Float.isNaN(v) && v > 0) {
                    max = Math.max(max, v);
                    min = Math.min(min, v);
                }
            }
        }
        for (Histogram.HistogramBean h : bean.getTurnovers()) {
            maxTurnover = Math.max(maxTurnover, h.getTurnover());
        }
        if (max < min) {
            // With no usable point the range collapses onto the previous close (or 0); onDraw then
            // widens it by 1.
            max = min = parse(bean.getYesterday()) > 0 ? parse(bean.getYesterday()) : 0;
        }
        // Written back as strings, e.g. 12.5f gives "12.5", since the bean holds its range as
        // text.
        bean.setYMaxPrice("" + max);
        bean.setYMinPrice("" + min);
        bean.setYMaxTurnover("" + maxTurnover);
        bean.setYMinTurnover("0");
    }

    /**
     * Puts the range of the visible candles into the bean.
     */
    public void calacCoordinatesValues(KLineBean bean) {
        List<CandleLine.CandleLineBean> candles = bean.getCandleLineDataList();
        // Clamps the shared window against the bean's list as a side effect, so the range, the
        // drawing and the pan limits agree even when the bean differs from the last setKData.
        if (mDrawCandleIndex + mCandleShowNums > candles.size()) {
            mDrawCandleIndex = Math.max(0, candles.size() - mCandleShowNums);
        }
        float max = -Float.MAX_VALUE, min = Float.MAX_VALUE, maxTurnover = 0;
        int end = Math.min(candles.size(), mDrawCandleIndex + mCandleShowNums);
        // Only visible candles count. Example: 100 candles, index 40, 60 shown scans 40 to 99,
        // taking highs, lows, volume and any positive moving-average value at the same index.
        for (int i = mDrawCandleIndex; i < end; i++) {
            CandleLine.CandleLineBean c = candles.get(i);
            max = Math.max(max, c.getHeightPrice());
            min = Math.min(min, c.getLowPrice());
            maxTurnover = Math.max(maxTurnover, c.getTurnover());
            for (List<String> ma : new List[]{bean.getMa5DataList(), bean.getMa10DataList(), bean.getMa20DataList(), bean.getMa60DataList()}) {
                if (i < ma.size()) {
                    float v = parse(ma.get(i));
                    if (!Float.isNaN(v) && v > 0) {
                        max = Math.max(max, v);
                        min = Math.min(min, v);
                    }
                }
            }
        }
        if (max < min) {
            // An empty window gives 0 for both; onDraw turns that into the range 0 to 1.
            max = min = 0;
        }
        bean.setYMaxPrice("" + max);
        bean.setYMinPrice("" + min);
        bean.setYMaxTurnover("" + maxTurnover);
        bean.setYMinTurnover("0");
    }

    public void setCoordinatesValues(TimeSharingBean bean) {
        takeScale(bean.getYMaxPrice(), bean.getYMinPrice(), bean.getYMaxTurnover(), bean.getLeftScale(), bean.getBottomScale());
    }

    public void setCoordinatesValues(KLineBean bean) {
        takeScale(bean.getYMaxPrice(), bean.getYMinPrice(), bean.getYMaxTurnover(), bean.getLeftScale(), bean.getBottomScale());
    }

    private void takeScale(String max, String min, String maxTurnover, List<String> left, List<String> bottom) {
        // parse yields NaN for text that is not a number.
        mMaxPrice = parse(max);
        mMinPrice = parse(min);
        mMaxTurnover = parse(maxTurnover);
        mLeftScale = left == null ? new ArrayList<String>() : left;
        mBottomScale = bottom == null ? new ArrayList<String>() : bottom;
    }

    public int getDrawCandleIndex() {
        return mDrawCandleIndex;
    }

    public int getCandleShowNums() {
        return mCandleShowNums;
    }

    public void resetHorDrawIndexCount() {
        mDrawCandleIndex = 0;
        mCandleCount = 0;
        // Also undoes any pinch zoom.
        mCandleShowNums = DEFAULT_CANDLE_NUMS;
    }

    public void invalidateAllView() {
        invalidate();
    }

    public void showVolumChart(KLineBean bean) {
        // Clearing the name sends drawLower to its volume branch, which draws mTurnovers, not this
        // bean. Other title rows stay visible until hideView is called.
        mIndicator = null;
        mIndicatorBean = bean;
        mTurnoverTitleView.setVisibility(VISIBLE);
        invalidate();
    }

    public void showMACDChart(KLineBean bean) {
        showIndicator("MACD", bean, mMacdTitleView);
    }

    public void showKDJChart(KLineBean bean) {
        showIndicator("KDJ", bean, mKDJTitleView);
    }

    public void showRSIChart(KLineBean bean) {
        showIndicator("RSI", bean, mRsiTitleView);
    }

    public void showWRChart(KLineBean bean) {
        showIndicator("WR", bean, mWrTitleView);
    }

    public void showOBVChart(KLineBean bean) {
        showIndicator("OBV", bean, mObvTitleView);
    }

    public void showDMIChart(KLineBean bean) {
        showIndicator("DMI", bean, mDmiTitleView);
    }

    public void showBOLLChart(KLineBean bean) {
        showIndicator("BOLL", bean, mBollTitleView);
    }

    private void showIndicator(String name, KLineBean bean, View titleView) {
        // The name must match one of the strings tested in drawLower, or the lower area shows no
        // lines.
        mIndicator = name;
        mIndicatorBean = bean;
        titleView.setVisibility(VISIBLE);
        invalidate();
    }

    /**
     * Hides the indicator title rows.
     */
    public void hideView() {
        for (View v : new View[]{mMacdTitleView, mKDJTitleView, mRsiTitleView, mWrTitleView, mObvTitleView,
                mDmiTitleView, mBollTitleView}) {
            v.setVisibility(GONE);
        }
    }

    public void hideVolumTitleView() {
        mTurnoverTitleView.setVisibility(GONE);
    }

    public View getTurnoverTitleView() {
        return mTurnoverTitleView;
    }

    public View getMacdTitleView() {
        return mMacdTitleView;
    }

    public View getKDJTitleView() {
        return mKDJTitleView;
    }

    public View getRsiTitleView() {
        return mRsiTitleView;
    }

    public View getWrTitleView() {
        return mWrTitleView;
    }

    public View getObvTitleView() {
        return mObvTitleView;
    }

    public View getDmiTitleView() {
        return mDmiTitleView;
    }

    public View getBollTitleView() {
        return mBollTitleView;
    }

    public void showLoadingPop() {
        mShowPop = true;
        invalidate();
    }

    public void hideLoadingPop() {
        mShowPop = false;
        invalidate();
    }

    public boolean isShowPop() {
        return mShowPop;
    }

    public boolean isfive() {
        return average(QuotationSettingActivity.FIVE_OPTION_AVERAGE);
    }

    public boolean isten() {
        return average(QuotationSettingActivity.TEN_OPTION_AVERAGE);
    }

    public boolean istwenty() {
        return average(QuotationSettingActivity.TWENTY_OPTION_AVERAGE);
    }

    public boolean issixty() {
        return average(QuotationSettingActivity.SIXTY_OPTION_AVERAGE);
    }

    private boolean average(String key) {
        // An average with no stored setting counts as switched on.
        return getContext().getSharedPreferences(QuotationSettingActivity.OPTION_AVERAGE, Context.MODE_PRIVATE)
                .getBoolean(key, true);
    }

    public void setShowCrossLineCallBack(CrossLine.CrossLineCallBack callBack) {
        mCrossLineCallBack = callBack;
    }

    public void setCandleZoomMoveCallBack(CandleLine.CandleZoomMoveCallBack callBack) {
        mCandleZoomMoveCallBack = callBack;
    }

    public void destroy() {
        mCrossLineCallBack = null;
        mCandleZoomMoveCallBack = null;
        mIndicatorBean = null;
    }

    private boolean isKChart() {
        return mChartType.name().contains("_K_");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSupportTouch) {
            return super.onTouchEvent(ev);
        }
        // Down starts a pan; a second finger switches to pinching. Move pans, zooms or drags the
        // cross-hair, and up ends the cross-hair or pinch or else counts as a long press or a
        // click.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mPinchX = -1;
                mMoved = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                mPinchX = span(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPinchX > 0) {
                    if (isKChart() && !mCandles.isEmpty() && ev.getPointerCount() > 1) {
                        zoom(span(ev));
                    }
                } else if (isKChart() && !mCandles.isEmpty() && mCrossX < 0) {
                    float step = getWidth() / (float) mCandleShowNums;
                    // Converts travel into whole candles. Example: 600 px wide with 60 candles
                    // gives 10 px a candle; a 35 px drag to the right moves 3 candles toward older
                    // data, and the 5 px left over is dropped when mLastX is reset.
                    int moved = (int) ((ev.getX() - mLastX) / step);
                    if (moved != 0) {
                        mLastX = ev.getX();
                        mMoved = true;
                        int index = mDrawCandleIndex - moved;
                        // Going past the oldest candle asks for an older page before the index is
                        // clamped to 0.
                        if (index < 0 && mCandleZoomMoveCallBack != null) {
                            mCandleZoomMoveCallBack.pageLoadChart();
                        }
                        mDrawCandleIndex = Math.max(0, Math.min(index, Math.max(0, mCandles.size() - mCandleShowNums)));
                        if (mCandleZoomMoveCallBack != null) {
                            mCandleZoomMoveCallBack.calacCoordinates();
                        }
                        invalidate();
                    }
                } else {
                    showCross(ev.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCrossX >= 0) {
                    mCrossX = -1;
                    if (mCrossLineCallBack != null) {
                        mCrossLineCallBack.crossLineHideCallBack();
                    }
                    invalidate();
                } else if (mPinchX > 0 || mMoved) {
                    mPinchX = -1;
                } else if (ev.getEventTime() - ev.getDownTime() > 500) {
                    showCross(ev.getX());
                } else {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private static float span(MotionEvent ev) {
        // Never below 1, so the ratio in zoom cannot divide by zero.
        return Math.max(1, Math.abs(ev.getX(0) - ev.getX(1)));
    }

    /**
     * Two fingers spread show fewer candles, pinched more (20 to 200); the right-most one stays.
     */
    private void zoom(float span) {
        // The count scales with the inverse of the finger distance. Example: 60 candles with
        // fingers going from 200 to 300 px gives 40.
        int nums = Math.max(20, Math.min(200, Math.round(mCandleShowNums * mPinchX / span)));
        if (nums != mCandleShowNums) {
            // The reference span moves only when the count actually changes, so small finger moves
            // add up until they make a difference.
            mPinchX = span;
            // Moving the start by the change in count keeps the right edge fixed: index 40 going
            // from 60 to 40 candles becomes 60, still ending at 99.
            mDrawCandleIndex = Math.max(0, Math.min(mDrawCandleIndex + mCandleShowNums - nums, mCandles.size() - nums));
            mCandleShowNums = nums;
            if (mCandleZoomMoveCallBack != null) {
                mCandleZoomMoveCallBack.calacCoordinates();
            }
            invalidate();
        }
    }

    private void showCross(float x) {
        int count = isKChart() ? mCandleShowNums : pointsOfDay();
        // Maps x onto a slot. Example: x 300 of 600 px with 60 candles is slot 30, i.e. candle
        // mDrawCandleIndex + 30.
        int index = (int) (x / getWidth() * count);
        if (isKChart()) {
            index = Math.min(mDrawCandleIndex + index, mCandles.size() - 1);
        } else {
            index = Math.min(index, mPrices.size() - 1);
        }
        // An empty data list leaves the index at -1, and then no cross-hair is shown.
        if (index < 0) {
            return;
        }
        mCrossX = x;
        if (mCrossLineCallBack != null) {
            mCrossLineCallBack.crossLineShowCallBack(index);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example for a 500 px height: the price box is 348 px high, the lower box runs from 366
        // to the bottom (134 px), and the gap holds the bottom labels and the title rows.
        float w = getWidth(), h = getHeight(), priceH = h * 0.7f - 2, lowTop = h * 0.7f + 16, lowH = h - lowTop;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#dddddd"));
        canvas.drawRect(0, 0, w - 1, priceH, mPaint);
        canvas.drawRect(0, lowTop, w - 1, h - 1, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(20);
        mPaint.setColor(Color.parseColor("#999999"));
        for (int i = 0; i < mLeftScale.size(); i++) {
            // Labels are spread evenly from y 20 down to 4 px above the price box's bottom; a
            // single label sits at the top.
            float y = mLeftScale.size() == 1 ? 20 : 20 + (priceH - 24) * i / (mLeftScale.size() - 1);
            canvas.drawText(mLeftScale.get(i), 2, y, mPaint);
        }
        for (int i = 0; i < mBottomScale.size(); i++) {
            // Bottom labels run from x 0 to 80 px before the right edge, leaving room for the last
            // label's text.
            float x = mBottomScale.size() == 1 ? 2 : (w - 80) * i / (mBottomScale.size() - 1);
            canvas.drawText(mBottomScale.get(i), x, priceH + 14, mPaint);
        }
        float max = mMaxPrice, min = mMinPrice;
        if (max <= min) {
            // A flat or inverted range is widened by 1 so drawLine never divides by zero.
            max = min + 1;
        }
        if (isKChart()) {
            mCandleLine.draw(canvas, mCandles, mDrawCandleIndex, mCandleShowNums, 0, 0, w, priceH, max, min);
            int[] colors = {Color.parseColor("#f0a030"), Color.parseColor("#3f7fd0"), Color.parseColor("#c040c0"), Color.parseColor("#40a040")};
            for (int i = 0; i < mMaLines.size(); i++) {
                // The colour index follows mMaLines' order, so the four averages always keep the
                // same colours.
                drawLine(canvas, mMaLines.get(i), mDrawCandleIndex, mCandleShowNums, colors[i], 0, priceH, max, min, w);
            }
        } else {
            int count = pointsOfDay();
            drawLine(canvas, mPrices, 0, count, Color.parseColor("#3f7fd0"), 0, priceH, max, min, w);
            drawLine(canvas, mAverages, 0, count, Color.parseColor("#f0a030"), 0, priceH, max, min, w);
        }
        drawLower(canvas, w, lowTop, lowH);
        if (mCrossX >= 0) {
            // The cross is drawn over the full height, lower area included.
            mCrossLine.draw(canvas, mCrossX, priceH / 2, 0, 0, w, h);
        }
        if (mShowPop) {
            mPaint.setColor(Color.parseColor("#666666"));
            canvas.drawText("加载中...", w / 2 - 40, priceH / 2, mPaint);
        }
    }

    private int pointsOfDay() {
        // A time-sharing chart keeps a fixed number of slots, so a half-filled day draws only the
        // left part. FIVE_DAY uses five days' worth, and a one-day chart widens if it gets more
        // points than that.
        int perDay = mChartType == ChartType.GGT_ONE_DAY ? 331 : 241;
        return mChartType == ChartType.FIVE_DAY ? perDay * 5 : Math.max(perDay, mPrices.size());
    }

    private void drawLower(Canvas canvas, float w, float top, float height) {
        int start = isKChart() ? mDrawCandleIndex : 0;
        int count = isKChart() ? mCandleShowNums : pointsOfDay();
        if (mIndicator == null || mIndicatorBean == null) {
            // A non-positive maximum falls back to 1, so empty volume data still gives a drawable
            // scale.
            mHistogram.draw(canvas, mTurnovers, start, count, 0, top, w, height, mMaxTurnover > 0 ? mMaxTurnover : 1, 0);
            return;
        }
        KLineBean b = mIndicatorBean;
        List<String[]> series = new ArrayList<String[]>();
        if ("MACD".equals(mIndicator)) {
            series.add(b.getDIF());
            series.add(b.getEMA());
        } else if ("KDJ".equals(mIndicator)) {
            series.add(b.getK());
            series.add(b.getD());
            series.add(b.getJ());
        } else if ("RSI".equals(mIndicator)) {
            series.add(b.getRsi6());
            series.add(b.getRsi12());
            series.add(b.getRsi24());
        } else if ("WR".equals(mIndicator)) {
            series.add(b.getWr());
        } else if ("OBV".equals(mIndicator)) {
            series.add(b.getObv());
        } else if ("DMI".equals(mIndicator)) {
            series.add(b.getPdi());
            series.add(b.getMdi());
            series.add(b.getAdx());
            series.add(b.getAdxr());
        } else if ("BOLL".equals(mIndicator)) {
            series.add(b.getUp());
            series.add(b.getMiddle());
            series.add(b.getDown());
        }
        // The range covers only the visible window of every series, so the lines fill the lower
        // box for the candles on screen.
        float max = -Float.MAX_VALUE, min = Float.MAX_VALUE;
        for (String[] s : series) {
            for (int i = start; s != null && i < s.length && i < start + count; i++) {
                float v = parse(s[i]);
                if (!Float.isNaN(v)) {
                    max = Math.max(max, v);
                    min = Math.min(min, v);
                }
            }
        }
        if ("MACD".equals(mIndicator) && b.getMACD() != null) {
            List<Histogram.HistogramBean> bars = new ArrayList<Histogram.HistogramBean>();
            for (String m : b.getMACD()) {
                float v = parse(m);
                // Every MACD value becomes a bar so list indexes match candle indexes; unparsable
                // values become bars of height 0.
                bars.add(new Histogram.HistogramBean(v, Float.isNaN(v) ? 0 : v));
                // After the add, the bar's index is bars.size() - 1, so this keeps only bars
                // inside the window from start to start + count.
                if (!Float.isNaN(v) && bars.size() > start && bars.size() <= start + count) {
                    max = Math.max(max, v);
                    min = Math.min(min, v);
                }
            }
            if (max > min) {
                mHistogram.draw(canvas, bars, start, count, 0, top, w, height, max, min);
            }
        }
        // A flat or empty range means nothing is drawn, not even the lines.
        if (max <= min) {
            return;
        }
        int[] colors = {Color.parseColor("#f0a030"), Color.parseColor("#3f7fd0"), Color.parseColor("#c040c0"), Color.parseColor("#40a040")};
        for (int i = 0; i < series.size(); i++) {
            String[] s = series.get(i);
            drawLine(canvas, s == null ? null : java.util.Arrays.asList(s), start, count, colors[i % 4], top, height, max, min, w);
        }
    }

    private void drawLine(Canvas canvas, List<String> values, int start, int count, int color, float top, float height,
                          float max, float min, float w) {
        if (values == null || count <= 0) {
            return;
        }
        Path path = new Path();
        boolean started = false;
        // Each value gets an equal slot and sits at its centre. Example: 600 px for 60 candles
        // puts value i at (i - start) × 10 + 5.
        float step = w / count;
        for (int i = start; i < values.size() && i < start + count; i++) {
            float v = parse(values.get(i));
            // A zero is treated as missing only when the scale is all positive. Skipped points are
            // bridged, since the path just continues to the next point with a straight segment.
            if (Float.isNaN(v) || (v == 0 && min > 0)) {
                continue;
            }
            float x = (i - start) * step + step / 2;
            // Maps linearly from max at the top to min at the bottom. Example: max 12, min 10,
            // height 348 puts 11 at 174 px below top.
            float y = top + (max - v) / (max - min) * height;
            if (started) {
                path.lineTo(x, y);
            } else {
                path.moveTo(x, y);
                started = true;
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        canvas.drawPath(path, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private static float parse(String s) {
        try {
            // Any failure, including null, gives NaN, which every caller tests for and skips.
            return Float.parseFloat(s);
        } catch (Exception e) {
            return Float.NaN;
        }
    }
}
