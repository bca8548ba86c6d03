package com.galmenix.android.sdk.module.account;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A user or family member as the API describes it, with the membership (product) it holds.
 */
public class HHUserPro implements Serializable {
    /**
     * The id CallManager.startCall sends for the member.
     */
    public long uuid;
    public String name;
    public String sex;
    public String birthday;
    /** True for the account holder, false for a family member. */
    public boolean isAccount;
    /** Null without a membership. */
    public Product product;

    /**
     * True when any of name, sex or birthday is null or empty.
     */
    public boolean needAddInfo() {
        return TextUtils.isEmpty(name) || TextUtils.isEmpty(sex) || TextUtils.isEmpty(birthday);
    }

    public static class Product implements Serializable {
        public String productStatusDescn;
    }
}
