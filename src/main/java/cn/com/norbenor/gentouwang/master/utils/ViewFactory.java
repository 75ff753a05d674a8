/*
 * Builds a banner ImageView from a layout and starts loading the image at the given URL into it
 * through the app's shared Volley ImageLoader. The placeholder image is shown while loading and
 * also if the load fails.
 */
package cn.com.norbenor.gentouwang.master.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;

import com.android.thinkive.framework.CoreApplication;
import com.android.volley.toolbox.ImageLoader;

public class ViewFactory {
 
    public static ImageView getImageView( Context context,String url) {
        // With a null context, the application instance is used for inflation.
        ImageView imageView = (ImageView) LayoutInflater.from(context != null ? context : CoreApplication.getInstance()).inflate(
            R.layout.view_banner, null);
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
        		R.drawable.faxian_morenhaibao, R.drawable.faxian_morenhaibao);
        // The view is not laid out yet, so width and height are 0, which Volley treats as no size
        // limit.
        NorbenorHttpService.getImageLoaderInstance().get(url, listener, imageView.getWidth(), imageView.getHeight());
        return imageView;
    }
}
