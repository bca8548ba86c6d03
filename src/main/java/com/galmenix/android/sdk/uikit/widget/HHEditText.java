/*
 * An AppCompat text input that adds nothing beyond the constructor used when the widget is
 * inflated from layout XML.
 */
package com.galmenix.android.sdk.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The SDK's text input.
 */
public class HHEditText extends AppCompatEditText {
    public HHEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
