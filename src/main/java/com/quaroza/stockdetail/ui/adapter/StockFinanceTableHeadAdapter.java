/*
 * Supplies the fixed first column of a finance table, with one row per header taken from
 * updateData. Column headers get larger bold text and a divider. Data rows pass taps to the
 * optional position listener with their row index. A long press on any row flips the header's flag
 * and saves or clears it in QuotePrefs under the header's name. It then redraws that row's
 * background and dot at once, without reloading the data.
 */
package com.quaroza.stockdetail.ui.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.stock.tools.ResourceUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.quote.fundamental.StockFinanceData;
import com.quaroza.quote.QuotePrefs;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stockdetail.R;

import java.util.ArrayList;
import java.util.List;

public class StockFinanceTableHeadAdapter extends MyArrayAdapter<StockFinanceData.Header> {
    public interface OnPositionClickListener {
        void onClick(int row);
    }

    private LayoutInflater inflater;
    private OnPositionClickListener positionClickListener;

    StockFinanceTableHeadAdapter(Context context) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
    }

    public void setOnPositionClickListener(OnPositionClickListener positionClickListener) {
        this.positionClickListener = positionClickListener;
        // Redraws the visible rows so getView attaches the new listener, or removes the old one
        // when null is passed.
        notifyDataSetChanged();
    }

    /**
     * Copies the headers into a new list, so a null or empty input simply clears the adapter.
     */
    public void updateData(List<StockFinanceData.Header> headers, IBContract contract) {
        List<StockFinanceData.Header> dataList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(headers)) {
            dataList.addAll(headers);
        }
        clear();
        addAll(dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StockFinanceData.Header header = getItem(position);
        // A recycled row is reused as is; the divider, background and dot are set again on every
        // bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_us_stock_finance_head, parent, false);
        }
        final LinearLayout line = (LinearLayout) convertView.findViewById(R.id.layout_line);
        TextView name = (TextView) convertView.findViewById(R.id.text_key);
        final View dot = convertView.findViewById(R.id.dot);
        if (!TextUtils.isEmpty(header.getName())) {
            name.setText(header.getName());
        }
        ViewUtil.setVisibleOrGone(convertView.findViewById(R.id.divider), header.isColumn());
        if (header.isColumn()) {
            name.setTextSize(15f);
            TextPaint paint = name.getPaint();
            paint.setFakeBoldText(true);
        } else if (positionClickListener != null) {
            convertView.setOnClickListener((v) -> {

                positionClickListener.onClick(position);
            });
        } else if (convertView.hasOnClickListeners()) {
            convertView.setOnClickListener(null);
        }
        // Flagged rows use the rounded-corner background attribute and the rest use the item
        // background, both resolved from the current theme.
        line.setBackgroundResource(ResourceUtil.getDrawableResId(getContext(),
                header.isFlag() ? R.attr.bgRoundCorner : R.attr.itemBg));
        boolean isFlag = header.isFlag();
        ViewUtil.setVisibleOrGone(dot,isFlag);
        // Long press toggles the row's flag mark and persists it
        convertView.setOnLongClickListener((v) -> {
            // The flag is read before it is flipped at the end, so the branch tells which state is
            // being left; updating the header object lets the next bind of this row show the new
            // state.
            if (header.isFlag()) {
                QuotePrefs.clearFinanceTableFlag(header.getName());
                line.setBackgroundResource(ResourceUtil.getDrawableResId(getContext(), R.attr.itemBg));
                ViewUtil.setVisibleOrGone(dot, false);
            } else {
                QuotePrefs.setFinanceTableFlag(header.getName());
                line.setBackgroundResource(ResourceUtil.getDrawableResId(getContext(), R.attr.bgRoundCorner));
                ViewUtil.setVisibleOrGone(dot, true);
            }
            header.setFlag(!header.isFlag());
            return true;
        });


        return convertView;
    }


}
