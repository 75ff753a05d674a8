/*
 * Handles the detail screen's back button, swipe-back gesture and text-size toggle for its
 * activity. The toggle reads the activity's current size and switches between its two size
 * constants. It then updates the button image, resizes the four text views, saves the choice to
 * the activity's preferences under the key size and updates the cached size, so the views, the
 * stored setting and the activity's state change together.
 */
package com.jalvirex.android.quotation.info.controllers;

import android.view.View;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.quotation.info.R;
import com.jalvirex.android.quotation.info.activities.InfoListDetailsActivity;
import com.jalvirex.android.quotation.info.views.swipeback.SwipeBackLinearLayout;

public class InfoListDetailsController extends ListenerControllerAdapter implements View.OnClickListener,
		SwipeBackLinearLayout.OnSwipeListener{

	private InfoListDetailsActivity mInfoListDetailsActivity;
	public static final int ON_SWIPE_BACK = 1000;
	
	public InfoListDetailsController(InfoListDetailsActivity infoListDetailsActivity) {
		mInfoListDetailsActivity = infoListDetailsActivity;
	}

	/**
	 * Only ON_SWIPE_BACK, which needs a SwipeBackLinearLayout view, and ON_CLICK are handled;
	 * other events are dropped.
	 */
	@Override
	public void register(int event, View view) {
		switch(event){
			case ON_SWIPE_BACK:
				((SwipeBackLinearLayout) view).setOnSwipeListener(this);
				break;
			case ON_CLICK:
				view.setOnClickListener(this);
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.activity_info_list_details_back_img){
			mInfoListDetailsActivity.finish();
		}else if(viewId==R.id.text_size_small){
			//改变字体

			int textsizeTemp=mInfoListDetailsActivity.getTextsizeTemp();
			// Only the two known sizes are toggled, so if the cached value is anything else the
			// click does nothing. The preference is written with commit, which saves before
			// returning. The cached size is updated last, so the next click flips back the other
			// way.
			if(textsizeTemp==InfoListDetailsActivity.BIGTEXTSIZE){
				mInfoListDetailsActivity.getImageViewSmall().setBackgroundResource(InfoListDetailsActivity.SMILETEXTSIZEIMG);
				changeTextSize(InfoListDetailsActivity.SMILETEXTSIZE);
				mInfoListDetailsActivity.getTextsizePreferences().edit().putInt("size",InfoListDetailsActivity.SMILETEXTSIZE).commit();
				mInfoListDetailsActivity.setTextsizeTemp(InfoListDetailsActivity.SMILETEXTSIZE);
			}else if(textsizeTemp==InfoListDetailsActivity.SMILETEXTSIZE){
				mInfoListDetailsActivity.getImageViewSmall().setBackgroundResource(InfoListDetailsActivity.BIGTEXTSIZEIMG);
				changeTextSize(InfoListDetailsActivity.BIGTEXTSIZE);
				mInfoListDetailsActivity.getTextsizePreferences().edit().putInt("size",InfoListDetailsActivity.BIGTEXTSIZE).commit();
				mInfoListDetailsActivity.setTextsizeTemp(InfoListDetailsActivity.BIGTEXTSIZE);
			}
		}
	}
	
	/**
	 * 改变字体大小
	 * @param textSize
	 */
	private void changeTextSize(float textSize){
		mInfoListDetailsActivity.getTitleTv().setTextSize(textSize);
		mInfoListDetailsActivity.getMediaTv().setTextSize(textSize);
		mInfoListDetailsActivity.getPubldateTv().setTextSize(textSize);
		mInfoListDetailsActivity.getContentTv().setTextSize(textSize);
	}

	@Override
	public void onSwip() {
		mInfoListDetailsActivity.finish();
	}
	
}
