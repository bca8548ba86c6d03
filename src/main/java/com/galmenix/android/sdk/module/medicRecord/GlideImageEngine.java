/*
 * Implements the Matisse ImageEngine with Glide, so the picker can load images from content Uris
 * into ImageViews. Thumbnails, GIF ones included, are decoded as still bitmaps and center-cropped
 * to a square of the requested size, with a placeholder shown until loading finishes. Full images
 * and GIFs are loaded at the requested width and height with high priority, and GIFs go through
 * asGif so they can animate.
 */
package com.galmenix.android.sdk.module.medicRecord;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

public class GlideImageEngine implements ImageEngine {

    /**
     * Passing size for both override dimensions gives a square, so a resize of 200 yields a
     * 200x200 center crop.
     */
    private RequestOptions createThumbnailOptions(int size, Drawable placeholderDrawable){
        return new RequestOptions()
                .centerCrop()
                .override(size, size)
                .placeholder(placeholderDrawable);
    }

    private RequestOptions createImageOptions(int resizeX, int resizeY){
        return new RequestOptions()
                .override(resizeX, resizeY)
                .priority(Priority.HIGH);
    }

    /**
     * Uses the same override and priority settings as createImageOptions.
     */
    private RequestOptions createGifOptions(int resizeX, int resizeY){
        return new RequestOptions()
                .override(resizeX, resizeY)
                .priority(Priority.HIGH);
    }


    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context)
                .asBitmap()
                .apply(createThumbnailOptions(resize, placeholder))
                .load(uri)
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // asBitmap decodes a single still frame, so GIFs in the grid show no animation; animated
        // playback happens in loadGifImage.
        com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .apply(createThumbnailOptions(resize, placeholder))
                .load(uri)
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // No asBitmap or asGif here, so Glide picks the decoded resource type itself.
        Glide.with(context)
                .load(uri)
                .apply(createImageOptions(resizeX, resizeY))
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        com.bumptech.glide.Glide.with(context)
                .asGif()
                .apply(createGifOptions(resizeX, resizeY))
                .load(uri)
                .into(imageView);
    }

    @Override
    public boolean supportAnimatedGif() {
        // Returning true lets the picker treat GIFs as animated and route them to loadGifImage.
        return true;
    }
}
