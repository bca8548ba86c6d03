package com.galmenix.android.sdk.module.message;

/**
 * An empty interface with no methods, usable only as a marker type.
 */
public interface Command {
}
