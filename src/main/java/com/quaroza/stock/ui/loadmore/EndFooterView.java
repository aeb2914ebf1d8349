/*
 * Footer for a load-more list. It hides while a page loads, and it shows once the container
 * reports that nothing more can be loaded or that it is waiting for the user to ask for more.
 */
package com.quaroza.stock.ui.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import base.stock.R;

import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreUIHandler;

public class EndFooterView extends RelativeLayout implements LoadMoreUIHandler {


    public EndFooterView(Context context) {
        this(context, null);
    }

    public EndFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EndFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews(R.layout.layout_end_footer_view);
    }



    /**
     * Clears earlier children before inflating, so calling it again with another layout swaps the
     * content instead of stacking it.
     */
    public void setupViews(int footerContainerId) {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(footerContainerId, this);
    }


    @Override
    public void onLoading(LoadMoreContainer container) {
        setVisibility(GONE);
    }

    @Override
    public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
        if (!hasMore) {
            setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the footer's space while more pages remain.
            setVisibility(INVISIBLE);
        }

    }

    @Override
    public void onWaitToLoadMore(LoadMoreContainer container) {
        setVisibility(VISIBLE);
    }

    @Override
    public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage) {
    }
}
