/*
 * Builds Volley ImageListeners that tag the ImageView with its url and check that tag in each
 * callback. If a recycled view has since been bound to another url, a late reply for the old url
 * is dropped. A resource id of zero means no default or error image.
 */
package cn.com.norbenor.gentouwang.master.network;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Image listener for recycled rows: the picture is only set while the view still shows url.
 */
public class PhotoLoader {

    public static ImageLoader.ImageListener getImageListener(final ImageView view,
            final int defaultImageResId, final int errorImageResId, final String url) {
        view.setTag(url);
        return new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A null url never shows the error image, although on success a null url skips the
                // check.
                if (errorImageResId != 0 && url != null && url.equals(view.getTag())) {
                    view.setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // A null url skips the tag check and always applies the reply. Volley may call
                // this first with a null bitmap, and that is when the default image shows.
                if (url != null && !url.equals(view.getTag())) {
                    return;
                }
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }
}
