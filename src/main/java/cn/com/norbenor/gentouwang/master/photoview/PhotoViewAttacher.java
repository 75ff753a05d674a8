/*
 * Lets a user zoom and pan the picture in an ImageView by driving the view's image matrix with
 * three matrices. baseMatrix fits the drawable into the view, centred. suppMatrix holds the user's
 * zoom and pan in view pixels. drawMatrix is the two combined and is what the view draws with.
 * Touches go to a pinch detector, a tap detector and a drag detector, which all edit suppMatrix
 * and then call apply(). Zoom is kept between 1x and MAX_SCALE, and update() must be called again
 * once the view has a size or the drawable changes.
 */
package cn.com.norbenor.gentouwang.master.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import cn.com.norbenor.gentouwang.master.photoview.gestures.EclairGestureDetector;
import cn.com.norbenor.gentouwang.master.photoview.gestures.OnGestureListener;

/**
 * Makes an ImageView zoomable: the picture fits the view, pinch or double tap zooms (1x-3x),
 * a finger drags it; single taps and long presses go to the listeners.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

    /**
     * Upper bound for the zoom level held in suppMatrix. A double tap zooms to half of it, which
     * is 1.5x.
     */
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    /**
     * Zoom and pan applied on top of the fitted picture. Its MSCALE_X entry is the zoom level that
     * getScale() reads, and identity means 1x with no pan.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Rebuilt on each apply(). getDisplayRect() also reads it, so it must reflect the matrix the
     * view is actually drawing with.
     */
    private final Matrix drawMatrix = new Matrix();
    private final EclairGestureDetector dragDetector;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;
    private OnPhotoTapListener photoTapListener;
    private View.OnLongClickListener longClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        // The view only uses setImageMatrix when its scale type is MATRIX.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        dragDetector = new EclairGestureDetector(imageView.getContext());
        dragDetector.setOnGestureListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        PhotoViewAttacher.this.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        tapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    RectF rect = getDisplayRect();
                    // Gives the tap position as a fraction of the displayed picture. For example,
                    // with rect.left 100, width 400 and a tap at x 300, x is (300-100)/400 = 0.5.
                    // Taps beside the picture give values below 0 or above 1, and the result is 0
                    // when there is no rect or it has zero size.
                    float x = rect != null && rect.width() > 0 ? (e.getX() - rect.left) / rect.width() : 0;
                    float y = rect != null && rect.height() > 0 ? (e.getY() - rect.top) / rect.height() : 0;
                    photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView, x, y);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Below 1.5x the picture zooms to 1.5x; otherwise it zooms back to 1x. At 1.0 the
                // factor is 1.5/1.0 = 1.5. At 2.0 the factor is 1/2.0 = 0.5, giving 1.0, and
                // onScale then resets the pan as well.
                onScale(scale < MAX_SCALE / 2 ? (MAX_SCALE / 2) / scale : 1f / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
                }
            }
        });
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * Fits the current drawable into the view again (call after the picture changed).
     */
    public void update() {
        Drawable d = imageView.getDrawable();
        // Resetting both matrices drops any zoom and pan the user had on the previous picture.
        suppMatrix.reset();
        baseMatrix.reset();
        // Before layout the view width is 0, and drawables without a size report an intrinsic
        // width of -1. In both cases baseMatrix stays the identity.
        if (d != null && imageView.getWidth() > 0 && d.getIntrinsicWidth() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, imageView.getWidth(), imageView.getHeight());
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private float getScale() {
        float[] v = new float[9];
        suppMatrix.getValues(v);
        // postScale always uses the same factor on both axes, so the X scale is the zoom level,
        // and translations do not change it.
        return v[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the drawable's bounds into view coordinates, which gives where the picture is drawn
        // on screen right now.
        drawMatrix.mapRect(rect);
        return rect;
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        // Uses postConcat, so baseMatrix is applied first and suppMatrix second; that is why drag
        // deltas and pinch focus points can be given in view pixels.
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // With no drawable it returns false, so the view's other touch handling still gets the
        // events.
        if (imageView.getDrawable() == null) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            // When a touch starts while zoomed, the parent is told not to steal the gesture, so
            // the drag pans the picture. At 1x the parent may take it, for example to scroll.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        scaleDetector.onTouchEvent(ev);
        tapDetector.onTouchEvent(ev);
        // The drag detector does not see a pinch that is in progress, so moving two fingers does
        // not also pan the picture.
        if (!scaleDetector.isInProgress()) {
            dragDetector.onTouchEvent(ev);
        }
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Panning works only while zoomed in; at 1x drags are ignored.
        if (getScale() > 1f) {
            suppMatrix.postTranslate(dx, dy);
            apply();
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // Clamps the factor so the result stays in [1, MAX_SCALE]. For example, at 2.5x a pinch
        // factor of 1.5 would give 3.75, so the factor becomes 3/2.5 = 1.2.
        float target = getScale() * scaleFactor;
        if (target < 1f) {
            scaleFactor = 1f / getScale();
        } else if (target > MAX_SCALE) {
            scaleFactor = MAX_SCALE / getScale();
        }
        suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        // Float products rarely land exactly on 1. At or below 1.001 the matrix is reset, which
        // also clears the pan so the picture sits in its fitted place again.
        if (getScale() <= 1.001f) {
            suppMatrix.reset();
        }
        apply();
    }

    /**
     * x and y are the 0..1 fractions of the displayed picture computed in onSingleTapConfirmed.
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
