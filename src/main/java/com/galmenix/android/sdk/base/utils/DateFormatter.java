package com.galmenix.android.sdk.base.utils;

import java.text.ParseException;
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
        // A new SimpleDateFormat per call, because the class is not thread-safe. Locale.US keeps
        // the digits ASCII on any device locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * A birthday as the API sends it (yyyy-MM-dd, maybe with a time after it); an empty or
     * unreadable one gives an empty text.
     */
    public static String formatBirthday(String birthday) {
        if (birthday == null || birthday.isEmpty()) return "";
        try {
            // parse(String) reads only the leading yyyy-MM-dd and ignores what follows, so
            // "1990-05-04 08:00:00" gives "1990-05-04".
            return formatDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday));
        } catch (ParseException e) {
            return "";
        }
    }
}
