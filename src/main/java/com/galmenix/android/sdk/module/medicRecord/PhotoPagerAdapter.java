/*
 * Feeds a ViewPager with zoomable photo pages, reusing page holders through a recycling pager
 * adapter. The pager shows no pages until a list is set and setLoaded(true) is called. Each holder
 * is set up once in onCreateViewHolder: zoom limits, tap forwarding, background and coupling to
 * the pager. onBindViewHolder then loads the image with Glide while bounds are relaxed and a
 * delayed progress fade runs. The per-holder introShown flag links binding, the Glide callback and
 * recycling: whichever of the last two runs first after a bind restores bounds and clears it.
 */
package com.galmenix.android.sdk.module.medicRecord;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.android.commons.ui.Views;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galmenix.android.sdk.HHResources;
import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.orhanobut.logger.Logger;

import java.util.List;

public class PhotoPagerAdapter extends RecyclePagerAdapter<PhotoPagerAdapter.PhotoViewHolder> {

    /**
     * Every gesture controller is coupled to this pager, and its context scopes every Glide load
     * and clear.
     */
    private final ViewPager viewPager;
    /**
     * Held by reference; setPhotos does not copy, so changes to the caller's list show after the
     * next data-set notification.
     */
    private List<RecordItem> photos;
    private OnTapListener tapListener;
    private boolean blackBackground;
    /**
     * Gates the page count: while false, getCount reports 0 even when photos are set.
     */
    private boolean loaded;

    public PhotoPagerAdapter(final ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setOnTapListener(OnTapListener listener) {
        tapListener = listener;
    }

    public void setPhotos(List<RecordItem> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    /**
     * Notifies only on an actual change, so repeated calls with the same value don't rebuild the
     * pages.
     */
    public void setLoaded(boolean loaded) {
        if (this.loaded != loaded) {
            this.loaded = loaded;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Example: loaded true with 5 photos gives 5; loaded false or photos null gives 0, so
        // binding never indexes a missing list.
        return loaded && photos != null ? photos.size() : 0;
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup container) {
        // What is set up here lasts for the holder's lifetime and is not repeated on rebind: max
        // zoom 4, double-tap zoom 1, the tap listener, the background and the pager coupling.
        final PhotoViewHolder holder = new PhotoViewHolder(container);
        // Let's setup some more controller params
        holder.image.getController().getSettings()
                .setMaxZoom(4f)
                .setDoubleTapZoom(1f);

        // Detecting single tap for this view
        holder.image.getController().setOnGesturesListener(new GestureController.OnGestureListener() {
            // Forwards a confirmed single tap to the listener, if one is set, and reports the tap
            // as consumed either way.
            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent event) {
                if (tapListener != null) {
                    tapListener.onTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(@NonNull MotionEvent event) {
                return false;
            }

            @Override
            public void onDown(@NonNull MotionEvent event) {
            }

            @Override
            public void onLongPress(@NonNull MotionEvent event) {
            }

            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent event) {
                return false;
            }

            @Override
            public void onUpOrCancel(@NonNull MotionEvent event) {
            }
        });


        // The background is picked once per holder, black when blackBackground is true and
        // transparent otherwise, and rebinding does not change it.
        if (blackBackground) holder.container.setBackgroundColor(ContextCompat.getColor(holder.container.getContext(),
                android.R.color.black));
        else holder.container.setBackgroundColor(ContextCompat.getColor(
                holder.container.getContext(), android.R.color.transparent));

        // Let's ensure that ViewPager is controlling our GesturesView
        holder.image.getController().enableScrollInViewPager(viewPager);

        // Let's show the progress view only when the image is fully positioned inside ViewPager
        holder.image.getPositionAnimator().addPositionUpdateListener((position, isLeaving) -> applyPhotoVisibility(
                holder,
                position,
                isLeaving));

        return holder;
    }

    /**
     * Example: while the open animation runs, position is below 1 (say 0.5), so the bar is
     * INVISIBLE; it becomes VISIBLE only at exactly 1f.
     */
    private static void applyPhotoVisibility(
            @NonNull PhotoViewHolder holder,
            float position,
            boolean isLeaving) {
        // Hide progress bar unless the image is fully opened
        holder.progress.setVisibility(position == 1f ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onBindViewHolder(@NonNull final PhotoViewHolder holder, int position) {
        // Bounds are disabled for the load, and introShown records that they still need
        // re-enabling.
        if (!holder.introShown) {
            holder.image.getController().getSettings().disableBounds();
            holder.introShown = true;
        }
        // The image address comes from the item's title; position is in range because getCount
        // caps it at photos.size().
        String url = photos.get(position).getTitle();
        // Displaying progress bar
        holder.progress.animate().setStartDelay(300).alpha(1f);


        // The progress fade-in waits 300 ms, so a load finishing sooner cancels it before it
        // shows; Glide is asked for a 0.1-scale thumbnail alongside the full bitmap.
        Glide.with(viewPager.getContext())
                .asBitmap()
                .thumbnail(0.1f)
                .load(url)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model,
                            Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Hiding progress bar on success load
                        holder.progress.animate().cancel();
                        // Cancelling first drops a pending delayed fade-in, which would otherwise
                        // raise the bar again after this fade-out.
                        holder.progress.animate().alpha(0f);

                        // Only the first ready resource after a bind re-enables bounds; clearing
                        // the flag keeps later calls from repeating it.
                        if (holder.introShown) {
                            holder.image.getController().getSettings().enableBounds();
                            holder.introShown = false;
                        }
                        // Returning false lets Glide go on to set the bitmap into the image view.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                            Target<Bitmap> target, boolean isFirstResource) {
                        // Hiding progress bar
                        holder.progress.animate().alpha(0f);
                        // Bounds stay disabled on failure; they are restored in onRecycleViewHolder.
                        return false;
                    }
                })
                .into(holder.image);
    }

    @Override
    public void onRecycleViewHolder(@NonNull PhotoViewHolder holder) {
        super.onRecycleViewHolder(holder);
        // Restores bounds if no image arrived since the last bind, so the reused holder starts
        // with bounds enabled.
        if (holder.introShown) {
            holder.image.getController().getSettings().enableBounds();
            holder.introShown = false;
        }
        // Clearing the request stops a late result from landing on this holder after it is reused
        // for another page.
        Glide.with(
                viewPager.getContext()).clear(holder.image);
        holder.progress.animate().cancel();
        // The alpha is reset directly after cancelling, so the next bind's delayed fade starts
        // from hidden.
        holder.progress.setAlpha(0f);
        holder.image.setImageDrawable(null);
    }

    /**
     * Page views plus introShown, which is true from a bind that disabled bounds until they are
     * re-enabled.
     */
    static class PhotoViewHolder extends RecyclePagerAdapter.ViewHolder {

        final GestureImageView image;
        final View progress;
        final View container;
        final ImageView rotateButton;
        boolean introShown;

        PhotoViewHolder(ViewGroup container) {
            super(Views.inflate(container, HHResources.LayoutRes2.hp_photos_item_layout));
            image = Views.find(itemView, HHResources.IdRes2.photo_full_image);
            image.setLongClickable(true);
            progress = Views.find(itemView, HHResources.IdRes2.photo_full_progress);
            this.container = Views.find(itemView, HHResources.IdRes2.main);
            rotateButton = Views.find(itemView, HHResources.IdRes2.rotate);
            rotateButton.setOnClickListener(this::onRotateClick);
        }

        private void onRotateClick(View view) {
            rotateSafely();
        }

        /**
         * Any exception from the rotation is logged rather than thrown into the click handler.
         */
        private void rotateSafely() {
            try {
                rotateImage(true);
            } catch (Exception e) {
                Logger.a(e.getMessage());
            }
        }

        private void rotateImage(boolean animate) {
            GestureController controller = image.getController();
            // A rotate tap during a running animation is ignored, so taps can't stack turns
            // mid-animation.
            if (controller.isAnimating()) {
                return;
            }
            // Works on a copy, so the live state changes only through animateStateTo or set below.
            State state = controller.getState().copy();
            PointF pivot = centerPoint();
            float angle = state.getRotation();
            // Rotate by 90 degrees, or snap back to the previous multiple of 90
            if (Math.round(angle) % 90f == 0f) {
                // Example: at 0 degrees Math.round gives 0, a multiple of 90, so the angle becomes
                // -90; the next tap gives -180.
                angle -= 90;
            } else {
                // Example: at 100.4, round gives 100, not a multiple, and floor(100.4/90)=1 snaps
                // to 90; at -45, floor(-0.5)=-1 gives -90.
                angle = (float) Math.floor(angle / 90) * 90;
            }
            state.rotateTo(angle, pivot.x, pivot.y);
            if (animate) {
                // The pivot is also set on the controller so the animation turns around the same
                // centre as the target state.
                controller.setPivot(pivot.x, pivot.y);
                controller.animateStateTo(state);
            } else {
                // Without animation, the copy is written into the live state and updateState
                // applies it at once.
                controller.getState().set(state);
                controller.updateState();
            }
        }

        /**
         * Example: a 1080x1920 viewport gives the pivot (540, 960).
         */
        private PointF centerPoint() {
            PointF pivot = new PointF();
            pivot.x = 0.5f * image.getController().getSettings().getViewportW();
            pivot.y = 0.5f * image.getController().getSettings().getViewportH();
            return pivot;
        }

    }

    /**
     * Called for a confirmed single tap on any page.
     */
    public interface OnTapListener {
        void onTap();
    }

}
