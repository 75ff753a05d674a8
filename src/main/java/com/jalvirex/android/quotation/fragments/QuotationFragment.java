/*
 * Builds the quotation screen with two tabbed children in one container: an optional-stock
 * fragment, new or old style according to IS_USE_NEW_STYLE, and a list fragment. The header has a
 * normal mode (tabs, search, edit, refresh) and an edit mode (delete, finish, title), switched by
 * showEdit and finishEdit. Clicks on the five header buttons are registered with
 * QuotationFragmentController, which is built with this fragment; the public getters and action
 * methods expose the header views and the optional child's edit operations. fragmentType records
 * the current tab. isShowEdit, set through chage (the OptionalPageChage callback given to the
 * new-style child), decides whether the edit button appears when the optional tab is picked.
 * onCreateView runs findViews, initObject, initViews and setListeners once, in that order, because
 * setListeners needs the controller built in initObject.
 */
package com.jalvirex.android.quotation.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ITheme;
import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.compatible.TKFragment;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.controllers.QuotationFragmentController;
import com.jalvirex.android.quotation.pageinterface.OptionalPageChage;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

/**
 * 行情界面
 */
public class QuotationFragment extends BasicTKFragment implements ITheme, IModule,OptionalPageChage {

    private TKFragmentActivity mActivity;

    private View mRoot;

    private RadioGroup mRadioGroup;

    private ImageView mRefresh;

    private ImageView mSearch;

    /**
     * Two entries indexed by tab: 0 is the optional child, 1 is the list child.
     */
    private TKFragment[ ] fragments;

    /**
     * Index of the child on screen; it starts at 0 to match the child that initViews adds.
     */
    private int currentIndex;

    // 自选股
    private OptionalFragment mOptionalFragment;
    
    // 自选股
    private NewOptionalFragment mNewOptionalFragment;

    // 列表
    private ListFragment mListFragment;

    private ProgressBar mProgressBar;

    private TextView    mEditZXG;
    
    /**
     * The delete, finish and title views below are visible only in edit mode.
     */
    private ImageView mDelete;
    
    private Button mFinshbt;
    
    private TextView mTexttitle;
    
    /**
     * 0 for the optional tab, 1 for the list tab; the initial 0 makes initViews hide the refresh
     * icon.
     */
    private int fragmentType = 0;
    
    private QuotationFragmentController quotationFragmentController;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        super.onCreateView( inflater, container, savedInstanceState);

        // 初始化Activity
        mActivity = (TKFragmentActivity) getActivity();
        // 注册模块
        ModuleManager.getInstance().registerModule( this );
        // A later onCreateView returns the same root, which avoids adding children and registering
        // clicks twice.
        if ( mRoot == null ) {
            mRoot = inflater.inflate(R.layout.fragment_quotation, null );
            findViews();
            initObject();
            initViews();
            setListeners();
        }
        return mRoot;
    }

    private void initObject() {
        // Created first, because setListeners registers every header button with it.
        quotationFragmentController = new QuotationFragmentController(this);
        mOptionalFragment = new OptionalFragment();
        mNewOptionalFragment = new NewOptionalFragment();
        // Lets the new-style child report page changes back through chage.
        mNewOptionalFragment.setOptionalPageChage(this);
        mListFragment = new ListFragment();
        // Only the literal "true" selects the new-style child; null or any other value picks
        // OptionalFragment.
        if ("true".equals(QuotationConfigUtils.getConfigValue("IS_USE_NEW_STYLE"))) {
            fragments = new TKFragment[] { mNewOptionalFragment, mListFragment };
        } else{
            fragments = new TKFragment[] { mOptionalFragment, mListFragment };
        }
    }
    
    @Override
    protected void findViews() {
        mRadioGroup = (RadioGroup) mRoot.findViewById(R.id.quotation_rg );
        mRefresh = (ImageView) mRoot.findViewById(R.id.ibtn_refresh );
        mSearch = (ImageView) mRoot.findViewById(R.id.iv_search );
        mProgressBar = (ProgressBar) mRoot.findViewById( R.id.pb_progressbar_btn );
        mEditZXG = (TextView) mRoot.findViewById( R.id.btn_edit_zxg );
        mDelete = (ImageView) mRoot.findViewById( R.id.ibtn_delete_zxgs);
        mFinshbt = (Button) mRoot.findViewById( R.id.btn_finish_edit);
        mTexttitle = (TextView) mRoot.findViewById( R.id.tx_eidt_title);
    }

    @Override
    protected void setListeners() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged( RadioGroup group, int checkedId ) {
                // On the optional tab, refresh is always hidden and the edit button follows
                // isShowEdit. Any other id, including -1 when the group is cleared, switches to
                // the list tab with refresh shown and edit hidden.
                if ( checkedId == R.id.rb_optional) {
                    // 选择自选股,显示搜索编辑
                    if (isShowEdit) {
                        mEditZXG.setVisibility( View.VISIBLE );
                    } else {
                        mEditZXG.setVisibility( View.GONE );
                    }
                    // 刷新
                    mRefresh.setVisibility( View.GONE );
                    //自选股界面
                    fragmentType = 0;
                    // 选择自选股 ,显示
                    showFragment(0 );
                } else {
                    // 选择列表界面,隐藏编辑刷新
                    mEditZXG.setVisibility( View.GONE );
                    // 刷新
                    mRefresh.setVisibility( View.VISIBLE );
                    //列表界面
                    fragmentType = 1;
                    showFragment(1 );
                }
            }
        });
        // Only registration happens here; what each click does is decided inside the controller.
        quotationFragmentController.register(ListenerControllerAdapter.ON_CLICK, mSearch);
        quotationFragmentController.register(ListenerControllerAdapter.ON_CLICK, mRefresh);
        quotationFragmentController.register(ListenerControllerAdapter.ON_CLICK, mEditZXG);
        quotationFragmentController.register(ListenerControllerAdapter.ON_CLICK, mDelete);
        quotationFragmentController.register(ListenerControllerAdapter.ON_CLICK, mFinshbt);
    }

    /**
     * 初始化fragment
     */
    @Override
    protected void initViews() {
        // Only index 0 is added now; showFragment adds the list child on its first use.
        getActivity().getSupportFragmentManager().beginTransaction()
            .add( R.id.quotaton_container,fragments[0 ] ).
            show(fragments[0 ] ).commitAllowingStateLoss();
      //如果是自选股,刷新不显示
        if (fragmentType == 0){
            mRefresh.setVisibility( View.GONE );
        }
    }
    
    
    /**
     * New style deletes and then calls tkRefresh on the child; old style only deletes. Nothing
     * happens if the chosen child is null.
     */
    public void deleOptinal(){
     if ("true".equals(QuotationConfigUtils.getConfigValue("IS_USE_NEW_STYLE"))) {
            if (mNewOptionalFragment != null) {
                mNewOptionalFragment.deleteOptional();
                mNewOptionalFragment.tkRefresh();
            }
        } else{
            if (mOptionalFragment != null) {
                mOptionalFragment.deleteOptional();
            }
        }
    }
    
    /**
     * Brings back the normal header and closes the child's editor. The edit button is shown
     * without consulting isShowEdit, and the refresh icon is left as showEdit hid it.
     */
    public void finishEdit() {

        getmEditZXG().setVisibility(TextView.VISIBLE );
        getmSearch().setVisibility(TextView.VISIBLE );
        getmRadioGroup().setVisibility( RadioGroup.VISIBLE );
        getmDelete().setVisibility( ImageView.GONE );
        getmFinshbt().setVisibility(Button.GONE );
        getmTexttitle().setVisibility( TextView.GONE );
        
        if ("true".equals(QuotationConfigUtils.getConfigValue("IS_USE_NEW_STYLE"))) {
            if (mNewOptionalFragment != null) {
                mNewOptionalFragment.closeEditview();
            }
        } else{
            if (mOptionalFragment != null) {
                mOptionalFragment.closeEditview();
            }
        }
    }
    
    /**
     * Only swaps the refresh icon for the spinner for 500 ms, on the UI thread's Handler.
     */
    public void fresh() {

        startRefresh();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
            }
        }, 500 );
    
    }

    /**
     * 开始刷新
     */
    private void startRefresh() {
        // Acts only when the icon is visible; the icon stays unclickable until stopRefresh.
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
        // Acts only from the GONE state; here the spinner goes GONE and frees its space.
        if ( mRefresh.getVisibility() == View.GONE) {
            mRefresh.setVisibility( View.VISIBLE );
            mRefresh.setClickable( true );
            mProgressBar.setVisibility( View.GONE );
        }
    }

    /**
     * 显示设置fragment
     * 
     * @param showIndex
     */
    public void showFragment( int showIndex ) {
        // For example, from currentIndex 1 to 0: the list child is hidden and its onStop is called
        // directly, the optional child is added if missing, and then it is shown. With an
        // unchanged index, only the resume below runs.
        if ( currentIndex != showIndex) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // 设置隐藏当前fragment
            fragmentTransaction.hide( fragments[currentIndex]);
            // 将当前fragment停止掉
            fragments[currentIndex].onStop();
            if ( !fragments[showIndex].isAdded()) {
                // 将新的fragment添加进去
                fragmentTransaction.add( R.id.quotaton_container, fragments[showIndex]);
            }

            // 将该Fragment 设置显示
            fragmentTransaction.show( fragments[showIndex]);
            fragmentTransaction.commit();
        }
        currentIndex = showIndex;
        // commit() is asynchronous, so a child added in this same call may not report isAdded yet,
        // and its manual onResume is then skipped.
        if ( fragments[showIndex].isAdded()) {
            fragments[currentIndex].onResume();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // fragments stays null until initObject runs, so in that case there is nothing to resume.
        if(fragments != null){
            for ( TKFragment fragment : fragments ) {
                if ( fragment.isVisible()) {
                    fragment.onResume();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(fragments != null){
            for ( TKFragment fragment : fragments ) {
                // Stops every non-null child, including hidden ones.
                if ( fragment != null) {
                    fragment.onStop();
                }
            }
        }
    }

    @Override
    public String onMessageReceive( AppMessage appMessage ) {
        // The config is checked on each message, and the method always returns null.
        if ("true".equals(QuotationConfigUtils.getConfigValue("IS_USE_NEW_STYLE"))) {
            mNewOptionalFragment.onMessageReceive(appMessage );
        } else{
            mOptionalFragment.onMessageReceive(appMessage );
        }

        return null;
    }

    @Override
    public void setTheme() {

    }
    
    /**
     * Enters edit mode. Hiding the radio group keeps tabs from switching while editing, and the
     * child is told to open its editor.
     */
    public void showEdit(){
        getmEditZXG().setVisibility( ImageView.GONE );
        getmSearch().setVisibility( ImageView.GONE );
        getmRefresh().setVisibility( ImageView.GONE );
        getmRadioGroup().setVisibility( RadioGroup.GONE );
        getmDelete().setVisibility( ImageView.VISIBLE );
        getmFinshbt().setVisibility(Button.VISIBLE );
        getmTexttitle().setVisibility( TextView.VISIBLE );
        
        if ("true".equals(QuotationConfigUtils.getConfigValue("IS_USE_NEW_STYLE"))) {
        if (mNewOptionalFragment != null) {
            mNewOptionalFragment.showEditOptional();
        }
    } else{
        if (mOptionalFragment != null) {
            mOptionalFragment.showEditview();
        }
    }
    }
    
    /**
     * setChecked fires the group listener only when the selection actually changes, so this
     * triggers showFragment(0) unless the optional tab is already checked.
     */
    public void showOptional(){
        RadioButton button = (RadioButton) mRadioGroup.findViewById(R.id.rb_optional);
        button.setChecked(true);
    }
    
    public void showListStock(){
        RadioButton button = (RadioButton) mRadioGroup.findViewById(R.id.rb_list);
        button.setChecked(true);
    }

    public TextView getmEditZXG() {
        return mEditZXG;
    }

    public ImageView getmSearch() {
        return mSearch;
    }

    public ImageView getmRefresh() {
        return mRefresh;
    }

    public ProgressBar getmProgressBar() {
        return mProgressBar;
    }

    public ImageView getmDelete() {
        return mDelete;
    }

    public Button getmFinshbt() {
        return mFinshbt;
    }

    public TextView getmTexttitle() {
        return mTexttitle;
    }

    public RadioGroup getmRadioGroup() {
        return mRadioGroup;
    }
    
    /**
     * Defaults to true, so the edit button shows on the optional tab until chage reports another
     * page.
     */
    private boolean isShowEdit = true;

    @Override
    public void chage(int page) {
       // Page 0 shows the edit button and any other page hides it. The change applies at once,
       // whichever tab is current, and is also remembered for later tab switches.
       if (page == 0){
           isShowEdit = true;
           getmEditZXG().setVisibility(TextView.VISIBLE);
       } else{
           isShowEdit = false;
           getmEditZXG().setVisibility(TextView.GONE);
       }
        
    }
}
