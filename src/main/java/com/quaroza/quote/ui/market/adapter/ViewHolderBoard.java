/*
 * Shows a market-list section of boards, each drawn as a three-column grid of blocks, with an
 * optional heat map added as the last tab. The static pick methods add a BoardItem to a
 * MarketListAdapter when the dataset has boards or concepts. getView inflates the layout once,
 * caches a ViewHolderBoard in the view tag, and calls bindData on every pass. bindData fills the
 * tab titles, installs the tab listener and the detail-arrow click, and loads the heat map.
 * Choosing a tab calls setBoardsData, which records the current board on the item and hands that
 * board's blocks to BoardAdapter.
 */
package com.quaroza.quote.ui.market.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.stock.consts.AppBehaviorCons;
import base.stock.data.Region;
import base.stock.tools.ViewUtilKt;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.quote.MarketDataset;
import com.quaroza.kernel.data.quote.PackageType;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.market.R;
import com.quaroza.stock.navigation.IMarketUiNavigations;
import com.quaroza.stock.navigation.IQuoteNavigations;
import com.quaroza.stock.ui.widget.CollapsedGridLayoutManager;
import com.quaroza.stock.ui.widget.HeatMapView;
import com.quaroza.stock.ui.widget.TabBar;
import com.quaroza.stock.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the views of one inflated section. getView reuses the same instance for every later bind
 * of that view, so the constructor's exposure registration runs once per inflated view.
 */
public class ViewHolderBoard {

    /**
     * Set only in the constructor, so it is the region of the item that first inflated the view.
     * The arrow click listener uses this field, while the heat map and the grid rows use the
     * region of the item being bound.
     */
    private Region region;
    private TabBar tabBar;
    private TextView singleTab;
    private RecyclerView recyclerView;
    /**
     * Created once and kept for the holder's lifetime; only its block list is replaced, through
     * setBlocks.
     */
    private final BoardAdapter boardAdapter;
    private TextView rightArrow;
    private HeatMapView heatMapView;

    public ViewHolderBoard(View view, Region region, final int type) {
        this.region = region;
        tabBar = view.findViewById(R.id.tabbar);
        singleTab = view.findViewById(R.id.title_single_tab);
        rightArrow = view.findViewById(R.id.text_detail);

        recyclerView = view.findViewById(R.id.recycler_view);
        // Turns off nested scrolling so the grid does not take part in nested scrolling inside the
        // outer market list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new CollapsedGridLayoutManager(view.getContext(), 3, RecyclerView.VERTICAL, false));
        boardAdapter = new BoardAdapter(view.getContext());
        recyclerView.setAdapter(boardAdapter);

        heatMapView = (HeatMapView) view.findViewById(R.id.heat_map);
        /*** 曝光埋点 ***/
        switch (region) {

            case US:
                if (type == 3) {
                    KernelService.getAndroidService().addExposureTarget(heatMapView, "行情", "美股Tab", "热力图", null, null);
                    KernelService.getAndroidService().addExposureTarget(recyclerView, "行情", "美股Tab", "热门行业", null, null);
                } else if (type == 2) {
                    KernelService.getAndroidService().addExposureTarget(recyclerView, "行情", "美股Tab", "热门概念", null, null);
                }
                break;

            case CN:
            case SH:
            case SZ:
                KernelService.getAndroidService().addExposureTarget(heatMapView, "行情", "沪深Tab", "热力图", null, null);
                KernelService.getAndroidService().addExposureTarget(recyclerView, "行情", "沪深Tab", "热门行业", null, null);
                break;

            case HK:
                if (type == 3) {
                    KernelService.getAndroidService().addExposureTarget(heatMapView, "行情", "港股Tab", "热力图", null, null);
                    KernelService.getAndroidService().addExposureTarget(recyclerView, "行情", "港股Tab", "热门行业", null, null);
                } else if (type == 2) {
                    KernelService.getAndroidService().addExposureTarget(recyclerView, "行情", "港股Tab", "热门概念", null, null);
                }
                break;

            case SI:
                if (type == 3) {
                    KernelService.getAndroidService().addExposureTarget(heatMapView, "行情", "新加坡Tab", "热力图", null, null);
                    KernelService.getAndroidService().addExposureTarget(recyclerView, "行情", "新加坡Tab", "热门行业", null, null);
                } else if (type == 2) {
                    KernelService.getAndroidService().addExposureTarget(recyclerView, "行情", "新加坡Tab", "热门概念", null, null);
                }
                break;

            case AU:
                if (type == 3) {
                    KernelService.getAndroidService().addExposureTarget(heatMapView, "行情", "澳洲Tab", "热力图", null, null);
                    KernelService.getAndroidService().addExposureTarget(recyclerView, "行情", "澳洲Tab", "热门行业", null, null);
                } else if (type == 2) {
                    KernelService.getAndroidService().addExposureTarget(recyclerView, "行情", "澳洲Tab", "热门概念", null, null);
                }
                break;

            case UK:
                KernelService.getAndroidService().addExposureTarget(heatMapView, "行情", "伦敦Tab", "热力图", null, null);
                KernelService.getAndroidService().addExposureTarget(recyclerView, "行情", "伦敦Tab", "热门行业", null, null);
                break;

            case NZ:
                if (type == 3) {
                    TrackUtils.onPageView("市场_热门行业");
                    TrackUtils.onPageView("市场_热力图");
                }
                break;

            default:
                break;
        }
        tabBar.setMyLayoutMode(3);
    }

    /**
     * Adds an item only when there is at least one board, which keeps the get(0) calls in bindData
     * in range. The item is type 3 and carries the dataset's heat map, which may be null.
     */
    public static void pickDataAddItem(final MarketListAdapter adapter, final MarketDataset dataset, boolean wishList) {
        if (!CollectionUtil.isEmpty(dataset.getBoards())) {
            adapter.add(new BoardItem(adapter.getRegion(), null, dataset.getBoards(), dataset.getHeatMap()));
        }
    }

    /**
     * Concepts become a type 2 item with no heat map, so bindData takes only the plain tab path
     * for them.
     */
    public static void pickConstituentStockDataAddItem(final MarketListAdapter adapter, final MarketDataset dataset, boolean wishList) {
        if (!CollectionUtil.isEmpty(dataset.getConcepts())) {
            adapter.add(new BoardItem(2, adapter.getRegion(), null, dataset.getConcepts(), null));
        }
    }

    /**
     * Standard convert-view reuse: the holder is built once with the first item's region and type
     * and then rebound for each later item. The item must be a BoardItem, or the cast fails.
     */
    public static View getView(final ViewGroup parent, View convertView, Context context, final MarketDataset.MarketBaseItem item) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header_market_board, parent, false);
            convertView.setTag(new ViewHolderBoard(convertView, item.getRegion(), item.getType()));
        }
        ((ViewHolderBoard) convertView.getTag()).bindData((BoardItem) item);
        return convertView;
    }

    /**
     * Works in two phases: common setup from the boards, then one of two tab-listener branches
     * chosen by whether a heat map is present. The first board is shown at first. When boards is
     * non-null it must be non-empty, because get(0) is called without a check.
     */
    public void bindData(final BoardItem item) {
        if (item.getBoards() != null) {
            setBoardsData(item, item.getBoards().get(0));

            MarketDataset.Board board = item.getBoards().get(0);
            // The plain title replaces the tab bar only when there is exactly one board and no
            // heat map. For example, one board plus a heat map still shows a tab bar with two
            // tabs.
            boolean singleTabFlag = CollectionUtil.getCount(item.getBoards()) == 1 && item.getHeatMap() == null;
            ViewUtil.setVisibleOrGone(singleTab, singleTabFlag);
            if (board != null && !TextUtils.isEmpty(board.getName())) {
                singleTab.setText(board.getName());
            }
            ViewUtil.setVisibleOrGone(tabBar, !singleTabFlag);
            // Here the count equals the number of boards. The heat-map branch below raises it by
            // one.
            tabBar.setTabCount(item.getBoards().size());
            tabBar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(40)));

            int index = 0;
            for (MarketDataset.Board boardEntry : item.getBoards()) {
                tabBar.setTabTitle(index, boardEntry.getName());
                index++;
            }

            // If the last tab is selected and a heat map exists, the detail target is the heat
            // map's id; otherwise it is the selected board's id. The name falls back to "" when
            // the selected index is outside the board list. For example, with two boards and the
            // heat map tab at index 2, the name is "".
            rightArrow.setOnClickListener(view -> {
                String boardId;
                if (tabBar.isSelectLast() && item.getHeatMap() != null) {
                    boardId = item.getHeatMap().getId();
                } else {
                    boardId = item.getBoards().get(tabBar.getSelectedTab()).getId();
                }

                String boardName = tabBar.getSelectedTab() < 0 || tabBar.getSelectedTab() >= CollectionUtil.getCount(item.getBoards()) ? "" : item.getBoards().get(tabBar.getSelectedTab()).getName();
                // The id "heatMap" opens heat map detail. Any other id opens the package list, and
                // the ids "industry" and "concept" choose which tracking label is logged. NZ logs
                // action clicks instead of app behavior.
                if ("heatMap".equals(boardId)) {
                    IMarketUiNavigations.Companion.startHeatMapDetail(view.getContext(), region);

                    if (region.isNZ()) {
                        TrackUtils.onActionClick("NZ首页", "热力图二级页btn", null);
                    } else {
                        TrackUtils.onAppBehavior(AppBehaviorCons.Type.getTabByRegion(region), "热力图二级页btn");
                    }
                } else {

                    IMarketUiNavigations.Companion.startPackageListPage(
                            view.getContext(),
                            boardId,
                            boardName,
                            region);

                    if ("industry".equals(boardId)) {

                        if (region.isNZ()) {
                            TrackUtils.onActionClick("NZ首页", "热门行业二级页btn", null);
                        } else {
                            TrackUtils.onAppBehavior(AppBehaviorCons.Type.getTabByRegion(region), "热门行业二级页btn");
                        }

                    } else if ("concept".equals(boardId)) {
                        // Every CN-type region is logged under the single Shanghai/Shenzhen tab
                        // label instead of a per-region tab.
                        TrackUtils.onAppBehavior(region.isCn() ? "沪深Tab" : AppBehaviorCons.Type.getTabByRegion(region), "热门概念二级页btn");
                    }
                }
            });
        }

        // Without a heat map, each tab maps straight to a board. The bounds check ignores indices
        // such as -1 or anything past the last board. The grid stays visible and the heat map
        // stays hidden.
        if (item.getHeatMap() == null && item.getBoards() != null) {
            tabBar.setTabSelectedListener((fromUser, index) -> {
                if (index >= 0 && index < item.getBoards().size()) {
                    setBoardsData(item, item.getBoards().get(index));
                }
            });
            ViewUtil.setVisibleOrGone(heatMapView, false);
            ViewUtil.setVisibleOrGone(recyclerView, true);
        }

        // With a heat map, the last tab shows the map and hides the grid, and every other tab
        // loads its board. For example, two boards give three tabs: indices 0 and 1 load boards,
        // and index 2 shows the map.
        if (item.getHeatMap() != null) {

            //处理tab点击
            tabBar.setTabSelectedListener((fromUser, index) -> {

                //tabBar最后一个是热力图
                final int heatMapTabIndex = tabBar.getTabCount() - 1;
                if (index != heatMapTabIndex && index < item.getBoards().size()) {
                    setBoardsData(item, item.getBoards().get(index));
                }
                ViewUtil.setVisibleOrGone(heatMapView, index == heatMapTabIndex);
                ViewUtil.setVisibleOrGone(recyclerView, index != heatMapTabIndex);

                // Only user taps on the first two tabs are logged. The labels depend on the index,
                // and the CN wording differs from the other regions.
                if (fromUser) {
                    if (index == 0) {
                        if (region.isNZ()) {
                            TrackUtils.onActionClick("NZ首页", "热门行业Tab", null);
                        } else {
                            TrackUtils.onAppBehavior(AppBehaviorCons.Type.getTabByRegion(item.getRegion()), !item.isCn() ? "热门行业Tab" : "行业概念-热门行业btn");
                        }
                    } else if (index == 1) {
                        if (region.isNZ()) {
                            TrackUtils.onActionClick("NZ首页", "热力图Tab", null);
                        } else {
                            TrackUtils.onAppBehavior(AppBehaviorCons.Type.getTabByRegion(item.getRegion()), !item.isCn() ? "热力图Tab" : "行业概念-热门概念btn");
                        }
                    }
                }
            });

            // Setting the count again here replaces the board-only count set above with one that
            // includes the heat map tab, so every title must be written again.
            tabBar.setTabCount(item.getBoards().size() + 1); // 多一个heatmap

            tabBar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(40)));
            int index = 0;
            for (MarketDataset.Board boardEntry : item.getBoards()) {
                tabBar.setTabTitle(index, boardEntry.getName());
                index++;
            }

            // After the loop, index equals the number of boards, which is the heat map tab's
            // position.
            tabBar.setTabTitle(index, item.getHeatMap().getName());
            final List<MarketDataset.HeatMap.HeatMapItem> data = item.getHeatMap().getData();
            if (data != null && !data.isEmpty()) {

                // Runs only when heat map data is present, and after the new listener above is
                // installed, with the currently selected tab.
                tabBar.setCurrentTabCallListener(tabBar.getSelectedTab());

                // Clears rectangles from a previous bind, since the view is reused.
                heatMapView.getData().clear();

                // Finds the smallest non-zero market value and skips zeros so that no value is
                // divided by zero. If every value is zero, temp stays at Double.MAX_VALUE and
                // every size comes out as 0.
                double temp = Double.MAX_VALUE;

                for (MarketDataset.HeatMap.HeatMapItem heatMapEntry : data) {

                    if (heatMapEntry.getMarketValue() == 0) continue;

                    temp = Math.min(heatMapEntry.getMarketValue(), temp);
                }

                for (MarketDataset.HeatMap.HeatMapItem heatMapEntry : data) {

                    // Sizes are scaled so the smallest non-zero value becomes 100. For values 50
                    // and 200, the minimum is 50, giving 100 and 400. The cast to int truncates.
                    // Zero-value entries are still added, with size 0. The change rate is divided
                    // by 100, so 250 becomes 2.5.
                    heatMapView.getData().add(new HeatMapView.HotRectItem((int) (heatMapEntry.getMarketValue() / temp * 100),
                            heatMapEntry.getIndustry(), heatMapEntry.getChangeRate() / 100.0, heatMapEntry.getIndustryId(), heatMapEntry.getBkCode()));

                    heatMapView.setMiniMode(true);
                }

                heatMapView.setRegion(item.getRegion());
                heatMapView.requestLayout();
            }
        }
    }

    /**
     * Records the selection on the item, then swaps the grid's contents. The board's items list is
     * handed to the adapter as is.
     */
    private void setBoardsData(BoardItem item, MarketDataset.Board board) {
        item.setCurrentBoard(board);
        final List<MarketDataset.Block> items = board.getItems();
        boardAdapter.setBlocks(item.getRegion(), items);
    }

    /**
     * Feeds one board's blocks into the grid, with each block bound by a BoardHolder.
     */
    public static class BoardAdapter extends RecyclerView.Adapter<BoardHolder> {

        private List<MarketDataset.Block> blocks = new ArrayList<>();
        private Context context;
        private Region region;

        public BoardAdapter(Context context) {
            super();
            this.context = context;
        }

        /**
         * Keeps the given list object itself rather than a copy, and redraws every row. Rows use
         * the region passed here, not the holder's field.
         */
        public void setBlocks(Region region, List<MarketDataset.Block> blocks) {
            this.region = region;
            this.blocks = blocks;
            this.notifyDataSetChanged();
        }

        @Override
        public BoardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_market_board, parent, false);
            return new BoardHolder(view);
        }

        @Override
        public void onBindViewHolder(BoardHolder holder, int position) {
            // A null entry still takes up a position but is not bound, so that row keeps whatever
            // it last showed.
            final MarketDataset.Block block = blocks.get(position);
            if (block != null) {
                holder.bind(region, block);
            }
        }

        @Override
        public int getItemCount() {
            return blocks.size();
        }
    }

    /**
     * List entry for one board section: its boards, an optional heat map, and the board currently
     * shown in the grid.
     */
    public static class BoardItem extends MarketDataset.MarketBaseItem {

        ViewHolderHeader.HeaderItem boardHeader;
        List<MarketDataset.Board> boards;
        /**
         * Written by setBoardsData on each tab change; it has no getter.
         */
        MarketDataset.Board board;
        MarketDataset.HeatMap heatMap;

        public BoardItem(Region region, final ViewHolderHeader.HeaderItem boardHeader, List<MarketDataset.Board> boards, MarketDataset.HeatMap heatMap) {
            // Fixed to type 3, the same type the constructor's exposure switch treats as boards
            // plus heat map.
            super(region, 3);
            this.boardHeader = boardHeader;
            this.boards = boards;
            this.heatMap = heatMap;
        }

        /**
         * Lets the caller choose the type, as pickConstituentStockDataAddItem does with 2.
         */
        public BoardItem(int type, Region region, final ViewHolderHeader.HeaderItem boardHeader, final List<MarketDataset.Board> boards, MarketDataset.HeatMap heatMap) {
            super(region, type);
            this.boardHeader = boardHeader;
            this.boards = boards;
            this.heatMap = heatMap;
        }

        public ViewHolderHeader.HeaderItem getHeader() {
            return this.boardHeader;
        }

        public void setBoardHeader(ViewHolderHeader.HeaderItem boardHeaderItem) {
            this.boardHeader = boardHeaderItem;
        }

        public List<MarketDataset.Board> getBoards() {
            return boards;
        }

        public void setBoards(List<MarketDataset.Board> boards) {
            this.boards = boards;
        }

        public MarketDataset.HeatMap getHeatMap() {
            return heatMap;
        }

        public void setHeatMap(MarketDataset.HeatMap heatMap) {
            this.heatMap = heatMap;
        }

        public void setCurrentBoard(MarketDataset.Board board) {
            this.board = board;
        }
    }

    /**
     * One grid cell: block name, change percent, and its leading stock with that stock's change.
     */
    public static class BoardHolder extends RecyclerView.ViewHolder {

        private LinearLayout block;
        private TextView title;
        private TextView ratio;
        private TextView hotStock;
        private TextView hotStockChange;

        public BoardHolder(View itemView) {
            super(itemView);
            block = (LinearLayout) itemView.findViewById(R.id.layout_block);
            title = (TextView) itemView.findViewById(R.id.text_title);
            ratio = (TextView) itemView.findViewById(R.id.text_value);
            hotStock = (TextView) itemView.findViewById(R.id.text_hot_stock);
            hotStockChange = (TextView) itemView.findViewById(R.id.text_ratio);

            ViewUtilKt.softenShadows(block);
        }

        /**
         * The block's hot stock must be non-null. A tap opens stock detail when the region
         * supports board detail and the block is a board; otherwise it opens the hot-stock package
         * list for the block's id. Tracking is logged after either navigation.
         */
        public void bind(Region region, MarketDataset.Block block) {
            title.setText(block.getName());
            UIUtils.setChangePercentAndColor(ratio, block.getChangePercent());
            hotStock.setText(block.getHotStock().getName());
            hotStockChange.setText(block.getHotStock().getChangeString());
            hotStockChange.setTextColor(block.getHotStock().getChangeColor());
            this.block.setOnClickListener(v -> {
                if (region.hasBKDetailRegion() && block.isBK()) {
                    // The contract is built from the block's own id, name and region.
                    IQuoteNavigations.Companion.startStockDetail(v.getContext(),
                            new IBContract(block.getId(), block.getName(), region), false, false, null,
                            new ArrayList<>(), false, null, null, "");
                } else {
                    IMarketUiNavigations.Companion.startPackageListPage(v.getContext(), PackageType.HOT_STOCK, block.getId(), block.getName(), region);
                }

                onAppBehaviorBoard(block, region);
            });
        }

        /**
         * On the board-detail path, an isIndustryOrConcept value of 1 gives an industry label, 2
         * gives a concept label, and any other value still sends an empty name. On the other path,
         * a null id logs nothing. CN logs only ids starting with "A" (concept) or "0201"
         * (industry). UK and US build the label from the id rather than the name. Any other region
         * logs nothing.
         */
        private void onAppBehaviorBoard(MarketDataset.Block block, Region region) {
            /*** 板块 app behavior 埋点 ***/
            String name = "";
            if (region.hasBKDetailRegion() && block.isBK()) {
                name = block.isIndustryOrConcept() == 1 ? block.getName() + "-" + "热门行业" + "-" + AppBehaviorCons.Type.getTabByRegion(region) :
                        (block.isIndustryOrConcept() == 2 ? block.getName() + "-" + "热门概念" + "-" + AppBehaviorCons.Type.getTabByRegion(region) : "");
                TrackUtils.onAppBehavior(AppBehaviorCons.Type.getTabByRegion(region), name);
            } else {
                if (block.getId() != null) {
                    if (region.isCn()) {
                        if (block.getId().startsWith("A")) {
                            name = block.getName() + "-" + "热门概念" + "-" + "沪深";
                            TrackUtils.onAppBehavior("沪深Tab", name);
                        } else if (block.getId().startsWith("0201")) {
                            name = block.getName() + "-" + "热门行业" + "-" + "沪深";
                            TrackUtils.onAppBehavior("沪深Tab", name);
                        }
                    } else if (region.isUk()) {
                        name = block.getId() + "-" + "热门行业" + "-" + "伦敦";
                        TrackUtils.onAppBehavior("伦敦Tab", name);
                    } else if (region.isUs()) {
                        name = block.getId() + "-" + "热门行业" + "-" + "美股";
                        TrackUtils.onAppBehavior("美股Tab", name);
                    }
                }
            }

        }
    }
}
