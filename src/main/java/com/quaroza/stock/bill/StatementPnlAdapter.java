/*
 * Lists profit and loss summary rows, each giving one category's amounts in several currencies.
 * The constructor walks ROWS in order and keeps only the keys found in the map, pairing each
 * TransactionPnl with the label at the same index. isOmnibus picks the extra currency columns: GBP
 * and EUR when false, SGD, AUD and NZD when true. USD, HKD and CNY are always shown. initPnlHeader
 * applies the same visibility to a header view so it lines up with the rows.
 */
package com.quaroza.stock.bill;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import base.stock.tiger.trade.data.StatementData;
import base.stock.tools.NumberUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.stock.R;

import java.util.ArrayList;
import java.util.Map;

public class StatementPnlAdapter extends RecyclerView.Adapter<StatementPnlAdapter.ViewHolder> {
    /**
     * ROWS and ROWS_STRING_ID are parallel arrays: key i is shown with label i, so both need the
     * same length and order. Map keys not listed here are ignored.
     */
    private static final String[] ROWS           = {"commission",   "dividend",   "buyAmount",   "sellAmount",   "pnl"};
    private static final int[]    ROWS_STRING_ID = {R.string.common_commission_1,   R.string.mobile_comm_common_dividend, R.string.common_turnoverbuy, R.string.common_turnoversell, R.string.common_pl_1};
    /**
     * Fixed at construction. It decides both which columns each holder shows and which values are
     * bound.
     */
    private boolean isOmnibus;
    private ArrayList<Data> mList = new ArrayList<>();

    /**
     * Rows follow ROWS order, not map order. Example: a map holding "pnl" and "commission" gives
     * two rows, commission first, then pnl.
     */
    StatementPnlAdapter(Map<String, StatementData.TransactionPnl> map, boolean isOmnibus) {
        this.isOmnibus = isOmnibus;
        for (int i = 0; i < ROWS.length; i ++) {
            StatementData.TransactionPnl pnl = map.get(ROWS[i]);
            if (pnl != null) {
                Data data  = new Data();
                data.pnl = pnl;
                data.idType = ROWS_STRING_ID[i];
                mList.add(data);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ViewUtil.newInstance(parent, R.layout.statement_pnl_column_item), isOmnibus);
    }

    /**
     * The header must contain these ids and be given the same isOmnibus as the adapter, or its
     * columns will not match the rows.
     */
    public static void initPnlHeader(View headerView, boolean isOmnibus) {
        ViewUtil.setVisibleOrGone(headerView.findViewById(R.id.text_gbp), !isOmnibus);
        ViewUtil.setVisibleOrGone(headerView.findViewById(R.id.text_eur), !isOmnibus);
        ViewUtil.setVisibleOrGone(headerView.findViewById(R.id.text_aud), isOmnibus);
        ViewUtil.setVisibleOrGone(headerView.findViewById(R.id.text_nzd), isOmnibus);
        ViewUtil.setVisibleOrGone(headerView.findViewById(R.id.text_sgp), isOmnibus);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.onBind(mList.get(position), isOmnibus);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    final static class ViewHolder extends RecyclerView.ViewHolder {
        TextView typeView, usdView, hkdView, cnyView, gbpView, eurView, sgdView, audView, nzdView;

        /**
         * Visibility is set once here. This holds because an adapter's isOmnibus never changes, so
         * recycled holders keep the right columns.
         */
        ViewHolder(View itemView, boolean isOmnibus) {
            super(itemView);
            typeView = itemView.findViewById(R.id.pnl_type);
            usdView  = itemView.findViewById(R.id.pnl_usd);
            hkdView  = itemView.findViewById(R.id.pnl_hkd);
            cnyView  = itemView.findViewById(R.id.pnl_cny);
            gbpView  = itemView.findViewById(R.id.pnl_gbp);
            eurView  = itemView.findViewById(R.id.pnl_eur);
            sgdView  = itemView.findViewById(R.id.pnl_sgd);
            audView  = itemView.findViewById(R.id.pnl_aud);
            nzdView  = itemView.findViewById(R.id.pnl_nzd);

            ViewUtil.setVisibleOrGone(gbpView , !isOmnibus);
            ViewUtil.setVisibleOrGone(eurView , !isOmnibus);
            ViewUtil.setVisibleOrGone(sgdView , isOmnibus);
            ViewUtil.setVisibleOrGone(audView , isOmnibus);
            ViewUtil.setVisibleOrGone(nzdView , isOmnibus);
        }

        /**
         * Only the visible currency views get text; hidden ones are left as they were. The CNY
         * column shows the value from getCNH.
         */
        void onBind(Data data, boolean isOmnibus) {
            typeView.setText(typeView.getContext().getString(data.idType));
            usdView.setText(NumberUtil.formatNumber(data.pnl.getUSD(), false));
            hkdView.setText(NumberUtil.formatNumber(data.pnl.getHKD(), false));
            cnyView.setText(NumberUtil.formatNumber(data.pnl.getCNH(), false));

            if (!isOmnibus) {
                gbpView.setText(NumberUtil.formatNumber(data.pnl.getGBP(), false));
                eurView.setText(NumberUtil.formatNumber(data.pnl.getEUR(), false));
            } else {
                sgdView.setText(NumberUtil.formatNumber(data.pnl.getSGD(), false));
                audView.setText(NumberUtil.formatNumber(data.pnl.getAUD(), false));
                nzdView.setText(NumberUtil.formatNumber(data.pnl.getNZD(), false));
            }
        }
    }

    /**
     * Pairs one TransactionPnl with the string resource used as its row label.
     */
    static class Data {
        StatementData.TransactionPnl pnl;
        int idType;
    }
}
