/*
 * Renders a drug card: a formatted title, the button text, a list of drug rows and a buy section.
 * The layout is inflated once at construction. bind refills it from a DrugCard and ignores any
 * other object. Whether an order exists is taken from a non-empty orderId, which controls both the
 * buy section and the click listener.
 */
package com.galmenix.android.sdk.module.card.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.module.card.viewModel.DrugCard;
import com.galmenix.android.sdk.module.card.viewModel.ICardView;

public class CardDrugView extends FrameLayout implements ICardView {

    public CardDrugView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), HHResources.LayoutRes2.hh_card_drug_layout, this);
    }

    @Override
    public void bind(Object card) {
        if (card instanceof DrugCard) {
            // The title string resource is formatted with the card's title as its argument.
            DrugCard dCard = (DrugCard) card;
            ((TitleView) findViewById(HHResources.IdRes2.card_title)).setTitle(getContext().getString(HHResources.SdkStringIds.hp_card_drug_title, dCard.title));
            Button button = findViewById(HHResources.IdRes2.hp_buy_btn);
            button.setText(dCard.buttonText);
            DrugView drugs = findViewById(HHResources.IdRes2.content);
            drugs.setDrugs(dCard.drugs);
            // Example: orderId "o1" shows the buy section and sets the listener; null or "" hides
            // the section and clears the listener.
            boolean ordered = !TextUtils.isEmpty(dCard.orderId);
            LinearLayout buy = findViewById(HHResources.IdRes2.buy_layout);
            // The listener is set on each bind, and cleared without an order, so a recycled view
            // keeps no earlier card's listener.
            findViewById(HHResources.IdRes2.main_content).setOnClickListener(ordered ? dCard.clickListener : null);
            if (ordered) {
                buy.setVisibility(VISIBLE);
            } else {
                buy.setVisibility(GONE);
            }
        }
    }
}
