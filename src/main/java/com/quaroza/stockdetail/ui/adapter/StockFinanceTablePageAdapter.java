/*
 * Supplies the cells of one page of the finance table, each showing a value and, when the compare
 * setting is on, a year-over-year figure. It uses the head adapter's listener type, so a tap on a
 * data cell reports a row index the same way a tap on the header column does. onCheckBoxChanged
 * only triggers a redraw, because getView reads the compare setting from StockDetailUIPrefs on
 * every bind.
 */
package com.quaroza.stockdetail.ui.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.quote.fundamental.StockFinanceData;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stockdetail.R;
import com.quaroza.stockdetail.StockDetailUIPrefs;

import java.util.ArrayList;
import java.util.List;

public class StockFinanceTablePageAdapter extends MyArrayAdapter<StockFinanceData.Cell> {
    private LayoutInflater inflater;
    private IBContract contract;
    private StockFinanceTableHeadAdapter.OnPositionClickListener positionClickListener;

    StockFinanceTablePageAdapter(Context context, IBContract contract) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
        this.contract = contract;
    }

    public void setOnPositionClickListener(StockFinanceTableHeadAdapter.OnPositionClickListener positionClickListener) {
        this.positionClickListener = positionClickListener;
        notifyDataSetChanged();
    }

    /**
     * Copies the cells into a new list, so a page with no cells clears the adapter; the page
     * object itself must not be null.
     */
    void updatePageData(StockFinanceData.Page datas) {
        List<StockFinanceData.Cell> dataList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(datas.getCell())) {
            dataList.addAll(datas.getCell());
        }
        clear();
        addAll(dataList);
    }

    public void onCheckBoxChanged() {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StockFinanceData.Cell cell = getItem(position);
        // A new row is inflated on every call, so no text size or bold styling from an earlier
        // bind carries over.
        convertView = inflater.inflate(R.layout.list_item_us_stock_finance_table_cell, parent, false);
        TextView value = (TextView) convertView.findViewById(R.id.text_value);
        TextView yoy = (TextView) convertView.findViewById(R.id.text_yoy);
        ViewUtil.setVisibleOrGone(convertView.findViewById(R.id.divider), cell.isColumn());
        // Column cells get bold 15sp value and year-over-year text plus a divider; only non-column
        // cells take clicks.
        if (cell.isColumn()) {
            yoy.setTextSize(15f);
            TextPaint paint = yoy.getPaint();
            paint.setFakeBoldText(true);
            value.setTextSize(15f);
            TextPaint paint2 = value.getPaint();
            paint2.setFakeBoldText(true);
        } else if (positionClickListener != null) {
            convertView.setOnClickListener((v) -> {

                positionClickListener.onClick(position);
            });
        } else if (convertView.hasOnClickListeners()) {
            convertView.setOnClickListener(null);
        }

        value.setText(cell.getValue());
        // With comparison off the year-over-year text is set to empty, leaving that column blank
        // instead of showing old text.
        yoy.setText(StockDetailUIPrefs.isFinanceCompare() ? cell.getYoy() : "");
        // Bold cells get bold text at their normal size, unlike column cells, which are also
        // enlarged.
        if (cell.isBold()) {
            yoy.getPaint().setFakeBoldText(true);
            value.getPaint().setFakeBoldText(true);
        }
        return convertView;
    }

}
