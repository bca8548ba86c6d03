/*
 * Three constants that name kinds of device, with nothing beyond their names.
 */
package com.galmenix.android.sdk.config;

/**
 * 设备类型：普通设备、音箱类设备、电视。
 */
public enum DeviceType {
    NORMAL, SOUND, TV
}
