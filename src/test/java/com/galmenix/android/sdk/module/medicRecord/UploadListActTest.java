/*
 * Exercises UploadListAct together with the FileUploader singleton against a local ApiServer.
 * Photo files are written to a temporary folder and passed in as an UploadList extra. Paths are
 * then queued on the uploader, and each tile shows the state of its photo: progress while pending,
 * status_layout once uploaded, error_tips after a failure. Tapping a failed tile retries it, and
 * tapping an uploaded tile opens PhotoBrowserAct. The second test checks that a screen destroyed
 * by recreation no longer receives uploader updates.
 */
package com.galmenix.android.sdk.module.medicRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galmenix.android.sdk.R;
import com.galmenix.android.sdk.base.BaseConfig;
import com.galmenix.android.sdk.model.HHCaseImageModel;
import com.galmenix.android.sdk.module.uploader.FileUploader;
import com.galmenix.apiserver.ApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UploadListActTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void photosUploadAFailedOneRetriesOnTapAndATapOpensTheBrowserOnIt() throws Exception {
        // The gesture views read the display size from the activity's context.
        System.setProperty("robolectric.createActivityContexts", "true");
        ApiServer server = new ApiServer();
        BaseConfig.setApiBaseUrl(server.start());
        ArrayList<HHCaseImageModel> photos = new ArrayList<>();
        // Each file has distinct content, so the bodies the server received show which photos
        // arrived.
        for (String name : new String[]{"a", "b", "c"}) {
            File file = folder.newFile(name + ".jpg");
            Files.write(file.toPath(), ("photo " + name).getBytes(StandardCharsets.UTF_8));
            HHCaseImageModel model = new HHCaseImageModel();
            model.imageurl = file.getPath();
            photos.add(model);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadListAct.class)
                .putExtra("images", new UploadList(photos));
        UploadListAct act = Robolectric.buildActivity(UploadListAct.class, intent).setup().get();
        RecyclerView recycler = act.findViewById(R.id.recycler);

        // Only the first two photos are queued, so the third tile keeps showing progress.
        FileUploader.getInstance().addFiles(Arrays.asList(photos.get(0).imageurl, photos.get(1).imageurl));
        await(() -> shown(recycler, 0, R.id.status_layout) && shown(recycler, 1, R.id.status_layout));
        assertEquals(Arrays.asList("photo a", "photo b"), bodies(server));
        assertTrue(shown(recycler, 2, R.id.progress));

        // With the server stopped, the third upload fails and its tile shows the error hint.
        server.stop();
        FileUploader.getInstance().addFile(photos.get(2).imageurl);
        await(() -> shown(recycler, 2, R.id.error_tips));
        // The server is restarted and the base URL set again before the tap, so the retry can
        // succeed.
        BaseConfig.setApiBaseUrl(server.start());
        tile(recycler, 2, R.id.error_tips).performClick();
        await(() -> shown(recycler, 2, R.id.status_layout));
        assertEquals(Arrays.asList("photo a", "photo b", "photo c"), bodies(server));
        assertTrue(!shown(recycler, 2, R.id.error_tips));

        // Tapping an uploaded tile starts PhotoBrowserAct, which pages over all three photos and
        // opens at the tapped position 1.
        tile(recycler, 1, R.id.status_layout).performClick();
        Intent browse = shadowOf(act).getNextStartedActivity();
        PhotoBrowserAct browser = Robolectric.buildActivity(PhotoBrowserAct.class, browse).setup().get();
        ViewPager pager = browser.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        server.stop();
        BaseConfig.setApiBaseUrl(null);
    }

    @Test
    public void aListRecreatedByTheSystemLeavesTheUploader() throws Exception {
        ApiServer server = new ApiServer();
        BaseConfig.setApiBaseUrl(server.start());
        File file = folder.newFile("d.jpg");
        Files.write(file.toPath(), "photo d".getBytes(StandardCharsets.UTF_8));
        HHCaseImageModel model = new HHCaseImageModel();
        model.imageurl = file.getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadListAct.class)
                .putExtra("images", new UploadList(new ArrayList<>(Arrays.asList(model))));
        // setup() takes the screen through create, start and resume, so the first list is live
        // before it is recreated.
        ActivityController<UploadListAct> screen = Robolectric.buildActivity(UploadListAct.class, intent).setup();
        // A reference to the first list is kept so its adapter can be checked after recreation.
        RecyclerView destroyed = screen.get().findViewById(R.id.recycler);
        // A configuration change destroys the screen without finish() and makes a new one.
        screen.recreate();
        RecyclerView recycler = screen.get().findViewById(R.id.recycler);

        FileUploader.getInstance().addFile(file.getPath());
        await(() -> shown(recycler, 0, R.id.status_layout));
        // The destroyed screen's list no longer follows the uploader: it still has the photo pending.
        UploadAdapter old = (UploadAdapter) destroyed.getAdapter();
        // Binding a fresh holder from the old adapter shows what the destroyed list would display:
        // status_layout is still GONE even though the upload finished.
        UploadAdapter.UploadViewHolder tile = old.createViewHolder(recycler, 0);
        old.bindViewHolder(tile, 0);
        assertEquals(View.GONE, tile.itemView.findViewById(R.id.status_layout).getVisibility());
        server.stop();
        BaseConfig.setApiBaseUrl(null);
    }

    private static ArrayList<String> bodies(ApiServer server) {
        ArrayList<String> bodies = new ArrayList<>();
        for (byte[] body : server.uploads.files().values()) bodies.add(new String(body, StandardCharsets.UTF_8));
        return bodies;
    }

    private static View tile(RecyclerView recycler, int position, int id) {
        // An exact 1080 x 1920 measure and layout is done before each lookup, so holders exist for
        // every tile and show their latest bound state.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static boolean shown(RecyclerView recycler, int position, int id) {
        return tile(recycler, position, id).getVisibility() == View.VISIBLE;
    }

    /** Runs the main looper until the condition holds (okhttp answers on its own threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is rechecked up to 200 times at 25 ms intervals, about 5 seconds, and
        // idling the main looper lets posted upload results reach the views.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("not in time", condition.getAsBoolean());
    }
}
