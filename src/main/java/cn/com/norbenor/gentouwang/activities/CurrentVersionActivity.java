/*
 * Shows a CurrentVersionFragment under a title bar reading "当前版本". Only on a fresh start does
 * onCreate get the support FragmentManager, build the fragment and commit it into fragment_content
 * as a replace under the tag "verson". After recreation, the FragmentManager restores that
 * fragment from saved state.
 */
package cn.com.norbenor.gentouwang.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.fragment.CurrentVersionFragment;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.views.TitleBar;

public class CurrentVersionActivity extends NorbenorBaseActivity
{
    private TitleBar titleBar;
    private TextView titleTv;
    private LinearLayout titleLl;
    private FragmentManager fragmentManager;
    private CurrentVersionFragment versionFragment;
    private Bundle fragmentArgs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_top_left);
        findViews();
        initTitleBar();
        // Skipped on recreation, so the restored fragment is not committed a second time.
        if (savedInstanceState == null)
        {
            fragmentManager = getSupportFragmentManager();
            initFragment();
            replaceFragment("verson", false);
        }
        fragmentArgs = new Bundle();
    }

    @Override
    protected void findViews()
    {

    }

    private void initTitleBar()
    {
        titleBar = (TitleBar) findViewById(R.id.bar);
        titleLl = titleBar.getTitleLl();
        titleTv = titleBar.getTitleTv();
        titleTv.setText("当前版本");
    }

    @Override
    protected void setListeners()
    {
    }

    @Override
    protected void initData()
    {
    }

    @Override
    protected void initViews()
    {
    }

    @Override
    protected String getName()
    {
        return this.getClass().getSimpleName();
    }

    /**
     * 初始化fragment
     */
    public void initFragment()
    {

        versionFragment = CurrentVersionFragment.newInstance(fragmentArgs);
    }

    /**
     * isAdd true adds the fragment over the current content and records a back-stack entry named
     * by the tag, so Back removes it. False replaces the content without a back-stack entry, and
     * only the false path is used here.
     */
    private void replaceFragment(String fragmentTag, boolean isAdd)
    {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (isAdd)
        {
            fragmentTransaction.add(R.id.fragment_content, getFragment(fragmentTag), fragmentTag);
            fragmentTransaction.addToBackStack(fragmentTag);
        }
        else
        {
            fragmentTransaction.replace(R.id.fragment_content, getFragment(fragmentTag), fragmentTag);
        }
        fragmentTransaction.commit();
    }

    /**
     * The tag must match "verson" exactly as spelled; any other tag gives null.
     */
    private Fragment getFragment(String fragmentTag)
    {
        if ("verson".equals(fragmentTag))
        {
            return versionFragment;
        }
        return null;
    }
}
