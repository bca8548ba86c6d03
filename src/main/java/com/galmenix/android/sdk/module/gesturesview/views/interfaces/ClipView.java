package com.galmenix.android.sdk.module.gesturesview.views.interfaces;

import android.graphics.RectF;
import androidx.annotation.Nullable;

/**
 * Implemented by views whose drawing region can be clipped from outside, scaled by a zoom factor.
 */
public interface ClipView {
    /**
     * Called when we want to manually set the drawing region of this View.
     * @param rect The drawing region, or null to remove the clipping
     * @param zoom Zoom factor to apply to the clipping.
     */
    void clipView(@Nullable RectF rect, float zoom);
}
