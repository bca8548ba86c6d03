/*
 * Process-wide singleton that forwards a command name to the single registered Observer; register
 * replaces the previous one, and notify does nothing after clear or before any register.
 */
package com.galmenix.android.sdk.module.video.avchat.sound;

public class ControllerObserver {
	private static ControllerObserver instance;

	private Observer mObserver;

	private ControllerObserver(){}

	public static ControllerObserver getInstance(){
		synchronized (ControllerObserver.class){
			if(instance == null) {
				instance = new ControllerObserver();
			}
			return instance;
		}
	}

	public void register(Observer o){
		synchronized (ControllerObserver.class){
			mObserver = null;
			mObserver = o;
		}
	}

	public void notify(String name){
		if(mObserver != null) {
			mObserver.onCommand(name);
		}
	}

	public void clear(){
		mObserver = null;
	}
}
