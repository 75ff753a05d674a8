/*
 * Wires a ListFragment's tab navigator, ViewPager and header buttons to a single listener object.
 * A tab click moves the pager. A page selection moves the navigator's index. A highlight change
 * retitles the fragment and tells it which page is active, so the three stay in step through these
 * callbacks. Button clicks are told apart by view id: edit and search open their screens, refresh
 * reloads the child fragment at the navigator's current index, and back sends an AppMessage
 * through MessageManager.
 */
package com.jalvirex.android.quotation.controllers;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.EditOptionalActivity;
import com.jalvirex.android.quotation.activities.StockCodeSearchActivity;
import com.jalvirex.android.quotation.fragments.BasicListFragment;
import com.jalvirex.android.quotation.fragments.ListFragment;
import com.jalvirex.aqf.views.NavigaterView;

import org.json.JSONException;
import org.json.JSONObject;

public class ListFragmentController extends ListenerControllerAdapter implements ViewPager.OnPageChangeListener, View.OnClickListener, 
																			NavigaterView.OnTabClickListener, NavigaterView.OnTabLightChangeListener{

	/**
	 * Keys for register(int, View). The first two expect a NavigaterView and the third a
	 * ViewPager, or the cast fails.
	 */
	public static final int ON_TAB_LIGHT_CHANGED = 0x01;
	public static final int ON_TAB_CLICK = 0x02;
	public static final int ON_PAGER_CHANGED = 0x03;

	private ListFragment mListFragment = null;
	private TKFragmentActivity mActivity;
	
	/**
	 * The fragment must already be attached to a TKFragmentActivity, because every screen this
	 * controller starts uses the activity captured here.
	 */
	public ListFragmentController(ListFragment listFragment) {
		mListFragment = listFragment;
		mActivity = (TKFragmentActivity)listFragment.getActivity();
	}
	
	@Override
	public void register(int key, View view) {
		switch(key) {
		case ON_TAB_LIGHT_CHANGED:
			((NavigaterView)view).setOnTabLightChangeListener(this);
			break;
		case ON_TAB_CLICK:
			((NavigaterView)view).setOnTabClickListener(this);
			break;
		case ON_PAGER_CHANGED:
			((ViewPager)view).setOnPageChangeListener(this);
			break;
		// Key ON_CLICK attaches the click handler below, and the view's id then decides the action.
		case ON_CLICK:
			view.setOnClickListener(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onTabLightChange(int index, String title) {
		mListFragment.setTitleStr(title);
		mListFragment.notifyFragmentIsResume(index);
		Log.i("DEBUG", "TabLightChange=" + index);
	}

	/**
	 * Only the pager moves here. The navigator's index then follows through onPageSelected when
	 * the pager reports the change.
	 */
	@Override
	public void onTabClick(int index, String title) {
		mListFragment.getPager().setCurrentItem(index);
	
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		mListFragment.getNavigater().setCurrentIndex(position);
		Log.i("DEBUG", "PageSelected=" + position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.quntation_wrap_edit) {
			Intent intent = new Intent(mActivity, EditOptionalActivity.class);
			mActivity.startActivity(intent);
		} else if(view.getId() == R.id.iv_search) {
			Intent intent = new Intent(mActivity, StockCodeSearchActivity.class);
			mActivity.startActivity(intent);
		} else if(view.getId() == R.id.quntation_wrap_refresh) {
			// The navigator's index chooses the child fragment, and an index past the end is
			// skipped. For example, with three fragments an index of 3 refreshes nothing.
			int pageIndex = mListFragment.getNavigater().getCurrentIndex();
			if(pageIndex <= mListFragment.getFragmentList().size() - 1) {
				mListFragment.getFragmentList().get(pageIndex).onRefresh();
			}
		} else if(view.getId() == R.id.img_back){
			// ask the framework to switch back to the home module
			JSONObject transParam = new JSONObject();
			try {
				transParam.put("moduleName","home" );
				// If building the payload throws, the stack trace is printed and no message is
				// sent.
				AppMessage msg = new AppMessage(50101,transParam);
				MessageManager.getInstance(mActivity).sendMessage(msg);
			}catch (JSONException error){
				error.printStackTrace();
			}
		}
	}

}
