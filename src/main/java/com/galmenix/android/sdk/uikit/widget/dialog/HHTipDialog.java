/*
 * Builds a centred tip dialog in code. The content is a vertical box on translucent black, padded
 * by 20 dp, holding an optional spinner and an optional white line of text. The builder only
 * records choices; create lays out the views, and the spinner starts turning at that point.
 */
package com.galmenix.android.sdk.uikit.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmenix.android.sdk.HHResources.StyleRes;
import com.galmenix.android.sdk.uikit.widget.HHLoadingView;

/**
 * A small dark tip in the middle of the screen: a turning loader (icon type 1) and/or a line of
 * text.
 */
public class HHTipDialog extends Dialog {

    public HHTipDialog(Context context) {
        // The dialog's look, such as its window background, comes from the SDK's tip-dialog style.
        super(context, StyleRes.HHUI_TipDialog);
    }

    public static class Builder {
        private final Context context;
        private int iconType;
        private CharSequence tipWord;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIconType(int iconType) {
            this.iconType = iconType;
            return this;
        }

        public Builder setTipWord(CharSequence tipWord) {
            this.tipWord = tipWord;
            return this;
        }

        public HHTipDialog create() {
            HHTipDialog dialog = new HHTipDialog(context);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            content.setBackgroundColor(0xCC000000);
            // This converts 20 dp to pixels: at a density of 2 it gives 40 px.
            int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
            content.setPadding(padding, padding, padding, padding);
            // Only icon type 1 adds a spinner; 0, the default, and any other value add none.
            if (iconType == 1) {
                HHLoadingView loading = new HHLoadingView(context, null);
                // The spinner is 40 dp, so at a density of 2 it is 80 px with a 10 px stroke.
                loading.setSize(2 * padding);
                loading.start();
                content.addView(loading);
            }
            // A null or empty tip adds no text. With neither a spinner nor text, the dialog is
            // just the padded dark box.
            if (!TextUtils.isEmpty(tipWord)) {
                TextView tip = new TextView(context);
                tip.setText(tipWord);
                tip.setTextColor(Color.WHITE);
                content.addView(tip);
            }
            dialog.setContentView(content);
            return dialog;
        }
    }
}
