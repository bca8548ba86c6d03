/*
 * Drives the SDK end to end inside Robolectric, printing what each screen and callback reports.
 * run() points BaseConfig at a local ApiServer, then works through settings, the call-home popup,
 * the member editor, NIM login and custom messages, photo upload and browsing, the rating dialog,
 * one-to-one calls both ways and a multi-party invite. doodle() replays a whiteboard session over
 * a real bitmap. Each step that leads to HTTP is followed by settle(), which waits on NetClient's
 * OkHttp dispatcher and drains the main looper, so results are read only after their callbacks
 * have run. Each later screen is built from the intent the previous step recorded as started,
 * which fixes the order of the steps.
 */
package com.galmenix.android.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.R;
import com.galmenix.android.sdk.base.BaseConfig;
import com.galmenix.android.sdk.base.net.client.NetClient;
import com.galmenix.android.sdk.listener.CallListenerDispatcher;
import com.galmenix.android.sdk.listener.HHCallListener;
import com.galmenix.android.sdk.listener.HHLoginListener;
import com.galmenix.android.sdk.model.HHCaseImageModel;
import com.galmenix.android.sdk.module.SdkEntry;
import com.galmenix.android.sdk.module.account.AccountController;
import com.galmenix.android.sdk.module.call.HHCall;
import com.galmenix.android.sdk.module.call.multi.HHOverHearer;
import com.galmenix.android.sdk.module.medicRecord.PhotoBrowserAct;
import com.galmenix.android.sdk.module.medicRecord.UploadList;
import com.galmenix.android.sdk.module.medicRecord.UploadListAct;
import com.galmenix.android.sdk.module.member.MemberInfoAct;
import com.galmenix.android.sdk.module.message.MessageDispatcher;
import com.galmenix.android.sdk.module.rts.RtsPresenter;
import com.galmenix.android.sdk.module.rts.listener.OnRtsUIListener;
import com.galmenix.android.sdk.module.rts.widget.RTSWindow;
import com.galmenix.android.sdk.module.setting.SettingAct;
import com.galmenix.android.sdk.module.uploader.FileUploader;
import com.galmenix.android.sdk.module.video.comment.HHCommentDialog;
import com.galmenix.android.sdk.module.video.data.entity.CallResult;
import com.galmenix.android.sdk.module.video.viewModel.VideoViewModel;
import com.galmenix.android.sdk.nim.account.HHNIMAccount;
import com.galmenix.android.sdk.nim.signalling.SignallingEventHandler;
import com.galmenix.android.sdk.rts.NimRtsWindow;
import com.galmenix.android.sdk.rts.RtsSignallingCallback;
import com.galmenix.android.sdk.video.HHVideoCallAct;
import com.galmenix.android.sdk.video.multi.HHMultiCallAct;
import com.galmenix.apiserver.ApiServer;
import com.galmenix.apiserver.Comments;
import com.galmenix.apiserver.Orders;

import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dispatcher;

/**
 * The example host, run under Robolectric by `mvn -B -Pexample test`: ExampleApp has started the
 * SDK; this points the SDK at the API stand-in on this machine, opens its screens and prints what
 * the SDK then reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleHost {

    /**
     * A fresh server for each test instance, since JUnit 4 builds a new ExampleHost for each test
     * method; run() starts it and stop() shuts it down.
     */
    private final ApiServer server = new ApiServer();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // These three reads come before any server exists, right after ExampleApp.onCreate has
        // called SdkEntry.init and marked the SDK initialized.
        System.out.println("SDK version: " + SdkEntry.getVersion());
        System.out.println("SDK initialized: " + SdkEntry.isSdkInitialized());
        System.out.println("Record URL: " + SdkEntry.getRecordUrl(app, "10001"));

        // server.start() returns the address it listens on, and it is set as the API base before
        // the first request the SDK makes in run().
        BaseConfig.setApiBaseUrl(server.start());
        // The app id "3001" is the one ExampleApp passes to HHSDKOptions; the same pair is looked
        // up again later with accounts.find to read the uuid and the video token.
        server.accounts.add("3001", "13800000001");
        // The callback prints only once settle() has let the response arrive and drained the main
        // looper.
        AccountController.login(app, "13800000001", (ok, msg) -> System.out.println("API login: " + ok + " " + msg));
        settle();

        // Settings: rows built from what the API stand-in returned; a tapped row opens its page.
        SettingAct settings = Robolectric.buildActivity(SettingAct.class).setup().get();
        settle();
        // Holders exist only after layOut: findViewHolderForAdapterPosition returns null for any
        // position with no attached view, so the list is measured and laid out at 1080×1920 first.
        RecyclerView rows = settings.findViewById(HHResources.IdRes2.recycler);
        layOut(rows);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            TextView name = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(HHResources.IdRes2.item_name);
            TextView sub = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(HHResources.IdRes2.sub_title);
            // Rows with no item_name view are skipped, and the subtitle is appended only when the
            // row has one.
            if (name != null) System.out.println("Settings row: " + name.getText() + (sub != null ? " " + sub.getText() : ""));
        }
        // getItemCount() - 1 is the last row; with five rows, for example, that is position 4.
        rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1).itemView.performClick();
        // The application shadow records each startActivity call, and getNextStartedActivity takes
        // the oldest unread one, which here is the intent the tap produced.
        Intent page = shadowOf(app).getNextStartedActivity();
        System.out.println("Tapped the last row, opened: " + page.getComponent().getShortClassName() + " " + page.getExtras());

        // Call home: the API stand-in's members in the call-home popup; a member added in the
        // member editor is listed the next time.
        server.family.add(server.accounts.find("3001", "13800000001"), "Lily", "女", "2015-06-01");
        // A bare Activity hosts the call-home popup here and, later, the rating dialog.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("Call home shows: " + openHome(host));

        MemberInfoAct editor = Robolectric.buildActivity(MemberInfoAct.class).setup().get();
        ((EditText) editor.findViewById(R.id.name_text)).setText("Ann");
        // Tapping the sex row shows a dialog whose content root's first child holds the choices;
        // getChildAt(1) taps the second of them.
        editor.findViewById(R.id.sex_layout).performClick();
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) sheet.getChildAt(0)).getChildAt(1).performClick();
        // The birthday row opens an AlertDialog, and its positive button accepts whatever date it
        // shows. The idle on the next lines runs the click's posted work before saving.
        editor.findViewById(R.id.birthday_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving sends the member to the server; after settle() has drained the reply,
        // isFinishing() tells whether the editor closed itself.
        editor.findViewById(R.id.save_btn).performClick();
        settle();
        System.out.println("Member editor saved Ann: " + editor.isFinishing());
        System.out.println("Call home shows: " + openHome(host));

        // Account login against the API stand-in, then a custom notification pushed by the NIM stand-in.
        List<String> got = new ArrayList<>();
        // Callbacks are gathered in got and printed after settle(), together with the NIM login
        // state.
        HHNIMAccount.loginWithAccount(app, "13800000001", new HHLoginListener() {
            @Override
            public void onSuccess() {
                got.add("login ok");
            }

            @Override
            public void onError(String message) {
                got.add("login failed: " + message);
            }
        });
        settle();
        // loggedIn() is null when no NIM login happened, and the line then prints only the
        // listener outcome. Otherwise the NIM token is compared with the video token the server
        // stored for the account.
        LoginInfo nim = NimServer.loggedIn();
        System.out.println("Login: " + got + (nim == null ? "" : ", NIM logged in as " + nim.getAccount()
                + " with the API's video token: " + nim.getToken().equals(server.accounts.find("3001", "13800000001").videoToken)));
        MessageDispatcher.getInstance().setGlobalListener((body, text) ->
                System.out.println("Custom message: command=" + body.command + " orderId=" + body.orderId));
        // The JSON carries command "call" and orderId "5001"; the global listener set just above
        // prints both fields as parsed into body.
        NimServer.pushCustomNotification("8001", "{\"command\":\"call\",\"orderId\":\"5001\"}");

        // Photos: two files made here upload to the API stand-in; a tap opens the photo browser.
        System.setProperty("robolectric.createActivityContexts", "true");
        ArrayList<HHCaseImageModel> photos = new ArrayList<>();
        for (String name : new String[]{"left", "right"}) {
            // Each temp file holds a short UTF-8 text, "photo left" or "photo right". Its path
            // goes into imageurl and is the same path handed to the uploader below.
            File file = File.createTempFile(name, ".jpg");
            file.deleteOnExit();
            Files.write(file.toPath(), ("photo " + name).getBytes(StandardCharsets.UTF_8));
            HHCaseImageModel model = new HHCaseImageModel();
            model.imageurl = file.getPath();
            photos.add(model);
        }
        // The UploadList wrapping both models travels in the "images" extra.
        UploadListAct uploads = Robolectric.buildActivity(UploadListAct.class,
                new Intent(app, UploadListAct.class).putExtra("images", new UploadList(photos))).setup().get();
        // The uploader gets the same two paths that the tiles were built from.
        FileUploader.getInstance().addFiles(Arrays.asList(photos.get(0).imageurl, photos.get(1).imageurl));
        RecyclerView tiles = uploads.findViewById(R.id.recycler);
        // Polls at most 200 times, 25 ms apart (about 5 s), stopping once both tiles show
        // status_layout; each idle runs the upload callbacks posted to the main looper.
        for (int i = 0; i < 200 && !(uploaded(tiles, 0) && uploaded(tiles, 1)); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Photo 1 uploaded: " + uploaded(tiles, 0) + ", photo 2 uploaded: " + uploaded(tiles, 1));
        // Prints the keys of the server's upload map, one per file it received.
        System.out.println("The API stand-in holds: " + server.uploads.files().keySet());
        // Tapping the status area of the second tile (position 1) starts the browser from the
        // upload activity, so its intent is read from that activity's shadow rather than the
        // application's.
        tiles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.status_layout).performClick();
        PhotoBrowserAct browser = Robolectric.buildActivity(PhotoBrowserAct.class, shadowOf(uploads).getNextStartedActivity()).setup().get();
        ViewPager pager = browser.findViewById(R.id.pager);
        // getCurrentItem() is zero-based, hence the + 1: position 1 prints as photo 2.
        System.out.println("Photo browser shows photo " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount());

        // The rating dialog: a five-star rating sent from it is held by the API stand-in.
        CallResult call = new CallResult();
        call.orderId = "order-1";
        // show2 takes the host activity, the call result carrying order-1 and a null third
        // argument, and returns the dialog it shows.
        HHCommentDialog dialog = HHCommentDialog.show2(host, call, null);
        View rating = dialog.findViewById(R.id.rating);
        ((ViewGroup) rating.findViewById(R.id.ratingbar)).getChildAt(4).performClick();
        // The line above taps the fifth child of ratingbar (index 4) for five stars; commit sends
        // that rating for order-1, and after settle() the server lists what it holds under that
        // id.
        rating.findViewById(R.id.commit_btn).performClick();
        settle();
        for (Comments.Comment c : server.comments.of("order-1")) {
            System.out.println("Rating held by the API stand-in: " + c.kind + " " + c.score + " stars");
        }

        // A one-to-one call: the member calls, the API stand-in's doctor answers through the NIM
        // stand-in, and the member hangs up; then the doctor calls, the member accepts and hangs up.
        CallListenerDispatcher.setCallListener(new CallEvents());
        // Doctor 7001 is added to the server before the member calls, and the same doctor opens
        // the incoming call further down.
        server.orders.addDoctor(7001, "Wang", "quanke");
        long member = server.accounts.find("3001", "13800000001").uuid;
        // Calls as the member, using the uuid the server gave the account.
        HHCall.getInstance(app).call(member);
        settle();
        // The call screen is built from the intent call() started, so its extras, including the
        // order id read at hang-up, come from the SDK.
        HHVideoCallAct screen = Robolectric.buildActivity(HHVideoCallAct.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // currentChatId() is the chat the outgoing call opened; the agree ack followed by
        // onCallEstablished plays the doctor answering.
        NimServer.pushCalleeAck(NimServer.currentChatId(), AVChatEventType.CALLEE_ACK_AGREE);
        NimServer.pushAVChatState(o -> o.onCallEstablished());
        System.out.println("Outgoing call answered, video view: " + SdkEntry.getVideoView());
        screen.findViewById(R.id.hand_up).performClick();
        settle();
        // The order id comes from the call screen's VideoViewModel.KEY_ORDER_ID extra, and
        // statusHistory lists the states the server recorded for that order.
        Orders.Order order = server.orders.order(screen.getIntent().getStringExtra(VideoViewModel.KEY_ORDER_ID));
        System.out.println("Hung up: order " + order.orderId + " " + order.statusHistory + ", rating dialog open: "
                + (ShadowDialog.getLatestDialog() instanceof HHCommentDialog) + ", video view: " + SdkEntry.getVideoView());
        // Taps the close view inside the latest dialog, which is the rating dialog checked just
        // above.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        System.out.println("Call screen closed with the dialog: " + screen.isFinishing());

        // The dispatcher drops its listener when a call finishes; the host sets it for each call.
        CallListenerDispatcher.setCallListener(new CallEvents());
        // A fresh order that doctor 7001 opens for the member; its id rides in the incoming call
        // that NimServer pushes next.
        order = server.orders.openForDoctor(7001, member);
        NimServer.pushIncomingCall("7001", order.orderId);
        settle();
        screen = Robolectric.buildActivity(HHVideoCallAct.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // isShown() is true only when accept and every one of its ancestors are visible.
        System.out.println("Incoming call rings: accept shown " + screen.findViewById(R.id.accept).isShown());
        screen.findViewById(R.id.accept).performClick();
        NimServer.pushAVChatState(o -> o.onCallEstablished());
        settle();
        screen.findViewById(R.id.hand_up).performClick();
        settle();
        System.out.println("Hung up: order " + order.orderId + " " + order.statusHistory);

        // A multi-party invite from member 800 for an order of the API stand-in, pushed by the NIM
        // stand-in to the observers SdkEntry.init registered, then the hearer's busy control.
        server.orders.addDoctor(700, "Li", "quanke");
        String multiOrder = server.orders.openMulti(700, 800, "Ann").orderId;
        NimServer.pushSignallingEvent(new InvitedEvent("ch-1", "800", "req-1",
                "{\"orderId\":\"" + multiOrder + "\",\"channelId\":9,\"signalingType\":\"MultiVChat\"}"));
        // idleFor moves the main looper's clock on by 200 ms, so messages posted with a delay up
        // to that length also run, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        settle();
        Intent multi = shadowOf(app).getNextStartedActivity();
        // The invite's hearer travels as a Serializable extra under "hh.video.multi.hearer"; its
        // name and uuid are printed with the order.
        HHOverHearer hearer = (HHOverHearer) multi.getSerializableExtra("hh.video.multi.hearer");
        System.out.println("Multi-party invite opened: " + multi.getComponent().getShortClassName()
                + ", invited by " + hearer.name + " (" + hearer.uuid + ") for " + multiOrder);
        HHMultiCallAct multiCall = Robolectric.buildActivity(HHMultiCallAct.class, multi).setup().get();
        // A CONTROL event on the same channel, ch-1, carrying the busy-line command and the same
        // order id.
        NimServer.pushSignallingEvent(new ChannelCommonEvent(SignallingEventType.CONTROL, "ch-1", "800",
                "{\"command\":\"kNIMTagControlBusyLine\",\"orderId\":\"" + multiOrder + "\"}"));
        System.out.println("Busy control ended the multi-party call: " + multiCall.isFinishing());
    }

    /**
     * Runs in Robolectric's native graphics, so that the strokes drawn are real pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void doodle() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Logs NIM in directly as 100001; this test starts no ApiServer.
        NIMSDK.getAuthService().login(new LoginInfo("100001", "token"));
        // A doodle session: the doctor invites this client onto the board for order 5001, draws a
        // stroke over a photo and closes, all pushed through the NIM stand-in. A call screen holds
        // such a board for its order; here the host holds one for order 5001.
        File photo = File.createTempFile("case", ".png");
        photo.deleteOnExit();
        // A 100×80 white image. The invite below declares the same width and height, and the
        // stroke coordinates are given in that space.
        Bitmap white = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so the quality argument of 100 has no effect and every pixel stays
            // white.
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A one-slot array lets the anonymous listener store the window it creates, because a
        // local variable it captures would have to be effectively final.
        RTSWindow[] board = new RTSWindow[1];
        RtsPresenter doodle = new RtsPresenter(host, new OnRtsUIListener() {
            public RTSWindow createRtsWindow() { return board[0] = new NimRtsWindow(host); }
            public View getParentView() { return host.getWindow().getDecorView(); }
            public String getDoctorAccount() { return "8001"; }
            public void onHangup() { }
            public void onClose() { System.out.println("Doodle board closed by the doctor"); }
        });
        // Order id, signalling callback and listening are all set before the invite is pushed, and
        // the invite's orderId, 5001, matches this one.
        doodle.setOrderId("5001");
        doodle.setSignallingCallback(new RtsSignallingCallback());
        doodle.setListening(true);
        InvitedEvent invite = new InvitedEvent("rts-1", "8001", "r1", "{\"signalingType\":\"Rts\",\"orderId\":\"5001\","
                + "\"imageUrl\":\"" + photo.getPath() + "\",\"width\":100,\"height\":80}");
        NimServer.pushSignallingEvent(invite);
        // board[0] is read right after the push, so createRtsWindow must already have run during
        // pushSignallingEvent.
        ImageView canvas = board[0].findViewById(R.id.canvas_image);
        View loading = board[0].findViewById(R.id.hh_loading_state_layout);
        // At most 300 polls 10 ms apart (about 3 s), stopping once the loading layout is GONE.
        for (int i = 0; i < 300 && loading.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Start at (10, 40), a curve to (90, 40), then End: a horizontal line across the 100×80
        // image at half its height, crossing the middle column x = 50.
        for (String command : new String[]{"\"Start\",\"param\":[\"Curve\",\"10\",\"40\"]",
                "\"Curve\",\"param\":[\"90\",\"40\"]", "\"End\",\"param\":[]"}) {
            NimServer.pushSignallingEvent(new ChannelCommonEvent(SignallingEventType.CONTROL, "rts-1", "8001",
                    "{\"signalingType\":\"Rts\",\"orderId\":\"5001\",\"command\":" + command + "}"));
        }
        // Waits, up to about 3 s, until the pixel at half height in the middle column turns red.
        for (int i = 0; i < 300 && !red(canvas, 0.5f); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The last signal this client sent through NimServer; its kind and channel id are printed
        // below.
        NimServer.Signal joined = NimServer.sentSignals().get(NimServer.sentSignals().size() - 1);
        System.out.println("Doodle board shown: " + board[0].isShowing() + ", signalling: " + joined.what + " " + joined.channelId
                + ", doctor's video over the image: " + (((ViewGroup) board[0].findViewById(R.id.hh_doctor_render)).getChildCount() == 1)
                + ", the stroke drawn across the middle: " + red(canvas, 0.5f) + ", above it: " + red(canvas, 0.25f));
        // A CLOSE on channel rts-1. The idle that follows runs what it posts, and then isShowing()
        // is read again.
        NimServer.pushSignallingEvent(new ChannelCommonEvent(SignallingEventType.CLOSE, "rts-1", "8001", "{\"signalingType\":\"Rts\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Doodle board shown after close: " + board[0].isShowing());
    }

    @After
    public void stop() {
        // Runs after every test method.
        server.stop();
    }

    /** Opens the call-home popup and returns the rows it shows. */
    private static List<String> openHome(Activity host) throws InterruptedException {
        // Opens the popup with a null second argument, then settle() waits for the member-list
        // request.
        SdkEntry.openHome(host, null);
        settle();
        // The popup is the latest one the application shadow recorded, and its content view holds
        // the list.
        RecyclerView list = shadowOf(host.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.recycler);
        // measure(0, 0) passes UNSPECIFIED specs of size 0; layout then gives the list 1000×2000
        // so that its rows attach as children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> rows = new ArrayList<>();
        // Counts only the attached children, and each row view must be a TextView or the cast
        // throws.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(((TextView) list.getChildAt(i)).getText().toString());
        return rows;
    }

    /** Whether the upload list shows the tile at this position as uploaded. */
    private static boolean uploaded(RecyclerView tiles, int position) {
        // Laid out again on every call, so tiles rebound since the last check are read in their
        // current state.
        layOut(tiles);
        // A tile counts as uploaded only when status_layout is VISIBLE; GONE and INVISIBLE both
        // read as not uploaded.
        return tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.status_layout).getVisibility() == View.VISIBLE;
    }

    /**
     * Samples the middle column at a fraction of the height: for a 100×80 bitmap, row 0.5 reads
     * (50, 40) and row 0.25 reads (50, 20). The match is exact against opaque Color.RED, so a
     * blended or antialiased pixel reads false.
     */
    private static boolean red(ImageView canvas, float row) {
        Bitmap shown = ((BitmapDrawable) canvas.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, (int) (shown.getHeight() * row)) == Color.RED;
    }

    /**
     * EXACTLY 1080×1920 forces that size whatever the view's own layout params are, and layout
     * then places the view at the origin.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Prints what the host's call listener hears. */
    private static class CallEvents implements HHCallListener {
        public void onStart(String orderId) { System.out.println("Host hears: start " + orderId); }
        public void onCalling() { System.out.println("Host hears: calling"); }
        public void onInTheCall() { System.out.println("Host hears: in the call"); }
        public void onCallSuccess() { System.out.println("Host hears: call success"); }
        public void onFail(int code) { System.out.println("Host hears: fail " + code); }
        public void onCancel() { System.out.println("Host hears: cancel"); }
        public void onFinish() { System.out.println("Host hears: finish"); }
        public void onLineUp() { System.out.println("Host hears: line up"); }
        public void onLineUpTimeout() { System.out.println("Host hears: line up timeout"); }
    }

    /** Runs the main looper until the SDK's HTTP calls have answered. */
    private static void settle() throws InterruptedException {
        // The OkHttp client that NetClient shares; its dispatcher counts the SDK's running and
        // queued calls.
        Dispatcher calls = NetClient.getClient().dispatcher();
        // At most 200 rounds of 25 ms (about 5 s), and it returns even if calls are still pending.
        // Each round idles the main looper so that response callbacks posted there run.
        for (int i = 0; i < 200 && calls.runningCallsCount() + calls.queuedCallsCount() > 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last idle after the count reaches zero runs any callbacks the final response posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
