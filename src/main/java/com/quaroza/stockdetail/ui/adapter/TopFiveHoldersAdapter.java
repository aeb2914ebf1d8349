/*
 * Lists institutional holding changes as a four-column table with an added header row at position
 * 0. getCount adds one row for the header, and getView shifts every later position back by one
 * before reading the data list, so position 3 shows item 2. The header and data rows declare
 * different view types, so the list only hands back a recycled view of the same kind. This keeps
 * the header's smaller grey styling out of the data rows.
 */
package com.quaroza.stockdetail.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.stock.tools.ResourceUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.quote.fundamental.MaterialTabData;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stockdetail.R;

public class TopFiveHoldersAdapter extends MyArrayAdapter<MaterialTabData.OrganizationHolding.ChangeItem> {

    private LayoutInflater inflater;

    public TopFiveHoldersAdapter(Context context) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
    }

    // One extra row for the header when there is data
    @Override
    public int getCount() {
        if (getList().size() == 0) {
            return 0;
        } else {
            return getList().size() + 1;
        }
    }

    // The header row and data rows use separate view types, so their styling is not shared on reuse
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is type 0 and every data row is type 1, matching the two types declared
        // above.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_organization_holding_change, parent, false);
            // The holder is kept in the view's tag so the four column lookups run once per
            // inflated view.
            convertView.setTag(new ItemViewHolder(convertView));
        }
        ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        if (position == 0) {
            holder.setHeader();
        } else {
            // Offsets for the header row: position 1 shows list index 0.
            holder.bindData(getItem(position - 1));
        }

        return convertView;
    }

    class ItemViewHolder {
        TextView column1;
        TextView column2;
        TextView column3;
        TextView column4;

        public ItemViewHolder(View itemView) {
            column1 = (TextView) itemView.findViewById(R.id.text_column1);
            column2 = (TextView) itemView.findViewById(R.id.text_column2);
            column3 = (TextView) itemView.findViewById(R.id.text_column3);
            column4 = (TextView) itemView.findViewById(R.id.text_column4);
        }

        public void bindData(MaterialTabData.OrganizationHolding.ChangeItem item) {
            // A null item leaves the row's previous texts in place.
            if (item != null) {
                column1.setText(item.getShortDate());
                column2.setText(item.getOrgName());
                column3.setText(item.getChangeShareString());
                column4.setText(item.getSharesHeldRatioString());
            }
        }

        public void setHeader() {
            ViewUtil.setTextSize(column1, R.dimen.text_size_secondary);
            ViewUtil.setTextSize(column2, R.dimen.text_size_secondary);
            ViewUtil.setTextSize(column3, R.dimen.text_size_secondary);
            ViewUtil.setTextSize(column4, R.dimen.text_size_secondary);
            column1.setText(R.string.mobile_comm_common_date);
            column2.setText(R.string.common_institution_name_1);
            column3.setText(R.string.common_change_shares);
            column4.setText(R.string.common_holding_);

            // The header colour comes from the theme's secondary text colour, so it follows the
            // active theme.
            int secondaryColor = ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorSecondary);
            column1.setTextColor(secondaryColor);
            column2.setTextColor(secondaryColor);
            column3.setTextColor(secondaryColor);
            column4.setTextColor(secondaryColor);
        }
    }

}
