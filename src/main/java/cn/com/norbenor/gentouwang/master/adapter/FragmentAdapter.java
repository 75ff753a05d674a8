/*
 * Holds an ordered list of fragments for a FragmentPagerAdapter and gives each one an id from a
 * counter that clear() never resets. FragmentPagerAdapter builds each fragment's tag from
 * getItemId, so fragments added after a refill get new tags instead of reusing old ones.
 * getItemPosition reports fragments that are no longer in the list as POSITION_NONE so the pager
 * drops them.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;

/**
 * Pager of the fragments added to it; after clear() and new adds, the pager shows the new ones.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private final List<NorbeNorBaseFragment> fragments = new ArrayList<NorbeNorBaseFragment>();
    private final List<Long> ids = new ArrayList<Long>();
    /**
     * Never reset, so ids stay unique across clear(): two adds give 0 and 1, then clear(), then
     * the next add gets 2, not 0.
     */
    private long nextId = 0;

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(NorbeNorBaseFragment fragment) {
        fragments.add(fragment);
        ids.add(nextId++);
    }

    public void clear() {
        fragments.clear();
        ids.clear();
    }

    @Override
    public NorbeNorBaseFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ids.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
