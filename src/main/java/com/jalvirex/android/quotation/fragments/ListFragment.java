/*
 * Hosts a row of list pages in a ViewPager under a tab navigator, with a header holding refresh,
 * back, edit and search buttons, and also answers module messages for stock search and the
 * optional (自选) list. onCreateView builds everything once, in a fixed order: views, then the
 * service, page list, controller and adapter, then listeners, view setup and tabs. The page
 * classes come from QuotationConfigUtils and are created reflectively, and tab i is titled with
 * page i's name. Header clicks, tab events and page changes all go to one ListFragmentController,
 * which is given this fragment when it is built. The most recently created instance is kept in a
 * static field.
 */
package com.jalvirex.android.quotation.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ITheme;
import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.compatible.TKFragment;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.util.ScreenUtil;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.StockCodeSearchActivity;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.adapters.ListFragmentViewPagerAdapter;
import com.jalvirex.android.quotation.controllers.ListFragmentController;
import com.jalvirex.aqf.bean.CodeTableBean;
import com.jalvirex.aqf.bean.ThemePlan;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.OptionalServiceImpl;
import com.jalvirex.aqf.services.StockCodeSearchServiceImpl;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.views.NavigaterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 三方列表页主容器
 */
public class ListFragment extends TKFragment implements ITheme,IModule {
    private TKFragmentActivity mActivity = null;

    /**
     * Set to this on every onCreateView call, so getInstance returns the fragment whose view was
     * created last, or null before any has been created.
     */
    private static ListFragment mListFragment = null;
    /** 头部 */
	private NavigaterView mNavigater = null;
	private ImageView mRefreshBtn = null;
	private ProgressBar mProgressBar = null;
	private ImageView mImgBack = null;
	private ImageView mOptionalEditBtn = null;
	private ImageView mSearch = null;
	private TextView mTitleView = null;
    private RelativeLayout mRlTopBar;
	/** 列表 */
	private ListFragmentController mContreoller = null;
	private ViewPager mPager = null;
	private FragmentPagerAdapter mPagerAdapter = null;
	/**
	 * Pages in tab order, handed to the pager adapter and read by index in the tab, resume and
	 * refresh logic.
	 */
	private List<BasicListFragment> mFragmentList = null;

    /**自选股相关*/
    private View mRoot;
    private OptionalServiceImpl mOptionalService;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (TKFragmentActivity) getActivity();
        mListFragment = this;
        // Registers this as a module with ModuleManager on every onCreateView call, not only the
        // first.
        ModuleManager.getInstance().registerModule(this);
        // The inflated root is kept and returned again, so when the view is recreated every setup
        // step is skipped. initObject must run before setListeners, which registers the controller
        // it creates, and before initViews and initData, which read the page list and adapter.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.fragment_quntation_wrap, null);
            findViews();
            initObject();
            setListeners();
            initViews();
            initData();
        }
        return mRoot;
    }

    public static ListFragment getInstance(){
        return mListFragment;
    }

    private void initObject(){
        mOptionalService = new OptionalServiceImpl(mActivity);
        mFragmentList = new ArrayList<BasicListFragment>();
        mContreoller = new ListFragmentController(this);
        // The child fragment manager is used because the pages live inside this fragment.
        mPagerAdapter = new ListFragmentViewPagerAdapter(getChildFragmentManager(),mFragmentList);
        try {
            // Each entry is taken as a Class and instantiated through its no-argument constructor.
            // An exception, such as a missing constructor or a class that is not a
            // BasicListFragment, ends the loop and keeps only the pages created before it.
            List moduleFragmentList = QuotationConfigUtils.getModuleFragmentList(mActivity);
            for (int i = 0; i < moduleFragmentList.size(); i++) {
                    mFragmentList.add((BasicListFragment) ((Class) moduleFragmentList.get(i)).newInstance());
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	protected void findViews() {
        mNavigater = (NavigaterView) mRoot.findViewById(R.id.quntation_wrap_titlebar);
        mRlTopBar = (RelativeLayout) mRoot.findViewById(R.id.rl_title_quntation_wrap);
        mRefreshBtn = (ImageView) mRoot.findViewById(R.id.quntation_wrap_refresh);
        mOptionalEditBtn = (ImageView) mRoot.findViewById(R.id.quntation_wrap_edit);
        mSearch = (ImageView) mRoot.findViewById(R.id.iv_search);
        mProgressBar = (ProgressBar) mRoot.findViewById(R.id.quntation_wrap_progressbar);
        mTitleView = (TextView) mRoot.findViewById(R.id.quntation_wrap_title);
        mPager = (ViewPager) mRoot.findViewById(R.id.quntation_wrap_pagecontent);
        mImgBack = (ImageView) mRoot.findViewById(R.id.img_back);
	}

	/**
	 * All four header buttons share event id ListenerControllerAdapter.ON_CLICK and one controller, so any distinction
	 * between them has to be made inside the controller.
	 */
	@Override
	protected void setListeners() {
		                /*刷新按钮*/
		            mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mRefreshBtn, mContreoller);
		        	mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mImgBack, mContreoller);
		            mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mOptionalEditBtn, mContreoller);
            		mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mSearch, mContreoller);

		        	/*Viewpager*/
		            mActivity.registerListener(ListFragmentController.ON_TAB_LIGHT_CHANGED, mNavigater, mContreoller);
		            mActivity.registerListener(ListFragmentController.ON_TAB_CLICK, mNavigater, mContreoller);
		            mActivity.registerListener(ListFragmentController.ON_PAGER_CHANGED, mPager, mContreoller);
	}

	@Override
	protected void initViews() {
        // A config flag counts as on only when its value is exactly the string "true"; a missing
        // or differently cased value takes the off branch.
        String tabAutoStretchStatus = QuotationConfigUtils.getConfigValue("TAB_IS_AUTO");
        if("true".equals(tabAutoStretchStatus)){
            mNavigater.setAutoFixSpace(true);
        }else{
            mNavigater.setAutoFixSpace(false);
        }
        mNavigater.setTabNormalTextColor(Color.parseColor("#999999"));
        mNavigater.setTabLightTextColor(mActivity.getResources().getColor(R.color.theme_color));
        mNavigater.setTabLightBackGroundColor(mActivity.getResources().getColor(R.color.theme_color));
        mNavigater.setBackgroundColor(Color.WHITE,Color.WHITE);
        // With the offscreen limit equal to the page count, every page stays alive while the user
        // swipes between them.
        mPager.setOffscreenPageLimit(mFragmentList.size());
        mPager.setAdapter(mPagerAdapter);
        mPagerAdapter.notifyDataSetChanged();
        if("true".equals(QuotationConfigUtils.getConfigValue("IS_SHOW_BACK"))){
            mImgBack.setVisibility(View.VISIBLE);
        }
        //{根据配置判断是否显示原来的头部还是新版的头部}
        if("true".equals(QuotationConfigUtils.getConfigValue("IS_USE_NEW_STYLE"))){
            mRlTopBar.setVisibility(View.GONE);
        }
	}

	@Override
	protected void initData() {
        // Tabs are added in list order, so tab i labels page i; an empty list leaves the navigator
        // with no tabs.
        for (int i = 0; i < mFragmentList.size(); i++) {
            mNavigater.addTab(mFragmentList.get(i).getName());
        }
	}

	public NavigaterView getNavigater(){
		return mNavigater;
	}
	
	public ViewPager getPager(){
		return mPager;
	}
	
	public void setTitleStr(String title){
        String titlename = QuotationConfigUtils.getConfigValue("TITLE_NAME");
        // A non-empty configured TITLE_NAME wins over the passed title; if it is unset,
        // setTitleStr("A") shows "A".
        mTitleView.setText(!TextUtils.isEmpty(titlename) ? titlename : title);

	}
	
	public List<BasicListFragment> getFragmentList(){
		return mFragmentList;
	}
	
	public void showOptionalEdit(){
		mOptionalEditBtn.setVisibility(View.VISIBLE);
		mOptionalEditBtn.setClickable(true);
	}
	
	public void hideOptionalEdit(){
		mOptionalEditBtn.setVisibility(View.GONE);
		mOptionalEditBtn.setClickable(false);
	}
	
	public void showOptionalSearch(){
		mSearch.setVisibility(View.VISIBLE);
	}

	public void hideOptionalSearch(){
		mSearch.setVisibility(View.GONE);
	}
	
	
	
	/**
	 * Swaps the refresh button for the progress bar and makes the button unclickable, so it cannot
	 * start another refresh until stopRefresh runs.
	 */
	public void startRefresh(){
		mRefreshBtn.setVisibility(View.GONE);
		mRefreshBtn.setClickable(false);
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.setClickable(false);
	}
	
	public void stopRefresh(){
		mRefreshBtn.setVisibility(View.VISIBLE);
		mRefreshBtn.setClickable(true);
		// INVISIBLE rather than GONE keeps the bar's space in the header layout.
		mProgressBar.setVisibility(View.INVISIBLE);
		mProgressBar.setClickable(false);
	}

    /**
     * Resumes only the page at currentIndex and pauses every other page, through their
     * onFragmentPause and onFragmentResume hooks rather than the fragment lifecycle. With three
     * pages and index 1, pages 0 and 2 pause and page 1 resumes.
     */
    public void notifyFragmentIsResume(int currentIndex){
        if(mFragmentList != null){
            int size = mFragmentList.size();
            for(int i = 0; i < size; i++){
                BasicListFragment basicListFragment = mFragmentList.get(i);
                if(basicListFragment != null){
                    if(currentIndex != i){
                        basicListFragment.onFragmentPause();
                    }else{
                        basicListFragment.onFragmentResume();
                    }
                }
            }
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // An index of -1 matches no page, so every page is paused when this fragment stops.
        notifyFragmentIsResume(-1);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mNavigater stays null until the first onCreateView finds the views; once it is set, the
        // page under the current tab resumes and the others pause.
        if(mNavigater != null){
            notifyFragmentIsResume(mNavigater.getCurrentIndex());
        }
    }

    @Override
    public void setTheme() {
        ThemePlan themePlan = QuotationConfigUtils.getCurrentTheme();
        if (themePlan != null) {
            // The theme color string has to be in a form Color.parseColor accepts, or it throws.
            mRlTopBar.setBackgroundColor(Color.parseColor(themePlan.getThemeColor()));
            Drawable d = getResources().getDrawable(themePlan.getRefreshResourcesId());
            // The refresh drawable is bounded to a 20dp square, converted to pixels for this
            // screen, before it becomes the progress bar's spinner.
            d.setBounds(0, 0, (int) ScreenUtil.dpToPx(mActivity, 20), (int) ScreenUtil.dpToPx(mActivity, 20));
            mProgressBar.setIndeterminateDrawable(d);
        }
    }


    @Override
    public String onMessageReceive(AppMessage appMessage) {
        // Every branch depends on mActivity, which is set in onCreateView; before that, and for
        // ids no case matches, null is returned.
        if (mActivity != null) {

            // The message id has to be a numeric string for Integer.valueOf to succeed.
            switch (Integer.valueOf(appMessage.getMsgId())) {
                case 60100://获取热门搜索的列表信息
                {
                    // Replies at once with the hot list from the optional service, wrapped in a
                    // return message with code 0.
                    String msg = MessageManager
                            .getInstance(mActivity)
                            .buildMessageReturn(
                                    0,
                                    null,
                                    mOptionalService.getHotDataList(true, new String[]{"7", "15"}));
                    return msg;
                }
                case 60101:
                {
                    // Defaults to 3 when the content has no searchType key; a key whose value is
                    // not a number gives 0 through optInt.
                    int searchType = 3;
                    {
                        if (appMessage.getContent().has("searchType")){
                            searchType = appMessage.getContent().optInt("searchType");
                        }
                    }

                    StockCodeSearchServiceImpl service = new StockCodeSearchServiceImpl(mActivity);
                    // The search reports back through a callback, so the results reach the caller
                    // later through appMessage's own callback. Meanwhile this case returns a
                    // code-0 message with null data right away. A missing searchKey becomes an
                    // empty string and a missing num becomes 0.
                    service.getSearchList(appMessage.getContent().optString("searchKey"), service.getmCurrentPage(), appMessage.getContent().optInt("num"), true, new String[]{"7", "15"},searchType, new ICallBack() {
                        @Override
                        public void successCallBack(Object data) {
                            try {
                                JSONArray jsonArray = new JSONArray();
                                // Each result becomes a JSON object with code, name, market,
                                // stockType as a string, and whether it is already in the optional
                                // list. Any exception while building them is printed and no
                                // callback is made.
                                for (CodeTableBean codeTableBean : ((ArrayList<CodeTableBean>)data)) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("code", codeTableBean.getCode());
                                    jsonObject.put("name", codeTableBean.getName());
                                    jsonObject.put("market",codeTableBean.getMarket());
                                    jsonObject.put("stockType","" + codeTableBean.getType());
                                    jsonObject.put("isAddOptional",mOptionalService.isAddOptional(codeTableBean.getName(),codeTableBean.getMarket(),codeTableBean.getCode()));
                                    jsonArray.put(jsonObject);
                                }
                                String msg;
                                msg = MessageManager
                                        .getInstance(mActivity).buildMessageReturn(
                                                0, null, jsonArray);
                                if(appMessage.getCallBack() != null){
                                    appMessage.getCallBack().callback(msg);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failCallBack(String errorCode, String errorMessage) {
                            // On failure the caller's callback receives null instead of a message.
                            if(appMessage.getCallBack() != null){
                                appMessage.getCallBack().callback(null);
                            }
                        }
                    });
                    String msg;
                    String jsonData = null;
                    msg = MessageManager.getInstance(mActivity).buildMessageReturn(
                            0,
                            null,
                            jsonData);
                    return msg;
                }
                case 60103:
                {
                    {
                        // name, stockType, market and code are read straight from the content;
                        // missing keys become empty strings through optString.
                        mOptionalService.addOptional(appMessage.getContent().optString("name"),appMessage.getContent().optString("stockType"), appMessage.getContent().optString("market"), appMessage.getContent().optString("code"), 0);
                    }
                    return MessageManager.getInstance(mActivity).buildMessageReturn(
                            0,
                            null,
                            null);
                }
                case 60104:
                {
                    {
                        // Deletes by name, market and code read straight from the content, with
                        // the same empty-string fallback.
                        mOptionalService.deleteOptional(appMessage.getContent().optString("name"), appMessage.getContent().optString("market"), appMessage.getContent().optString("code"));
                    }
                    return MessageManager.getInstance(mActivity).buildMessageReturn(
                            0,
                            null,
                            null);
                }
                case 60105:
                {
                    {
                        // Opens the stock detail screen with the four stock fields as extras; this
                        // case returns null rather than a built message.
                        Intent intent = new Intent(mActivity, StockDetailsFragmentActivity.class);
                        Bundle data = new Bundle();
                        data.putString("stockName", appMessage.getContent().optString("stockName"));
                        data.putString("stockMarket", appMessage.getContent().optString("stockMarket"));
                        data.putString("stockCode", appMessage.getContent().optString("stockCode"));
                        data.putString("stockType", appMessage.getContent().optString("stockType"));
                        intent.putExtras(data);
                        mActivity.startActivity(intent);
                    }
                    return null;
                }
                case 60106:
                {//在搜索界面添加自选
                    JSONObject jsonObject = appMessage.getContent();
                    JSONObject data = null;
                    // Unlike 60103, the fields sit in a nested params object and the type is read
                    // from key "type". Without a params object nothing is added, but a code-0
                    // reply is still returned.
                    if (jsonObject != null && jsonObject.has("params")) {
                        data = jsonObject.optJSONObject("params");
                        if(data != null){
                            mOptionalService.addOptional(data.optString("name"), data.optString("type"), data.optString("market"), data.optString("code"), 0);
                        }
                    }
                    return MessageManager.getInstance(mActivity).buildMessageReturn(0,null, null);
                }
                case 60107:
                {//在搜索界面删除自选
                    JSONObject jsonObject = appMessage.getContent();
                    JSONObject data = null;
                    // Uses the same params lookup as 60106; nothing is deleted when params is
                    // absent or is not an object.
                    if (jsonObject != null && jsonObject.has("params")) {
                        data = jsonObject.optJSONObject("params");
                        if(data != null){
                            mOptionalService.deleteOptional(data.optString("name"),data.optString("market"), data.optString("code"));
                        }
                    }

                    return MessageManager.getInstance(mActivity).buildMessageReturn(
                            0,
                            null,
                            null);
                }
                case 60200:
                {
                    // 60200 does nothing except reply with code 0.
                    return MessageManager.getInstance(mActivity).buildMessageReturn(
                            0,
                            null,
                            null);
                }

                    default:
                    break;
            }
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mActivity != null) {
        }
    }

    /**
     * Opens the stock code search screen from the hosting activity.
     */
    public void searchOptional(){
        Intent intent = new Intent(getActivity(), StockCodeSearchActivity.class);
        getActivity().startActivity(intent);
    }
    /**
     * Refreshes the page under the current tab, reached through the static instance rather than
     * this. The index is checked only against the top of the list, so with two pages an index of 2
     * is skipped.
     */
    public void startOnrefresh() {
        int currentIndex = ListFragment.getInstance().getNavigater().getCurrentIndex();
        if (currentIndex <= ListFragment.getInstance().getFragmentList().size() - 1) {
            BasicListFragment basicListFragment = ListFragment.getInstance().getFragmentList().get(currentIndex);
            basicListFragment.onRefresh();
        }
    }
}
