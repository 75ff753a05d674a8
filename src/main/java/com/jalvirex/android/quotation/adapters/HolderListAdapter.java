/*
 * Gives the list adapters a shared base: it inflates one row layout per new row and keeps the
 * subclass's holder as that row's tag. getView looks the item up by position and passes it, with
 * the holder, to the subclass. Subclasses supply only createHolder and onGetView, and they own
 * mDataList.
 */
package com.jalvirex.android.quotation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the list-module adapters: holds the rows, inflates one row layout, keeps the subclass's view holder as the
 * row tag and lets the subclass hand each row to its owner.
 */
public abstract class HolderListAdapter<H> extends BaseAdapter {

    private Context mContext;

    /**
     * Starts empty, so getCount is 0 until a subclass assigns its own list; subclasses replace the
     * reference rather than copy into it.
     */
    protected ArrayList mDataList = new ArrayList();

    /**
     * Fixed at construction; every row of one adapter uses this layout, which is what makes the
     * tag cast in getView hold.
     */
    private final int mLayoutId;

    protected HolderListAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            // Inflated with attachToRoot false so the ListView can attach the row itself while the
            // parent's layout params still apply.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder createHolder made for it, so its views are
            // not looked up again.
            holder = (H) convertView.getTag();
        }
        Object item = getItem(position);
        onGetView(item, position, holder, convertView);
        return convertView;
    }

    /** Looks up the views of a newly inflated row. */
    protected abstract H createHolder(View convertView);

    /** Fills one row; the subclasses pass it to the owner's OnGetViewListener when one is set. */
    protected abstract void onGetView(Object item, int position, H holder, View convertView);
}
