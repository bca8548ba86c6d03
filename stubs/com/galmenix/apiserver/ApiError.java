// Part of the stand-in for the SDK's HTTP API server: a refused call (see ApiServer).
package com.galmenix.apiserver;

/** A refusal: its status and message go into the reply's envelope. */
public class ApiError extends Exception {
    public final int status;

    public ApiError(int status, String message) {
        super(message);
        this.status = status;
    }

    /** The caller sent too little: a parameter or header the endpoint needs is missing. */
    public static ApiError missing(String name) {
        return new ApiError(400, "missing " + name);
    }
}
