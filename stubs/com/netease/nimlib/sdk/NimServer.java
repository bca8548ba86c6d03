// Stand-in for NetEase NIM (not the real SDK): the in-memory NIM server behind the stand-in's
// services, and the one place where tests and the example host play that server:
//   push...(...)        delivers one kind of server push to the observers kept through
//                       observe...(observer, true); pushAVChatState plays the media engine;
//   loggedIn(), isMixPushEnabled(), sent...(), hasChat(chatId) read back what this client did;
//   reset()             drops all state (login, observers, chats, rooms, channels, records).
// Every request but login fails with NOT_LOGGED_IN while the client is not logged in.
package com.netease.nimlib.sdk;

import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.InviteAckEvent;
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * All state lives in static fields behind the class lock. Most requests check offline() and then
 * answer at once with an InvocationFuture carrying one of the codes above. A single counter,
 * lastId, numbers both chats and created channels, so after reset() the first id is 1. A chat's id
 * is kept in chats, ringing and currentChatId, and drop() clears it from all three. Pushes go to a
 * copy of the observer list, so an observer that unregisters while an event is being delivered
 * does not disturb the loop. Status changes only through pushOnlineStatus, which login and logout
 * call.
 */
public final class NimServer {

    public static final int OK = 200;
    public static final int WRONG_LOGIN = 302;
    public static final int NOT_LOGGED_IN = 401;
    public static final int NOT_FOUND = 404;
    public static final int ROOM_EXISTS = 417;
    public static final int ALREADY_JOINED = 10420;

    /** A control command this client sent in an audio/video chat. */
    public static final class Control {
        public final long chatId;
        public final byte command;

        Control(long chatId, byte command) {
            this.chatId = chatId;
            this.command = command;
        }
    }

    /**
     * A signalling request this client sent; what is the SignallingService method's name, account
     * the invitee or the control's receiver (this client's own account for join and leave).
     */
    public static final class Signal {
        public final String what;
        public final String channelId;
        public final String account;
        public final String requestId;
        public final String customInfo;

        Signal(String what, String channelId, String account, String requestId, String customInfo) {
            this.what = what;
            this.channelId = channelId;
            this.account = account;
            this.requestId = requestId;
            this.customInfo = customInfo;
        }
    }

    private static LoginInfo login;
    private static StatusCode status = StatusCode.UNLOGIN;
    private static boolean mixPush;
    private static long lastId;
    private static long currentChatId;
    private static final Map<Class<?>, List<Object>> observers = new HashMap<>();
    private static final Map<Long, AVChatData> chats = new HashMap<>();
    // incoming chats not answered yet
    private static final Set<Long> ringing = new HashSet<>();
    // room name -> extra; room name -> this client's chat id in it
    private static final Map<String, String> rooms = new HashMap<>();
    private static final Map<String, Long> joinedRooms = new HashMap<>();
    // channel id -> member accounts; invites as "channelId/account/requestId", sent and received
    private static final Map<String, Set<String>> channels = new HashMap<>();
    private static final Set<String> invitesOut = new HashSet<>();
    private static final Set<String> invitesIn = new HashSet<>();
    private static final List<CustomNotification> notifications = new ArrayList<>();
    private static final List<Control> controls = new ArrayList<>();
    private static final List<Signal> signals = new ArrayList<>();
    private static final List<String> logUploads = new ArrayList<>();

    private NimServer() {
    }

    // ---------------- requests from the stand-in's services ----------------

    public static synchronized InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return answer(WRONG_LOGIN, null);
        }
        login = info;
        pushOnlineStatus(StatusCode.LOGINED);
        return answer(OK, info);
    }

    public static synchronized void logout() {
        login = null;
        pushOnlineStatus(StatusCode.UNLOGIN);
    }

    public static synchronized StatusCode status() {
        return status;
    }

    public static synchronized void observe(Class<?> kind, Object observer, boolean register) {
        List<Object> list = observers.get(kind);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(kind, list);
        }
        list.remove(observer);
        if (register) {
            list.add(observer);
        }
    }

    public static synchronized InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        if (offline()) return answer(NOT_LOGGED_IN, null);
        notifications.add(notification);
        return answer(OK, null);
    }

    public static synchronized InvocationFuture<Void> enableMixPush(boolean enable) {
        if (offline()) return answer(NOT_LOGGED_IN, null);
        mixPush = enable;
        return answer(OK, null);
    }

    /** Answers with the uploaded log's name. */
    public static synchronized InvocationFuture<String> uploadLog(String comment) {
        if (offline()) return answer(NOT_LOGGED_IN, null);
        logUploads.add(comment);
        return answer(OK, "sdk-log-" + logUploads.size());
    }

    public static synchronized long currentChatId() {
        return currentChatId;
    }

    public static synchronized InvocationFuture<AVChatData> call(String account, String extra) {
        if (offline()) return answer(NOT_LOGGED_IN, null);
        AVChatData data = new AVChatData(++lastId, account, extra);
        chats.put(data.getChatId(), data);
        currentChatId = data.getChatId();
        return answer(OK, data);
    }

    public static synchronized InvocationFuture<Void> accept(long chatId) {
        if (offline()) return answer(NOT_LOGGED_IN, null);
        if (!ringing.remove(chatId)) return answer(NOT_FOUND, null);
        currentChatId = chatId;
        return answer(OK, null);
    }

    public static synchronized InvocationFuture<Void> hangUp(long chatId) {
        if (offline()) return answer(NOT_LOGGED_IN, null);
        if (!chats.containsKey(chatId)) return answer(NOT_FOUND, null);
        drop(chatId);
        return answer(OK, null);
    }

    public static synchronized InvocationFuture<Void> sendControl(long chatId, byte command) {
        if (offline()) return answer(NOT_LOGGED_IN, null);
        if (!chats.containsKey(chatId)) return answer(NOT_FOUND, null);
        controls.add(new Control(chatId, command));
        return answer(OK, null);
    }

    public static synchronized InvocationFuture<AVChatChannelInfo> createRoom(String name, String extra) {
        if (offline()) return answer(NOT_LOGGED_IN, null);
        if (rooms.containsKey(name)) return answer(ROOM_EXISTS, null);
        rooms.put(name, extra);
        return answer(OK, new AVChatChannelInfo());
    }

    public static synchronized InvocationFuture<AVChatData> joinRoom(String name) {
        if (offline()) return answer(NOT_LOGGED_IN, null);
        if (!rooms.containsKey(name)) return answer(NOT_FOUND, null);
        Long old = joinedRooms.get(name);
        if (old != null) drop(old);
        AVChatData data = new AVChatData(++lastId, login.getAccount(), rooms.get(name));
        chats.put(data.getChatId(), data);
        joinedRooms.put(name, data.getChatId());
        currentChatId = data.getChatId();
        return answer(OK, data);
    }

    public static synchronized InvocationFuture<Void> leaveRoom(String name) {
        if (offline()) return answer(NOT_LOGGED_IN, null);
        Long chatId = joinedRooms.remove(name);
        if (chatId == null) return answer(NOT_FOUND, null);
        drop(chatId);
        return answer(OK, null);
    }

    public static synchronized InvocationFuture<ChannelBaseInfo> createChannel() {
        if (offline()) return answer(NOT_LOGGED_IN, null);
        String channelId = String.valueOf(++lastId);
        channels.put(channelId, new HashSet<>());
        return answer(OK, new ChannelBaseInfo(channelId));
    }

    public static synchronized InvocationFuture<ChannelFullInfo> joinChannel(String channelId, String customInfo) {
        if (offline()) return answer(NOT_LOGGED_IN, null);
        Set<String> members = channels.get(channelId);
        if (members == null) return answer(NOT_FOUND, null);
        if (!members.add(login.getAccount())) return answer(ALREADY_JOINED, null);
        signals.add(new Signal("join", channelId, login.getAccount(), null, customInfo));
        return answer(OK, new ChannelFullInfo(channelId));
    }

    public static synchronized InvocationFuture<Void> invite(InviteParamBuilder param) {
        if (offline()) return answer(NOT_LOGGED_IN, null);
        if (!channels.containsKey(param.getChannelId())) return answer(NOT_FOUND, null);
        invitesOut.add(key(param.getChannelId(), param.getAccount(), param.getRequestId()));
        signals.add(signal("invite", param));
        return answer(OK, null);
    }

    public static synchronized InvocationFuture<Void> cancelInvite(InviteParamBuilder param) {
        if (offline()) return answer(NOT_LOGGED_IN, null);
        if (!invitesOut.remove(key(param.getChannelId(), param.getAccount(), param.getRequestId()))) {
            return answer(NOT_FOUND, null);
        }
        signals.add(signal("cancelInvite", param));
        return answer(OK, null);
    }

    public static synchronized InvocationFuture<ChannelFullInfo> acceptInvite(InviteParamBuilder param) {
        if (offline()) return answer(NOT_LOGGED_IN, null);
        if (!invitesIn.remove(key(param.getChannelId(), param.getAccount(), param.getRequestId()))) {
            return answer(NOT_FOUND, null);
        }
        channels.get(param.getChannelId()).add(login.getAccount());
        signals.add(signal("acceptInviteAndJoin", param));
        return answer(OK, new ChannelFullInfo(param.getChannelId()));
    }

    public static synchronized InvocationFuture<Void> sendSignal(String channelId, String account, String customInfo) {
        if (offline()) return answer(NOT_LOGGED_IN, null);
        if (!channels.containsKey(channelId)) return answer(NOT_FOUND, null);
        signals.add(new Signal("sendControl", channelId, account, null, customInfo));
        return answer(OK, null);
    }

    public static synchronized InvocationFuture<Void> leaveChannel(String channelId, String customInfo) {
        if (offline()) return answer(NOT_LOGGED_IN, null);
        Set<String> members = channels.get(channelId);
        if (members == null || !members.remove(login.getAccount())) return answer(NOT_FOUND, null);
        signals.add(new Signal("leave", channelId, login.getAccount(), null, customInfo));
        return answer(OK, null);
    }

    // ---------------- the server's pushes, for tests and the example host ----------------

    /** Also the status changes that login and logout bring. */
    public static synchronized void pushOnlineStatus(StatusCode code) {
        status = code;
        deliver(StatusCode.class, code);
    }

    public static synchronized void pushCustomNotification(String fromAccount, String content) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(fromAccount);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setContent(content);
        deliver(CustomNotification.class, notification);
    }

    /** An account calls this client; the chat rings until accept2 or hangUp2. */
    public static synchronized AVChatData pushIncomingCall(String account, String extra) {
        AVChatData data = new AVChatData(++lastId, account, extra);
        chats.put(data.getChatId(), data);
        ringing.add(data.getChatId());
        deliver(AVChatData.class, data);
        return data;
    }

    /** The callee's answer to call2; anything but CALLEE_ACK_AGREE ends the chat. */
    public static synchronized void pushCalleeAck(long chatId, AVChatEventType event) {
        if (event != AVChatEventType.CALLEE_ACK_AGREE) drop(chatId);
        deliver(AVChatCalleeAckEvent.class, new AVChatCalleeAckEvent(chatId, event));
    }

    public static synchronized void pushHangUp(long chatId) {
        drop(chatId);
        deliver(AVChatCommonEvent.class, new AVChatCommonEvent(chatId));
    }

    /** Another client of this account answered the incoming chat. */
    public static synchronized void pushOnlineAck(long chatId) {
        drop(chatId);
        deliver(AVChatOnlineAckEvent.class, new AVChatOnlineAckEvent(chatId));
    }

    public static synchronized void pushControl(long chatId, String account, byte command) {
        deliver(AVChatControlEvent.class, new AVChatControlEvent(chatId, account, command));
    }

    /** Plays the media engine: e.g. pushAVChatState(o -> o.onCallEstablished()). */
    public static synchronized void pushAVChatState(Consumer<AVChatStateObserver> event) {
        for (Object observer : observersOf(AVChatStateObserver.class)) {
            event.accept((AVChatStateObserver) observer);
        }
    }

    /** An online signalling event; an InvitedEvent can then be accepted. */
    public static synchronized void pushSignallingEvent(ChannelCommonEvent event) {
        receive(event);
        deliver(ChannelCommonEvent.class, event);
    }

    public static synchronized void pushSignallingOfflineEvents(ArrayList<ChannelCommonEvent> events) {
        for (ChannelCommonEvent event : events) {
            receive(event);
        }
        deliver(ArrayList.class, events);
    }

    /** Another client of this account answered an invite into the channel. */
    public static synchronized void pushOtherClientInviteAck(InviteAckEvent event) {
        String prefix = event.getChannelBaseInfo().getChannelId() + "/";
        invitesIn.removeIf(k -> k.startsWith(prefix));
        deliver(InviteAckEvent.class, event);
    }

    // ---------------- read-back and reset ----------------

    /** The login the server accepted last; null after logout. */
    public static synchronized LoginInfo loggedIn() {
        return login;
    }

    public static synchronized boolean isMixPushEnabled() {
        return mixPush;
    }

    /** Whether the chat is still open (ringing, calling or talking). */
    public static synchronized boolean hasChat(long chatId) {
        return chats.containsKey(chatId);
    }

    public static synchronized List<CustomNotification> sentNotifications() {
        return new ArrayList<>(notifications);
    }

    public static synchronized List<Control> sentControls() {
        return new ArrayList<>(controls);
    }

    public static synchronized List<Signal> sentSignals() {
        return new ArrayList<>(signals);
    }

    public static synchronized List<String> sentLogUploads() {
        return new ArrayList<>(logUploads);
    }

    public static synchronized void reset() {
        login = null;
        status = StatusCode.UNLOGIN;
        mixPush = false;
        lastId = 0;
        currentChatId = 0;
        observers.clear();
        chats.clear();
        ringing.clear();
        rooms.clear();
        joinedRooms.clear();
        channels.clear();
        invitesOut.clear();
        invitesIn.clear();
        notifications.clear();
        controls.clear();
        signals.clear();
        logUploads.clear();
        AVChatManager.getInstance().disableRtc();
    }

    // ---------------- helpers ----------------

    private static boolean offline() {
        return status != StatusCode.LOGINED;
    }

    private static <T> InvocationFuture<T> answer(int code, T result) {
        return new InvocationFuture<>(code, result);
    }

    private static void drop(long chatId) {
        chats.remove(chatId);
        ringing.remove(chatId);
        if (currentChatId == chatId) currentChatId = 0;
    }

    private static String key(String channelId, String account, String requestId) {
        return channelId + "/" + account + "/" + requestId;
    }

    private static Signal signal(String what, InviteParamBuilder param) {
        return new Signal(what, param.getChannelId(), param.getAccount(), param.getRequestId(), param.getCustomInfo());
    }

    private static void receive(ChannelCommonEvent event) {
        if (event instanceof InvitedEvent) {
            String channelId = event.getChannelBaseInfo().getChannelId();
            if (!channels.containsKey(channelId)) channels.put(channelId, new HashSet<>());
            invitesIn.add(key(channelId, event.getFromAccountId(), ((InvitedEvent) event).getRequestId()));
        }
    }

    private static List<Object> observersOf(Class<?> kind) {
        List<Object> list = observers.get(kind);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Class<?> kind, T event) {
        for (Object observer : observersOf(kind)) {
            ((Observer<T>) observer).onEvent(event);
        }
    }
}
