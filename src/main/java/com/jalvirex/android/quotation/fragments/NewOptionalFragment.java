/*
 * Hosts four fixed pages under a tab navigator: the optional stock list first, then news, notice
 * and research report lists, each an InfoFragment given its serviceType and catalogid as
 * arguments. Pages are built once, and if the child fragment manager still holds a page from an
 * earlier instance, that page is reused. A tab click moves the pager. Selecting a page moves the
 * tab highlight, informs an optional OptionalPageChage listener and stops every page except the
 * one shown. An edit mode, entered with showEditOptional and left with closeEditview, blocks tab
 * and page switching, and module messages are passed on to the optional page.
 */
package com.jalvirex.android.quotation.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.jalvirex.android.quotation.activities.EditOptionalActivity;
import com.jalvirex.android.quotation.activities.StockCodeSearchActivity;
import com.jalvirex.android.quotation.pageinterface.OptionalPageChage;
import com.jalvirex.android.quotation.views.NoSlidingViewPager;
import com.jalvirex.aqf.info.services.StockDetailInfoServiceImpl;
import com.jalvirex.aqf.views.NavigaterView;

import java.util.ArrayList;
import java.util.List;

public class NewOptionalFragment extends BasicTKFragment implements ITheme,IModule {

    private TKFragmentActivity mActivity;
    private View mRoot;
    private NavigaterView mNavigater;

    private OptionalFragment optionalFragment;
    private InfoFragment newsInfoFragment;
    private InfoFragment noticeInfoFragment;
    private InfoFragment ybInfoFragment;

    private NoSlidingViewPager mPager;
    private FragmentAdapter mPagerAdapter;
    private OptionalPageChage optionalPageChage;

    /**
     * True while the optional list is in edit mode; tab clicks and page selections are ignored
     * while it is set.
     */
    private boolean isEditOptional = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mActivity = (TKFragmentActivity) getActivity();
        // Setup runs only for the first view. findViews must come before initObject because
        // restoredPage reads the pager's id, and initObject must come before initViews, which
        // sizes and attaches the adapter.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.new_fragment_optional, null);
            findViews();
            initObject();
            initViews();
            setListeners();
        }
        return mRoot;
    }

    private void initObject(){
        mPagerAdapter = new FragmentAdapter(getChildFragmentManager());

        optionalFragment = new OptionalFragment();//自选
        // After recreation the restored page is used and the fresh one is dropped, so the field
        // refers to the same object the adapter serves.
        optionalFragment = restoredPage(0, optionalFragment);
        mPagerAdapter.addFragment(optionalFragment);

        newsInfoFragment = new InfoFragment();//新闻
        Bundle newsBundle = new Bundle();
        newsBundle.putInt("serviceType", StockDetailInfoServiceImpl.GET_NEW_LIST);
        newsBundle.putString("catalogid","1");
        // Arguments are set on the fresh page before the lookup; a restored page keeps the
        // arguments it was saved with.
        newsInfoFragment.setArguments(newsBundle);
        newsInfoFragment = restoredPage(1, newsInfoFragment);
        mPagerAdapter.addFragment(newsInfoFragment);

        noticeInfoFragment = new InfoFragment();//公告
        Bundle noticeBundle = new Bundle();
        noticeBundle.putInt("serviceType", StockDetailInfoServiceImpl.GET_NOTICE_LIST);
        noticeBundle.putString("catalogid","2");
        noticeInfoFragment.setArguments(noticeBundle);
        noticeInfoFragment = restoredPage(2, noticeInfoFragment);
        mPagerAdapter.addFragment(noticeInfoFragment);

        ybInfoFragment = new InfoFragment();//研报
        Bundle ybBundle  = new Bundle();
        ybBundle.putInt("serviceType", StockDetailInfoServiceImpl.GET_REPORT_LIST);
        ybBundle.putString("catalogid","3");
        ybInfoFragment.setArguments(ybBundle);
        ybInfoFragment = restoredPage(3, ybInfoFragment);
        mPagerAdapter.addFragment(ybInfoFragment);
    }

    @SuppressWarnings("unchecked")
    private <T extends TKFragment> T restoredPage(int position, T fresh) {
        // FragmentPagerAdapter tags each page it adds as android:switcher:<pager id>:<position>,
        // so this finds the page left in the child manager for that slot; for example, position 2
        // of a pager with id 7 is looked up as "android:switcher:7:2". The unchecked cast assumes
        // the page found has the expected type.
        Fragment restored = getChildFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + position);
        return restored != null ? (T) restored : fresh;
    }

    @Override
    protected void findViews() {
        mNavigater = (NavigaterView) mRoot.findViewById(R.id.quntation_optional_titlebar);
        mPager = (NoSlidingViewPager) mRoot.findViewById(R.id.quntation_optional_pagecontent);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        mNavigater.setAutoFixSpace(true);
        mNavigater.setTabNormalTextColor(Color.parseColor("#999999"));
        mNavigater.setTabLightTextColor(mActivity.getResources().getColor(R.color.theme_color));
        mNavigater.setTabLightBackGroundColor(mActivity.getResources().getColor(R.color.theme_color));
        mNavigater.setBackgroundColor(Color.WHITE,Color.WHITE);
        mNavigater.addTab("行情");
        mNavigater.addTab("新闻");
        mNavigater.addTab("公告");
        mNavigater.addTab("研报");
        // An offscreen limit equal to the page count, four, keeps every page alive; the tabs above
        // are added in the same order as the adapter's pages.
        mPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        mPager.setAdapter(mPagerAdapter);
    }

    @Override
    protected void setListeners() {
        mNavigater.setOnTabClickListener(new NavigaterView.OnTabClickListener() {
            @Override
            public void onTabClick(int i, String tab) {
                // While editing, a tab click does not change the page.
                if(!isEditOptional){
                    mPager.setCurrentItem(i);
                }
            }
        });

        mNavigater.setOnTabLightChangeListener(new NavigaterView.OnTabLightChangeListener() {
            @Override
            public void onTabLightChange(int i, String tab) {
            }
        });

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // During editing the selection side effects are skipped, so the tab highlight and
                // page lifecycle stay as they were.
                if(!isEditOptional){
                    mNavigater.setCurrentIndex(i);
                    if(optionalPageChage != null){
                        optionalPageChage.chage(i);
                    }
                    notifyFragmentIsResume(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    /**
     * Calls onStop on every page except the one at currentIndex. That page gets onResume only if
     * it is an OptionalFragment and OptionalFragment.getInstance() is not null, so selecting an
     * info page resumes nothing. With index 2, pages 0, 1 and 3 are stopped; the -1 passed from
     * onStop stops all four.
     */
    public void notifyFragmentIsResume(int currentIndex){
        if(mPagerAdapter != null){
            int size = mPagerAdapter.getFragments().size();
            for(int i = 0; i < size; i++){
                    TKFragment basicListFragment = mPagerAdapter.getFragments().get(i);
                if(basicListFragment != null){
                    if(currentIndex != i){
                        basicListFragment.onStop();
                    }else{
                        if(basicListFragment instanceof OptionalFragment && OptionalFragment.getInstance() != null){
                            basicListFragment.onResume();
                        }
                    }
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the stop and resume split for the page under the current tab whenever this
        // fragment resumes.
        notifyFragmentIsResume(mNavigater.getCurrentIndex());

    }
    @Override
    public void onStop() {
        super.onStop();
        notifyFragmentIsResume(-1);
    }
    /**
     * Serves the prebuilt page instances by position instead of creating them in getItem, so the
     * order of addFragment calls sets each page's position.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        private final List<TKFragment> mFragments = new ArrayList<TKFragment>();

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(TKFragment fragment) {
            this.mFragments.add(fragment);
        }

        public List<TKFragment> getFragments() {
            return mFragments;
        }

        @Override
        public TKFragment getItem(int i) {
            return mFragments.get(i);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    /**
     * Refreshing runs onResume again on the three info pages and skips any that have not been
     * built.
     */
    @Override
    protected void tkRefresh() {
        super.tkRefresh();
        if(newsInfoFragment != null){
            newsInfoFragment.onResume();
        }
        if(noticeInfoFragment != null){
            noticeInfoFragment.onResume();
        }
        if(ybInfoFragment != null){
            ybInfoFragment.onResume();
        }
    }

    @Override
    public void setTheme() {

    }

    @Override
    public String onMessageReceive(AppMessage appMessage) {
        // Only page 0 receives the message, and only when it is an OptionalFragment; its reply is
        // discarded and null is returned.
        if (mPagerAdapter != null && mPagerAdapter.getFragments().get(0) != null && mPagerAdapter.getFragments().get(0) instanceof OptionalFragment) {
            OptionalFragment optionalFragment = (OptionalFragment) mPagerAdapter.getFragments().get(0);
            optionalFragment.onMessageReceive(appMessage);
        }
        return null;
    }

    public void editOptional() {
        Intent intent = new Intent(mActivity, EditOptionalActivity.class);
        mActivity.startActivity(intent);
    }

    public void searchOptional() {
        Intent intent = new Intent(mActivity, StockCodeSearchActivity.class);
        mActivity.startActivity(intent);
    }

    public void startRefresh() {
        // Unlike tkRefresh, this has no null checks, so initObject must already have run.
        optionalFragment.loadOptionalList();
        newsInfoFragment.onResume();
        noticeInfoFragment.onResume();
        ybInfoFragment.onResume();
    }

    /**
     * 展示编辑列表
     */
    public void showEditOptional(){
        if(optionalFragment != null){
            optionalFragment.showEditview();
        }
        if(mNavigater != null){
            // Blocks tab clicks and pager swiping and sets the other tabs' alpha to 0; the flag is
            // set only when the navigator exists.
            mNavigater.setIsclickable(false);
            mPager.setCanScroll(false);
            mNavigater.setOtherAlphas(0);
            isEditOptional = true;
        }
    }

    /**
     * 关闭编辑
     */
    public void closeEditview(){
        if(optionalFragment != null){
            optionalFragment.closeEditview();
        }
        if(mNavigater != null){
            // Restores tab clicks, swiping and full 0xFF alpha on the other tabs, and clears the
            // edit flag.
            mNavigater.setIsclickable(true);
            mPager.setCanScroll(true);
            isEditOptional = false;
            mNavigater.setOtherAlphas(0xFF);
        }
    }

    public void deleteOptional(){
        // Passes deletion to the optional page; does nothing before that page is built.
        if(optionalFragment != null){
            optionalFragment.deleteOptional();
        }
    }
    public OptionalPageChage getOptionalPageChage() {
        return optionalPageChage;
    }

    public void setOptionalPageChage(OptionalPageChage optionalPageChage) {
        this.optionalPageChage = optionalPageChage;
    }
}
