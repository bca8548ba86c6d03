/*
 * Carries the data for a drug card: a title, drug rows, button text, a click listener and order
 * state. markOrdered switches the button label once an order exists, and the nested DrugInfo gives
 * each row's fields as non-null strings.
 */
package com.galmenix.android.sdk.module.card.viewModel;

import android.text.TextUtils;
import android.view.View;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.module.card.widget.CardDrugView;

import java.io.Serializable;
import java.util.List;

public class DrugCard extends BaseCard<CardDrugView> {

    public String title;
    public List<DrugInfo> drugs;
    public String buttonText;
    public View.OnClickListener clickListener;
    boolean ordered;
    public String orderId;

    /**
     * Only sets the flag and label; the view shows the new label on its next bind.
     */
    public void markOrdered() {
        this.ordered = true;
        buttonText = "查看订单";
    }

    public static class DrugInfo implements Serializable{

        private String mName;
        private String mCount;
        private String mDes;

        public DrugInfo(String name, String count, String des) {
            mName = name;
            mCount = count;
            mDes = des;
        }

        /**
         * Null or empty values are stored back as "", so this call and later ones return an empty
         * string rather than null.
         */
        public String getName() {
            if (TextUtils.isEmpty(mName)) {
                mName = "";
            }
            return mName;
        }

        public String getCount() {
            if (TextUtils.isEmpty(mCount)) {
                mCount = "";
            }
            return mCount;
        }

        public String getDes() {
            if (TextUtils.isEmpty(mDes)) {
                mDes = "";
            }
            return mDes;
        }
    }

    public DrugCard(String title, List<DrugInfo> drugs, boolean ordered, String orderId) {
        this.title = title;
        this.drugs = drugs;
        this.ordered = ordered;
        this.orderId = orderId;
    }

    @Override
    public int getLayoutRes() {
        return HHResources.LayoutRes2.hh_card_list_drug_layout;
    }

    @Override
    int getViewId() {
        return HHResources.IdRes2.drug;
    }

    /**
     * 1001 keeps drug cards apart from the summary, video and VIP types (1000, 1002, 1003) in the
     * adapter.
     */
    @Override
    public int getItemType() {
        return 1001;
    }
}
