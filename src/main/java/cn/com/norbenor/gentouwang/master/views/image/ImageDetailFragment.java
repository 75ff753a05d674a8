/*
 * Shows one image from a URL in the "url" argument, with zoom through PhotoViewAttacher, and loads
 * it with Volley's ImageLoader from NorbenorHttpService. A tap finishes the host activity. A long
 * press opens a bottom popup that saves the last loaded bitmap through SavePhoto or cancels.
 * onCreate reads the URL and builds the popup. onCreateView inflates the layout and starts the
 * load. onDestroyView drops the listener and image view, so a late callback skips the UI work.
 */
package cn.com.norbenor.gentouwang.master.views.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.photoview.PhotoViewAttacher;
import cn.com.norbenor.gentouwang.master.utils.SavePhoto;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * 大图片显示界面，包括保存，和缩放功能
 */
public class ImageDetailFragment extends Fragment {
	private String mImageUrl;
	private ImageView mImageView;
	private ProgressBar progressBar;

	private PhotoViewAttacher mAttacher;
	private PopupWindow mPopupWindow;
	/**
	 * Stays null until a load succeeds; the save button passes it on as it is.
	 */
	private Bitmap bitmap = null;
	ImageLoader.ImageListener listener1;

	/**
	 * Keeping the URL in the arguments Bundle lets it survive the fragment being re-created by the
	 * system.
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageUrl = getArguments() != null ? getArguments().getString("url")
				: null;
		// The popup is built in onCreate because it needs getActivity(), which is available once
		// the fragment is attached.
		initialPopupWindow();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment,
				container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);

		// Sets the unique transition name for key views to support Activity
		// Scene Transitions.
		ViewCompat.setTransitionName(mImageView, "ImagePagerActivity:mImageView");

		mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher
				.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

					@Override
					public void onPhotoTap(View view, float x, float y) {
						// A tap can arrive after the fragment has left its activity, so a null
						// activity is skipped.
						if(getActivity() != null){
							getActivity().finish();
						}
					}
				});
		mAttacher.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				// Checking isShowing keeps a second long press from showing the popup again.
				if (!mPopupWindow.isShowing()) {

					mPopupWindow.showAtLocation(mImageView, Gravity.BOTTOM, 0,
							0);

				}

				return true;
			}
		});
		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		loadPhoto();
		return v;
	}


	public void loadPhoto(){
		listener1 = new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// Volley may first call back at once with a null bitmap when the image is not
				// cached, then again once it arrives, so null is skipped here.
				if (response.getBitmap() != null) {
					// mImageView is null after onDestroyView, so a late response leaves the UI
					// alone.
					if (mImageView != null) {
						mImageView.setImageBitmap(response.getBitmap());
						progressBar.setVisibility(View.GONE);
						// The attacher must recompute its zoom matrix for the newly set drawable.
						mAttacher.update();
						bitmap = response.getBitmap();
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (mImageView != null) {
					mImageView.setImageResource(R.drawable.loadno);
					progressBar.setVisibility(View.GONE);
				}

			}
		};
		// When called from onCreateView the view is not laid out yet, so both sizes are 0 and
		// Volley decodes at full size.
		NorbenorHttpService.getImageLoaderInstance().get(mImageUrl, listener1,mImageView.getWidth(),mImageView.getHeight());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		listener1 = null;
		mImageView = null;
	}

	private void initialPopupWindow() {
		// The null check makes the popup and its button listeners be built only once per fragment.
		if (mPopupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View ll_pop = inflater.inflate(
					R.layout.save_pic_popupwindow_layout, null, true);
			mPopupWindow = new PopupWindow(ll_pop, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A PopupWindow needs a background for outside touches to dismiss it; a colour of 0
			// keeps it transparent.
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			// 设置动画
			mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
			// 设置可触
			mPopupWindow.setOutsideTouchable(true);

			mPopupWindow.update();

			TextView btnSavePic = ((TextView) ll_pop
					.findViewById(R.id.btn_save_pic));
			TextView btnCancleSave = ((TextView) ll_pop
					.findViewById(R.id.btn_cancle_save));

			btnSavePic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					// The popup closes first, then whatever bitmap is held is saved, which may
					// still be null if loading failed.
					SavePhoto.saveImageToGallery(getActivity(), bitmap);

				}
			});
			btnCancleSave.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();

				}
			});
		}

	}

}
