/*
 * Search screen for adding stocks to a watchlist group whose id and name arrive as intent extras.
 * Typing updates keyText and asks SearchStockProvider for new results, leaving out keys already in
 * a custom group. Each result cursor is merged with matching custom watchlist entries and marker
 * rows into one MatrixCursor for SearchPortfolioAdapter. On create the passed group becomes
 * current and its watch list loads. Leaving by back or cancel reloads groups and that list before
 * finishing, and broadcast handlers refresh rows after a toggle and keep the current custom
 * group's name in step.
 */
package com.quaroza.portfolio.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;

import base.stock.consts.Event;
import base.stock.data.Region;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.Toasts;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.quote.PortfolioGroup;
import com.quaroza.kernel.data.quote.PortfolioGroupType;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.kernel.search.SearchStockLoader;
import com.quaroza.kernel.search.SearchStockProvider;
import com.quaroza.kernel.search.SecurityEntry;
import com.quaroza.portfolio.R;
import com.quaroza.quote.QuotePrefs;
import com.quaroza.quote.model.PortfolioModel;
import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.ThemeManager;

import java.util.List;

import java8.util.stream.StreamSupport;

public class SearchPortfolioActivity extends BaseStockActivity implements View.OnClickListener {

    public static final String EXTRA_GROUP_NAME = "group_name";
    public static final String EXTRA_GROUP_ID = "group_id";
    /**
     * Delay in milliseconds before the search box gets focus and the keyboard opens.
     */
    public static final long SHOW_KEYBOARD_DELAY = 200;
    private SearchStockProvider searchStockProvider;
    private SearchPortfolioAdapter adapter;
    private String groupId;
    private String groupName;
    /**
     * Starts empty, so searchQuery skips a first empty query. The provider reads it as the current
     * keyword, and filterCustomPortfolio matches against it.
     */
    private String keyText = "";
    private View emptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ThemeManager.disableActionBar(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_portfolio);
        setBackEnabled(true);
        Bundle bundle = getIntent().getExtras();
        // Without extras, groupId and groupName stay null.
        if (null != bundle) {
            groupId = bundle.getString(EXTRA_GROUP_ID);
            groupName = bundle.getString(EXTRA_GROUP_NAME);
        }
        initView();

        // The system back press, and the cancel button through onBackPressed, both reach this
        // callback. It reloads the groups and this group's watch list, then finishes.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                PortfolioModel.loadPortfolioGroups();
                PortfolioModel.loadCustomWatchList(groupId, true, false, false, false);
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations turns off the closing transition.
        overridePendingTransition(0, 0);
    }

    private void initView() {
        findViewById(R.id.text_cancel).setOnClickListener(this);
        emptyView = findViewById(R.id.empty_view_edit_portfolio);
        final ListView listView = findViewById(R.id.list_manage_portfolio);
        adapter = new SearchPortfolioAdapter(getActivity());
        // The adapter is bound to groupId, which is null when no extras were given.
        adapter.setGroup(groupId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        final EditText editText = findViewById(R.id.edit_ab_search_stock);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches pass the current text, so empty input becomes the query "".
                if (!TextUtils.isEmpty(s.toString())) {
                    searchQuery(s.toString());
                } else {
                    searchQuery("");
                }
            }
        });
        // Posted with a delay so focus and the keyboard are requested after the view has been laid
        // out.
        editText.postDelayed(() -> ViewUtil.showKeyboardAndFocusEdit(getContext(), editText), SHOW_KEYBOARD_DELAY);
        // The filters keep every name, type and region. They drop only keys that
        // isInCustomGroupPortfolio reports, so those stocks never appear among search results.
        searchStockProvider = new SearchStockProvider(new SearchStockLoader.OnFilterListener() {
            @Override
            public boolean onFilterByName(String name) {
                return true;
            }

            @Override
            public boolean onFilterByKey(String key) {
                return !PortfolioModel.isInCustomGroupPortfolio(key);
            }

            @Override
            public boolean onFilterByType(String type) {
                return true;
            }

            @Override
            public boolean onFilterByRegion(Region region) {
                return true;
            }
        }, new SearchStockProvider.SearchProvider() {
            @Override
            public LoaderManager getSupportLoaderManager() {
                return getActivity().getSupportLoaderManager();
            }

            @Override
            public Context getContext() {
                return getActivity();
            }

            @Override
            public ComponentName getComponentName() {
                return getActivity().getComponentName();
            }

            @Override
            public String getKeyword() {
                // Null is mapped to "" so the provider always gets a string.
                return keyText == null ? "" : keyText;
            }

            @Override
            public String getSearchMarket() {
                return "";
            }

            @Override
            public void onCursorChanged(Cursor cursor) {
                // Each new search cursor is rebuilt together with the custom entries, and the
                // empty view shows only when the adapter has no rows.
                adapter.changeCursor(addCustomPortfolioData(cursor));
                ViewUtil.setVisibleOrGone(emptyView, adapter.isEmpty());
            }

            @Override
            public int getSearchLimit() {
                return 0;
            }
        }, false);
    }

    private boolean filterCustomPortfolio(StockMarket market) {
        // An empty keyword matches every entry. Otherwise the match is a case-insensitive
        // substring of getNameCN() or the key; for example "aap" matches the key "AAPL".
        return TextUtils.isEmpty(keyText) ||
                market.getNameCN().toLowerCase().contains(keyText.toLowerCase())
                || market.getKey().toLowerCase().contains(keyText.toLowerCase());
    }

    private Cursor addCustomPortfolioData(Cursor cursor) {
        // Row order: a "-1000" marker, then the matching custom entries with id "0", then a
        // "-1002" marker only when none matched, then a "-1001" marker, then every search result.
        // With one matching custom entry, the cursor holds -1000, that entry, -1001 and then the
        // results.
        MatrixCursor matrixCursor = new MatrixCursor(SecurityEntry.COLUMN);
        matrixCursor.addRow(new Object[]{"-1000", "", "", "", "", 0});
        List<StockMarket> customMarketList = PortfolioModel.getWatchlistByGroup(PortfolioGroupType.CUSTOM);
        if (!CollectionUtil.isEmpty(customMarketList)) {
            StreamSupport.stream(customMarketList).filter(this::filterCustomPortfolio).forEach(entry ->
                    matrixCursor.addRow(new Object[]{"0", entry.getKey(), entry.getNameCN(), entry.getRegion().name(), entry.getSecTypeString(), entry.getHalted()}));
        }
        // A count of 1 means only the first marker was added, so no custom entry matched the
        // keyword.
        if (matrixCursor.getCount() == 1) {
            matrixCursor.addRow(new Object[]{"-1002", "", "", "", "", 0});
        }
        matrixCursor.addRow(new Object[]{"-1001", "", "", "", "", 0});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // Values are copied by index over the first COLUMN.length columns, so the
                // provider's cursor must use the same column order. Columns that are neither
                // integer nor string, such as nulls, stay null.
                Object[] objects = new Object[SecurityEntry.COLUMN.length];
                for (int i = 0; i < SecurityEntry.COLUMN.length; i++) {
                    if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                        objects[i] = cursor.getInt(i);
                    } else if (cursor.getType(i) == Cursor.FIELD_TYPE_STRING) {
                        objects[i] = cursor.getString(i);
                    }
                }
                matrixCursor.addRow(objects);
            }
        }
        return matrixCursor;

    }

    private void searchQuery(String text) {
        // Identical text is ignored so no duplicate query runs; this also skips the first empty
        // text, since keyText starts as "".
        if (text.equals(keyText)) {
            return;
        }
        keyText = text;
        searchStockProvider.onQueryTextChange(keyText);
    }

    @Override
    protected void loadDataOnCreate() {
        super.loadDataOnCreate();
        // The "all" group switches to the default ALL item; any other id builds a group from the
        // passed id and name.
        if (PortfolioModel.isGroupAll(groupId)) {
            PortfolioModel.switchGroup(PortfolioGroup.getDefaultGroupItemALL(), true);
        } else {
            PortfolioModel.switchGroup(new PortfolioGroup(groupId, groupName), true);
        }
        // Same load call and flags as the back handler uses on exit.
        PortfolioModel.loadCustomWatchList(groupId, true, false, false, false);
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.PORTFOLIO_CUSTOM_GROUPS, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (IntentUtil.isSuccess(intent)) {
                    onGetCustomGroupsComplete(intent);
                }
            }
        });

        registerEvent(Event.SEARCH_SUGGESTION_ERROR, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                IntentUtil.isSuccess(intent);
            }
        });

        registerEvent(Event.PORTFOLIO_SINGLE_TOGGLE, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (IntentUtil.isSuccess(intent)) {
                    // After a successful toggle, the server message is shown, rows are redrawn and
                    // the add portfolio tips are turned off.
                    Toasts.show(IntentUtil.extractMsg(intent));
                    adapter.notifyDataSetChanged();
                    QuotePrefs.enableAddPortfolioTips(false);
                }
            }
        });
    }

    private void onGetCustomGroupsComplete(Intent intent) {
        // Stops when the result carries an error or no custom groups exist.
        if (!IntentUtil.isSuccessWithoutError(intent)) return;
        List<PortfolioGroup> groupList = PortfolioModel.getCustomGroupList();
        if (CollectionUtil.isEmpty(groupList)) return;
        for (PortfolioGroup g : groupList) {
            // A null groupId never matches. The group is re-selected, with its current name, only
            // while a custom group is the current type.
            if (g.getId().equals(groupId)) {
                if (PortfolioModel.getCurrentGroupType() == PortfolioGroupType.CUSTOM) {
                    PortfolioModel.switchGroup(new PortfolioGroup(g.getId(), g.getName()), false);
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_cancel) {
            // Goes through the back dispatcher, so the callback registered in onCreate reloads
            // data and finishes.
            onBackPressed();
        }
    }

}
