package com.galmenix.android.sdk.module.gesturesview.transition.tracker;

import androidx.annotation.NonNull;
import android.view.View;

/**
 * Abstract interface that defines common operations for the {@link FromTracker}
 * and {@link IntoTracker}.
 */

interface AbstractTracker<ID> {
    /**
     * Position value meaning that no position is available.
     */
    int NO_POSITION = -1;

    /**
     * Translates the given view ID into a raw position.
     *
     * @param viewId A unique identifier for your implementation; maybe a
     *               position.
     * @return An integer position (index) for items in a list.
     */
    int getPositionById(@NonNull ID viewId);

    /**
     * Retrieves the {@link View} for the given view ID.
     *
     * @param viewId A unique identifier for your implementation.
     * @return A {@link View} that corresponds to the given ID.
     */
    View getViewById(@NonNull ID viewId);
}
