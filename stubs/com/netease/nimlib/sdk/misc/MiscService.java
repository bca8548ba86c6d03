// Stand-in for NetEase NIM (not the real SDK): uploads the SDK's log.
package com.netease.nimlib.sdk.misc;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimServer;

public class MiscService {

    public InvocationFuture<String> getSdkLogUpload(boolean partial, String extra, String comment) {
        return NimServer.uploadLog(comment);
    }
}
