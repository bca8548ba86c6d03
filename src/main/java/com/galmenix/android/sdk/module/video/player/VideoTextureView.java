/*
 * TextureView that sizes itself to keep the video's aspect ratio inside the measure specs it is
 * given, and handles a 90 or 270 degree rotation by swapping the specs. The video size and
 * rotation setters request a new layout only when the value changes. When autoFit is on and both
 * parent and video sizes are known, it reports a fitted size instead; that size is computed on the
 * first such pass and kept from then on.
 */
package com.galmenix.android.sdk.module.video.player;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

public class VideoTextureView extends TextureView {
    private int videoWidth;
    private int videoHeight;

    private int fittedHeight;
    private int fittedWidth;
    /**
     * Cleared once the fitted size has been computed and never set back, so later size or rotation
     * changes keep the first result.
     */
    private boolean sizeUncomputed = true;
    private boolean autoFit;

    public VideoTextureView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        if (this.videoWidth != width || this.videoHeight != height) {
            this.videoWidth = width;
            this.videoHeight = height;
            requestLayout();
        }
    }

    @Override
    public void setRotation(float rotation) {
        // Rotation feeds into onMeasure, so a change must trigger a new layout pass.
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float rotation = getRotation();
        // A local copy, so the quarter turn below does not overwrite the video's own height.
        int videoHeight = this.videoHeight;

        // Needs a View parent. The size read is from the parent's last measure pass and is 0
        // before its first.
        int parentViewHeight = ((View) getParent()).getMeasuredHeight();
        int parentViewWidth = ((View) getParent()).getMeasuredWidth();

        // Quarter-turn rotation: width and height specs trade places
        if (rotation == 90 || rotation == 270) {
            // Takes the parent's ratio as the video height for this pass, e.g. width 1280 in a
            // 1080x1920 parent gives 1280*1920/1080 = 2275; an unmeasured parent keeps the video's.
            if (parentViewWidth > 0) videoHeight = videoWidth * parentViewHeight / parentViewWidth;

            int temp = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = temp;
        }

        // Fallback used when either video dimension is 0: the spec size, or the video dimension
        // under UNSPECIFIED.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);

            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                // When both sides are fixed, the side that overshoots the video ratio shrinks. For
                // example, video 1280x720 in 1080x1920 gives 1280*1920 > 1080*720, so height
                // becomes 1080*720/1280 = 607 and width stays 1080.
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // When only width is fixed, height follows the ratio. If an AT_MOST height is
                // smaller than that, width is scaled down to fit the height instead.
                int fitHeight = width * videoHeight / videoWidth;
                if (heightSpecMode == MeasureSpec.AT_MOST && fitHeight > height) {
                    width = height * videoWidth / videoHeight;
                } else {
                    height = fitHeight;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                // Mirror of the case above, with height fixed.
                int fitWidth = height * videoWidth / videoHeight;
                if (widthSpecMode == MeasureSpec.AT_MOST && fitWidth > width) {
                    height = width * videoHeight / videoWidth;
                } else {
                    width = fitWidth;
                }
            } else {
                // When neither side is fixed, sizing starts from the video's own size and scales
                // down to any AT_MOST limit, height first, then width.
                int widthToCheck = videoWidth;
                int heightToCheck = videoHeight;
                if (heightSpecMode == MeasureSpec.AT_MOST && heightToCheck > height) {
                    widthToCheck = height * videoWidth / videoHeight;
                } else {
                    height = heightToCheck;
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && widthToCheck > width) {
                    height = width * videoHeight / videoWidth;
                } else {
                    width = widthToCheck;
                }
            }
        }

        // Without known parent and video sizes, or with autoFit off, the aspect-fit size above is
        // the result.
        if (parentViewWidth == 0 || parentViewHeight == 0 || videoWidth == 0 || videoHeight == 0 || !autoFit) {
            setMeasuredDimension(width, height);
            return;
        }

        // Unrotated, the parent's width and height are swapped before fitting; under a quarter
        // turn they are used as measured.
        if (rotation != 90 && rotation != 270) {
            int temp = parentViewWidth;
            parentViewWidth = parentViewHeight;
            parentViewHeight = temp;
        }

        // The fitted size is computed once and reused afterwards
        if (sizeUncomputed) {
            float ratio = (float) videoWidth / videoHeight;
            float parentViewRatio = parentViewHeight / parentViewWidth;

            if (ratio > parentViewRatio) {
                fittedWidth = (int) ((float) parentViewWidth * videoWidth / videoHeight);
                fittedHeight = parentViewWidth;
            } else {
                fittedWidth = (int) ((float) parentViewHeight * videoHeight / videoWidth);
                fittedHeight = parentViewWidth;
            }
            sizeUncomputed = false;
        }

        setMeasuredDimension(fittedWidth, fittedHeight);
    }
}
