/*
 * Plays call-progress tones. play picks either the hangup tone, played once, or the calling tone,
 * played on a loop. It loads the tone into a single-stream SoundPool and starts it from the
 * load-complete callback, but only while the ringer is in normal mode. A ringer-mode receiver
 * registered during play replays the current tone whenever the mode changes: switching to silent
 * stops the tone and switching back restarts it. playHandUp uses a separate MediaPlayer that is
 * built once and rewinds after each playback.
 */
package com.galmenix.android.sdk.ring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.galmenix.android.sdk.SdkResources;

import java.io.IOException;

public class Ring {
    private Context context;
    private SoundPool soundPool;
    /**
     * The last requested tone, which RingModeChangeReceiver replays.
     */
    private RingerTypeEnum ringerTypeEnum;
    private AudioManager audioManager;
    /**
     * SoundPool handles. 0 means nothing is playing or loaded, and stop resets both to 0.
     */
    private int streamId;
    private int soundId;
    private boolean loop;
    private static Ring instance;
    private MediaPlayer mHandUpPlayer;
    private RingModeChangeReceiver ringModeChangeReceiver;
    private boolean isRingModeRegister = false;
    /**
     * The ringer mode when the pool was built, updated on each change. It stays -1 until the first
     * play.
     */
    private int ringMode = -1;

    public enum RingerTypeEnum {
        CONNECTING, NO_RESPONSE, PEER_BUSY, PEER_REJECT, RING
    }

    private Ring(Context context) {
        // The application context is kept, so the singleton does not hold on to an activity.
        if (context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
    }

    public static Ring getInstance(Context context) {
        synchronized (Ring.class) {
            if (instance == null) {
                instance = new Ring(context);
            }
            return instance;
        }
    }

    public synchronized void play(RingerTypeEnum ringerType) {
        this.ringerTypeEnum = ringerType;
        int resId = 0;
        switch (ringerType) {
            case NO_RESPONSE:
            case PEER_BUSY:
                // 对端忙/无应答
            case PEER_REJECT:
                resId = SdkResources.raw.hangup;
                // Hangup-type tones play once. The calling tones loop until stop.
                loop = false;
                break;
            case CONNECTING:
            case RING:
                resId = SdkResources.raw.calling;
                loop = true;
                break;
            default:
                break;
        }
        play(resId);
    }

    /**
     * 停止拨号音
     */
    public void stop() {
        try {
            if (soundPool != null) {
                if (streamId != 0) {
                    soundPool.stop(streamId);
                    streamId = 0;
                }
                if (soundId != 0) {
                    soundPool.unload(soundId);
                    soundId = 0;
                }
            }
            // Unregisters the ringer-mode receiver, so mode changes after stop no longer restart
            // the tone.
            if (isRingModeRegister) {
                registerVolumeReceiver(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the tone and frees the sound pool; the next play builds a new one.
     */
    public void release() {
        stop();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * 播放拨号提示音
     */
    private void play(int resId) {
        initSoundPool();
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            // This only loads the tone; playback starts in onLoadComplete. In silent or vibrate
            // mode nothing is loaded, soundId stays 0 and no tone plays.
            soundId = soundPool.load(context, resId, 1);
            Log.e("soundId = ", soundId + " +++++++++++++++");
        }
    }

    private void initSoundPool() {
        // Calling stop first ends any current tone and unregisters the receiver, so the register
        // call below never registers it twice.
        stop();

        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(onLoadCompleteListener);

            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Read only when the pool is created, so the next play after release reads the ringer
            // mode again.
            ringMode = audioManager.getRingerMode();
        }

        registerVolumeReceiver(true);
    }

    private void registerVolumeReceiver(boolean isRegister) {
        if (ringModeChangeReceiver == null) {
            ringModeChangeReceiver = new RingModeChangeReceiver();
        }
        if (isRegister) {
            isRingModeRegister = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.media.RINGER_MODE_CHANGED");
            context.registerReceiver(ringModeChangeReceiver, filter);
        } else {
            context.unregisterReceiver(ringModeChangeReceiver);
            isRingModeRegister = false;
        }
    }

    /**
     * 播放通话挂断音
     */
    public void playHandUp() {
        initHandupAudio(context);
        if (mHandUpPlayer != null) {
            mHandUpPlayer.start();
        }
    }

    private void initHandupAudio(Context context) {
        if (mHandUpPlayer == null) {
            mHandUpPlayer = new MediaPlayer();
            mHandUpPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            AssetFileDescriptor fd = context.getResources().openRawResourceFd(SdkResources.raw.hangup);
            try {
                mHandUpPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                // Rewinds after each playback, so the next start plays from the beginning without
                // preparing the player again.
                mHandUpPlayer.setOnCompletionListener(mp -> mHandUpPlayer.seekTo(0));
                fd.close();
                mHandUpPlayer.prepare();
            } catch (IOException e) {
                // On failure the player stays null, so playHandUp does nothing and the next call
                // tries to build the player again.
                mHandUpPlayer = null;
            }
        }
    }

    private SoundPool.OnLoadCompleteListener onLoadCompleteListener = new SoundPool.OnLoadCompleteListener() {

        @Override
        public void onLoadComplete(final SoundPool sound, int sampleId, int status) {
            Log.e("onLoadComplete = ", soundId + " +++++++++++++++ " + status);
            // If stop ran before loading finished, soundId is 0 and the late load is ignored.
            if (soundId == 0) {
                return;
            }

            if (status == 0 && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                int musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // A loop count of -1 repeats without end and 0 plays a single pass. The stream
                // handle is kept so stop can end playback.
                streamId = sound.play(soundId, musicVolume, musicVolume, 1, loop ? -1 : 0, 1);
            }
        }
    };

    private class RingModeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Trace: while ringing in normal mode, the user switches to silent. The mode differs,
            // so play runs again; stop ends the tone and the new load is skipped because the mode
            // is not normal. Switching back runs play again, and the calling tone loads and loops.
            if (ringMode != -1) {
                if (ringMode != audioManager.getRingerMode()) {
                    if (intent.getAction().equals("android.media.RINGER_MODE_CHANGED")) {
                        ringMode = audioManager.getRingerMode();
                        play(ringerTypeEnum);
                    }
                }
            }
        }
    }
}
