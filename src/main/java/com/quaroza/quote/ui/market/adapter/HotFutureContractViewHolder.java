/*
 * Binds a hot futures contract card inside a RecyclerView and opens its detail page on tap. The
 * constructor looks up the views, limits the name to two lines and softens the card shadow. It
 * then registers a click listener that starts stock detail with the currently bound contract plus
 * the full hot-contract list. bind records that contract and writes its name, price, change and
 * ratio.
 */
package com.quaroza.quote.ui.market.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.stock.tools.ViewUtilKt;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.market.R;

import java.util.List;

public class HotFutureContractViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    private TextView name;
    private TextView price;
    private TextView change;
    private TextView ratio;
    private IBContract contract;
    private List<IBContract> hotContracts;

    public HotFutureContractViewHolder(View itemView, final List<IBContract> hotContracts) {
        super(itemView);
        this.context = itemView.getContext();
        name = itemView.findViewById(R.id.text_name);
        price = itemView.findViewById(R.id.text_price);
        change = itemView.findViewById(R.id.text_change);
        ratio = itemView.findViewById(R.id.text_change_ratio);

        name.setLines(2);
        ViewUtilKt.softenShadows(itemView.findViewById(R.id.layout_card));

        this.hotContracts = hotContracts;

        // The lambda reads the contract field when the tap happens, not when the listener is
        // created, so it always uses the most recently bound item. Before the first bind it passes
        // null.
        itemView.setOnClickListener(v -> {
            Navigations.startStockDetail(itemView.getContext(), contract, hotContracts);
        });
    }

    public void bind(IBContract item) {
        // A null item leaves both the views and the stored contract as they were.
        if (item != null) {
            contract = item;
            if (item.getFutureContract() != null) {
                name.setText(item.getFutureContract().getSymbolName());
            }
            // A single change color is applied to price, change and ratio so the three stay
            // consistent.
            int color = item.getChangeColor();
            price.setTextColor(color);
            change.setTextColor(color);
            ratio.setTextColor(color);

            price.setText(item.getLatestPriceString());
            change.setText(item.getChangeString());
            ratio.setText(item.getChangeRatioString());
        }
    }
}
