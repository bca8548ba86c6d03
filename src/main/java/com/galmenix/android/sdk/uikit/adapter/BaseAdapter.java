/*
 * Drives a RecyclerView from a list of entities whose item type picks the row layout. Subclasses
 * register type-to-layout pairs in initData, which the constructor calls, and fill each row in
 * bindItem. getItemViewType reads the entity's type, onCreateViewHolder inflates the layout mapped
 * to that type and wires a click listener, and onBindViewHolder hands the item at that position to
 * bindItem.
 */
package com.galmenix.android.sdk.uikit.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.c;

import java.util.List;

public abstract class BaseAdapter<D extends AdapterEntity> extends RecyclerView.Adapter<ItemViewHolder> {
    private List<D> items;
    private Context context;
    private LayoutInflater inflater;
    private SparseIntArray viewTypeLayouts;
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(BaseAdapter adapter, View itemView, int position);
    }

    public BaseAdapter(List<D> items) {
        // The caller's list is kept by reference, so the adapter sees later changes made to it.
        this.items = items;
        // Runs inside this superclass constructor, before any subclass field initializers, so
        // initData must not rely on subclass fields.
        initData();
    }

    protected abstract void initData();

    public List<D> getItems() { return items; }

    @Override
    public @NonNull ItemViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        ItemViewHolder holder = new ItemViewHolder(
                inflater.inflate(getLayoutRes(viewType),parent,false));
        attachClickListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        if (items != null) bindItem(holder, items.get(position));
    }

    private void attachClickListener(ItemViewHolder holder) {
        try {
            holder.itemView.setOnClickListener(v -> handleItemClick(holder, v));
        } catch (Exception e) {
            c.a(e.getMessage(), new Object[0]);
        }
    }

    private void handleItemClick(ItemViewHolder holder, View itemView) {
        // Read at click time, so moved rows report their current index; NO_POSITION means the row
        // is leaving or has not been laid out yet.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, itemView, position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private int getLayoutRes(int viewType) {
        // Each type that getItemViewType returns must be mapped first; an unmapped type yields
        // -404, which is not a layout id.
        return viewTypeLayouts.get(viewType, -404);
    }

    protected void mapViewTypeToLayout(int viewType, @LayoutRes int layoutRes) {
        if (viewTypeLayouts == null) {
            viewTypeLayouts = new SparseIntArray();
        }
        viewTypeLayouts.put(viewType, layoutRes);
    }

    @Override
    public int getItemViewType(int position) {
        D item = items.get(position);
        // A null entry yields -255, so that type needs a mapped layout too.
        return item != null ? item.getItemType() : -255;
    }

    protected abstract void bindItem(@NonNull ItemViewHolder holder, D item);
}
