/*
 * Shows a vertical list of drug rows, rebuilt from a list of DrugInfo each time setDrugs is
 * called.
 */
package com.galmenix.android.sdk.module.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.module.card.viewModel.DrugCard;

import java.util.List;

public class DrugView extends LinearLayout {

    public DrugView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * A null list returns before anything is removed, so the rows already shown stay. Any other
     * list, empty included, replaces all rows. Example: three DrugInfo give three rows in list
     * order.
     */
    public void setDrugs(List<DrugCard.DrugInfo> drugs) {
        if (null == drugs) {
            return;
        }
        removeAllViews();
        for (DrugCard.DrugInfo drug : drugs) {
            addView(createDrugItem(drug));
        }
    }

    /**
     * The getters give "" for null fields, so each TextView receives text, never null.
     */
    private View createDrugItem(DrugCard.DrugInfo drug) {
        View view = LayoutInflater.from(getContext()).inflate(HHResources.LayoutRes2.hh_drug_item_info_layout, null);
        ((TextView) view.findViewById(HHResources.IdRes2.title)).setText(drug.getName());
        ((TextView) view.findViewById(HHResources.IdRes2.hp_count)).setText(drug.getCount());
        ((TextView) view.findViewById(HHResources.IdRes2.des)).setText(drug.getDes());
        return view;
    }
}
