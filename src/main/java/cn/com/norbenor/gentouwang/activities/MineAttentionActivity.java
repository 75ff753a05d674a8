/*
 * Shows the attention list fragment in R.id.fragment_content under a TitleBar whose text is set to
 * 我的关注. On first creation it builds the fragment with a "title" argument and replaces the
 * container with it, and later re-creations rely on the fragment manager to restore it.
 */
package cn.com.norbenor.gentouwang.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.fragments.attentionfragment.AttentionMainFragment;
import cn.com.norbenor.gentouwang.views.TitleBar;

public class MineAttentionActivity extends NorbenorBaseActivity {
    private FragmentManager fragmentManager;
    private Bundle fragmentArgs;
    private AttentionMainFragment attentionFragment;
    private TitleBar titleBar;
    private TextView titleTv;
    private LinearLayout titleLl;
    /**
     * Sent to the fragment as the "title" argument. The title bar text is set separately in
     * initTitleBar.
     */
    String titleText = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_top_left);
        // Runs before the saved-state check, so the title is set on every creation, including
        // re-creation.
        initTitleBar();
        // Arguments are built before initFragment, so the fragment gets the "title" value.
        if (savedInstanceState == null) {
            fragmentManager = getSupportFragmentManager();
            fragmentArgs = new Bundle();
            fragmentArgs.putString("title", titleText);
            this.initFragment();
            showFragment("attention", false);
        }
    }

    @Override
    protected void findViews() {

    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.bar);
        titleLl = titleBar.getTitleLl();
        titleTv = titleBar.getTitleTv();
        titleTv.setText("我的关注");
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
        attentionFragment = AttentionMainFragment.newInstance(fragmentArgs);
    }

    /**
     * Adding with a back stack entry stacks the fragment so Back returns to the previous one.
     * Otherwise replace swaps out whatever is in the container. The name is used as both the tag
     * and the back-stack name.
     */
    private void showFragment(String name, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (addToBackStack) {
            transaction.add(R.id.fragment_content, getFragment(name), name);
            transaction.addToBackStack(name);
        } else {
            transaction.replace(R.id.fragment_content, getFragment(name), name);
        }

        transaction.commit();
    }

    /**
     * Only "attention" maps to a fragment, and any other name yields null.
     */
    private Fragment getFragment(String name) {
        Fragment fragment = null;
        if ("attention".equals(name)) {
            fragment = attentionFragment;
        }
        return fragment;
    }
}
