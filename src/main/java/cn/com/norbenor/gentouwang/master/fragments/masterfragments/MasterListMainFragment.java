/*
 * Hosts the master list tabs: a ViewPager whose FragmentStatePagerAdapter builds one
 * MasterListFragment per title in R.array.master_titles. Each fragment is given an orderFlag under
 * the key "OrderFlay", and a PagerSlidingTabStrip bound to the pager shows the titles.
 * onCreateView inflates a fresh layout each time and runs findViews, initViews, initModule,
 * initData and setListeners in that order. It then applies the indicator color read in onCreate.
 * Page selection and page creation report events to MobclickAgent and StatsManager, and resume and
 * pause bracket one analytics page.
 */
package cn.com.norbenor.gentouwang.master.fragments.masterfragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.controllers.MasterController;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.views.PagerSlidingTabStrip;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.IModule;
import com.umeng.analytics.MobclickAgent;

public class MasterListMainFragment extends NorbeNorBaseFragment implements
        IModule {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    private String logTag = this.getClass().getSimpleName() + "-lxp";
    private LayoutInflater inflater = null;
    private View rootView = null;
    protected ImageView iv_left;
    protected ImageView iv_search;
    protected MasterController controller;

    public static MasterListMainFragment newInstance(Bundle argument) {
        MasterListMainFragment fragment = new MasterListMainFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Field initializers run at construction, before onCreate, so this resource color replaces
        // the 0xFF666666 default before onCreateView applies it.
        indicatorColor = getResources().getColor(R.color.sure_red);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        // Unlike the list tabs, the root is inflated anew on every onCreateView, and the adapter,
        // listeners and controller are rebuilt with it.
        rootView = this.inflater.inflate(R.layout.activity_master, null);
        findViews(rootView);
        initViews();
        initModule();
        initData();
        setListeners();
        // Runs after findViews because it needs tabStrip, and it keeps the field in step with the
        // color shown.
        applyIndicatorColor(indicatorColor);
        return rootView;
    }

    private int indicatorColor = 0xFF666666;

    private void applyIndicatorColor(int color) {
        tabStrip.setIndicatorColor(color);
        indicatorColor = color;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("access_load_find_list_zhuye");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("access_load_find_list_zhuye");
    }

    @Override
    public String onMessageReceive(AppMessage message) {
        return null;
    }

    @Override
    public String getName() {
        return getClass().getName();
    }

    @Override
    protected void initModule() {
    }

    @Override
    protected void findViews(View view) {
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.master_pager);
        iv_search = (ImageView) view.findViewById(R.id.iv_search);
        iv_left = (ImageView) view.findViewById(R.id.iv_left);
    }

    @Override
    protected void setListeners() {
        // The controller is created here, and both icons are registered under the same code.
        controller = new MasterController(getActivity());
        controller.register(7974913, iv_search);
        controller.register(7974913, iv_left);
    }

    @Override
    protected void initData() {
        // Uses the child fragment manager, so the tab fragments belong to this fragment rather
        // than to the activity.
        pagerAdapter = new MyPagerAdapter(
                getChildFragmentManager());
        viewPager.setCurrentItem(0);
        // Keeps up to two pages on each side alive, so neighbouring tabs are created before they
        // are shown. MasterListFragment defers their load until setUserVisibleHint(true), except
        // for flag 28.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // Converts 4 dp to pixels for the current screen; at density 3.0 the margin is 12 px.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The event id carries the position, for example "count_click_master_nav_3".
                // StatsManager receives only the prefix.
                MobclickAgent.onEvent(mActivity, "count_click_master_nav_"
                        + position);
                StatsManager.getInstance().commitOnClickEventStats(
                        "count_click_master_nav_");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabStrip.setViewPager(viewPager);
        tabStrip.setTextSize(16);
        tabStrip.setTextColor(getResources().getColor(
                R.color.sure_black));
    }

    @Override
    protected void initViews() {

    }

    /**
     * getItem maps positions 0 to 7 to flags 28, 26, 27, 24, 4, 6, 8 and 2. getCount and
     * getPageTitle follow the titles array.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Read when the adapter is built in initData, through the outer fragment's resources.
         */
        private final String[] titles = getResources().getStringArray(
                R.array.master_titles);
        private Bundle bundle;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page be dropped and rebuilt whenever the adapter's data
            // set changes.
            return POSITION_NONE;
        }

        @Override
        public MasterListFragment getItem(int position) {
            // The pager calls this whenever a page must be created, including after it was
            // destroyed outside the offscreen limit, so the events below fire on each creation and
            // not only on tab taps.
            MasterListFragment returnFragment = null;
            switch (position) {
                case 0:// 认证
                    MobclickAgent.onEvent(CoreApplication.getInstance(),
                            "count_find_gaoshou_list_dh_1_renzheng");
                    StatsManager
                            .getInstance()
                            .commitOnClickEventStats(
                                    "count_find_gaoshou_list_dh_1_renzheng");
                    bundle = new Bundle();
                    // The key is spelled "OrderFlay" because MasterListFragment.initData reads
                    // that exact key; a mismatch would give it flag 0.
                    bundle.putInt("OrderFlay", 28);
                    returnFragment = MasterListFragment.newInstance(bundle);
                    break;
                case 1:// 短线
                    MobclickAgent.onEvent(CoreApplication.getInstance(),
                            "count_find_gaoshou_list_dh_2_duanxian");
                    StatsManager
                            .getInstance()
                            .commitOnClickEventStats(
                                    "count_find_gaoshou_list_dh_2_duanxian");
                    bundle = new Bundle();
                    bundle.putInt("OrderFlay", 26);
                    returnFragment = MasterListFragment.newInstance(bundle);
                    break;
                case 2:// 稳健
                    MobclickAgent.onEvent(CoreApplication.getInstance(),
                            "count_find_gaoshou_list_dh_3_wenjian");
                    StatsManager
                            .getInstance()
                            .commitOnClickEventStats(
                                    "count_find_gaoshou_list_dh_3_wenjian");
                    bundle = new Bundle();
                    bundle.putInt("OrderFlay", 27);
                    returnFragment = MasterListFragment.newInstance(bundle);
                    break;
                case 3:// 粉丝
                    MobclickAgent.onEvent(CoreApplication.getInstance(),
                            "count_find_gaoshou_list_dh_4_fensi");
                    StatsManager
                            .getInstance()
                            .commitOnClickEventStats(
                                    "count_find_gaoshou_list_dh_4_fensi");
                    bundle = new Bundle();
                    bundle.putInt("OrderFlay", 24);
                    returnFragment = MasterListFragment.newInstance(bundle);
                    break;
                case 4:// 每日收益
                    MobclickAgent.onEvent(CoreApplication.getInstance(),
                            "count_find_gaoshou_list_dh_5_meirishouyi");
                    StatsManager
                            .getInstance()
                            .commitOnClickEventStats(
                                    "count_find_gaoshou_list_dh_5_meirishouyi");
                    bundle = new Bundle();
                    bundle.putInt("OrderFlay", 4);
                    returnFragment = MasterListFragment.newInstance(bundle);
                    break;
                case 5:// 7日收益
                    MobclickAgent.onEvent(CoreApplication.getInstance(),
                            "count_find_gaoshou_list_dh_6_qirishouyi");
                    StatsManager
                            .getInstance()
                            .commitOnClickEventStats(
                                    "count_find_gaoshou_list_dh_6_qirishouyi");
                    bundle = new Bundle();
                    bundle.putInt("OrderFlay", 6);
                    returnFragment = MasterListFragment.newInstance(bundle);
                    break;
                case 6:// 30日收益
                    MobclickAgent.onEvent(CoreApplication.getInstance(),
                            "count_find_gaoshou_list_dh_7_sanshirishouyi");
                    StatsManager
                            .getInstance()
                            .commitOnClickEventStats(
                                    "count_find_gaoshou_list_dh_7_sanshirishouyi");
                    bundle = new Bundle();
                    bundle.putInt("OrderFlay", 8);
                    returnFragment = MasterListFragment.newInstance(bundle);
                    break;
                case 7:// 总收益
                    MobclickAgent.onEvent(CoreApplication.getInstance(),
                            "count_find_gaoshou_list_dh_8_zongshouyi");
                    StatsManager.getInstance().commitOnClickEventStats(
                            "count_find_gaoshou_list_dh_8_zongshouyi");
                    bundle = new Bundle();
                    bundle.putInt("OrderFlay", 2);
                    returnFragment = MasterListFragment.newInstance(bundle);
                    break;
            }
            return returnFragment;
        }

    }

}
