/*
 * Base class of the screens shown before a call connects. create picks the subclass from the call
 * type, and VideoViewModel registers itself as the listener for the accept, cancel and refuse
 * buttons. Waiting text reaches a subclass through setStateText and setStatus.
 */
package com.galmenix.android.sdk.module.video.viewModel.calling;

import android.content.Context;

import com.galmenix.android.sdk.model.HHCallInfo;
import com.galmenix.android.sdk.module.video.widget.calling.CallingView;

/**
 * The screen shown until a call connects: the doctor, the expert or the queue.
 */
public abstract class CallViewModel implements CallingView.CallingWidget {

    public static final int TYPE_DOCTOR = 0;
    public static final int TYPE_EXPERT = 1;
    public static final int TYPE_LINEUP = 2;

    protected Context context;
    protected CallListener listener;
    private boolean finished;

    public CallViewModel(Context context) {
        this.context = context;
    }

    public static CallViewModel create(Context context, int type, HHCallInfo info, boolean isCaller) {
        // Any type other than 1 or 2, TYPE_DOCTOR included, gives the doctor screen. Only that
        // screen is told the side, and the lineup screen gets no doctor info.
        if (type == TYPE_EXPERT) {
            return new ExpertCallViewModel(context, info);
        }
        if (type == TYPE_LINEUP) {
            return new LineupCallViewModel(context);
        }
        return new DoctorCallViewModel(context, info, isCaller);
    }

    public void setListener(CallListener listener) {
        this.listener = listener;
    }

    /**
     * After the calling screen ends its buttons no longer reach the call.
     */
    protected void finishCalling() {
        finished = true;
        listener = null;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setStateText(String text) {
        // VideoViewModel uses this for the queue's waiting text.
        setStatus(text);
    }

    public abstract void onCallEnd();

    public abstract void setStatus(String status);

    public interface CallListener {
        void onAcceptClick();

        void onCancelClick();

        void onRefuseClick();
    }
}
