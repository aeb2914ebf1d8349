/*
 * Shows a statement's share transfers as list rows with the stock name, symbol, direction, share
 * count and date. The constructor copies the given list, so the row count comes only from that
 * copy. Each holder looks up its views once, and onBind only sets their text.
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

public class StatementTransferShareAdapter extends RecyclerView.Adapter<StatementTransferShareAdapter.ViewHolder> {

    /**
     * Private copy made in the constructor; getItemCount and onBindViewHolder both read it, so
     * later changes to the caller's list do not change the rows.
     */
    ArrayList<StatementData.TransferShare> list;

    StatementTransferShareAdapter(ArrayList<StatementData.TransferShare> list) {
        this.list = new ArrayList<>(list);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ViewUtil.newInstance(parent, R.layout.statement_transfer_share_column_item));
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
     * Finds the five text views once when the row is inflated, so rebinding a recycled row only
     * sets text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView symbol;
        TextView orientation;
        TextView amount;
        TextView date;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.stock_name);
            symbol = (TextView) itemView.findViewById(R.id.stock_symbol);
            orientation = (TextView) itemView.findViewById(R.id.statement_orientation);
            amount = (TextView) itemView.findViewById(R.id.statement_amount);
            date = (TextView) itemView.findViewById(R.id.statement_date);
        }

        /**
         * The name comes from getNameCN, and direction text from
         * StatementData.getTransferDirection mapping the operation value; the share count is shown
         * through String.valueOf without number formatting.
         */
        void onBind(final StatementData.TransferShare transferShare) {
            name.setText(transferShare.getNameCN());
            symbol.setText(transferShare.getSymbol());
            orientation.setText(StatementData.getTransferDirection(transferShare.getOperation()));
            amount.setText(String.valueOf(transferShare.getShares()));
            date.setText(transferShare.getDate());
        }
    }
}
