/*
 * Shows one list row per DigiccyCategory. pickDataAddItem adds one DigiccyCategoryItem per
 * category to the adapter, and getView inflates or reuses the row before bindData fills it.
 * bindData sets the category name and fills a three-column grid RecyclerView through a fresh
 * HotDigiccyAdapter. HotDigiccyAdapter creates a HotDigiccyViewHolder for each DigiccyItem; each
 * cell shows name, price, change and change ratio in one shared colour. Tapping a cell opens the
 * stock detail page.
 */
package com.quaroza.quote.ui.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.stock.data.Region;
import base.stock.tools.L;
import base.stock.tools.ViewUtilKt;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.quote.MarketDataset;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.market.R;
import com.quaroza.stock.ui.divider.GridMarginDecoration;

import java.util.List;

/**
 * Holds the views of one category row and is kept as the row's tag for reuse.
 */
public class ViewHolderDigiccy {

    private RecyclerView recyclerView;
    private TextView categoryName;
    private View more;

    public ViewHolderDigiccy(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        categoryName = view.findViewById(R.id.text_category_name);
        more = view.findViewById(R.id.layout_more);
        // The decoration is added once per inflated row, because adding it on every bind would
        // stack margins. Its column count of 3 matches the span of the GridLayoutManager in
        // bindData, so the two must change together.
        recyclerView.addItemDecoration(new GridMarginDecoration(3, R.dimen.dp_10, R.dimen.zero_dp));
    }

    /**
     * Adds one item per category, in dataset order, and tags each with the adapter's region.
     */
    public static void pickDataAddItem(MarketListAdapter adapter, MarketDataset dataset, boolean newMore) {

        for (MarketDataset.DigiccyCategory category : dataset.getDigiccyCategories()) {
            adapter.add(new DigiccyCategoryItem(adapter.getRegion(), category));
        }
    }

    /**
     * The item must be a DigiccyCategoryItem or the cast throws ClassCastException.
     */
    public static View getView(final ViewGroup parent, View convertView, Context context, final MarketDataset.MarketBaseItem item) {
        ViewHolderDigiccy holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_market_digiccy_category, parent, false);
            holder = new ViewHolderDigiccy(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderDigiccy) convertView.getTag();
        }
        holder.bindData(context, (DigiccyCategoryItem) item);
        return convertView;
    }

    /**
     * A null category leaves every view as the recycled row left it.
     */
    public void bindData(Context context, DigiccyCategoryItem item) {
        final MarketDataset.DigiccyCategory digiccyCategory = item.getDigiccyCategory();

        if (digiccyCategory != null) {
            categoryName.setText(digiccyCategory.getCategory());
            more.setOnClickListener(view -> {
                L.d("===== start digiccy category list");
            });

            // Nested scrolling is off, so the inner grid does not take scroll gestures from the
            // outer list.
            recyclerView.setNestedScrollingEnabled(false);
            // A new layout manager and adapter replace the previous ones on every bind, so a
            // recycled row never shows the old category's cells.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            HotDigiccyAdapter hotDigiccyAdapter = new HotDigiccyAdapter();
            hotDigiccyAdapter.setData(digiccyCategory);
            recyclerView.setAdapter(hotDigiccyAdapter);
        }
    }

    public static class DigiccyCategoryItem extends MarketDataset.MarketBaseItem {
        MarketDataset.DigiccyCategory digiccyCategory;

        public DigiccyCategoryItem(Region region, MarketDataset.DigiccyCategory digiccyCategory) {
            super(region, 9);
            this.digiccyCategory = digiccyCategory;
        }

        public MarketDataset.DigiccyCategory getDigiccyCategory() {
            return digiccyCategory;
        }
    }

    public static class HotDigiccyViewHolder extends RecyclerView.ViewHolder {
        private Context context;

        private TextView name;
        private TextView price;
        private TextView change;
        private TextView ratio;

        public HotDigiccyViewHolder(View itemView) {
            super(itemView);
            // The context comes from the item view and is kept for the navigation call in bind.
            context = itemView.getContext();
            name = itemView.findViewById(R.id.text_name);
            price = itemView.findViewById(R.id.text_price);
            change = itemView.findViewById(R.id.text_change);
            ratio = itemView.findViewById(R.id.text_change_ratio);
            ViewUtilKt.softenShadows(itemView.findViewById(R.id.layout_card));
        }

        /**
         * A null item leaves the cell with its previous content and listener.
         */
        public void bind(final MarketDataset.DigiccyItem item) {
            if (item != null) {
                name.setText(item.getName());
                price.setText(item.getLastPriceString());
                change.setText(item.getChangeValueString());
                ratio.setText(item.getChangePercentString());

                // One colour taken from the item tints price, change and ratio alike.
                final int color = item.getChangeColor();
                price.setTextColor(color);
                change.setTextColor(color);
                ratio.setTextColor(color);

                itemView.setOnClickListener(view -> {
                    Navigations.startStockDetail(context, item.toContract());
                });
            }
        }
    }

    public static class HotDigiccyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<MarketDataset.DigiccyItem> items;

        /**
         * Keeps the category's item list by reference. It must be called before the adapter is
         * attached, since getItemCount dereferences the list; bindData does this before
         * setAdapter.
         */
        void setData(MarketDataset.DigiccyCategory digiccyCategory) {
            this.items = digiccyCategory.getItems();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new HotDigiccyViewHolder(ViewUtil.newInstance(viewGroup, R.layout.layout_digiccy_item));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            HotDigiccyViewHolder holder = (HotDigiccyViewHolder) viewHolder;
            holder.bind(items.get(i));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

}
