/*
 * Rating bar variant that fills stars up to the rating and pulses the star that matches a whole
 * rating. fillRatingBar empties every star whose tag is above the rounded-up rating. For each
 * remaining star it posts a fill runnable through the parent's postRunnable with a 15 ms delay.
 * Each runnable fills its star fully or partially and starts the scale animations when its tag
 * equals the rating.
 */
package com.galmenix.android.sdk.uikit.widget.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.uikit.widget.ratingbar.HHAnimationRatingBar;
import com.galmenix.android.sdk.uikit.widget.ratingbar.HHPartialView;

/**
 * 缩放RatingBar
 */
public class HHScaleRatingBar extends HHAnimationRatingBar {
    public HHScaleRatingBar(Context context) {
        super(context);
    }

    public HHScaleRatingBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HHScaleRatingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void fillRatingBar(final float rating) {
        // Removes pending callbacks and messages posted with runnableToken before scheduling new
        // fills.
        if (runnable != null) {
            handler.removeCallbacksAndMessages(runnableToken);
        }

        for (final HHPartialView partialView : partialViews) {
            int i = (int) partialView.getTag();
            // ceil gives the last star touched. For example, a rating of 3.5 gives 4: stars tagged
            // 1 to 3 fill fully, star 4 is partly filled and higher tags are emptied.
            double lastStar = Math.ceil(rating);
            if (i > lastStar) {
                partialView.setEmpty();
            } else {
                runnable = createScaleRunnable(rating, partialView, i, lastStar);
                postRunnable(runnable, 15L);
            }

        }
    }

    @NonNull
    private Runnable createScaleRunnable(final float rating, final HHPartialView partialView,
                                         final int i, final double lastStar) {
        return new Runnable() {
            @Override
            public void run() {
                // Only the star equal to the ceiling receives the raw rating for a partial fill.
                // With a whole rating that star is the rating itself.
                if (i == lastStar) {
                    partialView.setPartialFilled(rating);
                } else {
                    partialView.setFilled();
                }
                // The pulse runs only when the rating is whole and equals this tag, for example
                // star 3 for 3.0 and no star for 3.5.
                if (i == rating) {
                    Animation scaleUp = AnimationUtils.loadAnimation(getContext(), HHResources.AnimRes.hh_scale_up);
                    Animation scaleDown = AnimationUtils.loadAnimation(getContext(), HHResources.AnimRes.hh_scale_down);
                    partialView.startAnimation(scaleUp);
                    partialView.startAnimation(scaleDown);
                }
            }
        };
    }
}
