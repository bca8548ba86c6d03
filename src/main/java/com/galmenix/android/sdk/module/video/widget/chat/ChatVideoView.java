/*
 * Hosts a frame for a large preview, a notification area that can be switched on and off, and a
 * controller view taken from a ChatViewModel. The controller is attached at most once, and only
 * when the view model can supply one.
 */
package com.galmenix.android.sdk.module.video.widget.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.module.video.viewModel.chat.ChatViewModel;

public class ChatVideoView extends FrameLayout {

    private FrameLayout remoteParent;

    public ChatVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
       initView();
    }

    private void initView() {
        inflate(getContext(), HHResources.LayoutRes2.hh_chat_video_layout, this);
        findViews();
    }

    private void findViews() {
        remoteParent = findViewById(HHResources.IdRes2.large_size_preview);
    }

    /**
     * Returns the frame found when the layout was inflated, for callers to fill.
     */
    public FrameLayout getRemoteParent() {
        return remoteParent;
    }


    public void setNotificationHidden(boolean hidden) {
        // The view is looked up again on every call. Hiding uses GONE, so the area also gives up
        // its space.
        View view = findViewById(HHResources.IdRes2.notificationLayout);
        if(hidden){
            view.setVisibility(GONE);
        }else {
            view.setVisibility(VISIBLE);
        }
    }

    private ChatControllerView controllerView;
    public void setController(ChatViewModel chatViewModel){
        // Only the first controller sticks. Later calls, even with another view model, return here
        // without adding a second view.
        if(controllerView != null){
            return;
        }
        // A null view model or a missing controller leaves the field null, so a later call can
        // still attach one.
        if(chatViewModel == null || chatViewModel.getControllerView() == null){
            return;
        }
        controllerView = chatViewModel.getControllerView();
        addView(controllerView);
    }
}
