/*
 * Shows a statement's cash transfers as list rows with direction, amount, currency and date. The
 * constructor copies the given list, so the row count comes only from that copy. Each holder looks
 * up its views once, and onBind only sets their text.
 */
package com.quaroza.stock.bill;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import base.stock.tiger.trade.data.StatementData;
import base.stock.tools.view.ViewUtil;

import java.util.ArrayList;

public class StatementTransferCashAdapter extends RecyclerView.Adapter<StatementTransferCashAdapter.ViewHolder> {

    /**
     * Private copy made in the constructor; getItemCount and onBindViewHolder both read it, so
     * later changes to the caller's list do not change the rows.
     */
    ArrayList<StatementData.TransferCash> list;

    StatementTransferCashAdapter(ArrayList<StatementData.TransferCash> list) {
        this.list = new ArrayList<>(list);
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ViewUtil.newInstance(parent, R.layout.statement_transfer_cash_column_item));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions run from 0 to getItemCount() - 1, so list.get stays in range.
        holder.onBind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the four text views once when the row is inflated, so rebinding a recycled row only
     * sets text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView orientation;
        TextView amount;
        TextView currency;
        TextView date;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            orientation = (TextView) itemView.findViewById(R.id.statement_orientation);
            amount = (TextView) itemView.findViewById(R.id.statement_amount);
            currency = (TextView) itemView.findViewById(R.id.statement_currency);
            date = (TextView) itemView.findViewById(R.id.statement_date);
        }

        /**
         * Direction text comes from StatementData.getTransferDirection mapping the operation
         * value; the amount is shown through String.valueOf without number formatting.
         */
        void onBind(final StatementData.TransferCash transferCash) {
            orientation.setText(StatementData.getTransferDirection(transferCash.getOperation()));
            amount.setText(String.valueOf(transferCash.getAmount()));
            currency.setText(transferCash.getCurrency());
            date.setText(transferCash.getDate());
        }
    }
}
