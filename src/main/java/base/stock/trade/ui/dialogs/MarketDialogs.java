/*
 * Shows a bottom sheet with a three-column grid of stock conditions. Taps write straight into the
 * conditions map passed in, so selections are kept in the caller's map rather than returned. The
 * allType item is exclusive against every other condition. The negative button resets the map so
 * that only items with an empty type are selected. The positive button dismisses the sheet and
 * records the action. The dialog that was shown is returned.
 */
package base.stock.trade.ui.dialogs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.stock.tools.ResourceUtil;
import base.stock.tools.view.ViewUtil;
import base.stock.trade.ui.R;
import base.stock.widget.SimpleViewHolder;
import base.stock.widget.dialog.CommonDialogButton;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quaroza.kernel.data.discovery.ActiveStockConditionItem;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter;
import com.quaroza.stock.ui.dialogs.BottomSheetDialogBuilder;
import com.quaroza.stock.ui.divider.GridMarginDecoration;

import java.util.Map;

public class MarketDialogs {

    public static BottomSheetDialog showActiveStockDialog(Activity activity,
                                                          ActiveStockConditionItem allType,
                                                          final Map<ActiveStockConditionItem, Boolean> conditions) {
        View layout = ViewUtil.newInstance(activity, R.layout.layout_dialog_active_stock);
        final BottomSheetDialog dialog = BottomSheetDialogBuilder
                .newBottomSheet(activity, layout);
        CommonDialogButton commonDialogButton = layout.findViewById(R.id.dialog_button);

        RecyclerView recyclerView = layout.findViewById(R.id.recycler_signals);
        // The decoration and the layout manager both use three columns, and they must match for
        // the margins to line up.
        recyclerView.addItemDecoration(new GridMarginDecoration(3, R.dimen.dp_10, R.dimen.dp_10));
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));

        final RecyclerArrayAdapter<ActiveStockConditionItem, SimpleViewHolder> adapter = new RecyclerArrayAdapter<ActiveStockConditionItem, SimpleViewHolder>() {
            @NonNull
            @Override
            public SimpleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new SimpleViewHolder(
                        ViewUtil.newInstance(parent.getContext(), R.layout.layout_dialog_signals));
            }

            @Override
            public void onBindViewHolder(SimpleViewHolder holder, int position) {
                final ActiveStockConditionItem selfItem = get(position);
                // A key with no value or a null value is treated as unselected.
                Boolean select = conditions.get(selfItem);
                final boolean isSelected = select != null ? select : false;
                TextView filterName = holder.itemView.findViewById(R.id.filter_name);
                ImageView selectImg = holder.itemView.findViewById(R.id.selected);
                filterName.setText(selfItem.getName());
                filterName.setSelected(isSelected);
                ViewUtil.setVisibleOrGone(selectImg, isSelected);
                holder.itemView.setSelected(isSelected);

                // isSelected is captured at bind time; notifyDataSetChanged rebinds every row, so
                // the captured value is fresh for each following tap.
                holder.itemView.setOnClickListener(v -> {

                    conditions.put(selfItem, !isSelected);

                    // selecting the "all" item clears every other condition
                    if (selfItem == allType && !isSelected) {
                        for (ActiveStockConditionItem item : conditions.keySet()) {
                            if (item != allType) {
                                conditions.put(item, false);
                            }
                        }
                    } else {
                        // Any other tap, including deselecting allType itself, turns allType off.
                        // Example: allType is on and "X" is tapped, so X becomes true and allType
                        // false. If allType is tapped while selected, it stays false and nothing
                        // is selected.
                        conditions.put(allType, false);
                    }

                    notifyDataSetChanged();
                });
            }
        };
        recyclerView.setAdapter(adapter);

        // The negative button's text takes the theme's primary text color.
        commonDialogButton.getNegativeButton()
                .setTextColor(ResourceUtil.getColorFromTheme(activity, android.R.attr.textColorPrimary));

        commonDialogButton.getPositiveButton().setOnClickListener(v -> {
            dialog.dismiss();
            TrackUtils.onAppBehavior("热门Tab", "盘中异动-确定");
        });
        commonDialogButton.getNegativeButton().setOnClickListener(v -> {
            // Resetting selects every item whose type is an empty string and clears the rest; a
            // null type counts as not being the all item.
            for (ActiveStockConditionItem item : conditions.keySet()) {
                // allType 的type默认为""
                if (item.getType() != null && item.getType().isEmpty()) {
                    conditions.put(item, true);
                } else {
                    conditions.put(item, false);
                }
            }
            adapter.notifyDataSetChanged();
        });
        // The rows follow the iteration order of the map's key set, so their order depends on the
        // map implementation the caller passes.
        adapter.addAll(conditions.keySet());
        ViewUtil.showDialog(activity, dialog);
        return dialog;
    }
}
