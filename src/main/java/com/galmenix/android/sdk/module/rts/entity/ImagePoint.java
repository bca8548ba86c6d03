package com.galmenix.android.sdk.module.rts.entity;

/**
 * A point on the shown image, with the area it is shown in.
 */
public class ImagePoint {
    public float x;
    public float y;
    /**
     * The area fields start at 0; the constructor sets only x and y.
     */
    public float areaWidth;
    public float areaHeight;
    public float marginTop;

    public ImagePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
