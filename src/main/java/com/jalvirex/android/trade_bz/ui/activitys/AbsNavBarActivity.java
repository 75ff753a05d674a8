/*
 * Base trade screen that places a navigation bar above swappable content. onCreate builds the bar
 * layout, looks up its views and registers click handling through AbsNavBarController.
 * setContentView with withNavBar true rebuilds the bar and inflates the subclass layout into
 * fl_nav_content. The view fields are reassigned on every install, so the setters always act on
 * the bar from the latest install. Back, logout and logo clicks go to the controller. Subclasses
 * override onBackEvent (finish by default) and the two empty logout hooks.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.module.ModuleManager;
import com.jalvirex.android.trade_bz.R;

/**
 * 带标题栏（返回、标题、标题下文字、右侧按钮和图标）的交易界面基类。
 * 默认内容为标题栏加 fl_container，子类可用 setContentView(layout, true) 换成自己的内容。
 */
public abstract class AbsNavBarActivity extends AbsBasicActivity {

    private View mNavBar;
    private TextView mBackBtn;
    private TextView mTitleTv;
    private TextView mTitleBelowTv;
    private Button mLogoutBtn;
    private ImageView mLogoIm;
    private AbsNavBarController mNavBarController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller must exist before installNavBar, because installNavBar registers it as
        // the click listener for the back, logout and logo views.
        mNavBarController = new AbsNavBarController(this);
        installNavBar();
    }

    /**
     * 每次回到前台都登记为模块（名称取系统配置 module.<类名>，否则类名），消息 50101 据此找到它；
     * MultiTradeActivity 在 onCreate 末尾清掉旧的 "trade"、onDestroy 时注销。
     */
    @Override
    protected void onResume() {
        super.onResume();
        ModuleManager.getInstance().registerModule(this);
    }

    /**
     * @param layoutResID 内容布局
     * @param withNavBar  true 时放在标题栏下面，false 时整屏显示
     */
    public void setContentView(int layoutResID, boolean withNavBar) {
        if (!withNavBar) {
            super.setContentView(layoutResID);
            return;
        }
        // Calls super.setContentView again, which replaces the whole window content. The bar views
        // are looked up and their listeners registered again on the fresh layout, so the fields
        // never point at the discarded views.
        installNavBar();
        ViewGroup content = (ViewGroup) findViewById(R.id.fl_nav_content);
        // Clears whatever the fresh bar layout placed in the content container before the subclass
        // layout is attached under the bar.
        content.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, content, true);
    }

    private void installNavBar() {
        super.setContentView(R.layout.trade_abs_nav_bar);
        mNavBar = findViewById(R.id.rl_trade_nav_bar);
        mBackBtn = (TextView) findViewById(R.id.btn_back);
        mTitleTv = (TextView) findViewById(R.id.tv_nav_title);
        mTitleBelowTv = (TextView) findViewById(R.id.tv_nav_title_below);
        mLogoutBtn = (Button) findViewById(R.id.btn_logout);
        mLogoIm = (ImageView) findViewById(R.id.im_right);
        registerListener(ListenerControllerAdapter.ON_CLICK, mBackBtn, mNavBarController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mLogoutBtn, mNavBarController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mLogoIm, mNavBarController);
    }

    public void addFragment(int containerId, Fragment fragment) {
        // commitAllowingStateLoss lets the add go through even after the activity state has been
        // saved; the fragment may be missing after a restore.
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    /**
     * 标题栏，弹出窗口以它为锚点
     */
    public View getViews() {
        return mNavBar;
    }

    public View getmBackBtn() {
        return mBackBtn;
    }

    public void setTitleText(int resId) {
        mTitleTv.setText(resId);
    }

    public void setTitleText(String title) {
        mTitleTv.setText(title);
    }

    public void setBackBtnVisibility(int visibility) {
        mBackBtn.setVisibility(visibility);
    }

    public void setBackBtnRightText(int resId) {
        // Prefixes the resource text with an angle mark and a space; for example, a resource
        // reading back becomes "〈 back".
        mBackBtn.setText("〈 " + getString(resId));
    }

    public void setLogoutBtnBackground(int resId) {
        mLogoutBtn.setBackgroundResource(resId);
    }

    public void setLogoutBtnText(int resId) {
        mLogoutBtn.setText(resId);
    }

    public void setLogoutBtnVisibility(int visibility) {
        mLogoutBtn.setVisibility(visibility);
    }

    public void setTitleBelowVisibility(int visibility) {
        mTitleBelowTv.setVisibility(visibility);
    }

    public void setTitleBelowText(int resId) {
        mTitleBelowTv.setText(resId);
    }

    public void setLogoImVisibility(int visibility) {
        mLogoIm.setVisibility(visibility);
    }

    /**
     * Default back behaviour simply closes this activity; subclasses override it to change what
     * back does.
     */
    protected void onBackEvent() {
        finish();
    }

    protected void onLogouBtEvent() {
    }

    protected void onLogouImEvent() {
    }
}
