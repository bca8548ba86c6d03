/*
 * Call screen for an incoming or outgoing video consultation, inflated from a fixed layout, with a
 * doctor section and an expert section. bindData fills one of the two sections from an InComingVM,
 * sets its buttons to run the view model's click listeners, and starts the section's wait
 * animation. For a doctor call, observers on the view model keep the queue image, queue tips and
 * doctor name up to date. stop and update work from the view model stored by bindData, so they do
 * nothing with it before bindData has run.
 */
package com.galmenix.android.sdk.module.video.avchat.widget;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galmenix.android.sdk.SdkResources;
import com.galmenix.android.sdk.module.video.avchat.viewModel.InComingVM;
import com.galmenix.android.sdk.uikit.utils.DeviceUtils;
import com.galmenix.android.sdk.uikit.widget.WaitView;
import com.orhanobut.logger.Logger;

public class InComingView extends FrameLayout {
    private TextView mCallDesText;
    private TextView mDoctorNameText;
    private ImageView mDoctorIcon, mLineUpImage;
    private Button mRefuseBtn, mAcceptBtn, mCancelBtn;
    private WaitView mWaitView, mExpertWaitView;
    private InComingVM mVM;
    private TextView mLineUpTips;
    private View mCallingView;
    private View mExpertCallingView, mDoctorCallingView;
    private ImageView mExpertIcon;
    private TextView mExpertName;
    private Button mExpertRefuseBtn;
    private Button mExpertAcceptBtn;

    public InComingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), SdkResources.layout.hh_av_incoming_layout, this);
        doInitWidget();
    }

    private void doInitWidget() {
        mCallDesText = (TextView) findViewById(SdkResources.id.des);
        mWaitView = (WaitView) findViewById(SdkResources.id.wait);
        mLineUpImage = (ImageView) findViewById(SdkResources.id.lineup_ad);
        mDoctorNameText = (TextView) findViewById(SdkResources.id.name);
        mDoctorIcon = (ImageView) findViewById(SdkResources.id.icon);
        mCancelBtn = (Button) findViewById(SdkResources.id.cancel);
        mRefuseBtn = (Button) findViewById(SdkResources.id.refuse);
        mAcceptBtn = (Button) findViewById(SdkResources.id.accept);
        mLineUpTips = (TextView) findViewById(SdkResources.id.lineup_tips);
        mCallingView = findViewById(SdkResources.id.calling_bottom);
        mDoctorCallingView = findViewById(SdkResources.id.doctor_layout);
        initExpertWidget();
        // On tablets the doctor icon is scaled to fit inside its bounds instead of using the
        // layout's scale type.
        boolean isPad = DeviceUtils.isPad(getContext());
        if (isPad) {
            mDoctorIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    private void initExpertWidget() {
        mExpertCallingView = findViewById(SdkResources.id.expert_layout);
        mExpertIcon = (ImageView) findViewById(SdkResources.id.expert_icon);
        mExpertName = (TextView) findViewById(SdkResources.id.expert_name);
        mExpertRefuseBtn = (Button) findViewById(SdkResources.id.expert_refuse);
        mExpertAcceptBtn = (Button) findViewById(SdkResources.id.expert_accept);
        mExpertWaitView = (WaitView) findViewById(SdkResources.id.expert_wait);
    }

    public void bindData(InComingVM vm) {
        // The view model is stored even if binding failed, because bindUI catches its own errors.
        bindUI(vm);
        this.mVM = vm;
    }

    public void bindUI(final InComingVM vm) {
        try {
            // The view model's expertCall flag picks which section is filled.
            if (vm.expertCall()) {
                bindExpertInfo(vm);
            } else {
                bindDoctorInfo(vm);
            }
        } catch (Exception e) {
            // An error during binding is only logged, so the screen may be left partly filled.
            Logger.a(e.toString());
        }
    }

    /**
     * 接入专家
     */
    private void bindExpertInfo(final InComingVM vm) {
        Glide.with(getContext()).load(vm.getIcon())
                .apply(new RequestOptions().placeholder(defaultLoading()))
                .into(mExpertIcon);
        mExpertName.setText(vm.getName());
        mExpertRefuseBtn.setOnClickListener(vm.mRefuseClick);
        mExpertAcceptBtn.setOnClickListener(vm.mAcceptClick);
        mExpertWaitView.start();

        // Only the expert path sets both sections' visibility explicitly.
        mExpertCallingView.setVisibility(View.VISIBLE);
        mDoctorCallingView.setVisibility(View.GONE);
    }

    /**
     * 直连医生
     */
    private void bindDoctorInfo(final InComingVM vm) {
        setDoctorInfo(vm);
        boolean isSend = vm.isSend();
        // An outgoing call, where isSend is true, shows the waiting-to-connect text; an incoming
        // one shows the accept hint.
        mCallDesText.setText(isSend ? SdkResources.string.hh_av_waiting_connect : SdkResources.string.hh_av_accept_show_hint);
        mWaitView.start();
        boolean isLineUp = vm.isLineUp();
        // Only a queued call changes visibility here; later changes come through the getLineUp
        // observer.
        if (isLineUp) {
            mLineUpImage.setVisibility(VISIBLE);
            mLineUpImage.setImageResource(SdkResources.drawable.hp_line_up_image_for_pad);
            mLineUpTips.setVisibility(VISIBLE);
        }
        mCancelBtn.setOnClickListener(vm.mCancelClick);
        mRefuseBtn.setOnClickListener(vm.mRefuseClick);
        mAcceptBtn.setOnClickListener(vm.mAcceptClick);
        vm.getLineUp().addObservable(value -> updateLineupState(value));
        vm.getWaitInfo().addObservable(value -> {
            // Empty queue info is ignored, so the last tip stays on screen.
            if (!TextUtils.isEmpty(value) && mLineUpTips != null) {
                mLineUpTips.setText(value);
            }
        });
        // Outgoing calls hide the refuse and accept bar and show only cancel; incoming calls do
        // the reverse.
        mCallingView.setVisibility(vm.isSend() ? View.GONE : View.VISIBLE);
        mCancelBtn.setVisibility(vm.isSend() ? View.VISIBLE : View.GONE);
    }

    private void updateLineupState(boolean isLineUp) {
        // While queued, the queue tips and image replace the doctor's name.
        mLineUpTips.setVisibility(isLineUp ? VISIBLE : GONE);
        mLineUpImage.setVisibility(isLineUp ? VISIBLE : GONE);
        mDoctorNameText.setVisibility(isLineUp ? GONE : VISIBLE);
    }

    public void callingUI() {
        if (mCallDesText != null) {
            // Replaces the description with the waiting-for-accept text.
            mCallDesText.setText(SdkResources.string.hh_av_waiting_accept);
        }
    }

    private void setDoctorInfo(final InComingVM vm) {
        Glide.with(getContext()).load(vm.getIcon())
                .apply(new RequestOptions().placeholder(defaultLoading()))
                .into(mDoctorIcon);
        mDoctorNameText.setText(vm.getName());
    }

    private int defaultLoading() {
        final boolean isPad = DeviceUtils.isPad(getContext());
        // Placeholder shown while Glide loads the icon, with a tablet-specific drawable.
        return isPad ? SdkResources.drawable.hp_call_default_loading_for_pad : SdkResources.drawable.hp_call_default_loading;
    }

    public void stop() {
        try {
            if (getViewModel() != null) {
                // Reports the accept result to the view model before stopping both wait
                // animations, which are stopped whichever section was shown.
                getViewModel().onAcceptResult();
            }
            if (mWaitView != null) {
                mWaitView.stop();
            }
            if (mExpertWaitView != null) {
                mExpertWaitView.stop();
            }
        } catch (Exception e) {
            Logger.a(e.toString());
        }
    }

    public void update() {
        InComingVM vm = getViewModel();
        if (vm != null) {
            // Reloads only the doctor icon and name from the stored view model; it does nothing
            // before bindData.
            setDoctorInfo(vm);
        }
    }


    public InComingVM getViewModel() {
        return mVM;
    }
}
