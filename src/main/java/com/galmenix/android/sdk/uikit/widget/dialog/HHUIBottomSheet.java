/*
 * Builds a full-width list dialog at the bottom of the screen, with one centred, padded row of
 * text per added item, in the order they were added. A tap on a row calls the builder's listener
 * with the sheet, the row view, the row's index and its text. The sheet does not dismiss itself on
 * a tap; the listener gets the sheet so it can.
 */
package com.galmenix.android.sdk.uikit.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmenix.android.sdk.HHResources.StyleRes;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet at the bottom of the screen listing text items; a tap reports the item and its position.
 */
public class HHUIBottomSheet extends Dialog {

    public HHUIBottomSheet(Context context) {
        super(context, StyleRes.HHUI_BottomSheet);
    }

    public interface OnSheetItemClickListener {
        /**
         * tag is the item's own text, so two equal items differ only by position.
         */
        void onClick(HHUIBottomSheet dialog, View itemView, int position, String tag);
    }

    public static class BottomListSheetBuilder {
        private final Context context;
        private final List<String> items = new ArrayList<>();
        private OnSheetItemClickListener listener;

        public BottomListSheetBuilder(Context context) {
            this.context = context;
        }

        public BottomListSheetBuilder addItem(String text) {
            // Duplicates and nulls are kept as rows; nothing here filters them.
            items.add(text);
            return this;
        }

        public BottomListSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public HHUIBottomSheet build() {
            HHUIBottomSheet sheet = new HHUIBottomSheet(context);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundColor(0xFFFFFFFF);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            for (int i = 0; i < items.size(); i++) {
                // The lambda needs effectively final copies of the index and text for each row.
                final int position = i;
                final String tag = items.get(i);
                TextView item = new TextView(context);
                item.setText(tag);
                item.setTextColor(0xFF333333);
                item.setGravity(Gravity.CENTER);
                item.setPadding(padding, padding, padding, padding);
                item.setOnClickListener(v -> {
                    // The builder's listener field is read at tap time, so a listener set on the
                    // builder after build still takes effect.
                    if (listener != null) listener.onClick(sheet, v, position, tag);
                });
                list.addView(item);
            }
            sheet.setContentView(list);
            // The window is sized and placed after the content is set, which gives a full-width
            // sheet that hugs the bottom edge.
            Window window = sheet.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return sheet;
        }
    }
}
