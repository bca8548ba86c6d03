/*
 * Holds a boolean and notifies one registered listener with the new value whenever set changes it.
 * Setting the same value again sends no notification, and registering another listener replaces
 * the first.
 */
package com.galmenix.android.sdk.utils.observable;

import java.io.Serializable;

/**
 * A boolean that can be observed.
 */
public class ObservableBoolean implements Serializable {
    private OnObservable mObservable;
    private boolean mValue;

    public ObservableBoolean() {
        // default constructor
    }

    public ObservableBoolean(boolean v) {
        mValue = v;
    }

    /**
     * The listener runs before mValue is assigned, so get() called inside the callback still
     * returns the old value.
     */
    public void set(boolean v) {
        if (mValue != v) {
            if (null != mObservable) mObservable.observable(v);
        }
        mValue = v;
    }

    public boolean get() {
        return mValue;
    }

    public void addObservable(OnObservable observable) {
        mObservable = observable;
    }

    public interface OnObservable {
        void observable(boolean newV);
    }
}
