package com.galmenix.android.sdk.video.multi.viewModel;

import java.util.Map;

/**
 * Callbacks from the multi-party RTC layer; uids arrive as strings and are compared against
 * String.valueOf of numeric uuids.
 */
public interface MultiRtcListener  {
    void onSwitchAudio(String uid);
    void onSwitchVideo(String uid, boolean open);
    void onHearerJoined(String account);
    void onJoin(String uid);
    void onLeave(String uid);
    void onUpdateDoctor(String doctorUID);
    void onUpdateWaitDoctor();
    void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy);
}
