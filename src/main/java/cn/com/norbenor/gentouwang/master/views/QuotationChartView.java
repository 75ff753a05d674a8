/*
 * Lays out one chart area inset from the view's edges. It draws the area's border, the scale texts
 * and every added BrokenLine against the shared yMax/yMin, then overlays a vertical cross line.
 * The caller feeds touch events to crossLineMove, which snaps the finger's x to the nearest of n
 * evenly spaced points, stores that x for onDraw and reports the index through the callback.
 * ACTION_UP clears the line and reports that it is hidden. Most setters do not invalidate, so
 * callers must trigger a redraw after changing data.
 */
package cn.com.norbenor.gentouwang.master.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart area with scale texts on the left, right and bottom, its lines, and a vertical cross
 * line that follows the finger and reports the point index under it.
 */
public class QuotationChartView extends View {

    private final List<BrokenLine> children = new ArrayList<BrokenLine>();
    private String[] leftScale = new String[0];
    private String[] rightScale = new String[0];
    private String[] bottomScale = new String[0];
    /**
     * The vertical range shared by all lines, 0..1 by default. Lines draw nothing when yMax <=
     * yMin.
     */
    private float yMax = 1f;
    private float yMin = 0f;
    /**
     * How many points the cross line can snap to, capped at the size of crossData1.
     */
    private int crossLineShowNums;
    private List<String> crossData1 = new ArrayList<String>();
    private CrossLine.CrossLineCallBack crossLineCallBack;
    private boolean showVertical = true;
    /**
     * Pixel x of the cross line, or -1 while it is hidden.
     */
    private float crossX = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QuotationChartView(Context context) {
        super(context);
    }

    public QuotationChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftScaleTextArray(String[] a) {
        leftScale = a == null ? new String[0] : a;
    }

    public void setRightScaleTextArray(String[] a) {
        rightScale = a == null ? new String[0] : a;
    }

    public void setBottomScaleTextArray(String[] a) {
        bottomScale = a == null ? new String[0] : a;
    }

    public void removeAllChildren() {
        children.clear();
    }

    public void addChildren(BrokenLine line) {
        children.add(line);
    }

    public void setCrossLineStyle(boolean showVertical, boolean showHorizontal, boolean showPoint) {
        this.showVertical = showVertical;
    }

    public void setChartShowType(int type) {
        invalidate();
    }

    public void setCrossLinePointData(List<String> data1, List<String> data2) {
        crossData1 = data1 == null ? new ArrayList<String>() : data1;
    }

    public void setCrossLineShowNums(int nums) {
        crossLineShowNums = nums;
    }

    public void setCrossLineCallBack(CrossLine.CrossLineCallBack callBack) {
        crossLineCallBack = callBack;
    }

    public void setIsDoubleBuffer(boolean doubleBuffer) {
        // A software layer renders the view through an offscreen bitmap, while LAYER_TYPE_NONE
        // returns to default rendering.
        setLayerType(doubleBuffer ? LAYER_TYPE_SOFTWARE : LAYER_TYPE_NONE, null);
    }

    public void setYMax(float yMax) {
        this.yMax = yMax;
    }

    public void setYMin(float yMin) {
        this.yMin = yMin;
    }

    /**
     * The unit is 8dp: 40dp left and right for scale text, 8dp at the top and 24dp at the bottom
     * for the bottom scale. At density 2, a 720x400 view gets the area (80, 16, 640, 352).
     */
    private RectF area() {
        float pad = 8 * getResources().getDisplayMetrics().density;
        return new RectF(pad * 5, pad, getWidth() - pad * 5, getHeight() - pad * 3);
    }

    /**
     * Moves the cross line to the event's x; ACTION_UP hides it.
     */
    public void crossLineMove(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            crossX = -1;
            if (crossLineCallBack != null) {
                crossLineCallBack.crossLineHideCallBack();
            }
        } else {
            // Spacing matches BrokenLine for n points, so when both use the same count the line
            // falls exactly on a plotted point.
            int n = Math.min(crossLineShowNums, crossData1.size());
            // With no points the line stays where it was, although a redraw still follows.
            if (n > 0) {
                RectF area = area();
                float step = n > 1 ? area.width() / (n - 1) : 0;
                // The nearest point is found by rounding. With area.left 80, step 10 and x 96,
                // (96-80)/10 = 1.6 rounds to 2, and a touch outside the area clamps to 0 or n-1.
                int index = step > 0 ? Math.round((event.getX() - area.left) / step) : 0;
                index = Math.max(0, Math.min(n - 1, index));
                crossX = area.left + index * step;
                if (crossLineCallBack != null) {
                    crossLineCallBack.crossLineShowCallBack(index);
                }
            }
        }
        // The view redraws on every event, including ACTION_UP, so the line disappears when the
        // finger lifts.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF area = area();
        paint.setColor(0xffe5e5e5);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(area, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xff999999);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        drawScale(canvas, leftScale, 0, area, true);
        // Left labels start at x 0 inside the left margin, and right labels start 4 px past the
        // area's right edge. Both sets are spread from top to bottom.
        drawScale(canvas, rightScale, area.right + 4, area, true);
        for (int i = 0; i < bottomScale.length; i++) {
            // Each step subtracts that label's own width, so the first label starts at area.left
            // and the last one ends exactly at area.right.
            float x = bottomScale.length > 1 ? area.left + i * (area.width() - paint.measureText(bottomScale[i])) / (bottomScale.length - 1) : area.left;
            // The baseline sits 4 px above the view's bottom, inside the bottom margin.
            canvas.drawText(bottomScale[i], x, getHeight() - 4, paint);
        }
        // Lines are drawn in the order they were added, so later ones paint over earlier ones.
        for (BrokenLine line : children) {
            line.draw(canvas, area, yMax, yMin);
        }
        if (showVertical && crossX >= 0) {
            paint.setColor(0xff666666);
            canvas.drawLine(crossX, area.top, crossX, area.bottom, paint);
        }
    }

    private void drawScale(Canvas canvas, String[] scale, float x, RectF area, boolean vertical) {
        for (int i = 0; i < scale.length; i++) {
            // The first label sits at area.top and the last at area.bottom, with even spacing
            // between. Adding half the text size roughly centres each label on its grid line.
            float y = scale.length > 1 ? area.top + i * area.height() / (scale.length - 1) : area.top;
            canvas.drawText(scale[i], x, y + paint.getTextSize() / 2, paint);
        }
    }
}
