/*
 * Supplies Handlers bound to the main looper, either one shared instance or a new one per call.
 */
package com.galmenix.android.sdk.uikit;

import android.content.Context;
import android.os.Handler;

public class MainHandler {
	private static Handler handler;
	public static Handler getMainHandler(Context context){
		// Once the shared handler exists, later context arguments are ignored.
		if(handler==null){
			handler = new Handler(context.getMainLooper());
		}
		return handler;
	}

	public final static Handler newMainHandler(Context context) {
		return new Handler(context.getMainLooper());
	}
}
