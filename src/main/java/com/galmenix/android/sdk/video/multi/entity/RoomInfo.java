package com.galmenix.android.sdk.video.multi.entity;

import java.io.Serializable;

/**
 * The signalling channel and the audio/video room of a multi-party call, kept across a restore.
 */
public class RoomInfo implements Serializable {
    public String mSignallingChannelId;
    public long mRoomChatId;

    /**
     * Both values are kept as given and unchecked, so an empty channel id or a zero chat id passes
     * through.
     */
    public static RoomInfo create(String signallingChannelId, long roomChatId) {
        RoomInfo info = new RoomInfo();
        info.mSignallingChannelId = signallingChannelId;
        info.mRoomChatId = roomChatId;
        return info;
    }
}
