package com.galmenix.android.sdk.module.gesturesview.transition.tracker;

/**
 * Used to track and translate positions into unique IDs and views.
 * {@link SimpleTracker} offers a simple implementation that uses positions
 * as IDs.
 *
 * @see SimpleTracker
 */
public interface IntoTracker<ID> extends AbstractTracker<ID> {
    /**
     * Given a raw position, translates that into your data structure's
     * unique ID.
     *
     * @param position An integer position (index)
     * @return A unique ID that identifies this position for your implementation
     */
    ID getIdByPosition(int position);
}
