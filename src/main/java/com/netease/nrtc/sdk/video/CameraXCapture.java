/*
 * Wraps one underlying camera capturer and tracks its lifecycle with two AtomicBoolean flags.
 * initialize must run before startCapture, and stopCapture clears both flags. startCapture arms a
 * main-thread timeout that reports an error to the events handler unless the creation callback's
 * onDone cancels it first. onFailure decides whether to reopen the same type, drop from Camera2 to
 * Camera1, or retry in texture mode. Each reopen runs switchCameraType on the main handler, which
 * replaces the capturer, runs initialize again and posts a delayed startCapture. Most other camera
 * controls forward to the current capturer, returning -1, false or null when none exists.
 */
package com.netease.nrtc.sdk.video;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.netease.nrtc.a.a_2;
import com.netease.nrtc.a.c_2;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.video.b.a.p;
import com.netease.nrtc.video.b.c;
import com.netease.nrtc.video.gl.SurfaceTextureHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Camera video capturer that prefers Camera2 where supported and falls back
 * to Camera1 when opening the camera fails.
 */

public class CameraXCapture extends c {
    private static final String TAG = "CameraXCapture";

    /**
     * Values are in milliseconds and are passed to Handler.postDelayed; the timeout fires 4000 ms
     * after startCapture unless onDone removes it.
     */
    private final int OPEN_CAMERA_TIMEOUT = 4000;
    private final int OPEN_CAMERA_DELAY = 500;
    private final int SWITCH_CAMERA_DELAY = 1000;
    /**
     * This is the number of same-type retries after ERROR or FREEZE before falling back. With 1,
     * Camera2 is opened twice in total before Camera1 is tried.
     */
    private final int MAX_OPEN_CAMERA_ATTEMPTS = 1;

    /**
     * Set by initialize and cleared by stopCapture, onFailure and switchCameraType, so that
     * initialize can run again on a replacement capturer.
     */
    private final AtomicBoolean mIsInitialized = new AtomicBoolean();
    /**
     * Claimed by startCapture to block a second start, set again by onDone, and cleared on
     * failure, stop or switch.
     */
    private final AtomicBoolean mIsCameraRunning = new AtomicBoolean();

    private CameraVideoCapturer mCameraVideoCapturer;

    private IVideoCapturer.Type mCurrentCaptureType;

    private Context mApplicationContext;

    private SurfaceTextureHelper mSurfaceTextureHelper;

    private IVideoCapturer.VideoCapturerObserver mCapturerObserver;

    private Handler uiHandler;

    /**
     * Last config read from the capturer. switchCameraType copies its size and rate so the
     * replacement capturer starts with the format that was running.
     */
    private com.netease.nrtc.video.b.b mCaptureConfig;
    private int mWidth;
    private int mHeight;
    private int mFrameRate;
    /**
     * Decremented for each same-type retry and reset to MAX_OPEN_CAMERA_ATTEMPTS when falling back
     * to Camera1.
     */
    private int mOpenAttemptsRemaining;
    /**
     * Target type that switchCameraTypeRunnable reads at the moment it runs.
     */
    private IVideoCapturer.Type mSwitchCaptureType;

    private boolean mCaptureToTexture;

    /**
     * Camera2 is used whenever isCamera2Support allows it; otherwise the Camera1 capturer is
     * built.
     */
    public CameraXCapture(boolean defaultFrontCamera, boolean captureToTexture) {
        super(defaultFrontCamera, captureToTexture);
        if (isCamera2Support()) {
            mCameraVideoCapturer = new p(
                    defaultFrontCamera, captureToTexture);
            mCurrentCaptureType = mCameraVideoCapturer.getType();
            mCaptureToTexture = captureToTexture;
        } else {
            mCameraVideoCapturer = new com.netease.nrtc.video.b.a.c(
                    defaultFrontCamera, captureToTexture);
            mCurrentCaptureType = mCameraVideoCapturer.getType();
            mCaptureToTexture = captureToTexture;
        }
        mOpenAttemptsRemaining = MAX_OPEN_CAMERA_ATTEMPTS;
        // Bound to the main looper, so every timeout, switch and restart runnable runs on the UI
        // thread whichever thread posted it.
        uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Builds Camera2 only when the device supports it and the caller asks for CAMERA2. Any other
     * requested type, or no support, gets Camera1.
     */
    public CameraXCapture(boolean defaultFrontCamera, IVideoCapturer.Type capturerType, boolean captureToTexture) {
        super(defaultFrontCamera, captureToTexture);
        if (isCamera2Support() && capturerType == IVideoCapturer.Type.CAMERA2) {
            mCameraVideoCapturer = new p(
                    defaultFrontCamera, captureToTexture);
            mCurrentCaptureType = mCameraVideoCapturer.getType();
            mCaptureToTexture = captureToTexture;
        } else {
            mCameraVideoCapturer = new com.netease.nrtc.video.b.a.c(
                    defaultFrontCamera, captureToTexture);
            mCurrentCaptureType = mCameraVideoCapturer.getType();
            mCaptureToTexture = captureToTexture;
        }
        mOpenAttemptsRemaining = MAX_OPEN_CAMERA_ATTEMPTS;
        uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 初始化videocapturer
     * @param applicationContext android application context.
     * @param surfaceTextureHelper thread-safe wrapper of an Android SurfaceTexture helping to
     *     manage the EGL/GL context, update the SurfaceTexture in a different thread and create a
     *     SurfaceTexture to render frames into.
     * @param observer Camera API abstraction that delivers images from the Camera API at the
     *     right size and frequency.
     */
    @Override
    public void initialize(Context applicationContext, SurfaceTextureHelper surfaceTextureHelper,
                           IVideoCapturer.VideoCapturerObserver observer) {
        Trace.a(TAG, "initialize " + " start");
        if (applicationContext == null) {
            throw new RuntimeException("applicationContext is null.");
        }
        // getAndSet turns a repeated call into a no-op until a flag reset. switchCameraType relies
        // on onFailure or its own reset having cleared the flag before it calls initialize again.
        if (mIsInitialized.getAndSet(true)) {
            Trace.d(TAG, "duplicate initialize");
            return;
        }

        mApplicationContext = applicationContext;
        mSurfaceTextureHelper = surfaceTextureHelper;
        mCapturerObserver = observer;

        if (mCameraVideoCapturer != null) {
            mCameraVideoCapturer.initialize(applicationContext, surfaceTextureHelper, observer);
            // Only capturers implementing c.e receive mCreateCaptureCB, so the retry and fallback
            // logic in onFailure depends on this hand-off.
            if (mCameraVideoCapturer instanceof c.e) {//将创建回调传递给底层的采集实现类
                if (mCreateCaptureCB != null) {
                    ((c.e) mCameraVideoCapturer).a(mCreateCaptureCB);
                }
            }

            if (mCameraVideoCapturer instanceof c) {//将用户回调句柄传递给底层的相机实现类
                // Handlers are forwarded when at least one of them is set; both fields come from
                // the superclass c.
                if (mCameraEventsHandler != null || mCameraSwitchHandler != null) {
                    ((c) mCameraVideoCapturer).registerEventsHandler(mCameraEventsHandler, mCameraSwitchHandler);
                }
            }
        }
        Trace.a(TAG, "initialize " + " end");
    }

    @Override
    public Object getCurrentConfig() {
        if (mCameraVideoCapturer != null) {
            // Refreshes the cached config from the live capturer. With no capturer, the last
            // cached value, possibly null, is returned.
            mCaptureConfig = (com.netease.nrtc.video.b.b) mCameraVideoCapturer.getCurrentConfig();
        }
        return mCaptureConfig;
    }

    /**
     * startCapture
     * @param width  采集宽
     * @param height 采集高
     * @param framerate 采集帧率
     */
    @Override
    public void startCapture(int width, int height, int framerate) {
        Trace.a(TAG, "startCapture start");
        if (!mIsInitialized.get()) {
            throw new IllegalStateException("startCapture called in uninitialized state");
        }
        // The running state is claimed before the camera opens; onDone sets it again and onFailure
        // clears it.
        if (mIsCameraRunning.getAndSet(true)) {
            Trace.d(TAG, "Camera has already been started,pls stop camera before start camera again");
            return;
        }
        // The timeout is posted before the capturer starts. If onDone has not removed it within
        // OPEN_CAMERA_TIMEOUT, the events handler gets onCameraError.
        uiHandler.postDelayed(openCameraTimeoutRunnable, OPEN_CAMERA_TIMEOUT);
        // Kept so that startNewCameraTypeRunnable can restart with the same size and rate after a
        // switch.
        mWidth = width;
        mHeight = height;
        mFrameRate = framerate;
        if (mCameraVideoCapturer != null) {
            mCameraVideoCapturer.startCapture(mWidth, mHeight, mFrameRate);
            mCaptureConfig = (com.netease.nrtc.video.b.b) mCameraVideoCapturer.getCurrentConfig();
        }
        Trace.a(TAG, "startCapture end");
    }

    @Override
    public void stopCapture() throws InterruptedException {
        // Pending timeout, switch and restart callbacks are removed so a stopped capturer is not
        // reopened.
        uiHandler.removeCallbacks(openCameraTimeoutRunnable);
        uiHandler.removeCallbacks(switchCameraTypeRunnable);
        uiHandler.removeCallbacks(startNewCameraTypeRunnable);
        if (mCameraVideoCapturer != null) {
            mCameraVideoCapturer.stopCapture();
        }
        // Clearing both flags lets initialize and startCapture run again.
        mIsInitialized.set(false);
        mIsCameraRunning.set(false);
    }

    /**
     * changeCaptureFormat
     * @param width 采集宽
     * @param height 采集高
     * @param framerate 采集帧率
     */
    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        // Stored for later restarts, though switchCameraType overwrites these with the cached
        // config's values when a config exists.
        mWidth = width;
        mHeight = height;
        mFrameRate = framerate;
        if (mCameraVideoCapturer != null) {
            mCameraVideoCapturer.changeCaptureFormat(mWidth, mHeight, mFrameRate);
        }
    }

    @Override
    public void dispose() {
        if (mCameraVideoCapturer != null) {
            mCameraVideoCapturer.dispose();
        }
    }

    @Override
    public IVideoCapturer.Type getType() {
        if (mCameraVideoCapturer != null) {
            return mCameraVideoCapturer.getType();
        }
        return null;
    }

    /**
     * 设置Flash
     * @param on 是否打开
     * @return 底层采集器的返回值，未创建采集器时为 -1
     */
    @Override
    public int setFlash(boolean on) {
        if (mCameraVideoCapturer != null) {
            return mCameraVideoCapturer.setFlash(on);
        }
        return -1;
    }

    /**
     * 切换 前后摄像头
     * @return 底层采集器的返回值，未创建采集器时为 -1
     */
    @Override
    public int switchCamera() {
        if (mCameraVideoCapturer != null) {
            return mCameraVideoCapturer.switchCamera();
        }
        return -1;
    }

    /**
     * 是否有多个摄像头
     */
    @Override
    public boolean hasMultipleCameras() {
        if (mCameraVideoCapturer != null) {
            return mCameraVideoCapturer.hasMultipleCameras();
        }
        return false;
    }

    /**
     * 曝光点
     */
    @Override
    public void setMeteringAreas(float x, float y) {
        if (mCameraVideoCapturer != null) {
            mCameraVideoCapturer.setMeteringAreas(x, y);
        }
    }

    /**
     * 聚焦点
     */
    @Override
    public void setFocusAreas(float x, float y) {
        if (mCameraVideoCapturer != null) {
            mCameraVideoCapturer.setFocusAreas(x, y);
        }
    }

    /**
     * 最大缩放值。
     * @return 最大支持的缩放级别，未创建采集器时为 -1
     */
    @Override
    public int getMaxZoom() {
        if (mCameraVideoCapturer != null) {
            return mCameraVideoCapturer.getMaxZoom();
        }
        return -1;
    }

    /**
     * 设置缩放级别
     * @param zoom 缩放级别
     */
    @Override
    public void setZoom(int zoom) {
        if (mCameraVideoCapturer != null) {
            mCameraVideoCapturer.setZoom(zoom);
        }
    }

    /**
     * 当前的缩放级别
     * @return 未创建采集器时为 -1
     */
    @Override
    public int getCurrentZoom() {
        if (mCameraVideoCapturer != null) {
            return mCameraVideoCapturer.getCurrentZoom();
        }
        return -1;
    }

    /**
     * 获取视频采集名称
     */
    @Override
    public String getName() {
        if (mCameraVideoCapturer != null) {
            // Appends the capture mode to the capturer's name; for example, a capturer named X in
            // buffer mode gives X_BUF.
            return mCameraVideoCapturer.getName() + (mCaptureToTexture ? "_TEX" : "_BUF");
        }
        return null;
    }

    /**
     *
     * @return 是否支持camera2
     */
    private boolean isCamera2Support() {
        // Camera2 is ruled out when both a_2.a(c_2.D) and a_2.a(c_2.D, false) return true.
        // Otherwise it needs API level 21 or higher.
        boolean isForceSoft = a_2.a(c_2.D);
        if (isForceSoft) {
            boolean currentValue = a_2.a(c_2.D, false);
            if (currentValue == true) {
                return false;
            }
        }
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        return true;
    }

    /**
     * Creation callback handed to the capturer in initialize. onDone marks the camera running and
     * cancels the pending timeout and restart runnables.
     */
    c.d mCreateCaptureCB = new c.d() {
        @Override
        public void onDone() {
            Trace.a(TAG, "createCapture:  "+mCurrentCaptureType + " Done ! isTexture: " + mCaptureToTexture);
            mIsCameraRunning.set(true);
            uiHandler.removeCallbacks(openCameraTimeoutRunnable);
            uiHandler.removeCallbacks(startNewCameraTypeRunnable);
        }

        @Override
        public void onFailure(c.f failureType, String description) {
            Trace.a(TAG, "onFailure type: "+failureType + " , " + description);
            // Clearing both flags before any reopen is posted lets the later initialize and
            // startCapture calls in the switch path proceed.
            mIsInitialized.set(false);
            mIsCameraRunning.set(false);
            uiHandler.removeCallbacks(openCameraTimeoutRunnable);
            uiHandler.removeCallbacks(startNewCameraTypeRunnable);

            switch (failureType) {
                case ERROR:
                case FREEZE:
                    // Trace with MAX_OPEN_CAMERA_ATTEMPTS = 1, starting on Camera2. The first
                    // failure sees 1, drops it to 0 and reopens Camera2. The second sees 0 and
                    // falls back to Camera1 with the count reset to 1. Camera1 then gets one retry
                    // before the inner else gives up.
                    if (mOpenAttemptsRemaining > 0) {
                        mOpenAttemptsRemaining--;
                        mSwitchCaptureType = mCurrentCaptureType;
                        uiHandler.postDelayed(switchCameraTypeRunnable, OPEN_CAMERA_DELAY);
                    } else {
                        if (mCurrentCaptureType == IVideoCapturer.Type.CAMERA2) {
                            mSwitchCaptureType = IVideoCapturer.Type.CAMERA1;
                            uiHandler.postDelayed(switchCameraTypeRunnable, OPEN_CAMERA_DELAY);
                            mOpenAttemptsRemaining = MAX_OPEN_CAMERA_ATTEMPTS;

                        } else {
                            mIsInitialized.set(false);
                            mIsCameraRunning.set(false);
                            Trace.b(TAG, "very bad luck, both Camera1 and Camera2 are failed!!!");
                        }
                    }
                    break;

                // Goes straight to Camera1 and leaves the attempt count unchanged.
                case NO_CAMERA2:
                    mSwitchCaptureType = IVideoCapturer.Type.CAMERA1;
                    uiHandler.postDelayed(switchCameraTypeRunnable, OPEN_CAMERA_DELAY);
                    break;
                case LOW_PERFORMANCE:
                    // Retries the current type once in texture mode; if already in texture mode
                    // nothing is reopened.
                    if (!mCaptureToTexture) {
                        mCaptureToTexture = true;
                        mSwitchCaptureType = mCurrentCaptureType;
                        uiHandler.postDelayed(switchCameraTypeRunnable, OPEN_CAMERA_DELAY);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only reports the error to the events handler; it does not stop, retry or switch the
     * capturer.
     */
    private Runnable openCameraTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Trace.b(TAG, "Notice this device!!! It takes " + OPEN_CAMERA_TIMEOUT + " to open " + mCurrentCaptureType);
            if (mCameraEventsHandler != null) {
                mCameraEventsHandler.onCameraError("Camera failed to start within timeout !!!");
            }
        }
    };

    /**
     * Fields are read when the runnable runs, so the values onFailure set just before posting are
     * the ones used.
     */
    private Runnable switchCameraTypeRunnable = new Runnable() {
        @Override
        public void run() {
            switchCameraType(mCurrentCaptureType, mSwitchCaptureType, mCaptureToTexture);
        }
    };

    /**
     * Goes through the public startCapture, which proceeds only because switchCameraType left both
     * flags cleared.
     */
    private Runnable startNewCameraTypeRunnable = new Runnable() {
        @Override
        public void run() {
            startCapture(mWidth, mHeight, mFrameRate);
        }
    };

    /**
     * Stops and drops the current capturer, then builds one of switchType. It runs initialize
     * again with the saved context, helper and observer, and schedules startCapture after
     * SWITCH_CAMERA_DELAY.
     */
    private void switchCameraType(IVideoCapturer.Type fromType, IVideoCapturer.Type switchType, boolean captureToTexture) {
        Trace.a(TAG, "switch fromType:  " + fromType + " toType: " + switchType);
        if (mCameraVideoCapturer != null) {
            // If stopping throws, the exception is printed and the switch carries on; onFailure
            // has already cleared the flags before posting this switch.
            try {
                mCaptureConfig = (com.netease.nrtc.video.b.b) mCameraVideoCapturer.getCurrentConfig();
                mCameraVideoCapturer.stopCapture();
                mCameraVideoCapturer = null;
                mIsInitialized.set(false);
                mIsCameraRunning.set(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mCaptureConfig != null) {
            mWidth = mCaptureConfig.a;
            mHeight = mCaptureConfig.b;
            // c.b is divided by 1000 before use, so a value of 30000 gives a frame rate of 30 for
            // the restart.
            mFrameRate = mCaptureConfig.c.b / 1000;
        }

        // Any type other than CAMERA2 gets a Camera1 capturer. mCaptureToTexture already holds the
        // value that LOW_PERFORMANCE may have set to true.
        switch (switchType) {
            case CAMERA1:
                mCameraVideoCapturer = new com.netease.nrtc.video.b.a.c(
                        mDefaultFrontCamera, mCaptureToTexture);
                break;
            case CAMERA2:
                mCameraVideoCapturer = new p(
                        mDefaultFrontCamera, mCaptureToTexture);
                break;
            default:
                mCameraVideoCapturer = new com.netease.nrtc.video.b.a.c(
                        mDefaultFrontCamera, mCaptureToTexture);
                break;
        }

        // initialize runs before the restart is posted, so the new capturer receives
        // mCreateCaptureCB and the user handlers before it starts.
        initialize(mApplicationContext, mSurfaceTextureHelper, mCapturerObserver);
        // Removing any earlier posting first leaves at most one restart pending.
        uiHandler.removeCallbacks(startNewCameraTypeRunnable);
        uiHandler.postDelayed(startNewCameraTypeRunnable, SWITCH_CAMERA_DELAY);
        mCurrentCaptureType = switchType;
        mCaptureToTexture = captureToTexture;
    }
}
