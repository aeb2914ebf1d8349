/*
 * Shows statement orders grouped by market type in a StickyHeaderLayout: a horizontal list of type
 * tabs sits above an order list whose columns scroll sideways together with a column-name header.
 * setData copies the map, fills the tab keys (standard or omnibus set) and selects tab 0.
 * Selecting a tab either merges every list (for "all") or looks up one key, then swaps the order
 * adapter. Sideways drags and the arrow buttons both end in setScrollTo. That method clamps the
 * offset, then moves each attached row and the header by the same distance.
 */
package com.quaroza.stock.bill;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.stock.tiger.trade.data.StatementData;
import base.stock.tools.ResourceUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.stock.R;
import com.quaroza.stock.ui.sticky.StickyHeaderLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatementOrderPanel extends StickyHeaderLayout implements View.OnClickListener, StatementOrderExpandableView.OnExpandedListener {
  private static final String STOCK_TYPE_ALL       = "all";
  private static final String STOCK_TYPE_US        = "usStock";
  private static final String STOCK_TYPE_OPTION    = "usStockOption";
  private static final String STOCK_TYPE_HK        = "hkStock";
  private static final String STOCK_TYPE_WARRANT   = "warrant";
  private static final String STOCK_TYPE_CN        = "cnStock";
  private static final String STOCK_TYPE_UK        = "ukStock";
  //------------------for omnibus------------------
  private static final String OMNIBUS_US_STK       = "US_STK";
  private static final String OMNIBUS_US_OPT       = "US_OPT";
  private static final String OMNIBUS_HK_STK       = "HK_STK";
  private static final String OMNIBUS_WAR_IOPT     = "WAR_IOPT";
  private static final String OMNIBUS_FUT          = "FUT";
  private static final String OMNIBUS_CN_STK       = "CN_STK";
  private static final String OMNIBUS_SI_STK       = "SI_STK";
  private static final String OMNIBUS_AU_STK       = "AU_STK";
  /**
   * Tab order for standard accounts. "all" must stay at index 0, because setData selects index 0
   * and selectStockType merges every list for that key. The other keys have to match the keys of
   * the map given to setData.
   */
  private static final String[] STOCK_TYPES = {STOCK_TYPE_ALL, STOCK_TYPE_US, STOCK_TYPE_OPTION, STOCK_TYPE_HK, STOCK_TYPE_WARRANT, STOCK_TYPE_CN, STOCK_TYPE_UK};

  private View columMove;
  private View columnView;
  private RecyclerView orderRecyclerView;
  private View typeMove;
  private RecyclerView stockTypeRecyclerView;

  /**
   * Copy of the map last given to setData, keyed by the type strings. It is read by
   * selectStockType.
   */
  private Map<String, ArrayList<StatementData.TotalOrder>> totalOrderMap;
  private ArrayList<String> stockTypeList;
  /**
   * Index into stockTypeList of the selected tab. -1 means no tab is selected, so selectStockType
   * has no earlier tab to refresh.
   */
  private int currentStockType = -1;

  public StatementOrderPanel(Context context) {
    super(context);
    init(null, 0);
  }

  public StatementOrderPanel(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(attrs, 0);
  }

  public StatementOrderPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs, defStyleAttr);
  }

  private void init(AttributeSet attrs, int defStyle) {
    View.inflate(getContext(), R.layout.statement_order_panel, this);
    stockTypeList = new ArrayList<>();
    columMove = findViewById(R.id.columns_move);
    columMove.setOnClickListener(this);
    orderRecyclerView = findViewById(R.id.order_recyclerView);
    // This layout manager sends sideways drags on the order list into setScrollTo, so rows and
    // header move as one.
    orderRecyclerView.setLayoutManager(new ScrollableLinearLayoutManager(getContext()));
    // The empty adapter gives the list something to show before setData runs.
    orderRecyclerView.setAdapter(new StatementEmptyAdapter());
    columnView = findViewById(R.id.columns_name);
    columnView.setOnClickListener(this);

    typeMove = findViewById(R.id.type_move);
    typeMove.setOnClickListener(this);
    stockTypeRecyclerView = findViewById(R.id.type_recyclerView);
    stockTypeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
    stockTypeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // canScrollHorizontally(1) turns false once the last tab is fully in view, which disables
        // the next-type button. It is only checked when the list scrolls.
        boolean canScroll = recyclerView.canScrollHorizontally(1);
        ViewUtil.setEnabled(typeMove, canScroll);
      }
    });

    StatementOrderExpandableView expandableView = (StatementOrderExpandableView) findViewById(R.id.expand_title);
    expandableView.setOnExpandListener(this);
  }

  private List<String> getOrderMarket(boolean isOmnibus) {
    if (isOmnibus) {
      return Arrays.asList(STOCK_TYPE_ALL, OMNIBUS_US_STK, OMNIBUS_US_OPT, OMNIBUS_HK_STK, OMNIBUS_WAR_IOPT, OMNIBUS_FUT, OMNIBUS_CN_STK, OMNIBUS_SI_STK, OMNIBUS_AU_STK);
    } else {
      return Arrays.asList(STOCK_TYPES);
    }
  }

  /**
   * An empty map returns at once, leaving the earlier tabs and orders on screen.
   */
  void setData(Map<String, ArrayList<StatementData.TotalOrder>> totalOrderMap, boolean isOmnibus) {
    if (CollectionUtil.isEmpty(totalOrderMap)) {
      return;
    }
    // Only the map is copied; the order lists inside it are still the caller's.
    this.totalOrderMap = new HashMap<>(totalOrderMap);
    stockTypeList.clear();
    stockTypeList.addAll(getOrderMarket(isOmnibus));
    stockTypeRecyclerView.setAdapter(new StockTypeAdapter());
    // Reset to -1 so that selectStockType(0) is not skipped by its same-position check when tab 0
    // was already selected before.
    currentStockType = -1;
    selectStockType(0);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.columns_move) {
      moveToNextColumn();
    } else if (id == R.id.type_move) {
      moveToNextStockType();
    }
  }

  @Override
  public void onExpanded(boolean expanded) {
    // Only hides the tab list and its button when there are no tabs. Nothing here shows them
    // again.
    if (expanded) {
      // if stock type list has no data, don't show horizontal recycler view and move button.
      if (stockTypeList.size() <= 0) {
        ViewUtil.setVisibleOrGone(stockTypeRecyclerView, false);
        ViewUtil.setVisibleOrGone(typeMove, false);
      }
    }
  }

  /**
   * Returns early if the tab is already selected. It rebinds only the old tab; the tab clicked
   * marks itself selected in ViewHolder.onClick. For "all", lists are joined in HashMap iteration
   * order. A type with no orders gets StatementEmptyAdapter.
   */
  private void selectStockType(int pos) {
    int lastStockType = currentStockType;
    if (pos == lastStockType) return;
    currentStockType = pos;
    if (lastStockType >= 0) {
      stockTypeRecyclerView.getAdapter().notifyItemChanged(lastStockType);
    }
    ArrayList<StatementData.TotalOrder> orderList;
    if (STOCK_TYPE_ALL.equals(stockTypeList.get(pos))) {
      orderList = new ArrayList<>();
      for (Map.Entry<String, ArrayList<StatementData.TotalOrder>> entry : totalOrderMap.entrySet()) {
        orderList.addAll(entry.getValue());
      }
    } else {
      orderList = totalOrderMap.get(stockTypeList.get(pos));
    }

    RecyclerView.Adapter adapter = CollectionUtil.isEmpty(orderList) ? new StatementEmptyAdapter() : new StatementOrderAdapter(orderList);
    orderRecyclerView.setAdapter(adapter);
    // Puts the column header back at its first column when the order list is replaced.
    columnView.setScrollX(0);
  }

  /**
   * Both key sets share labels, so "US_OPT" and "usStockOption" show the same text. An unknown key
   * is shown as the raw string.
   */
  private String getNameByType(String type) {
    switch (type) {
      case STOCK_TYPE_ALL:    return getResources().getString(R.string.mobile_comm_common_all);
      case STOCK_TYPE_US:
      case OMNIBUS_US_STK:  return getResources().getString(R.string.mobile_comm_common_us);
      case STOCK_TYPE_OPTION:
      case OMNIBUS_US_OPT:  return getResources().getString(R.string.common_us_options);
      case STOCK_TYPE_HK:
      case OMNIBUS_HK_STK:  return getResources().getString(R.string.mobile_comm_common_hk);
      case STOCK_TYPE_CN:
      case OMNIBUS_CN_STK:  return getResources().getString(R.string.common_cn);
      case STOCK_TYPE_UK:   return getResources().getString(R.string.common_uk);
      case STOCK_TYPE_WARRANT:
      case OMNIBUS_WAR_IOPT:return getResources().getString(R.string.common_warrantscbbcs);
      case OMNIBUS_FUT:     return getResources().getString(R.string.common_futures);
      case OMNIBUS_SI_STK:  return ResourceUtil.getString(R.string.mobile_comm_common_sg);
      case OMNIBUS_AU_STK:  return ResourceUtil.getString(R.string.mobile_comm_common_au);
    }
    return type;
  }

  /**
   * Scrolls by the left edge of the item after the first visible one, so that item lands at the
   * start. Nothing happens if that item has no laid-out holder.
   */
  private void moveToNextStockType() {
    // scroll to next item
    LinearLayoutManager manager = (LinearLayoutManager) stockTypeRecyclerView.getLayoutManager();
    int first = manager.findFirstVisibleItemPosition();
    RecyclerView.ViewHolder nextHolder = stockTypeRecyclerView.findViewHolderForAdapterPosition(first + 1);
    if (nextHolder == null) {
      return;
    }
    stockTypeRecyclerView.smoothScrollBy(nextHolder.itemView.getLeft(), 0);
  }

  /**
   * Finds the first header child whose left edge lies past the current offset. Example: lefts 0,
   * 120, 240 with scrollX 130 give nextX 240, a scroll of 110. It scrolls the order list, not the
   * header, so the move goes through setScrollTo and keeps rows in step.
   */
  private void moveToNextColumn() {
    ViewGroup group = (ViewGroup) columnView;
    int lastX = columnView.getScrollX();
    int nextX = lastX;
    for (int i = 0; i < group.getChildCount(); i ++) {
      int left = group.getChildAt(i).getLeft();
      if (lastX < left) {
        nextX = left;
        break;
      }
    }
    if (nextX != columnView.getScrollX()) {
      orderRecyclerView.smoothScrollBy(nextX - columnView.getScrollX(), 0);
    }
  }

  /**
   * Returns the distance actually moved, which the layout manager reports back to RecyclerView.
   * Example: scrollX 100, limit 300, x 350 gives newX 300 and a return of 200.
   */
  private int setScrollTo(int x) {
    int newX = adjustScrollX(x);
    int diffX = newX - columnView.getScrollX();

    // 移动到最后一列时需要禁用按钮
    ViewUtil.setEnabled(columMove, x < 0 || diffX != 0);

    if (diffX == 0) {
      return 0;
    }
    // Only attached rows are scrolled here. The adapter is also given the offset, so that it is
    // not lost for rows bound later. With the empty adapter, only the header moves.
    if (orderRecyclerView.getAdapter() instanceof StatementOrderAdapter) {
      int innerX = columnView.getScrollX() + diffX;
      for (int i = 0; i < orderRecyclerView.getChildCount(); i ++) {
        View child = orderRecyclerView.getChildAt(i);
        StatementOrderAdapter.ScrollableViewHolder holder = (StatementOrderAdapter.ScrollableViewHolder) orderRecyclerView.getChildViewHolder(child);
        holder.scrollTo(innerX);
      }
      ((StatementOrderAdapter) orderRecyclerView.getAdapter()).setScrollX(innerX);
    }
    columnView.scrollBy(diffX, 0);
    return diffX;
  }

  /**
   * Clamps x to the range 0 to (last child's right edge − header width). Example: right edge 900
   * and width 600 give a limit of 300. An empty header always gives 0.
   */
  private int adjustScrollX(int x) {
    ViewGroup viewGroup = (ViewGroup) columnView;
    if (x <= 0 || viewGroup.getChildCount() == 0) {
      return 0;
    }
    View lastView = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
    int maxScroll = Math.max(0, lastView.getRight() - columnView.getWidth());
    return Math.min(maxScroll, x);
  }

  /**
   * A vertical list that claims sideways scrolling and refuses vertical scrolling. So drags and
   * smoothScrollBy(dx, 0) arrive at scrollHorizontallyBy, which moves content through setScrollTo
   * instead of shifting child views.
   */
  private class ScrollableLinearLayoutManager extends LinearLayoutManager {

    ScrollableLinearLayoutManager(Context context) {
      super(context, RecyclerView.VERTICAL, false);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
      return setScrollTo(columnView.getScrollX() + dx);
    }

    @Override
    public boolean canScrollHorizontally() {
      return true;
    }

    @Override
    public boolean canScrollVertically() {
      return false;
    }
  }

  /**
   * Tab holder: a click selects its adapter position, then marks its own view selected.
   */
  private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    ViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      selectStockType(getAdapterPosition());
      itemView.setSelected(true);
    }
  }

  /**
   * Reads stockTypeList and currentStockType straight from the panel. Binding resets the selected
   * state, so recycled tabs never keep a stale highlight.
   */
  private class StockTypeAdapter extends RecyclerView.Adapter<ViewHolder> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new ViewHolder(ViewUtil.newInstance(parent, R.layout.statement_order_type_item));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
      ((TextView) holder.itemView).setText(getNameByType(stockTypeList.get(position)));
      holder.itemView.setSelected(currentStockType == position);
    }

    @Override
    public int getItemCount() {
      return stockTypeList.size();
    }
  }
}
