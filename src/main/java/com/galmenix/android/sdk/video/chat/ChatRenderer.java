/*
 * Owns the two video surfaces of a one-to-one call and binds them to the calling library's local
 * and remote video. The activity places the surfaces into its layout; showLocal and showRemote
 * connect video to them, and releaseRenderers removes and frees both.
 */
package com.galmenix.android.sdk.video.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galmenix.android.sdk.module.video.rtc.Render;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;

/**
 * The call's two renderers: the local camera and the remote account's video.
 */
public class ChatRenderer implements Render {
    private AVChatSurfaceViewRenderer localRender;
    private AVChatSurfaceViewRenderer remoteRender;

    public ChatRenderer(Context context) {
        localRender = new AVChatSurfaceViewRenderer(context);
        remoteRender = new AVChatSurfaceViewRenderer(context);
        // The small local view is drawn over the large remote one.
        localRender.setZOrderMediaOverlay(true);
    }

    @Override
    public void showLocal() {
        // After releaseRenderers the fields are null, so these calls become no-ops.
        if (localRender != null) {
            AVChatManager.getInstance().setupLocalVideoRender(localRender, false, 2);
        }
    }

    @Override
    public void showRemote(String account) {
        if (remoteRender != null) {
            AVChatManager.getInstance().setupRemoteVideoRender(account, remoteRender, false, 1);
        }
    }

    @Override
    public View getLocalView() {
        return localRender;
    }

    @Override
    public View getRemoteView() {
        return remoteRender;
    }

    /**
     * After this, both getters return null, which HHVideoCallAct's attach skips.
     */
    public void releaseRenderers() {
        detach(localRender);
        detach(remoteRender);
        localRender = null;
        remoteRender = null;
    }

    /**
     * The surface is removed from its parent before release, so no released surface stays in a
     * layout.
     */
    private static void detach(AVChatSurfaceViewRenderer render) {
        if (render == null) return;
        if (render.getParent() instanceof ViewGroup) {
            ((ViewGroup) render.getParent()).removeView(render);
        }
        render.release();
    }
}
