/*
 * TV variant of ChatControllerView. It inflates a TV layout, lets the base class set itself up,
 * then wires the job button, sizes the QR image from the screen height, enlarges several labels
 * and applies the configured slogan as a watermark. Showing the QR makes the image and its tip
 * visible and loads the URL with Glide. Hiding it makes the job button, the tip and the image
 * invisible.
 */
package com.galmenix.android.sdk.module.video.widget.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.config.GlobalConfig;
import com.galmenix.android.sdk.uikit.utils.ScreenUtils;

public class TvControllerView extends ChatControllerView{
    ImageView qrImage;
    TextView watermark;

    public TvControllerView(@NonNull Context context, ControllerInfoCallback infoCallback) {
        super(context, infoCallback);
        initViews();
    }

    @Override
    protected void initViews(){
        // Inflating comes before super.initViews and the lookups below, so the layout's views
        // exist when they run.
        inflate(getContext(), HHResources.LayoutRes2.hh_chat_tv_controller_layout, this);
        super.initViews();
        findViewById(HHResources.IdRes2.hh_tv_showJob).setOnClickListener(this::onShowJobClicked);
        qrImage = findViewById(HHResources.IdRes2.iv_qr);
        watermark = findViewById(HHResources.IdRes2.watermark);
        adjustQrSize();
        setTextSizes();
        setWatermark();
    }

    private void onShowJobClicked(View view){
        fetchCertificate();
    }

    public void showQr(String qrUrl){
        // The image and its tip are made visible before the load, so they show even while the
        // bitmap is still coming.
        findViewById(HHResources.IdRes2.iv_qr).setVisibility(VISIBLE);
        findViewById(HHResources.IdRes2.tv_qr_tip).setVisibility(VISIBLE);
        try {
        Glide.with(getContext())
                .asBitmap()
                .load(qrUrl)
                .apply(new RequestOptions().centerInside())
                .into(qrImage);
        } catch (Exception e) {
        }
    }

    private void fetchCertificate() {
        // Stores the URL in the inherited field before showCertificate runs, so that call uses
        // this value.
        certificateUrl = infoCallback.getCertificateUrl();
        showCertificate();
    }

    private void adjustQrSize(){
        // Scales with the screen height: 75 px for each 540 px of height. Multiplying before the
        // integer divide keeps precision, so a 1080 px screen gives 150 px and a 720 px screen
        // gives 100 px.
        int qrSizePx = ScreenUtils.getScreenHeight(getContext()) * 75 / 540;
        LinearLayout.LayoutParams qrParams = (LinearLayout.LayoutParams) qrImage.getLayoutParams();
        qrParams.height = qrSizePx;
        qrParams.width = qrSizePx;
        qrImage.setLayoutParams(qrParams);
    }

    private void setWatermark(){
        if(watermark == null){
            return;
        }
        // An empty or null slogan leaves the text that the layout already has.
        if(TextUtils.isEmpty(GlobalConfig.companySlogan)){
            return;
        }
        watermark.setText(GlobalConfig.companySlogan);
    }
    @Override
    public void hideQr() {
        if (findViewById(HHResources.IdRes2.hh_tv_showJob) != null) {
            findViewById(HHResources.IdRes2.hh_tv_showJob).setVisibility(INVISIBLE);
        }
        // The image is hidden only when the tip is found. INVISIBLE keeps their space, so the
        // layout does not shift.
        if (findViewById(HHResources.IdRes2.tv_qr_tip) != null) {
            findViewById(HHResources.IdRes2.tv_qr_tip).setVisibility(INVISIBLE);
            findViewById(HHResources.IdRes2.iv_qr).setVisibility(INVISIBLE);
        }
    }

    /**
     * setTextSize(float) takes sp units. Each cast needs the id to be a TextView in the TV layout,
     * and the method must run after inflating.
     */
    private void setTextSizes(){
        ((TextView)findViewById(HHResources.IdRes2.time_label)).setTextSize(22f);
        ((TextView)findViewById(HHResources.IdRes2.hand_up)).setTextSize(22f);
        ((TextView)findViewById(HHResources.IdRes2.hh_tv_showJob)).setTextSize(18f);
        ((TextView)findViewById(HHResources.IdRes2.tv_qr_tip)).setTextSize(18f);
    }
}
