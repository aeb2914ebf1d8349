/*
 * RecyclerView adapter that shows a statement's dividend entries, one row per entry. Each row
 * holds the name, symbol, signed amount, currency and date. The amount's colour comes from
 * ColorConfigs, based on the amount's value.
 */
package com.quaroza.stock.bill;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import base.stock.data.config.ColorConfigs;
import base.stock.tiger.trade.data.StatementData;
import base.stock.tools.NumberUtil;
import base.stock.tools.view.ViewUtil;

import java.util.ArrayList;

public class StatementDividendsAdapter extends RecyclerView.Adapter<StatementDividendsAdapter.ViewHolder> {

    ArrayList<StatementData.Dividends> list;

    StatementDividendsAdapter(ArrayList<StatementData.Dividends> list) {
        // Copying into a new list means later changes to the caller's list do not reach the rows.
        // A null argument throws here.
        this.list = new ArrayList<>(list);
    }

    @NonNull
    @Override
    public StatementDividendsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StatementDividendsAdapter.ViewHolder(ViewUtil.newInstance(parent, R.layout.statement_dividends_column_item));
    }

    @Override
    public void onBindViewHolder(@NonNull StatementDividendsAdapter.ViewHolder holder, int position) {
        holder.onBind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView symbolView;
        TextView amountView;
        TextView currencyView;
        TextView dateView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.stock_name);
            symbolView = (TextView) itemView.findViewById(R.id.stock_symbol);
            amountView = (TextView) itemView.findViewById(R.id.statement_amount);
            currencyView = (TextView) itemView.findViewById(R.id.statement_currency);
            dateView = (TextView) itemView.findViewById(R.id.statement_date);
        }

        void onBind(StatementData.Dividends bean) {
            nameView.setText(bean.getName());
            symbolView.setText(bean.getSymbol());
            // The parsed amount is used both for the formatted text and for the colour lookup on
            // the next lines.
            double amount = Double.valueOf(bean.getAmount());
            amountView.setText(NumberUtil.formatPriceWithSign(amount, 0,3));
            amountView.setTextColor(ColorConfigs.getColor(amount));
            currencyView.setText(bean.getCurrency());
            dateView.setText(bean.getDate());
        }
    }
}
