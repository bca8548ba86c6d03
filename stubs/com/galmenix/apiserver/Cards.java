// Part of the stand-in for the SDK's HTTP API server: the card feed of each user.
package com.galmenix.apiserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The feed messages sent to each user, in the order they came. */
public final class Cards {

    private final Accounts accounts;
    private final Map<Long, List<Object>> feeds = new HashMap<>();

    Cards(Accounts accounts) {
        this.accounts = accounts;
    }

    /** Puts a message into a user's feed, as the server's other services would. */
    public synchronized void add(long uuid, Object message) {
        feeds.computeIfAbsent(uuid, key -> new ArrayList<>()).add(message);
    }

    /** /informationFlow/list: userToken; answers the user's feed as {"list": [...]}. */
    synchronized Object list(ApiCall call) throws ApiError {
        Accounts.User user = accounts.user(call);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", new ArrayList<>(feeds.getOrDefault(user.uuid, new ArrayList<>())));
        return data;
    }
}
