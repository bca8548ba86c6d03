package com.galmenix.android.sdk.module.rts.entity;

/**
 * The image of a doodle session and its size on the doctor's side; a rotation swaps width and
 * height, a reset restores them.
 */
public class ImageEntity {
    public String url;
    public float width;
    public float height;
    /**
     * Final, so onReset always returns to the constructor's size.
     */
    private final float originWidth;
    private final float originHeight;

    public ImageEntity(String url, float width, float height) {
        this.url = url;
        this.width = originWidth = width;
        this.height = originHeight = height;
    }

    /**
     * Swapping twice restores the size: 400x300, then 300x400, then 400x300.
     */
    public void onRotated() {
        float w = width;
        width = height;
        height = w;
    }

    /**
     * Restores the first size however many rotations came before.
     */
    public void onReset() {
        width = originWidth;
        height = originHeight;
    }
}
