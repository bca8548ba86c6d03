/*
 * String constants naming the two ways a call can be cancelled.
 */
package com.galmenix.android.sdk.module.video.avchat.viewModel;

public class CancelType {
	/**
	 * 主动取消
	 */
	public static final String CANCEL = "call_cancel";
	/**
	 * 超时取消
	 */
	public static final String TIMEOUT = "call_cancel_timeout";
}
