/*
 * Drives a drawer for switching the contract on an order screen, with two lists: the current
 * account's holdings and symbol search results. The constructor inflates the subclass's layout and
 * wires the views. Emptiness of the search box decides which list shows, checked whenever the box
 * gains or loses focus. Holdings are bucketed by market and ordered in `getHoldings`, then
 * narrowed by `HoldingAdapter`'s filter and an optional `FilterStockListener`. Search rows arrive
 * through `onCursorChanged`, which drops bonds and FCNs before `SearchStockAdapter` binds them,
 * swapping in richer quote-service contracts where one exists.
 */
package base.stock.trade.ui.placeorder;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import base.stock.data.Region;
import base.stock.data.config.ColorConfigs;
import base.stock.data.contract.SecType;
import base.stock.tiger.trade.model.ElmeRioDataModel;
import base.stock.tools.ResourceUtil;
import base.stock.tools.StringUtil;
import base.stock.tools.component.ViewBroadCastHelper;
import base.stock.tools.view.ViewFinder;
import base.stock.tools.view.ViewUtil;
import base.stock.trade.ui.R;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.Holding;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.WIChain;
import com.quaroza.kernel.model.MarketSequenceModel;
import com.quaroza.kernel.search.SecurityEntry;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stock.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * Subclasses supply the layout through `getRootLayoutId`. That layout must contain every id that
 * `initView` looks up, or the casts and listener calls there fail.
 */
public abstract class POStockDrawerView extends FrameLayout implements ViewBroadCastHelper.OnRegisterEvent {

    protected LinearLayout searchLayout;
    protected LinearLayout holdingLayout;
    protected TextView currentListName;
    protected TextView listName2;
    protected EditText editSearch;
    protected TextView btnCancel;
    protected TextView btnOverlay;
    protected ListView stockList;
    protected ListView searchList;
    protected SearchStockAdapter searchAdapter;
    protected HoldingAdapter holdingAdapter;
    /**
     * Contract highlighted in the holdings list, matched by full symbol. May be null, in which
     * case no row is highlighted.
     */
    protected IBContract currentContract;
    protected ViewBroadCastHelper viewBroadCastHelper;


    public POStockDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // `getRootLayoutId` is called here, from the superclass constructor, before any subclass
        // field initializers have run. An override should therefore return a constant rather than
        // read its own fields.
        LayoutInflater.from(context).inflate(getRootLayoutId(), this);
        ViewFinder finder = new ViewFinder(this);
        viewBroadCastHelper = new ViewBroadCastHelper(this);
        initView(finder);
        // A clickable view consumes the touches it receives, so taps on empty parts of the drawer
        // do not reach views behind it.
        setClickable(true);
    }

    protected void initView(ViewFinder finder) {
        stockList = (ListView) finder.$(R.id.list_holding_result);
        searchList = (ListView) finder.$(R.id.list_search_result);
        editSearch = (EditText) finder.$(R.id.edit_ab_search_stock);
        currentListName = (TextView) finder.$(R.id.text_current_list_name);
        searchLayout = (LinearLayout) finder.$(R.id.search_layout);
        holdingLayout = (LinearLayout) finder.$(R.id.holding_layout);
        listName2 = (TextView) finder.$(R.id.text_list_name_2);
        btnCancel = (TextView) finder.$(R.id.text_ab_cancel_search);
        searchAdapter = new SearchStockAdapter();
        searchList.setAdapter(searchAdapter);
        // The portrait adapter reloads holdings itself from `getHoldings` whenever its buffer is
        // updated.
        holdingAdapter = new HoldingPortraitAdapter(getContext());
        stockList.setAdapter(holdingAdapter);
        // Both gaining and losing focus re-run the check; the choice depends only on the text, not
        // on `hasFocus`.
        editSearch.setOnFocusChangeListener((v, hasFocus) -> handleFocusAndKeyword());
        // Cancel hides the keyboard and the button but leaves the typed keyword in place.
        btnCancel.setOnClickListener(v -> {
            hideKeyboard();
            btnCancel.setVisibility(GONE);
        });
    }


    /**
     * A null contract is stored and nothing else happens, so the old highlight stays until rows
     * are next redrawn. Otherwise the list scrolls to four rows above the match, clamped at zero.
     * For example, position 10 puts row 6 at the top, and position 2 or -1 (not found) scrolls to
     * the top. The final notify redraws rows so the new highlight appears.
     */
    public void setCurrentContract(IBContract currentContract) {
        this.currentContract = currentContract;
        if (currentContract == null) return;
        if (currentContract.isFuture()) {
            ViewUtil.hideViews(btnOverlay);
        }
        int pos = holdingAdapter.getPosition(currentContract);
        stockList.setSelection(Math.max(pos - 4, 0));
        holdingAdapter.notifyDataSetChanged();
    }

    /**
     * Shows cancel, refreshes the no-data view and hides the holdings block; the keyword is
     * untouched.
     */
    public void installSearchAdapter() {
        btnCancel.setVisibility(VISIBLE);
        checkIfNoData();
        holdingLayout.setVisibility(GONE);

    }

    /**
     * Restores the holdings state: label, cancel hidden, no-data view hidden, and holdings
     * reloaded from the current account.
     */
    public void installHoldingAdapter() {
        listName2.setText(R.string.common_recent_search);
        btnCancel.setVisibility(GONE);
        updateSearchResultView(true);
        holdingAdapter.setData(getHoldings());
        holdingLayout.setVisibility(VISIBLE);
    }

    public void setFilterStockListener(FilterStockListener listener) {
        holdingAdapter.setFilterStockListener(listener);
    }

    /**
     * Sending `IME_ACTION_DONE` only while the box has focus lets any editor-action listener
     * finish the edit before the keyboard is hidden.
     */
    public void hideKeyboard() {
        if (editSearch.hasFocus()) {
            editSearch.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        ViewUtil.hideKeyboard(editSearch);
    }

    /**
     * Clearing the text fires every watcher added through `setOnEditListener`, the same as a user
     * edit.
     */
    public void focusEditSearch() {
        editSearch.requestFocus();
        editSearch.setText("");
        ViewUtil.showKeyboard(editSearch);
    }

    public String getKeyWord() {
        return editSearch.getText().toString();
    }

    public void setOnEditListener(TextWatcher watcher) {
        editSearch.addTextChangedListener(watcher);
    }

    public void clearEditor() {
        editSearch.setText("");
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        stockList.setOnItemClickListener(listener);
    }


    /**
     * Replaces the search adapter's cursor; a null cursor empties the search list. The label
     * switches to search results only when a keyword is typed, so an empty box keeps the
     * recent-search label.
     */
    public void onCursorChanged(Cursor cursor) {
        if (cursor != null) {
            // Copy the rows, leaving out bonds and FCNs
            MatrixCursor newCursor = new MatrixCursor(SecurityEntry.COLUMN);
            // `moveToNext` continues from the cursor's current position, so rows before that
            // position are not copied.
            while (cursor.moveToNext()) {
                // `getColumnIndexOrThrow` throws if the incoming cursor lacks any of these
                // columns.
                String key    = cursor.getString(cursor.getColumnIndexOrThrow("security_key"));
                String name   = cursor.getString(cursor.getColumnIndexOrThrow("security_name"));
                String region = cursor.getString(cursor.getColumnIndexOrThrow("security_region"));
                String secType = cursor.getString(cursor.getColumnIndexOrThrow("security_sec_type"));
                String halted = cursor.getString(cursor.getColumnIndexOrThrow("security_halted"));
                if (SecType.isBond(secType) || SecType.isFcn(secType)) continue;
                // Every copied row gets 0 in the first column; the other five values keep their
                // order from the source row.
                newCursor.addRow(new Object[]{0, key, name, region, secType, halted});
            }
            // `changeCursor` closes the cursor it replaces, as `CursorAdapter` does.
            searchAdapter.changeCursor(newCursor);
        } else {
            searchAdapter.changeCursor(null);
        }
        checkIfNoData();
        if (!getKeyWord().isEmpty()) {
            listName2.setText(getContext().getString(R.string.common_search_results));
        }
    }

    /**
     * The no-data view shows only when the search adapter is empty and the holdings `ListView`
     * currently uses the search adapter; any other combination hides it.
     */
    protected void checkIfNoData() {
        if (searchAdapter.getCount() == 0 && stockList.getAdapter() == searchAdapter) {
            updateSearchResultView(false);
        } else {
            updateSearchResultView(true);
        }
    }

    /**
     * The empty layout is looked up on every call. When there are no results, its icon and message
     * are filled and its inner view is registered with `stockList`, which `ListView` then shows in
     * place of an empty list.
     */
    protected void updateSearchResultView(boolean hasResult) {
        ViewGroup emptyView = (ViewGroup) findViewById(R.id.layout_list_no_data);
        if (hasResult) {
            emptyView.setVisibility(GONE);
        } else {
            emptyView.setVisibility(VISIBLE);
            ((ImageView) emptyView.findViewById(R.id.list_data_no_img)).setImageResource(R.drawable.ic_search_stock_nodata);
            ((TextView) emptyView.findViewById(R.id.list_data_no_text)).setText(
                    getContext().getString(R.string.common_no_relevant_s_were_foun, getContext().getString(R.string.mobile_comm_common_stock_odd)));
            stockList.setEmptyView(emptyView.findViewById(R.id.list_layout_empty_data));
        }
    }


    /**
     * Runs only while the view is on screen. Updates that arrive while hidden are dropped, and
     * `installHoldingAdapter` reloads holdings on the next open anyway.
     */
    public void onDataSetChanged() {
        if (isShown()) {
            if (holdingAdapter != null) {
                holdingAdapter.setData(getHoldings());
            }
            if (stockList.getAdapter() == searchAdapter) {
                searchAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * `focusEditSearch` clears the text before `installHoldingAdapter` runs, so the holdings state
     * is set up even if the box already had focus and no focus-change callback fires.
     */
    public void onDrawerOpened() {
        focusEditSearch();
        installHoldingAdapter();
        updateSearchResultView(true);
    }

    public void onDrawerClose() {
        clearEditor();
        hideKeyboard();
    }

    /**
     * Called from the focus listener. An empty box shows holdings; any text, even spaces, shows
     * search.
     */
    public void handleFocusAndKeyword() {
        if (editSearch.getText().toString().isEmpty()) {
            installHoldingAdapter();
        } else {
            installSearchAdapter();
        }
    }


    /**
     * Builds the holdings list in market order. Each holding goes into the first bucket whose test
     * passes, so a future is always bucketed as FUT whatever its other flags. Buckets are appended
     * as their region names appear in the market sequence. For example, with sequence [HK, US], HK
     * holdings come before US ones, and CN, UK and future holdings are left out. A region listed
     * twice would be added twice. Holdings matching no market always come last.
     */
    protected List<Holding> getHoldings() {
        List<Holding> result = new ArrayList<>();
        List<Holding> usList = new LinkedList<>();
        List<Holding> hkList = new LinkedList<>();
        List<Holding> cnList = new LinkedList<>();
        List<Holding> ukList = new LinkedList<>();
        List<Holding> fuList = new LinkedList<>();
        List<Holding> ohList = new LinkedList<>();

        //分区
        Map<String, Holding> holdings = ElmeRioDataModel.getCurrentAccountHoldings();
        Holding.updateHoldingListIndex(holdings.values());

        // Order within each bucket follows the map's iteration order.
        for (Map.Entry<String, Holding> entry : holdings.entrySet()) {
            Holding holding = entry.getValue();
            if (holding.isFuture()) {
                holding.setRegion(Region.FUT);
                fuList.add(holding);
            } else if (holding.isUs()) {
                holding.setRegion(Region.US);
                usList.add(holding);
            } else if (holding.isHk()) {
                holding.setRegion(Region.HK);
                hkList.add(holding);
            } else if (holding.isUk()) {
                holding.setRegion(Region.UK);
                ukList.add(holding);
            } else if (holding.isCn()) {
                // CN holdings keep whatever region they already had; only the other markets are
                // overwritten here.
                cnList.add(holding);
            } else {
                ohList.add(holding);
            }
        }


        for (String marketRegion : MarketSequenceModel.getMarketSequences()) {
            if (marketRegion.equals(Region.US.name()) && !usList.isEmpty()) {
                result.addAll(usList);
            }

            if (marketRegion.equals(Region.HK.name()) && !hkList.isEmpty()) {
                result.addAll(hkList);
            }

            if (marketRegion.equals(Region.CN.name()) && !cnList.isEmpty()) {
                result.addAll(cnList);
            }

            if (marketRegion.equals(Region.UK.name()) && !ukList.isEmpty()) {
                result.addAll(ukList);
            }

            if (marketRegion.equals(Region.FUT.name()) && !fuList.isEmpty()) {
                result.addAll(fuList);
            }
        }

        if (!ohList.isEmpty()) result.addAll(ohList);
        return result;
    }

    protected abstract int getRootLayoutId();


    /**
     * Adapter for holdings with two lists. `mOriginalValues` is the unfiltered source, and
     * `mObjects` is what is shown; only `publishResults` replaces `mObjects`. `getCount` reads
     * `mObjects`, so the visible count reflects the last published filter run.
     */
    class HoldingAdapter extends MyArrayAdapter<IBContract> {
        StockFilter stockFilter;
        FilterStockListener filterStockListener;
        private boolean hasNewData;

        public HoldingAdapter(Context context) {
            super(context, 0);
        }

        /**
         * Bonds and notes are dropped before storing. Re-running the filter applies the current
         * `FilterStockListener` to the new contents.
         */
        public void setData(Collection<? extends IBContract> collection) {
            set(StreamSupport.stream(collection)
                    .filter(contract -> !contract.isBond() && !contract.isNOTE())
                    .collect(Collectors.toList()));
            // `Filter.filter` works on a background thread and publishes on the UI thread. Rows
            // shown right after this call may still be the old ones.
            getFilter().filter(null);
        }

        /**
         * Matches by full symbol over `getList()` and, since the loop never breaks, returns the
         * last match. Returns -1 when the list is null or empty, the contract is null, or nothing
         * matches.
         */
        @Override
        public int getPosition(IBContract contract) {
            List<IBContract> list = getList();
            int position = -1;
            if (list != null && list.size() > 0 && contract != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.equals(list.get(i).getFullSymbol(), contract.getFullSymbol())) {
                        position = i;
                    }
                }
            }
            return position;
        }

        /**
         * Re-filters at once so the new rule takes effect without waiting for new data.
         */
        public void setFilterStockListener(FilterStockListener filterStockListener) {
            this.filterStockListener = filterStockListener;
            getFilter().filter(null);
        }

        /**
         * Clears the new-data flag; the portrait subclass first reloads holdings.
         */
        protected void onBufferUpdated() {
            setHasNewData(false);
        }

        @Override
        public int getCount() {
            return mObjects == null ? 0 : mObjects.size();
        }


        /**
         * One filter instance is created lazily and reused, so results from its runs all go
         * through the same object.
         */
        @Override
        public Filter getFilter() {
            if (stockFilter == null) {
                stockFilter = new StockFilter();
            }

            return stockFilter;
        }

        public boolean isHasNewData() {
            return hasNewData;
        }

        public void setHasNewData(boolean hasNewData) {
            this.hasNewData = hasNewData;
        }

        /**
         * Each row view is inflated once and keeps its `HoldingViewHolder` in its tag; recycled
         * views reuse that holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_quick_switch, parent, false);
                view.setTag(new HoldingViewHolder(view));
            } else {
                view = convertView;
            }
            HoldingViewHolder mDataHolder = (HoldingViewHolder) view.getTag();
            mDataHolder.bindData(getItem(position), position);
            highlightCurrentContract(position, view);
            return view;
        }


        /**
         * Both branches set the selected state, so a recycled row never keeps the previous row's
         * highlight.
         */
        protected void highlightCurrentContract(int position, View view) {
            if (currentContract != null && getItem(position).getFullSymbol().equals(currentContract.getFullSymbol())) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }


        /**
         * Filter for stock item
         */
        protected class StockFilter extends Filter {

            /**
             * Ignores the constraint and filters only through the listener; with no listener every
             * contract passes. Runs on the filter thread. The source list is copied under `mLock`,
             * and seeded from `mObjects` on first use, so iteration never sees concurrent changes.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<IBContract> values;
                synchronized (mLock) {
                    if (mOriginalValues == null) {
                        mOriginalValues = new ArrayList<>(mObjects);
                    }
                    values = new ArrayList<>(mOriginalValues);
                }

                ArrayList<IBContract> newValues = new ArrayList<>();

                for (IBContract contract : values) {
                    if (filterStockListener != null) {
                        if (filterStockListener.onFilter(contract)) {
                            newValues.add(contract);
                        }
                    } else {
                        newValues.add(contract);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The visible list is replaced with the filtered copy, even when empty. A list
                // left empty is announced as invalidated.
                mObjects = (List<IBContract>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }


    /**
     * Return true to keep a contract in the holdings list, false to hide it.
     */
    public interface FilterStockListener {
        boolean onFilter(IBContract contract);
    }


    /**
     * Holdings adapter that rebuilds its data from the account's holdings on every buffer update.
     */
    private class HoldingPortraitAdapter extends HoldingAdapter {

        HoldingPortraitAdapter(Context context) {
            super(context);
        }

        @Override
        protected void onBufferUpdated() {
            // Reloading before `super.onBufferUpdated()` means the new-data flag is cleared only
            // after fresh holdings are set.
            setData(getHoldings());
            super.onBufferUpdated();
        }

        @Override
        public void setFilterStockListener(FilterStockListener filterStockListener) {
            super.setFilterStockListener(filterStockListener);
            // The superclass call has already queued a filter run; a non-empty adapter queues one
            // more.
            if (!isEmpty()) {
                getFilter().filter(null);
            }

        }
    }


    /**
     * Starts with no cursor, binding the display columns to the code and name text views.
     * `FLAG_AUTO_REQUERY` makes it requery its cursor when content changes.
     */
    public class SearchStockAdapter extends SimpleCursorAdapter {

        public SearchStockAdapter() {
            super(getContext(),
                    R.layout.list_item_quick_switch,
                    null,
                    SecurityEntry.COLUMNS_DISPLAY,
                    new int[]{R.id.text_stock_code, R.id.text_stock_name},
                    FLAG_AUTO_REQUERY);
        }

        /**
         * Rebuilds the contract from the row at `position`. Futures get the FUT region, and WI
         * chains become `WIChain`. A cached quote-service contract is preferred when present: WI
         * detail by symbol for WI, option detail by key for options, then stock detail by key.
         * Unlike `bindView`, digital currencies keep their row region here.
         */
        public IBContract getItemContract(int position) {
            Cursor cursor = (Cursor) getItem(position);
            String key = cursor.getString(cursor.getColumnIndexOrThrow("security_key"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("security_name"));
            String region = cursor.getString(cursor.getColumnIndexOrThrow("security_region"));
            String secType = cursor.getString(cursor.getColumnIndexOrThrow("security_sec_type"));
            int halted = cursor.getInt(cursor.getColumnIndexOrThrow("security_halted"));
            region = SecType.isFuture(secType) ? Region.FUT.name() : region;

            IBContract contract;
            if (SecType.isWIChain(secType)) {
                contract = new WIChain(key, name, region, secType, halted);
            } else {
                contract = new IBContract(key, name, region, secType, halted);
            }

            if (contract.isWI() && KernelService.getQuoteService().getWIDetail(contract.getSymbol()) != null) {
                return KernelService.getQuoteService().getWIDetail(contract.getSymbol());
            } else if (contract.isOption() && KernelService.getQuoteService().getOptionDetail(contract.getKey()) != null) {
                return KernelService.getQuoteService().getOptionDetail(contract.getKey());
            } else if (KernelService.getQuoteService().getStockDetail(contract.getKey()) != null) {
                return KernelService.getQuoteService().getStockDetail(contract.getKey());
            }
            return contract;
        }

        /**
         * The superclass binds the raw columns first; code and name are then overwritten from the
         * resolved contract. The region icon comes from the row's region, with FUT or CC
         * overrides, not from the resolved contract. The halted label follows `isDelisted`.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            super.bindView(view, context, cursor);
            view.findViewById(R.id.layout_stock_detail_market_price).setVisibility(GONE);
            TextView tvStockCode = (TextView) view.findViewById(R.id.text_stock_code);
            TextView tvStockName = (TextView) view.findViewById(R.id.text_stock_name);
            ImageView imgeRegion = (ImageView) view.findViewById(R.id.image_stock_region);
            String key = cursor.getString(cursor.getColumnIndexOrThrow("security_key"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("security_name"));
            String region = cursor.getString(cursor.getColumnIndexOrThrow("security_region"));
            String secType = cursor.getString(cursor.getColumnIndexOrThrow("security_sec_type"));
            int halted = cursor.getInt(cursor.getColumnIndexOrThrow("security_halted"));

            region = SecType.isFuture(secType) ? Region.FUT.name() : region;
            region = SecType.isDigiccy(secType) ? Region.CC.name() : region;
            UIUtils.setRegionIcon(imgeRegion, Region.fromString(region));
            IBContract contract;
            if (SecType.isWIChain(secType)) {
                contract = new WIChain(key, name, region, secType, halted);
            } else {
                contract = new IBContract(key, name, region, secType, halted);
            }

            if (contract.isWI() && KernelService.getQuoteService().getWIDetail(contract.getSymbol()) != null) {
                contract = KernelService.getQuoteService().getWIDetail(contract.getSymbol());
            } else if (contract.isOption() && KernelService.getQuoteService().getOptionDetail(contract.getKey()) != null) {
                contract = KernelService.getQuoteService().getOptionDetail(contract.getKey());
            } else if (KernelService.getQuoteService().getStockDetail(contract.getKey()) != null) {
                contract = KernelService.getQuoteService().getStockDetail(contract.getKey());
            }

            tvStockCode.setText(contract.getPureSymbol());
            tvStockName.setText(contract.getNameCN());
            ViewUtil.setVisibleOrGone(view.findViewById(R.id.text_search_halted), contract.isDelisted());
        }
    }


    /**
     * Caches the row's child views once per inflated row so `bindData` avoids repeated lookups.
     */
    public static class HoldingViewHolder {
        protected ImageView region;
        protected TextView rth;
        protected TextView name;
        protected TextView code;
        protected TextView changeRatio;

        public HoldingViewHolder(View rootView) {
            region = (ImageView) rootView.findViewById(R.id.image_stock_region);
            rth = (TextView) rootView.findViewById(R.id.text_stock_outside_rth);
            name = (TextView) rootView.findViewById(R.id.text_stock_name);
            code = (TextView) rootView.findViewById(R.id.text_stock_code);
            changeRatio = (TextView) rootView.findViewById(R.id.text_price_change_ratio);
        }

        /**
         * Text longer than 12 UTF-16 units switches to the smaller size: 13 units uses the small
         * size, while 12 keeps the middle or large size.
         */
        public void bindData(IBContract contract, int position) {
            final String firstLine = contract.getFirstLineInfo();
            final String secondLine = contract.getSecondLineInfo();
            name.setText(firstLine);
            code.setText(secondLine);

            if (StringUtil.getLengthUtf16(firstLine) > 12) {
                ViewUtil.setTextSize(name, R.dimen.text_list_item_stock_name_small);
            } else {
                ViewUtil.setTextSize(name, R.dimen.text_list_item_stock_name_middle);
            }

            if (StringUtil.getLengthUtf16(secondLine) > 12) {
                ViewUtil.setTextSize(code, R.dimen.text_list_item_stock_code_small);
            } else {
                ViewUtil.setTextSize(code, R.dimen.text_list_item_stock_code_large);
            }
            // Made visible first so a recycled row that hid it can show a status again. Suspension
            // takes precedence over delisting, and with neither the field is hidden.
            changeRatio.setVisibility(VISIBLE);
            if (contract.isSuspension()) {
                changeRatio.setText(ResourceUtil.getString(R.string.common_suspension));
                changeRatio.setTextColor(ColorConfigs.getDefaultColor());
            } else if (contract.isDelisted()) {
                changeRatio.setText(ResourceUtil.getString(R.string.common_delisting));
                changeRatio.setTextColor(ColorConfigs.getDefaultColor());
            } else {
                changeRatio.setVisibility(GONE);
            }
            // Futures and digital currencies get fixed icons; every other contract uses its own
            // region's icon.
            if (contract.isFuture()) {
                region.setImageResource(R.drawable.ic_region_future);
            } else if (contract.isDigiccy()) {
                region.setImageResource(R.drawable.ic_region_digiccy);
            } else {
                UIUtils.setRegionIcon(region, contract.getRegion());
            }
        }
    }

}
