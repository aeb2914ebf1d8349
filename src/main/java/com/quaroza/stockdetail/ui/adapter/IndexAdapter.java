/*
 * Lists the stored chart indicators and highlights the current main indicator and the current
 * assist indicator. The constructor fills the list from ChartIndex.getExistedChartIndexs, and
 * updateDataFromDB clears the list and loads it again. selectIndicator finds the entry by
 * IndexType and stores a main-type entry as mainIndex and any other entry as assistIndex. A type
 * that is not in the list sets the flag that turns off the main highlight. Until something is
 * selected, the defaults are VOL as assist and MA as main.
 */
package com.quaroza.stockdetail.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvidex.IndexType;
import com.quaroza.quotechart.ChartIndex;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stockdetail.R;

import java.util.List;

public class IndexAdapter extends MyArrayAdapter<ChartIndex> {
    public static final int SELECT_NONE = -1;
    private LayoutInflater inflater;

    private ChartIndex assistIndex = ChartIndex.getChartIndex(IndexType.VOL);
    private ChartIndex mainIndex = ChartIndex.getChartIndex(IndexType.MA);
    //mainIndex 是否选择了none
    private boolean selectNone = false;

    public IndexAdapter(Context context) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
        setData();
    }


    private void setData() {
        List<ChartIndex> indexListMain = ChartIndex.getExistedChartIndexs();

        addAll(indexListMain);
    }


    public void updateDataFromDB() {
        clear();
        setData();
        notifyDataSetChanged();
    }

    public void selectIndicator(IndexType indexType) {
        ChartIndex selectIndex = ChartIndex.getChartIndex(indexType);
        int position = getPosition(selectIndex);
        // A type not found in the list turns off the main highlight only; assistIndex keeps its
        // current value.
        if (position == SELECT_NONE) {
            selectNone = true;
            notifyDataSetChanged();
        } else {
            if (position < getCount()) {
                ChartIndex graphIndexValue = getItem(position);
                // Selecting a main indicator also clears the none flag, so the main highlight
                // comes back.
                if (graphIndexValue.isMain()) {
                    mainIndex = graphIndexValue;
                    selectNone = false;
                } else {
                    assistIndex = graphIndexValue;
                }
                notifyDataSetChanged();
            }

        }
    }

    @Override
    public int getPosition(ChartIndex item) {
        for (int i = 0; i < mObjects.size(); i++) {
            if (mObjects.get(i).getIndexType() == item.getIndexType()) return i;
        }

        return SELECT_NONE;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_index, parent, false);
            convertView.setTag(new IndexViewHolder(convertView));
        }
        IndexViewHolder holder = (IndexViewHolder) convertView.getTag();
        ChartIndex itemData = getItem(position);
        holder.name.setText(itemData.getIndexType().getName());
        // Uses reference equality, so a row is highlighted only when its item is the same object
        // as the stored selection; the main highlight is also hidden while selectNone is set.
        if (assistIndex == itemData || (mainIndex == itemData && !selectNone)) {
            holder.name.setSelected(true);
        } else {
            holder.name.setSelected(false);
        }

        // Only the VOL row shows its divider; every other row hides it with GONE so it takes no
        // space.
        if (itemData.getIndexType() == IndexType.VOL) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class IndexViewHolder {
        TextView name;
        View divider;

        public IndexViewHolder(View parent) {
            name = (TextView) parent.findViewById(R.id.text_index_name);
            divider = parent.findViewById(R.id.divider);
        }
    }
}
