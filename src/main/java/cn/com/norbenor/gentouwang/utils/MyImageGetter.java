/*
 * Html.fromHtml calls getDrawable once per image source. getDrawable returns a LevelListDrawable
 * at once and asks Volley's ImageLoader for the bitmap. The response callback adds the bitmap as
 * level 1 and sizes the drawable to the text width. For a late response it also sets the text
 * again, so layout picks up the new bounds.
 */
package cn.com.norbenor.gentouwang.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;

/**
 * Image getter for Html.fromHtml: each image starts as an empty drawable and is loaded in the
 * background; when it arrives it is scaled to the text view's width and the text is laid out
 * again.
 */
public class MyImageGetter implements Html.ImageGetter {

    private final Activity activity;
    private final TextView textView;

    public MyImageGetter(Activity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        final LevelListDrawable drawable = new LevelListDrawable();
        // Zero bounds keep the image from taking space until its bitmap arrives.
        drawable.setBounds(0, 0, 0, 0);
        NorbenorHttpService.getImageLoaderInstance().get(source, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                // Skips responses without a bitmap, such as ImageLoader's first immediate call on
                // a cache miss, and skips finishing activities.
                if (bitmap == null || activity.isFinishing()) {
                    return;
                }
                int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                // Falls back to the bitmap's own width when the view is not laid out yet or would
                // stretch the image more than three times.
                if (width <= 0 || width > bitmap.getWidth() * 3) {
                    width = bitmap.getWidth();
                }
                // Keeps the aspect ratio: a 200x100 bitmap in a 600px text area becomes 600x300,
                // since 600 is not above 3 × 200.
                int height = bitmap.getHeight() * width / bitmap.getWidth();
                drawable.addLevel(1, 1, new BitmapDrawable(activity.getResources(), bitmap));
                drawable.setBounds(0, 0, width, height);
                drawable.setLevel(1);
                // An immediate response arrives from cache during getDrawable, before the text is
                // built, so its bounds already count; a later one must set the same text again to
                // re-lay it out.
                if (!isImmediate) {
                    textView.setText(textView.getText());
                }
            }

            // A failed load leaves the drawable empty and zero-sized.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        return drawable;
    }
}
