/*
 * Renders a summary card's title, name and time into a layout inflated at construction, and
 * attaches the card's click listener. bind accepts only a SummaryCard and ignores other objects.
 */
package com.galmenix.android.sdk.module.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.module.card.viewModel.ICardView;
import com.galmenix.android.sdk.module.card.viewModel.SummaryCard;

public class SummaryView extends FrameLayout implements ICardView {

    public SummaryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), HHResources.LayoutRes2.hh_card_summary_layout, this);
    }

    @Override
    public void bind(Object card) {
        if(card instanceof SummaryCard){
            SummaryCard sCard = (SummaryCard)card;
            // TitleView ignores an empty title, so in that case the text from an earlier bind
            // stays.
            TitleView title = findViewById(HHResources.IdRes2.card_title);
            if(null!= title){
                title.setTitle(sCard.title);
            }
            ((TextView)findViewById(HHResources.IdRes2.name)).setText(sCard.name);
            ((TextView)findViewById(HHResources.IdRes2.time)).setText(sCard.time);
            // The listener is set only when present; a null one leaves whatever listener the view
            // already has.
            if (null != sCard.clickListener) {
                findViewById(HHResources.IdRes2.main_content).setOnClickListener(sCard.clickListener);
            }
        }
    }

}
