/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.galmenix.android.sdk.module.video;

public interface VideoSource {
}
