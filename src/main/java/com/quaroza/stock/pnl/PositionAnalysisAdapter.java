/*
 * Fills the small three-column grids on the position analysis page with rows of a label and a
 * fractional share. setData sorts the entries by value, largest first. In distribution mode it
 * also folds a long tail into one "others" row. isKind then picks the holder type for every row.
 * Category rows can show a warning icon and a dialog for heavy holdings when the risk level from
 * setRiskLevel is high; that level is read at bind time.
 */
package com.quaroza.stock.pnl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.ui.MessageDialogs;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class PositionAnalysisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Map.Entry<String, Float>> data;
    private Context context;
    /**
     * Only category rows read this value, comparing it against 4.
     */
    private int riskLevel = 0;
    /**
     * True for category rows, false for distribution rows; true also turns off the merging of
     * small entries.
     */
    private boolean isKind = false;

    public PositionAnalysisAdapter(Context context) {
        this.context = context;
    }

    public void setRiskLevel(int riskLevel) {
        this.riskLevel = riskLevel;
    }

    /**
     * The list is sorted in place and, for distribution data, changed through a subList view, so
     * callers must pass a mutable list they do not need kept unchanged.
     */
    public void setData(List<Map.Entry<String, Float>> data, boolean isKind) {
        this.data = data;
        this.isKind = isKind;
        if (this.data != null) {
            Collections.sort(this.data, (o1, o2) -> {
                // Comparing by the sign of the difference puts larger values first: for 0.3 and
                // 0.1 the result is 0.2, which returns -1, so 0.3 sorts ahead.
                float result = o1.getValue() - o2.getValue();
                if (result > 0) {
                    return -1;
                } else if (result < 0) {
                    return 1;
                } else {
                    return 0;
                }
            });
        }

        // keep the five largest entries and merge the rest into "others"
        if (!this.isKind && this.data != null && this.data.size() > 6) {
            // Merging only starts above six entries. Seven entries become the top five plus one
            // "others" row, six rows in all, while exactly six are shown as they are. This view is
            // backed by this.data, so the add below inserts at index 5 of the backing list.
            List<Map.Entry<String, Float>> list = this.data.subList(0, 5);
            // A one-element array lets the lambda accumulate, since a lambda cannot assign a
            // captured local.
            final float[] sum = {0};
            // The tail is summed before the add, because the add shifts the backing list and would
            // change what subList(5, size) covers. For example, a tail of 0.04 and 0.03 gives an
            // "others" value of 0.07.
            StreamSupport.stream(this.data.subList(5, this.data.size())).forEach(entry -> sum[0] += entry.getValue());
            list.add(new AbstractMap.SimpleEntry<>(ResourceUtil.getString(R.string.mobile_comm_common_others), sum[0]));
            this.data = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (data == null) {
            return 0;
        } else {
            return data.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // isKind holds for the whole adapter, so every row gets the same holder type and the cast
        // in onBindViewHolder matches it.
        if (isKind) {
            return new CategoryViewHolder(context, ViewUtil.newInstance(parent, R.layout.layout_position_category_item));
        } else {
            return new DistributionViewHolder(ViewUtil.newInstance(parent, R.layout.layout_position_range_item));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isKind) {
            ((CategoryViewHolder) holder).bind(data.get(position), position, riskLevel);
        } else {
            ((DistributionViewHolder) holder).bind(data.get(position), position);
        }
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView categoryValue;
        TextView categoryKey;
        Space left, right;
        private Context context;

        CategoryViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            categoryValue = itemView.findViewById(R.id.text_category_value);
            categoryKey = itemView.findViewById(R.id.text_category_key);
            left = itemView.findViewById(R.id.space_left);
            right = itemView.findViewById(R.id.space_right);
        }

        public static void showHighRiskHoldingTips(Context activity, String holdKey) {
            MessageDialogs.showMessage(activity, ResourceUtil.getString(R.string.common_risk_alert), ResourceUtil.getString(R.string.common_the_position_of_s_has, holdKey), R.string.mobile_comm_common_got_it, null);
        }

        public void bind(Map.Entry<String, Float> data, int position, int riskLevel) {
            categoryKey.setText(data.getKey());
            categoryValue.setText(NumberUtil.doubleToIntPercentageString(data.getValue()));

            // The warning icon and the click-to-dialog appear only when the risk level is 4 or
            // more and the share is at least half, e.g. level 5 with 0.6. Otherwise both are
            // cleared, since a recycled holder may still carry them from an earlier row.
            if (riskLevel >= 4 && data.getValue() >= 0.5f) {
                ViewUtil.setTextViewDrawable(categoryValue, R.drawable.ic_notice_serious, 2);
                itemView.setOnClickListener(view -> showHighRiskHoldingTips(context, data.getKey()));
            } else {
                categoryValue.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                itemView.setOnClickListener(null);
            }

            // spread the three columns evenly across the row
            switch (position % 3) {
                // The spacer weights push column 0 to the start and column 2 to the end, and
                // centre column 1. Position 4 gives 4 % 3 = 1, so both spacers get weight 1. This
                // assumes a three-column grid.
                case 0:
                    ViewUtil.setViewWeight(left, 0);
                    ViewUtil.setViewWeight(right, 1);
                    break;
                case 1:
                    ViewUtil.setViewWeight(left, 1);
                    ViewUtil.setViewWeight(right, 1);
                    break;
                case 2:
                    ViewUtil.setViewWeight(left, 1);
                    ViewUtil.setViewWeight(right, 0);
                    break;
            }
        }
    }

    public static class DistributionViewHolder extends RecyclerView.ViewHolder {

        TextView rangeValue;
        TextView rangeKey;

        DistributionViewHolder(View itemView) {
            super(itemView);
            rangeValue = itemView.findViewById(R.id.text_range_value);
            rangeKey = itemView.findViewById(R.id.text_range_key);
        }

        /**
         * Shows the label and its share as a percentage, with no risk marking.
         */
        public void bind(Map.Entry<String, Float> data, int position) {
            rangeKey.setText(data.getKey());
            rangeValue.setText(NumberUtil.doubleToIntPercentageString(data.getValue()));
        }
    }
}
