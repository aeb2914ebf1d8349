/*
 * Draws a table of institutional holding changes: row 0 is a header of column titles, and each
 * later row shows the ChangeItem at position - 1. ItemViewHolder records each column's text size
 * and color from the inflated layout. bindData puts those values back, so a recycled header view
 * loses its header size and color when it is used for data. setHeader applies the header size,
 * titles and tertiary color and leaves the recorded defaults unchanged.
 */
package com.quaroza.stockdetail.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.stock.tools.ResourceUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.quote.fundamental.MaterialTabData;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stockdetail.R;

public class OrganizationHoldingChangeAdapter extends MyArrayAdapter<MaterialTabData.OrganizationHolding.ChangeItem> {

    private LayoutInflater inflater;

    public OrganizationHoldingChangeAdapter(Context context) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Zero items give zero rows, with no header; n items give n + 1 rows.
        if (getList().size() == 0) return 0;
        else return getList().size() + 1;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_organization_holding_change, parent, false);
            convertView.setTag(new ItemViewHolder(convertView));
        }
        ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        if (position == 0) {
            holder.setHeader();
        } else {
            // Shifts the position by one because row 0 is the header.
            MaterialTabData.OrganizationHolding.ChangeItem item = getItem(position - 1);
            holder.bindData(item);
        }
        return convertView;
    }


    class ItemViewHolder {

        TextView column1;
        TextView column2;
        TextView column3;
        TextView column4;

        /**
         * Recorded once per holder at inflate time; sizes are in pixels and colors are the full
         * state lists.
         */
        final float[] defaultTextSizes = new float[4];
        final ColorStateList[] defaultTextColors = new ColorStateList[4];

        ItemViewHolder(View parent) {
            column1 = (TextView) parent.findViewById(R.id.text_column1);
            column2 = (TextView) parent.findViewById(R.id.text_column2);
            column3 = (TextView) parent.findViewById(R.id.text_column3);
            column4 = (TextView) parent.findViewById(R.id.text_column4);
            TextView[] columns = {column1, column2, column3, column4};
            for (int i = 0; i < columns.length; i++) {
                // getTextSize returns pixels, which is why restoreDefaultStyle sets sizes back
                // with COMPLEX_UNIT_PX.
                defaultTextSizes[i] = columns[i].getTextSize();
                defaultTextColors[i] = columns[i].getTextColors();
            }
        }

        private void restoreDefaultStyle() {
            TextView[] columns = {column1, column2, column3, column4};
            for (int i = 0; i < columns.length; i++) {
                // The unit must be PX; the plain setTextSize(float) treats the value as sp and
                // would scale the stored pixel size a second time.
                columns[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSizes[i]);
                columns[i].setTextColor(defaultTextColors[i]);
            }
        }

        public void bindData(MaterialTabData.OrganizationHolding.ChangeItem item) {
            // A null item leaves the row's earlier text and style untouched.
            if (item != null) {
                restoreDefaultStyle();
                //日期
                column1.setText(item.getShortDate());

                //机构名称
                column2.setText(item.getOrgName());

                //持股变化
                column3.setText(item.getChangeShareString());

                //持股数量占比
                column4.setText(item.getChangeHoldRateString());
            }
        }

        void setHeader() {
            // Header size comes from a dimension resource; the next bindData on this holder
            // returns it to the recorded default.
            ViewUtil.setTextSize(column1, R.dimen.text_size_secondary);
            ViewUtil.setTextSize(column2, R.dimen.text_size_secondary);
            ViewUtil.setTextSize(column3, R.dimen.text_size_secondary);
            ViewUtil.setTextSize(column4, R.dimen.text_size_secondary);
            column1.setText(R.string.mobile_comm_common_date);
            column2.setText(R.string.common_institution_name_1);
            column3.setText(R.string.common_change_shares);
            column4.setText(R.string.common_holding_);

            column1.setText(R.string.mobile_comm_common_date);
            column2.setText(R.string.common_institution_name_1);
            column3.setText(R.string.common_change_shares);
            column4.setText(R.string.common_holding_);

            // Resolved from the current theme on each call, so the header follows the theme in
            // effect when it is bound.
            int textTer = ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorTertiary);
            column1.setTextColor(textTer);
            column2.setTextColor(textTer);
            column3.setTextColor(textTer);
            column4.setTextColor(textTer);
        }
    }
}
