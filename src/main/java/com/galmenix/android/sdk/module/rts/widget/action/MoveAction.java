/*
 * Moves the displayed image by the stored offset, scaled from base units to local image pixels and
 * then by the current zoom.
 */
package com.galmenix.android.sdk.module.rts.widget.action;

import com.alexvasilkov.gestures.GestureController;
import com.galmenix.android.sdk.uikit.widget.gesturesview.internal.ImageArea;

public class MoveAction extends ImageAction {
    MoveAction(float x, float y) {
        super(x, y);
        super.kind = 2;
    }

    @Override
    public void apply(GestureController controller) {
        // Nothing moves until setBaseSize has given a positive width.
        if (this.baseWidth <= 0) {
            return;
        }
        ImageArea.Info area = ImageArea.of(controller);//屏幕显示分辨率
        float curScale = controller.getState().getZoom();//当前的缩放比例
        float scale = area.imageWidth / this.baseWidth;
        // offsetX 10, a scale of 2 and curScale 1.5 shift the image by 30.
        controller.getState().translateBy(this.offsetX * scale *curScale, this.offsetY * scale*curScale);
        controller.updateState();
    }
}
