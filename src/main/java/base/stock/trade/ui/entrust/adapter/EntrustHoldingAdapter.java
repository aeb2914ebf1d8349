/*
 * Renders entrust holdings as list rows showing name, symbol, asset, invested amount, profit and
 * loss and profit rate, and opens EntrustedStrategyPreviewActivity for the tapped strategy.
 * getView reuses rows through a ViewHolder kept in the view tag. The holder rebinds the item and
 * replaces the row's click listener on each call. Rows whose status code is 5 show a placeholder
 * string in the theme's tertiary text color instead of the figures.
 */
package base.stock.trade.ui.entrust.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.stock.data.config.ColorConfigs;
import base.stock.tiger.trade.data.entrust.EntrustHolding;
import base.stock.tools.ResourceUtil;
import base.stock.trade.ui.R;
import base.stock.trade.ui.entrust.EntrustedStrategyPreviewActivity;

import com.quaroza.stock.ui.adapter.MyArrayAdapter;

public class EntrustHoldingAdapter extends MyArrayAdapter<EntrustHolding> {
    public EntrustHoldingAdapter(Context context) {
        super(context, R.layout.layout_entrust_holding_item);
    }

    @Override
    public EntrustHolding getItem(int position) {
        // Out-of-range positions return null instead of throwing, and bindData then leaves the row
        // untouched.
        if (position < mObjects.size() && position >= 0) {
            return mObjects.get(position);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_entrust_holding_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row brings back the holder created when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bindData(getItem(position));
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView symbol;
        TextView asset;
        TextView invest;
        TextView pnl;
        TextView profitRate;
        View rootView;

        ViewHolder(View itemView) {
            name = itemView.findViewById(R.id.text_entrust_name);
            symbol = itemView.findViewById(R.id.text_entrust_symbol);
            asset = itemView.findViewById(R.id.text_entrust_asset);
            invest = itemView.findViewById(R.id.text_entrust_invest);
            pnl = itemView.findViewById(R.id.text_entrust_pnl);
            profitRate = itemView.findViewById(R.id.text_entrust_profit_rate);
            rootView = itemView.findViewById(R.id.layout_entrust_holding_item);
        }

        void bindData(EntrustHolding data) {
            // A null item returns without changing any view, so a recycled row keeps the previous
            // item's text and click listener.
            if (data == null) {
                return;
            }

            name.setText(data.getName());
            symbol.setText(data.getSymbol());
            asset.setText(data.getAssetText());
            invest.setText(data.getInvestText());
            // For any status other than 5, the figures are shown and ColorConfigs picks the colors
            // from the pnl and profit-rate values.
            if (data.getStatusCode() != 5) {
                invest.setText(data.getInvestText());
                pnl.setText(data.getPnlText());
                profitRate.setText(data.getProfitRateText());
                pnl.setTextColor(ColorConfigs.getColor(Double.valueOf(data.getPnl())));
                profitRate.setTextColor(ColorConfigs.getColor(Double.valueOf(data.getProfitRate())));
            } else {
                invest.setText(R.string.common_22);
                pnl.setText(R.string.common_22);
                pnl.setTextColor(ResourceUtil.getColorFromTheme(mContext, android.R.attr.textColorTertiary));
                profitRate.setText(R.string.common_22);
                profitRate.setTextColor(ResourceUtil.getColorFromTheme(mContext, android.R.attr.textColorTertiary));
            }

            // Replaced on each bind so that the listener captures the item now shown in this row.
            rootView.setOnClickListener(view -> {
                onClickStrategyDetail(mContext, data);
            });
        }

        /**
         * Opens the preview screen with the strategy id, name and symbol of the tapped holding as
         * extras.
         */
        private void onClickStrategyDetail(Context context, EntrustHolding data) {
            Intent intent = new Intent(context, EntrustedStrategyPreviewActivity.class);
            intent.putExtra("strategy_id", Long.valueOf(data.getStrategyId()));
            intent.putExtra("title", data.getName());
            intent.putExtra("symbol", data.getSymbol());
            context.startActivity(intent);
        }
    }
}
