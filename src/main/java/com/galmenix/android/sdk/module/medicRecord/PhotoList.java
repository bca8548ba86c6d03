/*
 * Holds a list of record items; the constructor replaces the default empty list with the one
 * given.
 */
package com.galmenix.android.sdk.module.medicRecord;

import java.util.ArrayList;

public class PhotoList {
    public ArrayList<RecordItem> photos = new ArrayList<>();

    public PhotoList(ArrayList<RecordItem> photos) {
        this.photos = photos;
    }
}
