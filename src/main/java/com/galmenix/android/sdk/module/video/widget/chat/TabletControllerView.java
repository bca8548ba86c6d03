/*
 * Tablet variant of ChatControllerView. It inflates its own layout, then lets the base class set
 * itself up before wiring the job button, sizing the QR area and applying the configured slogan as
 * a watermark. The job button asks the info callback for a certificate URL and hands it to the
 * inherited showCertificate. The QR code is loaded with Glide into a fixed-size square inside a
 * taller box.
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

public class TabletControllerView extends ChatControllerView{
    ImageView qrImage;
    TextView watermark;
    LinearLayout photosLayout;

    public TabletControllerView(@NonNull Context context, ControllerInfoCallback infoCallback) {
        super(context, infoCallback);
        initViews();
    }

    @Override
    protected void initViews(){
        // Inflating comes before super.initViews and the lookups below, so the layout's views
        // exist when they run.
        inflate(getContext(), HHResources.LayoutRes2.hh_chat_tablet_controller_layout, this);
        super.initViews();
        findViewById(HHResources.IdRes2.showJob).setOnClickListener(this::onShowJobClicked);
        qrImage = findViewById(HHResources.IdRes2.iv_qr);
        watermark = findViewById(HHResources.IdRes2.watermark);
        photosLayout = findViewById(HHResources.IdRes2.photos_layout);
        adjustQrSize();
        setWatermark();
    }

    /**
     * The signature matches View.OnClickListener so it can be passed as a method reference. The
     * clicked view is not used.
     */
    private void onShowJobClicked(View view){
        fetchCertificate();
    }

    public void showQr(String qrUrl){
        // The box is made visible before loading, so it shows even if the image never arrives.
        findViewById(HHResources.IdRes2.qr_layout).setVisibility(VISIBLE);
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
        // Stores the URL in the inherited field before showCertificate runs, so that call uses the
        // value fetched here.
        certificateUrl = infoCallback.getCertificateUrl();
        showCertificate();
    }

    private void adjustQrSize(){
        // Both casts below need the QR box and the image to sit in LinearLayouts, or they throw
        // ClassCastException.
        int qrSizePx = ScreenUtils.dpToPx(getContext(), 120);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) findViewById(HHResources.IdRes2.qr_layout).getLayoutParams();
        param.width = qrSizePx;
        // The box is 60 dp taller than wide, leaving room under the square image. At density 2
        // that is 240 px wide, 360 px tall and a 60 px top margin, while the image is 240 by 240
        // px.
        param.height = param.width + ScreenUtils.dpToPx(getContext(), 60);
        param.topMargin = ScreenUtils.dpToPx(getContext(), 30);
        findViewById(HHResources.IdRes2.qr_layout).setLayoutParams(param);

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
        // INVISIBLE keeps the space these views take, so the rest of the layout does not shift.
        // Each lookup is null-checked in case the layout lacks that id.
        if (findViewById(HHResources.IdRes2.switch_layout) != null) {
            findViewById(HHResources.IdRes2.switch_layout).setVisibility(INVISIBLE);
        }
        if (findViewById(HHResources.IdRes2.qr_layout) != null) {
            findViewById(HHResources.IdRes2.qr_layout).setVisibility(INVISIBLE);
        }
    }
}
