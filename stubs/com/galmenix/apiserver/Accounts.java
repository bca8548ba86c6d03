// Part of the stand-in for the SDK's HTTP API server: the users, their logins and memberships.
package com.galmenix.apiserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** The users by product and account (the account pool); a login gives the user fresh tokens. */
public final class Accounts {

    /** A user as the server keeps it. */
    public static final class User {
        public final long uuid;
        public final String productId;
        public final String account;
        public String name;
        public String videoToken;
        public String userToken;
        /** The membership's description; null without one. */
        public String product;

        User(long uuid, String productId, String account) {
            this.uuid = uuid;
            this.productId = productId;
            this.account = account;
        }
    }

    private final Map<String, User> byAccount = new HashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private long nextUuid = 100001;

    /** Plays the operator: puts this account of this product into the account pool. */
    public synchronized void add(String productId, String account) {
        byAccount.computeIfAbsent(productId + "/" + account, key -> new User(nextUuid++, productId, account));
    }

    /** /user/login: account, productId header; answers a known user with fresh tokens. */
    synchronized Object login(ApiCall call) throws ApiError {
        String productId = call.requireHeader("productId");
        String account = call.require("account");
        User user = byAccount.get(productId + "/" + account);
        if (user == null) throw new ApiError(404, "unknown account");
        if (user.userToken != null) byToken.remove(user.userToken);
        user.userToken = UUID.randomUUID().toString();
        user.videoToken = UUID.randomUUID().toString();
        byToken.put(user.userToken, user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uuid", user.uuid);
        data.put("name", user.name);
        data.put("videoToken", user.videoToken);
        data.put("userToken", user.userToken);
        return data;
    }

    /** /user/getUserInfo: userToken; answers the user with its membership. */
    synchronized Object userInfo(ApiCall call) throws ApiError {
        User user = user(call);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uuid", user.uuid);
        data.put("name", user.name);
        data.put("isAccount", true);
        if (user.product != null) data.put("product", Map.of("productStatusDescn", user.product));
        return data;
    }

    /** Plays the operator: gives the user of this account a membership (null takes it away). */
    public synchronized void setProduct(String productId, String account, String description) {
        byAccount.get(productId + "/" + account).product = description;
    }

    /** The user the call's userToken names; a call without a valid one is refused. */
    public synchronized User user(ApiCall call) throws ApiError {
        User user = byToken.get(call.require("userToken"));
        if (user == null) throw new ApiError(401, "not logged in");
        return user;
    }

    /** The user of this account of this product in the account pool, or null. */
    public synchronized User find(String productId, String account) {
        return byAccount.get(productId + "/" + account);
    }
}
