/*
 * Popup menu of edit actions for one watchlist entry: delete, move to top, move to bottom, add to
 * group, bulk edit and alias. Each show call records whether the list is being sorted and
 * recomputes which items are visible from the current group type, tourist mode and the stock's
 * market. It then places the window just above the anchor row. One click listener, passed through
 * setOnClickListener, is shared by all six action views.
 */
package com.quaroza.portfolio.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.quote.PortfolioGroupType;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.portfolio.R;
import com.quaroza.quote.model.PortfolioModel;

public class PortfolioEditWindow extends PopupWindow {
    private final TextView deleteTextView;
    private final TextView topTextView;
    private final TextView bottomTextView;
    private final TextView addGroupTextView;
    private final FrameLayout topFrameLayout;
    private final FrameLayout bottomFrameLayout;
    private final TextView bulkEditTextView;
    private final TextView aliasTextView;
    /**
     * Set by show; it is still false while the constructor runs.
     */
    private boolean isSorting;

    public PortfolioEditWindow(Context context) {
        View view = View.inflate(context, R.layout.layout_portfolio_edit_window, null);
        topTextView = view.findViewById(R.id.text_edit_portfolio_top);
        bottomTextView = view.findViewById(R.id.text_edit_portfolio_bottom);
        addGroupTextView = view.findViewById(R.id.text_edit_portfolio_add_to_group);
        deleteTextView = view.findViewById(R.id.text_edit_portfolio_delete);
        topFrameLayout = view.findViewById(R.id.layout_portfolio_top);
        bottomFrameLayout = view.findViewById(R.id.layout_portfolio_bottom);
        bulkEditTextView = view.findViewById(R.id.text_edit_portfolio_bulk);
        aliasTextView = view.findViewById(R.id.text_edit_portfolio_alias);

        // At this point isSorting is still false, so the first layout follows the non-sorting case
        // until show recomputes it.
        updateWindow();

        setContentView(view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        ViewUtil.setPopupClickOutsideDismiss(this);
        // Returning false lets every touch go on to the window's normal handling.
        setTouchInterceptor((v, event) -> false);
    }

    private void updateWindow() {
        // While sorting, or when the position group is current, the top and bottom frames are
        // hidden. Bulk edit visibility is set only when the frames are shown; otherwise its
        // earlier state is left as it was.
        if (isSorting || PortfolioModel.getCurrentGroupType() == PortfolioGroupType.POSITION) {
            topFrameLayout.setVisibility(View.GONE);
            bottomFrameLayout.setVisibility(View.GONE);
        } else {
            topFrameLayout.setVisibility(View.VISIBLE);
            bottomFrameLayout.setVisibility(View.VISIBLE);
            ViewUtil.setVisibleOrGone(bulkEditTextView, !AccountKernelModel.getInstance().isTouristMode());
        }
        // Add to group is hidden for tourists whatever the sorting state or group type.
        ViewUtil.setVisibleOrGone(addGroupTextView, !AccountKernelModel.getInstance().isTouristMode());
    }

    public void show(View parent, View anchorView, int gravity, StockMarket stockMarket, boolean isSorting) {
        this.isSorting = isSorting;
        updateWindow();

        // Alias is offered only for stocks that are not WI, option, MLEG or future markets, and
        // never in tourist mode.
        ViewUtil.setVisibleOrGone(aliasTextView, !stockMarket.isWI() &&
                !stockMarket.isOption() && !stockMarket.isMLEG() && !stockMarket.isFuture() &&
                !AccountKernelModel.getInstance().isTouristMode());
        // getX is relative to the anchor's parent, while the y value below uses on-screen
        // coordinates.
        int x = (int) anchorView.getX();

        Rect r = new Rect();
        anchorView.getGlobalVisibleRect(r);
        // y is the anchor's visible top on screen minus its height. With a 120 px row whose top is
        // at 900, the window is placed at 780, one row higher.
        showAtLocation(parent, gravity, x, r.top - anchorView.getHeight());
    }

    public void setOnClickListener(View.OnClickListener listener) {
        // A null listener is ignored and earlier listeners stay in place. Because all six views
        // share one listener, it has to tell the actions apart by the clicked view.
        if (listener != null) {
            deleteTextView.setOnClickListener(listener);
            topTextView.setOnClickListener(listener);
            addGroupTextView.setOnClickListener(listener);
            bulkEditTextView.setOnClickListener(listener);
            aliasTextView.setOnClickListener(listener);
            bottomTextView.setOnClickListener(listener);
        }
    }

}
