/*
 * Wraps one feed card for an adapter together with an optional sender and text. Item type and
 * layout come from the wrapped card, and markDrugOrdered switches a drug card to its ordered state
 * when the order id matches.
 */
package com.galmenix.android.sdk.module.card.entity;

import android.text.TextUtils;

import com.galmenix.android.sdk.module.card.viewModel.BaseCard;
import com.galmenix.android.sdk.module.card.viewModel.DrugCard;
import com.galmenix.android.sdk.uikit.adapter.AdapterEntity;

public class CardItem implements AdapterEntity {

    private BaseCard card;
    private CardSenderInfo sender;
    private String text;

    public CardItem(BaseCard card){
        this.card = card;
    }

    public void setSender(CardSenderInfo info) {
        this.sender = info;
    }

    public CardSenderInfo getSender() {
        return sender;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int getItemType() {
        return card.getItemType();
    }

    public int getLayoutRes() {
        if(null != card){
            return card.getLayoutRes();
        }
        return 0;
    }

    public BaseCard getCard() {
        return card;
    }

    /**
     * TextUtils.equals counts two nulls as equal. Example: a DrugCard with orderId "a1" and
     * argument "a1" is marked and returns true; other card types always return false.
     */
    public boolean markDrugOrdered(String orderId) {
        if (card instanceof DrugCard) {
            DrugCard drugCard = (DrugCard) card;
            if (TextUtils.equals(orderId, drugCard.orderId)) {
                drugCard.markOrdered();
                return true;
            }
        }
        return false;
    }
}
