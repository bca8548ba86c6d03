/*
 * Zoom action with kind 3 that keeps a factor from the command. Its apply does nothing; zooming
 * happens through zoomBy, which pivots on the mapped offset point.
 */
package com.galmenix.android.sdk.module.rts.widget.action;

import com.alexvasilkov.gestures.GestureController;
import com.orhanobut.logger.Logger;

public class ZoomAction extends ImageAction {
    private float zoom;

    ZoomAction(float x, float y, float zoom) {
        super(x, y);
        this.zoom = zoom;
        super.kind = 3;
    }

    public float getZoom() {
        return this.zoom;
    }

    @Override
    public void apply(GestureController controller) {
    }


    /**
     * scale is a relative step added to the current zoom, not an absolute level.
     */
    public void zoomBy(GestureController controller, float scale) {
        com.galmenix.android.sdk.module.rts.entity.ImagePoint showArea = this.computeShowArea(controller);// 此时的缩放点。
        Logger.a("image point x --->" + showArea.x + " y=" + showArea.y, new Object[0]);
        float old = controller.getState().getZoom();
        // An old zoom of 2 and a scale of 0.5 give 2 + 0.5 * 2 = 3, zoomed around the mapped
        // point.
        controller.getState().zoomTo(old + scale * old, showArea.x, showArea.y);
        controller.updateState();
    }

}
