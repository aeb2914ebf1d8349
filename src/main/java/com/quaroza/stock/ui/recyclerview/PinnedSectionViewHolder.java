/*
 * Wraps an item view in a RecyclerView view holder without adding any behavior.
 */
package com.quaroza.stock.ui.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PinnedSectionViewHolder extends RecyclerView.ViewHolder {
    public PinnedSectionViewHolder(View itemView) {
        super(itemView);
    }
}
