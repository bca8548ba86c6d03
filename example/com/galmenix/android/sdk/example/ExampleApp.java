package com.galmenix.android.sdk.example;

import android.app.Application;

import com.galmenix.android.sdk.config.HHSDKOptions;
import com.galmenix.android.sdk.module.SdkEntry;

/**
 * The example host's Application: it starts the SDK as a host app would.
 */
public class ExampleApp extends Application {

    /**
     * ExampleHost runs under this Application, so the SDK is already started when its tests begin.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // ExampleHost registers its accounts under this same "3001".
        HHSDKOptions options = new HHSDKOptions("3001");
        options.isDebug = true;
        SdkEntry.init(this, options);
        // Set only after init has returned.
        SdkEntry.setSdkInitialized(true);
    }
}
