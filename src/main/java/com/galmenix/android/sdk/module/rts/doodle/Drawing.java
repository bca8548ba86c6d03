package com.galmenix.android.sdk.module.rts.doodle;

import com.galmenix.android.sdk.module.rts.doodle.shapes.DrawElement;

import java.util.ArrayList;
import java.util.List;

/**
 * What a DoodleView draws: the finished shapes and the one being drawn.
 */
class Drawing {
    /**
     * Null until a shape is started; history starts empty.
     */
    DrawElement currentShape;
    List<DrawElement> history = new ArrayList<>();
}
