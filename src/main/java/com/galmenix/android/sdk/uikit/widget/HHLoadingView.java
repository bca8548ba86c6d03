/*
 * An endless spinner: a 270-degree arc whose start angle a looping animator sweeps from 0 to 360
 * degrees every 800 ms. Each animation frame invalidates the view, and onDraw reads the current
 * angle. setSize fixes both the measured size and the stroke width. The animator keeps running
 * until stop is called or the view leaves its window.
 */
package com.galmenix.android.sdk.uikit.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A turning arc shown while something loads.
 */
public class HHLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The animated value is the arc's start angle in degrees, read back in onDraw.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    private int size;

    public HHLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> invalidate());
    }

    /**
     * Stroke width is one eighth of the size, so 80 px gives a 10 px stroke; requestLayout makes
     * onMeasure pick up the new size.
     */
    public void setSize(int size) {
        this.size = size;
        paint.setStrokeWidth(size / 8f);
        requestLayout();
    }

    public void start() {
        // This guard keeps repeated calls from restarting the sweep at 0 degrees.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stop() {
        animator.cancel();
    }

    public void startLoading() {
        start();
    }

    public void stopLoading() {
        stop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A size of 0 (never set) leaves measuring to the layout parameters.
        if (size > 0) {
            setMeasuredDimension(size, size);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the stroke, which is centred on the arc, inside the
        // view's bounds.
        float inset = paint.getStrokeWidth();
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset,
                (Float) animator.getAnimatedValue(), 270f, false, paint);
    }
}
