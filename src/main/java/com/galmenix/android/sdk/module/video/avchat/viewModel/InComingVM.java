/*
 * Holds the state for one video call screen: dialing a doctor through call, guarded by a 15-second
 * timeout dialog, or answering a chat id given by setChatData through onAccept. When no doctor is
 * passed in, it starts in queue mode. In that mode receiveNotification parses pushed JSON: wait
 * messages update mWaitInfo, and a 'call' message supplies the doctor and order id and dials
 * through prepareCall. Results reach the screen through InComingListener. mChatId is set from
 * incoming data or a successful call, and accept and hang-up act on it.
 */
package com.galmenix.android.sdk.module.video.avchat.viewModel;

import android.content.Context;
import android.os.Handler;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.galmenix.android.sdk.SdkResources;
import com.galmenix.android.sdk.module.call.data.entity.HHDoctorInfo;
import com.galmenix.android.sdk.module.video.avchat.AvChatNotification;
import com.galmenix.android.sdk.ring.Ring;
import com.galmenix.android.sdk.utils.observable.ObservableBoolean;
import com.galmenix.android.sdk.utils.observable.ObservableString;
import com.galmenix.android.sdk.vm.HHViewModel;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.orhanobut.logger.c;

import java.util.Timer;
import java.util.TimerTask;

public class InComingVM extends HHViewModel {
    private InComingListener mComingListener;
    private long mChatId;
    private String mOrderId;
    private boolean isSend;
    /**
     * onAccept does its own fast-click check, so this handler needs none.
     */
    public final View.OnClickListener mAcceptClick = view -> onAccept();
    /**
     * Time of the last accepted click, shared by all three click handlers, so a tap on any button
     * within 300 ms of another is ignored.
     */
    private long lastClickTime;
    private final long WATCH_TIME = 15000;// 15 second
    private Timer mTimer;
    /**
     * Bound to the thread that constructs the view model; overTime uses it to leave the timer
     * thread before building the dialog.
     */
    private Handler mHandler = new Handler();
    private AlertDialog mTimeoutTip;
    /**
     * When non-empty, cancelCallback reports this text through onException instead of onCancel;
     * the value 'phone_call' also blocks call, and a timeout sets 'call_fail'.
     */
    private String mLog;
    private boolean isExpertCall;
    private final ObservableBoolean isLineUp = new ObservableBoolean(false);
    private String mUserIcon;
    private String mUserName;
    /**
     * Disabling the view stops a second refusal; if onRefuse throws, the listener still gets a
     * cancel or exception callback so the screen can close.
     */
    public final View.OnClickListener mRefuseClick = view -> {
        try {
            if (isFastClick()) return;
            view.setEnabled(false);
            onRefuse();
        } catch (Exception e) {
            c.a(e.toString());
            cancelCallback();
        }
    };

    public final View.OnClickListener mCancelClick = view -> {
        if (isFastClick()) return;
        view.setEnabled(false);
        onCancel();
    };

    /**
     * Clicks at 1000 and 1200 ms give false then true, and lastClickTime stays 1000 because
     * rejected clicks do not update it, so a click at 1350 is accepted again.
     */
    private boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 300L) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public boolean expertCall() {
        return isExpertCall;
    }

    public void setExpertCall() {
        this.isExpertCall = true;
    }

    public void setLogStatus(String status) {
        mLog = status;
    }

    /**
     * Does nothing without a listener; otherwise the outcome depends only on whether mLog is
     * empty.
     */
    private void cancelCallback() {
        if (mComingListener != null) {
            if (TextUtils.isEmpty(mLog)) {
                mComingListener.onCancel();
            } else {
                mComingListener.onException(mLog);
            }
        }
    }

    /**
     * Set once call2 succeeds and never cleared; every step of the timeout path checks it.
     */
    private boolean mIsConnected;
    /**
     * Queue wait text, filled from 'waitUserInfo' notifications.
     */
    private final ObservableString mWaitInfo = new ObservableString("");

    public boolean isLineUp() {
        return isLineUp.get();
    }

    /**
     * Starts RTC, video and the local preview before accepting, so the engine is ready when
     * accept2 answers. The ringtone stops right after the request is sent, not when it completes.
     * An exception reaches the listener's onFail as code -100.
     */
    public void onAccept() {
        try {
            if (isFastClick()) {
                return;
            }
            AvChatNotification.onAccept();
            enableEngine();
            AVChatManager.getInstance().accept2(mChatId, new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void v) {
                    c.a("accept success");
                    if (mComingListener != null) {
                        mComingListener.onAccept();
                    }
                }

                @Override
                public void onFailed(int code) {
                    c.a("accept failed" + code);
                    if (mComingListener != null) {
                        mComingListener.onFail(code);
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    c.a("accept onException" + exception.getMessage());
                    if (mComingListener != null) {
                        mComingListener.onFail(-100);
                    }
                }
            });
            Ring.getInstance(mContext).stop();
        } catch (Exception e) {
            c.a(e.toString());
        }
    }

    /**
     * Stops the timeout watch and notifications first. In queue mode no call exists yet, so it
     * only shuts the engine and reports cancellation. Otherwise it hangs up mChatId and reports
     * once the hang-up finishes; a failed hang-up reports onFail rather than a cancellation.
     */
    public void onRefuse() {
        stopWatchOverTime();
        AvChatNotification.onRefuse();
        AvChatNotification.onCancel();
        if (isLineUp.get()) {
            cancelTimer();
            stopVideoEngine();
            cancelCallback();
            return;
        }
        cancelTimer();
        stopVideoEngine();
        AVChatManager.getInstance().hangUp2(mChatId, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                Ring.getInstance(mContext).playHandUp();
                cancelCallback();
            }

            @Override
            public void onFailed(int code) {
                if (mComingListener != null) {
                    mComingListener.onFail(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                c.a(exception.toString());
                cancelCallback();
            }
        });
    }

    /**
     * Hangs up with no result callback and no listener notification, and swallows any thrown
     * exception.
     */
    public void onlyHandUp() {
        try {
            cancelTimer();
            stopVideoEngine();
            AVChatManager.getInstance().hangUp2(mChatId, null);
        } catch (Exception e) {
            c.a(e.toString());
        }
    }

    /**
     * Shares all handling with refusal; if that throws, the listener still hears a cancel or
     * exception.
     */
    public void onCancel() {
        try {
            onRefuse();
        } catch (Exception e) {
            c.a(e.toString());
            cancelCallback();
        }
    }


    /**
     * A null user puts the view model in queue mode, where the doctor arrives later through
     * receiveNotification. Otherwise a serviceTypeStatus of 'zhuanke' marks an expert call. The
     * connecting ring starts at once in both cases.
     */
    public InComingVM(Context context, HHDoctorInfo user,
                      boolean isSend) {
        super(context);
        this.isSend = isSend;
        if (user != null) {
            mUserIcon = user.photourl;
            mUserName = user.name;
            this.isExpertCall = TextUtils.equals(user.serviceTypeStatus,
                    "zhuanke");
        } else {// line up
            isLineUp.set(true);
        }
        mContext = context;
        Ring.getInstance(mContext).play(Ring.RingerTypeEnum.CONNECTING);
    }

    public boolean isSend() {
        return isSend;
    }

    public String getName() {
        return mUserName;
    }

    public String getIcon() {
        return mUserIcon;
    }

    public void setListener(InComingListener listener) {
        mComingListener = listener;
    }

    /**
     * Null data keeps the previous chat id, which is 0 if none was ever set.
     */
    public void setChatData(AVChatData data) {
        if (data != null) {
            mChatId = data.getChatId();
        }
    }

    /**
     * Arms the 15-second watch before dialing; success disarms it and records the chat id used for
     * later hang-up. Failures and exceptions that arrive while the timeout dialog is showing are
     * dropped, because that dialog's button already leads to onRefuse.
     */
    public void call(long uuid, String orderId) {
        if (TextUtils.equals(mLog, "phone_call")) {
            c.a("phone call");
            return;
        }
        watchOverTime();
        AvChatNotification.onCalling();
        AVChatNotifyOption option = new AVChatNotifyOption();
        // The order id travels with the call invite as its extend message.
        option.extendMessage = orderId;
        option.pushSound = "calling.mp3";
        AVChatManager.getInstance().call2(String.valueOf(uuid), AVChatType.VIDEO, option, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData data) {
                mIsConnected = true;
                stopWatchOverTime();
                c.a("call onSuccess");
                AvChatNotification.onCallSuccess();
                mChatId = data.getChatId();
                if (mComingListener != null) {
                    mComingListener.onCallSuccess(data);
                }
            }

            @Override
            public void onFailed(int code) {
                c.a("onFailed --->" + code);
                if (isTimeOut()) return;
                stopWatchOverTime();
                if (mComingListener != null) {
                    mComingListener.onFail(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (isTimeOut()) return;
                stopWatchOverTime();
                errorTips("异常：" + exception.getMessage());
                Ring.getInstance(mContext).stop();
                cancelCallback();
            }
        });
    }

    /**
     * True only while the timeout dialog is on screen; an exception from the dialog reads as
     * false.
     */
    private boolean isTimeOut() {
        try {
            return mTimeoutTip != null && mTimeoutTip.isShowing();
        } catch (Exception ignored) {}
        return false;
    }

    /**
     * Replaces any running watch, then schedules a single overTime after WATCH_TIME.
     */
    private void watchOverTime() {
        stopWatchOverTime();
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                overTime();
            }
        };
        mTimer.schedule(task, WATCH_TIME);
    }

    /**
     * Also closes the timeout dialog, so a successful call or a refusal removes it.
     */
    private void stopWatchOverTime() {
        closeTimeOutTip();
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
    }

    /**
     * Runs on the timer thread. mIsConnected is checked there, again after posting and again on
     * the button click, because the call can succeed at any point between them. Choosing OK sets
     * mLog to 'call_fail', so a cancellation reported by onRefuse goes out as onException with
     * that text.
     */
    private void overTime() {
        if (mIsConnected) return;
        mHandler.post(() ->{
            try {
                // Clears the fired timer and any earlier dialog before a new one is shown.
                stopWatchOverTime();
                if (mIsConnected) return;
                mTimeoutTip = new AlertDialog.Builder(mContext).setMessage(SdkResources.string.hh_error_tip_chat_connect_over_time).setPositiveButton(SdkResources.string.hh_sdk_ok, (dialogInterface, i) -> {
                    if (mIsConnected) return;
                    mLog = "call_fail";
                    onRefuse();
                }).setCancelable(false).show();
            } catch (Exception e) {
                c.a(e.getMessage());
            }
        });
    }

    /**
     * The reference is cleared only when the dialog was showing; a dialog that is no longer
     * showing stays referenced, and isTimeOut reads it as false.
     */
    private void closeTimeOutTip() {
        try {
            if (mTimeoutTip != null && mTimeoutTip.isShowing()) {
                mTimeoutTip.dismiss();
                mTimeoutTip = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Silences the ring, stops the preview and disables RTC; errors are swallowed so the hang-up
     * paths continue.
     */
    private void stopVideoEngine() {
        try {
            Ring.getInstance(mContext).stop();
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableRtc();
        } catch (Exception e) {
            c.a(e.toString());
        }
    }

    /**
     * Counterpart of stopVideoEngine, run just before accepting; errors are swallowed, so accept2
     * is still attempted.
     */
    private void enableEngine() {
        try {
            AVChatManager.getInstance().enableRtc();
            AVChatManager.getInstance().enableVideo();
            AVChatManager.getInstance().startVideoPreview();
        } catch (Exception e) {
            c.a(e.toString());
        }
    }

    private void cancelTimer() {
    }

    private void lineUpFinish() {
        stopVideoEngine();
        if (mComingListener != null) {
            mComingListener.onTimeout();
        }
    }

    /**
     * Returns true when the notification was a queue message handled here: wait text goes to
     * mWaitInfo, and a 'call' command stores the order id and dials the assigned doctor. Null data
     * or any other command returns false.
     */
    public boolean receiveNotification(CustomNotification data) {
        if (data == null) {
            return false;
        }
        LineUpMessage msg = new LineUpMessage(data.getContent());
        if (msg.isWaitInfo()) {
            c.a("get line up message info");
            mWaitInfo.set(msg.getWaitMessage());
            return true;
        }
        if (msg.isLineUp()) {
            cancelTimer();
            mOrderId = msg.getOrderId();
            prepareCall(msg.getDoctorInfo());
            return true;
        }
        return false;
    }

    /**
     * Forces serviceTypeStatus to 'quanke', leaves queue mode and informs the listener before
     * dialing, so the screen can show the doctor first. A null doctor is ignored, and info.login
     * must be non-null.
     */
    private void prepareCall(HHDoctorInfo info) {
        if (info == null) return;
        info.serviceTypeStatus = "quanke";
        mUserIcon = info.photourl;
        mUserName = info.name;
        isLineUp.set(false);
        if (mComingListener != null) {
            mComingListener.onLineUp(mOrderId, info);
        }
        call(info.login.uuid, mOrderId);
    }

    public ObservableString getWaitInfo() {
        return mWaitInfo;
    }

    public ObservableBoolean getLineUp() {
        return isLineUp;
    }

    public void onAcceptResult() {
        dismissProgress();
    }
}
