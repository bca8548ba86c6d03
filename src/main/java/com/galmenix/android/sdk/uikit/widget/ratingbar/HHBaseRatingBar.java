package com.galmenix.android.sdk.uikit.widget.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of five stars; a tap on a star rates with its number and tells the listener.
 */
public class HHBaseRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(HHBaseRatingBar ratingBar, float rating);
    }

    private static final int NUM_STARS = 5;

    /** The stars in order; each star's tag is its 1-based number. */
    protected List<HHPartialView> partialViews = new ArrayList<>();
    private float rating;
    private OnRatingChangeListener listener;

    public HHBaseRatingBar(Context context) {
        this(context, null);
    }

    public HHBaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HHBaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // 36dp per star, with a margin of a sixth on each side, e.g. 6dp.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        for (int i = 1; i <= NUM_STARS; i++) {
            HHPartialView star = new HHPartialView(context);
            // The tag is the star's 1-based number, read back in fillRatingBar.
            star.setTag(i);
            final int number = i;
            // A tap rates with a whole number only, 1 to 5.
            star.setOnClickListener(v -> setRating(number));
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 6, 0, size / 6, 0);
            addView(star, lp);
            partialViews.add(star);
        }
    }

    public void setRating(float rating) {
        // Clamped to 0..5, e.g. 7 becomes 5 and -1 becomes 0.
        this.rating = Math.max(0, Math.min(NUM_STARS, rating));
        fillRatingBar(this.rating);
        // The listener hears every set, including calls from code and unchanged values.
        if (listener != null) {
            listener.onRatingChange(this, this.rating);
        }
    }

    public float getRating() {
        return rating;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    /** Fills the stars up to the rating; the star the rating ends in is filled in part. */
    protected void fillRatingBar(float rating) {
        for (HHPartialView star : partialViews) {
            int i = (int) star.getTag();
            // For 3.5, stars 1 to 3 are full, star 4 is partial and star 5 is empty.
            if (i <= rating) {
                star.setFilled();
            } else if (i - 1 < rating) {
                star.setPartialFilled(rating);
            } else {
                star.setEmpty();
            }
        }
    }
}
