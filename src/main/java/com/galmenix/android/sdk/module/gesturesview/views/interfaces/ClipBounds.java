package com.galmenix.android.sdk.module.gesturesview.views.interfaces;

import android.graphics.RectF;
import androidx.annotation.Nullable;

/**
 * Implemented by views whose bounds clipping can be set from outside.
 */
public interface ClipBounds {
    /**
     * Called when we want to manually set the bounds clipping for this View.
     * @param rect The clipping bounds, or null to remove the clipping
     */
    void clipBounds(@Nullable RectF rect);
}
