/*
 * Draws a buy-back table in a list, where position 0 is a header row of column titles and each
 * later position shows one BuyBackData record. getCount adds that header row only when there is
 * data, and getView reads the record at position - 1. Views are recycled through a ViewHolder kept
 * as the view's tag. Each bind sets text size, text and color on all four columns, so a recycled
 * header view does not keep its header look when it is reused as a data row, or the other way
 * round.
 */
package com.quaroza.stockdetail.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.quote.fundamental.BuyBackData;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stockdetail.R;

public class BuyBackAdapter extends MyArrayAdapter<BuyBackData> {


    public BuyBackAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public int getCount() {
        // An empty list shows no rows at all, not even the header; otherwise, for example, 3
        // records give 4 rows.
        return super.getCount() == 0 ? 0 : super.getCount() + 1;
    }

    @Override
    public BuyBackData getItem(int position) {
        return CollectionUtil.getItemNullable(mObjects, position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_fundatmental_buy_back, parent, false);
            holder.date = convertView.findViewById(R.id.text_date);
            holder.amount = convertView.findViewById(R.id.text_amount);
            holder.price = convertView.findViewById(R.id.text_price);
            holder.money = convertView.findViewById(R.id.text_money);

            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Row n shows record n - 1; for position 0 this asks for index -1, but the header branch
        // below is chosen by position == 0 whatever this call returns.
        BuyBackData data = getItem(position - 1);
        // Header rows, and rows whose record lookup returns null, share the mini size and the
        // header texts; real records use the regular size.
        int regular = (position == 0 || data == null) ? R.dimen.text_size_mini : R.dimen.text_size_regular;
        ViewUtil.setTextSize(holder.date, regular);
        ViewUtil.setTextSize(holder.amount, regular);
        ViewUtil.setTextSize(holder.price, regular);
        ViewUtil.setTextSize(holder.money, regular);
        if (position == 0 || data == null) {
            holder.date.setText(R.string.mobile_comm_common_date);
            holder.amount.setText(R.string.common_buyback_volume);
            holder.price.setText(R.string.common_avg_buyback_price);
            holder.money.setText(R.string.common_buyback_amount);

            // Header text uses the theme's tertiary color, resolved from the context on each bind.
            int colorTer = ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorTertiary);
            setTextColor(holder, colorTer);
        } else {

            holder.date.setText(data.getShortDate());
            holder.amount.setText(data.getCountString());
            holder.price.setText(NumberUtil.formatPrice(data.getAvgPrice()));
            holder.money.setText(data.getTotalAmountString());

            // Data rows switch back to the primary theme color, which is needed because the view
            // may last have been drawn as the header.
            int colorPri = ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorPrimary);
            setTextColor(holder, colorPri);
        }

        return convertView;
    }

    /**
     * Applies one color to all four columns of a row.
     */
    public void setTextColor(ViewHolder holder, int color) {
        holder.date.setTextColor(color);
        holder.amount.setTextColor(color);
        holder.price.setTextColor(color);
        holder.money.setTextColor(color);
    }

    /**
     * Holds the four column views so getView does not have to call findViewById on each bind.
     */
    class ViewHolder {
        TextView date;
        TextView amount;
        TextView price;
        TextView money;
    }

}
