/*
 * Builds the quotation screen: a radio group switches one container between an optional-stock
 * child fragment and a list child fragment, and a header holds search, edit and refresh buttons.
 * onCreateView registers the fragment as a module and, only on first inflation, runs findViews,
 * initObject, initViews and setListeners in that order. That order matters because initViews needs
 * the array built by initObject, and the listeners need the views found by findViews. The
 * IS_USE_NEW_STYLE config value picks which optional variant sits at index 0, and onMessageReceive
 * repeats that check to forward module messages to the same variant. currentIndex is the shared
 * record of the child on screen: showFragment keeps it current, and the lifecycle overrides pass
 * resume and stop calls on to the children.
 */
package com.jalvirex.android.quotation.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ITheme;
import com.android.thinkive.framework.compatible.TKFragment;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.EditOptionalActivity;
import com.jalvirex.android.quotation.activities.StockCodeSearchActivity;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

/**
 * 行情界面
 */
public class NewQuotationFragment extends BasicTKFragment implements ITheme, IModule {

    private TKFragmentActivity mActivity;

    /**
     * Cached across onCreateView calls, so the view tree and the child fragments are built once
     * per fragment instance.
     */
    private View mRoot;

    private RadioGroup mRadioGroup;

    private ImageView mRefresh;

    private ImageView mSearch;

    /**
     * Two entries indexed by tab: 0 is the optional-stock child, 1 is the list child.
     */
    private TKFragment[] fragments;

    /**
     * Starts at 0, which matches the child that initViews adds first.
     */
    private int currentIndex;

    // 自选股
    private OptionalFragment mOptionalFragment;
    
    // 自选股
    private DNewOptionalFragmente dNewOptionalFragmente;

    // 列表
    private ListFragment mListFragment;

    private ProgressBar mProgressBar;

    /**
     * Shown only while the optional tab is checked.
     */
    private TextView  mEditZXG;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        super.onCreateView( inflater, container, savedInstanceState);

        // 初始化Activity
        mActivity = (TKFragmentActivity) getActivity();
        // 注册模块
        ModuleManager.getInstance().registerModule( this );
        // On a later onCreateView the old root is returned as is, so children are not added to the
        // container a second time.
        if ( mRoot == null ) {
            mRoot = inflater.inflate(R.layout.fragment_quotation, null );
            findViews();
            initObject();
            initViews();
            setListeners();
        }
        return mRoot;
    }

    /**
     * Both optional variants are constructed, but only one enters the array. The check compares
     * against the literal "true", so a null or any other config value selects the old-style
     * OptionalFragment.
     */
    private void initObject() {
       
        mOptionalFragment = new OptionalFragment();
        dNewOptionalFragmente = new DNewOptionalFragmente();
        mListFragment = new ListFragment();
        if ("true".equals(QuotationConfigUtils.getConfigValue("IS_USE_NEW_STYLE"))) {
            fragments = new TKFragment[] { dNewOptionalFragmente, mListFragment };
        } else{
            fragments = new TKFragment[] { mOptionalFragment, mListFragment };
        }
    }

    @Override
    protected void findViews() {
        // Looks up views under mRoot, so it must run after inflation.
        mRadioGroup = (RadioGroup) mRoot.findViewById(R.id.quotation_rg );
        mRefresh = (ImageView) mRoot.findViewById(R.id.ibtn_refresh );
        mSearch = (ImageView) mRoot.findViewById(R.id.iv_search );
        mProgressBar = (ProgressBar) mRoot.findViewById( R.id.pb_progressbar_btn );
        mEditZXG = (TextView) mRoot.findViewById( R.id.btn_edit_zxg );
    }

    @Override
    protected void setListeners() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged( RadioGroup group, int checkedId ) {
                // Any checked id other than rb_optional, including -1 when the group is cleared,
                // leads to the list child at index 1.
                if ( checkedId == R.id.rb_optional) {
                    // 选择自选股,显示搜索编辑
                    mEditZXG.setVisibility( View.VISIBLE );
                    // 选择自选股 ,显示
                    showFragment(0 );
                } else {
                    // 选择列表界面,隐藏编辑
                    mEditZXG.setVisibility( View.GONE );
                    showFragment(1 );
                }
            }
        });
        // 当单击搜索图标的时候
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // 跳转界面
                Intent intent = new Intent( getActivity(), StockCodeSearchActivity.class);
                getActivity().startActivity( intent );
            }
        });
        //设置点击控件后刷新
        mRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Only the icon changes: it is swapped for the spinner and restored 800 ms later.
                // No child is asked to reload here.
                startRefresh();
                // The Handler is created on the UI thread inside the click callback, so
                // stopRefresh also runs on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopRefresh();
                    }
                }, 800 );
            }
        });
        //编辑自选股
        mEditZXG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent( getActivity(), EditOptionalActivity.class);
                getActivity().startActivity( intent );
            }
        });
    }

    /**
     * 初始化fragment
     */
    @Override
    protected void initViews() {
        // Only fragments[0] is added here; the list child is added lazily by showFragment on the
        // first switch. commitAllowingStateLoss lets the commit go ahead even after state has been
        // saved.
        getActivity().getSupportFragmentManager().beginTransaction()
            .add( R.id.quotaton_container,fragments[0 ] ).
            show(fragments[0 ] ).commitAllowingStateLoss();
    }

    /**
     * 开始刷新
     */
    private void startRefresh() {
        // Acts only when the icon is visible, so repeated calls leave the state unchanged; the
        // icon is also made unclickable until stopRefresh.
        if ( mRefresh.getVisibility() == View.VISIBLE) {
            mRefresh.setVisibility( View.GONE );
            mRefresh.setClickable( false );
            mProgressBar.setVisibility( View.VISIBLE );
        }
    }

    /**
     * 停止刷新
     */
    private void stopRefresh() {
        // Reverses startRefresh only from the GONE state. The spinner goes INVISIBLE, so it keeps
        // its layout space.
        if ( mRefresh.getVisibility() == View.GONE) {
            mRefresh.setVisibility( View.VISIBLE );
            mRefresh.setClickable( true );
            mProgressBar.setVisibility( View.INVISIBLE );
        }
    }

    /**
     * 显示设置fragment
     * @param showIndex
     */
    public void showFragment( int showIndex ) {
        // For example, with currentIndex 0 and showIndex 1: fragments[0] is hidden and its onStop
        // is called directly, fragments[1] is added if needed, and then it is shown. When the
        // index is unchanged, no transaction is made and only the resume below runs.
        if ( currentIndex != showIndex) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // 设置隐藏当前fragment
            fragmentTransaction.hide(fragments[currentIndex ] );
            // 将当前fragment停止掉
            fragments[currentIndex ].onStop();
            if (!fragments[showIndex ].isAdded()) {
                //将新的fragment添加进去
                fragmentTransaction.add(R.id.quotaton_container,fragments[showIndex ] );
            }
            
            //将该Fragment 设置显示
            fragmentTransaction.show(fragments[showIndex ] );
            fragmentTransaction.commit();
        }
        // Updated even when no switch happened, so a repeated tap still re-resumes the current
        // child.
        currentIndex = showIndex;
        // commit() is asynchronous, so a child added by this same call may not report isAdded yet;
        // in that case its manual onResume is skipped.
        if (fragments[showIndex ].isAdded()) {
        	fragments[currentIndex ].onResume();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only children for which isVisible is true, which excludes hidden ones and ones
        // not yet added.
        for ( TKFragment fragment : fragments ) {
            if ( fragment.isVisible() ) {
                fragment.onResume();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops every child, hidden or never added included. This relies on fragments having been
        // built in initObject.
        for ( TKFragment fragment : fragments ) {
            fragment.onStop();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public String onMessageReceive( AppMessage appMessage ) {
        // The config is read again on each message, and the method always returns null.
        if ("true".equals(QuotationConfigUtils.getConfigValue("IS_USE_NEW_STYLE"))) {
            dNewOptionalFragmente.onMessageReceive(appMessage );
        } else{
            mOptionalFragment.onMessageReceive(appMessage );
        }
        return null;
    }

    @Override
    public void setTheme() {

    }
}
