package com.galmenix.android.sdk.module.medicRecord;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.galmenix.android.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UploadListActTest {

    @Before
    public void giveActivitiesADisplay() {
        // The gesture views read the display size from the activity's context.
        System.setProperty("robolectric.createActivityContexts", "true");
    }

    @Test
    public void browserOpensOnTheTappedPhoto() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<RecordItem> items = new ArrayList<>(Arrays.asList(new RecordItem("/a.jpg"), new RecordItem("/b.jpg")));
        PhotoBrowserAct.start(host, items, 1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        PhotoBrowserAct browser = Robolectric.buildActivity(PhotoBrowserAct.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = browser.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
