/*
 * Turns an incoming call's data into the call screen. The singleton keeps the context it was first
 * created with and looks up the caller's details through a lazily created DoctorDetailDC. On
 * success it opens HHAvChatAct through launch or autoAccept; on failure it shows the returned
 * message as a toast. The static accept defers the work onto the main handler until the main task
 * has finished launching.
 */
package com.galmenix.android.sdk.module.video.avchat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.galmenix.android.sdk.HHDoctor;
import com.galmenix.android.sdk.module.video.data.DoctorDetailDC;
import com.galmenix.android.sdk.uikit.MainHandler;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.orhanobut.logger.c;

public class HHAvChatReceiver {
    private Context mContext;
    private DoctorDetailDC mUserData;
    @SuppressLint("StaticFieldLeak")
    private static HHAvChatReceiver instance;

    private HHAvChatReceiver(Context context) {
        this.mContext = context;
    }

    /**
     * Only the first context is stored. Later calls return the existing instance and ignore their
     * argument.
     */
    public static HHAvChatReceiver getInstance(Context context) {
        synchronized (HHAvChatReceiver.class) {
            if (instance == null) {
                instance = new HHAvChatReceiver(context);
            }
            return instance;
        }
    }

    public static void accept(final Context context, final AVChatData data) {
        Runnable runnable = () -> {
            if (!HHDoctor.isMainTaskLaunching()) {
                getInstance(context).accept(data);
            } else {
                // While the main task is still launching, the call re-posts itself and retries
                // every 200 ms, with no limit, until the launch ends.
                accept(context, data);
            }
        };
        MainHandler.getMainHandler(context).postDelayed(runnable, 200);
    }

    public static void autoAccept(Context context, AVChatData data) {
        getInstance(context).acceptForSound(data);
    }

    private void acceptForSound(final AVChatData data) {
        // Unlike accept, a missing call or a failed lookup here is reported as onFail(-8), so
        // lifecycle listeners learn that the call did not start.
        if (data == null) {
            AvChatNotification.onFail(-8);
            return;
        }
        // The account must be a numeric string, because Long.parseLong throws
        // NumberFormatException otherwise. On success, the callback reads mData from the same
        // DoctorDetailDC instance that ran the lookup.
        getUser().simpleDetail(Long.parseLong(data.getAccount()), data.getExtra(), (result, message) -> {
            if (result) {
                HHAvChatAct.autoAccept(mContext, data.getExtra(), getUser().mData, data);
            } else {
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                AvChatNotification.onFail(-8);
            }
        });
    }

    private void accept(final AVChatData data) {
        c.a("accept --->");
        if (data == null) {
            return;
        }
        getUser().simpleDetail(Long.parseLong(data.getAccount()), data.getExtra(), (result, message) -> {
            if (result) {
                HHAvChatAct.launch(mContext, data.getExtra(), getUser().mData, data);
            } else {
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * One DoctorDetailDC is created per receiver and reused for every call.
     */
    private DoctorDetailDC getUser() {
        if (mUserData == null) {
            mUserData = new DoctorDetailDC(mContext);
        }
        return mUserData;
    }
}
