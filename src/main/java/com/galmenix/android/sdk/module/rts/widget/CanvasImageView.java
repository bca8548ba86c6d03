/*
 * Gesture-zoomable image view that paints remote stroke transactions straight into its backing
 * bitmap. applyTransaction sends OPEN to startShape, PAINT to addPoint and CLOSE to endShape. Each
 * point redraws the current path onto the bitmap and hands the bitmap back to the view. Points
 * that arrive before setBitmap or before an OPEN are dropped. The drawing methods are synchronized
 * and share currentShape; rotateBitmap and release are not synchronized.
 */
package com.galmenix.android.sdk.module.rts.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.galmenix.android.sdk.module.rts.doodle.Transaction;
import com.galmenix.android.sdk.module.rts.doodle.shapes.DrawElement;
import com.galmenix.android.sdk.module.rts.doodle.shapes.PathElement;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.orhanobut.logger.c;

public class CanvasImageView extends GestureImageView {

    public DrawElement currentShape;
    private Bitmap bitmap;

    public CanvasImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

    }

    /**
     * Replaces any unfinished shape. Strokes already painted stay in the bitmap as pixels.
     */
    public synchronized void startShape(Transaction transaction) {
        currentShape = new PathElement(transaction.x, transaction.y, transaction.getColor(),
                transaction.getFontSize());
    }

    public synchronized void addPoint(float x, float y) {
        if (currentShape == null) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        // The whole path so far is redrawn for every new point, so the work per point grows with
        // the length of the stroke.
        currentShape.lineTo(x, y);
        try {
            // Canvas needs a mutable bitmap. An immutable one makes this constructor throw
            // IllegalStateException, which the catch below only logs, so the point is not shown.
            Canvas canvas = new Canvas(bitmap);
            currentShape.draw(canvas);
            // Setting the image again makes the view show the freshly painted pixels.
            setImageBitmap(bitmap);
        } catch (OutOfMemoryError e) {
            c.a("OutOfMemoryError");
        } catch (Exception e) {
            c.a(e.getMessage());
        }
    }

    public synchronized void endShape() {
        if (currentShape == null) {
            return;
        }
        // No shape history is kept; a finished stroke survives only in the bitmap's pixels.
        currentShape = null;
    }

    public synchronized void applyTransaction(Transaction transaction) {
        // Steps other than the three listed are ignored.
        switch (transaction.step) {
            case Transaction.ActionStep.OPEN: {
                startShape(transaction);
                break;
            }
            case Transaction.ActionStep.PAINT: {
                addPoint(transaction.x, transaction.y);
                break;
            }
            case Transaction.ActionStep.CLOSE: {
                endShape();
                break;
            }
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void rotateBitmap(float rotate) {
        try {
            if (bitmap == null) return;
            c.a("do rotate image   rotate ---->" + rotate);
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate);
            // Creates a rotated copy using the matrix. For a 90-degree turn the copy's width and
            // height are swapped.
            Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, false);
            setImageBitmap(rotateBitmap);
            if (bitmap != null && bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = rotateBitmap;
        } catch (Exception e) {
            c.a(e.getMessage());
        }
    }

    /**
     * Clears the displayed image and the bitmap reference and empties Glide's memory cache. It
     * does nothing when there is no bitmap or it is already recycled.
     */
    public void release() {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                c.a("do release bitmap");
                setImageBitmap(null);
                bitmap = null;
                Glide.get(getContext()).clearMemory();
            }
        } catch (Exception e) {
            c.a(e.getMessage());
        }
    }
}
