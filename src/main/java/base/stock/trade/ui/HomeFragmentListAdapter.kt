package base.stock.trade.ui

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import base.stock.trade.ui.widget.HomeBottomView
import base.stock.trade.ui.widget.HomeStocksView
import base.stock.trade.ui.widget.OpportunityView
import base.stock.trade.ui.widget.OptionRankView
import base.stock.trade.ui.widget.ShortcutsView
import base.stock.trade.ui.widget.TradeAssetsView
import base.stock.trade.ui.widget.TradePortfolioView
import base.stock.trade.ui.widget.WatchListView
import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.utils.ItemVisibleController

/**
 * The module list of the trade home page: one row per home item, whose view is picked by the
 * item's HomePageViewType and fed the item when it observes that data.
 */
class HomeFragmentListAdapter : RecyclerArrayAdapter<HomeViewItemData, RecyclerView.ViewHolder>() {

    class ModuleViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int): Int = get(position).type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val view: View = when (HomePageViewType.values()[viewType]) {
            HomePageViewType.ACCOUNT -> TradeAssetsView(context)
            HomePageViewType.SHORTCUTS -> ShortcutsView(context)
            HomePageViewType.WATCHLIST -> WatchListView(context, null)
            HomePageViewType.OPPORTUNITY -> OpportunityView(context)
            HomePageViewType.STOCKS -> HomeStocksView(context, null)
            HomePageViewType.OPTIONS -> OptionRankView(context, null)
            HomePageViewType.PORTFOLIO -> TradePortfolioView(context)
            HomePageViewType.NONE -> HomeBottomView(context)
            else -> FrameLayout(context)
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ModuleViewHolder(view)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = get(position)
        val view = holder.itemView
        // Items that control their own visibility hide their row while they have nothing to show.
        view.visibility = if (item is ItemVisibleController && !item.isVisible()) View.GONE else View.VISIBLE
        (view as? Observer<HomeViewItemData>)?.onChanged(item)
    }

    fun contains(item: HomeViewItemData): Boolean = indexOf(item) >= 0

    fun set(index: Int, item: HomeViewItemData) {
        replace(index, item)
    }

    /** Redraws the row of this item; an item not in the list is ignored. */
    fun notifyItemChanged(item: HomeViewItemData) {
        val index = indexOf(item)
        if (index >= 0) notifyItemChanged(index)
    }
}
