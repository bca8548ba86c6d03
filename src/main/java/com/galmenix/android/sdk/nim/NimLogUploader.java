/*
 * Asks the IM SDK to upload its local log with the description "视频结束" (video ended), and logs only
 * the returned status code.
 */
package com.galmenix.android.sdk.nim;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.misc.MiscService;
import com.orhanobut.logger.c;

public class NimLogUploader {

    public static void uploadLog(){
        // 拉取本地的sdk log
        NIMClient.getService(MiscService.class).getSdkLogUpload(true, "", "视频结束")
                .setCallback(new RequestCallbackWrapper<String>() {
                    @Override
                    public void onResult(int code, String result, Throwable exception) {
                        // The result string and exception are ignored; only the code reaches the
                        // log.
                        c.a("upload nim log result---->" + code);

                    }
                });
    }

}
