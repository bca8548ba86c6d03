package com.galmenix.android.sdk.base.model;

import java.io.Serializable;

/**
 * The data of a reply that carries none.
 */
public class HHEmptyModel implements Serializable {
}
