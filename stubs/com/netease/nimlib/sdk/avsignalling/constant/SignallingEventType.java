// Stand-in for NetEase NIM (not the real SDK): the kinds of pushed signalling events.
package com.netease.nimlib.sdk.avsignalling.constant;

public enum SignallingEventType {
    INVITE, CANCEL_INVITE, REJECT, JOIN, CONTROL, CLOSE
}
