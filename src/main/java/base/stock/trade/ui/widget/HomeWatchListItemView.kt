/*
 * Shows one home watch-list row by inflating a layout into this frame and wrapping it in a
 * WatchListHolder2, fed by an item created through HomeWatchListViewModel. An Int delivered
 * through onChanged is passed to the item's bind. Once the view is attached to a window, it
 * observes the item's liveData and rebinds the holder with each non-null value. Taps on the row go
 * to the item's onClick.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import base.stock.tools.ResourceUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.viewmodel.HomeWatchListViewModel

import com.quaroza.portfolio.ui.PortfolioItem
import com.quaroza.portfolio.ui.WatchListHolder2
import com.quaroza.stock.ui.viewModel.ViewModelItemForViewDelegate
import com.quaroza.stock.utils.lifeCycleOwner

class HomeWatchListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), Observer<Int> {

    private val watchListModelItem by ViewModelItemForViewDelegate(HomeWatchListViewModel::class.java) { it.createItem() }
    private val lifecycleOwner by lifeCycleOwner()

    private val realViewHolder: WatchListHolder2

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        inflate(context, R.layout.list_item_main_home_watchlist, this)
        // getChildAt(0) is the root just inflated into this frame. The first callback forwards
        // clicks to the model item and the second ignores its event.
        realViewHolder = WatchListHolder2(getChildAt(0), { _, _ -> watchListModelItem.onClick() }, { _, _ -> }, null, true, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Observation starts only once attached, and the cast throws if the delegate's owner is
        // not a LifecycleOwner. Null values are skipped, so the holder keeps its last data.
        watchListModelItem.liveData.observe(lifecycleOwner as LifecycleOwner) {
            if (it != null) realViewHolder.bindData(
                PortfolioItem(it,
                    ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary),
                    ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary), true))
        }
    }

    override fun onChanged(t: Int) {
        watchListModelItem.bind(t)
    }
}
