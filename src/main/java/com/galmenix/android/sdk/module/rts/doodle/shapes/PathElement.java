/*
 * Builds a stroke up as an Android Path, one line segment per lineTo call. It paints the path with
 * an anti-aliased stroke Paint that has round joins and caps. The Paint is created on the first
 * draw and then reused.
 */
package com.galmenix.android.sdk.module.rts.doodle.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.orhanobut.logger.c;

public class PathElement extends DrawElement {
    private Path path = new Path();
    private Paint paint;

    public PathElement(float x, float y, int color, int strokeW) {
        super(x, y, color, strokeW);
        path.moveTo(x, y);
        // A zero-length segment to the start point lets a stroke with no further points still
        // render, as a dot under the round cap.
        path.lineTo(x, y);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        c.a("RTSPath:OnDraw");
        // The Paint is built once from the color and width held at the first draw. Later changes
        // to those fields do not reach it.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public void lineTo(float x, float y) {
        path.lineTo(x, y);
    }
}
