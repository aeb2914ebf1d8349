/*
 * Adapter that always shows exactly one placeholder row, inflated from
 * statement_empty_column_item, whatever data exist. Binding does nothing because the row has no
 * fields to fill.
 */
package com.quaroza.stock.bill;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import base.stock.tools.view.ViewUtil;

public class StatementEmptyAdapter extends RecyclerView.Adapter<StatementEmptyAdapter.ViewHolder> {

    @NonNull
    @Override
    public StatementEmptyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StatementEmptyAdapter.ViewHolder(ViewUtil.newInstance(parent, R.layout.statement_empty_column_item));
    }

    @Override
    public void onBindViewHolder(@NonNull StatementEmptyAdapter.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Fixed at one, so the placeholder always appears once.
        return 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
