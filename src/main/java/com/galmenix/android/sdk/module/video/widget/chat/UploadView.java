/*
 * Summarises photo uploads for one MRecordInfo: a cover image from the latest photo, the photo
 * count, and either a progress bar or an error tip. Binding a record registers refresh as its
 * listener, so the record drives every later redraw. With no photos the whole view is hidden.
 */
package com.galmenix.android.sdk.module.video.widget.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.model.HHCaseImageModel;
import com.galmenix.android.sdk.module.medicRecord.MRecordInfo;
import com.orhanobut.logger.c;

public class UploadView extends FrameLayout {
    private ImageView cover;
    private View errorTipsLayout;
    private TextView countText;
    private ProgressBar progressBar;

    /**
     * Stays null until bindRecord gets a non-null record, and refresh does nothing until then.
     */
    private MRecordInfo recordInfo;

    public UploadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        findViews();
    }

    private void findViews() {
        inflate(getContext(), HHResources.LayoutRes2.hh_av_upload_photo_layout, this);
        cover = findViewById(HHResources.IdRes2.cover);
        errorTipsLayout = findViewById(HHResources.IdRes2.error_tips_layout);
        countText = findViewById(HHResources.IdRes2.count);
        progressBar = findViewById(HHResources.IdRes2.progress);
    }

    public void bindRecord(MRecordInfo recordInfo) {
        if (recordInfo != null) {
            this.recordInfo = recordInfo;
            // Adds a listener on every call, so binding the same record twice makes it call
            // refresh twice per change.
            this.recordInfo.addListener(this::refresh);
            refresh();
        }
    }

    private void refresh() {
        try {
            if (recordInfo == null) return;
            if (recordInfo.getPhotos().isEmpty()) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                HHCaseImageModel model = recordInfo.getLastPhoto();
                // For example, 3 photos at 40 % with no error shows "3", a bar at 40 and no tip.
                // The same at 100 % hides the bar.
                countText.setText(String.valueOf(recordInfo.getPhotos().size()));
                int progress = recordInfo.getUploadProgress();
                progressBar.setProgress(progress);
                if (recordInfo.isError()) {
                    errorTipsLayout.setVisibility(VISIBLE);
                    // An error swaps the bar for the tip. The bar's value is still updated above,
                    // so it is current if the error clears.
                    progressBar.setVisibility(GONE);
                } else {
                    errorTipsLayout.setVisibility(GONE);
                    progressBar.setVisibility(VISIBLE);
                }
                // Checked after the error branch, so a finished upload hides the bar even though
                // the no-error branch just showed it.
                if (progress == 100) {
                    progressBar.setVisibility(GONE);
                }
                // Without a latest photo, the previous cover stays in place.
                if (model != null) {
                    Glide.with(getContext())
                            .asBitmap()
                            .load(model.getSmallUrl())
                            .into(cover);
                }
            }
        } catch (Exception e) {
            // Any failure during a refresh is only logged, and the view keeps whatever state it
            // had reached.
            c.a(e.getMessage(), new Object[0]);
        }
    }

    public void release(){
        if(recordInfo != null){
            // Releasing the record is left to it. Nothing in this class removes the listener or
            // clears the field.
            recordInfo.release();
        }
    }
}
