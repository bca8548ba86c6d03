/*
 * Shows the remote video of one account inside the inherited doctorRender container, using one
 * surface renderer that is created on first use and reused on later loads.
 */
package com.galmenix.android.sdk.rts;

import android.content.Context;
import android.view.ViewGroup;

import com.galmenix.android.sdk.module.rts.widget.RTSWindow;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;

/**
 * 云信rts view
 */
public class NimRtsWindow extends RTSWindow {

    private Context context;
    private AVChatSurfaceViewRenderer renderer;

    public NimRtsWindow(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void loadDoctorRender(String account) {
        // Created lazily, so repeated loads move the same renderer instead of stacking new ones.
        if (renderer == null) {
            renderer = new AVChatSurfaceViewRenderer(context);
        }
        AVChatManager.getInstance().setupRemoteVideoRender(account, null, false, 0);
        AVChatManager.getInstance().setupRemoteVideoRender(account, renderer, false, 1);

        // A View can have only one parent, so the renderer is detached from any earlier container
        // before it is added here.
        if (renderer.getParent() != null) {
            ((ViewGroup) renderer.getParent()).removeView(renderer);
        }
        doctorRender.addView(renderer);
        renderer.setZOrderMediaOverlay(true);
    }
}
