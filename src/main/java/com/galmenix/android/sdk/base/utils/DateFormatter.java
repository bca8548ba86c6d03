package com.galmenix.android.sdk.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the member screens show and send them: yyyy-MM-dd.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static String formatDate(Date date) {
        if (date == null) return "";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * A birthday in milliseconds; 0 (not set) gives an empty text.
     */
    public static String formatBirthday(long birthday) {
        if (birthday <= 0) return "";
        return formatDate(new Date(birthday));
    }
}
