/*
 * Holds the card message list from a list response; haveData is false for a null or empty list.
 */
package com.galmenix.android.sdk.module.card.entity;

import java.io.Serializable;
import java.util.List;

public class CardList implements Serializable {

    public List<CardMessageInfo> list;

    public boolean haveData() {
        return null != list && !list.isEmpty();
    }
}
