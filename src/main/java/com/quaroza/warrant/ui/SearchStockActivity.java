/*
 * Lets the user search stocks, limited to Region.HK and the STK type, and return a chosen one to
 * the calling screen. Typed text goes to SearchStockProvider, whose cursor comes back through
 * onCursorChanged into SearchStockAdapter and decides whether the clear-history footer and empty
 * view show. A second list is filled from a related-stocks broadcast. Tapping a row in either list
 * saves it to recent searches and finishes with RESULT_OK carrying symbol and name. The keyboard
 * done action on an exact symbol match opens a detail screen instead.
 */
package com.quaroza.warrant.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;

import base.stock.consts.Event;
import base.stock.data.Region;
import base.stock.data.contract.SecType;
import base.stock.tools.L;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.view.Toasts;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.WIChain;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.search.ContractSuggestionsProvider;
import com.quaroza.kernel.search.SearchStockLoader;
import com.quaroza.kernel.search.SearchStockProvider;
import com.quaroza.kernel.search.SecurityEntry;
import com.quaroza.market.R;
import com.quaroza.quote.QuotePrefs;
import com.quaroza.quote.data.WarrantRelativeStocks;
import com.quaroza.quote.model.PortfolioModel;
import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.ThemeManager;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stock.utils.UIUtils;

public class SearchStockActivity extends BaseStockActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Cursor-backed list of search results, or of recent searches when the query is empty. It is
     * created in onCreate and also used by the broadcast receivers and onResume.
     */
    private SearchStockAdapter adapter;
    /**
     * Created on the first related-stocks broadcast and null until then, which the related list's
     * click listener checks.
     */
    private RelativeStocksAdapter relativeStocksAdapter;

    private EditText editSearch;
    private View clearHistoryView, emptyView;
    private ListView relativeStock;
    private TextView relativeStockTitle;

    /**
     * Runs the loader-based query for each text change and for the clear-history action.
     */
    private SearchStockProvider searchStockProvider;

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        // On a successful toggle, the message is shown and rows are rebound so the add icon
        // reflects the new portfolio state. The add-to-portfolio tip is also switched off.
        registerEvent(Event.PORTFOLIO_SINGLE_TOGGLE, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (IntentUtil.isSuccess(intent)) {
                    String message = IntentUtil.extractMsg(intent);
                    Toasts.show(message);
                    adapter.notifyDataSetChanged();
                    QuotePrefs.enableAddPortfolioTips(false);
                }
            }
        });
        // The message body is parsed as WarrantRelativeStocks JSON. An existing adapter is emptied
        // and refilled rather than replaced, and it is set on the list again each time.
        registerEvent(Event.WI_OS_RELATIVE_STOCK, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (IntentUtil.isSuccess(intent)) {
                    String msg = IntentUtil.extractMsg(intent);
                    WarrantRelativeStocks value = WarrantRelativeStocks.fromJson(msg);
                    if (relativeStocksAdapter == null) {
                        relativeStocksAdapter = new RelativeStocksAdapter(getContext());

                    } else {
                        relativeStocksAdapter.clear();
                    }
                    relativeStocksAdapter.addAll(value.getItems());
                    relativeStock.setAdapter(relativeStocksAdapter);
                }
            }
        });

        registerEvent(Event.SEARCH_SUGGESTION_ERROR, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                IntentUtil.isSuccess(intent);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeManager.disableActionBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_stock);
        setBackEnabled(true);
        setTitle(R.string.common_search);

        ListView listSearch = (ListView) findViewById(R.id.list_search_stock);
        relativeStock = (ListView) findViewById(R.id.list_relative_stock);
        relativeStockTitle = (TextView) findViewById(R.id.text_relative_stock);
        emptyView = findViewById(R.id.text_empty_list);

        // The footer is inflated with the list as parent but not attached, so its layout params
        // apply. It is added before setAdapter, the order older ListView versions require.
        View footerView = getLayoutInflater().inflate(R.layout.list_footer_add_stock_clear_history, listSearch, false);
        clearHistoryView = footerView.findViewById(R.id.layout_search_clear_history);
        clearHistoryView.setOnClickListener(this);
        listSearch.addFooterView(footerView);

        adapter = new SearchStockAdapter();
        listSearch.setAdapter(adapter);

        listSearch.setOnItemClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(e -> {
            onBackPressed();
        });

        editSearch = (EditText) findViewById(R.id.edit_ab_search_stock);
        // Only the done action triggers a search. Returning false leaves the editor's default
        // handling of the action in place.
        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onClickSearch();
            }
            return false;
        });
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit requeries, so results follow the text without pressing done.
                searchStockProvider.onQueryTextChange(s.toString());

            }
        });


        // The region and type filters accept only Region.HK and the STK type, while the key and
        // name filters pass every entry.
        searchStockProvider = new SearchStockProvider(new SearchStockLoader.OnFilterListener() {
            @Override
            public boolean onFilterByRegion(Region type) {
                return type == Region.HK;
            }

            @Override
            public boolean onFilterByType(String type) {
                return type.equals(SecType.STK.getValue());
            }

            @Override
            public boolean onFilterByKey(String k) {
                return true;
            }

            @Override
            public boolean onFilterByName(String k) {
                return true;
            }
        }, new SearchStockProvider.SearchProvider() {
            @Override
            public LoaderManager getSupportLoaderManager() {
                return getActivity().getSupportLoaderManager();
            }

            @Override
            public Context getContext() {
                return SearchStockActivity.this;
            }

            @Override
            public ComponentName getComponentName() {
                return getActivity().getComponentName();
            }

            @Override
            public String getKeyword() {
                return editSearch.getText().toString();
            }

            @Override
            public String getSearchMarket() {
                return Region.HK.name();
            }

            // The query is read before the cursor is swapped. The footer and empty view are
            // updated afterwards so they reflect the new row count.
            @Override
            public void onCursorChanged(Cursor cursor) {
                String query = editSearch.getText().toString();
                adapter.changeCursor(cursor);
                updateSearchHistoryView(query);
            }

            @Override
            public int getSearchLimit() {
                // Results are capped at 30 rows.
                return 30;
            }
        });

        // Related-stock rows are returned with Region.HK, since the items supply only symbol and
        // name.
        relativeStock.setOnItemClickListener((parent, view, position, id) -> {
            if (relativeStocksAdapter != null) {
                WarrantRelativeStocks.ItemsBean itemsBean = relativeStocksAdapter.getItem(position);
                onItemSelected(itemsBean.getSymbol(), itemsBean.getName(), Region.HK.name());
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rows are rebound on return so add icons reflect portfolio changes made on other screens.
        adapter.notifyDataSetChanged();
    }

    /**
     * Looks only at the first row. For example, query "abc" against a top row keyed "ABC" opens
     * its detail screen because the match ignores case. Any other query, or an empty list, does
     * nothing.
     */
    private void onClickSearch() {
        String query = editSearch.getText().toString();
        if (adapter.getCount() > 0) {
            Cursor cursor = (Cursor) adapter.getItem(0);
            if (cursor != null) {
                String tickSymbol = cursor.getString(cursor.getColumnIndexOrThrow("security_key"));
                String tickName = cursor.getString(cursor.getColumnIndexOrThrow("security_name"));
                String tickRegion = cursor.getString(cursor.getColumnIndexOrThrow("security_region"));
                String tickType = cursor.getString(cursor.getColumnIndexOrThrow("security_sec_type"));
                if (query.equalsIgnoreCase(tickSymbol)) {
                    // Rows whose type equals the WICHAIN name become a WIChain, so startDetail
                    // routes them to the chain screen.
                    if (SecType.WICHAIN.name().equals(tickType)) {
                        startDetail(new WIChain(tickSymbol, tickName, tickRegion, tickType));
                    } else {
                        startDetail(new IBContract(tickSymbol, tickName, tickRegion, tickType));
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_search_clear_history) {
            onClickClearHistory();
        }
    }

    private void onClickClearHistory() {
        // Clearing the stored searches and then requerying with an empty string reloads the
        // now-empty history list.
        ContractSuggestionsProvider.clearRecentSearches(this);
        searchStockProvider.onQueryTextChange("");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row must have at least as many columns as SecurityEntry.COLUMN lists before its
        // fields are read.
        Cursor cursor = (Cursor) adapter.getItem(position);
        if (cursor != null) {
            try {
                if (cursor.getColumnCount() >= SecurityEntry.COLUMN.length) {
                    String tickSymbol = cursor.getString(cursor.getColumnIndexOrThrow("security_key"));
                    String tickName = cursor.getString(cursor.getColumnIndexOrThrow("security_name"));
                    String tickRegion = cursor.getString(cursor.getColumnIndexOrThrow("security_region"));
                    onItemSelected(tickSymbol, tickName, tickRegion);
                }
            } catch (Exception e) {
            }
        }

    }


    /**
     * Saves the pick to recent searches and hands it back to the caller. The region is stored in
     * history, but only symbol and name go into the result intent.
     */
    private void onItemSelected(String sym, String name, String region) {
        Intent intent = new Intent();
        intent.putExtra("symbol", sym);
        intent.putExtra("name", name);
        ContractSuggestionsProvider.saveRecentSearches(getContext(), new IBContract(sym, name, region));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Saves the contract to history, then opens the chain screen for a WIChain or the stock detail
     * otherwise. This screen is not finished.
     */
    private void startDetail(IBContract contract) {
        ContractSuggestionsProvider.saveRecentSearches(this, contract);
        if (contract instanceof WIChain) {
            Navigations.startWIChain(this, contract);
        } else {
            Navigations.startStockDetail(this, contract);
        }

    }

    /**
     * With an empty query the rows are recent searches, so the clear footer shows only when some
     * exist. While a query is typed, the footer stays hidden. The empty view shows whenever there
     * are no rows; for example, a query matching nothing hides the footer and shows the empty
     * view.
     */
    private void updateSearchHistoryView(String query) {
        boolean hasSearchHistory = adapter != null && adapter.getCount() > 0;

        if (TextUtils.isEmpty(query)) {
            ViewUtil.setVisibleOrGone(clearHistoryView, hasSearchHistory);
        } else {
            ViewUtil.setVisibleOrGone(clearHistoryView, false);
        }
        ViewUtil.setVisibleOrGone(emptyView, !hasSearchHistory);
    }

    /**
     * Binds the display columns to the code and name text views, swapping their order when the
     * name/code switch preference is on. That preference is read once, when the adapter is built.
     * FLAG_AUTO_REQUERY makes the adapter requery when the cursor's content changes.
     */
    private class SearchStockAdapter extends SimpleCursorAdapter {

        SearchStockAdapter() {
            super(SearchStockActivity.this, R.layout.list_item_search_stock, null, SecurityEntry.COLUMNS_DISPLAY,
                    KernelPrefs.isPortfolioSwitchNameCodeEnable() ?
                            new int[]{R.id.text_search_stock_code, R.id.text_search_stock_name} :
                            new int[]{R.id.text_search_stock_name, R.id.text_search_stock_code},
                    FLAG_AUTO_REQUERY
            );
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            super.bindView(view, context, cursor);
            ImageView add = (ImageView) view.findViewById(R.id.image_search_stock_add_or_remove);
            ImageView regionView = (ImageView) view.findViewById(R.id.image_stock_region);

            String symbol = cursor.getString(cursor.getColumnIndexOrThrow("security_key"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("security_name"));
            String region = cursor.getString(cursor.getColumnIndexOrThrow("security_region"));


            // The add button is hidden, but its icon, tags and listener are still refreshed for
            // each row.
            add.setVisibility(View.GONE);
            UIUtils.setRegionIcon(regionView, Region.fromString(region));
            updateAddBtnState(add, symbol);

            // Tags carry this row's values because views are recycled. The listener reads them at
            // click time from the clicked view.
            add.setTag(R.id.tag_symbol, symbol);
            add.setTag(R.id.tag_name, name);
            add.setTag(R.id.tag_region, region);
            add.setOnClickListener(v -> {
                String tagSymbol = (String) v.getTag(R.id.tag_symbol);
                String tagName = (String) v.getTag(R.id.tag_name);
                String tagRegion = (String) v.getTag(R.id.tag_region);
                L.d("click toggle", tagSymbol);
                // Toggling the portfolio also records the contract in recent searches.
                ContractSuggestionsProvider.saveRecentSearches(SearchStockActivity.this, new IBContract(tagSymbol, tagName, tagRegion));
                PortfolioModel.togglePortfolio(new IBContract(tagSymbol, tagName, Region.fromString(tagRegion)));
            });

        }

        /**
         * The icon comes from theme attributes, so it follows the current theme.
         */
        private void updateAddBtnState(ImageView add, String symbol) {
            if (PortfolioModel.isInPortfolio(symbol)) {
                add.setImageResource(ResourceUtil.getResIdByAttr(getContext(), R.attr.addedPortfolioIcon));
            } else {
                add.setImageResource(ResourceUtil.getResIdByAttr(getContext(), R.attr.addPortfolioIcon));
            }
        }
    }

    /**
     * Shows related stocks with the same row layout as search results. The region icon is fixed to
     * Region.HK, and the add and halted views are hidden.
     */
    private class RelativeStocksAdapter extends MyArrayAdapter<WarrantRelativeStocks.ItemsBean> {

        RelativeStocksAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled rows are reused, and only a null convertView inflates a new one.
            if (convertView == null) {
                view = ViewUtil.newInstance(parent, R.layout.list_item_search_stock);
            }
            TextView name = (TextView) view.findViewById(R.id.text_search_stock_name);
            ImageView add = (ImageView) view.findViewById(R.id.image_search_stock_add_or_remove);
            ImageView regionView = (ImageView) view.findViewById(R.id.image_stock_region);
            TextView subText = (TextView) view.findViewById(R.id.text_search_stock_code);
            TextView halted = (TextView) view.findViewById(R.id.text_search_halted);

            WarrantRelativeStocks.ItemsBean itemsBean = getItem(position);
            // The contract is built from symbol and name only, to reuse its line formatting.
            // First-line info goes in the code view and second-line info in the name view.
            IBContract contract = new IBContract(itemsBean.getSymbol(), itemsBean.getName());
            subText.setText(contract.getFirstLineInfo());
            name.setText(contract.getSecondLineInfo());
            UIUtils.setRegionIcon(regionView, Region.HK);
            add.setVisibility(View.GONE);
            halted.setVisibility(View.GONE);
            return view;
        }
    }
}
