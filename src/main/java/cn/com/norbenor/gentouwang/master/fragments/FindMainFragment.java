/*
 * Builds a discovery screen that shows three index quotes, a looping ad banner and five embedded
 * child fragments, and keeps one inflated layout across view recreation. All requests go through a
 * NetWorkRequestBase registered under the class's simple name. MasterListDataCallBackImpl handles
 * each result by its function number: it caches it on disk, fills stockObjects, adObjects and
 * adImageUrls, and posts Messages to messageHandler, which changes views only while the fragment
 * is resumed. A Timer asks for quotes again every 5000 ms while pageState is "1". onDestroyView
 * unregisters the callbacks and cancels the timer, and onCreateView registers them again when the
 * cached view is reused.
 */
package cn.com.norbenor.gentouwang.master.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.WebActivity;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.controllers.FindController;
import cn.com.norbenor.gentouwang.master.fragments.find.FindGroupFragments;
import cn.com.norbenor.gentouwang.master.fragments.find.FindOptionFragments;
import cn.com.norbenor.gentouwang.master.fragments.find.FindTouguFragments;
import cn.com.norbenor.gentouwang.master.fragments.find.FindWenDaFragments;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import cn.com.norbenor.gentouwang.master.utils.ADInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.utils.ViewFactory;
import cn.com.norbenor.gentouwang.master.views.view.CycleViewPager;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.util.AppUtil;
import com.android.thinkive.framework.util.NetWorkUtil;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UserLoginHelper.LoginCallBack so the shared UserLoginHelper can report login and
 * logout to this screen, which then requests the ads again.
 */
public class FindMainFragment extends NorbeNorBaseFragment implements UserLoginHelper.LoginCallBack {
    /**
     * Sent as the group_no parameter of every ad request made by getGuangGao.
     */
    private static String adGroupNo = "faxianAD";
    private TextView searchBarTv;
    private LinearLayout bangdanLl;
    private LinearLayout optionLl;
    private LinearLayout touguLl;
    private LinearLayout myJiaoYiLl;
    private TextView chuangyeChangeTv;
    /**
     * Child fragments; each load method replaces its field with a new instance before committing
     * it to the matching container.
     */
    FindWenDaFragments wenDaFragment;
    FindTouguFragments touguFragment;
    FindGroupFragments groupFragment;
    FindOptionFragments optionFragment;
    private FindController controller;
    /**
     * Created by startTimer and set to null by cancelTimerTask, so null means no periodic quote
     * refresh is running.
     */
    private Timer refreshTimer;
    private StockRefreshTask refreshTask;
    private UserLoginHelper loginHelper;
    /**
     * Set only in RequestDataError from the error Bundle; if parsing fails it keeps its earlier
     * value, and that value picks the cache fallback branch.
     */
    int funcNo;
    /**
     * One empty Bundle created in initData and passed as arguments to every child fragment and the
     * banner, so they all share this instance.
     */
    protected Bundle bundle;
    protected FragmentManager mFragmentMG;
    /**
     * Null after onDestroyView; onCreateView treats null as the sign that callbacks and the timer
     * must be set up again on the cached view.
     */
    protected NetWorkRequestBase mNetWorkRequest;
    private CycleViewPager cycleViewPager;
    /**
     * Created once in initData and registered again with each new NetWorkRequestBase, so the same
     * handler instance serves every request.
     */
    private MasterListDataCallBackImpl dataCallBack;
    private TextView shangzhengDataView, shengzhengDataView, chuangyeDataView,
            shangzhengTypeView, shengzhengTypeView, chuanyeTypeView, shangzhengPriceView, shengzhengPriceView, chuanyePriceView,
            shangzhengDownUpTv, shengzhengDownUpTv;
    //需要log的，用这个属性，加上lxp后缀
    private String logTag = getClass().getSimpleName() + "-lxp";
    /**
     * Kept after onDestroyView, so a recreated view reuses the same inflated layout, found views
     * and child fragments instead of inflating again.
     */
    private View rootView = null;
    private List<ImageView> adImageViews = new ArrayList<ImageView>();
    private List<ADInfo> adInfos = new ArrayList<ADInfo>();
    /**
     * Quote entries in response order; index 0, 1 and 2 belong to the first, second and third
     * index panels and are read when a panel is clicked.
     */
    private ArrayList<JSONObject> stockObjects = new ArrayList<JSONObject>();
    /**
     * Raw ad entries from the latest ad response, in the same order as adImageUrls.
     */
    private ArrayList<JSONObject> adObjects = new ArrayList<JSONObject>();
    /**
     * Copy of adObjects taken when the banner is rebuilt, so a click maps to the ads actually on
     * screen even after a later response clears adObjects.
     */
    private ArrayList<JSONObject> bannerObjects = new ArrayList<JSONObject>();
    /**
     * Image URLs parallel to adObjects; refreshBanner builds the banner pages from this list.
     */
    private List<String> adImageUrls = new ArrayList<String>();
    /**
     * "1" while resumed and "2" after onStop; StockRefreshTask reads it on the timer thread.
     */
    private String pageState = "1";

    public FindMainFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // First creation: views must be found before initData posts requests whose results touch
        // them, and controller (made in initData) must exist before setListeners registers views
        // with it.
        if (rootView == null) {
            // The layout is inflated without a parent, so it can be returned again on later
            // onCreateView calls.
            rootView = inflater.inflate(R.layout.layout_find_main, null);
            findViews(rootView);
            initData();
            setListeners();
        } else if (mNetWorkRequest == null) {
            // The view was destroyed earlier, so the request object, callbacks and timer are set up again.
            mNetWorkRequest = new NetWorkRequestBase(getName());
            mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
            loginHelper = UserLoginHelper.getInstance();
            loginHelper.addDataCallBack(getName(), this);
            // Reuse path refreshes only quotes and ads and restarts the timer; child fragments and
            // listeners from the first creation stay in place.
            getStockData();
            getGuangGao();
            startTimer();
        }
        return rootView;
    }

    /**
     * Standard factory that attaches the given arguments before the fragment is added.
     */
    public static FindMainFragment newInstance(Bundle argument) {
        FindMainFragment fragment = new FindMainFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    protected void initData() {
        bundle = new Bundle();
        controller = new FindController(getActivity());
        // getName() is the key under which dataCallBack is registered here and removed again in
        // onDestroyView.
        mNetWorkRequest = new NetWorkRequestBase(getName());
        dataCallBack = new MasterListDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
        loginHelper = UserLoginHelper.getInstance();
        loginHelper.addDataCallBack(getName(), this);
        // The child fragment manager keeps the embedded fragments tied to this fragment's
        // lifecycle.
        mFragmentMG = getChildFragmentManager();
        // 请求股票指数
        getStockData();
        getGuangGao();
        startTimer();
        // Each load call passes isAdd false, so each uses replace and nothing is pushed onto the
        // back stack.
        loadWenDa("wenda", false);
        loadGroup("group", false);
        loadTougu("tougu", false);
        loadOption("option", false);
        loadBanner("banner", false);

        // 请求卡通图片资源
        requestRes("3", "");
    }

    /**
     * Each call makes a new Timer thread; callers run it only when no timer is active, either on
     * first creation or after onDestroyView has cancelled the old one.
     */
    private void startTimer() {
        // 定时请求数据
        refreshTimer = new Timer();
        refreshTask = new StockRefreshTask();
        // StringHelper.getTime() is used as the initial delay in milliseconds, then the task
        // repeats every 5000 ms on the Timer's own thread, not the UI thread.
        refreshTimer.schedule(refreshTask, StringHelper.getTime(), 5000);

        Log.w(logTag, "指定时间time=" + StringHelper.getTime());

    }

    /**
     * 请求股票指数
     */
    private void getStockData() {
        HashMap<String, String> requestMap = new HashMap<String, String>();
        // Quote request with no parameters; the reply's results array fills stockObjects and the
        // three index panels.
        requestData(407292, requestMap);
    }

    /**
     * 请求广告图片
     */
    private void getGuangGao() {
        HashMap<String, String> requestMap = new HashMap<String, String>();
        // Ads are requested by group and by the app's version name as read through AppUtil.
        requestMap.put("group_no", adGroupNo);
        requestMap.put("version", AppUtil.getVersionName(getActivity()));
        requestData(407286, requestMap);
    }

    // 请求卡通图片资源
    public void requestRes(String cartoon_type, String cartoon_date) {
        HashMap<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("type", cartoon_type);
        requestMap.put("date", cartoon_date);
        mNetWorkRequest.request(407376, requestMap);
    }

    /**
     * Thin wrapper over mNetWorkRequest.request; replies arrive in MasterListDataCallBackImpl
     * keyed by the same function number.
     */
    public void requestData(int funcNo, HashMap<String, String> requesMap) {
        mNetWorkRequest.request(funcNo, requesMap);
    }

    @Override
    public void LoginSuccess(JSONObject json) {
        //登录成功后请求广告
        getGuangGao();
    }

    @Override
    public void LoginUserNameError(JSONObject Errortext) {

    }

    @Override
    public void LoginPassWordError(JSONObject Errortext) {

    }

    /**
     * 退出登录成功
     */
    @Override
    public void ExitLoginSuccess() {
        getGuangGao();
    }

    @Override
    public void RequestNoNetWork(Object Objects) {

    }

    @Override
    protected String getName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Each call creates a new CycleViewPager and stores it in cycleViewPager, which refreshBanner
     * and the click listener then use; isAdd true adds it and pushes a back-stack entry, false
     * replaces whatever the container holds.
     */
    private void loadBanner(String fragmentName, boolean isAdd) {
        cycleViewPager = CycleViewPager.newInstance(bundle);
        FragmentTransaction ft = mFragmentMG.beginTransaction();
        if (isAdd) {
            ft.add(R.id.fragment_cycle_viewpager_content, cycleViewPager,
                    fragmentName);
            ft.addToBackStack(fragmentName);
        } else {
            ft.replace(R.id.fragment_cycle_viewpager_content, cycleViewPager,
                    fragmentName);
        }
        ft.commit();
    }

    /**
     * Same pattern as loadBanner for the adviser container: a new instance each call, added with a
     * back-stack entry or replaced in place.
     */
    private void loadTougu(String fragmentName, boolean isAdd) {
        touguFragment = FindTouguFragments.newInstance(bundle);
        FragmentTransaction ft = mFragmentMG.beginTransaction();
        if (isAdd) {
            ft.add(R.id.fragment_content_tougu, touguFragment,
                    fragmentName);
            ft.addToBackStack(fragmentName);
        } else {
            ft.replace(R.id.fragment_content_tougu, touguFragment,
                    fragmentName);
        }
        ft.commit();
    }

    /**
     * Same add-or-replace pattern for the group container; groupFragment always points at the
     * newest instance.
     */
    private void loadGroup(String fragmentName, boolean isAdd) {
        groupFragment = FindGroupFragments.newInstance(bundle);
        FragmentTransaction ft = mFragmentMG.beginTransaction();
        if (isAdd) {
            ft.add(R.id.fragment_content_group, groupFragment,
                    fragmentName);
            ft.addToBackStack(fragmentName);
        } else {
            ft.replace(R.id.fragment_content_group, groupFragment,
                    fragmentName);
        }
        ft.commit();
    }

    /**
     * Same add-or-replace pattern for the option container.
     */
    private void loadOption(String fragmentName, boolean isAdd) {
        optionFragment = FindOptionFragments.newInstance(bundle);
        FragmentTransaction ft = mFragmentMG.beginTransaction();
        if (isAdd) {
            ft.add(R.id.fragment_content_option, optionFragment,
                    fragmentName);
            ft.addToBackStack(fragmentName);
        } else {
            ft.replace(R.id.fragment_content_option, optionFragment,
                    fragmentName);
        }
        ft.commit();
    }

    /**
     * Same add-or-replace pattern for the Q&A container.
     */
    private void loadWenDa(String fragmentName, boolean isAdd) {
        wenDaFragment = FindWenDaFragments.newInstance(bundle);
        FragmentTransaction ft = mFragmentMG.beginTransaction();
        if (isAdd) {
            ft.add(R.id.fragment_content_wenda, wenDaFragment,
                    fragmentName);
            ft.addToBackStack(fragmentName);
        } else {
            ft.replace(R.id.fragment_content_wenda, wenDaFragment,
                    fragmentName);
        }
        ft.commit();
    }

    @Override
    protected void findViews(View rootView) {
        searchBarTv = (TextView) rootView.findViewById(R.id.find_search_top);
        bangdanLl = (LinearLayout) rootView
                .findViewById(R.id.master_bangdan);
        optionLl = (LinearLayout) rootView
                .findViewById(R.id.master_option);
        touguLl = (LinearLayout) rootView
                .findViewById(R.id.tougu_game);
        myJiaoYiLl = (LinearLayout) rootView.findViewById(R.id.wodejiaoyi_ll);
        shangzhengDataView = (TextView) rootView.findViewById(R.id.shangzheng_data_tv);
        shengzhengDataView = (TextView) rootView.findViewById(R.id.shengzheng_data_tv);
        chuangyeDataView = (TextView) rootView.findViewById(R.id.chuangye_data_tv);
        shangzhengTypeView = (TextView) rootView.findViewById(R.id.shangzheng_img_type);
        shengzhengTypeView = (TextView) rootView.findViewById(R.id.shengzheng_img_type);
        chuanyeTypeView = (TextView) rootView.findViewById(R.id.chuanye_img_type);
        shangzhengDownUpTv = (TextView) rootView.findViewById(R.id.tv_shangzheng_down_up);
        shengzhengDownUpTv = (TextView) rootView.findViewById(R.id.tv_shengzheng_down_up);
        chuangyeChangeTv = (TextView) rootView.findViewById(R.id.tv_chuanye_down_up);
        shangzhengPriceView = (TextView) rootView.findViewById(R.id.tv_shangzheng);
        shengzhengPriceView = (TextView) rootView.findViewById(R.id.tv_shengzheng);
        chuanyePriceView = (TextView) rootView.findViewById(R.id.tv_chuanye);
        shangzhengLl = (LinearLayout) rootView.findViewById(R.id.shangzheng_ll);
        shengzhengLl = (LinearLayout) rootView.findViewById(R.id.shengzheng_ll);
        chuanyeLl = (LinearLayout) rootView.findViewById(R.id.chuanye_ll);
    }

    @Override
    protected void setListeners() {
        controller.register(ListenerControllerAdapter.ON_CLICK, bangdanLl);
        controller.register(ListenerControllerAdapter.ON_CLICK, optionLl);
        controller.register(ListenerControllerAdapter.ON_CLICK, touguLl);
        controller.register(ListenerControllerAdapter.ON_CLICK, myJiaoYiLl);
        controller.register(ListenerControllerAdapter.ON_CLICK, searchBarTv);
    }

    /**
     * 更新轮播广告成功后刷新
     */
    private void refreshBanner() {
        // When not resumed nothing is rebuilt; the URLs stay in adImageUrls until the next message
        // 100 arrives while resumed.
        if (isResumed()) {
            Log.i("GET_GUANG_GAO", "size=" + adImageUrls.size());
            // 设置广告内容
            adInfos.clear();
            adImageViews.clear();
            for (int i = 0; i < adImageUrls.size(); i++) {
                ADInfo info = new ADInfo();
                info.setUrl(adImageUrls.get(i));
                info.setContent("图片-->" + adImageUrls.get(i));
                adInfos.add(info);
            }
            // With no ads the pager keeps whatever data it had before; the handler still calls
            // setGone(false) afterwards.
            if (adInfos.isEmpty()) {
                return;
            }

            // 将最后一个ImageView添加进来
            adImageViews
                    .add(ViewFactory.getImageView(getActivity(), adInfos.get(adInfos.size() - 1)
                            .getUrl()));
            for (int i = 0; i < adInfos.size(); i++) {
                adImageViews.add(ViewFactory.getImageView(getActivity(), adInfos
                        .get(i).getUrl()));
            }
            // 将第一个ImageView添加进来
            adImageViews.add(ViewFactory.getImageView(getActivity(),
                    adInfos.get(0).getUrl()));
            // 在加载数据前设置是否循环
            cycleViewPager.setCycle(true);
            // The snapshot is taken right before setData, so the click indexes and the pages come
            // from the same response.
            bannerObjects = new ArrayList<JSONObject>(adObjects);
            cycleViewPager.setData(adImageViews, adInfos, cycleListener);
            // 设置轮播时间
            cycleViewPager.setTime(5000);
            cycleViewPager.setIndicatorCenter();// 设置圆点指示图标组居中显示

            // adObjects and adInfos have one entry per results item, so a single ad turns off
            // autoplay, dots and swiping, and any other count above zero turns them on.
            if (adObjects.size() == 1) {
                cycleViewPager.setWheel(false);// 是否开启轮播
                cycleViewPager.setIndicatorGone(true);// 是否隐藏指示点
                cycleViewPager.setScrollable(false);
            } else {
                cycleViewPager.setWheel(true);// 是否开启轮播
                cycleViewPager.setIndicatorGone(false);// 是否隐藏指示点
                cycleViewPager.setScrollable(true);
            }
        }
    }

    /**
     * 广告打点统计
     */
    private CycleViewPager.ImageCycleViewListener cycleListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            // Clicks count only in cycle mode, because the minus-one mapping depends on the padded
            // page layout built in refreshBanner.
            if (cycleViewPager.isCycle()) {
                // Banner pages are padded with a copy of the last ad in front and a copy of the
                // first at the end, so subtracting 1 maps the page position back to an index in
                // bannerObjects. With ads A, B, C the pages are C, A, B, C, A, and a tap on page 2 (B)
                // becomes index 1.
                position = position - 1;
                // Positions 0 to 3 send per-slot events for users whose is_newUser is not "2"; for
                // "2" users StatsManager always gets count_find_banner, and MobclickAgent gets
                // 1_banner_find_count at slot 0 and count_find_banner elsewhere. Later positions
                // send no event but still open the link.
                switch (position) {
                    case 0:
                        if ("2".equals(UserInfo.getUserInstance().getIs_newUser())) {
                            MobclickAgent.onEvent(CoreApplication.getInstance(), "1_banner_find_count");
                            StatsManager.getInstance().commitOnClickEventStats("count_find_banner");

                        } else {
                            MobclickAgent.onEvent(CoreApplication.getInstance(), "new_1_banner_find_count");
                            StatsManager.getInstance().commitOnClickEventStats("new_1_banner_find_count");

                        }
                        break;
                    case 1:
                        if ("2".equals(UserInfo.getUserInstance().getIs_newUser())) {
                            MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_banner");
                            StatsManager.getInstance().commitOnClickEventStats("count_find_banner");

                        } else {
                            MobclickAgent.onEvent(CoreApplication.getInstance(), "new_2_banner_find_count");
                            StatsManager.getInstance().commitOnClickEventStats("new_2_banner_find_count");

                        }
                        break;
                    case 2:
                        if ("2".equals(UserInfo.getUserInstance().getIs_newUser())) {
                            MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_banner");
                            StatsManager.getInstance().commitOnClickEventStats("count_find_banner");

                        } else {
                            MobclickAgent.onEvent(CoreApplication.getInstance(), "new_3_banner_find_count");
                            StatsManager.getInstance().commitOnClickEventStats("new_3_banner_find_count");

                        }
                        break;
                    case 3:
                        if ("2".equals(UserInfo.getUserInstance().getIs_newUser())) {
                            MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_banner");
                            StatsManager.getInstance().commitOnClickEventStats("count_find_banner");

                        } else {
                            MobclickAgent.onEvent(CoreApplication.getInstance(), "new_4_banner_find_count");
                            StatsManager.getInstance().commitOnClickEventStats("new_4_banner_find_count");

                        }
                        break;
                    default:
                        break;

                }
                // The tapped entry's url field is opened in WebActivity with an empty title and
                // the given title-bar color.
                JSONObject object = bannerObjects.get(position);
                String adUrl = StringHelper.parseJson(object, "url");
                Intent it = new Intent();
                it.setClass(getActivity(), WebActivity.class);
                it.putExtra("url", adUrl);
                it.putExtra("title", "");
                it.putExtra("statusColor", "#dd3434");//标题栏颜色
                startActivity(it);
            }
        }
    };
    /**
     * Clickable containers of the three index panels, found in findViews and given listeners by
     * setStockClickListeners.
     */
    private LinearLayout shangzhengLl;
    private LinearLayout shengzhengLl;
    private LinearLayout chuanyeLl;

    /**
     * 数据返回更新界面
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isResumed()) {
                JSONObject object = (JSONObject) msg.obj;
                String now_price, up_low, uppercent, stock_name;
                switch (msg.what) {
                    case 0:
                        // Listeners are attached again each time a first quote arrives; they read
                        // stockObjects when clicked, not the values shown here.
                        setStockClickListeners();
                        now_price = StringHelper.parseJson(object, "now_price");
                        shangzhengPriceView.setText(now_price);
                        stock_name = StringHelper.parseJson(object, "stock_name");
                        shangzhengDataView.setText(stock_name);
                        up_low = StringHelper.parseJson(object, "up_low");
                        uppercent = StringHelper.parseJson(object, "uppercent");
                        // The sign of uppercent decides the style, with zero counted as a rise.
                        // With up_low "12.3" and uppercent "0.45" the text is "+12.3   +0.45%" in
                        // red; with "-12.3" and "-0.45" it is "-12.3   -0.45%" in green.
                        if (Float.parseFloat(uppercent) >= 0) {
                            shangzhengDownUpTv.setText("+" + up_low + "   " + "+" + uppercent + "%");
                            shangzhengTypeView.setBackgroundResource(R.drawable.faxian_shangzhang);
                            shangzhengPriceView.setTextColor(getActivity().getResources().getColor(R.color.sure_red));
                            shangzhengDownUpTv.setTextColor(getActivity().getResources().getColor(R.color.sure_red));
                        } else {
                            shangzhengDownUpTv.setText(up_low + "   " + uppercent + "%");
                            shangzhengTypeView.setBackgroundResource(R.drawable.faxian_xiadie);
                            shangzhengPriceView.setTextColor(getActivity().getResources().getColor(R.color.sure_green));
                            shangzhengDownUpTv.setTextColor(getActivity().getResources().getColor(R.color.sure_green));
                        }

                        break;
                    case 1:
                        // This repeats the outer isResumed check and leaves the result unchanged.
                        if (isResumed()) {
                            now_price = StringHelper.parseJson(object, "now_price");
                            shengzhengPriceView.setText(now_price);

                            stock_name = StringHelper.parseJson(object, "stock_name");
                            shengzhengDataView.setText(stock_name);

                            up_low = StringHelper.parseJson(object, "up_low");
                            uppercent = StringHelper.parseJson(object, "uppercent");
                            if (Float.parseFloat(uppercent) >= 0) {
                                shengzhengDownUpTv.setText("+" + up_low + "   " + "+" + uppercent + "%");
                                shengzhengTypeView.setBackgroundResource(R.drawable.faxian_shangzhang);
                                shengzhengPriceView.setTextColor(getActivity().getResources().getColor(R.color.sure_red));
                                shengzhengDownUpTv.setTextColor(getActivity().getResources().getColor(R.color.sure_red));
                            } else {
                                shengzhengDownUpTv.setText(up_low + "   " + uppercent + "%");
                                shengzhengTypeView.setBackgroundResource(R.drawable.faxian_xiadie);
                                shengzhengPriceView.setTextColor(getActivity().getResources().getColor(R.color.sure_green));
                                shengzhengDownUpTv.setTextColor(getActivity().getResources().getColor(R.color.sure_green));
                            }
                        }
                        break;
                    case 2:
                        // As in case 1, the second isResumed check always matches the outer one
                        // here.
                        if (isResumed()) {
                            now_price = StringHelper.parseJson(object, "now_price");
                            chuanyePriceView.setText(now_price);

                            stock_name = StringHelper.parseJson(object, "stock_name");
                            chuangyeDataView.setText(stock_name);

                            up_low = StringHelper.parseJson(object, "up_low");
                            uppercent = StringHelper.parseJson(object, "uppercent");
                            if (Float.parseFloat(uppercent) >= 0) {
                                chuangyeChangeTv.setText("+" + up_low + "   " + "+" + uppercent + "%");
                                chuanyeTypeView.setBackgroundResource(R.drawable.faxian_shangzhang);
                                chuanyePriceView.setTextColor(getActivity().getResources().getColor(R.color.sure_red));
                                chuangyeChangeTv.setTextColor(getActivity().getResources().getColor(R.color.sure_red));
                            } else {
                                chuangyeChangeTv.setText(up_low + "   " + uppercent + "%");
                                chuanyeTypeView.setBackgroundResource(R.drawable.faxian_xiadie);
                                chuanyePriceView.setTextColor(getActivity().getResources().getColor(R.color.sure_green));
                                chuangyeChangeTv.setTextColor(getActivity().getResources().getColor(R.color.sure_green));
                            }
                        }
                        break;
                    case 100:
                        /**
                         * 更新轮播广告成功后刷新
                         */
                        refreshBanner();
                        cycleViewPager.setGone(false);
                        break;
                }

            }
        }
    };

    /**
     * Each panel maps to a fixed index of stockObjects. The click event is logged first, even when
     * no data has loaded, and the detail screen opens only if that index exists and the name,
     * market and code are all non-empty.
     */
    private void setStockClickListeners() {
        shangzhengLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_hangqing");
                StatsManager.getInstance().commitOnClickEventStats("count_find_hangqing");
                // Guards the index: the first panel needs at least one loaded quote.
                if (stockObjects.size() < 1) {
                    return;
                }
                JSONObject jsonObject = stockObjects.get(0);
                String stockName = StringHelper.parseJson(jsonObject, "stock_name");
                String stockMarket = StringHelper.parseJson(jsonObject, "market");
                String stockCode = StringHelper.parseJson(jsonObject, "stock_code");
                if (StringHelper.isEmpty(stockCode) ||
                        StringHelper.isEmpty(stockMarket) || StringHelper.isEmpty(stockName)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("stockName", stockName);
                bundle.putString("stockMarket", stockMarket);
                bundle.putString("stockCode", stockCode);
                // The first panel opens details with stockType "15", while the other two pass "7".
                bundle.putString("stockType", "15");
                Intent intent = new Intent();
                // Opened through an implicit action with the three stock strings and the type as
                // extras.
                intent.setAction("cn.com.norbenor.action.StockDetails");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        shengzhengLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_hangqing");
                StatsManager.getInstance().commitOnClickEventStats("count_find_hangqing");
                // The second panel needs at least two loaded entries before reading index 1.
                if (stockObjects.size() < 2) {
                    return;
                }
                JSONObject jsonObject = stockObjects.get(1);
                String stockName = StringHelper.parseJson(jsonObject, "stock_name");
                String stockMarket = StringHelper.parseJson(jsonObject, "market");
                String stockCode = StringHelper.parseJson(jsonObject, "stock_code");
                if (StringHelper.isEmpty(stockCode) ||
                        StringHelper.isEmpty(stockMarket) || StringHelper.isEmpty(stockName)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("stockName", stockName);
                bundle.putString("stockMarket", stockMarket);
                bundle.putString("stockCode", stockCode);
                bundle.putString("stockType", "7");
                Intent intent = new Intent();
                intent.setAction("cn.com.norbenor.action.StockDetails");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The third panel reads index 2 and needs at least three loaded entries.
        chuanyeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_hangqing");
                StatsManager.getInstance().commitOnClickEventStats("count_find_hangqing");
                if (stockObjects.size() < 3) {
                    return;
                }
                JSONObject jsonObject = stockObjects.get(2);
                String stockName = StringHelper.parseJson(jsonObject, "stock_name");
                String stockMarket = StringHelper.parseJson(jsonObject, "market");
                String stockCode = StringHelper.parseJson(jsonObject, "stock_code");
                if (StringHelper.isEmpty(stockCode) ||
                        StringHelper.isEmpty(stockMarket) || StringHelper.isEmpty(stockName)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("stockName", stockName);
                bundle.putString("stockMarket", stockMarket);
                bundle.putString("stockCode", stockCode);
                bundle.putString("stockType", "7");
                Intent intent = new Intent();
                intent.setAction("cn.com.norbenor.action.StockDetails");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs on the Timer thread. Checking pageState lets onStop pause the quote requests while the
     * timer keeps running.
     */
    class StockRefreshTask extends TimerTask {
        @Override
        public void run() {
            if ("1".equals(pageState)) {
                getStockData();
            }
        }
    }

    /**
     * Only the three-argument success overload does any work; it and RequestDataError fill the
     * shared lists and hand view updates to messageHandler.
     */
    class MasterListDataCallBackImpl implements NetWorkRequestBase.DataCallback {
        @Override
        public void RequestDataSucceed(Object jsonObject) {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
            Log.w(logTag, "-jsonObject--->" + "funNo=" + funNo + jsonObject);
            switch (funNo) {
                case 407292:
                    String key = "" + funNo;
                    // The function number as a string is the cache key; RequestDataError reads it
                    // back with getAsJSONObject("407292").
                    NorbenorHttpService.getDiskCache().put(key, jsonObject);
                    // The list is cleared before parsing, so on a JSONException it holds only the
                    // entries read before the failure.
                    stockObjects.clear();
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("results");

                        // Every entry is stored, but only indexes 0 to 2 post a message; entries
                        // after the third are kept for nothing on screen.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            stockObjects.add((JSONObject) jsonArray.get(i));
                            if (i == 0) {
                                JSONObject upObject = (JSONObject) jsonArray.get(0);
                                Message message = new Message();
                                message.what = 0;
                                message.obj = upObject;
                                messageHandler.sendMessage(message);
                            } else if (i == 1) {
                                JSONObject middleObject = (JSONObject) jsonArray.get(1);
                                Message message = new Message();
                                message.what = 1;
                                message.obj = middleObject;
                                messageHandler.sendMessage(message);
                            } else if (i == 2) {
                                JSONObject downObject = (JSONObject) jsonArray.get(2);
                                Message message = new Message();
                                message.what = 2;
                                message.obj = downObject;
                                messageHandler.sendMessage(message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 407286:
                    // Reuses the key variable declared in the 407292 case, since all cases share
                    // one switch scope.
                    key = "" + funNo;
                    NorbenorHttpService.getDiskCache().put(key, jsonObject);
                    adObjects.clear();
                    adImageUrls.clear();
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            // Live replies use the small_picture field for banner images.
                            String url = StringHelper.parseJson(object, "small_picture");
                            adImageUrls.add(url);
                            adObjects.add(object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sent after the try block, so the banner is rebuilt even when parsing failed
                    // partway, with whatever URLs were collected.
                    messageHandler.sendEmptyMessage(100);
                    break;
                case 407376:
                    try {
                        // The call only checks that results exists; if it throws, the handler
                        // swallows the exception and cartoon_date is not stored.
                        jsonObject.getJSONArray("results");
                        String cartoon_date = StringHelper.getCurrentTime(1);
                        PreferencesUtil.putString(CoreApplication.getInstance(),
                                "cartoon_date", cartoon_date);
                    } catch (JSONException e) {
                    }
                    break;

            }
        }

        @Override
        public void RequestDataError(Object error) {
            Log.i(logTag, "find-----in RequestDataError---->" + error);
            try {
                Bundle bundle = (Bundle) error;
                funcNo = StringHelper.parseInt(bundle.getString("funcNo"));
            } catch (Exception e) {
            }
            // Cached data is used only when there is no network connection; with a connection the
            // error is only logged.
            if (NetWorkUtil.isNetworkConnected(CoreApplication.getInstance())) {
                Log.i(logTag, "-in RequestDataError---->" + error);
                return;
            }
            JSONObject jsonObject;
            switch (funcNo) {
                case 407292:
                    jsonObject = NorbenorHttpService.getDiskCache().getAsJSONObject("407292");
                    stockObjects.clear();
                    if (jsonObject != null) {
                        try {
                            // break leaves the switch, so stockObjects stays empty and no panel
                            // message is sent.
                            if (!jsonObject.has("results")) {
                                break;
                            }
                            JSONArray jsonArray = jsonObject.getJSONArray("results");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                stockObjects.add((JSONObject) jsonArray.get(i));
                                if (i == 0) {
                                    JSONObject upObject = (JSONObject) jsonArray.get(0);
                                    Message message = new Message();
                                    message.what = 0;
                                    message.obj = upObject;
                                    messageHandler.sendMessage(message);
                                } else if (i == 1) {
                                    JSONObject middleObject = (JSONObject) jsonArray.get(1);
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = middleObject;
                                    messageHandler.sendMessage(message);
                                } else if (i == 2) {
                                    JSONObject downObject = (JSONObject) jsonArray.get(2);
                                    Message message = new Message();
                                    message.what = 2;
                                    message.obj = downObject;
                                    messageHandler.sendMessage(message);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 407286:
                    // The cached fallback reads the picture field, while live replies use
                    // small_picture.
                    jsonObject = NorbenorHttpService.getDiskCache().getAsJSONObject("407286");
                    adObjects.clear();
                    adImageUrls.clear();
                    if (jsonObject != null) {
                        try {
                            if (!jsonObject.has("results")) {
                                // Leaving here skips message 100, so the banner is not rebuilt
                                // when the cached reply lacks results; a JSONException still
                                // reaches sendEmptyMessage below.
                                break;
                            }
                            JSONArray jsonArray = jsonObject.getJSONArray("results");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                String url = StringHelper.parseJson(object, "picture");
                                adImageUrls.add(url);
                                Log.i("", "url--->" + i + "imageUrls[i]" + adImageUrls.get(i));
                                adObjects.add(object);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        messageHandler.sendEmptyMessage(100);
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mNetWorkRequest != null) {
            mNetWorkRequest.removeDataCallBack(getName());
            mNetWorkRequest = null;
        }
        if (loginHelper != null) {
            loginHelper.removeDataCallBack(getName());
            loginHelper = null;
        }
        cancelTimerTask();
    }

    /**
     * Cancels the task and the timer and sets both to null; a second call does nothing because
     * both fields are already null.
     */
    protected void cancelTimerTask() {
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onResume() {
        // Runs each time the fragment comes back to the foreground.
        super.onResume();
        Log.w(logTag, "onResume");
        // "1" lets StockRefreshTask request stock data. onStop sets it to "2", which pauses those
        // requests without cancelling the timer.
        pageState = "1";
        MobclickAgent.onPageStart("access_load_find");
        // The timer is cancelled when neither StringHelper.timeQuJian() nor AfternoontimeQuJian()
        // holds. Only startTimer creates a new one, and startTimer is called only from initData
        // and when the view is recreated, so periodic refresh does not come back on a later resume.
        if (!(StringHelper.timeQuJian() || StringHelper.AfternoontimeQuJian()))
            cancelTimerTask();
    }

    @Override
    public void onPause() {
        // Ends the page session that onResume began with onPageStart, so the two calls stay
        // paired.
        super.onPause();
        MobclickAgent.onPageEnd("access_load_find");
    }

    @Override
    public void onStop() {
        super.onStop();
        pageState = "2";
        Log.w(logTag, "onStop");
    }

    @Override
    public void onStart() {
        // Nothing is added to start; setup happens in onCreateView and onResume.
        super.onStart();
    }

}
