/*
 * Shows a video call in two renderers, a full-size one and a small floating one, and binds the
 * local or a remote account's video to each through AVChatManager. The constructor finds the large
 * container, cover and watermark, and creates both renderers; bindSmallView then wires the small
 * window's touch handling, and initLargeSurfaceView and initSmallSurfaceView attach each account.
 * Dragging the small window moves it within padded screen bounds, and tapping it swaps the two
 * accounts between renderers. The largeAccount and smallAccount fields record which account each
 * renderer currently shows.
 */
package com.galmenix.android.sdk.module.video.avchat.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galmenix.android.sdk.SdkResources;
import com.galmenix.android.sdk.base.user.UserSession;
import com.galmenix.android.sdk.uikit.utils.ScreenUtils;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;
import com.orhanobut.logger.Logger;

public class HHAVChatSurface {

    /**
     * Always placed in mLargeSize with no media-overlay Z order, so it draws beneath the small
     * renderer.
     */
    private AVChatSurfaceViewRenderer largeRender;

    private AVChatSurfaceViewRenderer smallRender;

    /**
     * Null until initLargeSurfaceView runs; a tap only swaps once both account fields are set.
     */
    private String largeAccount;

    private String smallAccount;

    private FrameLayout mSmallSizeParent;

    private LinearLayout mSmallSize;

    private LinearLayout mLargeSize;

    private View mLargeSizePreviewCoverLayout;
    /**
     * Raw screen position at ACTION_DOWN, used to tell a tap from a drag.
     */
    private int lastX, lastY;

    private static final int TOUCH_SLOP = 10;
    private Context mContext;
    /**
     * Offset of the touch from the small window's top-left corner, so a drag keeps the same grab
     * point under the finger.
     */
    private int inX, inY;
    private Rect paddingRect;
    private View mWaterMark;

    /**
     * Returns true for every event so the view keeps getting MOVE and UP after DOWN.
     */
    private View.OnTouchListener smallPreviewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = rawX;
                    lastY = rawY;

                    int[] location = new int[2];
                    mSmallSizeParent.getLocationOnScreen(location);
                    inX = rawX - location[0];
                    inY = rawY - location[1];
                    break;
                case MotionEvent.ACTION_UP:
                    int deltaX = Math.abs((lastX - rawX));
                    int deltaY = Math.abs((lastY - rawY));
                    int deltaMax = Math.max(deltaX, deltaY);
                    // More than 5px of travel ends a drag, so the release does not also count as a
                    // tap.
                    if (deltaMax > 5) {
                        break;

                    }
                    if (largeAccount == null || smallAccount == null) {
                        return true;
                    }

                    // 切换大小
                    switchRender(smallAccount, largeAccount);
                    String tempAccount = largeAccount;
                    largeAccount = smallAccount;
                    smallAccount = tempAccount;
                    break;
                case MotionEvent.ACTION_MOVE:
                    deltaX = Math.abs((lastX - rawX));
                    deltaY = Math.abs((lastY - rawY));
                    deltaMax = Math.max(deltaX, deltaY);
                    // 手指防抖动
                    if (deltaMax < TOUCH_SLOP) {
                        break;
                    }
                    // Built on the first drag; left 10dp, top 20dp, right 10dp, bottom 70dp keep
                    // the window clear of the screen edges.
                    if (paddingRect == null) {
                        paddingRect = new Rect(ScreenUtils.dpToPx(mContext, 10), ScreenUtils.dpToPx(mContext, 20),
                                ScreenUtils.dpToPx(mContext, 10), ScreenUtils.dpToPx(mContext, 70));
                    }
                    // The window's left x, clamped between the left padding and screenWidth
                    // minus width minus right padding. Example: screen 1080, width 300, padding
                    // 30 gives a range of 30 to 750.
                    int left = rawX - inX <= paddingRect.left ?
                            paddingRect.left :
                            rawX - inX + v.getWidth() >= ScreenUtils.getScreenWidth(mContext) - paddingRect.right ?
                                    ScreenUtils.getScreenWidth(mContext) - v.getWidth() - paddingRect.right :
                                    rawX - inX;
                    // The window's top is clamped the same way. Example: screen height 1920,
                    // height 400, top padding 60 and bottom padding 210 give a range of 60 to
                    // 1310.
                    int marginTop = rawY - inY <= paddingRect.top ?
                            paddingRect.top :
                            rawY - inY + v.getHeight() >= ScreenUtils.getScreenHeight(mContext) - paddingRect.bottom ?
                                    ScreenUtils.getScreenHeight(mContext) - v.getHeight() - paddingRect.bottom :
                                    rawY - inY;
                    // The view must have RelativeLayout params, or this cast throws.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    // Placement is stored as a right margin. Example: screen 1080, width 300, left
                    // 200 gives rightMargin 580.
                    params.rightMargin = ScreenUtils.getScreenWidth(mContext) - v.getWidth() - left;
                    params.topMargin = marginTop;
                    v.setLayoutParams(params);
                    break;
                default:
                    break;

            }
            return true;
        }
    };

    /**
     * If view is null, nothing is set, not even mContext.
     */
    public HHAVChatSurface(Context context, View view) {
        if (view == null) {
            return;
        }
        this.mContext = context;
        mLargeSize = (LinearLayout) view.findViewById(SdkResources.id.large_size_preview);
        mLargeSizePreviewCoverLayout = view.findViewById(SdkResources.id.notificationLayout);

        // init surface view
        smallRender = new AVChatSurfaceViewRenderer(context);
        largeRender = new AVChatSurfaceViewRenderer(context);

        mWaterMark = view.findViewById(SdkResources.id.watermark);
        mWaterMark.setVisibility(View.GONE);
    }

    public void bindSmallView(FrameLayout smallLayout, LinearLayout smallSize) {
        mSmallSizeParent = smallLayout;
        mSmallSize = smallSize;
        if (mSmallSizeParent != null) {
            mSmallSizeParent.setOnTouchListener(smallPreviewTouchListener);
        }
    }

    /**
     * First unbinds both accounts by passing a null renderer, then rebinds each to the other
     * account's renderer. Local video is bound with 2 as the last argument and remote video with
     * 1, the same values the init methods use.
     */
    private void switchRender(String smallAccount, String largeAccount) {
        // 大小画面切换
        try {
            if (isSelf(smallAccount)) {
                AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
            } else {
                AVChatManager.getInstance().setupRemoteVideoRender(smallAccount, null, false, 0);
            }

            if (isSelf(largeAccount)) {
                AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
            } else {
                AVChatManager.getInstance().setupRemoteVideoRender(largeAccount, null, false, 0);
            }

            AVChatSurfaceViewRenderer largeRender, smallRender;
            // From the touch listener this branch always matches, since the fields are not yet
            // swapped: the small account goes to the large renderer, and the large account to the
            // small one. The else branch covers a call made after the fields were swapped.
            if (smallAccount.equals(this.smallAccount)) {
                largeRender = this.largeRender;
                smallRender = this.smallRender;
            } else {
                largeRender = this.smallRender;
                smallRender = this.largeRender;
            }

            if (isSelf(smallAccount)) {
                AVChatManager.getInstance().setupLocalVideoRender(largeRender, false, 2);
            } else {
                AVChatManager.getInstance().setupRemoteVideoRender(smallAccount, largeRender, false, 1);
            }
            if (isSelf(largeAccount)) {
                AVChatManager.getInstance().setupLocalVideoRender(smallRender, false, 2);
            } else {
                AVChatManager.getInstance().setupRemoteVideoRender(largeAccount, smallRender, false, 1);
            }

        } catch (Exception e) {
            // A failure is only logged, so the renderers may be left partly rebound.
            Logger.a(e.toString());
        }
    }

    public void initLargeSurfaceView(String account) {
        try {
            largeAccount = account;
            if (isSelf(account)) {
                AVChatManager.getInstance().setupLocalVideoRender(largeRender, false, 2);
            } else {
                AVChatManager.getInstance().setupRemoteVideoRender(account, largeRender, false, 1);
            }

            // The renderer is attached to the layout after the video is bound.
            addIntoLargeSizePreviewLayout(largeRender);
        } catch (Exception e) {
            Logger.a(e.toString());
        }
    }

    private void addIntoLargeSizePreviewLayout(SurfaceView surfaceView) {
        // A View can have only one parent, so the renderer is detached first; otherwise addView
        // would throw.
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        mLargeSize.addView(surfaceView);
        surfaceView.setZOrderMediaOverlay(false);
        // The watermark stays hidden from construction until a large video is attached.
        mWaterMark.setVisibility(View.VISIBLE);
    }

    public void videoFrameRendered(String userID) {
        // Only remote frames hide the cover; frames of the local user leave it showing.
        if (!isSelf(userID)) {
            mLargeSizePreviewCoverLayout.setVisibility(View.GONE);
        }
    }

    public void showCover() {
        mLargeSizePreviewCoverLayout.setVisibility(View.VISIBLE);
    }

    public void initSmallSurfaceView(String account) {
        try {
            smallAccount = account;
            if (isSelf(account)) {
                AVChatManager.getInstance().setupLocalVideoRender(smallRender, false, 2);
            } else {
                AVChatManager.getInstance().setupRemoteVideoRender(account, smallRender, false, 1);
            }
            addIntoSmallSizePreviewLayout(smallRender);
        } catch (Exception e) {
            Logger.a(e.toString());
        }
    }

    private boolean isSelf(String account) {
        // TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(account, UserSession.getUid(mContext));
    }

    private void addIntoSmallSizePreviewLayout(SurfaceView surfaceView) {
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        mSmallSize.addView(surfaceView);
        // Puts the small surface above the large one, which is not set as an overlay.
        surfaceView.setZOrderMediaOverlay(true);
        mSmallSize.setVisibility(View.VISIBLE);
    }

    public void hidden() {
        // Does nothing unless bindSmallView was given a non-null layout and the constructor found
        // the large container.
        if (mLargeSize != null && mSmallSizeParent != null) {
            mLargeSize.setVisibility(View.GONE);
            mSmallSizeParent.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (mLargeSize != null && mSmallSizeParent != null) {
            mLargeSize.setVisibility(View.VISIBLE);
            mSmallSizeParent.setVisibility(View.VISIBLE);
        }
    }
}
