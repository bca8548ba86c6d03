/*
 * Checks and requests the camera and microphone together. havePermission is true only when both
 * are granted, and askForPermissions asks for both in one request with code 100.
 */
package com.galmenix.android.sdk.module.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The camera and microphone permissions a video call needs.
 */
public final class PermissionUtils {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final int REQUEST_CODE = 100;

    private PermissionUtils() {
    }

    public static boolean havePermission(Activity activity) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // One missing permission is enough to return false; the remaining ones are not
                // checked.
                return false;
            }
        }
        return true;
    }

    /** The answer comes to the activity's onRequestPermissionsResult. */
    public static void askForPermissions(Activity activity) {
        // The result arrives with request code 100, which the activity's handler has to match on
        // its own because the constant is private.
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
    }
}
