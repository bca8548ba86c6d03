/*
 * Holds the benefit lines and expiry text for the VIP card, and maps the card to its layout, view
 * id and item type 1003.
 */
package com.galmenix.android.sdk.module.card.viewModel;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.module.card.widget.CardVipSuccessView;

import java.util.List;

public class VipSuccessCard extends BaseCard<CardVipSuccessView> {

    private List<String> benefits;
    private String expireText;

    public VipSuccessCard(List<String> benefits, String expireText) {
        this.benefits = benefits;
        this.expireText = expireText;
    }

    /**
     * May be null, in which case CardVipSuccessView shows no benefit rows. Returns the same list
     * that was passed to the constructor.
     */
    public List<String> getBenefits() {
        return benefits;
    }

    public String getExpireText() {
        return expireText;
    }

    @Override
    public int getLayoutRes() {
        return HHResources.LayoutRes2.hh_card_list_vip_success_layout;
    }

    @Override
    int getViewId() {
        return HHResources.IdRes2.vip_card;
    }

    @Override
    public int getItemType() {
        return 1003;
    }
}
