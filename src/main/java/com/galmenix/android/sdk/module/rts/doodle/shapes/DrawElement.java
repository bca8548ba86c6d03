/*
 * Base for drawable stroke shapes: it records the start point, the current point, the color and
 * the stroke width, and requires subclasses to extend the shape with lineTo and render it with
 * draw.
 */
package com.galmenix.android.sdk.module.rts.doodle.shapes;

import android.graphics.Canvas;
import android.graphics.Color;

public abstract class DrawElement {
    protected float x, y;
    protected float startX, startY;
    protected int color = Color.BLACK;
    protected int strokeWidth;

    public abstract void lineTo(float x, float y);

    public abstract void draw(Canvas canvas);

    DrawElement(float x, float y, int color, int strokeW) {
        this.x = x;
        this.y = y;
        this.startX = x;
        this.startY = y;
        this.color = color;
        this.strokeWidth = strokeW;
    }
}
