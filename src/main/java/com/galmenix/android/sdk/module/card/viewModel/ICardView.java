package com.galmenix.android.sdk.module.card.viewModel;

/**
 * A view that shows one card; bind gets the card and ignores cards of other kinds.
 */
public interface ICardView {
    /**
     * Takes Object because cards of different kinds share this method.
     */
    void bind(Object card);
}
