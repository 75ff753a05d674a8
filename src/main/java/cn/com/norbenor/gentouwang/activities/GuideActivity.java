/*
 * Shows the guide pages in a swipeable pager and closes itself when the login started from a page
 * returns. onCreate runs findViews before initData, because initData needs the pager to set the
 * adapter; initViews and setListeners have nothing to do.
 */
package cn.com.norbenor.gentouwang.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.adapter.MyFragmentPagerAdapter;
import cn.com.norbenor.gentouwang.fragment.GuideFragment;
import cn.com.norbenor.gentouwang.master.base.NorbenorActivity;

/**
 * First-launch guide: three GuideFragment pages. The login button on a page starts LoginActivity
 * for request 100; every way back from that login opens MainActivity, so the guide then closes.
 */
public class GuideActivity extends NorbenorActivity {

    private static final int GUIDE_PAGE_COUNT = 3;

    private ViewPager guidePager;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViews();
        initViews();
        initData();
        setListeners();
    }

    @Override
    protected void findViews() {
        guidePager = (ViewPager) findViewById(R.id.guide_pager);
    }

    @Override
    protected String getName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initData() {
        // Each page gets its position as "index": 0, 1 and 2 for the three pages.
        for (int i = 0; i < GUIDE_PAGE_COUNT; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            fragments.add(GuideFragment.newInstance(bundle));
        }
        guidePager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes for request 100 whatever the result code, so leaving the login screen never
        // lands back on the guide.
        if (requestCode == 100) {
            finish();
        }
    }
}
