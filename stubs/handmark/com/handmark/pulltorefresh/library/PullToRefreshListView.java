/* Stand-in for the pull-to-refresh library's ListView (see PullToRefreshBase). */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    private ProgressBar loadingMoreFooter;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }

    /** Shows or hides the "loading more" row at the end of the list. */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMoreFooter == null) {
            loadingMoreFooter = new ProgressBar(getContext());
            getRefreshableView().addFooterView(loadingMoreFooter, null, false);
        }
        loadingMoreFooter.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
    }
}
