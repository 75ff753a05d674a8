/*
 * Hosts a ChooseRecommendFragment under a title bar reading "选择", and reports page start and end
 * to MobclickAgent while the screen is visible. On a fresh start, onCreate gets the support
 * FragmentManager, builds the fragment and commits it into fragment_content under the tag
 * "recommend". When the activity is recreated, the FragmentManager restores the committed fragment
 * itself, so none of that setup runs again.
 */
package cn.com.norbenor.gentouwang.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.fragment.ChooseRecommendFragment;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.views.TitleBar;

import com.umeng.analytics.MobclickAgent;

public class ChooseRecommendActivity extends NorbenorBaseActivity
{
    private TitleBar titleBar;
    private TextView titleTv;
    private LinearLayout titleLl;
    private FragmentManager fragmentManager;
    private ChooseRecommendFragment recommendFragment;
    private Bundle fragmentArgs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_top_left);
        initTitleBar();
        // Skipped when restoring from saved state, because committing again would place a second
        // copy of the fragment over the one the FragmentManager brings back; fragmentManager stays
        // unset on that path.
        if (savedInstanceState == null)
        {
            fragmentManager = getSupportFragmentManager();
            initFragment();
            findViews();
            setListeners();
            replaceFragment("recommend", false);
        }
        fragmentArgs = new Bundle();
    }

    @Override
    protected void findViews()
    {
    }

    @Override
    protected void setListeners()
    {
    }

    protected void onResume()
    {
        super.onResume();
        // Paired with onPageEnd in onPause, so MobclickAgent records only the time this page is in
        // the foreground.
        MobclickAgent.onPageStart("Question_Select_TouGU_Page");
    };

    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("Question_Select_TouGU_Page");
    };

    private void initTitleBar()
    {
        titleBar = (TitleBar) findViewById(R.id.bar);
        titleLl = titleBar.getTitleLl();
        titleTv = titleBar.getTitleTv();
        titleTv.setText("选择");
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

        recommendFragment = ChooseRecommendFragment.newInstance(fragmentArgs);
    }

    /**
     * With isAdd true, the fragment is added on top and pushed to the back stack under its tag, so
     * Back pops it. With false, it replaces whatever fills fragment_content and no back-stack
     * entry is made. onCreate only uses the false path.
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
     * Maps a tag to the fragment built by initFragment; any tag other than "recommend" gives null.
     */
    private Fragment getFragment(String fragmentTag)
    {
        if ("recommend".equals(fragmentTag))
        {
            return recommendFragment;
        }
        return null;
    }
}
