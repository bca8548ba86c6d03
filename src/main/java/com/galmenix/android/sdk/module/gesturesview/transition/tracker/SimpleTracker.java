package com.galmenix.android.sdk.module.gesturesview.transition.tracker;

import androidx.annotation.NonNull;
import android.view.View;

/**
 * A tracker whose IDs are the positions themselves. Subclasses provide
 * {@link #getViewAt(int)} to return the view at a given position.
 */
public abstract class SimpleTracker implements FromTracker<Integer>, IntoTracker<Integer> {

    /**
     * IDs are positions, so the ID is returned as the index unchanged; a negative ID passes
     * through as is.
     */
    @Override
    public int getPositionById(@NonNull Integer viewId) {
        return viewId;
    }

    /**
     * Forwards to {@link #getViewAt(int)}, since IDs are positions.
     */
    @Override
    public View getViewById(@NonNull final Integer viewId) {
        return getViewAt(viewId);
    }

    /**
     * Inverse of getPositionById: any position, including NO_POSITION, becomes the same Integer
     * ID.
     */
    @Override
    public Integer getIdByPosition(int position) {
        return position;
    }

    /**
     * Retrieves the view given its position in the container.
     *
     * @param position An integer position (index)
     * @return The view at the specific position
     */
    protected abstract View getViewAt(int position);
}
