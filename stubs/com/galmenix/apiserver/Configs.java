// Part of the stand-in for the SDK's HTTP API server: each product's remote configuration.
package com.galmenix.apiserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The settings an operator sets per product, answered as they are (unset ones are left out). */
public final class Configs {

    private final Map<String, Map<String, Object>> byProduct = new HashMap<>();

    /** /sdkConfig/getConfig: productId header; answers the product's settings. */
    synchronized Object getConfig(ApiCall call) throws ApiError {
        return new LinkedHashMap<>(byProduct.getOrDefault(call.requireHeader("productId"), Map.of()));
    }

    /** Plays the operator: sets one setting of a product, e.g. set("9001", "isBuyDrug", false). */
    public synchronized void set(String productId, String name, Object value) {
        byProduct.computeIfAbsent(productId, key -> new LinkedHashMap<>()).put(name, value);
    }
}
