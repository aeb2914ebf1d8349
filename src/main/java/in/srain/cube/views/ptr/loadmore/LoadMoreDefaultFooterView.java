/*
 * Single-line text footer that implements LoadMoreUIHandler; a load-more container calls its four
 * callbacks, and each one sets the message and visibility for that state.
 */
package in.srain.cube.views.ptr.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import base.stock.R;
import base.stock.tools.hardware.DensityUtil;

/**
 * The plain footer: one line telling whether more is loading, can be loaded with a tap, failed
 * to load, or there is no more.
 */
public class LoadMoreDefaultFooterView extends TextView implements LoadMoreUIHandler {

    public LoadMoreDefaultFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreDefaultFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical padding only, 12dp above and below, with the text centred across the full
        // width.
        setGravity(Gravity.CENTER);
        int padding = DensityUtil.dp2px(12f);
        setPadding(0, padding, 0, padding);
    }

    @Override
    public void onLoading(LoadMoreContainer container) {
        setVisibility(VISIBLE);
        setText(R.string.common_loading);
    }

    @Override
    public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
        // No further page: an empty list hides the footer entirely so no "no more data" line
        // appears under nothing; a non-empty list shows that line.
        if (!hasMore) {
            setVisibility(empty ? GONE : VISIBLE);
            setText(R.string.common_no_more_data);
        } else {
            // INVISIBLE keeps the footer's space while more pages remain, so the list height does
            // not jump between loads.
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onWaitToLoadMore(LoadMoreContainer container) {
        setVisibility(VISIBLE);
        setText(R.string.common_click_to_see_more);
    }

    @Override
    public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage) {
        setVisibility(VISIBLE);
        // A null or empty server message falls back to the generic loading-failed text.
        setText(errorMessage == null || errorMessage.isEmpty() ? getContext().getString(R.string.mobile_comm_common_loading_failed) : errorMessage);
    }
}
