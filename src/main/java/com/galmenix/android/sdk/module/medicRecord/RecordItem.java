/*
 * Holds a single title string that is set once in the constructor.
 */
package com.galmenix.android.sdk.module.medicRecord;

public class RecordItem {
    private String title;
    public RecordItem(String title){
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
