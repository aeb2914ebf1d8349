/*
 * Shows statement orders in a RecyclerView as one row per total order, loading those rows 50 at a
 * time in front of a trailing load-more row. setData rebuilds `list`, which holds every group row.
 * It resets `loadedList`, the rows actually on screen, to just the load-more row, and loadMore
 * then copies pages in front of that row and removes it once every group is shown. Each row is a
 * Data object that reports its view type and binds itself to the matching holder. Expanding a
 * group with more than one order inserts its order rows directly after it. All holders read the
 * shared scrollX so their column areas line up horizontally.
 */
package com.quaroza.stock.bill;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.stock.data.config.ColorConfigs;
import base.stock.tiger.trade.data.StatementData;
import base.stock.tiger.trade.model.ElmeRioModel;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.stock.navigation.IPNLNavigations;

import java.util.ArrayList;
import java.util.List;

public class StatementOrderAdapter extends RecyclerView.Adapter<StatementOrderAdapter.ScrollableViewHolder> {
    /**
     * Number of group rows copied from list into loadedList per loadMore call.
     */
    private static final int MAX_COUNT_IN_PAGE = 50;
    /**
     * Cap on order rows inserted when a group expands; past it one "more" row is added instead, so
     * an expanded group adds at most 201 rows.
     */
    private static final int MAX_SUB_ITEM_COUNT = 200;
    private static final int DATA_TYPE_TOTAL_ORDER = 0;
    private static final int DATA_TYPE_SUB_ORDER = 1;
    private static final int DATA_TYPE_MORE_ORDER = 2;
    private static final int DATA_TYPE_LOAD_MORE = 3;
    /**
     * Adapter positions index loadedList, not list; it also holds inserted order rows and, until
     * all groups are loaded, the trailing load-more row.
     */
    private ArrayList<Data> list;
    private ArrayList<Data> loadedList;
    /**
     * Count of list entries already copied into loadedList, used as the start of the next page.
     */
    private int loadedCount;
    /**
     * setScrollX only stores the offset; rows already on screen keep their old offset until they
     * are bound again.
     */
    private int scrollX;

    StatementOrderAdapter(List<StatementData.TotalOrder> bills) {
        scrollX = 0;
        loadedCount = 0;
        loadedList = new ArrayList<>();
        list = new ArrayList<>();
        setData(bills);
    }

    /**
     * New TotalOrderData objects are created, so every group starts collapsed. With 120 bills,
     * this call shows 50 groups and two load-more clicks add 50 and then 20. With no bills,
     * loadMore removes the load-more row at once and the list is empty.
     */
    public void setData(List<StatementData.TotalOrder> bills) {
        list.clear();
        loadedList.clear();
        loadedCount = 0;
        for (StatementData.TotalOrder bill : bills) {
            list.add(new TotalOrderData(bill));
        }
        loadedList.add(new LoadMoreData());
        // Notified before loadMore so that its range insertions and removals apply to the one-row
        // state.
        notifyDataSetChanged();
        loadMore();
    }

    @Override
    public ScrollableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case DATA_TYPE_TOTAL_ORDER:
                return new TotalOrderViewHolder(parent);
            case DATA_TYPE_SUB_ORDER:
                return new SubHolderViewHolder(parent);
            case DATA_TYPE_MORE_ORDER:
                return new MoreOrderViewHolder(parent);
            case DATA_TYPE_LOAD_MORE:
                return new LoadMoreViewHolder(parent);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ScrollableViewHolder holder, int position) {
        // The row object binds its own holder; the holder type matches because getItemViewType
        // reads the type from the same entry.
        loadedList.get(position).onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return loadedList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return loadedList.get(position).getType();
    }

    public void setScrollX(int scrollX) {
        this.scrollX = scrollX;
    }

    /**
     * A group row; clicking it toggles expansion through TotalOrderData.onExpand, but only when
     * the expand icon is visible.
     */
    class TotalOrderViewHolder extends ScrollableViewHolder implements View.OnClickListener {
        private View columnInfoView;
        private TextView stockNameView;
        private TextView symbolView;
        private TextView totalQuantityView;
        private TextView commissionView;
        private TextView realizedPNLView;
        private ImageView expandIcon;

        private TextView stockPriceView;
        private TextView actionView;
        private TextView timeView;
        private View dividerView;

        public TotalOrderViewHolder(ViewGroup parent) {
            super(ViewUtil.newInstance(parent, R.layout.statement_order_colum_item));
            columnInfoView = itemView.findViewById(R.id.column_info);
            stockNameView = (TextView) itemView.findViewById(R.id.stock_name);
            symbolView = (TextView) itemView.findViewById(R.id.stock_symbol);
            totalQuantityView = (TextView) itemView.findViewById(R.id.stock_total_quantity);
            commissionView = (TextView) itemView.findViewById(R.id.stock_commission);
            realizedPNLView = (TextView) itemView.findViewById(R.id.stock_pnl);
            expandIcon = (ImageView) itemView.findViewById(R.id.column_expand);

            stockPriceView = (TextView) itemView.findViewById(R.id.stock_price);
            actionView = (TextView) itemView.findViewById(R.id.stock_action);
            timeView = (TextView) itemView.findViewById(R.id.stock_time);
            dividerView = itemView.findViewById(R.id.column_divider);
            itemView.setOnClickListener(this);
        }

        @Override
        public void scrollTo(int scrollX) {
            columnInfoView.setScrollX(scrollX);
        }

        /**
         * The row last bound to this holder, so a click toggles the group currently shown rather
         * than the group from an earlier binding.
         */
        private TotalOrderData totalOrderData;

        /**
         * hasDivider is false only for the row at adapter position 0.
         */
        public void onBind(TotalOrderData data, boolean hasDivider, String name, String symbol) {
            totalOrderData = data;
            stockNameView.setText(name);
            symbolView.setText(symbol);
            final StatementData.TotalOrder bill = data.totalOrder;
            totalQuantityView.setText(String.valueOf(bill.getTotalQuantity()));
            commissionView.setText(NumberUtil.formatNumber(bill.getCommission(), false));
            realizedPNLView.setText(NumberUtil.formatPriceWithSign(bill.getRealizedPNL(), 0, 3));
            realizedPNLView.setTextColor(ColorConfigs.getColor(bill.getRealizedPNL()));
            // A single-order group has nothing to expand, so the icon is hidden and that order's
            // price, action and time fill the row.
            if (bill.getList().size() == 1) {
                ViewUtil.setVisibleOrInvisible(expandIcon, false);
                final StatementData.TotalOrder.Order order = bill.getList().get(0);

                stockPriceView.setText(String.valueOf(order.getAvgFillPrice()));
                actionView.setText(order.getAction());
                timeView.setText(order.getLatestTime());
            } else {
                ViewUtil.setVisibleOrInvisible(expandIcon, true);

                stockPriceView.setText("");
                actionView.setText("");
                timeView.setText("");
                // Holders are recycled, so the arrow is reset from the stored expansion state on
                // every bind.
                updateExpand(data.isExpand);
            }
            if (hasDivider) {
                ViewUtil.setVisibleOrGone(dividerView, true);
            } else {
                ViewUtil.setVisibleOrGone(dividerView, false);
            }
            // A recycled holder may still carry an older offset, so the shared one is applied
            // again.
            scrollTo(scrollX);
        }

        void updateExpand(boolean isExpand) {
            if (isExpand) {
                expandIcon.setImageResource(ResourceUtil.getDrawableResId(itemView.getContext(), R.attr.arrowUpIcon));
            } else {
                expandIcon.setImageResource(ResourceUtil.getDrawableResId(itemView.getContext(), R.attr.arrowDownIcon));
            }
        }

        @Override
        public void onClick(View v) {
            // A hidden icon marks a single-order group, so its clicks are ignored; the current
            // adapter position tells onExpand where to insert the order rows.
            if (!ViewUtil.isVisible(expandIcon)) return;
            boolean isExpand = totalOrderData.onExpand(loadedList, getAdapterPosition());
            updateExpand(isExpand);
        }
    }

    class SubHolderViewHolder extends ScrollableViewHolder {

        private View columnInfoView;
        private TextView stockPriceView;
        private TextView commissionView;
        private TextView realizedPNLView;
        private TextView totalQuantityView;
        private TextView actionView;

        private TextView timeView;

        public SubHolderViewHolder(ViewGroup parent) {
            super(ViewUtil.newInstance(parent, R.layout.statement_order_colum_sub));
            columnInfoView = itemView.findViewById(R.id.column_info);
            stockPriceView = itemView.findViewById(R.id.stock_price);
            commissionView = itemView.findViewById(R.id.stock_commission);
            realizedPNLView = itemView.findViewById(R.id.stock_pnl);
            totalQuantityView = itemView.findViewById(R.id.stock_total_quantity);
            actionView = itemView.findViewById(R.id.stock_action);
            timeView = itemView.findViewById(R.id.stock_time);
        }

        public void onBind(StatementData.TotalOrder.Order order) {
            stockPriceView.setText(NumberUtil.formatNumber(order.getAvgFillPrice(), false));
            totalQuantityView.setText(String.valueOf(order.getFilledQuantity()));
            commissionView.setText(NumberUtil.formatNumber(order.getCommission(), false));
            realizedPNLView.setText(NumberUtil.formatPriceWithSign(order.getRealizedPNL(), 0, 3));
            realizedPNLView.setTextColor(ColorConfigs.getColor(order.getRealizedPNL()));
            actionView.setText(order.getAction());
            timeView.setText(order.getLatestTime());
            scrollTo(scrollX);
        }

        @Override
        public void scrollTo(int scrollX) {
            columnInfoView.setScrollX(scrollX);
        }
    }

    class MoreOrderViewHolder extends ScrollableViewHolder implements View.OnClickListener {

        /**
         * Contract of the group whose extra orders were cut off; a click opens its PnL detail
         * screen.
         */
        IBContract contract;

        MoreOrderViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.statement_order_colum_more, parent, false));
            itemView.setOnClickListener(this);
        }


        void onBindViewHolder(IBContract contract) {
            this.contract = contract;
        }

        @Override
        public void onClick(View v) {
            //skip to detail
            IPNLNavigations.Companion.startPnlDetail(v.getContext(), contract, null);
        }
    }

    class LoadMoreViewHolder extends ScrollableViewHolder implements View.OnClickListener {

        LoadMoreViewHolder(ViewGroup parent) {
            // Reuses the "more" layout and relabels its text as load more.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.statement_order_colum_more, parent, false));
            ((TextView) itemView.findViewById(R.id.text)).setText(R.string.common_load_more);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            loadMore();
        }
    }

    /**
     * The default scrollTo does nothing, so only group and order rows, which override it, follow
     * horizontal scrolling.
     */
    class ScrollableViewHolder extends RecyclerView.ViewHolder {

        public ScrollableViewHolder(View itemView) {
            super(itemView);
        }

        public void scrollTo(int scrollX) {

        }
    }

    /**
     * Row model: type picks the holder, and the empty default bind suits the load-more row.
     */
    static abstract class Data<VH extends ScrollableViewHolder> {
        int type;

        Data(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        void onBindViewHolder(VH holder, int position) {

        }
    }

    /**
     * Not static, because onExpand calls the adapter's notify methods.
     */
    class TotalOrderData extends Data<TotalOrderViewHolder> {

        boolean isExpand;
        StatementData.TotalOrder totalOrder;
        IBContract contract;

        TotalOrderData(StatementData.TotalOrder totalOrder) {
            super(DATA_TYPE_TOTAL_ORDER);
            isExpand = false;
            this.totalOrder = totalOrder;
            // The contract built from the symbol and name supplies both text lines of the row and
            // the target of the "more" row.
            IBContract ibContract = new IBContract(totalOrder.getSymbol(), totalOrder.getNameCN());
            ibContract.parseOptionKey(ElmeRioModel.isUsingOmnibus());
            this.contract = ibContract;
        }

        @Override
        void onBindViewHolder(TotalOrderViewHolder holder, int position) {
            holder.onBind(this, position != 0, contract.getFirstLineInfo(), contract.getSecondLineInfo());
        }

        /**
         * Toggles the group, then inserts or removes its rows; returns the new state. With 250
         * orders, expanding inserts 200 order rows plus one "more" row, and collapsing removes
         * min(250, 201) = 201 rows. With 3 orders, 3 rows are inserted and 3 removed.
         */
        boolean onExpand(ArrayList<Data> loadedList, int position) {
            isExpand = !isExpand;
            if (isExpand) {
                final ArrayList<StatementData.TotalOrder.Order> orders = totalOrder.getList();
                ArrayList<StatementOrderAdapter.Data> toAdd = new ArrayList<>();
                for (int i = 0, size = orders.size(); i < size; i++) {
                    if (i == MAX_SUB_ITEM_COUNT) {
                        toAdd.add(new MoreOrderData(contract));
                        break;
                    }
                    toAdd.add(new SubOrderData(orders.get(i)));
                }

                // Skips the group row itself so that its order rows follow it.
                position += 1;
                loadedList.addAll(position, toAdd);
                notifyItemRangeInserted(position, toAdd.size());
            } else {
                // The removal count is recomputed from the order list, so it matches what was
                // inserted only while that list keeps its size.
                int count = Math.min(totalOrder.getList().size(), MAX_SUB_ITEM_COUNT + 1);
                position += 1; //skip self
                loadedList.subList(position, position + count).clear();
                notifyItemRangeRemoved(position, count);
            }
            return isExpand;
        }
    }

    static class SubOrderData extends Data<SubHolderViewHolder> {

        StatementData.TotalOrder.Order order;

        SubOrderData(StatementData.TotalOrder.Order order) {
            super(DATA_TYPE_SUB_ORDER);
            this.order = order;
        }

        @Override
        void onBindViewHolder(SubHolderViewHolder holder, int position) {
            holder.onBind(order);
        }
    }

    static class MoreOrderData extends Data<MoreOrderViewHolder> {

        IBContract contract;

        MoreOrderData(IBContract contract) {
            super(DATA_TYPE_MORE_ORDER);
            this.contract = contract;
        }

        @Override
        void onBindViewHolder(MoreOrderViewHolder holder, int position) {
            holder.onBindViewHolder(contract);
        }
    }

    static class LoadMoreData extends Data<LoadMoreViewHolder> {

        LoadMoreData() {
            super(DATA_TYPE_LOAD_MORE);
        }
    }

    // load more
    private void loadMore() {
        // With nothing in list and nothing shown, the removal below would use index -1.
        if (list.size() <= 0 && loadedList.isEmpty()) return;
        if (loadedCount < list.size()) { // insert the next page before the load-more item
            // Example: with 120 groups and 100 loaded, loadTo is 120 and 20 rows are inserted.
            int max = loadedCount + MAX_COUNT_IN_PAGE;
            int loadTo = Math.min(max, list.size());
            // The insertion index is the load-more row's index, because that row is always last;
            // order rows from expanded groups sit before it, next to their group.
            int size = loadedList.size() - 1;
            loadedList.addAll(size, list.subList(loadedCount, loadTo));
            notifyItemRangeInserted(size, loadTo - loadedCount);
            loadedCount = loadTo;
        }
        // Once every group is shown, the trailing load-more row is removed in the same call that
        // added the last page.
        if (loadedCount >= list.size()) {
            int size = loadedList.size() - 1;
            loadedList.remove(size);
            notifyItemRemoved(size);
        }
    }
}
