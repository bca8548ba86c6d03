/*
 * Routes call audio to a wired headset, a connected Bluetooth headset or the speakerphone through
 * the platform AudioManager. checkHeadset is the entry point: a wired headset wins, and otherwise
 * it falls through to the Bluetooth check. release restores normal mode with the speaker on, while
 * resume only moves output back to the speaker and leaves the audio mode unchanged. The public
 * methods catch exceptions and then return false or do nothing.
 */
package com.galmenix.android.sdk.module.video.avchat;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

import com.orhanobut.logger.c;

public class HHAudioManager {

    /**
     * 是否有线连接
     */
    public static boolean checkHeadset(Context context) {
        try {
            AudioManager audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
            if (audioManager != null && audioManager.isWiredHeadsetOn()) {
                // Wired route: communication mode with SCO and the speaker both off, so call audio
                // goes to the headset jack.
                changeToHeadset(audioManager);
                return true;
            } else {
                // This may switch audio to Bluetooth, yet false is still returned. A caller that
                // needs to know about Bluetooth must call checkBlueTooth itself.
                checkBlueTooth(context);
                return false;
            }
        } catch (Exception e) {
            c.a(e.toString());
            return false;
        }
    }

    /**
     * 是否是蓝牙连接
     */
    public static boolean checkBlueTooth(Context context) {
        try {
            if (blueToothConnect()) {
                changeToBlueToothHeadset(context);
                return true;
            }
            return false;
        } catch (Exception e) {
            c.a(e.toString());
            return false;
        }
    }

    /**
     * Only the HEADSET profile is checked. A device without a Bluetooth adapter yields false.
     */
    private static boolean blueToothConnect() {
        boolean flag = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            flag = BluetoothProfile.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        }
        return flag;
    }

    /**
     * 转换为蓝牙耳机模式
     *
     * @param context 上下文
     */
    private static void changeToBlueToothHeadset(Context context) {
        AudioManager audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.startBluetoothSco();           // 开启SCO
            audioManager.setBluetoothScoOn(true);       // 将communication设定为蓝牙
            audioManager.setSpeakerphoneOn(false);      //将扬声器关闭
        }
    }

    /**
     * 恢复原有模式
     *
     * @param context 上下文
     */
    public static void release(Context context) {
        try {
            AudioManager audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
            if (audioManager != null) {
                // Unlike resume, this also drops back to MODE_NORMAL, undoing the communication
                // mode set by either change method.
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
                audioManager.setSpeakerphoneOn(true);
            }
        } catch (Exception e) {
            c.a(e.toString());
        }
    }

    public static void resume(Context context) {
        try {
            AudioManager audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
            if (audioManager != null) {
                // Keeps the current audio mode, for example MODE_IN_COMMUNICATION, and only moves
                // output off Bluetooth onto the speaker.
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
                audioManager.setSpeakerphoneOn(true);
            }
        } catch (Exception e) {
            c.a(e.toString());
        }
    }

    /**
     * 转换为有线模式
     *
     * @param audioManager 对象实例
     */
    private static void changeToHeadset(AudioManager audioManager) {
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
            audioManager.setSpeakerphoneOn(false);
        }
    }
}
