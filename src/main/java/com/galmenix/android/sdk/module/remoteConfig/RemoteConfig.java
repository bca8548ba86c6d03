/*
 * Serializable holder for remotely supplied settings; its one flag starts as true.
 */
package com.galmenix.android.sdk.module.remoteConfig;

import java.io.Serializable;

public class RemoteConfig implements Serializable {
    public boolean isBuyDrug = true;
}
