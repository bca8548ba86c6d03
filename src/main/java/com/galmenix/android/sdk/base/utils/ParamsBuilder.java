/*
 * Turns a flat argument list into an insertion-ordered map of request parameters, one entry per
 * key and value pair.
 */
package com.galmenix.android.sdk.base.utils;

import java.util.LinkedHashMap;

/**
 * Builds request parameters from alternating keys and values.
 */
public final class ParamsBuilder {

    private ParamsBuilder() {
    }

    public static LinkedHashMap<String, Object> build(Object... keysAndValues) {
        // An odd count, such as ("a", 1, "b"), is rejected before any entry is made.
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("keys and values must come in pairs");
        }
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Keys go through String.valueOf, so a null key becomes "null". A repeated key keeps
            // its first place in the order but takes the later value.
            params.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return params;
    }

    public static LinkedHashMap<String, Object> create(Object... keysAndValues) {
        return build(keysAndValues);
    }
}
