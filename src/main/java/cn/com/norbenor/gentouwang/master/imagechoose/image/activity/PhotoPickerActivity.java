/*
 * Activity that builds a done label and a three-column grid in code, then fills the grid from a
 * cursor loader over the device's images. onLoadFinished copies each row's file path into photos.
 * Taps toggle a path in selected, which is capped at maxCount and drives both the label's counter
 * and each cell's selected marker. The done label returns the selected list as RESULT_OK and
 * finishes; leaving any other way sets no result here.
 */
package cn.com.norbenor.gentouwang.master.imagechoose.image.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.imagechoose.image.until.PhotoDirectoryLoader;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;

/**
 * Grid of the phone's photos (newest first); taps select up to the given count, "完成"
 * returns the paths under "SELECTED_PHOTOS".
 */
public class PhotoPickerActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    /**
     * Paths in cursor order, replaced in full on each delivery.
     */
    private final ArrayList<String> photos = new ArrayList<String>();
    /**
     * Paths in tap order, so the result keeps the order in which photos were chosen; since
     * selection is by path, a file listed twice counts once.
     */
    private final ArrayList<String> selected = new ArrayList<String>();
    private int maxCount;
    private TextView doneView;
    private PhotoGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 9 when the caller set no limit.
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        doneView = new TextView(this);
        doneView.setPadding(24, 24, 24, 24);
        doneView.setTextColor(getResources().getColor(R.color.sure_red));
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra(KEY_SELECTED_PHOTOS, selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(doneView);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new PhotoGridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photos.get(position);
                // A selected path can always be removed, even at the limit; only new additions are
                // refused. With 9 of 9 chosen, a tenth tap shows the toast and changes nothing.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= maxCount) {
                    CustomToast.toast(PhotoPickerActivity.this, "最多只能选择" + maxCount + "张");
                } else {
                    selected.add(path);
                }
                // The label and the grid refresh on every tap, including a refused one.
                updateDone();
                adapter.notifyDataSetChanged();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // Runs once before any tap, so the label reads 0/max from the start; doneView must already
        // exist.
        updateDone();
        // The loader manager keeps loader 0 across configuration changes and delivers its cursor
        // again.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    private void updateDone() {
        doneView.setText("完成(" + selected.size() + "/" + maxCount + ")");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new PhotoDirectoryLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Cleared first, so a repeated delivery replaces the list rather than appending to it.
        photos.clear();
        if (data != null) {
            int column = data.getColumnIndex(MediaStore.Images.Media.DATA);
            // Rewinding to before the first row makes the loop read every row, even if the cursor
            // was moved earlier.
            data.moveToPosition(-1);
            while (data.moveToNext()) {
                photos.add(data.getString(column));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private class PhotoGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, and the marker visibility is set on every bind so a
            // reused cell never keeps an old selection mark.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_photo, parent, false);
            }
            ImageView photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            // Glide cancels any earlier load on a reused ImageView, so a cell never ends up
            // showing another position's photo.
            Glide.with(PhotoPickerActivity.this).load(Uri.fromFile(new File(photos.get(position))))
                    .centerCrop().placeholder(R.drawable.default_pic_loading).into(photo);
            convertView.findViewById(R.id.v_selected).setVisibility(
                    selected.contains(photos.get(position)) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
