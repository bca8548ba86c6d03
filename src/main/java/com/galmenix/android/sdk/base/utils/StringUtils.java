package com.galmenix.android.sdk.base.utils;

import android.text.Html;

/**
 * Text helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Turns a string with HTML tags (colours, bold, links) into styled text.
     */
    @SuppressWarnings("deprecation")
    public static CharSequence toStyledText(String html) {
        // A null text gives empty styled text. The one-argument fromHtml is deprecated, hence the
        // suppression.
        return Html.fromHtml(html == null ? "" : html);
    }
}
