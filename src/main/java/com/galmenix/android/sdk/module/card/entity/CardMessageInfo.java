package com.galmenix.android.sdk.module.card.entity;

import java.io.Serializable;

/**
 * One message of the card feed, as the list request returns it.
 */
public class CardMessageInfo implements Serializable {
}
