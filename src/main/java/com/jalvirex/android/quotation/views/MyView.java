/*
 * Draws a three-column text table, optionally topped by a title row, straight onto the canvas. The
 * constructor fills ten placeholder rows of grey "--", so a table of dashes is drawn until callers
 * replace it with setRowData and setTitleData and then call notifyDateSetChanged. onLayout caches
 * the view size, and onDraw splits it into equal row heights and column widths. drawTitleData runs
 * before drawColumnData because it sets hasTitle, which pushes every data row down one slot. The
 * startX and startY fields are scratch values shared by both draw methods.
 */
package com.jalvirex.android.quotation.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.thinkive.framework.util.ScreenUtil;
import com.jalvirex.aqf.bean.ItemData;
import com.jalvirex.aqf.bean.RowItemData;
import com.jalvirex.aqf.bean.TitleItemData;

import java.util.ArrayList;

public class MyView extends View{

    private int mViewWidth;
    private int mViewHeight;

    private java.util.List<RowItemData> mRowDataList;
    private TitleItemData mTitleData;
    private Paint mTextPaint;
    private Paint mTitlePaint;
    private Paint mDivLinePaint;
    /**
     * Fixed at three: the draw loops read items 0 to 2 of each row and of the title list, so every
     * supplied row and title needs at least three entries.
     */
    private final int COLUMN_COUNT = 3;
    private Context mContext;
    private boolean hasTitle;
    /**
     * Kept in dp and converted with dp2Px each time text is drawn.
     */
    private int mTextSize = 9;// 内容的字体大小
    private int mTitleTextSize = 11;// 标题的字体大小
    /**
     * The initial 6 and 0 are used as pixels as they stand; the setters below convert their
     * argument from dp.
     */
    private int paddingLeft = 6,paddingRight = 0;
    /**
     * Index of the data row whose top edge gets a divider line; the default -1 matches no row
     * index, so no divider is drawn.
     */
    private int mShowDivLineIndex = -1;

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mTextPaint = new Paint();
        initPaint(mTextPaint);
        mTitlePaint = new Paint();
        initPaint(mTitlePaint);
        mDivLinePaint = new Paint();
        initPaint(mDivLinePaint);
        initData();
    }

    /**
     * Takes effect on the next draw; with a title shown, index 0 puts the line on the same y as
     * the title's bottom line.
     */
    public void showDivLineIndex(int divLineIndex){
        mShowDivLineIndex = divLineIndex;
    }

    public void setPaddingRight(int paddingRight){
        this.paddingRight = dp2Px(paddingRight);
    }

    public void setPaddingLeft(int paddingLeft){
        this.paddingLeft = dp2Px(paddingLeft);
    }

    /**
     * Builds ten rows of three grey "--" cells with no bitmap; setRowData replaces this list
     * wholesale.
     */
    private void initData() {
        mRowDataList = new ArrayList<RowItemData>();
        ItemData itemData = null;
        RowItemData data = null;
        ArrayList<ItemData> list = null;
        for (int i = 0; i < 10; i++) {
            data = new RowItemData();

            list = new ArrayList<ItemData>();
            for (int j = 0; j < COLUMN_COUNT; j++) {
                itemData = new ItemData();
                itemData.setContent("--");
                itemData.setTextColor(Color.parseColor("#8f8f8f"));
                list.add(itemData);
            }
            data.setItemDataList(list);
            data.setBitmap(null);
            mRowDataList.add(data);
        }
    }

    /**
     * Every paint centers text on the x it is given, which is why the draw code adds or subtracts
     * half the measured text width to left- or right-align cells.
     */
    private void initPaint(Paint paint) {
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Only schedules a redraw; the setters do not, so call this after changing data, sizes or
     * padding.
     */
    public void notifyDateSetChanged(){
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Cached for onDraw; both stay 0 until the first layout pass.
        mViewWidth = getWidth();
        mViewHeight = getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setTitleData(TitleItemData titleData) {
        mTitleData = titleData;
    }

    /**
     * The list is kept by reference, so later changes to it show on the next redraw.
     */
    public void setRowData(java.util.List<RowItemData> itemData) {
        mRowDataList = itemData;
    }

    public void setTextSize(int textSize){
        mTextSize = textSize;
    }

    public void setTitleTextSize(int textSize){
        mTitleTextSize = textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRowDataList == null && mTitleData == null)
            return;
        // Without a title the rows share the height evenly: 300 px over 10 rows gives 30 px each.
        if (mTitleData == null&&mRowDataList!=null) {
            int rowCount = mRowDataList.size();
            int rowHeight = mViewHeight / rowCount;
            // Columns are equal thirds of the width; integer division drops any remainder at the
            // right.
            int columnWidth = mViewWidth / COLUMN_COUNT;
            drawColumnData(rowHeight, columnWidth, rowCount, canvas);
        } else if (mTitleData != null && mRowDataList != null) {
            int rowCount = mRowDataList.size();
            // The title takes one row slot: 330 px over 10 rows plus the title gives 30 px per
            // slot.
            int rowHeight = mViewHeight / (rowCount + 1);
            int columnWidth = mViewWidth / COLUMN_COUNT;
            drawTitleData(rowHeight, columnWidth, canvas);
            drawColumnData(rowHeight, columnWidth, rowCount, canvas);
        }
    }

    private float startX = 0, startY = 0;

    /**
     * Draws each title string centered in its column in the first row slot, then a 2 px grey line
     * along the bottom of that slot, and sets hasTitle so drawColumnData starts one slot lower;
     * nothing here clears it again.
     */
    private void drawTitleData(int rowHeight, int colunmWidth, Canvas canvas) {
        String dataStr = null;
        for (int i = 0; i < COLUMN_COUNT; i++) {
            dataStr = mTitleData.getTitleDataList().get(i);
            mTextPaint.setTextSize(dp2Px(mTextSize));
            mTextPaint.setColor(Color.parseColor("#8f8f8f"));
            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            float dataLength = mTextPaint.measureText(dataStr);
            if (i == 0) {
                // Baseline that centers the text box vertically: with rowHeight 40, ascent -10 and
                // descent 3 this gives 20 - 3 + 6.5 = 23.5, so the glyphs span 13.5 to 26.5 around
                // the row middle 20.
                startY = rowHeight / 2 - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;
                // Column center: 100 px columns give x = 50, 150 and 250 for the three titles.
                startX = colunmWidth * i + colunmWidth / 2;
                canvas.drawText(dataStr, startX, startY, mTextPaint);
            } else if (i == 1) {
                startY = rowHeight / 2 - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;
                startX = colunmWidth * i + colunmWidth / 2;
                canvas.drawText(dataStr, startX, startY, mTextPaint);
            } else if (i == 2) {
                startY = rowHeight / 2 - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;
                startX = colunmWidth * i + colunmWidth / 2;
                canvas.drawText(dataStr, startX, startY, mTextPaint);
            }
        }
        mTextPaint.setColor(Color.parseColor("#cccccc"));
        mTextPaint.setStrokeWidth(2.0f);
        // The stroke width of 2 stays on the shared paint; drawColumnData sets it back to 1 before
        // each cell.
        canvas.drawLine(0, rowHeight, mViewWidth, rowHeight, mTextPaint);
        hasTitle = true;
    }

    /**
     * Draws each cell with the color from its ItemData: the first column left-aligned at
     * paddingLeft, the middle one centered, the last right-aligned with an optional bitmap at its
     * right edge, then an optional divider per row.
     */
    private void drawColumnData(int rowHeight, int colunmWidth, int rowCount, Canvas canvas) {
        ItemData itemData= null;
        Bitmap bitmap = null;
        float marginBottom = 0;
        int m = 0;
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < COLUMN_COUNT; j++) {
                itemData = mRowDataList.get(i).getItemDataList().get(j);
                mTextPaint.setColor(itemData.getTextColor());
                mTextPaint.setStrokeWidth(1.0f);
                String dataStr = itemData.getContent();
                mTextPaint.setTextSize(dp2Px(mTextSize));
                Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                float dataLength = mTextPaint.measureText(dataStr);
                float halfDataLength = dataLength / 2;
                // Same vertical centering offset as in drawTitleData, added to the top of the
                // row's slot.
                marginBottom = rowHeight / 2 - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;
                // m is the slot index: row i lands in slot i + 1 once a title has been drawn.
                if (hasTitle) {
                    m = i + 1;
                } else {
                    m = i;
                }
                if (j == 0) {
                    startY = rowHeight * m + marginBottom;
                    // Shifting by half the width makes the text start at paddingLeft: "--"
                    // measuring 12 px with paddingLeft 6 is centered at x = 12, spanning 6 to 18.
                    startX = paddingLeft +  halfDataLength;
                    canvas.drawText(dataStr, startX, startY, mTextPaint);
                } else if (j == 1) {
                    startY = rowHeight * m + marginBottom;
                    startX = colunmWidth * j + colunmWidth / 2;
                    canvas.drawText(dataStr, startX, startY, mTextPaint);
                } else if (j == 2) {
                    int rightPadding = dp2Px(6);//给最右边的数据+画图留出来的padding
                    int rightBitmapWidth = dp2Px(10);//图片的高度
                    bitmap = mRowDataList.get(i).getBitmap();
                    if (bitmap != null) {
                        // The bitmap takes the rightmost rightPadding strip inside paddingRight,
                        // and the text ends just left of it.
                        startX = mViewWidth - rightPadding - halfDataLength - paddingRight;
                        startY = rowHeight * m + marginBottom;
                        RectF rectF = new RectF();
                        // The bitmap box is rightBitmapWidth tall and centered in the slot: with
                        // rowHeight 40 and a 10 px box, slot m spans m*40+15 to m*40+25.
                        rectF.top = m * rowHeight + (rowHeight - rightBitmapWidth) / 2;
                        rectF.left = mViewWidth - rightPadding - paddingRight;
                        rectF.right = mViewWidth - paddingRight;
                        rectF.bottom = m * rowHeight + rightBitmapWidth + (rowHeight - rightBitmapWidth) / 2;
                        canvas.drawBitmap(bitmap, null, rectF, null);
                    } else {
                        // Without a bitmap the text's right end sits paddingRight from the view's
                        // right edge.
                        startX = mViewWidth - halfDataLength - paddingRight;
                        startY = rowHeight * m + marginBottom;
                    }
                    canvas.drawText(dataStr, startX, startY, mTextPaint);
                }
            }
            // The line runs along the top of row i's slot, between it and the slot above.
            if(mShowDivLineIndex==i) {
                mTextPaint.setColor(Color.parseColor("#cccccc"));
                mTextPaint.setStrokeWidth(2.0f);
                canvas.drawLine(0, rowHeight * m, mViewWidth, rowHeight * m, mTextPaint);
            }
        }
    }

    private int dp2Px(int dpValue) {
        // The cast to int drops any fraction, so 1.5 px becomes 1.
        return (int) ScreenUtil.dpToPx(mContext, dpValue);
    }
}
