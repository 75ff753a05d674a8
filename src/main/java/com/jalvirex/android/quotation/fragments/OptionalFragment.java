/*
 * Shows the user's optional stock list with an in-place edit mode, and answers numbered module
 * messages that query, add, remove or open stocks. Views are found once, then OptionalServiceImpl
 * supplies the list shown in normal mode, and EditOptionalServiceImpl supplies the list and
 * selection used in edit mode. OptionalFragmentController receives the registered click and pull
 * events and calls back into the public methods here. Rows reach the screen only through
 * showOptionalListView, fed by cached and fresh loads in onResume and by the data observer
 * registered with the service. Visibility hints and lifecycle calls start and stop the service's
 * updates, and edit mode is entered with clickEditButton or showEditview and left with
 * closeEditview.
 */
package com.jalvirex.android.quotation.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.android.thinkive.framework.util.PreferencesUtil;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.EditOptionalActivity;
import com.jalvirex.android.quotation.activities.StockCodeSearchActivity;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.adapters.EditOptionOptionalAdapter;
import com.jalvirex.android.quotation.adapters.OptionalAdapter;
import com.jalvirex.android.quotation.controllers.OptionalFragmentController;
import com.jalvirex.android.quotation.views.dragsortlist.DragSortListView;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshListView;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollListView;
import com.jalvirex.aqf.bean.CodeTableBean;
import com.jalvirex.aqf.bean.OptionalBean;
import com.jalvirex.aqf.bean.ThemePlan;
import com.jalvirex.aqf.bean.parameter.EarlyWarnParam;
import com.jalvirex.aqf.info.utils.StringUtils;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.BasicQuntationService;
import com.jalvirex.aqf.services.EarlyWarnServiceImpl;
import com.jalvirex.aqf.services.EditOptionalServiceImpl;
import com.jalvirex.aqf.services.OptionalServiceImpl;
import com.jalvirex.aqf.services.StockCodeSearchServiceImpl;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自选
 */
public class OptionalFragment extends TKFragment implements ITheme, IModule,
        EditOptionalServiceImpl.EditOptionalAddAll {
    /**
     * Set to the latest instance whose view was created and returned by getInstance; it stays null
     * until the first onCreateView.
     */
    private static OptionalFragment mFragment;
    private ImageView mActiveImg, mImgBack = null;
    private TextView mTitle, mAactiveTv;
    private LinearLayout mActiveLl;
    private RelativeLayout mRlTopBar, mTableHead;
    private ImageView mNameArrow, mNowPriceArrow, mSortArrow;
    private LinearLayout mStockNameHead, mNowPriceHead, mZdfHead;
    private View line, mAddZXGLayout;
    private TextView mValueHeaderText;
    private ImageView mIvAdd, mSearch, mRefresh;
    private TextView mEditZXG;
    private ProgressBar mProgressBar;
    private LinearLayout mShowlayout;
    private TextView mWarnTv;
    private CheckBox mCheckAll;
    private FrameLayout mRefreshlistview;
    private TKFragmentActivity mActivity;
    private ListView mStockListView;
    private PullToRefreshListView mPullToRefreshListView;
    private PullToRefreshScrollListView mPullToRefreshScrollListView;
    private OptionalFragmentController mOptionalFragmentController;
    private OptionalServiceImpl mOptionalService;
    private EditOptionalServiceImpl mEditOptionalService;
    private OptionalAdapter mAdapter;
    private EditOptionOptionalAdapter mEditAdapter;
    private View mRoot;
    /**
     * Mirrors the visibility hint: onResume restarts the service's updates only while this is
     * true.
     */
    private boolean isShowing = false;
    /**
     * Read in findViews and initViews, so newInstance must set it before the view is built. True
     * uses the plain pull-to-refresh list with a top bar; false uses the scroll variant and hides
     * the top bar, the bind row and the divider line.
     */
    private boolean isNeedTopBar = true;
    private Button mFinish;
    private ImageView mDelete;
    private RelativeLayout linearlayoutTitle2;
    private DragSortListView mDraglist;
    /**
     * Registered with the list service in setListeners; each change it reports is cast to an
     * OptionalBean list and handed to the main adapter.
     */
    private BasicQuntationService.DataChangeObserver mObserver = new BasicQuntationService.DataChangeObserver() {
        @Override
        public void onDataChanged(int whichType, Object object) {
            showOptionalListView((ArrayList<OptionalBean>) object);
        }

    };

    /**
     * Fixes the top-bar choice on a new fragment before any view exists.
     */
    public static OptionalFragment newInstance(boolean isNeedTopBar) {
        OptionalFragment fragment = new OptionalFragment();
        fragment.isNeedTopBar = isNeedTopBar;
        return fragment;
    }


    /**
     * Visibility hints act as resume and pause for this page: becoming visible restarts the
     * service's updates and hiding stops them. The service is null until onCreateView, so hints
     * that arrive earlier only record isShowing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            // 相当于Fragment的onResume
            isShowing = true;
            /**
             * 数据源变化下，更新
             */
            if (mOptionalService != null) {
                mOptionalService.onResume();
            }

        } else {
            // 相当于Fragment的onPause
            isShowing = false;
            /**
             * 数据源变化下，更新
             */
            if (mOptionalService != null) {
                mOptionalService.onStop();
            }


        }
    }

    /**
     * The root view is inflated and wired only once and reused on later calls, so returning to
     * this fragment keeps the existing views and adapters, while module registration and the
     * static instance are refreshed on each call. The order matters: initObject reads the header
     * text found by findViews, initViews needs the adapter and list view, and setListeners needs
     * the controller and services.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mActivity = (TKFragmentActivity) getActivity();
        ModuleManager.getInstance().registerModule(this);
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.fragment_optional, null);
            findViews();
            initObject();
            initViews();
            setListeners();
        }

        mFragment = this;
        return mRoot;
    }

    /**
     * 获取OptionalFragment对象
     */
    public static OptionalFragment getInstance() {
        // Returns null before any view has been created.
        return mFragment;
    }

    /**
     * Builds the services, the controller and the main adapter. The edit service gets this
     * fragment as its EditOptionalAddAll callback, which is how havaCheckAll and noChecked are
     * reached. The header text view is passed to the adapter and its tag starts at 0.
     */
    private void initObject() {
        mEditOptionalService = new EditOptionalServiceImpl(mActivity);
        mEditOptionalService.setEditOptionalAddAll(this);
        mOptionalService = new OptionalServiceImpl(mActivity);
        mOptionalFragmentController = new OptionalFragmentController(this, mOptionalService, mEditOptionalService);
        mAdapter = new OptionalAdapter(this, mOptionalService, mValueHeaderText);

        mValueHeaderText.setTag(0);
    }

    /**
     * Besides finding views, this picks which pull-to-refresh wrapper hosts the stock list. Both
     * wrappers are in the layout; the unused one is hidden and mStockListView is taken from the
     * other, so every later list call goes to the chosen wrapper.
     */
    @Override
    public void findViews() {

        mTitle = (TextView) mRoot.findViewById(R.id.tv_title);
        mActiveImg = (ImageView) mRoot.findViewById(R.id.img_active);
        mAactiveTv = (TextView) mRoot.findViewById(R.id.tv_active);
        mActiveLl = (LinearLayout) mRoot.findViewById(R.id.active_phone_ll);
        mImgBack = (ImageView) mRoot.findViewById(R.id.img_back);
        mRlTopBar = (RelativeLayout) mRoot.findViewById(R.id.rl_title_optional);
        mStockNameHead = (LinearLayout) mRoot.findViewById(R.id.list_type_linearlayout);
        mNameArrow = (ImageView) mRoot.findViewById(R.id.name_image);
        mNowPriceHead = (LinearLayout) mRoot.findViewById(R.id.now_price_linearlayout);
        mNowPriceArrow = (ImageView) mRoot.findViewById(R.id.now_price_image);
        mZdfHead = (LinearLayout) mRoot.findViewById(R.id.sort_linearlayout);
        mSortArrow = (ImageView) mRoot.findViewById(R.id.sort_image);
        mTableHead = (RelativeLayout) mRoot.findViewById(R.id.linearlayoutTitle);
        mAddZXGLayout = mRoot.findViewById(R.id.optional_layout);
        mIvAdd = (ImageView) mRoot.findViewById(R.id.optional_add);
        mEditZXG = (TextView) mRoot.findViewById(R.id.btn_edit_zxg);
        mValueHeaderText = (TextView) mRoot.findViewById(R.id.tv_value_header);

        mRefresh = (ImageView) mRoot.findViewById(R.id.ibtn_refresh);
        mSearch = (ImageView) mRoot.findViewById(R.id.iv_search);
        mProgressBar = (ProgressBar) mRoot.findViewById(R.id.pb_progressbar_btn);

        line = mRoot.findViewById(R.id.optional_line);
        mWarnTv = (TextView) mRoot.findViewById(R.id.optional_warn_tx);
        mRefreshlistview = (FrameLayout) mRoot.findViewById(R.id.optional_refreshlistview);

        mPullToRefreshListView = (PullToRefreshListView) mRoot.findViewById(R.id.optionPullToRefreshListView);
        mPullToRefreshScrollListView = (PullToRefreshScrollListView) mRoot
                .findViewById(R.id.optionPullToRefreshScrollListView);

        // Without the top bar the scroll wrapper supplies the list with its loading header hidden,
        // and its last-updated label starts at the current time.
        if (!isNeedTopBar) {
            mActiveLl.setVisibility(View.GONE);
            mPullToRefreshListView.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            mPullToRefreshScrollListView.getHeaderLoadingLayout().setVisibility(View.GONE);
            mStockListView = mPullToRefreshScrollListView.getRefreshableView();
            mPullToRefreshScrollListView.setLastUpdatedLabel(DateUtils
                    .getDateString("MM/dd HH:mm:ss"));
        } else {
            mPullToRefreshScrollListView.setVisibility(View.GONE);
            mStockListView = mPullToRefreshListView.getRefreshableView();
            mPullToRefreshListView.setLastUpdatedLabel(DateUtils
                    .getDateString("MM/dd HH:mm:ss"));

        }
        // A one-pixel grey divider is set on whichever list was chosen above.
        mStockListView.setDivider(new ColorDrawable(Color.parseColor("#cccccc")));
        mStockListView.setDividerHeight(1);
        mFinish = (Button) mRoot.findViewById(R.id.btn_finish_op_edit);
        mDelete = (ImageView) mRoot.findViewById(R.id.iv_delete_zxgs);

        linearlayoutTitle2 = (RelativeLayout) mRoot.findViewById(R.id.linearlayoutTitle2);
        mDraglist = (DragSortListView) mRoot.findViewById(R.id.dslv_zxg_list);
        mShowlayout = (LinearLayout) mRoot.findViewById(R.id.optional_showlayout);
        mCheckAll = (CheckBox) mRoot.findViewById(R.id.optional_warn_checkall);
    }


    /**
     * Every click target below goes to the same controller, which tells them apart;
     * pull-to-refresh is registered only on the plain wrapper.
     */
    @Override
    public void setListeners() {
        mDraglist.setDropListener(new DragSortListView.DropListener() {

            @Override
            public void drop(int from, int to) {
                // A drop onto the same position changes nothing. Otherwise the item is removed and
                // reinserted at the target, the check marks move with it so selections stay on the
                // same stocks, and updateSortValue and updateCheckMap run after the move so both
                // see the new order.
                if (from != to) {
                    OptionalBean item = mEditAdapter.getItem(from);
                    mEditAdapter.remove(item);
                    mEditAdapter.insert(item, to);
                    mDraglist.moveCheckState(from, to);
                    mEditOptionalService.updateSortValue();
                    mEditAdapter.updateCheckMap();
                }
            }
        });

        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK,
                mActiveLl, mOptionalFragmentController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mImgBack,
                mOptionalFragmentController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mIvAdd,
                mOptionalFragmentController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mEditZXG,
                mOptionalFragmentController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mZdfHead,
                mOptionalFragmentController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mNowPriceHead,
                mOptionalFragmentController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mStockNameHead,
                mOptionalFragmentController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mSearch,
                mOptionalFragmentController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mRefresh,
                mOptionalFragmentController);
        /**
         * 添加下拉刷新监听
         */
        mActivity.registerListener(OptionalFragmentController.ON_PULL_TO_REFRESH,
                mPullToRefreshListView,
                mOptionalFragmentController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mFinish,
                mOptionalFragmentController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mDelete, mOptionalFragmentController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mDelete, mOptionalFragmentController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mCheckAll, mOptionalFragmentController);
        // The observer is registered once, since this method only runs when the root view is first
        // built.
        mOptionalService.registDataObserver(mObserver);
    }


    /**
     * Applies config switches. IS_SHOW_BACK as "true" shows the back button; the top bar is hidden
     * when there is no top bar or when IS_USE_NEW_STYLE is "true"; IS_WARN as "false" makes the
     * warning label INVISIBLE, so it keeps its space. The edit list is filled here so it is ready
     * before edit mode.
     */
    @Override
    public void initViews() {

        mStockListView.setAdapter(mAdapter);
        if ("true".equals(QuotationConfigUtils.getConfigValue("IS_SHOW_BACK"))) {
            mImgBack.setVisibility(View.VISIBLE);
        }
        if (isNeedTopBar) {
            if ("true".equals(QuotationConfigUtils.getConfigValue("IS_USE_NEW_STYLE"))) {
                mRlTopBar.setVisibility(View.GONE);
            }
        } else {
            mRlTopBar.setVisibility(View.GONE);
        }

        if ("false".equals(QuotationConfigUtils.getConfigValue("IS_WARN"))) {
            mWarnTv.setVisibility(View.INVISIBLE);
        }
        showEditListView();
    }

    @Override
    public void initData() {

    }

    /**
     * Chooses between the list state and the empty state by the service's current list size. With
     * stocks, the cached list is shown and its wrapper made visible, then loadOptionalList fetches
     * fresh rows; without stocks, the table and lists are hidden and the add-stock layout shown.
     * The bind label is refreshed afterwards, and closeEditview and syncServerOptional call this
     * method directly to redraw.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mOptionalService != null && mOptionalService.getDataList().size() > 0) {
            if (isShowing) {
                // Service updates restart only while the page is visible, but the cache and fresh
                // load below still run.
                mOptionalService.onResume();
            }
            if (mTableHead != null) {
                mTableHead.setVisibility(View.VISIBLE);
            }
            if (mAddZXGLayout != null) {
                mAddZXGLayout.setVisibility(View.GONE);
            }
            if (mEditZXG != null) {
                mEditZXG.setVisibility(View.VISIBLE);
            }
            if (mRefreshlistview != null) {
                mRefreshlistview.setVisibility(View.VISIBLE);
            }

            mOptionalService.getDataCache(OptionalServiceImpl.OPTIONAL_LIST_TYPE, new ICallBack() {

                @Override
                public void successCallBack(Object obj) {
                    showOptionalListView((ArrayList<OptionalBean>) obj);
                    if (!isNeedTopBar) {
                        if (mPullToRefreshScrollListView != null) {
                            mPullToRefreshScrollListView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mPullToRefreshListView != null) {
                            mPullToRefreshListView.setVisibility(View.VISIBLE);
                        }
                    }
                    // The fresh load follows the cached display, so cached rows stay on screen
                    // until new ones arrive.
                    loadOptionalList();
                }

                @Override
                public void failCallBack(String code, String msg) {
                }
            });
        } else {
            if (mTableHead != null) {
                mTableHead.setVisibility(View.GONE);
            }
            if (mPullToRefreshListView != null) {
                mPullToRefreshListView.setVisibility(View.GONE);
            }
            if (mPullToRefreshScrollListView != null) {
                mPullToRefreshScrollListView.setVisibility(View.GONE);
            }
            if (mAddZXGLayout != null) {
                mAddZXGLayout.setVisibility(View.VISIBLE);
            }
            if (mEditZXG != null) {
                mEditZXG.setVisibility(View.GONE);
            }
            if (mRefreshlistview != null) {
                mRefreshlistview.setVisibility(View.GONE);
            }
        }
        if (mActivity != null) {
            // A non-empty stored value hides the bind icon; in both branches the label is only
            // rewritten while the bind row is visible.
            String acticalString = PreferencesUtil.getString(mActivity, "KEY_ACTIVATE_PHOEN");
            if (StringUtils.isNotEmptyAsString(acticalString)) {
                if (mActiveImg != null) {
                    mActiveImg.setVisibility(View.GONE);
                }
                // Only 11-character values are masked, keeping the first three and last four
                // characters: the prefix length is 11 minus substring(3).length(), that is 11 - 8
                // = 3, so 12345678901 becomes 123****8901. Other lengths leave the label
                // unchanged.
                if (mActiveLl != null && mActiveLl.getVisibility() == View.VISIBLE && mAactiveTv != null && acticalString.length() == 11) {
                    mAactiveTv.setText("您已绑定手机号" + acticalString.substring(0, (acticalString.length() - acticalString.substring(3).length())) + "****" + acticalString.substring(7));
                }
            } else {
                if (mActiveImg != null) {
                    mActiveImg.setVisibility(View.VISIBLE);
                }

                if (mActiveLl != null && mActiveLl.getVisibility() == View.VISIBLE && mAactiveTv != null) {
                    mAactiveTv.setText("验证手机号码 多终端同步自选股");
                }
            }
        }
    }

    /**
     * 刷新自选列表数据
     */
    public void loadOptionalList() {
        // Skips the load when the service holds no stocks, so the refresh button is not swapped
        // for the spinner on an empty list. On success the rows, the last-updated label and the
        // pull indicator are updated, but the spinner stops only when ifRefreshComplete reports
        // true; any failure stops it at once.
        if (mOptionalService != null && mOptionalService.getOptionalCount() > 0) {
            startRefresh();
            mOptionalService.getDataList(OptionalServiceImpl.OPTIONAL_LIST_TYPE, new ICallBack() {

                @Override
                public void successCallBack(Object obj) {
                    showOptionalListView((ArrayList<OptionalBean>) obj);
                    // Only the plain wrapper's label and pull state are updated here; the scroll
                    // wrapper keeps the label set in findViews.
                    if (null != mPullToRefreshListView) {
                        mPullToRefreshListView.setLastUpdatedLabel(DateUtils
                                .getDateString("MM/dd HH:mm:ss"));
                        mPullToRefreshListView.onPullDownRefreshComplete();
                    }
                    if (mOptionalService.ifRefreshComplete()) {
                        stopRefresh();
                    }
                }

                @Override
                public void failCallBack(String code, String msg) {
                    stopRefresh();

                }
            });
        }
    }

    /**
     * 更新自选成功，显示自选列表页面
     */
    public void showOptionalListView(ArrayList<OptionalBean> optionalBeanList) {
        // Shared sink for cached, fresh and observer-pushed lists; it does nothing before
        // initObject has created the adapter.
        if (mAdapter != null) {
            mAdapter.setOptionalList(optionalBeanList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 开始刷新，隐藏刷新按钮并显示进度条
     */
    private void startRefresh() {
        // Runs only while the refresh button is visible, so a second call during a load, or a call
        // in edit mode where the button is gone, changes nothing.
        if (mRefresh != null && mRefresh.getVisibility() == View.VISIBLE) {
            mRefresh.setVisibility(View.GONE);
            mRefresh.setClickable(false);
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 停止刷新，恢复刷新按钮并隐藏进度条
     */
    private void stopRefresh() {
        // The reverse of startRefresh, acting only while the button is hidden. In edit mode, shown
        // by a visible delete icon, the button is hidden again at once, yet the spinner still
        // becomes INVISIBLE.
        if (mRefresh != null && mRefresh.getVisibility() == View.GONE) {
            mRefresh.setVisibility(View.VISIBLE);
            mRefresh.setClickable(true);
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.INVISIBLE);
            }
            // 编辑状态下取消刷新按钮的显示
            if (mDelete != null && mDelete.getVisibility() == View.VISIBLE) {
                mRefresh.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 当前界面停止
     */
    @Override
    public void onStop() {
        // Stopping resets the adapter's row positions and halts the service's updates; onResume or
        // a visible hint restarts them.
        super.onStop();
        if (mAdapter != null) {
            mAdapter.resetViewPosition();
        }
        if (mOptionalService != null) {
            mOptionalService.onStop();
        }
    }

    public OptionalServiceImpl getOptionalService() {
        return mOptionalService;
    }

    /**
     * Colours the top bar and add image from the current theme, then redraws only the first
     * visible sort arrow, checked in the order name, price, third column. Direction 1 gets the
     * down arrow and 2 the up arrow; any other value leaves the arrow image as it is. Without a
     * theme nothing changes.
     */
    @Override
    public void setTheme() {
        ThemePlan themePlan = QuotationConfigUtils.getCurrentTheme();
        if (themePlan != null) {
            mRlTopBar.setBackgroundColor(Color.parseColor(themePlan.getThemeColor()));
            mIvAdd.setBackgroundResource(themePlan.getAddOptionalBigImgResourcesId());
            int sortMode = mOptionalService.getSortDirection();
            if (mNameArrow.getVisibility() == View.VISIBLE) {
                if (sortMode == 1) {
                    mNameArrow.setImageResource(themePlan.getArrowDownImgResourcesId());
                } else if (sortMode == 2) {
                    mNameArrow.setImageResource(themePlan.getArrowUpImgResourcesId());
                }
            } else if (mNowPriceArrow.getVisibility() == View.VISIBLE) {
                if (sortMode == 1) {
                    mNowPriceArrow.setImageResource(themePlan.getArrowDownImgResourcesId());
                } else if (sortMode == 2) {
                    mNowPriceArrow.setImageResource(themePlan.getArrowUpImgResourcesId());
                }
            } else if (mSortArrow.getVisibility() == View.VISIBLE) {
                if (sortMode == 1) {
                    mSortArrow.setImageResource(themePlan.getArrowDownImgResourcesId());
                } else if (sortMode == 2) {
                    mSortArrow.setImageResource(themePlan.getArrowUpImgResourcesId());
                }
            }
        }
    }

    /**
     * Returns the framework's reply string, or null when no view was ever created or the id is
     * unknown. The id is parsed with Integer.valueOf, so a non-numeric id throws. Some cases read
     * fields from the top level of the content and others from its params object.
     */
    @Override
    public String onMessageReceive(AppMessage beanMessage) {
        if (mActivity == null) {
            return null;
        }
        int msgId = Integer.valueOf(beanMessage.getMsgId());
        JSONObject postObj = beanMessage.getContent();
        JSONObject dataObj = null;
        if (postObj != null && postObj.has("params")) {
            dataObj = postObj.optJSONObject("params");
        }
        switch (msgId) {
            case 60100:
                // Replies at once with the service's hot list, requested with true and the same
                // type array that the search below uses.
                JSONArray jsonArray = mOptionalService.getHotDataList(true, new String[]{"7", "15"});

                return MessageManager.getInstance(mActivity).buildMessageReturn(
                        0,
                        null,
                        jsonArray);
            case 60101:
                // The search type comes from the message and falls back to 3 when absent.
                int serchType;
                int markename = 3;
                if (postObj.has("searchType")) {
                    serchType = postObj.optInt("searchType");
                } else {
                    serchType = markename;
                }

                StockCodeSearchServiceImpl searchService = new StockCodeSearchServiceImpl(mActivity);
                // The search runs asynchronously: this case returns an empty success reply at
                // once, and the real result, or null on failure, goes later to the message's own
                // callback if it has one.
                searchService.getSearchList(postObj.optString("searchKey"),
                        searchService.getmCurrentPage(), postObj.optInt("num"), true,
                        new String[]{"7", "15"}, serchType, new ICallBack() {
                            @Override
                            public void successCallBack(Object obj) {
                                ArrayList<CodeTableBean> arrayList = (ArrayList<CodeTableBean>) obj;
                                JSONArray jsonArray = new JSONArray();
                                JSONObject tempBean = null;
                                try {
                                    // Each hit becomes an object with code, name, market, the type
                                    // as a string and whether the stock is already in the list; an
                                    // exception while building drops the whole reply and the
                                    // callback is not called.
                                    for (CodeTableBean bean : arrayList) {
                                        tempBean = new JSONObject();
                                        tempBean.put("code", bean.getCode());
                                        tempBean.put("name", bean.getName());
                                        tempBean.put("market", bean.getMarket());
                                        tempBean.put("stockType", bean.getType() + "");
                                        tempBean.put("isAddOptional", mOptionalService.isAddOptional(bean.getName(), bean.getMarket(), bean.getCode()));
                                        jsonArray.put(tempBean);
                                    }
                                    String returnJson = MessageManager.getInstance(mActivity).buildMessageReturn(
                                            0,
                                            null,
                                            jsonArray);
                                    if (beanMessage.getCallBack() != null) {
                                        beanMessage.getCallBack().callback(returnJson);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void failCallBack(String code, String msg) {
                                if (beanMessage.getCallBack() != null) {
                                    beanMessage.getCallBack().callback(null);
                                }
                            }
                        });
                return MessageManager.getInstance(mActivity).buildMessageReturn(
                        0,
                        null,
                        null);
            case 60103:
                // Adds from top-level fields with 0 as the last argument; the reply is code 0
                // whatever the service does.
                mOptionalService.addOptional(postObj.optString("name"),
                        postObj.optString("stockType"),
                        postObj.optString("market"),
                        postObj.optString("code"),
                        0);
                return MessageManager.getInstance(mActivity).buildMessageReturn(
                        0,
                        null,
                        null);
            case 60104:
                // Removal is keyed on name, market and code from the top level.
                mOptionalService.deleteOptional(
                        postObj.optString("name"),
                        postObj.optString("market"),
                        postObj.optString("code")
                );
                return MessageManager.getInstance(mActivity).buildMessageReturn(
                        0,
                        null,
                        null);
            case 60105:
                // Opens the detail screen with the four stock fields copied into extras; unlike
                // the other cases the reply carries code 1.
                Intent intent = new Intent(mActivity,
                        StockDetailsFragmentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("stockName", postObj.optString("stockName"));
                bundle.putString("stockMarket", postObj.optString("stockMarket"));
                bundle.putString("stockCode", postObj.optString("stockCode"));
                bundle.putString("stockType", postObj.optString("stockType"));
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
                return MessageManager.getInstance(mActivity).buildMessageReturn(
                        1,
                        null,
                        null);
            case 60200:
                // Replies success without doing anything.
                return MessageManager.getInstance(mActivity).buildMessageReturn(
                        0,
                        null,
                        null);
            case 60106:
                // This case and the next read their fields from params, using type instead of
                // stockType, and skip the service call when params is absent while still replying
                // success.
                if (dataObj != null) {
                    mOptionalService.addOptional(dataObj.optString("name"),
                            dataObj.optString("type"),
                            dataObj.optString("market"),
                            dataObj.optString("code"),
                            0);
                }
                return MessageManager.getInstance(mActivity).buildMessageReturn(
                        0,
                        null,
                        null);
            case 60107:
                if (dataObj != null) {
                    mOptionalService.deleteOptional(
                            dataObj.optString("name"),
                            dataObj.optString("market"),
                            dataObj.optString("code")
                    );
                }
                return MessageManager.getInstance(mActivity).buildMessageReturn(
                        0,
                        null,
                        null);
            case 60202:
                mOptionalService.updateServerOptional();
                return MessageManager.getInstance(mActivity).buildMessageReturn(
                        0,
                        null,
                        null);
        }

        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 查自选
     */
    public void syncServerOptional() {
        // After the query succeeds, the returned list is shown, then onResume is rerun after 500
        // ms so the empty or list state and a fresh load follow the synced data. The Handler is
        // created inside the callback, so the delayed run uses that thread's Looper. A failed
        // query changes nothing.
        mOptionalService.queryServerOptional(new ICallBack() {
            @Override
            public void successCallBack(Object obj) {
                ArrayList<OptionalBean> optionalList = (ArrayList<OptionalBean>) obj;
                showOptionalListView(optionalList);
                // 查询成功，更新到远程自选
                mOptionalService.updateServerOptional();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OptionalFragment.this.onResume();
                    }
                }, 500);
            }

            @Override
            public void failCallBack(String code, String msg) {

            }
        });
    }

    /**
     * 跳转到编辑自选股
     */
    public void editOptional() {
        Intent intent = new Intent(mActivity, EditOptionalActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * 跳转到股票搜索
     */
    public void searchOptional() {
        Intent intent = new Intent(mActivity, StockCodeSearchActivity.class);
        mActivity.startActivity(intent);
    }


    //点击编辑按钮后显示ui
    public void clickEditButton() {
        // Enters edit mode by showing the drag list, its header, finish and delete, and hiding the
        // edit link, the normal list area, search, refresh and the spinner; clickfinishButton
        // reverses each of these.
        mDraglist.setVisibility(View.VISIBLE);
        linearlayoutTitle2.setVisibility(View.VISIBLE);
        mFinish.setVisibility(View.VISIBLE);
        mDelete.setVisibility(View.VISIBLE);
        mEditZXG.setVisibility(View.GONE);
        mShowlayout.setVisibility(View.GONE);
        mSearch.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mRefresh.setVisibility(View.GONE);
        mTableHead.setVisibility(View.GONE);
        mTitle.setText("编辑自选股");
    }

    /**
     * The edit adapter is rebuilt before the views switch, so the drag list shows the edit
     * service's current list.
     */
    public void showEditview() {
        showEditListView();
        clickEditButton();
    }

    /**
     * 设置点击完成按钮是显示自选股的UI
     */
    private void clickfinishButton() {
        // Leaving edit mode empties the edit adapter's list and unchecks check-all; the spinner
        // goes to INVISIBLE, matching stopRefresh.
        mDraglist.setVisibility(View.GONE);
        linearlayoutTitle2.setVisibility(View.GONE);
        mFinish.setVisibility(View.GONE);
        mDelete.setVisibility(View.GONE);
        mEditZXG.setVisibility(View.VISIBLE);
        mShowlayout.setVisibility(View.VISIBLE);
        mSearch.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        mRefresh.setVisibility(View.VISIBLE);
        mTableHead.setVisibility(View.VISIBLE);
        if (mEditAdapter != null && mEditAdapter.getOptionalList() != null) {
            mEditAdapter.getOptionalList().clear();
        }
        mCheckAll.setChecked(false);
        mTitle.setText("我的自选");
    }

    /**
     * 取消编辑自选和完成自选编辑
     */
    public void closeEditview() {
        // onResume is called directly so the normal list reloads from the service after edits.
        clickfinishButton();
        onResume();
    }

    /**
     * 确认删除自选
     */
    public void deleteOptional() {
        // An empty selection only shows a prompt and nothing is deleted.
        if (mEditOptionalService.getSelectedDeleteList().size() == 0) {
            ToastUtils.Toast(mActivity, "请选择要删除的股票");
        } else {
            // Warnings for the deleted stocks are cancelled unless IS_WARN is "false", the same
            // switch that hides the warning label in initViews. This reads the selection, so it
            // runs before deleteSelected clears it.
            if (!QuotationConfigUtils.getConfigValue("IS_WARN").equals(
                    "false")) {
                cancelWarn();
            }
            mEditOptionalService.deleteSelected();

            // The edit list is rebuilt right after deletion, before the server is updated.
            showEditListView();
            mOptionalService.updateServerOptional();
            // Check-all is cleared only if the selection is empty once the delete and rebuild are
            // done.
            if (mEditOptionalService.getSelectedDeleteList().size() == 0) {
                mCheckAll.setChecked(false);
            }
        }

    }

    /**
     * Sends one request covering every selected stock, without waiting for it before
     * deleteOptional goes on. Success is silent; failure shows the error code and message in a
     * toast.
     */
    private void cancelWarn() {
        EarlyWarnServiceImpl mewServiceImpl = new EarlyWarnServiceImpl(mActivity);
        final EarlyWarnParam param = new EarlyWarnParam();
        param.setCodeMarket(generateCodeMarket(mEditOptionalService.getSelectedDeleteList()));
        mewServiceImpl.setDetailParam(param);
        mewServiceImpl.cancelWarn(new ICallBack() {
            @Override
            public void successCallBack(Object obj) {
            }


            @Override
            public void failCallBack(String code, String msg) {
                ToastUtils.Toast(mActivity, "错误代码:" + code + "\r\n" + "错误信息:" + msg);
            }

        });

    }

    /**
     * Writes each stock as code;market followed by |, then drops the final |. For codes A1 and B2
     * in markets M1 and M2 the builder holds A1;M1|B2;M2| and the result is A1;M1|B2;M2; an empty
     * list gives an empty result.
     */
    private String generateCodeMarket(ArrayList<OptionalBean> delList) {
        StringBuilder sb = new StringBuilder();
        for (OptionalBean bean : delList) {
            sb.append(bean.getCode()).append(";").append(bean.getMarket()).append("|");
        }
        String temp = sb.toString();
        if (temp.indexOf("|") != -1) {
            temp = temp.substring(0, temp.length() - 1);
        }
        return temp;
    }

    /**
     * Each call builds a new adapter over the edit service's list and replaces the previous one;
     * the drop listener reads mEditAdapter at drop time, so it always works on the current
     * adapter.
     */
    public void showEditListView() {
        mEditAdapter = new EditOptionOptionalAdapter(this, mEditOptionalService,
                R.layout.activity_edit_optional_item, mEditOptionalService.getOptionalList());
        mDraglist.setAdapter(mEditAdapter);
    }

    public DragSortListView getDragSortListView() {
        return mDraglist;
    }

    public ListView getStockListView() {
        return mStockListView;
    }

    public PullToRefreshListView getPullToRefreshListView() {
        return mPullToRefreshListView;
    }

    public TextView getValueHeaderText() {
        return mValueHeaderText;
    }

    public ImageView getSortArrow() {
        return mSortArrow;
    }

    public ImageView getNowPriceArrow() {
        return mNowPriceArrow;
    }

    public ImageView getNameArrow() {
        return mNameArrow;
    }

    public EditOptionOptionalAdapter getmEditAdapter() {
        return mEditAdapter;
    }

    /**
     * Called through the EditOptionalAddAll hook set in initObject; it checks the check-all box,
     * and noChecked below clears it.
     */
    @Override
    public void havaCheckAll() {
        if (mCheckAll != null) {
            mCheckAll.setChecked(true);
        }
    }

    @Override
    public void noChecked() {
        if (mCheckAll != null) {
            mCheckAll.setChecked(false);
        }

    }
}
