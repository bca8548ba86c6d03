// Stand-in for NetEase NIM (not the real SDK): the kind of signalling channel.
package com.netease.nimlib.sdk.avsignalling.constant;

public enum ChannelType {
    CUSTOM
}
