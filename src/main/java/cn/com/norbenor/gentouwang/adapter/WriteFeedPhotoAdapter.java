/*
 * Shows a list of local image file paths as a RecyclerView of cropped thumbnails. A tap on a
 * thumbnail builds a pager preview intent and hands it to the hosting feedback activity. The
 * adapter keeps the caller's list reference itself, and the same list is sent with the preview
 * intent, so the caller's changes show up once the adapter is notified.
 */
package cn.com.norbenor.gentouwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.WriteFeedBackActivity;
import cn.com.norbenor.gentouwang.master.imagechoose.image.activity.PhotoPagerActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class WriteFeedPhotoAdapter extends RecyclerView.Adapter<WriteFeedPhotoAdapter.PhotoViewHolder> {
    private Context context;
    /**
     * The constructor replaces this empty initial list with the caller's list; if null is passed,
     * getItemCount throws a NullPointerException.
     */
    private ArrayList<String> photoPaths = new ArrayList<String>();
    private LayoutInflater inflater;

    public WriteFeedPhotoAdapter(Context mContext, ArrayList<String> photoPaths) {
        this.photoPaths = photoPaths;
        this.context = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        Uri imageUri = Uri.fromFile(new File(photoPaths.get(position)));
        Glide.with(context)
                .load(imageUri)
                .centerCrop()
                .thumbnail(0.1f)
                .placeholder(R.drawable.default_pic_loading)
                .error(R.drawable.default_pic_loading)
                .into(holder.photoView);
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PhotoPagerActivity.class);
                // position is the value captured when this row was bound, and "current_item" picks
                // the page the pager opens on; tapping the third thumbnail passes 2.
                intent.putExtra("current_item", position);
                intent.putExtra("photos", photoPaths);
                // The intent is only launched when the adapter's context is the feedback activity,
                // which receives it through previewPhoto; under any other context a tap does
                // nothing.
                if(context instanceof WriteFeedBackActivity) {
                    ((WriteFeedBackActivity)context).previewPhoto(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView photoView;
        private View selectedView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            selectedView = itemView.findViewById(R.id.v_selected);

            // No selection marker here; tapping a photo opens the preview
            selectedView.setVisibility(View.GONE);
        }
    }
}
