/*
 * Forwards leave and join requests for a channel to the signalling service and passes each
 * asynchronous outcome only to c.a, so callers get no result back. Both methods return as soon as
 * the request is sent.
 */
package com.galmenix.android.sdk.rts;

import com.galmenix.android.sdk.module.rts.listener.SignallingCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avsignalling.SignallingService;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.orhanobut.logger.c;

/**
 * 云信信道回调处理
 */
public class RtsSignallingCallback implements SignallingCallback {

    @Override
    public void leave(String channelId, String customInfo) {
        // Catches exceptions thrown while the leave request is being sent; failures reported later
        // arrive at the callback instead.
        try {
            // The true argument is passed straight to the signalling service with the channel id
            // and custom info.
            NIMClient.getService(SignallingService.class).leave(channelId, true, customInfo)
                    .setCallback(new RequestCallback<Void>() {
                        // A failure code ends the request; it is only turned into text, and
                        // nothing is retried.
                        @Override
                        public void onFailed(int code) {
                            c.a("rts send leave onFailed  code --->" + code, new Object[0]);
                        }

                        @Override
                        public void onException(Throwable exception) {
                            // getMessage may be null, and string concatenation then writes the
                            // text null.
                            c.a("rts send leave onFailed  exception --->" + exception.getMessage(), new Object[0]);
                        }

                        @Override
                        public void onSuccess(Void param) {
                            c.a("rts send leave success", new Object[0]);
                        }
                    });
        } catch (Exception e) {
            c.a(e.getMessage(), new Object[0]);
        }
    }

    @Override
    public void doJoin(String channelId, String customInfo) {
        // Joins with uid 0L and the caller's custom info; unlike leave, a synchronous exception
        // here propagates to the caller.
        NIMClient.getService(SignallingService.class).join(channelId,
                0L, customInfo, true).setCallback(new RequestCallback<ChannelFullInfo>() {
            @Override
            public void onSuccess(ChannelFullInfo result) {
                c.a("rts send doJoin success", new Object[0]);
            }

            @Override
            public void onFailed(int code) {
                c.a("rts send doJoin doJoin  code --->" + code, new Object[0]);
            }

            @Override
            public void onException(Throwable exception) {
                c.a("rts send doJoin onFailed  exception --->" + exception.getMessage(), new Object[0]);
            }
        });
    }
}
