/*
 * Runs a whole doodle session against the fake NimServer. An invite carrying an image path and the
 * doctor's image size opens an RTSWindow. CONTROL events then draw strokes and rotate the image on
 * the CanvasImageView's bitmap, and a CLOSE event hides the window, calls onClose and ends the
 * RTSWorker thread. The last part checks that a session closed while no process is reported as
 * running still lets the next invite open a new window.
 */
package com.galmenix.android.sdk.module.rts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.galmenix.android.sdk.R;
import com.galmenix.android.sdk.config.HHSDKOptions;
import com.galmenix.android.sdk.module.SdkEntry;
import com.galmenix.android.sdk.module.rts.listener.OnRtsUIListener;
import com.galmenix.android.sdk.module.rts.widget.CanvasImageView;
import com.galmenix.android.sdk.module.rts.widget.RTSWindow;
import com.galmenix.android.sdk.rts.NimRtsWindow;
import com.galmenix.android.sdk.rts.RtsSignallingCallback;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Native graphics mode makes bitmap drawing and getPixel real, which the pixel checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RtsPresenterTest {

    /**
     * createRtsWindow stores each new window here so the test can inspect the current one.
     */
    private RTSWindow window;
    private boolean closed;

    @Test
    public void doodleSessionDrawsTheStrokesRotatesAndCloses() throws Exception {
        NimServer.reset();
        SdkEntry.init(RuntimeEnvironment.getApplication(), new HHSDKOptions("9001"));
        NimServer.login(new LoginInfo("patient-1", "token"));
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        File image = new File(screen.getCacheDir(), "case.png");
        // The local image is 100 x 80 and white, so any pixel not covered by a stroke reads white.
        Bitmap white = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RtsPresenter presenter = new RtsPresenter(screen, new OnRtsUIListener() {
            public RTSWindow createRtsWindow() { return window = new NimRtsWindow(screen); }
            public View getParentView() { return screen.getWindow().getDecorView(); }
            public String getDoctorAccount() { return "doctor-9"; }
            public void onHangup() { }
            public void onClose() { closed = true; }
        });
        // The order id matches the "orderId" in the invite and control messages. The presenter is
        // fully set up before the first event is pushed.
        presenter.setOrderId("500");
        presenter.setSignallingCallback(new RtsSignallingCallback());
        presenter.setListening(true);

        // The doctor's copy of the image is 200 x 160: the strokes come in its coordinates.
        InvitedEvent invite = new InvitedEvent("ch-7", "doctor-9", "r1", "{\"signalingType\":\"Rts\","
                + "\"orderId\":\"500\",\"imageUrl\":\"" + image.getPath() + "\",\"width\":200,\"height\":160}");
        // A snapshot of the threads taken before the invite lets the new RTSWorker thread be
        // picked out afterwards.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        NimServer.pushSignallingEvent(invite);
        Thread worker = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof RTSWorker && !before.contains(t)).findFirst().get();

        assertTrue(window.isShowing());
        // The first signal the presenter sends back is "join".
        assertEquals("join", NimServer.sentSignals().get(0).what);
        assertEquals(1, ((FrameLayout) window.findViewById(R.id.hh_doctor_render)).getChildCount());
        CanvasImageView canvas = window.findViewById(R.id.canvas_image);
        // The strokes are sent only after the loading layout is gone, that is, once the image is
        // shown.
        waitFor(() -> window.findViewById(R.id.hh_loading_state_layout).getVisibility() == View.GONE);

        // "Start" opens a Curve at (20,20) with width 2 and blue colour, each "Curve" adds a
        // point, and "End" closes the stroke. The second stroke gives no width or colour and is
        // drawn red.
        control("Start", "Curve", "20", "20", "2", "#0000FF");
        control("Curve", "160", "20");
        control("Curve", "160", "120");
        control("End");
        control("Start", "Curve", "20", "140");
        control("Curve", "40", "140");
        control("End");
        // The window shows the image at another size; the doctor's points scale with it.
        float k = bitmap(canvas).getWidth() / 200f;
        // Waiting for a pixel of the last stroke also covers the earlier commands, which are
        // handled off the main thread.
        waitFor(() -> pixel(canvas, 30 * k, 140 * k) == Color.RED);
        // (90,20) lies on the first stroke's segment from (20,20) to (160,20), and (160,70) lies
        // on its segment from (160,20) to (160,120). (90,70) lies on neither and stays white.
        assertEquals(Color.BLUE, pixel(canvas, 90 * k, 20 * k));
        assertEquals(Color.BLUE, pixel(canvas, 160 * k, 70 * k));
        assertEquals(Color.WHITE, pixel(canvas, 90 * k, 70 * k));

        int width = bitmap(canvas).getWidth();
        int height = bitmap(canvas).getHeight();
        // A 90-degree rotation swaps the bitmap's width and height.
        control("Rotate", "90");
        waitFor(() -> bitmap(canvas).getWidth() == height);
        assertEquals(width, bitmap(canvas).getHeight());
        // After a clockwise quarter turn, a point (x,y) moves to (height-1-y, x). The blue point
        // (90k,20k) therefore lands at (height-1-20k, 90k).
        assertEquals(Color.BLUE, pixel(canvas, height - 1 - 20 * k, 90 * k));

        // Idling after CLOSE lets the presenter hide the window and call onClose.
        NimServer.pushSignallingEvent(new ChannelCommonEvent(SignallingEventType.CLOSE, "ch-7", "doctor-9", "{\"signalingType\":\"Rts\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(window.isShowing());
        assertTrue(closed);
        // The idle worker, waiting for the next command, ends with the session.
        waitFor(() -> !worker.isAlive());

        // A session closed while the app is in the background lets the next invite show.
        NimServer.pushSignallingEvent(invite);
        // The re-sent invite has opened a new window, which is kept here.
        RTSWindow second = window;
        assertTrue(second.isShowing());
        // An empty process list makes ActivityManager report no running processes for the close
        // that follows.
        shadowOf(screen.getSystemService(ActivityManager.class)).setProcesses(Collections.emptyList());
        NimServer.pushSignallingEvent(new ChannelCommonEvent(SignallingEventType.CLOSE, "ch-7", "doctor-9", "{\"signalingType\":\"Rts\"}"));
        // This close hides the window without any looper idle.
        assertFalse(second.isShowing());
        NimServer.pushSignallingEvent(invite);
        // The next invite builds yet another window and shows it.
        assertTrue(window != second && window.isShowing());
    }

    private static void control(String command, String... param) {
        // Each parameter becomes a quoted JSON string. For example, control("Curve", "160", "20")
        // gives "param":["160","20"], and no parameters give "param":[].
        String json = "{\"signalingType\":\"Rts\",\"orderId\":\"500\",\"command\":\"" + command
                + "\",\"param\":[" + (param.length == 0 ? "" : "\"" + String.join("\",\"", param) + "\"") + "]}";
        NimServer.pushSignallingEvent(new ChannelCommonEvent(SignallingEventType.CONTROL, "ch-7", "doctor-9", json));
    }

    private static Bitmap bitmap(CanvasImageView canvas) {
        return ((BitmapDrawable) canvas.getDrawable()).getBitmap();
    }

    private static int pixel(CanvasImageView canvas, float x, float y) {
        // The scaled float coordinates are truncated to whole pixels.
        return bitmap(canvas).getPixel((int) x, (int) y);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is rechecked up to 500 times at 10 ms intervals, about 5 seconds, with the
        // main looper idled each round.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
