package com.galmenix.android.sdk.video.chat;

import android.content.Context;

import com.galmenix.android.sdk.base.utils.ParamsBuilder;
import com.galmenix.android.sdk.module.video.data.Log;

import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.orhanobut.logger.c;

import java.util.HashMap;

/**
 * Reports a call's poor network samples and network type changes to the order's log.
 */
public class NetQualityReporter {
    private Context mContext;
    /**
     * Counts poor readings over the instance's whole life and is never reset.
     */
    private int mCount = 0;

    public NetQualityReporter(Context context) {
        this.mContext = context;
    }

    /**
     * Only values of 2 or more count as poor; anything lower is logged and never counted or sent.
     * Returns whether the sample is poor, so the call can show its bad-network tip.
     */
    public boolean reportNetStats(String orderId, int value, AVChatNetworkStats stats) {
        if (value < 2) {
            c.a("net quality is ok");
            return false;
        }

        mCount++;
        // At most eight reports go out per instance: counts 2 through 9. From the tenth poor
        // reading on, nothing is sent, though the count keeps rising.
        if (mCount >= 10) return true;

        // The first poor reading is always dropped, so a single momentary dip is never reported.
        if (mCount == 1) {
            c.a("skip report in first");
            return true;
        }

        // For example, value 3 with stats sends action net_quality, quality 3, and the rtt and
        // both lost rates.
        HashMap<String, Object> info = ParamsBuilder.create("action", "net_quality", "quality", value);
        // Without stats, only the quality value is sent.
        if (stats != null) {
            info.put("rtt", stats.rtt);
            info.put("audioLostRate", stats.audioLostRate);
            info.put("videoLostRate", stats.videoLostRate);
        }
        Log.send(mContext, orderId, info);
        return true;
    }

    public void reportNetChange(String orderId, int netType) {
        // Network changes are always sent, without the poor-reading limit; the type goes as
        // decimal text.
        Log.logEvent(mContext, orderId, "net_change", String.valueOf(netType));
    }

}
