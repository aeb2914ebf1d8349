package base.stock.trade.ui

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import base.stock.trade.data.DepositAccountData
import base.stock.trade.data.OpenAccountData
import base.stock.trade.data.TradeAssetsData
import base.stock.trade.ui.widget.DepositAccountView
import base.stock.trade.ui.widget.HomeBottomView
import base.stock.trade.ui.widget.HomeOpportunityView
import base.stock.trade.ui.widget.HomeShortcutsView
import base.stock.trade.ui.widget.HomeStocksView
import base.stock.trade.ui.widget.HomeTradeAssetsView
import base.stock.trade.ui.widget.HomeTradePortfolioView
import base.stock.trade.ui.widget.OpenAccountView
import base.stock.trade.ui.widget.OptionRankView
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

    /** The account slot holds one of several account cards, each with its own view. */
    override fun getItemViewType(position: Int): Int = when (val item = get(position)) {
        is TradeAssetsData -> TYPE_TRADE_ASSETS
        is DepositAccountData -> TYPE_DEPOSIT_ACCOUNT
        is OpenAccountData -> TYPE_OPEN_ACCOUNT
        else -> item.type.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val view: View = when (viewType) {
            TYPE_TRADE_ASSETS -> HomeTradeAssetsView(context)
            TYPE_DEPOSIT_ACCOUNT -> DepositAccountView(context)
            TYPE_OPEN_ACCOUNT -> OpenAccountView(context)
            else -> when (HomePageViewType.values()[viewType]) {
                HomePageViewType.SHORTCUTS -> HomeShortcutsView(context)
                HomePageViewType.WATCHLIST -> WatchListView(context, null)
                HomePageViewType.OPPORTUNITY -> HomeOpportunityView(context, null)
                HomePageViewType.STOCKS -> HomeStocksView(context, null)
                HomePageViewType.OPTIONS -> OptionRankView(context, null)
                HomePageViewType.PORTFOLIO -> HomeTradePortfolioView(context)
                HomePageViewType.NONE -> HomeBottomView(context)
                else -> FrameLayout(context)
            }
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

    companion object {
        private const val TYPE_TRADE_ASSETS = 1000
        private const val TYPE_DEPOSIT_ACCOUNT = 1001
        private const val TYPE_OPEN_ACCOUNT = 1002
    }
}
