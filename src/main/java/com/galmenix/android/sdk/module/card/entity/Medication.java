/*
 * Holds one medication entry and formats its count and display name for the UI.
 */
package com.galmenix.android.sdk.module.card.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class Medication implements Serializable {

    int count;
    String remark;
    String spec;
    String name;
    String productName;

    /**
     * For count 3 this returns "x  3", with two spaces.
     */
    public String getCountStr() {
        return "x  " + count;
    }

    /**
     * Null or empty parts become empty strings, and a product name gets two trailing spaces.
     * Example: productName "P", name "N", spec "S" gives "P  NS"; with no product name it gives
     * "NS".
     */
    public String namePro() {
        String productName = this.productName;
        if (TextUtils.isEmpty(productName)) {
            productName = "";
        }
        return (!TextUtils.isEmpty(productName) ? productName + "  " : productName) + nameText() + specText();
    }

    private String nameText() {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name;
    }

    private String specText() {
        if (TextUtils.isEmpty(spec)) {
            return "";
        }
        return spec;
    }

    public String getRemark() {
        return remark;
    }
}
