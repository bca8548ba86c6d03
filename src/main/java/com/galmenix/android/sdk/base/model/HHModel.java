package com.galmenix.android.sdk.base.model;

import java.io.Serializable;

/**
 * The envelope of every API reply: a status (200 when the call succeeded), a message, and the
 * data the call returns.
 */
public class HHModel<T> implements Serializable {
    public int status;
    public String message;
    public T data;

    /**
     * Any other status counts as failure, including 0 when the reply has no status field.
     */
    public boolean isSuccess() {
        return status == 200;
    }
}
