/*
 * Finds the first header column of an order list and sets its title from the name-and-symbol
 * string resource in OrderUtils.
 */
package com.quaroza.stock.order.adapter;

import android.view.View;
import android.widget.TextView;

import com.quaroza.stock.order.R;
import com.quaroza.stock.order.utils.OrderUtils;

class PinnedViewHolder {
    private TextView listHeaderColumn1;

    PinnedViewHolder(View view) {
        listHeaderColumn1 = view.findViewById(R.id.text_order_list_header_column1);
        listHeaderColumn1.setText(OrderUtils.Companion.getNameSymbolStringRes());
    }
}
