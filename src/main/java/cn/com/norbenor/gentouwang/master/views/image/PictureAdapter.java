/*
 * Adapts a list of image URL strings for an AdapterView, inflating item_timeline_image per row and
 * loading each URL into it with Glide. Glide shows a loading placeholder, uses the same drawable
 * on error, and caches on disk. A ViewHolder stored in each recycled view's tag avoids repeated
 * findViewById calls. updateData only swaps the list, so callers must call notifyDataSetChanged
 * themselves.
 */
package cn.com.norbenor.gentouwang.master.views.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.norbenor.gentouwang.master.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class PictureAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<String> mThumbnails;

	public PictureAdapter(Context c, ArrayList<String> thumbnails) {
		this.mContext = c;
		this.inflater = LayoutInflater.from(mContext);
		this.mThumbnails = thumbnails;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so one is inflated and its holder
		// attached as the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_timeline_image, null);
			holder = new ViewHolder();
			holder.iv_timeline = (ImageView) convertView
					.findViewById(R.id.iv_timeline);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String item = getItem(position);
		// Glide requests are tied to the ImageView, so a recycled row's earlier load gives way to
		// this one.
		Glide.with(mContext).load(item).placeholder(R.drawable.default_pic_loading)
				.error(R.drawable.default_pic_loading)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(holder.iv_timeline);

		return convertView;

	}

	public void updateData(ArrayList<String> mThumbnails) {
		this.mThumbnails = mThumbnails;
	}

	@Override
	public int getCount() {
		// A null list reports 0 rows instead of throwing.
		return mThumbnails != null ? mThumbnails.size() : 0;
	}

	@Override
	public String getItem(int position) {
		// An index at or past the end, or a null list, yields null rather than an exception.
		return mThumbnails == null || position >= mThumbnails.size() ? null
				: mThumbnails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		public ImageView iv_timeline;
	}
}
