/*
 * Caches the user in a static field, backed by a private preferences file that holds the account
 * under "account" and the user as JSON under "user". getUser loads the user on first use, and save
 * and clear write both the file and the cache. The other getters read fields of the cached user
 * and return null when nobody is logged in.
 */
package com.galmenix.android.sdk.base.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The logged-in user and the host's account it was logged in with, kept in preferences.
 */
public final class UserSession {

    private static final String PREFS = "hh_user_session";
    private static HHUser user;

    private UserSession() {
    }

    public static synchronized void init(Context context) {
        String json = prefs(context).getString("user", null);
        // A missing entry leaves user null, so getUser reads the file again on every call until a
        // save.
        user = json == null ? null : new Gson().fromJson(json, HHUser.class);
    }

    public static synchronized void save(Context context, String account, HHUser loggedIn) {
        prefs(context).edit().putString("account", account)
                .putString("user", new Gson().toJson(loggedIn)).apply();
        user = loggedIn;
    }

    public static synchronized void clear(Context context) {
        // Removes the account as well as the user.
        prefs(context).edit().clear().apply();
        user = null;
    }

    public static synchronized HHUser getUser(Context context) {
        if (user == null) init(context);
        return user;
    }

    /**
     * Reads the preferences directly, not the cache, so it still works after clear has only partly
     * taken effect on disk.
     */
    public static String getAccount(Context context) {
        return prefs(context).getString("account", null);
    }

    /** The NIM account: the user's uuid as text. */
    public static String getUid(Context context) {
        HHUser u = getUser(context);
        return u == null ? null : String.valueOf(u.uuid);
    }

    public static String getUserAccount(Context context) {
        return getUid(context);
    }

    public static String getUserId(Context context) {
        return getUid(context);
    }

    public static String getUserName(Context context) {
        HHUser u = getUser(context);
        return u == null ? null : u.name;
    }

    public static String getUserToken(Context context) {
        HHUser u = getUser(context);
        return u == null ? null : u.userToken;
    }

    public static String getVi(Context context) {
        HHUser u = getUser(context);
        return u == null ? null : u.vi;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
