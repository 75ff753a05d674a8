/*
 * Hosts a two-page ViewPager, with a radio-group switch and a right-hand action icon.
 * initFragmentAdapter builds the pages by login state: when logged in, two DynamicListFragment
 * instances with funcNo 407199 and timeline_type "2" and "3"; otherwise two
 * DynamicNotLoginFragment instances. The fragment listens for login changes and clears isInit when
 * the login state differs from the one the pages were built for, so a later onResume rebuilds
 * them. currentIndex is kept in step by both the radio group and the page listener, and it chooses
 * the analytics page name and the icon's action.
 */
package cn.com.norbenor.gentouwang.master.fragments.dynamicfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.WriteOptionActivity;
import cn.com.norbenor.gentouwang.master.adapter.FragmentAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import cn.com.norbenor.gentouwang.master.utils.UIHelper;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 动态页面
 */
public class DynamicMainFragment extends NorbeNorBaseFragment implements UserLoginHelper.LoginCallBack
        , IModule {
    private ViewPager viewPager;
    protected ImageView iv_right; //切换和写文章 右侧图标
    private FragmentAdapter pagerAdapter;
    /**
     * Set when the field initializes, to the class's simple name.
     */
    protected final String TAG = getName();
    protected RadioButton rb_left, rb_right;//切换按钮
    protected DynamicListFragment listFragment;//动态列表页
    protected DynamicNotLoginFragment notLoginFragment;// 无用户
    /**
     * 0 is the left radio button and page, 1 the right.
     */
    private int currentIndex = 0;//当前选中item
    protected View containerView;//主体布局
    protected Bundle bundle;
    protected RadioGroup rg;
    /**
     * Set while onPageSelected updates the radio buttons, so onCheckedChanged skips its work and
     * does not move the pager back.
     */
    protected boolean isChecked = false;// 切换的标志位
    protected UserLoginHelper mUserHelper; //注册监听
    /**
     * Login state at the last build of the pages, compared with the current state in the login
     * callbacks.
     */
    protected boolean isLogin = false; //某次登录状态
    /**
     * False until the pages are built. The login callbacks reset it to force a rebuild on the next
     * qualifying onResume.
     */
    protected boolean isInit = false; // 是否初始化内容了
    protected NorbeNorBaseFragment.MyHandler handler = new NorbeNorBaseFragment.MyHandler() {
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment with ModuleManager under the name "dynamic".
        ModuleManager.getInstance().registerModule(this, "dynamic");
    }

    public static DynamicMainFragment newInstance(Bundle argument) {
        DynamicMainFragment fragment = new DynamicMainFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view means setup runs once per instance. initData only registers the login
        // callback, so it can run before the views are looked up.
        if (containerView == null) {
            containerView = inflater.inflate(R.layout.layout_fragment_dynamic, null);
            initData();
            findViews(containerView);
            initViews();
            setListeners();
        }
        return containerView;
    }

    /**
     * 初始化模块
     */
    @Override
    protected void initModule() {

    }


    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void findViews(View view) {
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        rg = (RadioGroup) view.findViewById(R.id.rg);
        rb_left = (RadioButton) view.findViewById(R.id.rb_left);
        rb_right = (RadioButton) view.findViewById(R.id.rb_right);
        viewPager = (ViewPager) view.findViewById(R.id.dynamic_pager);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {
        mUserHelper = UserLoginHelper.getInstance();
        mUserHelper.addDataCallBack(getName(), this);
    }

    /**
     * 按登录状态初始化ViewPager中的fragment
     */
    protected void initFragmentAdapter() {
        // Returns early when not resumed. isInit then stays false, so a later onResume tries
        // again.
        if (!this.isResumed()) { // 当前页面不显示
            return;
        }
        if (listFragment != null) {
            listFragment = null;
        }
        if (notLoginFragment != null) {
            notLoginFragment = null;
        }
        // Old pages are dropped before two new ones are added. The pager always holds two pages,
        // which matches the index 0/1 handling below.
        pagerAdapter.clear();
        if (UserInfo.getUserInstance().isLogin()) {
            isLogin = true;
            bundle = new Bundle();
            // Both list pages use 407199 and differ only in timeline_type, which gives them
            // different getName() keys: "…4071992" and "…4071993".
            bundle.putInt("funcNo", 407199);
            bundle.putString("timeline_type", "2");
            //初始listFragment
            listFragment = new DynamicListFragment();
            listFragment.setArguments(bundle);
            pagerAdapter.addFragment(listFragment);

            bundle = new Bundle();
            bundle.putInt("funcNo", 407199);
            bundle.putString("timeline_type", "3");
            listFragment = new DynamicListFragment();
            listFragment.setArguments(bundle);
            pagerAdapter.addFragment(listFragment);

        } else { // 用户未登录
            isLogin = false;
            //初始化未登录fragment
            notLoginFragment = new DynamicNotLoginFragment();
            pagerAdapter.addFragment(notLoginFragment);

            notLoginFragment = new DynamicNotLoginFragment();
            pagerAdapter.addFragment(notLoginFragment);

        }
        pagerAdapter.notifyDataSetChanged();
        isInit = true;

    }

    @Override
    protected void initViews() {
        // A limit of 2 keeps both pages alive while the other one is shown.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new FragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Skipped while onPageSelected is setting the buttons. Otherwise it records the
                // index, swaps the icon, logs analytics and moves the pager.
                if (!isChecked) {
                    if (checkedId == R.id.rb_left) {
                        MobclickAgent.onEvent(CoreApplication.getInstance(), "count_dynamic_opinion");//统计
                        StatsManager.getInstance().commitOnClickEventStats("count_dynamic_opinion");//计数点击信息
                        currentIndex = 0;
                        iv_right.setImageResource(R.drawable.xieguandian);
                        rb_left.setChecked(true);
                    } else if (checkedId == R.id.rb_right) {
                        MobclickAgent.onEvent(CoreApplication.getInstance(), "faq_user_question_dynamic_count");//统计
                        StatsManager.getInstance().commitOnClickEventStats("count_dynamic_wenda");//计数点击信息
                        currentIndex = 1;
                        iv_right.setImageResource(R.drawable.tiwen);
                        rb_right.setChecked(true);
                    }
                    viewPager.setCurrentItem(currentIndex);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The guard is raised around setChecked so that the radio listener does not call
                // setCurrentItem again.
                if (!isChecked) {
                    isChecked = true;
                    if (position == 0) {
                        currentIndex = 0;
                        iv_right.setImageResource(R.drawable.xieguandian);
                        rb_left.setChecked(true);
                    } else if (position == 1) {
                        currentIndex = 1;
                        iv_right.setImageResource(R.drawable.tiwen);
                        rb_right.setChecked(true);
                    }
                    isChecked = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If not logged in, the click goes to UserInfo.StartActivity. Otherwise page 0
                // opens WriteOptionActivity and page 1 calls UIHelper.showChooseWenTiType with
                // "100".
                if (!UserInfo.getUserInstance().isLogin()) {
                    UserInfo.StartActivity(mActivity);
                } else {
                    if (currentIndex == 0) {
                        MobclickAgent.onEvent(CoreApplication.getInstance(), "count_dynamic_opinion_write");//统计
                        StatsManager.getInstance().commitOnClickEventStats("count_dynamic_opinion_write");//计数点击信息
                        Intent intent = new Intent(getActivity(), WriteOptionActivity.class);
                        mActivity.startActivity(intent);
                    } else {
                        MobclickAgent.onEvent(CoreApplication.getInstance(), "count_dynamic_wenda_wenhao");
                        StatsManager.getInstance().commitOnClickEventStats("count_dynamic_wenda_wenhao");
                        UIHelper.showChooseWenTiType(getActivity(), "100");
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pages are built only when UIHelper's position is "1" and they have not been built yet.
        if ("1".equals(UIHelper.getCurPositon()) && !isInit) { // 当前页面显示，可以初始化FragmentAdapter
            initFragmentAdapter();
        }
        // onPause ends the analytics page chosen here by the same currentIndex test.
        if (currentIndex == 0) {
            MobclickAgent.onPageStart("access_load_dynamic_opinion"); //统计页面
        } else {
            MobclickAgent.onPageStart("access_load_dynamic_wenda"); //统计页面
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (currentIndex == 0) {
            MobclickAgent.onPageEnd("access_load_dynamic_opinion");
        } else {
            MobclickAgent.onPageEnd("access_load_dynamic_wenda");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUserHelper != null) {
            // The login callback is removed under the same getName() key used to register it.
            mUserHelper.removeDataCallBack(getName());
            mUserHelper = null;
        }
    }

    @Override
    public void LoginUserNameError(JSONObject object) {

    }

    @Override
    public void LoginPassWordError(JSONObject object) {

    }

    @Override
    public void LoginSuccess(JSONObject object) {
        Log.d(TAG, "LoginSuccess" + isLogin);
        // A change of login state since the last build marks the pages for rebuilding.
        if (isLogin != UserInfo.getUserInstance().isLogin()) {
            isInit = false;
        }
    }

    @Override
    public void ExitLoginSuccess() {
        Log.d(TAG, "ExitLoginSuccess" + isLogin);
        if (isLogin != UserInfo.getUserInstance().isLogin()) {
            isInit = false;
        }
    }

    @Override
    public void RequestNoNetWork(Object object) {

    }

    // 处理注册消息
    @Override
    public String onMessageReceive(AppMessage msg) {
        return null;
    }
    public interface ChangeDynamic {
        void changeDynamic(int position);
    }

}
