/*
 * Renders a video card: a title, a cover image loaded through Glide, and a click listener on the
 * main content. The layout is inflated into this view at construction. bind fills it from a
 * VideoCard and ignores other objects.
 */
package com.galmenix.android.sdk.module.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.module.card.viewModel.ICardView;
import com.galmenix.android.sdk.module.card.viewModel.VideoCard;
import com.orhanobut.logger.Logger;

public class CardVideoView extends FrameLayout implements ICardView {

    public CardVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), HHResources.LayoutRes2.hh_card_video_layout, this);
    }

    @Override
    public void bind(Object card) {
        Logger.a("bind video card",new Object[0]);
        if(card instanceof VideoCard){
            VideoCard vCard = (VideoCard)card;
            ((TitleView) findViewById(HHResources.IdRes2.card_title)).setTitle(vCard.getTitle());
            ImageView cover = findViewById(HHResources.IdRes2.cover);
            // The placeholder shows until the cover loads, and dontAnimate turns off Glide's
            // transition, so a reused row switches images without one.
            RequestOptions options = new RequestOptions().placeholder(HHResources.DrawableRes2.hh_chat_default_icon).dontAnimate();
            // Loading into the same ImageView replaces any earlier request Glide has for it, so a
            // reused row does not end up showing an older card's cover.
            Glide.with(cover.getContext()).load(vCard.getCoverUrl()).apply(options).into(cover);
            // The listener is set on each bind, null too, so a recycled view keeps no previous
            // card's listener.
            findViewById(HHResources.IdRes2.main_content).setOnClickListener(vCard.clickListener);
        }
    }
}
