/*
 * Turns a string array into dropdown-menu rows, each with a text label and a selection icon. Theme
 * colors are looked up once in the constructor. getView reuses recycled rows through a holder kept
 * in the view tag, then styles each row by comparing its position with selectedIndex. Third-level
 * mode changes which background the selected row and the other rows get. Nothing here calls
 * notifyDataSetChanged, so callers must refresh the list themselves after changing the selection
 * or the mode.
 */
package com.quaroza.quote.ui.market.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import base.stock.tools.ResourceUtil;

import com.quaroza.market.R;

public class MenuListAdapter extends BaseAdapter {
    private Context context;
    private String[] values;
    private int bgColor, bgSelectedColor, textColor, textSelectedColor;
    private boolean isThirdLevel = false;
    /**
     * -1 matches no position, so every row gets the normal text color and no icon until a
     * selection is set.
     */
    private int selectedIndex = -1;

    public MenuListAdapter(Context context, String[] values) {
        this.context = context;
        this.values = values;
        bgColor = ResourceUtil.getColorFromTheme(context, R.attr.cardColor);
        bgSelectedColor = ResourceUtil.getColorFromTheme(context, R.attr.hintColor);
        textColor = ResourceUtil.getColorFromTheme(context, R.attr.dropDownMenuTextColor);
        textSelectedColor = ResourceUtil.getColorFromTheme(context, R.attr.dropDownMenuSelectedTextColor);
    }

    public void setThirdLevel(boolean thirdLevel) {
        isThirdLevel = thirdLevel;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        // A null array gives an empty list; getItem and getView index the array directly, so they
        // are only safe for positions below this count.
        return values != null ? values.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return values[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder;
        // A new row is inflated and its child views are stored in a holder; a recycled row gets
        // its holder back from the tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_list_item, parent, false);
            holder = new MenuViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tv_menu_item);
            holder.selectState = (ImageView)  convertView.findViewById(R.id.select_state);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }
        holder.textView.setText(values[position]);
        // In third-level mode the selected row uses the card color and the other rows use the hint
        // color as their background.
        if (isThirdLevel) {
            if (selectedIndex == position) {
                convertView.setBackgroundColor(bgColor);
                holder.textView.setTextColor(textSelectedColor);
                holder.selectState.setImageResource(ResourceUtil.getDrawableResId(context, R.attr.addedOverlayIcon));
            } else {
                convertView.setBackgroundColor(bgSelectedColor);
                holder.textView.setTextColor(textColor);
                // Resource id 0 clears the image, which removes an icon left on a recycled row
                // that last showed the selected position.
                holder.selectState.setImageResource(0);
            }
        } else {
            if (selectedIndex == position) {
                holder.textView.setTextColor(textSelectedColor);
                holder.selectState.setImageResource(ResourceUtil.getDrawableResId(context, R.attr.addedOverlayIcon));
            } else {
                holder.textView.setTextColor(textColor);
                holder.selectState.setImageResource(0);
            }
            // The background is reset on every bind, so a row recycled from third-level styling
            // gets the card color back.
            convertView.setBackgroundColor(bgColor);
        }
        return convertView;
    }

    static class MenuViewHolder {

        public TextView textView;

        public ImageView selectState;
    }

}
