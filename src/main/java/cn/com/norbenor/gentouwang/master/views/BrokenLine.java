/*
 * Holds one series of values as strings, plus style settings. QuotationChartView calls draw with
 * the chart area and the y range shared by all lines. draw spreads the first n values evenly
 * across the area's width and scales each value between yMin and yMax. It strokes the path and, if
 * fill is set, closes the path down to the bottom edge for a translucent fill.
 */
package cn.com.norbenor.gentouwang.master.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A poly-line of values drawn by QuotationChartView inside the chart area.
 */
public class BrokenLine {

    private List<String> dataList = new ArrayList<String>();
    private int lineColor = 0xffdd3434;
    private boolean fill = false;
    private boolean calculateDataExtremum = true;
    /**
     * showPointNums wins when it is positive, then defaultShowPointNums, then the whole list. The
     * result is always capped at the list size.
     */
    private int defaultShowPointNums;
    private int showPointNums;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setDataList(List<String> dataList) {
        this.dataList = dataList == null ? new ArrayList<String>() : dataList;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setFill(boolean fill) {
        this.fill = fill;
    }

    public void setCalculateDataExtremum(boolean calculate) {
        this.calculateDataExtremum = calculate;
    }

    public void setDefaultShowPointNums(int nums) {
        this.defaultShowPointNums = nums;
    }

    public void setShowPointNums(int nums) {
        this.showPointNums = nums;
    }

    /**
     * Null or non-numeric text is drawn as 0 instead of throwing, which places that point at value
     * 0 on the scale.
     */
    static float parse(String s) {
        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
            return 0f;
        }
    }

    void draw(Canvas canvas, RectF area, float yMax, float yMin) {
        // Example: 50 values with showPointNums 240 gives n = 50, and those 50 points still span
        // the full width.
        int n = Math.min(dataList.size(), showPointNums > 0 ? showPointNums : (defaultShowPointNums > 0 ? defaultShowPointNums : dataList.size()));
        // A flat or inverted range would divide by zero or flip the line, so nothing is drawn.
        if (n < 1 || yMax <= yMin) {
            return;
        }
        Path path = new Path();
        // Points span the whole width. With width 300 and n = 4, the step is 100 and x runs 0,
        // 100, 200, 300 from area.left. A single point sits at area.left.
        float step = n > 1 ? area.width() / (n - 1) : 0;
        for (int i = 0; i < n; i++) {
            float x = area.left + i * step;
            // yMax maps to area.top and yMin to area.bottom. For example, with range 10..20 and
            // height 100, the value 15 lands at bottom - 50. Values outside the range are not
            // clipped.
            float y = area.bottom - (parse(dataList.get(i)) - yMin) / (yMax - yMin) * area.height();
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        paint.setColor(lineColor);
        paint.setStrokeWidth(2f);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
        if (fill) {
            // The fill reuses the stroked path and closes it along the bottom edge below the last
            // and first points.
            path.lineTo(area.left + (n - 1) * step, area.bottom);
            path.lineTo(area.left, area.bottom);
            path.close();
            paint.setStyle(Paint.Style.FILL);
            // An alpha of 40 out of 255 makes the fill faint. The alpha is put back to 255 because
            // this paint is reused on every draw.
            paint.setAlpha(40);
            canvas.drawPath(path, paint);
            paint.setAlpha(255);
        }
    }
}
