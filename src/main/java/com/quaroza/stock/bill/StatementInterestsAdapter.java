/*
 * Flattens broker interest groups, one group per currency, into a single list of rows. Each
 * group's records become rows tagged with that currency, followed by a total row labelled with the
 * localized total word and the currency. Record rows and total rows share the Data type: a null
 * interestRecord marks a total row. A total row takes its amount from total, shows a blank date
 * and note, and gets a divider unless it is the very last row.
 */
package com.quaroza.stock.bill;

import android.content.Context;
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

public class StatementInterestsAdapter extends RecyclerView.Adapter<StatementInterestsAdapter.ViewHolder> {

    /**
     * Built once in the constructor and never changed afterwards.
     */
    private ArrayList<Data> mList = new ArrayList<>();

    StatementInterestsAdapter(Context context, ArrayList<StatementData.BrokerInterests> list) {
        // Example: a USD group with two records and an HKD group with one give five rows: USD
        // record, USD record, USD total, HKD record, HKD total.
        for (StatementData.BrokerInterests interests : list) {
            for (StatementData.BrokerInterests.Record record : interests.getList()) {
                Data data = new Data();
                data.currency = interests.getCurrency();
                data.interestRecord = record;
                mList.add(data);
            }

            Data data = new Data();
            // The Context is needed only to build this localized label.
            data.currency = String.format("%s(%s)", context.getString(R.string.common_total), interests.getCurrency());
            data.total = interests.getTotal();
            mList.add(data);

        }
    }

    @NonNull
    @Override
    public StatementInterestsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StatementInterestsAdapter.ViewHolder(ViewUtil.newInstance(parent, R.layout.statement_interests_column_item));
    }

    @Override
    public void onBindViewHolder(@NonNull StatementInterestsAdapter.ViewHolder holder, int position) {

        // isLast is true only for the final position, so no divider follows the last total row.
        holder.onBind(mList.get(position), position + 1 == mList.size());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Row model. For a total row only currency and total are set; for a record row total stays 0
     * and the amount comes from the record.
     */
    static class Data {
        String currency;
        StatementData.BrokerInterests.Record interestRecord;
        double total;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView currencyView;
        TextView amountView;
        TextView dateView;
        TextView noteView;
        View dividerView;

        ViewHolder(View itemView) {
            super(itemView);
            currencyView = (TextView) itemView.findViewById(R.id.statement_currency);
            amountView = (TextView) itemView.findViewById(R.id.statement_amount);
            dateView = (TextView) itemView.findViewById(R.id.statement_date);
            noteView = (TextView) itemView.findViewById(R.id.statement_note);
            dividerView = itemView.findViewById(R.id.statement_divider);
        }

        void onBind(Data bean, boolean isLast) {
            currencyView.setText(bean.currency);
            double amount = bean.total;
            boolean showDivider = false;

            // 合计行后面显示分隔线，最后一行除外
            if (bean.interestRecord == null) {
                // Clearing the date and note matters because a recycled holder may still show text
                // from a record row.
                dateView.setText("");
                noteView.setText("");
                if (!isLast) {
                    showDivider = true;
                }
            } else {
                amount = Double.valueOf(bean.interestRecord.getAmount());
                dateView.setText(bean.interestRecord.getDate());
                noteView.setText(bean.interestRecord.getDescription());
            }
            amountView.setText(NumberUtil.formatPriceWithSign(amount, 0,3));
            amountView.setTextColor(ColorConfigs.getColor(amount));
            // The divider is hidden explicitly on every other row, since reused holders may have
            // shown it before.
            ViewUtil.setVisibleOrGone(dividerView, showDivider);
        }
    }
}
