package com.galmenix.android.sdk.config;

/**
 * 医生类型
 */
public interface DoctorType {
}
