package com.galmenix.android.sdk.module.video.avchat.data;

import android.content.Context;

import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.orhanobut.logger.c;

public class NetQualityReport {
    private Context mContext;
    private int mCount = 0;

    public NetQualityReport(Context context) {
        this.mContext = context;
    }

    /**
     * Only values of 2 or more count as poor; anything lower is logged and never counted or sent.
     */
    public void report(String orderId, int value, AVChatNetworkStats stats) {
        if (value < 2) {
            c.a("net quality is ok");
            return;
        }

        mCount++;
        // At most eight reports go out per instance: counts 2 through 9. From the tenth poor
        // reading on, nothing is sent, though the count keeps rising.
        if (mCount >= 10) return;

        // The first poor reading is always dropped, so a single momentary dip is never reported.
        if (mCount == 1) {
            c.a("skip report in first");
            return;
        }

        Log.NetInfo info = new Log.NetInfo(value);
        // Without stats, only the quality value is sent and the other fields keep their defaults.
        if (stats != null) {
            info.rtt = stats.rtt;
            info.audioLostRate = stats.audioLostRate;
            info.videoLostRate = stats.videoLostRate;
        }
        Log.sendNetInfo(mContext, orderId, info);
    }

}
