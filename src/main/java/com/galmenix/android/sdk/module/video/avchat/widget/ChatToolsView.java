/*
 * Builds a vertical column of three buttons in code, one per Action, and passes every click to
 * each registered listener. The host sends state back through onFlash and through showJob or
 * hiddenJob, which act on the two buttons kept as fields.
 */
package com.galmenix.android.sdk.module.video.avchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galmenix.android.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The call's tools panel: the doctor's licence, the flash, and a button that closes the panel.
 */
public class ChatToolsView extends LinearLayout {

    public enum Action {job, flash, close}

    public interface OnToolsListener {
        void onAction(Action action);
    }

    private final List<OnToolsListener> mListeners = new ArrayList<>();
    private final Button mJobBtn;
    private final Button mFlashBtn;

    public ChatToolsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Only the licence and flash buttons are kept, because they are the ones whose look
        // changes later; the close button never needs touching after it is added.
        mJobBtn = addTool(R.string.hh_call_certificate, Action.job);
        mFlashBtn = addTool(R.string.hh_call_flash, Action.flash);
        addTool(R.string.hh_call_close, Action.close);
    }

    private Button addTool(int text, Action action) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> {
            // The list is copied before the loop, so a listener that registers another listener
            // inside onAction does not disturb the iteration; a listener added that way hears the
            // next click, not this one.
            for (OnToolsListener l : new ArrayList<>(mListeners)) l.onAction(action);
        });
        addView(button);
        return button;
    }

    public void addListener(OnToolsListener listener) {
        mListeners.add(listener);
    }

    /** Shows whether the flash is now on. */
    public void onFlash(boolean on) {
        mFlashBtn.setSelected(on);
    }

    public void showJob() {
        mJobBtn.setVisibility(View.VISIBLE);
    }

    public void hiddenJob() {
        mJobBtn.setVisibility(View.GONE);
    }
}
