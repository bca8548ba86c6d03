package com.galmenix.android.sdk.base.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request parameters: they are sorted by key, joined as a query string, and the MD5 of
 * that string is appended as the signature.
 */
public final class RequestSigner {

    private RequestSigner() {
    }

    /**
     * For example, {b=2, a="x y"} becomes "a=x+y&b=2&sign=" followed by the MD5 of "a=x+y&b=2".
     * Only the joined text is hashed, never the appended sign part.
     */
    public static String sign(Map<String, Object> params) {
        String query = join(params);
        return query + "&sign=" + md5(query);
    }

    /**
     * The parameters sorted by key as a query string, their values URL-encoded.
     */
    public static String join(Map<String, Object> params) {
        StringBuilder query = new StringBuilder();
        // The TreeMap orders the keys by String order, so the result does not depend on the input
        // map's order. A null key throws NullPointerException.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (query.length() > 0) query.append('&');
            query.append(entry.getKey()).append('=')
                    .append(encode(String.valueOf(entry.getValue())));
        }
        return query.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this exception is not expected.
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // "%02x" on a byte prints its unsigned value as two lowercase hex digits, so the
            // 16-byte digest becomes 32 characters.
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
