/*
 * Accepts an incoming audio/video call on the caller's behalf: it registers the listener for
 * outcome notifications, shows a progress dialog, runs InitLoader, and once init succeeds
 * auto-accepts the pending AVChatData held by ObserveIncoming. If that data is not there yet, a
 * 5-second timer starts and the AvChatObserver hook retries when an incoming call is notified.
 * Whichever of these reaches doForAccept with data first cancels the timer.
 */
package com.galmenix.android.sdk.module.video.avchat.sound;

import android.content.Context;
import android.util.Log;

import com.galmenix.android.sdk.listener.HHCallListener;
import com.galmenix.android.sdk.module.init.InitLoader;
import com.galmenix.android.sdk.module.video.avchat.AvChatNotification;
import com.galmenix.android.sdk.module.video.avchat.HHAvChatReceiver;
import com.galmenix.android.sdk.module.video.avchat.ObserveIncoming;
import com.galmenix.android.sdk.uikit.MainHandler;
import com.galmenix.android.sdk.uikit.widget.dialog.HHTipDialog;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.orhanobut.logger.Logger;

public class Accept {
	private static final String TAG = "HHSDK";
	private static final long CONNECT_TIME = 1000 * 5;// 与服务器连接超时时间
	private Context mContext;
	/**
	 * Set only after init succeeds, so a notification arriving during init is ignored and the init
	 * callback does the accept instead.
	 */
	private boolean isLogin;
	private HHTipDialog mHud;
	private Accept(Context context){
		mContext = context;
	}
	public static void accept(Context context, HHCallListener listener){
		new Accept(context).doAccept(listener);
	}

	private void doAccept(HHCallListener listener){
		AvChatNotification.addListener(listener);
		AvChatObserver.getInstance().addObserver(()->{
			if(isLogin) {
				doForAccept();
			}
		});
		showProgress();
		new InitLoader(mContext, (success, reason) -> {
			if (success) {
				isLogin = true;
				if (!doForAccept()) {
					// No call data yet: fail with -6 after 5000 ms unless doForAccept succeeds
					// first and removes this task.
					MainHandler.getMainHandler(mContext).postDelayed(mErrorTask, CONNECT_TIME);
				}
			} else {
				Log.e(TAG, reason);
				dismissProgress();
				AvChatObserver.getInstance().clear();
				AvChatNotification.onFail(-5);
			}
		}).startInit();
	}

	private Runnable mErrorTask = () -> doError();

	private void doError(){
		dismissProgress();
		AvChatObserver.getInstance().clear();
		AvChatNotification.onFail(-6);
	}
	
	/**
	 * Returns false while ObserveIncoming has no data; otherwise removes the timeout, accepts the
	 * call and releases the data.
	 */
	private boolean doForAccept(){
		AVChatData data = ObserveIncoming.getInstance(mContext).getAvData();
		if(data == null) {
			return false;
		}
		dismissProgress();
		MainHandler.getMainHandler(mContext).removeCallbacks(mErrorTask);
		HHAvChatReceiver.autoAccept(mContext, data);
		ObserveIncoming.getInstance(mContext).release();
		return true;
	}
	private void showProgress() {
		try {
			if(mHud == null) {
				createHud();
			}
			if(mHud.isShowing()){
				return;
			}
			mHud.show();
		}catch (Exception e){
			Logger.a(e.toString());
		}
	}

	private void createHud() {
		mHud = new HHTipDialog.Builder(mContext)
				.setIconType(1)
				.create();
		mHud.setCancelable(true);
	}

	private void dismissProgress() {
		try {
			if(mHud != null) {
				mHud.dismiss();
				// Cleared so the next showProgress builds a new dialog.
				mHud = null;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
