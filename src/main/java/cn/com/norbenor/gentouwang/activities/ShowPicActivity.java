/*
 * Shows one picture full screen, from the URL in the "picUrl" extra, prefixing a fixed server
 * address when the value does not contain "http". Volley's shared ImageLoader fetches the bitmap,
 * and PhotoViewAttacher provides zoom and drag on the ImageView; a tap on the photo closes the
 * screen. The listener shows the bitmap or a fallback drawable and hides the progress bar.
 * onDestroy nulls the view so that late responses are skipped.
 */
package cn.com.norbenor.gentouwang.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.photoview.PhotoViewAttacher;
import cn.com.norbenor.gentouwang.master.utils.Log;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class ShowPicActivity extends Activity {
	private ImageView imageView;
	private ProgressBar loadingBar;
	private PhotoViewAttacher photoAttacher;
	private String picUrl = "";
	ImageLoader.ImageListener imageListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_fragment);
		imageView = (ImageView) findViewById(R.id.image);
		// The extra is required: if it is missing, picUrl becomes null and the contains call below
		// throws.
		picUrl = getIntent().getExtras().getString("picUrl");
		// 相对路径补全服务器地址
		if (!picUrl.contains("http")) {
			// Any value containing "http" anywhere, including https URLs, is used unchanged.
			picUrl = "http://203.0.113.1:8089/" + picUrl;
		}
		Log.w("", "Showpic" + picUrl);
		photoAttacher = new PhotoViewAttacher(imageView);
		photoAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View arg0, float arg1, float arg2) {
				finish();
			}
		});
		loadingBar = (ProgressBar) findViewById(R.id.loading);
		loadPhoto();

	}

	/**
	 * 加载网路图片然后拖动
	 */
	public void loadPhoto() {
		imageListener = new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response,
					boolean isImmediate) {
				// Volley can call onResponse with a null bitmap before the download finishes; the
				// spinner then stays visible until a real bitmap arrives.
				if (response.getBitmap() == null || imageView == null) {

				} else {
					imageView.setImageBitmap(response.getBitmap());
					loadingBar.setVisibility(View.GONE);
					// Lets the attacher recompute its zoom and drag bounds for the newly set
					// bitmap.
					photoAttacher.update();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (imageView != null) {
					imageView.setImageResource(R.drawable.loadno);
					loadingBar.setVisibility(View.GONE);
				}
			}
		};
		// This is called from onCreate before layout, so width and height are usually 0, which
		// Volley treats as no size limit.
		NorbenorHttpService.getImageLoaderInstance().get(picUrl, imageListener,
				imageView.getWidth(), imageView.getHeight());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing imageView makes both callbacks skip their work if a response arrives after the
		// screen is destroyed.
		imageListener = null;
		imageView = null;
	}

}
