/*
 * Lets the user pick a star score and tick tags matching it, then reports the score and the tags
 * once on submit. Each rating change stores the integer score, shows its description and rebuilds
 * the tag grid. A score of 5 lists the good RateContent entries; lower scores list the others, all
 * unselected. setRateContents has to be called before the first rating change for any tags to
 * appear. Submit hides the view, passes the score and the comma-joined selected tags to the
 * listener, then clears it.
 */
package com.galmenix.android.sdk.module.video.comment;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.module.video.comment.HHCommentAdapter.CommentItem;
import com.galmenix.android.sdk.module.video.data.entity.RateContent;
import com.galmenix.android.sdk.uikit.widget.ratingbar.HHBaseRatingBar;
import com.galmenix.android.sdk.uikit.widget.ratingbar.HHScaleRatingBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 评分框
 */

public class RatingView extends FrameLayout {
    interface OnRateNext {
        void onNext(int score, String content);
    }

    private TextView descriptionView;
    private Button submitButton;
    private RecyclerView recyclerView;
    private HHCommentAdapter adapter;
    private List<HHCommentAdapter.CommentItem> items;
    private int rating;
    /**
     * Set by the dialog. A null or empty list yields an empty tag grid.
     */
    List<RateContent> rateContents;
    private OnRateNext nextListener;

    public RatingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    void setNextListener(OnRateNext nextListener) {
        this.nextListener = nextListener;
    }

    private void initViews() {
        inflate(getContext(), HHResources.LayoutRes2.hh_comment_rating_view, this);
        descriptionView = findViewById(HHResources.IdRes2.content);
        recyclerView = findViewById(HHResources.IdRes2.recycler);
        submitButton = findViewById(HHResources.IdRes2.commit_btn);
        submitButton.setOnClickListener(v -> onSubmitClick(v));

        HHScaleRatingBar ratingBar = findViewById(HHResources.IdRes2.ratingbar);
        ratingBar.setOnRatingChangeListener((bar, rating) -> onRatingChanged(bar, rating));
        setupRecycler();
    }

    private void onSubmitClick(View v) {
        // The view hides even without a listener. A set listener is called once, then cleared so
        // the score is reported at most once.
        setVisibility(View.GONE);
        if (nextListener != null) {
            nextListener.onNext(rating, getContent());
            nextListener = null;
        }
    }

    private void onRatingChanged(HHBaseRatingBar ratingBar, float rating) {
        // The float is truncated, so 4.5 becomes 4. That integer is stored and also drives the
        // description and the tags.
        this.rating = (int)rating;
        showRating((int)rating);
    }

    private int getSpanCount() {
        // Landscape gets 3 columns and portrait 2. The count is read once at setup, so it stays
        // fixed for this view instance.
        if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 3;
        } else {
            return 2;
        }
    }

    private void setupRecycler() {
        int hSpace = getContext().getResources().getDimensionPixelSize(HHResources.DimenRes.hh_comment_horizontal_spacing);
        int vSpace = getContext().getResources().getDimensionPixelSize(HHResources.DimenRes.hh_comment_vertical_spacing);
        int spanCount = getSpanCount();
        GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(manager);
        // The spacing decoration gets the same span count as the layout manager so column gaps
        // line up.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, hSpace, vSpace));
    }

    void setRateContents(List<RateContent> contents) {
        rateContents = contents;
    }

    private void showRating(int score) {
        recyclerView.setVisibility(View.VISIBLE);
        submitButton.setVisibility(VISIBLE);
        descriptionView.setText(describeRating(score));
        populateItems(score);
    }

    private void populateItems(int rating) {
        // Every score change rebuilds the list, so tags ticked under an earlier score are dropped.
        final boolean good = rating >=5;
        items = buildItems(good);
        adapter = new HHCommentAdapter(items);
        // A new adapter wraps the fresh list because items and the adapter must refer to the same
        // objects for toggleItem to work.
        adapter.setItemClickListener(position -> toggleItem(position));
        recyclerView.setAdapter(adapter);
    }

    private void toggleItem(int position) {
        CommentItem item = items.get(position);
        // The adapter has already selected the button. Flipping the flag and notifying rebinds the
        // row from the item, so a second tap on a selected tag unselects it.
        item.selected = !item.selected;
        adapter.notifyItemChanged(position);
    }

    private List<CommentItem> buildItems(boolean good) {
        List<CommentItem> items = new ArrayList<>();
        if (rateContents == null || rateContents.isEmpty()) {
            return items;
        }

        for (RateContent c:rateContents) {
            if (good) {
                if (c.isGood()) {
                    items.add(new CommentItem(c.content, false));
                }
            } else {
                if (!c.isGood()) {
                    items.add(new CommentItem(c.content, false));
                }
            }
        }

        return items;
    }

    /**
     * Appends a comma after each selected name. For example, selecting "A" and "B" gives "A,B,",
     * and selecting nothing gives an empty string.
     */
    private String getContent() {
        StringBuilder b = new StringBuilder();
        if (items == null || items.isEmpty()) {
            return b.toString();
        }

        for  (CommentItem item : items) {
            if (item.selected) {
                b.append(item.name);
                b.append(",");
            }
        }
        return b.toString();
    }

    /**
     * Maps scores 1 to 5 to fixed descriptions. Any other value, including 0, yields an empty
     * string.
     */
    String describeRating(int rating) {
        String description = "";
        switch (rating) {
            case 1:
                description = "非常不满意，各方面都很差";
                break;
            case 2:
                description = "不满意，比较差";
                break;
            case 3:
                description = "一般，还需改善";
                break;
            case 4:
                description = "比较满意，仍可改善";
                break;
            case 5:
                description = "非常满意，无可挑剔";
                break;
        }
        return description;
    }
}
