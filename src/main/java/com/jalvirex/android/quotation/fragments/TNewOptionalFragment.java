/*
 * Shows the watch-list screen: a title bar of action buttons above a pager holding one
 * OptionalFragment, which does the actual list loading, editing and deleting. Every title button
 * is registered for clicks with a TnewOptionalFragmentController built around this fragment, and
 * the public methods here (showEdit, closeEdit, fresh, searchOptional, editOptional,
 * deleteOptional) carry out the screen's actions. Edit mode swaps which title buttons are visible,
 * locks the navigator and pager and retitles the screen, and closeEdit undoes each step. Resume
 * and stop calls and incoming app messages are passed down to the paged child.
 */
package com.jalvirex.android.quotation.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ITheme;
import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.compatible.TKFragment;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.IModule;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.EditOptionalActivity;
import com.jalvirex.android.quotation.activities.StockCodeSearchActivity;
import com.jalvirex.android.quotation.controllers.TnewOptionalFragmentController;
import com.jalvirex.android.quotation.views.NoSlidingViewPager;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.views.NavigaterView;

import java.util.ArrayList;
import java.util.List;

public class TNewOptionalFragment extends BasicTKFragment implements
        ITheme, IModule {
    private NavigaterView mNavigater;
    private NoSlidingViewPager mPager;
    private FragmentAdapter mPagerAdapter;

    private InfoFragment newsInfoFragment;
    private InfoFragment noticeInfoFragment;
    private InfoFragment ybInfoFragment;
    private OptionalFragment optionalFragment;

    private RelativeLayout mTitlelayout;
    private TextView mTitle;
    private ImageView mRefresh;
    private ImageView mDelete;
    private ImageView mSearch;
    private ImageView mImgBack; //返回按钮
    private Button mFinish;    //完成
    private TextView mEdit;     //编辑
    private ProgressBar mProgressbar;

    //界面的大布局
    private View mRoot;
    private TKFragmentActivity mActivity;

    /**
     * True while edit mode is on; it is set and cleared only inside the mNavigater null checks of
     * showEdit and closeEdit.
     */
    private boolean isEditOptional = false;
    private TnewOptionalFragmentController tnewOptionalFragmentController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mActivity = (TKFragmentActivity) getActivity();
        // mRoot outlives the fragment's view, so a recreated view reuses the same tree and this
        // setup runs only on the first creation; running it again would build a second controller
        // and adapter.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.t_new_fragment_optional, null);
            // Order matters: views must exist before anything else, initObject must build the
            // controller before setListeners registers with it, and the adapter before initViews
            // hands it to the pager.
            findViews();    //初始化view
            initObject();   //初始化实体model类，初始化控制类
            initViews();
            setListeners(); //设置监听
        }
        return mRoot;
    }

    private void initObject() {
        tnewOptionalFragmentController = new TnewOptionalFragmentController(TNewOptionalFragment.this);
        mPagerAdapter = new FragmentAdapter(getChildFragmentManager());
        optionalFragment = new OptionalFragment();
        // Pages must be added before initViews calls setAdapter, because the adapter returns these
        // stored instances and its count sets the offscreen limit.
        mPagerAdapter.addFragment(optionalFragment);
    }

    @Override
    protected void tkRefresh() {
        super.tkRefresh();
    }

    @Override
    protected void findViews() {
        mNavigater = (NavigaterView) mRoot.findViewById(R.id.quntation_optional_titlebar);
        mNavigater.setVisibility(View.GONE);
        mPager = (NoSlidingViewPager) mRoot.findViewById(R.id.quntation_optional_pagecontent);
        mTitlelayout = (RelativeLayout) mRoot.findViewById(R.id.t_rl_title_optional);
        mImgBack = (ImageView) mRoot.findViewById(R.id.t_img_back);
        mFinish = (Button) mRoot.findViewById(R.id.t_btn_finish_edit);
        mEdit = (TextView) mRoot.findViewById(R.id.t_btn_edit_zxg);
        mRefresh = (ImageView) mRoot.findViewById(R.id.t_ibtn_refresh);
        mDelete = (ImageView) mRoot.findViewById(R.id.t_iv_delete_zxgs);
        mSearch = (ImageView) mRoot.findViewById(R.id.t_iv_search);
        mTitle = (TextView) mRoot.findViewById(R.id.t_tv_title);
        mProgressbar = (ProgressBar) mRoot.findViewById(R.id.t_pb_progressbar_btn);
    }

    @Override
    protected void setListeners() {
        // All six buttons go to the same controller under ON_CLICK, so the controller tells them
        // apart by view.
        tnewOptionalFragmentController.register(ListenerControllerAdapter.ON_CLICK, mImgBack);
        tnewOptionalFragmentController.register(ListenerControllerAdapter.ON_CLICK, mFinish);
        tnewOptionalFragmentController.register(ListenerControllerAdapter.ON_CLICK, mEdit);
        tnewOptionalFragmentController.register(ListenerControllerAdapter.ON_CLICK, mRefresh);
        tnewOptionalFragmentController.register(ListenerControllerAdapter.ON_CLICK, mDelete);
        tnewOptionalFragmentController.register(ListenerControllerAdapter.ON_CLICK, mSearch);
    }

    /**
     * Calls onResume on the child at index and onStop on every other non-null child; any index
     * outside 0..size-1, such as the -1 from onStop, stops all of them. With the single page here,
     * 0 resumes it and anything else stops it.
     */
    public void notifyFragmentIsResume(int index) {
        int len = mPagerAdapter.getFragments().size();
        for (int i = 0; i < len; i++) {
            TKFragment fragment = mPagerAdapter.getFragments().get(i);
            if (fragment != null) {
                if (index != i) {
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
        // The navigator is hidden in findViews but its current index still picks which child to
        // resume.
        notifyFragmentIsResume(mNavigater.getCurrentIndex());
    }

    @Override
    public void onStop() {
        super.onStop();
        notifyFragmentIsResume(-1);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        // The back button is made visible only when the config value is exactly "true"; otherwise
        // its visibility from the layout is left unchanged.
        if("true".equals(QuotationConfigUtils.getConfigValue("IS_SHOW_BACK"))) {
            mImgBack.setVisibility(View.VISIBLE);
        }
        // Setting the limit to the page count (1 here) keeps every page alive, so
        // notifyFragmentIsResume can always reach all of them.
        mPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        mPager.setAdapter(mPagerAdapter);
    }

    @Override
    public void setTheme() {

    }

    /**
     * 编辑自选
     */
    public void editOptional() {
        Intent intent = new Intent(mActivity, EditOptionalActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * 查询自选
     */
    public void searchOptional() {
        Intent intent = new Intent(mActivity, StockCodeSearchActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * 刷新
     * */
    public void startRefresh() {
        // Shows the spinner first, then asks the child to reload its list.
        startgoRefresh();
        optionalFragment.loadOptionalList();
    }

    private void startgoRefresh() {
        // Acts only when the button is visible, so a second call while loading, or a call while
        // edit mode has hidden the button, changes nothing.
        if(mRefresh.getVisibility() == View.VISIBLE) {
            mRefresh.setVisibility(View.GONE);
            mRefresh.setClickable(false);
            mProgressbar.setVisibility(View.VISIBLE);
        }
    }

    private void stoptoRefresh() {
        // Restores the button only if it is currently hidden.
        if(mRefresh.getVisibility() == View.GONE) {
            mRefresh.setVisibility(View.VISIBLE);
            mRefresh.setClickable(true);
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The spinner is removed after a fixed 500 ms, not when the reload finishes. new Handler()
     * binds to the calling thread's Looper, so this must run on a thread that has one, normally
     * the UI thread.
     */
    public void fresh() {
        startRefresh();
        Handler handler = new Handler();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                stoptoRefresh();
            }
        };
        handler.postDelayed(run, 500);
    }

    /**
    * 展示编辑界面
    * */
    public void showEdit() {
        mEdit.setVisibility(View.GONE);
        mRefresh.setVisibility(View.GONE);
        mSearch.setVisibility(View.GONE);
        mFinish.setVisibility(View.VISIBLE);
        mDelete.setVisibility(View.VISIBLE);
        showEditOptional();
        // If mNavigater is missing, paging stays unlocked and isEditOptional stays false, but the
        // buttons and title still switch.
        if( mNavigater != null) {
            mNavigater.setIsclickable(false);
            mPager.setCanScroll(false);
            isEditOptional = true;
        }
        mTitle.setText("编辑自选股");
    }

    public void closeEdit() {
        mEdit.setVisibility(View.VISIBLE);
        mRefresh.setVisibility(View.VISIBLE);
        mSearch.setVisibility(View.VISIBLE);
        mFinish.setVisibility(View.GONE);
        mDelete.setVisibility(View.GONE);
        closeEditview();
        if( mNavigater != null) {
            mNavigater.setIsclickable(true);
            mPager.setCanScroll(true);
            isEditOptional =false;
        }
        mTitle.setText("我的自选");
    }

    public void showEditOptional() {
        if(optionalFragment != null){
            optionalFragment.showEditview();
        }
    }

    public void closeEditview() {
        if(optionalFragment != null){
            optionalFragment.closeEditview();
        }
    }

    /**
     * 删除自选
     * */
    public void deleteOptional() {
        // Deletion is delegated to the child; tkRefresh here only calls the base implementation.
        if(optionalFragment != null) {
            optionalFragment.deleteOptional();
        }
        tkRefresh();
    }


    /**
     * viewpager的命名适配器类
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        private final List<TKFragment> mFragments = new ArrayList<TKFragment>();

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(TKFragment fragment) {
            mFragments.add(fragment);
        }

        public List<TKFragment> getFragments() {
            return mFragments;
        }

        @Override
        public TKFragment getItem(int location) {
            return mFragments.get(location);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    @Override
    public String onMessageReceive(AppMessage appMessage) {
        // Only the optional-list child sees messages, and its return value becomes this fragment's
        // reply.
        return optionalFragment.onMessageReceive(appMessage);
    }

    public TextView getmEdit() {
        return mEdit;
    }

    public void setmEdit(TextView mEdit) {
        this.mEdit = mEdit;
    }
}
