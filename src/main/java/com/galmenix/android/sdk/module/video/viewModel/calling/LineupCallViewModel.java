/*
 * Builds the queue screen shown while a call waits, with a single cancel action. getCallingContent
 * creates the LineupView, loads its ad image and starts waiting. setStatus shows text as tips and
 * onCallEnd stops waiting; both skip the view if it was never built.
 */
package com.galmenix.android.sdk.module.video.viewModel.calling;

import android.content.Context;
import android.view.View;

import com.galmenix.android.sdk.module.video.widget.calling.LineupView;
import com.galmenix.android.sdk.uikit.utils.UiUtils;

public final class LineupCallViewModel  extends CallViewModel {

    private LineupView lineupView;

    LineupCallViewModel(Context context) {
        super(context);
    }

    @Override
    public void setStatus(String status) {
        if (lineupView != null)
            lineupView.setTips(status);
    }

    @Override
    public void onCallEnd() {
        finishCalling();
        if (lineupView != null) {
            lineupView.stopWait();
        }
    }

    @Override
    public View getCallingContent() {
        lineupView = new LineupView(context);
        lineupView.setCancelClickListener(this::onCancelClicked);
        lineupView.updateAdImage();
        lineupView.startWait();
        return lineupView;
    }

    private void onCancelClicked(View view) {
        cancelCall();
    }

    private void cancelCall() {
        // Fast repeated taps are dropped, so cancel reaches the listener once per tap.
        if (UiUtils.isFastClick()) return;
        if (listener != null) listener.onCancelClick();
    }
}
