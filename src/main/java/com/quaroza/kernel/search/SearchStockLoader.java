package com.quaroza.kernel.search;

import android.app.SearchableInfo;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import base.stock.data.Region;
import base.stock.tools.network.HttpConnect;

import com.quaroza.kernel.api.QuoteApi;
import com.quaroza.kernel.data.ContractSuggest;
import com.quaroza.kernel.data.IBContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the search result cursor (columns of {@link SecurityEntry#COLUMN}) for one word: the
 * server's suggestions for the word, or the recent searches when the word is empty and history
 * is wanted. Rows pass through the {@link OnFilterListener}.
 */
public class SearchStockLoader extends AsyncTaskLoader<Cursor> {

    /** Decides which rows a search shows; every row passes by default. */
    public interface OnFilterListener {
        default boolean onFilterByKey(String key) {
            return true;
        }

        default boolean onFilterByName(String name) {
            return true;
        }

        default boolean onFilterByRegion(Region region) {
            return true;
        }

        default boolean onFilterByType(String type) {
            return true;
        }

        /** The rows of the cursor that pass the four filters above. */
        @Nullable
        default Cursor onFilter(@Nullable Cursor cursor) {
            if (cursor == null) {
                return null;
            }
            MatrixCursor result = new MatrixCursor(SecurityEntry.COLUMN);
            int id = 0;
            while (cursor.moveToNext()) {
                String key = cursor.getString(1);
                String name = cursor.getString(2);
                String region = cursor.getString(3);
                String type = cursor.getString(4);
                if (onFilterByKey(key) && onFilterByName(name) && onFilterByRegion(Region.fromString(region))
                        && onFilterByType(type)) {
                    result.addRow(new Object[]{id++, key, name, region, type, cursor.getInt(5)});
                }
            }
            cursor.close();
            return result;
        }
    }

    private final String word;
    private final boolean containsHistory;
    private final String market;
    private final int limit;
    private OnFilterListener onFilterListener;

    public SearchStockLoader(Context context, SearchableInfo searchableInfo, String word, boolean containsHistory,
                             String market, int limit) {
        super(context);
        this.word = word == null ? "" : word;
        this.containsHistory = containsHistory;
        this.market = market;
        this.limit = limit;
    }

    public void setOnFilterListener(OnFilterListener onFilterListener) {
        this.onFilterListener = onFilterListener;
    }

    public String getWord() {
        return word;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public Cursor loadInBackground() {
        List<IBContract> contracts;
        if (TextUtils.isEmpty(word.trim())) {
            contracts = containsHistory ? ContractSuggestionsProvider.getRecentSearches(getContext()) : new ArrayList<>();
        } else {
            contracts = new ArrayList<>();
            String json = HttpConnect.getInstance().getStringSync(QuoteApi.makeSuggestionUrl(word),
                    QuoteApi.makeSuggestionParam(true, true, true, true, market, null));
            ContractSuggest.Page page = TextUtils.isEmpty(json) ? null : ContractSuggest.fromJson(json);
            if (page != null && page.getItems() != null) {
                for (ContractSuggest item : page.getItems()) {
                    contracts.add(item.toContract());
                }
            }
        }
        MatrixCursor cursor = new MatrixCursor(SecurityEntry.COLUMN);
        for (int i = 0; i < contracts.size() && (limit <= 0 || i < limit); i++) {
            IBContract contract = contracts.get(i);
            cursor.addRow(new Object[]{i, contract.getKey(), contract.getNameCN(), contract.getRegion().name(),
                    contract.getSecType().getValue(), contract.getHalted()});
        }
        return onFilterListener != null ? onFilterListener.onFilter(cursor) : cursor;
    }
}
