/*
 * Carries a rotation angle with kind 1 and a zero offset; apply leaves the controller untouched,
 * so the angle travels only as data.
 */
package com.galmenix.android.sdk.module.rts.widget.action;

import com.alexvasilkov.gestures.GestureController;

public class RotateAction extends ImageAction {
    RotateAction(float angle) {
        super(0, 0);
        super.angle = angle;
        super.kind = 1;
    }

    @Override
    public void apply(GestureController controller) {
    }
}
