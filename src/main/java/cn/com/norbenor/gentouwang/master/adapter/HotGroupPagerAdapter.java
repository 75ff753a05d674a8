/*
 * Supplies the pages of a hot-group ViewPager. Titles come from the hot_group string array, and
 * the caller adds the page fragments beforehand through addFragment. getItem returns the fragment
 * at the page position and records an analytics event for positions 0 and 1 through both
 * MobclickAgent and StatsManager.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.utils.Log;

import com.android.thinkive.framework.CoreApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HotGroupPagerAdapter extends FragmentPagerAdapter {
    private String tag = this.getClass().getSimpleName() + "-lxp";
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private Context context;
    private String[] titles;
    private FragmentTransaction currentTransaction = null;
    private FragmentManager fragmentManager;

    /**
     * Page titles are loaded once here, so getCount is the array length, and addFragment must have
     * supplied at least that many fragments before the pager asks for pages.
     */
    public HotGroupPagerAdapter(FragmentManager fm, Activity context) {
        super(fm);
        this.context = context;
        fragmentManager = fm;
        this.titles = this.context.getResources().getStringArray(R.array.hot_group);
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
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when the page's fragment is not already in the
        // FragmentManager, so the events mark first creation rather than every swipe. Positions
        // other than 0 and 1 return null.
        Fragment fragment = null;
        Log.i(tag, "----in getItem--position->" + position);
        switch (position){
            case 0:
                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_hot_group_huoyuequn");
                StatsManager.getInstance().commitOnClickEventStats("count_find_hot_group_huoyuequn");
                fragment = fragments.get(position);
                break;
            case 1:
                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_hot_group_happingqun");
                StatsManager.getInstance().commitOnClickEventStats("count_find_hot_group_happingqun");
                fragment = fragments.get(position);
                break;
        }
        return fragment;
    }

    /**
     * Empty body: the base class would detach the page's fragment here, so pages that leave the
     * offscreen range stay attached.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    public void addFragment(Fragment fragment){
        fragments.add(fragment);
    }

    /**
     * Empties the page list and drops the stored manager and transaction; getItem for position 0
     * or 1 then throws until fragments are added again.
     */
    public void clearFragment(){
        fragments.clear();
        fragmentManager = null;
        currentTransaction = null;
    }


}
