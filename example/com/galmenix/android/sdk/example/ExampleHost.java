package com.galmenix.android.sdk.example;

import android.app.Application;

import com.galmenix.android.sdk.module.SdkEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The example host, run under Robolectric by `mvn -B -Pexample test`: ExampleApp has started the
 * SDK; this prints what the SDK then reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleHost {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("SDK version: " + SdkEntry.getVersion());
        System.out.println("SDK initialized: " + SdkEntry.isSdkInitialized());
        System.out.println("Record URL: " + SdkEntry.getRecordUrl(app, "10001"));
    }
}
