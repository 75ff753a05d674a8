/*
 * Activity that builds its layout in code: a delete label above a ViewPager of full images that
 * Glide loads from the "photos" path list. Deleting removes the current path from that list and
 * refreshes the pager, and removing the last path leaves through onBackPressed. onBackPressed
 * always returns the current list as RESULT_OK, so the caller gets the remaining paths whether or
 * not anything was deleted.
 */
package cn.com.norbenor.gentouwang.master.imagechoose.image.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import cn.com.norbenor.gentouwang.master.R;

/**
 * Preview of the chosen photos from "current_item"; "删除" drops the shown one. Leaving returns
 * the remaining paths under "SELECTED_PHOTOS".
 */
public class PhotoPagerActivity extends Activity {

    private ArrayList<String> photos;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All edits happen on this list, which is the one put into the result.
        photos = getIntent().getStringArrayListExtra("photos");
        if (photos == null) {
            photos = new ArrayList<String>();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView delete = new TextView(this);
        delete.setText("删除");
        delete.setPadding(24, 24, 24, 24);
        delete.setTextColor(getResources().getColor(R.color.sure_red));
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!photos.isEmpty()) {
                    // Removes by the current index; later photos shift down by one.
                    photos.remove(pager.getCurrentItem());
                    // This works because getItemPosition returns POSITION_NONE, which makes the
                    // pager destroy and rebuild every page rather than keep stale ones. For
                    // example, deleting the second of three photos rebuilds the pages from the two
                    // that remain.
                    pager.getAdapter().notifyDataSetChanged();
                    if (photos.isEmpty()) {
                        // Leaving at once avoids showing an empty pager, and onBackPressed puts
                        // the empty list into the result.
                        onBackPressed();
                    }
                }
            }
        });
        root.addView(delete);
        pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(PhotoPagerActivity.this);
                // Each page gets a new ImageView; nothing is recycled, which matches the
                // rebuild-all behaviour above.
                Glide.with(PhotoPagerActivity.this).load(Uri.fromFile(new File(photos.get(position)))).into(iv);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // Set after the adapter is attached; ViewPager clamps an index past the end to the last
        // page.
        pager.setCurrentItem(getIntent().getIntExtra("current_item", 0));
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS, photos);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }
}
