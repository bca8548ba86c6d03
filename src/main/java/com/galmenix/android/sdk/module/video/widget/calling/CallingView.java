/*
 * Hosts a swappable calling screen. It inflates a fixed layout into itself and puts the view
 * supplied by a CallingWidget into that layout's content container, replacing what was shown
 * before.
 */
package com.galmenix.android.sdk.module.video.widget.calling;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmenix.android.sdk.HHResources;

public class CallingView extends FrameLayout {

    /**
     * Supplies the view to display. Returning null keeps the current content.
     */
    public interface CallingWidget {
        View getCallingContent();
    }

    private FrameLayout contentContainer;

    /**
     * The only constructor takes attributes, which matches inflation from XML.
     */
    public CallingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View layout = inflate(getContext(), HHResources.LayoutRes2.hh_calling_layout, this);
        contentContainer = layout.findViewById(HHResources.IdRes2.calling_content);
    }

    public void setCallingWidget(CallingWidget callingWidget) {
        // A null widget or null content leaves the container untouched. Otherwise old children are
        // removed first, so exactly one content view remains.
        if (callingWidget != null) {
            View callingContent = callingWidget.getCallingContent();
            if (callingContent != null) {
                contentContainer.removeAllViews();
                contentContainer.addView(callingContent);
            }
        }
    }

}
