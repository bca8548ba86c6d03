/*
 * Maps a call failure code to the SDK string resource shown to the user. As a side effect, every
 * lookup first closes the AV engine through AvChatSetting.close. Calling it therefore ends local
 * preview, video and RTC even when only the message is wanted.
 */
package com.galmenix.android.sdk.module.video.avchat;

import com.galmenix.android.sdk.SdkResources;

public class HHAvCallFail {
    public static int getFailRes(int code) {
        release();
        int id;
        // Example: 11001 resolves to hh_av_call_failed_offline. Any code not listed, such as 0 or
        // -8, falls through to hh_av_other_error.
        switch (code) {
            case 404: //呼叫不存在或已经挂断
                id = SdkResources.string.hh_av_call_error_404;
                break;
            case 408: //客户端请求超时
                id = SdkResources.string.hh_av_call_error_timeout;
                break;
            case 415: //客户端网络问题
                id = SdkResources.string.hh_av_call_error_net;
                break;
            case 416:
                id = SdkResources.string.hh_av_call_error_try_many;
                break;
            case 500: //服务器错误
                id = SdkResources.string.hh_av_call_error_server_error;
                break;
            case 503: //服务器忙，请稍后再试
                id = SdkResources.string.hh_av_call_error_server_busy;
                break;
            case 11001: //被叫不在线
                id = SdkResources.string.hh_av_call_failed_offline;
                break;
            case 403:
                id = SdkResources.string.hh_av_no_permission;
                break;
            case 9: //创建音视频引擎失败
                id = SdkResources.string.hh_av_call_error_init_audio;
                break;
            case 10: //操作非法
                id = SdkResources.string.hh_av_call_error_disable_audio;
                break;
            case 9102:
                id = SdkResources.string.hh_av_call_error_channel;
                break;
            case 317:
                id = SdkResources.string.hh_av_call_error_server_update;
                break;
            case 9103: //其他端接通
                id = SdkResources.string.hh_av_other_platform;
                break;
            default: //其他错误
                id = SdkResources.string.hh_av_other_error;
                break;
        }
        return id;
    }

    /**
     * Delegates to AvChatSetting.close, which catches engine errors itself.
     */
    private static void release() {
        AvChatSetting.close();
    }

}
