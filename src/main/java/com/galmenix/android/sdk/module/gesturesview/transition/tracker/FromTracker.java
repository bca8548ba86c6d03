package com.galmenix.android.sdk.module.gesturesview.transition.tracker;

/**
 * Used to track and return the view that corresponds to a unique ID.
 *
 * @see IntoTracker
 */

public interface FromTracker<ID> extends AbstractTracker<ID> {
}
