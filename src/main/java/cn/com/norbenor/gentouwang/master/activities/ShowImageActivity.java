/*
 * Shows one image full screen, loaded from the URL in the picUrl intent extra through the shared
 * Volley image loader. PhotoViewAttacher adds zooming to the ImageView, and tapping the photo
 * closes the screen. The progress bar is hidden on success or failure, and failure shows the
 * loadno drawable. onDestroy clears imageView so late callbacks skip their work.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.photoview.PhotoViewAttacher;
import cn.com.norbenor.gentouwang.master.utils.Log;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class ShowImageActivity extends Activity{
	
	private ImageView imageView;
    private PhotoViewAttacher photoAttacher;
    private String picUrl="" ;
    private ProgressBar progressBar ;
   ImageLoader.ImageListener imageListener;


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_image_layout);
        imageView = (ImageView) findViewById(R.id.image);
        // Caller must start this activity with an extras bundle; without one getExtras returns
        // null and this line throws.
        picUrl=this.getIntent().getExtras().getString("picUrl");
        Log.w("", "Showpic"+picUrl);
        photoAttacher = new PhotoViewAttacher(imageView);
        photoAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                ShowImageActivity.this.finish();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.loading);
        loadPhoto();
	}
	
	public void loadPhoto() {
		   imageListener = new ImageLoader.ImageListener() {
			   
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					// Volley can call onResponse first with a null bitmap while the download runs,
					// so only a real bitmap is shown; update makes the attacher recalculate for
					// the new drawable.
					if (response.getBitmap() != null && imageView != null) {
					imageView.setImageBitmap(response.getBitmap());
					progressBar.setVisibility(View.GONE);
					photoAttacher.update();
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// After onDestroy imageView is null and a late error is ignored.
					if (imageView != null) {
						imageView.setImageResource(R.drawable.loadno);
						progressBar.setVisibility(View.GONE);
					}
				}
			};
		
	    // Still inside onCreate the view has not been laid out, so width and height are usually 0,
	    // which Volley treats as no size limit.
	    NorbenorHttpService.getImageLoaderInstance().get(picUrl, imageListener,imageView.getWidth(), imageView.getHeight());
		
	}
	
    @Override    
    protected void onDestroy() {
    	super.onDestroy();
        imageListener = null ;
        imageView = null ;
    }    

}
