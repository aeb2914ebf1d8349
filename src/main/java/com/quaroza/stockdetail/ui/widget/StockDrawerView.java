/*
 * Implements a drawer for switching between securities on a detail screen, showing either a quote
 * list of contracts or cursor-backed search suggestions in one ListView. A static stack hands a
 * caller-prepared contract list to the next drawer built. loadData fetches fresh quotes for that
 * list and rebuilds it in order, falling back to the watchlist when it is empty. PortfolioAdapter
 * runs every list change through StockFilter so an optional FilterStockListener can hide rows.
 * Prev and next lookups wrap around the shown rows by full symbol. Focus and keyword changes swap
 * which adapter is installed and which heading and empty view appear.
 */
package com.quaroza.stockdetail.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import base.stock.consts.Event;
import base.stock.data.Region;
import base.stock.data.config.ColorConfigs;
import base.stock.data.contract.SecType;
import base.stock.tools.L;
import base.stock.tools.ResourceUtil;
import base.stock.tools.StringUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.component.ViewBroadCastHelper;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.Toasts;
import base.stock.tools.view.ViewFinder;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.WIChain;
import com.quaroza.kernel.data.quote.BaseQuoteTime;
import com.quaroza.kernel.data.quote.PortfolioGroupType;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.kernel.search.ContractSuggestionsProvider;
import com.quaroza.kernel.search.SecurityEntry;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.quote.model.PortfolioModel;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stock.utils.UIUtils;
import com.quaroza.stockdetail.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 *股票详情页切换标的类（自选股）抽屉基类
 */
public abstract class StockDrawerView extends FrameLayout implements ViewBroadCastHelper.OnRegisterEvent,
        ViewBroadCastHelper.ActivityStateListener {
  protected TextView currentListName;
  protected ListView stockList;
  protected TextView btnCancel;
  protected PortfolioAdapter portfolioAdapter;
  protected SearchStockAdapter searchAdapter;

  protected ViewBroadCastHelper viewBroadCastHelper;
  protected EditText editSearch;

  protected List<? extends IBContract> stockMarkets = new ArrayList<>();

  /**
   * Static, so it is shared by every drawer instance; putStockMarkets pushes and each constructor
   * pops at most one list.
   */
  protected static Stack<List<? extends IBContract>> stockMarketsStack = new Stack<List<? extends IBContract>>();

  protected IBContract currentContract;

  /**
   * Order matters: the layout must be inflated before the finder looks up views, and the queued
   * list is popped before initView, because initView installs the quote adapter and fills it from
   * stockMarkets.
   */
  public StockDrawerView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(getRootLayoutId(), this);
    final ViewFinder finder = new ViewFinder(this);
    viewBroadCastHelper = new ViewBroadCastHelper(this);
    initQuickSwitchData();
    initView(finder);
    setClickable(true);
  }

  /**
   * With an empty stack stockMarkets stays an empty list, so loadData later falls back to the
   * watchlist.
   */
  public void initQuickSwitchData() {
    if (!CollectionUtil.isEmpty(stockMarketsStack)) {
      stockMarkets = stockMarketsStack.pop();
    }
  }

  protected abstract int getRootLayoutId();

  protected void initView(ViewFinder finder) {
    stockList = (ListView) finder.$(R.id.list_search_result);
    editSearch = (EditText) finder.$(R.id.edit_ab_search_stock);
    currentListName = (TextView) finder.$(R.id.text_current_list_name);
    btnCancel = (TextView) finder.$(R.id.text_ab_cancel_search);
    installPortfolioAdapter();
    searchAdapter = new SearchStockAdapter();
    editSearch.setOnFocusChangeListener((v, hasFocus) -> {
      // Any focus gain or loss re-chooses the adapter from the current text: empty text shows the
      // quote list, otherwise search results.
      handleFocusAndKeyword();
    });
    btnCancel.setOnClickListener(v -> {
      hideKeyboard();
      btnCancel.setVisibility(GONE);
    });
  }

  @Override
  public void registerLifeCycle(Lifecycle lifecycle) {
    viewBroadCastHelper.registerLifeCycle(lifecycle);
  }

  /**
   * Scrolls so the current row sits about four rows below the top. At position 10, row 6 is shown
   * first; at position 2 or when the contract is not found (-1), the list scrolls to row 0.
   */
  public void setCurrentContract(IBContract currentContract) {
    this.currentContract = currentContract;
    final int position = portfolioAdapter.getPosition(currentContract);
    portfolioAdapter.notifyDataSetChanged();
    stockList.setSelection(Math.max(position - 4, 0));
  }

  public boolean editHasFocus() {
    return editSearch.hasFocus();
  }

  /**
   * Leaving the search box always returns to the quote list and its heading.
   */
  @Override
  public void clearFocus() {
    super.clearFocus();
    installPortfolioAdapter();
    currentListName.setVisibility(VISIBLE);
  }

  public static void putStockMarkets(List<? extends IBContract> contractList) {
    stockMarketsStack.push(contractList);
  }

  /**
   * Wraps backwards: with 5 rows and the current contract at 0, (0 + 5 - 1) % 5 = 4 gives the last
   * row. Returns null when the current contract is not in the list.
   */
  public IBContract getPrevContract() {
    final int position = portfolioAdapter.getPosition(currentContract);
    if (position == -1) {
      return null;
    }
    int count = portfolioAdapter.getCount();
    return portfolioAdapter.getItem((position + count - 1) % count);
  }

  /**
   * Wraps forwards: with 5 rows and the current contract at 4, (4 + 1) % 5 = 0 gives the first
   * row. Returns null when the current contract is not found.
   */
  public IBContract getNextContract() {
    final int position = portfolioAdapter.getPosition(currentContract);
    if (position == -1) {
      return null;
    }
    int count = portfolioAdapter.getCount();
    return portfolioAdapter.getItem((position + 1) % count);
  }

  public List<? extends IBContract> getStockMarkets() {
    return stockMarkets;
  }

  public void setCurrentStockMarkets(List<? extends IBContract> stockMarkets) {
    this.stockMarkets = stockMarkets;
  }

  @Override
  public void registerEvent() {
    viewBroadCastHelper.registerEvent(Event.PORTFOLIO_SINGLE_TOGGLE, new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // Only a successful toggle shows the message and redraws search rows, so their add or
        // added icons match the new portfolio state.
        if (IntentUtil.isSuccess(intent)) {
          Toasts.show(IntentUtil.extractMsg(intent));
          notifySearchDataSetChanged();
        }
      }
    });
  }

  @Override
  public void onPause() {

  }

  @Override
  public void onResume() {

  }

  /**
   * Rebuilds the list in its existing order from the loaded quotes, keeping only keys the map
   * contains. For keys A, B, C and a map holding A and C, the new list is A, C. When stockMarkets
   * is empty, only the adapter is refreshed.
   */
  private void refreshData(HashMap<String, StockMarket> map) {
    if (!CollectionUtil.isEmpty(stockMarkets)) {
      final List<StockMarket> result = new ArrayList<>();
      for (IBContract marketEntry : stockMarkets) {
        if (map.containsKey(marketEntry.getKey())) {
          result.add(map.get(marketEntry.getKey()));
        }
      }
      setCurrentStockMarkets(result);
    }

    updatePortfolioData();
  }

  /**
   * Null entries are skipped when the keys are collected. On a failed load nothing changes and the
   * list keeps its old data.
   */
  protected void loadData() {
    if (CollectionUtil.isEmpty(stockMarkets)) {
      stockMarkets = PortfolioModel.getWatchlistByGroup();
    }
    PortfolioModel.loadQuickSwitchListByKeys(StreamSupport.stream(stockMarkets).filter(contract -> contract != null)
            .map(IBContract::getKey)
            .collect(Collectors.toList()))
            .whenComplete((map, throwable) -> {
              if (throwable == null) {
                // post moves refreshData onto the view's UI thread, where the adapter and list
                // must be changed.
                post(() -> refreshData(map));
              }
            });
  }

  /**
   * An empty list falls back to the full watchlist (group ALL) for display, without storing it in
   * stockMarkets.
   */
  public void updatePortfolioData() {
    if (!CollectionUtil.isEmpty(stockMarkets)) {
      portfolioAdapter.setData(stockMarkets);
    } else {
      portfolioAdapter.setData(PortfolioModel.getWatchlistByGroup(PortfolioGroupType.ALL));
    }
  }

  public void installSearchAdapter() {
    // The search adapter's empty state is re-checked at once, so switching to an empty search
    // shows the no-data view immediately.
    currentListName.setText(getContext().getString(R.string.common_search_history_1));
    stockList.setAdapter(searchAdapter);
    btnCancel.setVisibility(VISIBLE);
    checkIfNoData();
  }

  /**
   * The adapter is created lazily and kept, so its filter listener and data survive switching to
   * search and back.
   */
  public void installPortfolioAdapter() {
    currentListName.setText(getContext().getString(R.string.common_watchlist_3));
    btnCancel.setVisibility(GONE);
    if (portfolioAdapter == null) {
      createPortfolioAdapter();
    }
    stockList.setAdapter(portfolioAdapter);
    currentListName.setVisibility(VISIBLE);
    // The no-data view belongs only to search mode, so it is hidden whenever the quote list is
    // shown.
    updateSearchResultView(true);
    updatePortfolioData();
  }

  protected void createPortfolioAdapter() {
    portfolioAdapter = new PortfolioAdapter(getContext());
  }

  /**
   * Must be called after initView has created the adapter; setting the listener re-runs the filter
   * at once.
   */
  public void setFilterStockListener(FilterStockListener filterStockListener) {
    portfolioAdapter.setFilterStockListener(filterStockListener);
  }

  public void hideKeyboard() {
    // Sending IME_ACTION_DONE first lets editor-action handlers on the box run before the keyboard
    // is hidden.
    if(editSearch.hasFocus()) {
      editSearch.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }
    ViewUtil.hideKeyboard(editSearch);
  }

  public void focusEditSearch() {
    editSearch.requestFocus();
    ViewUtil.showKeyboard(editSearch);
  }

  public String getKeyWord() {
    return editSearch.getText().toString();
  }

  public void setOnEditListener(TextWatcher textWatcher) {
    editSearch.addTextChangedListener(textWatcher);
  }

  public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
    stockList.setOnItemClickListener(onItemClickListener);
  }

  /**
   * The heading becomes search results only when a keyword is typed; with an empty keyword it
   * keeps its history title.
   */
  public void onCursorChanged(final Cursor cursor) {
    searchAdapter.changeCursor(cursor);
    checkIfNoData();
    if (!getKeyWord().isEmpty()) {
      currentListName.setText(getContext().getString(R.string.common_search_results));
    }
  }

  /**
   * The no-data view is shown only when the search adapter is installed and has no rows; the quote
   * list never shows it.
   */
  protected void checkIfNoData() {
    updateSearchResultView(searchAdapter.getCount() != 0 || stockList.getAdapter() != searchAdapter);
  }

  /**
   * Reads the row from whichever adapter is installed, so the position must come from the list
   * currently shown.
   */
  public IBContract getItemContract(int position) {
    if (stockList.getAdapter() == portfolioAdapter) {
      return portfolioAdapter.getItem(position);
    } else {
      return searchAdapter.getItemContract(position);
    }
  }

  /**
   * The error view depends on whether this intent reported success.
   */
  public void updateAdapter(Intent intent) {
    final boolean isSuccess = IntentUtil.isSuccessNotRepeat(intent);
    if(isSuccess){
      portfolioAdapter.setHasNewData(true);
      portfolioAdapter.updateData();
    }
    updateNetworkErrorView(isSuccess);
  }

  /**
   * The error view appears only when the load failed and there is no row to show; any cached row
   * hides it.
   */
  protected void updateNetworkErrorView(boolean isSuccess) {
    if (!isSuccess && portfolioAdapter.getCount() == 0) {
      findViewById(R.id.layout_network_error).setVisibility(VISIBLE);
    } else {
      findViewById(R.id.layout_network_error).setVisibility(GONE);
    }
  }

  protected void updateSearchResultView(boolean result) {
    ViewGroup noDataView = (ViewGroup) findViewById(R.id.layout_list_no_data);
    if (result) {
      noDataView.setVisibility(GONE);
    } else {
      noDataView.setVisibility(VISIBLE);
      ImageView imgNoData = noDataView.findViewById(R.id.list_data_no_img);
      imgNoData.setImageResource(R.drawable.ic_search_stock_nodata);
      TextView textNoData = noDataView.findViewById(R.id.list_data_no_text);
      textNoData.setText(getContext().getString(R.string.common_no_relevant_s_were_foun, getContext().getString(R.string.mobile_comm_common_stock_odd)));
      stockList.setEmptyView(noDataView.findViewById(R.id.list_layout_empty_data));
    }
  }

  public void onBufferUpdated() {
    if (portfolioAdapter != null) {
      portfolioAdapter.onBufferUpdated();
    }
    if (stockList.getAdapter() == searchAdapter) { // 搜索模式
      searchAdapter.notifyDataSetChanged();
    }
  }

  public void notifySearchDataSetChanged() {
    searchAdapter.notifyDataSetChanged();
  }

  public void notifyPortfolioDataSetChanged() {
    portfolioAdapter.onBufferUpdated();
  }

  public void onPortfolioChanged() {
    loadData();
  }

  private void scheduleNext() {
    // Polling runs only during extended market hours while the drawer is shown; for the HK group
    // it also needs the level-2 quote permission.
    boolean needSchedule = BaseQuoteTime.isDuringExtendedMarket() && isShown();
    if (PortfolioModel.getCurrentGroupType() == PortfolioGroupType.HK) {
      needSchedule = needSchedule & AccountKernelModel.isHkQuoteLv2();
    }
    if (needSchedule && (getHandler() != null)) {
      stopScheduleTask();
      // Removing a pending callback first keeps at most one poll queued, six seconds ahead.
      getHandler().postDelayed(pollingData, 6000);
    }
  }

  protected void stopScheduleTask() {
    // Assumes an attached view. getHandler() is null when detached, and its callers check for
    // that before calling here.
    getHandler().removeCallbacks(pollingData);
  }

  /**
   * Each run reloads quotes for the current list through loadData.
   */
  private Runnable pollingData = () -> loadData();

  /**
   * 根据当前标的，更新是否在watchlist的状态
   */
  protected void updateAddBtnState(ImageView addBtn, IBContract contract) {
    // Chooses the icon from a theme attribute, so it follows the active theme.
    if (PortfolioModel.isInPortfolio(contract.getSymbol())) {
      addBtn.setImageResource(ResourceUtil.getResIdByAttr(getContext(), R.attr.addedPortfolioIcon));
    } else {
      addBtn.setImageResource(ResourceUtil.getResIdByAttr(getContext(), R.attr.addPortfolioIcon));
    }
  }

  /**
   * Refreshes the list from cached data at once, then loadData requests fresh quotes to replace
   * it.
   */
  public void onDrawerOpened() {
    focusEditSearch();
    installPortfolioAdapter();
    updatePortfolioData();
    updateSearchResultView(true);
    loadData();
  }

  public void handleFocusAndKeyword() {
    if (editSearch.getText().toString().isEmpty()) {
      installPortfolioAdapter();
    } else {
      installSearchAdapter();
    }
  }

  /**
   * Array adapter over the contracts shown in quote mode; mObjects holds the rows left after
   * filtering.
   */
  public class PortfolioAdapter extends MyArrayAdapter<IBContract> {
    StockFilter stockFilter;

    FilterStockListener filterStockListener;

    /**
     * Set when a successful update arrives and cleared when the buffer is updated.
     */
    private boolean hasNewData;

    public boolean isHasNewData() {
      return hasNewData;
    }

    public void setHasNewData(boolean hasNewData) {
      this.hasNewData = hasNewData;
    }

    public PortfolioAdapter(Context context) {
      super(context, 0);
    }

    /**
     * Filtering with a null prefix still runs StockFilter, so new data is passed through the
     * listener before it is shown.
     */
    public void setData(Collection<? extends IBContract> collection) {
      set(collection);
      getFilter().filter(null);
    }

    /**
     * Matches by full symbol and keeps scanning, so with duplicates it returns the last matching
     * index; -1 when the list or item is empty or null.
     */
    @Override
    public int getPosition(IBContract item) {
      List<? extends IBContract> anyList = getList();
      int pos = -1;
      if (anyList != null && anyList.size() > 0 && null != item) {
        for (int i = 0; i < anyList.size(); i++) {
          if (TextUtils.equals(anyList.get(i).getFullSymbol(), item.getFullSymbol())) {
            pos = i;
          }
        }
      }
      return pos;
    }

    public void setFilterStockListener(FilterStockListener listener) {
      filterStockListener = listener;
      getFilter().filter(null);
    }

    public void onBufferUpdated() {
      setHasNewData(false);
    }

    public void updateData() {
    }

    /**
     * Counts the filtered rows, so prev and next navigation wraps over what is displayed.
     */
    @Override
    public int getCount() {
      if (mObjects == null) {
        return 0;
      } else {
        return mObjects.size();
      }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
      if (convertView == null) {
        convertView = LayoutInflater.from(getContext())
                .inflate(R.layout.list_item_quick_switch, parent, false);
        // The holder is stored in the tag so recycled rows reuse their view lookups.
        convertView.setTag(new PortfolioViewHolder(convertView));
      }
      ((PortfolioViewHolder) convertView.getTag()).bindData(getItem(position), position);
      // Runs on every bind because recycled views keep their old selected state.
      highlightCurrentContract(position, convertView);
      return convertView;
    }

    protected void highlightCurrentContract(int position, View convertView) {
      // The labeled block lets a null current contract skip the comparison and fall through to
      // clearing the selection.
      nullCheck:
      {
        if (currentContract == null) {
          break nullCheck;
        }
        if (getItem(position).getFullSymbol().equals(currentContract.getFullSymbol())) {
          convertView.setSelected(true);
          return;
        }
      }
      convertView.setSelected(false);
    }

    @Override
    public Filter getFilter() {
      if (stockFilter == null) {
        stockFilter = new StockFilter();
      }
      return stockFilter;
    }

    protected class StockFilter extends Filter {

      /**
       * On the first run the unfiltered rows are copied into mOriginalValues under mLock; each run
       * then filters a snapshot of that copy. Without a listener every row is kept.
       */
      @Override
      protected FilterResults performFiltering(CharSequence prefix) {
        FilterResults results = new FilterResults();
        ArrayList<IBContract> values;
        synchronized (mLock) {
          if (mOriginalValues == null) {
            mOriginalValues = new ArrayList<>(mObjects);
          }
          values = new ArrayList<>(mOriginalValues);
        }
        final ArrayList<IBContract> resultValues = new ArrayList<>();
        for (IBContract value : values) {
          if (filterStockListener != null) {
            if (filterStockListener.onFilter(value)) {
              resultValues.add(value);
            }
          } else {
            resultValues.add(value);
          }
        }
        results.values = resultValues;
        results.count = resultValues.size();
        return results;
      }

      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // An empty result invalidates the data set instead of reporting a change.
        mObjects = (List<IBContract>) results.values;
        if (results.count > 0) {
          notifyDataSetChanged();
        } else {
          notifyDataSetInvalidated();
        }
      }
    }
  }

  public interface FilterStockListener {
    boolean onFilter(IBContract contract);
  }

  /**
   * Flag 1 is CursorAdapter.FLAG_AUTO_REQUERY. The cursor starts null and is supplied through
   * onCursorChanged. The preference swaps the targets, so the first display column goes to the
   * name view when it is set and to the code view otherwise.
   */
  public class SearchStockAdapter extends SimpleCursorAdapter {
    public SearchStockAdapter() {
      super(StockDrawerView.this.getContext(),
              R.layout.list_item_quick_switch,
              null,
              SecurityEntry.COLUMNS_DISPLAY,
              KernelPrefs.isPortfolioSwitchNameCodeEnable() ?
                      new int[]{R.id.text_stock_name, R.id.text_stock_code} :
                      new int[]{R.id.text_stock_code, R.id.text_stock_name},
              1);
    }

    /**
     * Builds a contract from the cursor row at the position; only futures get their region
     * rewritten here, to FUT.
     */
    public IBContract getItemContract(int position) {
      final Cursor item = (Cursor) getItem(position);

      final String symbol = item.getString(item.getColumnIndexOrThrow("security_key"));
      final String name = item.getString(item.getColumnIndexOrThrow("security_name"));
      String region = item.getString(item.getColumnIndexOrThrow("security_region"));
      final String secType = item.getString(item.getColumnIndexOrThrow("security_sec_type"));
      final int halted = item.getInt(item.getColumnIndexOrThrow("security_halted"));
      if (SecType.isFuture(secType)) {
        region = Region.FUT.name();
      }
      if (SecType.isWIChain(secType)) {
        return new WIChain(symbol, name, region, secType, halted);
      } else {
        return new IBContract(symbol, name, region, secType, halted);
      }
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
      // The parent binds the display columns first; the symbol view is then overwritten with the
      // pure symbol, and the price area is hidden because search rows carry no quote.
      super.bindView(view, context, cursor);
      final View layout_stock_detail_market_price = view.findViewById(R.id.layout_stock_detail_market_price);
      layout_stock_detail_market_price.setVisibility(GONE);

      final ImageView addBtn = (ImageView) view.findViewById(R.id.image_search_stock_add_or_remove);
      final TextView name = (TextView) view.findViewById(R.id.text_stock_name);
      final TextView code = (TextView) view.findViewById(R.id.text_stock_code);
      final ImageView region = (ImageView) view.findViewById(R.id.image_stock_region);
      final String symbol = cursor.getString(cursor.getColumnIndexOrThrow("security_key"));
      final String tickerName = cursor.getString(cursor.getColumnIndexOrThrow("security_name"));
      String tickerRegion = cursor.getString(cursor.getColumnIndexOrThrow("security_region"));
      final String secType = cursor.getString(cursor.getColumnIndexOrThrow("security_sec_type"));
      final int halted = cursor.getInt(cursor.getColumnIndexOrThrow("security_halted"));
      // Futures, bonds and forex are shown under their own region, replacing the region stored in
      // the row.
      if (SecType.isFuture(secType)) {
        tickerRegion = Region.FUT.name();
      } else if (SecType.isBond(secType)) {
        tickerRegion = Region.BOND.name();
      } else if (SecType.isForex(secType)) {
        tickerRegion = Region.FOREX.name();
      }
      UIUtils.setRegionIcon(region, Region.fromString(tickerRegion));
      final IBContract contract;
      if (SecType.isWIChain(secType)) {
        contract = new WIChain(symbol, tickerName, tickerRegion, secType, halted);
      } else {
        contract = new IBContract(symbol, tickerName, tickerRegion, secType, halted);
      }
      // Writes the symbol into whichever view the constructor mapped the symbol column to,
      // following the same preference.
      if (KernelPrefs.isPortfolioSwitchNameCodeEnable()) {
        name.setText(contract.getPureSymbol());
      } else {
        code.setText(contract.getPureSymbol());
      }
      final View btnSearchHalted = view.findViewById(R.id.text_search_halted);
      // Delisted rows show the halted label instead of the add button.
      ViewUtil.setVisibleOrGone(btnSearchHalted, contract.isDelisted());
      ViewUtil.setVisibleOrGone(addBtn, !contract.isDelisted());
      if (!contract.isDelisted()) {
        updateAddBtnState(addBtn, contract);
      }

      /*
       * 为按钮们设置 tag 属性
       */
      addBtn.setTag(R.id.tag_symbol, symbol);
      // Rows are recycled, so the shared click listener rebuilds the contract from these tags at
      // click time rather than from captured values.
      addBtn.setTag(R.id.tag_name, tickerName);
      addBtn.setTag(R.id.tag_region, tickerRegion);
      addBtn.setTag(R.id.tag_sec_type, secType);
      addBtn.setTag(R.id.tag_halted, halted);
      /*
       * 设置点击事件监听器
       */
      addBtn.setOnClickListener(onClickListener);
    }

    protected View.OnClickListener onClickListener = v -> {
      final String symbol = (String) v.getTag(R.id.tag_symbol);
      final String tickerName = (String) v.getTag(R.id.tag_name);
      final String region = (String) v.getTag(R.id.tag_region);
      final String secType = (String) v.getTag(R.id.tag_sec_type);
      // The halted tag was stored as a boxed int, so this cast unboxes it.
      final int halted = (int) v.getTag(R.id.tag_halted);
      L.d("click toggle", symbol);
      final IBContract contract;
      if (SecType.isWIChain(secType)) {
        contract = new WIChain(symbol, tickerName, region, secType, halted);
      } else {
        contract = new IBContract(symbol, tickerName, region, secType, halted);
      }
      // The clicked contract is saved to recent searches before the portfolio is toggled.
      ContractSuggestionsProvider.saveRecentSearches(StockDrawerView.this.getContext(), contract);
      final IBContract baseContract = new IBContract(symbol, tickerName, region, secType, halted);
      PortfolioModel.togglePortfolio(baseContract);
      // The tracking flag is read after the toggle, so it is the negation of the new membership.
      TrackUtils.onTogglePortfolio("搜索（标的详情页）", !PortfolioModel.isInPortfolio(baseContract.getKey()), baseContract);
    };

  }


  public static class PortfolioViewHolder {
    protected TextView name, code, price, changeRatio,rth;
    protected ImageView region;
    protected ViewGroup shimmerLayout;
    protected View stockPrice;
    protected ImageView addBtn;

    public PortfolioViewHolder(View itemView) {
      region = (ImageView) itemView.findViewById(R.id.image_stock_region);
      rth = (TextView) itemView.findViewById(R.id.text_stock_outside_rth);
      name = (TextView) itemView.findViewById(R.id.text_stock_name);
      code = (TextView) itemView.findViewById(R.id.text_stock_code);
      price = (TextView) itemView.findViewById(R.id.text_latest_price);
      changeRatio = (TextView) itemView.findViewById(R.id.text_price_change_ratio);
      shimmerLayout = (ViewGroup) itemView.findViewById(R.id.shimmer_container);
      stockPrice = itemView.findViewById(R.id.layout_stock_detail_market_price);
      addBtn = (ImageView) itemView.findViewById(R.id.image_search_stock_add_or_remove);
    }


    /**
     * Always shows the price area and hides the add button, since quote rows never offer adding.
     */
    public void bindData(IBContract data, int position) {
      stockPrice.setVisibility(View.VISIBLE);
      addBtn.setVisibility(View.GONE);
      final String firstLineInfo = data.getFirstLineInfo();
      final String secondLineInfo = data.getSecondLineInfo();
      name.setText(firstLineInfo);
      code.setText(secondLineInfo);
      // Text longer than 12 UTF-16 units gets a smaller size: a 13-unit name uses the small size,
      // a 12-unit one the middle size.
      if (StringUtil.getLengthUtf16(firstLineInfo) > 12) {
        ViewUtil.setTextSize(name,R.dimen.text_list_item_stock_name_small);
      } else {
        ViewUtil.setTextSize(name,R.dimen.text_list_item_stock_name_middle);
      }
      if (StringUtil.getLengthUtf16(secondLineInfo) > 12) {
        ViewUtil.setTextSize(code,R.dimen.text_list_item_stock_code_small);
      } else {
        ViewUtil.setTextSize(code,R.dimen.text_list_item_stock_code_large);
      }
      price.setText(data.getPortfolioPriceText());

      // Suspension takes priority over delisting, and both show fixed text in the default color. A
      // change string of "--" is shown in the default color instead of the change color.
      if (data.isSuspension()) {
        changeRatio.setText(ResourceUtil.getString(R.string.common_suspension));
        changeRatio.setTextColor(ColorConfigs.getDefaultColor());
      } else if (data.isDelisted()) {
        changeRatio.setText(ResourceUtil.getString(R.string.common_delisting));
        changeRatio.setTextColor(ColorConfigs.getDefaultColor());
      } else if (!"--".equals(data.getChangeRatioString())) {
        changeRatio.setText(data.getChangeRatioString());
        changeRatio.setTextColor(data.getChangeColor());
      } else {
        changeRatio.setText(data.getChangeRatioString());
        changeRatio.setTextColor(ColorConfigs.getDefaultColor());
      }
      // Futures use a fixed icon instead of the region lookup.
      if (data.isFuture()) {
        region.setImageResource(R.drawable.ic_region_future);
      } else {
        UIUtils.setRegionIcon(region, data.getRegion());
      }
    }
  }
}
