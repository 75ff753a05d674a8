/*
 * Shows the result screen for an advisor-certification application by hosting a
 * TouGuRenZhenResultFragment in fragment_content. onCreate first resolves the apply state, either
 * from the launching intent or, if that is empty, from the stored user info. It passes that state
 * to the fragment as its "apply_state" argument. The fragment is built and attached only on a
 * fresh start. onResume and onPause mark the start and end of an analytics page view.
 */
package cn.com.norbenor.gentouwang.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.fragment.TouGuRenZhenResultFragment;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.views.TitleBar;

import com.umeng.analytics.MobclickAgent;

/**
 * 提交申请审核结果
 */
public class TouGuRenZhenResultActivity extends NorbenorBaseActivity {
    /**
     * Holds the state that loadApplyState resolves in onCreate; it must be set before fragmentArgs
     * is filled.
     */
    private String applyState = "";
    private FragmentManager fragmentManager;
    private TouGuRenZhenResultFragment resultFragment;
    private Bundle fragmentArgs;
    private TitleBar titleBar;
    private LinearLayout titleLayout;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_top_left);
        findViews();
        initTitleBar();
        setListeners();
        loadApplyState(getIntent());
        fragmentArgs = new Bundle();
        fragmentArgs.putString("apply_state", applyState);
        // The fragment is created only on a first launch; after a recreation the fragment manager
        // restores the one it already holds.
        if (savedInstanceState == null) {
            fragmentManager = getSupportFragmentManager();
            initFragment();
            switchFragment("apply", false);
        }
        // The fragment already received the earlier bundle in initFragment, so replacing the field
        // here does not change its arguments.
        fragmentArgs = new Bundle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same page name as onPause, so the analytics session covers exactly the time the
        // screen is in the foreground.
        MobclickAgent.onPageStart("access_load_me_apply");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("access_load_me_apply");
    }

    /**
     * The intent extra takes priority; only when StringHelper.isEmpty reports it empty does the
     * state come from the UserInfo singleton.
     */
    private void loadApplyState(Intent i) {
        applyState = i.getStringExtra("apply_state");
        if (StringHelper.isEmpty(applyState)) {
            applyState = UserInfo.getUserInstance().getApp_state();
        }else{
            
            applyState = i.getStringExtra("apply_state");
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.bar);
        titleLayout = titleBar.getTitleLl();
        titleText = titleBar.getTitleTv();

        titleText.setText("申请投顾认证");
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected String getName() {
        return this.getClass().getSimpleName();
    }

    public void initFragment() {
        resultFragment = TouGuRenZhenResultFragment.newInstance(fragmentArgs);
    }

    /**
     * With addToStack the fragment is layered on top and Back can pop it; otherwise it replaces
     * the container's contents. onCreate uses the replace path.
     */
    private void switchFragment(String fragmentTag, boolean addToStack) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (addToStack) {
            fragmentTransaction.add(R.id.fragment_content, fragmentFor(fragmentTag), fragmentTag);
            fragmentTransaction.addToBackStack(fragmentTag);
        } else {
            fragmentTransaction.replace(R.id.fragment_content, fragmentFor(fragmentTag), fragmentTag);
        }
        fragmentTransaction.commit();
    }

    /**
     * "apply" is the only known tag; any other tag yields null.
     */
    private Fragment fragmentFor(String fragmentTag) {
        if ("apply".equals(fragmentTag)) {
            return resultFragment;
        }
        return null;
    }
}
