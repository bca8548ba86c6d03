/*
 * Builds the in-call screen from the inflated chat layout and drives it from a ChatVM. bindData
 * wires the buttons to the model's listeners and registers observers for the timer, bottom
 * controls, audio-only layout and tips, while setDoctorInfo fills the doctor header and job image.
 * A tools panel, a zoomable job overlay and a connecting overlay are toggled locally. The
 * connecting overlay shows from construction until connected is called.
 */
package com.galmenix.android.sdk.module.video.avchat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galmenix.android.sdk.R;
import com.galmenix.android.sdk.config.DeviceType;
import com.galmenix.android.sdk.config.GlobalConfig;
import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.galmenix.android.sdk.module.medicRecord.MRecordInfo;
import com.galmenix.android.sdk.module.video.avchat.viewModel.ChatVM;
import com.galmenix.android.sdk.module.video.widget.chat.UploadView;
import com.galmenix.android.sdk.uikit.utils.DeviceUtils;
import com.galmenix.android.sdk.uikit.widget.WaitView;
import com.orhanobut.logger.Logger;

public class ChatView extends FrameLayout {
    private ImageView mDoctorIcon;
    private TextView mDoctorName;
    private TextView mTimeLabel;
    private Button mHangupBtn;
    private View mAudioBottomView;
    private View mBottomLayout;
    private Button mPhotosBtn;
    private View mSwitchLayout;
    private Button mSwitchBtn;
    private ImageView mWaterMark;
    private UploadView mUploadView;
    private TextView mCartonView;

    private Button mShowJobBtn;

    private View mJobBgView;
    private GestureImageView mJobImage;
    private Button mCloseJob;

    private ChatToolsView mToolsView;
    private ImageView mShowToolsView;

    private WaitView mConnectWaitView;
    private View mConnectLayout;

    private TextView mTipsText;

    /**
     * Set by bindData only after setDoctorInfo succeeds; it is null before then, which the flash
     * action checks.
     */
    private ChatVM mViewModel;

    public ChatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.hh_av_chating_layout, this);
        initWidget();
    }

    private void initWidget() {
        mJobImage = findViewById(R.id.job_url);
        mCloseJob = findViewById(R.id.close_job);
        mJobBgView = findViewById(R.id.job_icon_layout_bg);

        mDoctorIcon = findViewById(R.id.doctor_icon);
        mDoctorName = findViewById(R.id.doctor_name);
        mAudioBottomView = findViewById(R.id.audio_bottom);
        mBottomLayout = findViewById(R.id.bottom_control);
        mPhotosBtn = findViewById(R.id.photos);
        mTimeLabel = findViewById(R.id.time_label);
        mHangupBtn = findViewById(R.id.hand_up);

        mSwitchLayout = findViewById(R.id.switch_layout);
        mSwitchBtn = findViewById(R.id.change);

        mWaterMark = findViewById(R.id.watermark);

        mTipsText = findViewById(R.id.tips);

        mUploadView = findViewById(R.id.upload);

        mShowJobBtn = findViewById(R.id.showJob);

        mCartonView = findViewById(R.id.carton);

        // Assigns mToolsView before the listeners and setDoctorInfo use it; its close path touches
        // mShowToolsView, found just below, but only when a tool action fires later.
        initToolsView();

        mShowToolsView = findViewById(R.id.showTools);

        mConnectWaitView = findViewById(R.id.connect_wait);
        mConnectLayout = findViewById(R.id.connect_layout);

        mShowJobBtn.setOnClickListener(v -> showJob(true));
        mShowToolsView.setOnClickListener(v -> showTools());

        mCloseJob.setOnClickListener(v -> showJob(false));

        initJobConfig();

        // Sound devices show the job button and drop the camera switch and tools toggle. When the
        // camera is enabled the photos button gets a white label and the pad icon; otherwise its
        // whole layout is hidden.
        if(isSoundDevice()) {
            mShowJobBtn.setVisibility(View.VISIBLE);
            if(GlobalConfig.openCamera) {
                Drawable drawableTop = ContextCompat.getDrawable(getContext(), R.drawable.hh_av_chat_photos_for_pad);
                mPhotosBtn.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                // setCompoundDrawables needs explicit bounds, so the drawable is sized to its
                // minimum width and height before it is attached.
                drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                mPhotosBtn.setCompoundDrawables(null, drawableTop, null, null);
            } else {
                findViewById(R.id.photos_layout).setVisibility(GONE);
            }
            mSwitchBtn.setVisibility(GONE);
            mShowToolsView.setVisibility(GONE);
        }

        if (DeviceUtils.isPad(getContext())) {
            //平板缩小
            mDoctorIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        // Starts the wait animation at construction, so the connecting overlay animates until
        // connected stops it.
        mConnectWaitView.start();

    }

    private boolean isSoundDevice(){
        return GlobalConfig.getDeviceType() == DeviceType.SOUND;
    }

    /**
     * Allows zoom up to 10x on the job image, with a double tap jumping to 3x.
     */
    private void initJobConfig() {
        mJobImage.getController()
                .getSettings()
                .setMaxZoom(10f)
                .setDoubleTapZoom(3f);
        mJobImage.getController().setOnGesturesListener(new GestureController.OnGestureListener() {
            @Override
            public void onDown(@NonNull MotionEvent e) {

            }

            @Override
            public void onUpOrCancel(@NonNull MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                // A confirmed single tap on the job image closes the job overlay.
                showJob(false);
                return false;
            }

            @Override
            public boolean onDoubleTap(@NonNull MotionEvent e) {
                return false;
            }

            @Override
            public void onLongPress(@NonNull MotionEvent e) {

            }
        });
    }

    /**
     * The model first gets this view for its surfaces, then the header is filled, and only then is
     * mViewModel stored. All of this wiring sits in one try block, so an exception in any step
     * skips the listeners and observers after it and is only logged.
     */
    public void bindData(final ChatVM model) {
        try {
            model.initSurface(this);
            setDoctorInfo(model);
            mViewModel = model;

            mHangupBtn.setOnClickListener(model.mHandUp);

            mSwitchBtn.setOnClickListener(model.mSwitchCamera);

            mPhotosBtn.setOnClickListener(model.mStartCameraClick);

            model.mVideoTime.addObservable(time -> mTimeLabel.setText(time));
            model.hideControl.addObservable(hide -> mBottomLayout.setVisibility(hide ? View.GONE : View.VISIBLE));

            model.isAudio.addObservable(this::updateAudioUI);

            // The inner catch keeps a failing setEnabled inside this observer; the error is only
            // logged.
            model.disableHangup.addObservable(disable -> {
                try {
                    mHangupBtn.setEnabled(!disable);
                } catch (Exception e) {
                    Log.e("HH", e.getMessage());
                }
            });

            // Applies the audio layout now for a call that is already audio; for video nothing is
            // applied here, so the inflated visibilities stand until isAudio changes.
            if (model.isAudio.get()) {
                updateAudioUI(true);
            }

            // Tip visibility and text changes are posted to mTipsText so they run on the UI
            // thread, whatever thread the observer fires on.
            model.showTips.addObservable(status -> {
                if (mTipsText != null) {
                    mTipsText.post(() -> updateTipsVisible(status));
                }
            });

            model.mTips.addObservable(status -> {
                if (mTipsText != null) {
                    mTipsText.post(() -> mTipsText.setText(status));
                }
            });

            // The watermark logo loads only when the model gives a non-empty logo URL and the
            // device is not a sound device.
            if (!TextUtils.isEmpty(model.getLogo()) && !isSoundDevice()) {
                Glide.with(getContext())
                        .asBitmap()
                        .load(model.getLogo())
                        .apply(new RequestOptions().centerInside())
                        .into(mWaterMark);
            }
        } catch (Exception e) {
            Logger.a(e.toString());
        }
    }

    private void updateTipsVisible(boolean visible) {

        if (mTipsText == null) {
            return;
        }

        int visibleValue = visible ? View.VISIBLE : View.GONE;
        mTipsText.setVisibility(visibleValue);
    }

    /**
     * Audio mode shows the doctor name, icon and audio bottom bar and hides the switch layout and
     * watermark; video mode inverts all five.
     */
    private void updateAudioUI(boolean isAudio){
        if (mDoctorName == null) {
            return;
        }

        int iconVisible = isAudio ? View.VISIBLE: View.GONE;
        int switchLayoutVisible = isAudio ? View.GONE : View.VISIBLE;

        mDoctorName.setVisibility(iconVisible);
        mDoctorIcon.setVisibility(iconVisible);
        mAudioBottomView.setVisibility(iconVisible);

        mSwitchLayout.setVisibility(switchLayoutVisible);
        mWaterMark.setVisibility(switchLayoutVisible);
    }

    /**
     * Runs after initWidget, so the visibility set here overrides the sound-device choices made
     * there: the tools toggle follows showPhotos, and the job button hides when the job URL is
     * empty.
     */
    public void setDoctorInfo(ChatVM model) {
        try {
            Glide.with(getContext())
                    .asBitmap()
                    .load(model.getPhotoUrl())
                    .apply(new RequestOptions())
                    .into(mDoctorIcon);

            mToolsView.setVisibility(GONE);
            mPhotosBtn.setVisibility(model.showPhotos() ? VISIBLE : GONE);

            mShowToolsView.setVisibility(model.showPhotos() ? View.VISIBLE : View.GONE);
            mDoctorName.setText(model.getDoctorName());

            // With no job URL the panel hides its job entry, the job button goes and the method
            // returns before loading an image. Otherwise the job entry shows, the button shows
            // only on sound devices, and the image loads into the zoomable view.
            if (TextUtils.isEmpty(model.getJobUrl())) {
                if (mToolsView != null) {
                    mToolsView.hiddenJob();
                }
                mShowJobBtn.setVisibility(GONE);
                return;
            }

            if (mToolsView != null) {
                mToolsView.showJob();
            }
            if(isSoundDevice()) {
                mShowJobBtn.setVisibility(View.VISIBLE);
            }

            Glide.with(getContext())
                    .load(model.getJobUrl())
                    .into(mJobImage);

        } catch (Exception e) {
            Log.e("HH", e.getMessage());
        }
    }

    /**
     * Does nothing when the layout has no upload view; otherwise the caller's listener handles
     * clicks on the whole upload view.
     */
    public void setPhotosVM(final MRecordInfo record, View.OnClickListener clickListener) {
        if (mUploadView != null) {
            mUploadView.bindRecord(record);
            mUploadView.setOnClickListener(clickListener);
        }
    }

    /**
     * The background, image and close button always change together, so showJobIcon can read the
     * image's visibility as the overlay state.
     */
    public void showJob(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        mJobBgView.setVisibility(visibility);
        mJobImage.setVisibility(visibility);
        mCloseJob.setVisibility(visibility);
    }

    public boolean showJobIcon() {
        return mJobImage.getVisibility() == VISIBLE;
    }

    /**
     * showTools and closeTools swap the panel and its toggle icon, so one of the two is visible
     * after either call.
     */
    private void showTools() {
        mToolsView.setVisibility(View.VISIBLE);
        mShowToolsView.setVisibility(View.GONE);
    }

    private void closeTools() {
        mToolsView.setVisibility(View.GONE);
        mShowToolsView.setVisibility(View.VISIBLE);
    }

    private void initToolsView() {
        mToolsView = findViewById(R.id.tools);
        // job opens the overlay and collapses the panel. flash hands the result of the model's
        // onFlash to the panel's onFlash, and is skipped until bindData has stored a model. close
        // only collapses the panel.
        mToolsView.addListener(action -> {
            try {
                switch (action) {
                    case job:
                        showJob(true);
                        closeTools();
                        break;

                    case flash:
                        if (mViewModel != null) {
                            mToolsView.onFlash(mViewModel.onFlash());
                        }
                        break;

                    case close:
                        closeTools();
                        break;
                    default:
                        break;

                }
            } catch (Exception e) {
                Logger.a(e.toString());
            }
        });
    }

    /**
     * Hides the connecting overlay and stops its animation; resumeConnect reverses both, and each
     * only logs failures.
     */
    public void connected() {
        try {
            mConnectLayout.setVisibility(GONE);
            mConnectWaitView.stop();
        } catch (Exception e) {
            Logger.a(e.toString());
        }
    }

    public void resumeConnect() {
        try {
            mConnectLayout.setVisibility(VISIBLE);
            mConnectWaitView.start();
        } catch (Exception e) {
            Logger.a(e.toString());
        }
    }
}
