/*
 * Shows a turnover ranking as rows, each built from a MarketConnectTurnOverTop10 item with a
 * portfolio marker, region icon, name, code, buy, sell and total turnover, and a rank count. Each
 * row view is inflated once and keeps a ViewHolder in its tag for rebinding. Clicks from an
 * AdapterLinearLayout and from an AdapterView both go to onClick, which opens stock detail for a
 * contract made from the item's symbol and name.
 */
package com.quaroza.quote.ui.stockPackage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import base.stock.data.Region;
import base.stock.tools.NumberUtil;
import base.stock.tools.view.ViewUtil;
import base.stock.widget.AdapterLinearLayout;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.market.R;
import com.quaroza.quote.data.MarketConnectTurnOverTop10;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stock.utils.UIUtils;

public class TurnoverTopLayoutAdapter extends MyArrayAdapter<MarketConnectTurnOverTop10.ItemBean.ItemsBean> implements AdapterLinearLayout.OnItemClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Created from the constructor's context and used only to inflate new row views in getView.
     */
    private LayoutInflater inflater;

    public TurnoverTopLayoutAdapter(Context context) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when no view is offered for reuse; otherwise rebind the existing holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_market_connect_turnover, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.bind(getItem(position));
        return convertView;
    }

    @Override
    public void onClick(View v, int position) {
        MarketConnectTurnOverTop10.ItemBean.ItemsBean item = getItem(position);
        if (item != null) {
            // A null item opens nothing, and the contract carries only symbol and name, with no
            // region.
            Navigations.startStockDetail(getContext(), new IBContract(item.getSymbol(), item.getName()));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both click interfaces share one path, and the position is used as given.
        onClick(view, position);
    }

    private static class ViewHolder {

        TextView buy;
        TextView sell;
        TextView total;
        TextView rank;
        TextView name;
        TextView code;

        ImageView region;
        ImageView inPortfolio;

        ViewHolder(View v) {
            inPortfolio = (ImageView) v.findViewById(R.id.image_in_portfolio);
            region = (ImageView) v.findViewById(R.id.image_stock_market_region);
            name = (TextView) v.findViewById(R.id.text_name);
            code = (TextView) v.findViewById(R.id.text_code);
            buy = (TextView) v.findViewById(R.id.text_buy);
            sell = (TextView) v.findViewById(R.id.text_sell);
            total = (TextView) v.findViewById(R.id.text_total);
            rank = (TextView) v.findViewById(R.id.text_rank);
        }

        public void bind(MarketConnectTurnOverTop10.ItemBean.ItemsBean item) {
            // A null item leaves the recycled row showing its previous values.
            if (item != null) {
                // GONE removes the marker's space entirely when the symbol is not in the
                // portfolio.
                ViewUtil.setVisibleOrGone(inPortfolio, KernelService.getQuoteService().isInPortfolio(item.getSymbol()));

                // The region is derived from the symbol once and used for both the icon and the
                // contract, so the two always agree.
                Region region1 = Region.getRegionBySymbol(item.getSymbol());
                // The contract is built only to reuse its first-line and second-line formatting
                // for the name and code cells.
                IBContract iTop = new IBContract(item.getSymbol(), item.getName(), region1);
                UIUtils.setRegionIcon(region, region1);
                name.setText(iTop.getFirstLineInfo());
                code.setText(iTop.getSecondLineInfo());
                // Buy, sell and total turnover all go through the same unit formatter with the
                // same flag, so the three columns read alike.
                buy.setText(NumberUtil.doubleBigToStringWithUnit(item.getBuyTurnover(), false));
                sell.setText(NumberUtil.doubleBigToStringWithUnit(item.getSellTurnover(), false));
                total.setText(NumberUtil.doubleBigToStringWithUnit(item.getTotalTurnover(), false));
                // The rank count is shown as formatted integer text rather than a raw number.
                rank.setText(NumberUtil.formatInteger(item.getRankCount(), false));
            }
        }
    }
}
