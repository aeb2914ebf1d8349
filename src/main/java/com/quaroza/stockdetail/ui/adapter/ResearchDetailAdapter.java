/*
 * Draws a research table in which each item is a list of strings giving up to four columns. No
 * extra header row is added: item 0 is drawn as the header, with the secondary text size and the
 * tertiary theme color. Every other row gets back the size and color that ItemViewHolder recorded
 * from the layout when it was inflated. getView lets bindData set text and size, then sets the
 * color itself, so both are set again on every bind of a recycled view.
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
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stockdetail.R;

import java.util.List;

public class ResearchDetailAdapter extends MyArrayAdapter<List<String>> {

    private LayoutInflater inflater;

    public ResearchDetailAdapter(Context context) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // No extra header row is added here, unlike the other table adapters; the first data item
        // serves as the header.
        return getList().size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_material_research_detail, parent, false);
            convertView.setTag(new ItemViewHolder(convertView));
        }
        ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        // bindData handles text and size; color is set next because it depends on the row in the
        // same way.
        holder.bindData(getItem(position), position);
        if (position == 0) {
            holder.setHeader();
        } else {
            holder.resetColor();
        }
        return convertView;
    }


    class ItemViewHolder {

        TextView column1;
        TextView column2;
        TextView column3;
        TextView column4;
        /**
         * Recorded from the inflated layout so data rows can undo the header color and size when
         * the view is recycled.
         */
        ColorStateList[] defaultColors;
        float[] defaultSizes;


        public ItemViewHolder(View parent) {
            column1 = (TextView) parent.findViewById(R.id.text_column1);
            column2 = (TextView) parent.findViewById(R.id.text_column2);
            column3 = (TextView) parent.findViewById(R.id.text_column3);
            column4 = (TextView) parent.findViewById(R.id.text_column4);
            defaultColors = new ColorStateList[]{column1.getTextColors(), column2.getTextColors(),
                    column3.getTextColors(), column4.getTextColors()};
            defaultSizes = new float[]{column1.getTextSize(), column2.getTextSize(),
                    column3.getTextSize(), column4.getTextSize()};
        }

        public void bindData(List<String> item, int position) {
            // An empty item leaves the previous text and size in place; its color is still changed
            // by getView.
            if (!CollectionUtil.isEmpty(item)) {
                column1.setText(getColumnContent(item, 0));
                column2.setText(getColumnContent(item, 1));
                column3.setText(getColumnContent(item, 2));
                column4.setText(getColumnContent(item, 3));
                if (position == 0) {
                    ViewUtil.setTextSize(column1, R.dimen.text_size_secondary);
                    ViewUtil.setTextSize(column2, R.dimen.text_size_secondary);
                    ViewUtil.setTextSize(column3, R.dimen.text_size_secondary);
                    ViewUtil.setTextSize(column4, R.dimen.text_size_secondary);
                } else {
                    // The stored sizes are pixels from getTextSize, so they are set back with the
                    // PX unit to avoid scaling them again.
                    column1.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSizes[0]);
                    column2.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSizes[1]);
                    column3.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSizes[2]);
                    column4.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSizes[3]);
                }
            }
        }

        private String getColumnContent(List<String> item, int pos) {
            // Any column past the end of the item gets a placeholder string resource; for example,
            // an item of size 2 fills columns 3 and 4 with it.
            if (item.size() > pos) {
                return item.get(pos);
            } else {
                return ResourceUtil.getString(R.string.common_22);
            }
        }

        /**
         * Sets color only; the header size is applied in bindData for position 0.
         */
        public void setHeader() {
            int textTer = ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorTertiary);
            column1.setTextColor(textTer);
            column2.setTextColor(textTer);
            column3.setTextColor(textTer);
            column4.setTextColor(textTer);

        }

        /**
         * Puts back the full color state lists recorded at inflate time, not a single color, so
         * any state-based colors from the layout are kept.
         */
        private void resetColor() {
            column1.setTextColor(defaultColors[0]);
            column2.setTextColor(defaultColors[1]);
            column3.setTextColor(defaultColors[2]);
            column4.setTextColor(defaultColors[3]);
        }
    }
}
