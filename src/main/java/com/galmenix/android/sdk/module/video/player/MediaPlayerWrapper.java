/*
 * Wraps an Android MediaPlayer and turns its callbacks and exceptions into PlayerEventListener
 * events. createPlayer must run first, since every other method uses the player it builds;
 * VideoView then calls setDataSource, setSurface and prepareAsync in that order. When preparation
 * finishes, the wrapper reports onPrepared and starts playback itself, and the first
 * rendering-start info after each prepareAsync is passed on once. Errors from the player, and from
 * calls made in the wrong state, arrive as onError, so the listener must be set before any call.
 */
package com.galmenix.android.sdk.module.video.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.util.Map;

public class MediaPlayerWrapper extends AbstractPlayer {
    private Context context;

    private boolean startPending;
    protected MediaPlayer mediaPlayer;


    public MediaPlayerWrapper(Context context) {
        // Holds the application context, so the wrapper keeps no reference to the calling
        // activity.
        this.context = context.getApplicationContext();
    }

    public void createPlayer() {
        mediaPlayer = new MediaPlayer();
        // configure runs on the new player before the audio stream and listeners are set, so
        // subclasses can adjust it.
        configure();

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
    }

    public void setDataSource(String url, Map<String, String> headers) {
        try {
            // headers may be null, as VideoView passes. Any exception here is reported as onError
            // and is not thrown.
            mediaPlayer.setDataSource(context, Uri.parse(url), headers);
        }catch (Exception e) {
            eventListener.onError();
        }
    }

    public void start() {
        try {
            mediaPlayer.start();
        }catch (IllegalStateException e) {
            eventListener.onError();
        }
    }

    public void pause() {
        try {
            mediaPlayer.pause();
        }catch (IllegalStateException e) {
            eventListener.onError();
        }
    }

    public void prepareAsync() {
        try {
            // Set before the call, so that the first video-rendering-start after this preparation
            // is forwarded.
            startPending = true;
            mediaPlayer.prepareAsync();
        }catch (IllegalStateException e) {
            eventListener.onError();
        }
    }

    public void release() {
        // Listeners are cleared first, so no event reaches the listener once release begins. The
        // native release then runs on a separate thread, so the caller does not wait for it.
        // VideoView drops the wrapper after this call.
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.setOnInfoListener(null);
        mediaPlayer.setOnBufferingUpdateListener(null);
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer.setOnVideoSizeChangedListener(null);

        new Thread() {
            @Override
            public void run() {
                try {
                    mediaPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void setSurface(Surface surface) {
        try {
            mediaPlayer.setSurface(surface);
        }catch (Exception e) {
            eventListener.onError();
        }
    }

    public void configure() {

    }


    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            eventListener.onError();
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            eventListener.onCompletion();
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                // Rendering start is forwarded only once per prepareAsync; later ones are dropped.
                if (startPending) {
                    eventListener.onInfo(what, extra);
                    startPending = false;
                }
            } else {
                eventListener.onInfo(what, extra);
            }
            return true;
        }
    };

    private int bufferPercent;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercent = percent;
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            eventListener.onPrepared();
            // Playback starts as soon as preparation ends, whatever the listener does with
            // onPrepared.
            start();
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            // Reads the size from the player and skips 0, which MediaPlayer reports while the size
            // is not yet known.
            if (videoWidth != 0 && videoHeight != 0) {
                eventListener.onVideoSizeChanged(videoWidth, videoHeight);
            }

        }
    };

}
