/*
 * Shows CommentItem labels as selectable buttons in a RecyclerView and reports taps by position.
 * The adapter keeps the caller's list by reference. The caller can flip an item's selected flag
 * and call notifyItemChanged to redraw that row. A null list shows no rows.
 */
package com.galmenix.android.sdk.module.video.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmenix.android.sdk.HHResources;

import java.io.Serializable;
import java.util.List;

public class HHCommentAdapter extends RecyclerView.Adapter {
    public interface CommentItemClickListener {
        void onItemClick(int position);
    }

    /**
     * A mutable label and selection flag, read each time a row is bound.
     */
    public static class CommentItem implements Serializable {
        public String name;
        public boolean selected;
        public CommentItem(String name, boolean selected) {
            this.name = name;
            this.selected = selected;
        }
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        private Button button;

        CommentViewHolder(View v) {
            super(v);
            button = v.findViewById(HHResources.IdRes2.item);
        }

        public void bind(CommentItem item, int position) {
            button.setText(item.name);
            button.setSelected(item.selected);
            // The click listener is replaced on every bind, so a recycled holder reports the
            // position it was last bound to.
            button.setOnClickListener(v -> onItemClicked(position, v));
        }

        private void onItemClicked(int position, View v) {
            // The button is selected at once for visual feedback. If the listener flips the item's
            // flag and rebinds the row, bind overwrites this state from the item.
            button.setSelected(true);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        }
    }

    private CommentItemClickListener itemClickListener;
    private List<CommentItem> items;

    public HHCommentAdapter(List<CommentItem> items) {
        this.items = items;
    }

    public void setItemClickListener(CommentItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(HHResources.LayoutRes2.hh_comment_item_view, parent, false);
        return new CommentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Skips positions past the end of the list, for example when the list shrank without a
        // notify.
        if (items == null || position >= items.size()) {
            return;
        }
        ((CommentViewHolder)holder).bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }
}
