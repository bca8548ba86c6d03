/*
 * Holds a string and notifies one registered listener when set receives a value that
 * TextUtils.equals finds different. Two nulls count as equal, so set(null) on a null value is
 * silent.
 */
package com.galmenix.android.sdk.utils.observable;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A string that can be observed.
 */
public class ObservableString implements Serializable {
    private OnObservable mObservable;
    private String mValue;

    public ObservableString() {
        // default constructor
    }

    public ObservableString(String v) {
        mValue = v;
    }

    /**
     * The callback fires before mValue is assigned, so get() inside it still returns the previous
     * string; for example, going from null to "a" notifies with "a" while get() is still null.
     */
    public void set(String v) {
        if (!TextUtils.equals(v, mValue)) {
            if (null != mObservable) mObservable.observable(v);
        }
        mValue = v;
    }

    public String get() {
        return mValue;
    }

    public void addObservable(OnObservable observable) {
        mObservable = observable;
    }

    public interface OnObservable {
        void observable(String newV);
    }
}
