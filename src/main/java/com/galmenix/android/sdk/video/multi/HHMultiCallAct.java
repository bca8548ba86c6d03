/*
 * Reuses the call activity with its own layout and a MultiViewModel running over MultiVideoRtc.
 * The view model reports to it as OnMultiVideoListener, and this activity hands back the hearer's
 * tile. The base class's initView calls createViewModel, which also looks up that tile.
 */
package com.galmenix.android.sdk.video.multi;

import android.os.Bundle;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.module.video.viewModel.VideoViewModel;
import com.galmenix.android.sdk.video.HHVideoCallAct;
import com.galmenix.android.sdk.video.multi.viewModel.MultiVideoRtc;
import com.galmenix.android.sdk.video.multi.viewModel.MultiViewModel;
import com.galmenix.android.sdk.video.multi.widget.OverHearerView;

/**
 * The call screen of a multi-party call: the one-to-one call screen with the hearer's tile.
 */
public class HHMultiCallAct extends HHVideoCallAct implements MultiViewModel.OnMultiVideoListener {
    private OverHearerView hearerView;

    @Override
    protected int getLayoutId() {
        return HHResources.LayoutRes2.hh_multi_call_layout;
    }

    @Override
    protected VideoViewModel createViewModel(Bundle extras) {
        // createViewModel runs after the layout is set, which is why the tile can be found here.
        hearerView = findViewById(HHResources.IdRes2.hh_multi_hearer);
        MultiViewModel viewModel = new MultiViewModel(this, new MultiVideoRtc(this));
        viewModel.setMultiVideoListener(this);
        return viewModel;
    }

    @Override
    public OverHearerView getHearerView() {
        return hearerView;
    }

    /**
     * The screen shows no tile of this side.
     */
    @Override
    public OverHearerView getSelfHearerView() {
        // A null return means no tile for this side.
        return null;
    }

    @Override
    protected void onDestroy() {
        // The tile is released before the base class stops the call and releases the view model.
        hearerView.release();
        super.onDestroy();
    }
}
