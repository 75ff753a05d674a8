/*
 * Hosts a ViewPager whose adapter holds a single OptionalFragment. The layout is inflated once,
 * and later onCreateView calls reuse the cached root. This fragment's onResume resumes page 0 and
 * its onStop stops every page through notifyFragmentIsResume. Incoming app messages go straight to
 * that first OptionalFragment.
 */
package com.jalvirex.android.quotation.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.thinkive.framework.compatible.ITheme;
import com.android.thinkive.framework.compatible.TKFragment;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.IModule;
import com.jalvirex.android.quotation.R;

import java.util.ArrayList;
import java.util.List;

public class DNewOptionalFragmente extends TKFragment implements ITheme, IModule {

	private TKFragmentActivity mActivity;

	private View        mRoot;

	/** 滑动组件. */
	private ViewPager    mPager;
	/** 滑动Adapter. */
	private FragmentAdapter mPagerAdapter;

	@Override
	public View onCreateView
		(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		super.onCreateView(inflater, container, bundle);
		this.mActivity = (TKFragmentActivity) this.getActivity();

		// Because the root is cached, setup runs only on the first call. findViews must come
		// before initViews, which uses mPager. initObject must also come before initViews, because
		// it creates the adapter that initViews attaches.
		if (this.mRoot == null) {
			this.mRoot = inflater.inflate
				(R.layout.new_fragment_optional, null);

			this.findViews();
			this.initObject();
			this.initViews();
			this.setListeners();
		}
		return this.mRoot;
	}

	/**
	 * 初始化成员变量.
	 */
	private void initObject() {
		this.mPagerAdapter = new FragmentAdapter(this
				.getChildFragmentManager());
		this.mPagerAdapter.addFragment(new OptionalFragment());
	}

	@Override
	protected void findViews() {
		this.mPager = (ViewPager) this.mRoot
				.findViewById(R.id.quntation_optional_pagecontent);
	}

	@Override
	protected void setListeners() {

	}

	/**
	 * Calls onStop on every page except the one at position, and onResume on that one. Passing -1,
	 * as onStop does, matches no index, so every page is stopped. With the single page added here,
	 * position 0 resumes it.
	 */
	public void notifyFragmentIsResume(int position) {
		int count = this.mPagerAdapter.getFragments().size();
		for (int index = 0; index < count; index++) {
			TKFragment fragment = this.mPagerAdapter
					.getFragments().get(index);
			if (fragment != null) {
				if (position != index) {
					fragment.onStop();
				} else {
					fragment.onResume();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		this.notifyFragmentIsResume(0);
	}

	@Override
	public void onStop() {
		super.onStop();
		this.notifyFragmentIsResume(-1);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		this.mPager.setAdapter(this.mPagerAdapter);
	}

	@Override
	public void setTheme() {
	}

	@Override
	public String onMessageReceive(AppMessage msg) {
		// This assumes page 0 exists and is an OptionalFragment; otherwise the get or the cast
		// throws.
		OptionalFragment fragment = (OptionalFragment) this.mPagerAdapter.getFragments().get(0);
		fragment.onMessageReceive(msg);
		return null;
	}

	public class FragmentAdapter extends FragmentPagerAdapter {

		/**
		 * Pages appear in the order they were added. getItem and getCount read this list directly,
		 * and getFragments returns the list itself rather than a copy.
		 */
		private final List<TKFragment>   mFragments = new ArrayList<TKFragment>();

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		public void addFragment(TKFragment TKFragment) {
			this.mFragments.add(TKFragment);
		}

		public List<TKFragment> getFragments() {
			return this.mFragments;
		}

		@Override
		public TKFragment getItem(int position) {
			return this.mFragments.get(position);
		}

		@Override
		public int getCount() {
			return this.mFragments.size();
		}

	}
}
