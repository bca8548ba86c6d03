/*
 * Checks the video player pieces under Robolectric. It covers HHVideoAct playing a URL full screen
 * and closing on hang-up, VideoView starting again after release, and VideoTextureView measuring a
 * rotated video. ShadowMediaPlayer is given media info for each URL so the shadow player can
 * prepare it. Because no real surface is drawn, the tests call the TextureView's listener directly
 * to report a surface.
 */
package com.galmenix.android.sdk.module.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galmenix.android.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class HHVideoActTest {

    @Test
    public void playsTheUrlFullScreenAndHangUpClosesIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The shadow player looks this URL up in its registered media info: 5000 is the duration
        // in ms and 0 the preparation delay.
        String url = "http://127.0.0.1:1/case.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.getApplicationContext(), Uri.parse(url), null),
                new ShadowMediaPlayer.MediaInfo(5000, 0));

        HHVideoAct.startVideo(host, url, false);
        // startVideo starts HHVideoAct, and the captured intent carries the URL and flag.
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Created only: the shadow player can't take the start() that onResume sends before a
        // data source is set (a device throws IllegalStateException there, which the player catches).
        HHVideoAct act = Robolectric.buildActivity(HHVideoAct.class, intent).create().get();

        VideoView video = act.findViewById(R.id.video);
        // The TextureView sits inside the VideoView's first child; this path depends on that
        // layout.
        TextureView texture = (TextureView) ((ViewGroup) video.getChildAt(0)).getChildAt(0);
        // Reports a 320x240 surface; after an idle the player has run, and the connect view must
        // be hidden.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, act.findViewById(R.id.connect).getVisibility());

        View hangUp = act.findViewById(R.id.hang_up);
        assertEquals(View.VISIBLE, hangUp.getVisibility());
        assertFalse(act.isFinishing());
        // Hang-up must finish the activity.
        hangUp.performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void videoViewPlaysAgainWhenStartedAfterRelease() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://127.0.0.1:1/again.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.getApplicationContext(), Uri.parse(url), null),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        // An array so the lambda can count starts.
        int[] played = {0};
        VideoView video = new VideoView(host, null).setVideoUrl(url).setOnStartPlayCallback(() -> played[0]++);
        // Two rounds of start, surface, idle and release; both must reach the start callback, so
        // release must leave the view startable again.
        for (int i = 0; i < 2; i++) {
            video.start();
            TextureView texture = (TextureView) ((ViewGroup) video.getChildAt(0)).getChildAt(0);
            texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
            shadowOf(Looper.getMainLooper()).idle();
            video.release();
        }
        assertEquals(2, played[0]);
    }

    @Test
    public void quarterTurnedTextureMeasuresBeforeItsParentAndKeepsTheVideoRatio() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(host);
        VideoTextureView texture = new VideoTextureView(host);
        parent.addView(texture);
        // A 1280x720 video turned a quarter.
        texture.setVideoSize(1280, 720);
        texture.setRotation(90);
        int square = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        // The first measure runs before the parent has ever measured and must not fail; the parent
        // then measures in a 1000x2000 box and the texture measures once more.
        texture.measure(square, square);
        parent.measure(square, View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        texture.measure(square, square);

        // Back at rotation 0 in a 1000 square, the width fills and the height keeps the ratio:
        // 1000 * 720 / 1280 = 562.5, which becomes 562.
        texture.setRotation(0);
        texture.measure(square, square);
        assertEquals(1000, texture.getMeasuredWidth());
        assertEquals(562, texture.getMeasuredHeight());
    }
}
