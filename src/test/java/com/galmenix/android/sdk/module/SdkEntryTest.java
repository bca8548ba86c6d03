/*
 * Checks that SdkEntry.init copies the options into GlobalConfig and BaseConfig, and that an empty
 * product id throws without undoing the earlier setup. It also checks that the record URL builders
 * return a URL with a key, or an "error..." string when an input is empty.
 */
package com.galmenix.android.sdk.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import com.galmenix.android.sdk.base.BaseConfig;
import com.galmenix.android.sdk.config.GlobalConfig;
import com.galmenix.android.sdk.config.HHSDKOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkEntryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void initAppliesTheOptionsAndRejectsAnEmptyProductId() {
        HHSDKOptions options = new HHSDKOptions("9001");
        // The dev option is what GlobalConfig.isTest() reports.
        options.dev = true;
        SdkEntry.init(context, options);

        assertEquals("9001", GlobalConfig.getProductId());
        assertEquals("9001", BaseConfig.getProductId());
        assertTrue(GlobalConfig.isTest());
        assertTrue(BaseConfig.fromSdk);
        assertSame(context, BaseConfig.getContext());
        assertEquals("2.6.0", SdkEntry.getVersion());

        // A rejected init throws IllegalArgumentException, and the product id from the previous
        // successful init stays in place.
        assertThrows(IllegalArgumentException.class, () -> SdkEntry.init(context, new HHSDKOptions("")));
        assertEquals("9001", GlobalConfig.getProductId());
    }

    @Test
    public void recordUrlsCarryAnEncryptedKeyOrTellTheError() {
        SdkEntry.init(context, new HHSDKOptions("9001"));
        String all = SdkEntry.getRecordUrl(context, "42");
        String own = SdkEntry.getRecordUrlWithFlag(context, "42");
        assertTrue(all, all.startsWith("https://sec.health-records.example/patient_web/#/record_list?key="));
        // Comparing from '=' onward shows that the flagged and unflagged URLs carry different keys
        // for the same user id "42".
        assertNotEquals(all.substring(all.indexOf('=')), own.substring(own.indexOf('=')));
        String detail = SdkEntry.getRecordUrlWithType(context, "42", "1700000000");
        // The key uses only letters, digits, '_' and '-', and the follow time is appended
        // unchanged.
        assertTrue(detail, detail.matches(".*/record_detail\\?key=[A-Za-z0-9_-]+&followTime=1700000000"));

        // Empty inputs give error strings instead of exceptions: an empty token for the list URL,
        // and an empty medicId for the detail URL.
        assertEquals("error: token is null", SdkEntry.getRecordUrl(context, ""));
        assertEquals("error:medicId is null", SdkEntry.getRecordUrlWithType(context, "42", ""));
    }
}
