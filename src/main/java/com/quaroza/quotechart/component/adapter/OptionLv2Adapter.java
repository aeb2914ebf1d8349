/*
 * Binds order-book depth rows to a list. Each row shows the exchange code, the price and the
 * volume, and the price is coloured by its change from preClose.
 */
package com.quaroza.quotechart.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.stock.tools.NumberUtil;

import com.quaroza.kernel.data.quote.DepthItem;
import com.quaroza.quotechart.R;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stock.utils.UIUtils;

public class OptionLv2Adapter extends MyArrayAdapter<DepthItem> {

    private LayoutInflater inflater;
    /**
     * Stays at 0 until setPreClose is called, and then the colour follows the sign of the raw
     * price.
     */
    private double preClose;

    public OptionLv2Adapter(Context context) {
        super(context, 0);
        this.inflater = LayoutInflater.from(context);
    }

    public void setPreClose(double preClose) {
        this.preClose = preClose;
    }

    @Override
    public DepthItem getItem(int position) {
        return super.getItem(position);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DepthItem item = getItem(position);
        ViewHolder viewHolder;

        // A new row is inflated only when there is no recycled view; in both cases the holder is
        // then read back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_option_quote_lv2, parent, false);
            viewHolder.code = convertView.findViewById(R.id.text_exchange_code);
            viewHolder.price = convertView.findViewById(R.id.text_price);
            viewHolder.volume = convertView.findViewById(R.id.text_volume);
            convertView.setTag(viewHolder);
        }

        viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.code.setText(item.getCode());
        // The colour depends on price minus preClose; for example, a price of 1.20 against a
        // preClose of 1.25 gives -0.05.
        UIUtils.setTextWithColor(viewHolder.price, NumberUtil.priceToString(item.getPrice()),
                item.getPrice() - preClose);
        viewHolder.volume.setText(item.getVolumeString());

        return convertView;
    }

    class ViewHolder {
        TextView code;
        TextView price;
        TextView volume;
    }
}
