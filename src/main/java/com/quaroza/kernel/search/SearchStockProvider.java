/*
 * Connects a host search screen to one cursor loader with id 0. Construction registers the loader,
 * reads the searchable configuration for the host's component and then runs an empty query. Each
 * text change restarts the loader with the word carried in a Bundle, which replaces the previous
 * loader. A finished cursor reaches the host only while the loader's word still equals the host's
 * current keyword. An optional LoadListener sees every loader callback, including the results that
 * were dropped as stale.
 */
package com.quaroza.kernel.search;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import base.stock.tools.component.SystemServices;

public class SearchStockProvider implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Bundle key for the query word: makeLoaderArg writes it and extractLoaderArg reads it back in
     * onCreateLoader.
     */
    private static final String BUNDLE_KEY_SEARCH_WORD = "search_word";

    protected SearchableInfo searchableInfo;
    protected SearchProvider searchProvider;
    /**
     * Defaults to true; the value is handed to every loader that onCreateLoader builds, so
     * changing it affects only loaders created afterwards.
     */
    protected boolean containsHistory = true;

    private SearchStockLoader.OnFilterListener onFilterListener;
    /**
     * Always the most recently created loader; startLoading acts on it, so onCreateLoader must
     * have run at least once before startLoading is called.
     */
    private SearchStockLoader searchStockLoader;
    private LoadListener loadListener;

    public SearchStockProvider(SearchStockLoader.OnFilterListener onFilterListener, SearchProvider searchProvider) {
        this.onFilterListener = onFilterListener;
        init(searchProvider);
    }

    public SearchStockProvider(SearchProvider searchProvider) {
        init(searchProvider);
    }

    public SearchStockProvider(SearchStockLoader.OnFilterListener onFilterListener, SearchProvider searchProvider, boolean containsHistory) {
        this.onFilterListener = onFilterListener;
        this.containsHistory = containsHistory;
        init(searchProvider);
    }

    /**
     * searchProvider is assigned first because every later step reads it; setUpSearchManager runs
     * before the empty-query restart so the loader that restart creates receives searchableInfo.
     */
    private void init(SearchProvider searchProvider) {
        this.searchProvider = searchProvider;
        this.searchProvider.getSupportLoaderManager().initLoader(0, null, this);
        setUpSearchManager();
        onQueryTextChange("");
    }

    private void setUpSearchManager() {
        SearchManager searchManager = SystemServices.getSearchManager(searchProvider.getContext());
        searchableInfo = searchManager.getSearchableInfo(searchProvider.getComponentName());
    }

    /**
     * Restarting id 0 drops whatever loader was in progress, so only the latest text produces a
     * delivered load.
     */
    public void onQueryTextChange(String newText) {
        searchProvider.getSupportLoaderManager().restartLoader(0, makeLoaderArg(newText), this);
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * The loader is reset before it starts so it reloads for its current word instead of keeping
     * its earlier state.
     */
    public void startLoading() {
        searchStockLoader.reset();
        searchStockLoader.startLoading();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // The word comes from the Bundle, or "" when args is null, as with the initLoader call in
        // init.
        searchStockLoader = new SearchStockLoader(searchProvider.getContext(),
                                                  searchableInfo,
                                                  extractLoaderArg(args),
                                                  containsHistory,
                                                  searchProvider.getSearchMarket(),
                                                  searchProvider.getSearchLimit());
        searchStockLoader.setOnFilterListener(onFilterListener);
        if (loadListener != null) {
            loadListener.onCreateLoader(id, args);
        }
        return searchStockLoader;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // The cast holds because onCreateLoader only ever returns a SearchStockLoader for this
        // callback.
        String word = ((SearchStockLoader) loader).getWord();
        // Drops stale results, for example a load for "AA" that finishes after the host keyword
        // became "AAP"; getKeyword must not return null, or this throws.
        if (searchProvider.getKeyword().equals(word)) {
            searchProvider.onCursorChanged(data);
        }
        if (loadListener != null) {
            loadListener.onLoadFinished(loader, data);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        if (loadListener != null) {
            loadListener.onLoaderReset(loader);
        }
    }

    /**
     * A null Bundle gives ""; a Bundle that lacks the key gives null from getString.
     */
    private String extractLoaderArg(@Nullable Bundle args) {
        if (args == null) {
            return "";
        }
        return args.getString(BUNDLE_KEY_SEARCH_WORD);
    }

    private Bundle makeLoaderArg(String newText) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_SEARCH_WORD, newText);
        return args;
    }

    /**
     * Implemented by the host: it supplies the loader manager, context, component, market and
     * result limit, and it receives the cursors that pass the keyword check.
     */
    public interface SearchProvider {

        LoaderManager getSupportLoaderManager();

        String getSearchMarket();

        Context getContext();

        void onCursorChanged(Cursor data);

        String getKeyword();

        ComponentName getComponentName();

        int getSearchLimit();
    }


    public interface LoadListener {

        void onCreateLoader(int id, @Nullable Bundle args);

        void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data);

        void onLoaderReset(@NonNull Loader<Cursor> loader);

    }
}
