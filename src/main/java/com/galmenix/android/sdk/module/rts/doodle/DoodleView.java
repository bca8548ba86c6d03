/*
 * Each draw pass paints the Drawing's history elements, then its in-progress shape, then this
 * view's own in-progress path, so newer strokes land on top of older ones. Every draw call is
 * wrapped in a try block that logs and swallows exceptions. One failing element therefore cuts
 * short the rest of that pass without crashing the view.
 */
package com.galmenix.android.sdk.module.rts.doodle;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.galmenix.android.sdk.module.rts.doodle.shapes.DrawElement;
import com.galmenix.android.sdk.module.rts.doodle.shapes.PathElement;
import com.orhanobut.logger.c;

public class DoodleView extends View {
    private Drawing drawing = new Drawing();
    private PathElement currentPath;

    public DoodleView(Context context) {
        super(context);
        init();
    }

    public DoodleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    private void init() {
        setFocusable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        c.a("DoodleView:onDraw");
        // History is drawn first so the shape still being drawn appears above the finished ones.
        drawHistory(canvas);
        // An exception from the current shape also skips the current path for this frame; it is
        // only logged.
        try {
            //draw cur shape
            if (drawing.currentShape != null) {
                drawing.currentShape.draw(canvas);
            }
            if (currentPath != null) {
                currentPath.draw(canvas);
            }
        } catch (Exception e) {
            c.a("onDraw exception:" + e.getMessage());
        }
    }

    private void drawHistory(Canvas canvas) {
        try {
            // Drawing's history is checked for null before iterating; an empty history draws
            // nothing.
            if (drawing != null && drawing.history != null) {
                for (DrawElement shape : drawing.history) {
                    shape.draw(canvas);
                }
            }
        } catch (Exception e) {
            c.a("drawHistory exception:" + e.getMessage());
        }
    }
}
