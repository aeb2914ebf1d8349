/*
 * Builds and shows a bottom-sheet dialog that lets the user toggle stock-activity conditions in a
 * three-column grid. The caller's map is the selection state. Each tap writes into it directly and
 * the grid is redrawn from it, so the caller sees changes without any result being returned. The
 * item passed as all excludes the others. The negative button resets the map, and the positive
 * button only dismisses.
 */
package com.quaroza.quote.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.stock.tools.ResourceUtil;
import base.stock.tools.view.ViewUtil;
import base.stock.widget.SimpleViewHolder;
import base.stock.widget.dialog.CommonDialogButton;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quaroza.kernel.data.discovery.ActiveStockConditionItem;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.market.R;
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter;
import com.quaroza.stock.ui.dialogs.BottomSheetDialogBuilder;
import com.quaroza.stock.ui.divider.GridMarginDecoration;

import java.util.Map;

public class MarketDialogs {

    public static BottomSheetDialog showActiveStockDialog(Activity activity, ActiveStockConditionItem all, Map<ActiveStockConditionItem, Boolean> conditions) {
        View layoutEditView = ViewUtil.newInstance(activity, R.layout.layout_dialog_active_stock);
        BottomSheetDialog dialog = BottomSheetDialogBuilder.newBottomSheet(activity, layoutEditView);

        CommonDialogButton btnView = layoutEditView.findViewById(R.id.dialog_button);
        RecyclerView list = layoutEditView.findViewById(R.id.recycler_signals);

        list.addItemDecoration(new GridMarginDecoration(3, R.dimen.dp_10, R.dimen.dp_10));
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        RecyclerArrayAdapter<ActiveStockConditionItem, SimpleViewHolder> adapter = new RecyclerArrayAdapter<ActiveStockConditionItem, SimpleViewHolder>() {
            @Override
            public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int i) {
                return new SimpleViewHolder(ViewUtil.newInstance(parent.getContext(), R.layout.layout_dialog_signals));
            }

            @Override
            public void onBindViewHolder(SimpleViewHolder holder, int position) {

                ActiveStockConditionItem data = get(position);
                Boolean v = conditions.get(data);
                // A missing or null map entry counts as unselected.
                boolean select = v != null && v;
                TextView textView = holder.itemView.findViewById(R.id.filter_name);
                ImageView imageView = holder.itemView.findViewById(R.id.selected);
                textView.setText(data.getName());
                textView.setSelected(select);
                ViewUtil.setVisibleOrGone(imageView, select);
                holder.itemView.setSelected(select);
                // The listener keeps the select value from this bind. notifyDataSetChanged below
                // rebinds every row, so each new listener sees the updated state.
                holder.itemView.setOnClickListener(view -> {
                    conditions.put(data, !select);
                    // Selecting all clears every other condition, and any other tap, including
                    // deselecting all, forces all off. Example: with A on, tapping all sets all to
                    // true and A to false. Tapping B then sets B to true and all to false.
                    if (data == all && !select) {
                        for (ActiveStockConditionItem it : conditions.keySet()) {
                            if (it != all) {
                                conditions.put(it, false);
                            }
                        }
                    } else {
                        conditions.put(all, false);
                    }
                    notifyDataSetChanged();
                });
            }
        };
        list.setAdapter(adapter);

        btnView.getNegativeButton().setTextColor(ResourceUtil.getColorFromTheme(activity, android.R.attr.textColorPrimary));

        // Confirming only closes the dialog and logs a tracking event, because the selection is
        // already in the map.
        btnView.getPositiveButton().setOnClickListener(view -> {
            dialog.dismiss();
            TrackUtils.onAppBehavior("热门Tab", "盘中异动-确定");
        });

        btnView.getNegativeButton().setOnClickListener(view -> {
            for (ActiveStockConditionItem k : conditions.keySet()) {
                // Reset sets to true only the keys whose type is non-null and empty, and sets
                // every other key to false.
                if (k.getType() != null && k.getType().isEmpty()) {
                    conditions.put(k, true);
                } else {
                    conditions.put(k, false);
                }
            }
            adapter.notifyDataSetChanged();
        });

        // Rows follow the map's key iteration order.
        adapter.addAll(conditions.keySet());
        ViewUtil.showDialog(activity, dialog);
        return dialog;
    }

}
