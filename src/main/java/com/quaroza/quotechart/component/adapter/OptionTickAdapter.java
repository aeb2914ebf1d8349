/*
 * Binds option trade ticks to a list rows of time, price and volume. The contract and preClose
 * must first be set through addAll(items, contract), because getView reads the contract for time
 * zone, price format and volume text.
 */
package com.quaroza.quotechart.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.stock.tools.TimeUtil;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.quote.MarketTradeTick;
import com.quaroza.quotechart.R;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stock.utils.UIUtils;

import java.util.List;

public class OptionTickAdapter extends MyArrayAdapter<MarketTradeTick.Item> {

    private LayoutInflater inflater;
    private IBContract contract;
    /**
     * Overwritten by addAll with the contract's own preClose, so a value from setPreClose lasts
     * only until the next addAll.
     */
    private double preClose;

    public OptionTickAdapter(Context context) {
        super(context, 0);
        this.inflater = LayoutInflater.from(context);
    }

    public void setPreClose(double preClose) {
        this.preClose = preClose;
    }

    @Override
    public MarketTradeTick.Item getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MarketTradeTick.Item item = getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_option_trade, parent, false);
            viewHolder.time = convertView.findViewById(R.id.text_option_trade_time);
            viewHolder.price = convertView.findViewById(R.id.text_option_trade_price);
            viewHolder.volume = convertView.findViewById(R.id.text_option_trade_volume);
            convertView.setTag(viewHolder);
        }

        viewHolder = (ViewHolder) convertView.getTag();

        // US contracts show Eastern time and all others show Hong Kong time.
        if (contract.isUs()) {
            viewHolder.time.setText(TimeUtil.toHourMinuteEst(item.getTime()));
        } else {
            viewHolder.time.setText(TimeUtil.toHourMinuteHkt(item.getTime()));
        }
        // The price is formatted by the contract and coloured by its difference from preClose.
        UIUtils.setTextWithColor(viewHolder.price, contract.formatPrice(item.getPrice()),
                item.getPrice() - preClose);
        viewHolder.volume.setText(item.getVolumeString(contract));

        return convertView;
    }

    /**
     * Stores the contract and its preClose before adding the rows, so rows drawn afterwards use
     * the new contract.
     */
    public void addAll(List<MarketTradeTick.Item> items, IBContract contract) {
        this.contract = contract;
        this.preClose = contract.getPreClose();
        super.addAll(items);
    }

    class ViewHolder {
        TextView time;
        TextView price;
        TextView volume;
    }
}
