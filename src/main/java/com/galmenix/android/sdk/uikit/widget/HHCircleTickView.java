/*
 * Draws a circle, plus a tick whose drawn length follows progress from 0 to 1. onDraw rebuilds the
 * tick path from the view's size and draws only the first progress share of its length. Starting
 * the animation runs progress from 0 to 1 over half a second and redraws on each frame.
 */
package com.galmenix.android.sdk.uikit.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle with a tick in it; the tick draws itself when started.
 */
public class HHCircleTickView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 1, so the full tick shows before any animation runs.
     */
    private float progress = 1f;

    public HHCircleTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A 3dp stroke, converted to pixels with the screen density.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF2E7D32);
    }

    public void startTick() {
        playTickAnimation();
    }

    public void playTickAnimation() {
        // Progress goes from 0 to 1 over 500 ms; each new call starts its own animator.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The radius is inset by the stroke width so the circle's stroke stays inside the view.
        float r = Math.min(w, h) / 2f - paint.getStrokeWidth();
        canvas.drawCircle(w / 2, h / 2, r, paint);
        Path tick = new Path();
        // The tick's points are placed relative to the radius, so it scales with the view's size.
        tick.moveTo(w / 2 - r / 2, h / 2);
        tick.lineTo(w / 2 - r / 8, h / 2 + r / 3);
        tick.lineTo(w / 2 + r / 2, h / 2 - r / 3);
        PathMeasure measure = new PathMeasure(tick, false);
        Path drawn = new Path();
        // Only the first progress share of the tick's length is drawn. For example, 0.5 draws half
        // the path, ending partway along the first stroke's end or into the second.
        measure.getSegment(0, measure.getLength() * progress, drawn, true);
        canvas.drawPath(drawn, paint);
    }
}
