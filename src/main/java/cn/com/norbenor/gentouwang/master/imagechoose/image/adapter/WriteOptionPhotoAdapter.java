/*
 * RecyclerView adapter over a list of file paths owned by the caller, shown as center-cropped
 * Glide thumbnails with the selection marker hidden. A tap starts PhotoPagerActivity for a result,
 * passing the tapped index and the whole path list. The adapter never changes the list itself, so
 * the calling activity must apply the returned list and notify the adapter.
 */
package cn.com.norbenor.gentouwang.master.imagechoose.image.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.WriteOptionActivity;
import cn.com.norbenor.gentouwang.master.imagechoose.image.activity.PhotoPagerActivity;

/**
 * Thumbnails of a viewpoint's chosen photos; a tap opens the preview, whose result replaces the
 * selection (request WriteOptionActivity.REQUEST_CODE).
 */
public class WriteOptionPhotoAdapter extends RecyclerView.Adapter<WriteOptionPhotoAdapter.PhotoViewHolder> {

    private final Activity activity;
    /**
     * Kept by reference, so changes the owner makes to this list show up after a notify call.
     */
    private final ArrayList<String> photoPaths;

    public WriteOptionPhotoAdapter(Activity activity, ArrayList<String> photoPaths) {
        this.activity = activity;
        this.photoPaths = photoPaths;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        // thumbnail(0.1f) shows a tenth-size version while the full image loads, and the same
        // placeholder also stands in on errors.
        Glide.with(activity).load(Uri.fromFile(new File(photoPaths.get(position))))
                .centerCrop().thumbnail(0.1f)
                .placeholder(R.drawable.default_pic_loading).error(R.drawable.default_pic_loading)
                .into(holder.photoView);
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, PhotoPagerActivity.class);
                intent.putExtra("current_item", position);
                // The pager works on its own copy of the list, parceled through the Intent, and
                // its edits come back only through the activity result.
                intent.putExtra("photos", photoPaths);
                activity.startActivityForResult(intent, WriteOptionActivity.REQUEST_CODE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView photoView;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            // The shared item_photo layout carries the picker's selection marker, which has no use
            // here, so it is hidden once per holder.
            itemView.findViewById(R.id.v_selected).setVisibility(View.GONE);
        }
    }
}
