package com.galmenix.android.sdk.uikit.adapter;

/**
 * An item of a BaseAdapter: its item type picks the layout it is shown with.
 */
public interface AdapterEntity {
    /**
     * Items with the same type share one layout.
     */
    int getItemType();
}
