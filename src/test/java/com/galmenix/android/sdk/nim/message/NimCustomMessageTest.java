/*
 * Checks that NIM custom notifications reach MessageDispatcher's listeners while NimCustomMessage
 * observes them. The global listener gets each command pushed while observing. A waitUserInfo that
 * arrives before a page listener exists is held and handed to that listener, with its raw text,
 * when it is set. Once observing stops, pushes no longer reach the global listener.
 */
package com.galmenix.android.sdk.nim.message;

import static org.junit.Assert.assertEquals;

import com.galmenix.android.sdk.module.message.MessageDispatcher;
import com.netease.nimlib.sdk.NimServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NimCustomMessageTest {

    @Test
    public void pushedNotificationsReachTheListenersAndWaitUserInfoWaitsForThePage() {
        NimServer.reset();
        MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        // The dispatcher is a singleton, so listeners left by other code are cleared first, and
        // again at the end.
        dispatcher.clearListener();
        List<String> global = new ArrayList<>();
        List<String> page = new ArrayList<>();
        dispatcher.setGlobalListener((body, text) -> global.add(body.command + " " + body.orderId));
        NimCustomMessage.getInstance().observeNotifications(true);

        String wait = "{\"command\":\"waitUserInfo\",\"orderId\":\"42\"}";
        NimServer.pushCustomNotification("8001", wait);
        NimServer.pushCustomNotification("8001", "{\"command\":\"transfer\",\"orderId\":\"42\"}");
        assertEquals("[waitUserInfo 42, transfer 42]", global.toString());

        dispatcher.setListener((body, text) -> page.add(body.command + " " + text));
        // Setting the page listener delivers the held waitUserInfo with its raw JSON; the transfer
        // command was not held.
        assertEquals("[waitUserInfo " + wait + "]", page.toString());
        NimServer.pushCustomNotification("8001", "{\"command\":\"call\",\"orderId\":\"43\"}");
        // The call command reaches the page listener, so its size is 2, and reaches the global
        // listener as its third entry.
        assertEquals(2, page.size());
        assertEquals("call 43", global.get(2));

        NimCustomMessage.getInstance().observeNotifications(false);
        NimServer.pushCustomNotification("8001", wait);
        assertEquals(3, global.size());
        dispatcher.clearListener();
        dispatcher.clearGlobalListener();
    }
}
