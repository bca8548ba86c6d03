/*
 * Shows upload thumbnails in a RecyclerView and reflects each file's upload state. Each item's
 * state lives in UploadItemInfo: error and upload flags plus a progress value. Uploader callbacks
 * reach markError, markUploaded and updateProgress. These find the item by imageUrl, change its
 * fields and redraw the whole list. bind turns the flags into visibility of the error tip, the
 * status layout and the progress bar. Tapping the error tip queues the file again, and tapping the
 * status layout reports the position to the click listener.
 */
package com.galmenix.android.sdk.module.medicRecord;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.module.uploader.FileUploader;
import com.galmenix.android.sdk.utils.observable.ObservableBoolean;
import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;

public class UploadAdapter extends RecyclerView.Adapter<UploadAdapter.UploadViewHolder> {
    /**
     * Serializable row state; imageUrl is the key that callbacks match on, and smallImage only
     * feeds the thumbnail.
     */
    public static class UploadItemInfo implements Serializable {
        public final ObservableBoolean error = new ObservableBoolean();
        public final ObservableBoolean edit = new ObservableBoolean();
        public final ObservableBoolean upload = new ObservableBoolean();
        public String smallImage;
        public String imageUrl;
        /**
         * Passed unchanged to ProgressBar.setProgress.
         */
        public int progress;
    }

    class UploadViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private View errorTips;
        private View statusLayout;
        private ProgressBar progressBar;

        UploadViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(HHResources.IdRes2.item);
            errorTips = itemView.findViewById(HHResources.IdRes2.error_tips);
            statusLayout = itemView.findViewById(HHResources.IdRes2.status_layout);
            progressBar = itemView.findViewById(HHResources.IdRes2.progress);
        }

        /**
         * Listeners are set on every bind because holders are reused for other items; pos is
         * captured as it was at this bind.
         */
        void bind(final UploadItemInfo item, int pos) {
            try {
                Glide.with(thumbnail.getContext())
                        .load(item.smallImage)
                        .apply(new RequestOptions().centerCrop())
                        .into(thumbnail);
                errorTips.setVisibility(item.error.get() ? View.VISIBLE : View.GONE);
                statusLayout.setVisibility(item.upload.get() ? View.VISIBLE : View.GONE);
                progressBar.setProgress(item.progress);
                // If uploaded, the status layout shows and the bar hides. If failed and not
                // uploaded, the error tip shows and the bar hides. If neither, the bar shows. With
                // both flags true, the error tip and the status layout are both visible.
                if(!item.upload.get() && !item.error.get()) {
                    progressBar.setVisibility(View.VISIBLE);
                }else {
                    progressBar.setVisibility(View.GONE);
                }
                errorTips.setOnClickListener(v -> onErrorClick(item, v));
                statusLayout.setOnClickListener(v -> onStatusClick(pos, v));
            }catch (Exception ex) {
                Logger.a(ex.toString());
            }
        }

        /**
         * Queues the file with the uploader again, then resets progress to 0, which also clears
         * the error flag and redraws.
         */
        private void onErrorClick(UploadItemInfo item, View v) {
            FileUploader.getInstance().addFile(item.imageUrl);
            resetProgress(item.imageUrl);
        }

        private void onStatusClick(int pos, View v) {
            if(itemClickListener != null) itemClickListener.onItemClick(pos);
        }
    }

    private ArrayList<UploadItemInfo> items;
    private OnItemClickListener itemClickListener;

    /**
     * Keeps the caller's list itself, not a copy, so flag changes land in that list.
     */
    UploadAdapter(ArrayList<UploadItemInfo> data) {
        super();
        items = data;
    }

    @Override
    public UploadViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(HHResources.LayoutRes2.hh_upload_item_layout, viewGroup, false);
        return new UploadViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@Nullable UploadViewHolder viewHolder, int pos) {
        // Skips a null holder or a position past the end of the list instead of throwing.
        if(viewHolder != null && items != null && pos < items.size()) {
            viewHolder.bind(items.get(pos), pos);
        }
    }

    @Override
    public int getItemCount() {
        if(items == null) return 0;
        return items.size();
    }

    // find the file by the url
    private UploadItemInfo findItem(String url) {
        if(items == null) return null;
        for(UploadItemInfo info : items) {
            // TextUtils.equals treats two nulls as equal; with duplicate URLs only the first item
            // is returned.
            if(TextUtils.equals(url, info.imageUrl)) return info;
        }
        return null;
    }

    /**
     * Unknown URLs are ignored; a match redraws every row, not just the changed one.
     */
    public void markError(String url) {
        UploadItemInfo info = findItem(url);
        if(info != null) {
            // mark the item's error as true
            info.error.set(true);
            notifyDataSetChanged();
        }
    }

    public void markUploaded(String url) {
        UploadItemInfo info = findItem(url);
        if(info != null) {
            // clear the item's error and mark it as uploaded
            info.error.set(false);
            info.upload.set(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Example: updateProgress(40, url) on a failed, not yet uploaded item sets progress 40 and
     * clears error, so the redraw hides the tip and shows the bar.
     */
    public void updateProgress(int progress, String url) {
        UploadItemInfo info = findItem(url);
        if(info != null) {
            info.progress = progress;
            // clear the error flag so no fail sign is shown while uploading
            info.error.set(false);
            notifyDataSetChanged();
        }
    }

    private void resetProgress(String url) {
        updateProgress(0, url);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(int pos);
    }
}
