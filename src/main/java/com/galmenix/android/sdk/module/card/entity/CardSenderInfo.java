package com.galmenix.android.sdk.module.card.entity;

import java.io.Serializable;

/**
 * Who sent a card of the feed.
 */
public class CardSenderInfo implements Serializable {
}
