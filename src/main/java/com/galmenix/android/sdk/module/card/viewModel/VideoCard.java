/*
 * Holds a video card's cover image URL, title, video URL and click listener, and maps the card to
 * its layout, view id and item type 1002.
 */
package com.galmenix.android.sdk.module.card.viewModel;

import android.view.View;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.module.card.widget.CardVideoView;

public class VideoCard extends BaseCard<CardVideoView> {

    private String coverUrl;
    private String title;
    /**
     * Public so callers can attach it after construction; CardVideoView sets it on the main
     * content on each bind, null included.
     */
    public View.OnClickListener clickListener;
    private String videoUrl;

    public VideoCard(String coverUrl, String title,String videoUrl) {
        this.coverUrl = coverUrl;
        this.title = title;
        this.videoUrl = videoUrl;
    }


    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public int getLayoutRes() {
        return HHResources.LayoutRes2.hh_card_list_video_layout;
    }

    @Override
    int getViewId() {
        return HHResources.IdRes2.video_card;
    }

    @Override
    public int getItemType() {
        return 1002;
    }
}
