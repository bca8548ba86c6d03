package com.galmenix.android.sdk.uikit.widget.ratingbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;

/**
 * A rating bar whose subclasses fill the stars one after another through posted runnables, all
 * posted under runnableToken so a new rating can drop the ones still queued.
 */
public class HHAnimationRatingBar extends HHBaseRatingBar {
    /**
     * Main-looper handler, so posted fills change the views on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected Runnable runnable;
    /**
     * The one token shared by every posted fill, so removing by it drops them all at once.
     */
    protected Object runnableToken = new Object();

    public HHAnimationRatingBar(Context context) {
        super(context);
    }

    public HHAnimationRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HHAnimationRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void postRunnable(Runnable runnable, long delayMillis) {
        // uptimeMillis is the handler's clock; posting with the token lets
        // removeCallbacksAndMessages find these runnables.
        handler.postAtTime(runnable, runnableToken, SystemClock.uptimeMillis() + delayMillis);
    }
}
