package com.galmenix.android.sdk.module.rts.listener;

import com.galmenix.android.sdk.module.rts.command.Command;
import com.galmenix.android.sdk.module.rts.entity.RTSCustomInfo;

/**
 * Receives the Rts invites, commands and closes that RtsManager relays.
 */
public interface OnRtsListener {
    /**
     * customInfo carries the invite's order and image; channelId names the session's channel.
     */
    void onInvite(RTSCustomInfo customInfo);

    void onControl(Command command);

    void onClose();
}
