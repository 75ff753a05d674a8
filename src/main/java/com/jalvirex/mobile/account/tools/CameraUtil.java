/*
 * Offers, through one eagerly created instance, the camera size whose pixel count is closest to a
 * requested width times height.
 */
package com.jalvirex.mobile.account.tools;

import android.hardware.Camera;

import java.util.List;

public class CameraUtil {
    private static final CameraUtil instance = new CameraUtil();

    public static CameraUtil getInstance() {
        return instance;
    }

    /**
     * 相机支持的尺寸中与 width x height 面积最接近的一个
     */
    public Camera.Size getPictureSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = null;
        // Areas are computed as long so large dimensions cannot overflow int. Example: for
        // 1920x1080 the target is 2073600; 1280x720 differs by 1152000 and 2592x1944 by 2965248,
        // so 1280x720 is chosen.
        long target = (long) width * height;
        for (Camera.Size size : sizes) {
            // The strict comparison keeps the first of equally close sizes, and an empty list
            // returns null.
            if (best == null || Math.abs((long) size.width * size.height - target)
                    < Math.abs((long) best.width * best.height - target)) {
                best = size;
            }
        }
        return best;
    }
}
