/*
 * Renders the VIP card: a fixed title, one row per benefit line and an expiry text. The title is
 * set once while inflating, since it does not depend on the card. bind clears and rebuilds the
 * benefit rows from a VipSuccessCard and ignores other objects.
 */
package com.galmenix.android.sdk.module.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.module.card.viewModel.ICardView;
import com.galmenix.android.sdk.module.card.viewModel.VipSuccessCard;

import java.util.List;

public class CardVipSuccessView extends FrameLayout implements ICardView {

    /**
     * Found once in initView and reused on each bind to hold the benefit rows.
     */
    private LinearLayout benefitContainer;

    public CardVipSuccessView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), HHResources.LayoutRes2.hh_card_vip_success_layout, this);
        benefitContainer = findViewById(HHResources.IdRes2.content);
        TitleView title = findViewById(HHResources.IdRes2.card_title);
        if (title != null) {
            title.setTitle("会员开通成功");
        }
    }

    @Override
    public void bind(Object card) {
        if (card instanceof VipSuccessCard) {
            VipSuccessCard vipCard = (VipSuccessCard) card;
            // Clearing first keeps rows from an earlier bind out of a reused view; a null list
            // leaves the container empty.
            benefitContainer.removeAllViews();
            List<String> benefits = vipCard.getBenefits();
            if (benefits != null) {
                for (String benefit : benefits) {
                    View item = createBenefitView(benefit);
                    benefitContainer.addView(item);
                }
            }
            ((TextView) findViewById(HHResources.IdRes2.vip_exp)).setText(vipCard.getExpireText());
        }
    }

    private View createBenefitView(String benefit) {
        // Each row is inflated without a parent and then added by bind. The text is trimmed, so "
        // a b " shows as "a b".
        View view = LayoutInflater.from(getContext()).inflate(HHResources.LayoutRes2.hh_card_vip_success_item_layout, null);
        ((TextView) view.findViewById(HHResources.IdRes2.hp_vip_item)).setText(benefit.trim());
        return view;
    }
}
