/*
 * A title bar view that inflates its own layout and sets its text through setTitle.
 */
package com.galmenix.android.sdk.module.card.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmenix.android.sdk.HHResources;

public class TitleView extends FrameLayout {

    private TextView titleText;

    public TitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        inflate(getContext(), HHResources.LayoutRes2.hp_card_title_layout,this);
        // Cached once, so setTitle does not need to search the view hierarchy.
        titleText = findViewById(HHResources.IdRes2.title);
    }

    /**
     * Null or empty text is ignored and the current title is kept: setTitle("A") followed by
     * setTitle("") still shows "A".
     */
    public void setTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            titleText.setText(text);
        }
    }
}
