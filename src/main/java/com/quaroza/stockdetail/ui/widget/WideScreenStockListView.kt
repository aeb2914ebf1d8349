/*
 * Lists the wide-screen stock rows vertically, and ItemCountAdapter creates each row as a
 * WideScreenStockListItemView. The list view model's item count is observed and pushed to the
 * adapter as it changes. Polling starts on attach only while the view is marked visible, stops on
 * detach, and setVisibleState starts or stops it in between. The first count received also scrolls
 * to the current symbol.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quaroza.stock.ui.adapter.ItemCountAdapter
import com.quaroza.stock.utils.OnViewModelAttachedToWindowListener
import com.quaroza.stock.utils.ViewModelForViewDelegate
import com.quaroza.stock.utils.ViewModelForViewDelegateWithAttachedToWindowListener
import com.quaroza.stock.utils.lifeCycleOwner
import com.quaroza.stockdetail.ui.widget.viewModel.WideScreenStockListViewModel

class WideScreenStockListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    private val stockAdapter = ItemCountAdapter(WideScreenStockListItemView::class.java)
    // Attach-aware delegate only when the view model wants attach callbacks
    private val viewModel: WideScreenStockListViewModel by (
        if (OnViewModelAttachedToWindowListener::class.java.isAssignableFrom(WideScreenStockListViewModel::class.java)) {
            // The cast lets both delegate kinds sit behind the declared property type. The choice
            // depends only on the class, so it is the same for every instance.
            ViewModelForViewDelegateWithAttachedToWindowListener(WideScreenStockListViewModel::class.java) as ViewModelForViewDelegate<WideScreenStockListViewModel>
        } else {
            ViewModelForViewDelegate(WideScreenStockListViewModel::class.java)
        })
    private val lifecycleOwner by lifeCycleOwner()
    /**
     * firstLoad makes the scroll to the current symbol happen once per view. Later count updates
     * and re-attaches leave the scroll position alone.
     */
    private var firstLoad = true
    /**
     * The flag starts true, so a view that is never hidden begins polling as soon as it attaches.
     */
    private var isVisible = true

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = stockAdapter
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (isVisible) {
            viewModel.startPolling()
        }
        viewModel.itemCount.observe(lifecycleOwner) {
            stockAdapter.notifyItemCountChanged(it)
            if (firstLoad) {
                firstLoad = false
                val currentSymbolPosition = viewModel.getCurrentSymbolPosition()
                // A negative position means the current symbol is not in the list, so no scroll
                // happens.
                if (currentSymbolPosition >= 0) {
                    scrollToPosition(currentSymbolPosition)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModel.stopPolling()
    }

    fun setVisibleState(visible: Boolean) {
        // A call with an unchanged value returns early, so polling is never started or stopped
        // twice in a row by this method.
        if (isVisible == visible) return
        isVisible = visible
        if (visible) {
            viewModel.startPolling()
        } else {
            viewModel.stopPolling()
        }
    }
}
