/*
 * Process-wide singleton holding one incoming-call callback and an in-call flag. addObserver
 * replaces any earlier callback, doNotify invokes it if one is set, and the flag is read and
 * written under the class lock.
 */
package com.galmenix.android.sdk.module.video.avchat.sound;

public class AvChatObserver {
	private static AvChatObserver instance;

	public interface OnChatInComing{
		void onInComing();
	}

	private OnChatInComing mObserver;
	private boolean isInCall = false;

	private AvChatObserver(){}

	public static AvChatObserver getInstance(){
		synchronized (AvChatObserver.class){
			if(instance == null) {
				instance = new AvChatObserver();
			}
			return instance;
		}
	}

	public void addObserver(OnChatInComing o){
		mObserver = o;
	}

	public void clear(){
		mObserver = null;
	}

	/**
	 * Does nothing when no callback is set or after clear.
	 */
	public void doNotify() {
		if (mObserver != null) {
			mObserver.onInComing();
		}
	}

	public void lockCall(){
		synchronized (AvChatObserver.class){
			isInCall = true;
		}
	}

	public void unlockCall(){
		synchronized (AvChatObserver.class){
			isInCall = false;
		}
	}

	public boolean isCall(){
		synchronized (AvChatObserver.class){
			return isInCall;
		}
	}
}
