/*
 * Shows a speaker's audio volume as a wave image inside a small inflated layout. The constructor
 * inflates the layout into this frame and caches the image view, and setLevel, reachable only from
 * the same package, swaps the drawable to match one of three levels.
 */
package com.galmenix.android.sdk.video.multi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.res.SdkIds.SdkIdIds;
import com.galmenix.android.sdk.res.SdkIds.SdkLayoutIds;

public class AudioView extends FrameLayout {
    public enum Level {
        MAX,
        MIN,
        MIDDLE
    }

    private ImageView waveImage;

    public AudioView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), SdkLayoutIds.hh_avchat_audio_speaker_view, this);
        waveImage = findViewById(SdkIdIds.hh_audio_wave);
    }

    /**
     * Maps the level to a wave drawable; resId starts as the MAX drawable, so an unmatched case
     * still shows the full wave. A null level throws a NullPointerException at the switch.
     */
    void setLevel(Level level) {
        int resId = HHResources.Drawable.hh_av_chat_audio_wave_max;
        switch (level) {
            case MAX:
                resId = HHResources.Drawable.hh_av_chat_audio_wave_max;
                break;
            case MIDDLE:
                resId = HHResources.Drawable.hh_avchat_audio_wave_middle;
                break;
            case MIN:
                resId = HHResources.Drawable.hh_avchat_audio_wave_min;
                break;
            default:
                break;
        }
        waveImage.setImageResource(resId);
    }
}
