/*
 * Queue screen shown while waiting. It inflates the line-up layout, shows a tips text, an ad image
 * chosen by device type and a WaitView animation, and exposes a cancel listener. Its two
 * constructors let it be built in code or from XML.
 */
package com.galmenix.android.sdk.module.video.widget.calling;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.uikit.utils.DeviceUtils;
import com.galmenix.android.sdk.uikit.widget.WaitView;

public class LineupView extends FrameLayout {
    private TextView tipsView;
    private ImageView adView;
    private WaitView waitView;

    public LineupView(@NonNull Context context) {
        super(context);
        initView();
    }

    public LineupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View layout = inflate(getContext(), HHResources.LayoutRes2.hh_line_up_calling_layout, this);
        tipsView = layout.findViewById(HHResources.IdRes2.lineup_tips);
        adView = layout.findViewById(HHResources.IdRes2.lineup_ad);
        waitView = layout.findViewById(HHResources.IdRes2.wait);
    }

    public void setCancelClickListener(OnClickListener onClickListener) {
        // A null listener is ignored, leaving any previous cancel listener in place.
        if (onClickListener != null)
            findViewById(HHResources.IdRes2.cancel).setOnClickListener(onClickListener);
    }

    public void setTips(String tips) {
        // Null or empty tips keep the previously shown text.
        if (tipsView != null && !TextUtils.isEmpty(tips)) {
            tipsView.setText(tips);
        }
    }

    public void updateAdImage() {
        if (adView != null) {
            // Tablets get a separate pad image. Every other device uses the default line-up image.
            if (DeviceUtils.isPad(getContext())) {
                adView.setImageResource(HHResources.DrawableRes.hp_line_up_image_for_pad);
            } else {
                adView.setImageResource(HHResources.DrawableRes.hp_line_up_image);
            }
        }
    }

    public void startWait() {
        // Does nothing when the layout lacks the wait view.
        if (waitView != null) {
            waitView.start();
        }
    }

    public void stopWait() {
        if (waitView != null) {
            waitView.stop();
        }
    }
}
