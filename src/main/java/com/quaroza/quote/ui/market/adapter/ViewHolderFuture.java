/*
 * Builds list rows for futures categories; each row shows the category name, a "more" link and a
 * three-column grid of the category's hot contracts. pickDataAddItem adds one FutureItem per
 * category, and getView inflates or reuses the row with the holder cached in the view tag.
 * bindData then hands the category to the grid adapter. A touch listener on each grid records in a
 * static flag whether a finger is down. bindData reads that flag to decide whether to reload
 * contracts for a category that is already shown.
 */
package com.quaroza.quote.ui.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.stock.data.Region;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.quote.MarketDataset;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.market.R;
import com.quaroza.stock.ui.divider.GridMarginDecoration;

import java.util.List;
import java.util.Objects;

public class ViewHolderFuture {
    /**
     * Static, so one flag is shared by every holder: a touch on any grid affects whether any row
     * reloads its contracts in bindData.
     */
    public static boolean isTouching = false;
    private RecyclerView recyclerView;
    HotFutureContractAdapter adapter = new HotFutureContractAdapter();
    private TextView categoryName;
    private View more;
    /**
     * Id of the category last pushed into the grid adapter, compared in bindData; null before the
     * first load.
     */
    private Object boundCategoryId;

    public ViewHolderFuture(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        categoryName = view.findViewById(R.id.text_category_name);
        more = view.findViewById(R.id.layout_more);
        // Spacing is set for three columns to match the GridLayoutManager span set below.
        recyclerView.addItemDecoration(new GridMarginDecoration(3,
                R.dimen.dp_10,
                R.dimen.dp_10));
        // With nested scrolling off, scroll gestures are left to the enclosing list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
        // View type 0 is the only type this adapter produces, since it does not override
        // getItemViewType; up to 15 spare cells are kept for reuse.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 15);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Any action other than up or cancel, such as down or move, sets the flag;
                // returning false only observes the event, so the grid still handles it.
                isTouching = !(e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL);
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    public static void pickDataAddItem(MarketListAdapter adapter,
                                       MarketDataset dataset,
                                       boolean onMarketScreen) {
        List<MarketDataset.Category> futureCategories = dataset.getCategories();
        // One row per category, in dataset order.
        for (MarketDataset.Category category : futureCategories) {
            adapter.add(new FutureItem(adapter.getRegion(), category));
        }
    }

    public static View getView(ViewGroup parent,
                               View convertView,
                               Context context,
                               MarketDataset.MarketBaseItem item) {
        ViewHolderFuture holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_market_future_category, parent, false);
            holder = new ViewHolderFuture(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderFuture) convertView.getTag();
        }
        holder.bindData(context, (FutureItem) item);
        return convertView;
    }

    public static class FutureItem extends MarketDataset.MarketBaseItem {
        MarketDataset.Category futureCategory;

        public MarketDataset.Category getFutureCategory() {
            return futureCategory;
        }

        public FutureItem(Region region, MarketDataset.Category futureCategory) {
            // The literal 8 is passed to the base item as this row's type.
            super(region, 8);
            this.futureCategory = futureCategory;
        }
    }

    public void bindData(Context context, FutureItem item) {
        MarketDataset.Category category = item.getFutureCategory();
        // A null category returns before any view is set, including the "more" click listener.
        if (category == null) return;
        categoryName.setText(category.getCategoryName());
        // The listener captures this bind's context and category and replaces any listener from an
        // earlier bind.
        more.setOnClickListener((view) -> {
            Navigations.startMoreHotFuturePage(context, category.getCategoryName(), category.getCategoryId());
        });
        // Skips the refresh of the same category while a touch is in progress, so the grid is not
        // rebound under the finger. The row then shows the old contracts until a later bind.
        if (!isTouching || !Objects.equals(boundCategoryId, category.getCategoryId())) {
            // Recording the id here is what lets a later bind of the same category be skipped
            // while a touch is in progress.
            boundCategoryId = category.getCategoryId();
            adapter.setFutureCategory(category);
        }
    }

    /**
     * Grid adapter over one category's contract list, holding the list reference that the category
     * returned.
     */
    static class HotFutureContractAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<IBContract> hotContracts;

        void setFutureCategory(MarketDataset.Category category) {
            hotContracts = category.getContracts();
            // notifyDataSetChanged rebinds every cell, because the whole list may differ from the
            // previous category's.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each cell holder also receives the contract list that is current when the cell is
            // created.
            return new HotFutureContractViewHolder(ViewUtil.newInstance(parent, R.layout.layout_market_grid_quote), hotContracts);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((HotFutureContractViewHolder) holder).bind(hotContracts.get(position));
        }


        @Override
        public int getItemCount() {
            // Before the first setFutureCategory call, or when a category has no list, the grid
            // shows no cells.
            if (hotContracts == null) return 0;
            return hotContracts.size();
        }
    }
}
