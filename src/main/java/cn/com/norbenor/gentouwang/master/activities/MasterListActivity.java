/*
 * Hosts a single MasterListMainFragment in fragment_content. Only a fresh start builds and commits
 * it; after recreation the FragmentManager restores it. args is assigned only after initFragment
 * has run, so the fragment receives args while it is still null.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.fragments.masterfragments.MasterListMainFragment;

public class MasterListActivity extends NorbenorBaseActivity {

    private FragmentManager fragmentManager;

    private MasterListMainFragment mainFragment;

    private Bundle args;

    private String logTag = getClass().getSimpleName() + "-lxp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.master_list_layout);

        // A saved state means the fragment manager restores the existing fragment, so none is
        // built or committed again.
        if (savedInstanceState == null) {
            fragmentManager = getSupportFragmentManager();
            initFragment();
            switchFragment("master", false);
        }

        args = new Bundle();
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void onResume() {
        super.onResume();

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
        return getClass().getSimpleName();
    }

    public void initFragment() {
        mainFragment = MasterListMainFragment.newInstance(args);
    }

    /**
     * With addToBackStack set, the fragment is added and recorded under its tag; otherwise it
     * replaces the container's current fragment.
     */
    private void switchFragment(String tag, boolean addToBackStack) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (addToBackStack) {
            transaction.add(R.id.fragment_content, getFragmentByTag(tag), tag);
            transaction.addToBackStack(tag);
        } else {
            transaction.replace(R.id.fragment_content, getFragmentByTag(tag),
                    tag);
        }

        transaction.commit();

    }

    /**
     * Only "master" maps to a fragment; any other tag returns null.
     */
    private Fragment getFragmentByTag(String tag) {
        if ("master".equals(tag)) {
            return mainFragment;
        } else {
            return null;
        }

    }
}
