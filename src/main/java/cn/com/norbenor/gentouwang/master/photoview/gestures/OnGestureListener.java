/*
 * Callbacks a gesture detector fires: drag deltas, fling start point with velocities, and scale
 * factor with its focus point.
 */
package cn.com.norbenor.gentouwang.master.photoview.gestures;

public interface OnGestureListener {
    public void onDrag(float dx, float dy);

    public void onFling(float startX, float startY, float velocityX, float velocityY);

    public void onScale(float scaleFactor, float focusX, float focusY);
}
