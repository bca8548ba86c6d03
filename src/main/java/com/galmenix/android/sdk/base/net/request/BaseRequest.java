package com.galmenix.android.sdk.base.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.galmenix.android.sdk.base.BaseConfig;
import com.galmenix.android.sdk.base.net.RequestSigner;
import com.galmenix.android.sdk.base.user.UserSession;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * One call to the SDK's API. A subclass names its path and the type its reply parses to (an
 * HHModel of T); the base adds the session's user token to the parameters, signs them and puts
 * them in the URL's query.
 */
public abstract class BaseRequest<T> {
    /** Method codes, as getMethod returns them. */
    public static final int GET = 0;
    public static final int POST = 1;

    /**
     * The default scheme and host. A subclass may override getBaseUrl, and BaseConfig's API base
     * URL replaces the scheme and host at send time.
     */
    private static final String API_BASE_URL = "https://sec.service.example";

    private final HashMap<String, Object> params;
    private final Context context;

    /**
     * @param context where the session is read from; null reads it from the SDK's context.
     */
    public BaseRequest(HashMap<String, Object> params, Context context) {
        this.params = params;
        this.context = context;
    }

    public abstract String getPath();

    public abstract Type getResponseType();

    public String getBaseUrl() {
        return API_BASE_URL;
    }

    public boolean needSign() {
        return true;
    }

    /**
     * POST unless a subclass overrides this. The only other code RequestTask knows is GET.
     */
    public int getMethod() {
        return POST;
    }

    public HashMap<String, Object> getParams() {
        // Works on a copy, so the caller's map never gains the token.
        HashMap<String, Object> all = params == null ? new HashMap<>() : new HashMap<>(params);
        Context c = context != null ? context : BaseConfig.getContext();
        // With no context or no stored token, no userToken parameter is added.
        String token = c == null ? null : UserSession.getUserToken(c);
        // This replaces any userToken the caller put in the parameters.
        if (!TextUtils.isEmpty(token)) all.put("userToken", token);
        return all;
    }

    /**
     * The full URL with the parameters in its query. BaseConfig's API base URL, when set, takes
     * the place of the scheme and host that getBaseUrl names.
     */
    public String getUrl() {
        String base = getBaseUrl();
        if (BaseConfig.getApiBaseUrl() != null) {
            base = base.replaceFirst("^https?://[^/]+", BaseConfig.getApiBaseUrl());
        }
        return base + getPath() + "?" + (needSign() ? RequestSigner.sign(getParams()) : RequestSigner.join(getParams()));
    }
}
