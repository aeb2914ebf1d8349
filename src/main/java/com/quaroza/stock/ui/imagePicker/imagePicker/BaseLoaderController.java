package com.quaroza.stock.ui.imagePicker.imagePicker;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;

/**
 * Holds the activity's LoaderManager for one cursor query; subclasses give the loader id and the
 * callbacks.
 */
public abstract class BaseLoaderController implements LoaderManager.LoaderCallbacks<Cursor> {
    protected Context context;
    protected LoaderManager loaderManager;

    public void onCreate(Activity activity) {
        context = activity;
        loaderManager = activity.getLoaderManager();
    }

    protected abstract int getLoaderId();

    public void onDestroy() {
        if (loaderManager != null) {
            loaderManager.destroyLoader(getLoaderId());
        }
    }
}
