/*
 * Holds one row view and caches the child views it looks up by id, so repeated binds avoid walking
 * the view tree again; the setters skip silently when the id is not found.
 */
package com.galmenix.android.sdk.uikit.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views = new SparseArray<>();
    ItemViewHolder(@NonNull View itemView) { super(itemView); }

    public void setText(@IdRes int viewId, String text) {
        TextView tv = findView(viewId);
        if (tv != null) tv.setText(text);
    }

    public void setImageRes(@IdRes int imageViewId, @DrawableRes int imageResId) {
        ImageView iv = findView(imageViewId);
        if (iv != null) iv.setImageResource(imageResId);
    }

    public void setTextColorRes(@IdRes int textViewId, @ColorRes int colorRes) {
        TextView tv = findView(textViewId);
        if (tv != null) {
            tv.setTextColor(ContextCompat.getColor(tv.getContext(), colorRes));
        }
    }

    public <T extends View> T findView(@IdRes int viewId) {
        View v = views.get(viewId);
        if (v == null) {
            v = itemView.findViewById(viewId);
            // A null result is stored too, but get then returns null again, so a missing id is
            // searched for on every call.
            views.put(viewId, v);
        }
        // Unchecked cast: a caller that expects the wrong view type fails with ClassCastException
        // where the result is assigned.
        return (T) v;
    }
}
