// Stand-in for NetEase NIM (not the real SDK): a plain SurfaceView where the engine would draw a
// video stream.
package com.netease.nimlib.sdk.avchat.video;

import android.content.Context;
import android.view.SurfaceView;

public class AVChatSurfaceViewRenderer extends SurfaceView {

    public AVChatSurfaceViewRenderer(Context context) {
        super(context);
    }

    /** Nothing native to free in the stand-in. */
    public void release() {
    }
}
