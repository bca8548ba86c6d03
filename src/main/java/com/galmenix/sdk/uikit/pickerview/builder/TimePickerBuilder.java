/*
 * Holds an optional start date and an optional min/max range, then build() turns them into a
 * DatePickerDialog that opens on the start date, limited to the range. When the user confirms, the
 * listener gets a Date for the start of the picked day in the default time zone. The setters only
 * store references and nothing is read until build(), so they may be called in any order before
 * it.
 */
package com.galmenix.sdk.uikit.pickerview.builder;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.Date;

/**
 * Builds a date picker (the platform's DatePickerDialog) that reports the picked day.
 * The platform picker shows year, month and day with its own labels and dividers, so the
 * type, label, centre-label, divider and decor-view options only keep the builder's chain.
 */
public class TimePickerBuilder {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Context context;
    private final OnTimeSelectListener listener;
    private Calendar date;
    private Calendar startDate;
    private Calendar endDate;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        return this;
    }

    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    public TimePickerBuilder setDividerColor(int dividerColor) {
        return this;
    }

    public TimePickerBuilder setDecorView(ViewGroup decorView) {
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder setRangeDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public DatePickerDialog build() {
        // With no date set, the dialog opens on the current day.
        Calendar shown = date != null ? date : Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            // clear() zeroes the time fields, so the reported Date is 00:00:00.000 of the picked
            // day rather than that day at the current time. The month from the DatePicker is
            // zero-based like Calendar's, so it goes in unchanged.
            picked.clear();
            picked.set(year, month, day);
            // A null listener is allowed; the pick is then dropped.
            if (listener != null) listener.onTimeSelect(picked.getTime(), view);
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        // The bounds are passed as epoch milliseconds, and either side may be left unset to leave
        // that end open.
        if (startDate != null) dialog.getDatePicker().setMinDate(startDate.getTimeInMillis());
        if (endDate != null) dialog.getDatePicker().setMaxDate(endDate.getTimeInMillis());
        return dialog;
    }
}
