package com.galmenix.android.sdk.uikit.widget.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * One star of a rating bar, drawn as a circle that is empty, full, or filled from the left.
 */
public class HHPartialView extends View {
    private static final int COLOR = 0xFFFFB300;
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float filled;

    public HHPartialView(Context context) {
        super(context);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        stroke.setColor(COLOR);
        fill.setColor(COLOR);
    }

    public void setFilled() {
        setFill(1f);
    }

    public void setEmpty() {
        setFill(0f);
    }

    /** Fills the share of the rating past its whole stars, e.g. half for 3.5; all for 4. */
    public void setPartialFilled(float rating) {
        // % 1 keeps the fraction, e.g. 3.5 % 1 = 0.5.
        float part = rating % 1;
        // A whole rating leaves 0, which here means a full star, not an empty one.
        setFill(part == 0 ? 1f : part);
    }

    private void setFill(float share) {
        filled = share;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is inset by the stroke so the outline stays within the view.
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.save();
        // Clips from the circle's left edge across filled times its width, e.g. the left half at
        // 0.5.
        canvas.clipRect(cx - r, 0, cx - r + 2 * r * filled, getHeight());
        canvas.drawCircle(cx, cy, r, fill);
        canvas.restore();
        // The outline is drawn after restore, so it is never clipped.
        canvas.drawCircle(cx, cy, r, stroke);
    }
}
