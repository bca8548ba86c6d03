package com.galmenix.android.sdk.module.uploader;

/**
 * The QR code that opens the order's photo upload on another device.
 */
public class QrCode {
    /**
     * URL to encode in the QR code shown to the user.
     */
    public String codeUrl;
}
