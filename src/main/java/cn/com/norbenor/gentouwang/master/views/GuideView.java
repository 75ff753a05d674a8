/*
 * Draws a step-by-step guide overlay on a translucent SurfaceView: each step, read from a JSON
 * array of target rectangles, dims the screen around a target and places a hint bitmap next to it.
 * setArrayPoint supplies the steps and enables drawing, and surfaceCreated draws the first step.
 * After that, each touch outside the current target draws the next step, while a touch inside it
 * goes to the ClickCallback. A touch after the last step closes the hosting GuideIndexActivity.
 * The shared fields l, r, t and b hold the rectangle last drawn: doDraw writes them and
 * onTouchEvent reads them for hit testing.
 */
package cn.com.norbenor.gentouwang.master.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import cn.com.norbenor.gentouwang.master.activities.GuideIndexActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideView extends SurfaceView implements SurfaceHolder.Callback {

    public static final int GUIDE_MSG = 1;
    public static final int GUIDE_MASTER = 2;
    public static final int GUIDE_CHAT = 3;
    public static final int GUIDE_ZHISUN = 4;
    public static final int GUIDE_MINE = 5;
    public static final int GUIDE_MASTER_DETAIL_PINGJIA = 6;
    public static final int GUIDE_SHANG_CHENG = 7;
    public static final int GUIDE_TIWEN_XUANSHANG = 8;
    public static final int GUIDE_FIND_KUAISU_TIWEN = 9;
    public static final int GUIDE_FIND_QIANGDA = 11;
    public static final int GUIDE_XIAOXI_WENDA = 12;
    public static final int GUIDE_NORBENOR_TIXING = 13;
    public static final int GUIDE_XIAOXI_QUNLIAO = 14;
    public static final int GUIDE_XIAOXI_XITONG_MSG = 15;
    public static final int GUIDE_WANG_YOU_HU_DONG = 16;
    public static final int GUIDE_WANG_YOU_HU_DONG_HUIFU = 17;

    /**
     * Index of the next step to draw; doDraw increments it after every call, so after entry 0 has
     * been drawn it is 1.
     */
    private int step = 0;
    private JSONArray arrayPoints;
    /**
     * Set by setArrayPoint. Until then surfaceCreated draws nothing and touches go straight to the
     * superclass, so arrayPoints is never read while it is still unset.
     */
    private boolean flag = false;
    protected boolean cover = false;
    protected Bitmap guide;
    protected int gravity;
    /**
     * l, r, t and b are the target rectangle of the most recently drawn step, in screen pixels.
     * They serve both as the undimmed cutout and as the hit-test area in onTouchEvent.
     */
    protected int l;
    protected int r;
    protected int t;
    protected int b;
    protected int xOffset;
    protected int yOffset;

    protected int bg_color = -1442840576;

    private SurfaceHolder holder;

    private int ScreenWidth;
    private int ScreenHeight;

    private Context mContext;

    /**
     * The context must be an Activity, because its window manager supplies the screen size used
     * for the full-width overlay rectangles.
     */
    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        holder = getHolder();
        WindowManager wm = ((Activity)context).getWindowManager();
        Display display = wm.getDefaultDisplay();
        ScreenWidth = display.getWidth();
        ScreenHeight = display.getHeight();
        holder.addCallback(this); // 控制图像图形处理函数
        // The translucent format lets the pixels cleared in doDraw show the views underneath, so
        // only the dimmed areas and the bitmap are visible.
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    public GuideView(Context context) {
        super(context);
        mContext = context;
        holder = getHolder();
        WindowManager wm = ((Activity)context).getWindowManager();
        Display display = wm.getDefaultDisplay();
        ScreenWidth = display.getWidth();
        ScreenHeight = display.getHeight();
        holder.addCallback(this); // 控制图像图形处理函数
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    public void setGuideImage(int resId) {
        guide = BitmapFactory.decodeResource(getResources(), resId);
    }

    /**
     * Does not draw anything itself. The first step is drawn in surfaceCreated, so this must run
     * before the surface is created for the guide to appear without a touch.
     */
    public void setArrayPoint(JSONArray jsonObjPoints) {
        this.setVisibility(View.VISIBLE);
        arrayPoints = jsonObjPoints;
        flag = true;
        invalidate();
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        if (flag) {
            doDraw(step);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (flag) {
            // Once step has passed the last entry, the next touch closes the guide through the
            // hosting activity, which must be a GuideIndexActivity.
            if (step < arrayPoints.length()) {
                // The comparisons are strict, so a touch exactly on the rectangle's edge counts as
                // outside and advances the guide. A touch inside with no callback set does
                // nothing, and the guide stays on that step.
                if (l < event.getX() && event.getX() < r && event.getY() > t && event.getY() < b) {
                    if (clickCallback != null) {
                        clickCallback.onclick();
                    }
                } else {
                    doDraw(step);
                }
            } else {
                ((GuideIndexActivity)mContext).onBackPressed();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Renders the entry at step on a freshly cleared canvas, then advances step, so repeated calls
     * walk through the array in order.
     */
    private void doDraw(int count) {
        // 获取SurfaceHolder对象，同时得到Canvas对象
        Canvas canvas = getHolder().lockCanvas();
        // 设置Canvas透明
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int size = arrayPoints.length();

        if (step < size) {
            try {
                JSONObject jsonObjPoint = arrayPoints.getJSONObject(step);
                // l falls back to 0 when absent, but r, t, b and gravity are required. If one is
                // missing, the exception skips the remaining reads and those fields keep the
                // previous step's values.
                l = jsonObjPoint.optInt("l");
                r = jsonObjPoint.getInt("r");
                t = jsonObjPoint.getInt("t");
                b = jsonObjPoint.getInt("b");
                gravity = jsonObjPoint.getInt("gravity");
                // Both offsets default to 5 pixels when the entry has none.
                xOffset = jsonObjPoint.optInt("xOffset", 5);
                yOffset = jsonObjPoint.optInt("yOffset", 5);
                int resId = jsonObjPoint.optInt("drawableId");
                // With a single step, the bitmap set through setGuideImage is kept; with several,
                // each entry's drawableId replaces it.
                if (size > 1) {
                    guide = BitmapFactory.decodeResource(getResources(), resId);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Without a bitmap the canvas is posted cleared, so nothing is dimmed for that step.
            if (guide != null) {
                if (gravity == 101) {// 全屏遮罩，图片右边与目标对象右边对齐
                    Rect rec_top = new Rect(0, 0, ScreenWidth, ScreenHeight);
                    Paint mPaint_top = new Paint();
                    mPaint_top.setColor(bg_color);
                    canvas.drawRect(rec_top, mPaint_top);
                    // Because l - width + (r - l) equals r - width, the bitmap's right edge lands
                    // on r. For r = 300 and a 120-pixel-wide bitmap, it starts at x = 180.
                    canvas.drawBitmap(guide, l - guide.getWidth() + (r - l), t, null);
                } else if (gravity == 102) {// 全屏遮罩，图片右下角与目标对象右下角对齐
                    Rect rec_top = new Rect(0, 0, ScreenWidth, ScreenHeight);
                    Paint mPaint_top = new Paint();
                    mPaint_top.setColor(bg_color);
                    canvas.drawRect(rec_top, mPaint_top);
                    // Uses the same right alignment shifted by xOffset, and puts the bitmap's
                    // bottom at b + yOffset. With b = 500, a 200-pixel-tall bitmap and yOffset 5,
                    // its top is at y = 305.
                    canvas.drawBitmap(guide, l - guide.getWidth() + (r - l)  + xOffset, b - guide.getHeight() + yOffset, null);
                } else {
                    // 上部分图层
                    Rect rec_top = new Rect(0, 0, ScreenWidth, t);
                    // 下部分图层
                    Rect rec_down = new Rect(0, b, ScreenWidth,
                            ScreenHeight);
                    // 左边图层
                    Rect rec_left = new Rect(0, t, l, b);
                    // 右边图层
                    Rect rec_right = new Rect(r, t, ScreenWidth, b);
                    // The four rectangles tile everything outside the target, so the target area
                    // keeps the transparent clear and the view beneath shows through undimmed.
                    Paint mPaint_top = new Paint();
                    mPaint_top.setColor(bg_color);
                    canvas.drawRect(rec_top, mPaint_top);
                    canvas.drawRect(rec_left, mPaint_top);
                    canvas.drawRect(rec_right, mPaint_top);
                    canvas.drawRect(rec_down, mPaint_top);
                    // 画中这层
                    Paint mPaint_center = new Paint();
                    mPaint_center.setStrokeWidth(2);
                    mPaint_center.setAntiAlias(true);
                    mPaint_center.setStyle(Paint.Style.FILL);
                    mPaint_center.setColor(Color.WHITE);
                    mPaint_center.setAlpha(0);
                    canvas.drawRoundRect(new RectF(l, t, r, b), 15, 15, mPaint_center);
                    // Only TOP, CENTER_VERTICAL, BOTTOM, NO_GRAVITY and RIGHT place the bitmap;
                    // any other gravity value leaves the dim frame with no hint image.
                    if (gravity == Gravity.TOP) {// 在目标对象上边
                        canvas.drawBitmap(guide, l + xOffset, t - guide.getHeight(), null);
                    } else if (gravity == Gravity.CENTER_VERTICAL) {// 在目标对象上边，水平居中
                        // Centres the bitmap on the screen width with its bottom on the target's
                        // top. On a 1080-pixel screen, a 600-pixel bitmap starts at x = 240.
                        canvas.drawBitmap(guide, (ScreenWidth - guide.getWidth()) / 2, t - guide.getHeight(), null);
                    } else if (gravity == Gravity.BOTTOM) {// 在目标对象底部
                        canvas.drawBitmap(guide, l, b + yOffset, null);
                    } else if (gravity == Gravity.NO_GRAVITY) {// 在目标对象下方，靠屏幕右边
                        canvas.drawBitmap(guide, ScreenWidth - guide.getWidth() - xOffset, b + yOffset, null);
                    } else if (gravity == Gravity.RIGHT) {// 在目标对象右边
                        canvas.drawBitmap(guide, r + xOffset, t, null);
                    }
                }
            }
        }
        // Advancing here means the next hit test in onTouchEvent uses the rectangle just drawn,
        // while the following outside touch draws the entry now at step.
        step++;
        // 完成真实的绘制，并释放canvas对象
        getHolder().unlockCanvasAndPost(canvas);
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Optional; it is called only when a touch falls strictly inside the current target rectangle.
     */
    protected ClickCallback clickCallback;

    public interface ClickCallback {
        void onclick();
    }

}
