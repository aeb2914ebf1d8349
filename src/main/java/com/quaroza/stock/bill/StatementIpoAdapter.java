/*
 * Adapter that lists a statement's IPO entries, one row per entry, from a private copy of the
 * given list. Each row shows the name with a region icon, the symbol, the quantity with its unit,
 * the status text, the processing and transaction fees formatted as prices, and the date. getItem
 * returns null for a position out of range, and bindDate then leaves the row unchanged.
 */
package com.quaroza.stock.bill;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import base.stock.tiger.trade.data.StatementData;
import base.stock.tools.NumberUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.stock.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class StatementIpoAdapter extends RecyclerView.Adapter<StatementIpoAdapter.ViewHolder> {

    List<StatementData.IpoData> data;

    /**
     * Copying means later changes to the caller's list do not alter the rows.
     */
    StatementIpoAdapter(List<StatementData.IpoData> list) {
        data = new ArrayList<>();
        data.addAll(list);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ViewUtil.newInstance(parent, R.layout.statement_ipo_column_item));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        viewHolder.bindDate(getItem(position));
    }

    /**
     * Returns null instead of throwing when the position is outside the list.
     */
    private StatementData.IpoData getItem(int position) {
        if (position < 0 || position >= data.size()) {
            return null;
        }

        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameAndRegion;
        private TextView symbol;
        private TextView quantity;
        private TextView status;
        private TextView processFee;
        private TextView transationFee;
        private TextView date;

        ViewHolder(@NonNull View view) {
            super(view);
            nameAndRegion = (TextView) view.findViewById(R.id.text_region_name);
            symbol = (TextView) view.findViewById(R.id.text_code);
            quantity = (TextView) view.findViewById(R.id.text_quantity);
            status = (TextView) view.findViewById(R.id.text_status);
            processFee = (TextView) view.findViewById(R.id.text_process_fee);
            transationFee = (TextView) view.findViewById(R.id.text_transaction_fee);
            date = (TextView) view.findViewById(R.id.text_date);
        }

        void bindDate(@Nullable StatementData.IpoData data) {
            if (data == null) {
                // With no item, every view keeps whatever it showed before.
                return;
            }

            nameAndRegion.setText(data.getName());
            // The region value is mapped to a drawable resource by UIUtils and set as the name
            // view's compound drawable.
            ViewUtil.setTextViewDrawable(nameAndRegion, UIUtils.getRegionImageRes(data.getRegionIcon()), 0);
            symbol.setText(data.getSymbol());
            quantity.setText(data.getQuantityWithUnit());
            status.setText(data.getStatusText());
            processFee.setText(NumberUtil.formatPrice(data.getProcessFee()));
            transationFee.setText(NumberUtil.formatPrice(data.getTransactionFee()));
            date.setText(data.getDate());
        }
    }
}
