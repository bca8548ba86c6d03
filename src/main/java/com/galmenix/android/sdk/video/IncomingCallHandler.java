package com.galmenix.android.sdk.video;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galmenix.android.sdk.base.BaseConfig;
import com.galmenix.android.sdk.module.call.CallManager;
import com.galmenix.android.sdk.module.call.data.entity.HHDoctorInfo;
import com.galmenix.android.sdk.module.video.data.DoctorDetailDC;
import com.galmenix.android.sdk.module.video.viewModel.VideoViewModel;
import com.galmenix.android.sdk.module.video.viewModel.calling.CallViewModel;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.orhanobut.logger.Logger;

/**
 * A doctor calls: the doctor is looked up for the order the call names, then the call screen
 * opens ringing, with the expert screen for a "zhuanke" doctor.
 */
public class IncomingCallHandler {

    /**
     * The account must parse as a long uuid, or the call task started here is reset and no screen
     * opens.
     */
    public static void handleIncomingCall(Context observerContext, AVChatData chatData) {
        // The SDK's own context, kept by its start, is where the call screen opens from.
        Context context = BaseConfig.getContext() != null ? BaseConfig.getContext() : observerContext;
        // The task starts before the account is checked, so the bad-account return below has to
        // reset it.
        CallManager.getInstance().startTask();
        // The call's extra carries the order id, passed on as is.
        String orderId = chatData.getExtra();
        long uuid;
        try {
            uuid = Long.parseLong(chatData.getAccount());
        } catch (NumberFormatException e) {
            Logger.a("incoming call from a bad account:" + chatData.getAccount());
            CallManager.getInstance().reset();
            return;
        }
        DoctorDetailDC detail = new DoctorDetailDC(context);
        // A failed lookup still opens the call screen; detail.mData is read only when the lookup
        // succeeded.
        detail.simpleDetail(uuid, orderId, (success, message) ->
                openCallScreen(context, chatData, orderId, success ? detail.mData : null, uuid));
    }

    /**
     * Without the doctor's details the call still rings, with the doctor's account only.
     */
    private static void openCallScreen(Context context, AVChatData chatData, String orderId,
                                       HHDoctorInfo doctor, long uuid) {
        if (doctor == null) {
            doctor = new HHDoctorInfo();
        }
        // A doctor without login data gets one holding the caller's uuid, so the screen always has
        // the doctor's account.
        if (doctor.login == null) {
            doctor.login = new HHDoctorInfo.Login();
            doctor.login.uuid = uuid;
        }
        boolean expert = TextUtils.equals(doctor.serviceTypeStatus, "zhuanke");
        Bundle extras = new Bundle();
        extras.putString(VideoViewModel.KEY_ORDER_ID, orderId);
        extras.putSerializable(VideoViewModel.KEY_DOCTOR, doctor);
        // This side answers the call rather than places it.
        extras.putBoolean(VideoViewModel.KEY_CALLER, false);
        extras.putInt(VideoViewModel.KEY_CALL_TYPE, expert ? CallViewModel.TYPE_EXPERT : CallViewModel.TYPE_DOCTOR);
        extras.putLong(VideoViewModel.KEY_CHAT_ID, chatData.getChatId());
        CallManager.getInstance().onCallScreen(context, extras);
    }
}
