/*
 * The one-to-one call view model, which adds nothing to VideoViewModel but its choice of a
 * ChatRtcController as the call's video transport.
 */
package com.galmenix.android.sdk.video.chat;

import android.content.Context;

import com.galmenix.android.sdk.module.video.viewModel.VideoViewModel;

/**
 * A one-to-one call, carried by ChatRtcController.
 */
public class ChatVideoViewModel extends VideoViewModel {

    public ChatVideoViewModel(Context context) {
        super(context);
        setVideoRtc(new ChatRtcController(context));
    }
}
