/*
 * Holds the fields a summary card shows and ties it to its layout, view id and item type 1000.
 */
package com.galmenix.android.sdk.module.card.viewModel;

import android.view.View;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.module.card.widget.SummaryView;

public class SummaryCard extends BaseCard<SummaryView> {

    public String title;
    public String name;
    public long startTime;
    public long endTime;
    public String time;
    public String summary;
    /**
     * SummaryView sets this on the card's main content only when it is non-null.
     */
    public View.OnClickListener clickListener;

    @Override
    public int getLayoutRes() {
        return HHResources.LayoutRes2.hh_card_list_summary_layout;
    }

    @Override
    int getViewId() {
        return HHResources.IdRes2.summary;
    }

    @Override
    public int getItemType() {
        return 1000;
    }
}
