/*
 * Builds a black full-screen pager in code, one ImageDetailFragment per URL, with a white
 * "n/total" label on top.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import cn.com.norbenor.gentouwang.master.views.image.ImageDetailFragment;

/**
 * Full-screen pictures ("image_urls"), opened at "image_index", with "n/total" on top.
 */
public class ImagePagerActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
        // A missing list gives 0 pages, so getItem never touches the null urls.
        final int total = urls == null ? 0 : urls.size();
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xff000000);
        ViewPager pager = new ViewPager(this);
        // A fragment adapter needs the pager to have a view id to place its fragments;
        // android.R.id.list serves as that id.
        pager.setId(android.R.id.list);
        root.addView(pager);
        final TextView indicator = new TextView(this);
        indicator.setTextColor(0xffffffff);
        indicator.setPadding(0, 24, 0, 0);
        // -2 means wrap content, and the label sits at the top centre over the pager.
        root.addView(indicator, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImageDetailFragment.newInstance(urls.get(position));
            }

            @Override
            public int getCount() {
                return total;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + total);
            }
        });
        int index = getIntent().getIntExtra("image_index", 0);
        pager.setCurrentItem(index);
        // The label is set by hand because onPageSelected does not fire when the start page is
        // already page 0. For example, index 2 of 5 reads "3/5", and no images reads "0/0".
        indicator.setText((total == 0 ? 0 : index + 1) + "/" + total);
    }
}
