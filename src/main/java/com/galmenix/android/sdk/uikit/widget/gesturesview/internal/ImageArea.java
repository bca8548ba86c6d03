package com.galmenix.android.sdk.uikit.widget.gesturesview.internal;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;

/**
 * The area a gesture view shows its image in, the image's size and the scale that fits the image
 * into the area, read from the gesture-views controller.
 */
public class ImageArea {

    /**
     * A snapshot: the values do not follow later changes to the controller.
     */
    public static Info of(GestureController controller) {
        Settings settings = controller.getSettings();
        Info info = new Info();
        info.areaWidth = settings.getMovementAreaW();
        info.areaHeight = settings.getMovementAreaH();
        info.imageWidth = settings.getImageW();
        info.imageHeight = settings.getImageH();
        // The zoom at which the image fits the area, for the controller's current state.
        info.scale = controller.getStateController().getFitZoom(controller.getState());
        return info;
    }

    public static class Info {
        public float areaWidth;
        public float areaHeight;
        public float imageWidth;
        public float imageHeight;
        public float scale;
    }
}
