/*
 * FrameLayout that plays one URL through a MediaPlayerWrapper onto a VideoTextureView inside a
 * black inner container, and receives the wrapper's events itself. start() creates the player and
 * texture and adds the texture to the container. Once the texture's surface is available, the data
 * source, surface and async prepare are set in that order, and the wrapper starts playback when
 * prepared. The URL and callback must be set before the surface becomes available. release() frees
 * the player, surface and texture, so a later start() rebuilds them.
 */
package com.galmenix.android.sdk.module.video.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class VideoView extends FrameLayout implements AbstractPlayer.PlayerEventListener {
    private Context context;
    private FrameLayout playerContainer;

    private VideoTextureView textureView;
    private MediaPlayerWrapper player;

    private OnStartPlayCallback startPlayCallback;
    private Surface surface;
    private SurfaceTexture surfaceTexture;

    private boolean autoPlay;

    private String videoUrl;


    /**
     * Two-argument constructor, the one used when the view is inflated from a layout.
     */
    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initContainer();
    }

    private void initContainer() {
        playerContainer = new FrameLayout(context);
        playerContainer.setBackgroundColor(Color.BLACK);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(playerContainer, params);
    }

    private void initPlayer() {
        // A new wrapper gets this view as its listener before createPlayer, so its events reach
        // the handlers below.
        if (player == null) {
            player = new MediaPlayerWrapper(context);
            player.setEventListener(this);
            player.createPlayer();
        }
    }

    private void initTextureView() {
        if (textureView == null) {
            textureView = new VideoTextureView(context);
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // On first availability the player is attached. Later calls, after the view
                    // was detached and re-added, put back the kept texture so the player's surface
                    // stays valid.
                    if (surfaceTexture == null) {
                        surfaceTexture = surface;
                        attachSurface();
                    } else {
                        textureView.setSurfaceTexture(surfaceTexture);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // While a texture is kept, returning false stops the TextureView from
                    // releasing it, so it can be restored above. After release() the field is null
                    // and the view may free it.
                    return surfaceTexture == null;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
        }
    }

    private void attachSurface() {
        player.setDataSource(videoUrl, null);
        // The surface is made once per texture and reused; release() clears it along with the
        // texture.
        if (surface == null) {
            surface = new Surface(surfaceTexture);
        }
        player.setSurface(surface);
        player.prepareAsync();
    }

    private void addTextureToContainer() {
        // Removing first lets repeated start() calls re-add the same view, which Android refuses
        // while the view still has a parent. Index 0 keeps it beneath other children.
        playerContainer.removeView(textureView);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        playerContainer.addView(textureView, 0, params);
    }

    public VideoView enableAutoPlay() {
        autoPlay = true;
        return this;
    }

    public VideoView setVideoUrl(String url) {
        this.videoUrl = url;
        return this;
    }

    public VideoView setOnStartPlayCallback(OnStartPlayCallback callback) {
        this.startPlayCallback = callback;
        return this;
    }

    public void start() {
        // The texture is created once; the player again after release(). Repeat calls only
        // re-add the texture.
        initPlayer();
        initTextureView();
        addTextureToContainer();
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null) {
            player.start();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            // a later start() creates a new player
            player = null;
        }
        playerContainer.removeView(textureView);

        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    @Override
    public void onCompletion() {
        // With autoPlay, completion calls start again, which MediaPlayer treats as playing from
        // the beginning, so the video loops.
        if (autoPlay) {
            resume();
        }
    }

    @Override
    public void onError() {

    }

    @Override
    public void onInfo(int what, int extra) {

    }

    @Override
    public void onPrepared() {
        // Runs just before the wrapper starts playback.
        if (startPlayCallback != null) {
            startPlayCallback.onStartPlay();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Only reached after the texture exists, since preparation begins from its surface
        // listener.
        textureView.setVideoSize(width, height);
    }

    public interface OnStartPlayCallback {
        void onStartPlay();
    }

}
