/*
 * Shows how many orders a history query found, in a single text view looked up inside the given
 * row view.
 */
package com.quaroza.stock.order.adapter;

import android.view.View;
import android.widget.TextView;

import base.stock.tools.ResourceUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.stock.order.R;

class QueryViewHolder {

    View view;
    TextView queryResult;

    public QueryViewHolder(View convertView) {
        this.view = convertView;
        queryResult = this.view.findViewById(R.id.order_history_query);
    }

    /**
     * Formats the count into the found-orders string; the text is hidden when the count is zero.
     */
    public void update(int count) {
        queryResult.setText(ResourceUtil.getString(R.string.common_d_orders_found, count));
        ViewUtil.setVisibleOrGone(queryResult, count != 0);
    }
}
