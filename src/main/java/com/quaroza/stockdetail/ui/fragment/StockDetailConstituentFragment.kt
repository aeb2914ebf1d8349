/*
 * Shows up to twenty constituent stocks of the current contract in a list, with an optional column
 * header and a link to the full list. When the activity is created, the list is wired to the
 * adapter and a load is requested through MarketModel. The answer comes back as a broadcast for
 * Event.MARKET_CONSTITUENT_PACKAGE_DATA. It is parsed into constituentStockData before renderUI is
 * called, and onUIRender reads that field to decide what is shown. Views are reached through
 * lazyFind delegates whose cached values are cleared when the fragment's view is destroyed.
 */
package com.quaroza.stockdetail.ui.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.app.BaseFragment
import base.stock.consts.Event
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.Volatiles
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.unwrapTigerContext
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.data.quote.PackageType
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.quote.model.MarketModel
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.navigation.IMarketUiNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R

/**
 * Lazily finds a view by id in the fragment's view and clears the cached value when the view is destroyed.
 */
private inline fun <reified T : View> BaseFragment.lazyFind(id: Int): Lazy<T> {
    // Resolved once, when the delegate is created during fragment construction, falling back from
    // activity to the current activity to context; the !! throws if all three are null.
    val ctx: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context!!
    // The first lambda looks the id up in requireView(), which throws when the fragment has no
    // view; the second lambda builds a substitute instance instead.
    val clearable = ClearableUnsafeLazyImpl<T>({ requireView().findViewById<T>(id) }) {
        // Fails outside online builds, otherwise builds a detached T from its first public constructor
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        val constructor = T::class.java.constructors.first()
        // Each constructor parameter gets ctx if its type accepts the context's class, otherwise
        // getDefaultValueByClass for that type; for example, a View(Context) constructor receives
        // ctx.
        val args = T::class.java.constructors.first().parameterTypes.map {
            if (it.isAssignableFrom(ctx.javaClass)) ctx else getDefaultValueByClass(it)
        }
        constructor.newInstance(*args.toTypedArray()) as T
    }
    // Clearing on every onDestroyView makes the next access after a recreated view run a fresh
    // findViewById instead of returning a view from the old hierarchy.
    addOnDestroyViewListener(object : BaseFragment.OnDestroyViewListener {
        override fun onDestroyView() {
            clearable.clear()
        }
    })
    return clearable
}

class StockDetailConstituentFragment : BaseStockDetailFragment() {
    /**
     * Last parsed response; null until the first successful broadcast and replaced by each later
     * one.
     */
    private var constituentStockData: MarketDataset? = null

    override fun getRootLayoutId(): Int {
        return R.layout.fragment_stock_detail_constituent
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter is attached before onRefresh, so the first response fills a list that is
        // already wired.
        layoutConstituent.isNestedScrollingEnabled = false
        layoutConstituent.layoutManager = LinearLayoutManager(context)
        layoutConstituent.adapter = adapter
        onRefresh()
    }

    override fun onRefresh() {
        loadConstituentTabData()
    }

    private fun loadConstituentTabData() {
        // No value is used here; results reach the fragment only through the broadcast registered
        // in onCreateEventHandler. The 20 matches the row cap applied in onUIRender.
        MarketModel.loadConstituentStock(contract, 0, 20, 0, null, null)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.MARKET_CONSTITUENT_PACKAGE_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadConstituentStockComplete(intent)
            }
        })
    }

    private fun onLoadConstituentStockComplete(intent: Intent) {
        // Failed responses and empty messages are ignored, leaving the previous data and screen
        // unchanged.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val res = IntentUtil.extractMsg(intent)
            if (!TextUtils.isEmpty(res)) {
                constituentStockData = MarketDataset.fromJson(res)
                renderUI()
            }
        }
    }

    override fun onUIRender() {
        // Everything starts hidden so each render sets visibility from scratch: with no topics all
        // three stay hidden, a first topic with no items shows only the no-data text, and
        // otherwise the list shows.
        gone(layoutConstituent)
        gone(headerHolder.itemView)
        gone(textInfo)
        if (!CollectionUtil.isEmpty(constituentStockData?.topics)) {
            val topic = constituentStockData?.topics?.get(0)
            if (topic?.items?.isNotEmpty() == true) {
                visible(layoutConstituent)
                // The header row appears only for HK contracts whose first topic carries headers.
                if (contract.isHk() && topic.headers != null) {
                    visible(headerHolder.itemView)
                    headerHolder.bindData(topic.headers)
                }
                // Cleared before adding so a repeated render replaces rows instead of appending
                // them.
                adapter.clear()
                // With 25 items, rows 0 to 19 are shown and the text becomes a view-more link to
                // the package list; with exactly 20 the link also appears; with 12 all rows show
                // and the text stays hidden.
                if (topic.items.size >= 20) {
                    adapter.addAll(topic.items.subList(0, 20))
                    visible(textInfo)
                    textInfo.setText(R.string.common_view_more_3)
                    textInfo.setOnClickListener {
                        val title = contract.getNameCN() + " - " + ResourceUtil.getString(R.string.common_constituent_stock)
                        IMarketUiNavigations.startPackageListPage(requireActivity(), PackageType.CONSTITUENT, contract.getSymbol(), title, contract.getRegion())
                    }
                } else {
                    adapter.addAll(topic.items)
                }
                return
            }
            visible(textInfo)
            textInfo.setText(R.string.common_no_constituent_stock_data)
        }
    }

    /**
     * True only when the first topic's headers list has exactly four entries; null data, topics or
     * headers give false.
     */
    private fun showContribution() = constituentStockData?.topics?.get(0)?.headers?.let { it.size == 4 } == true

    private val layoutConstituent by lazyFind<RecyclerView>(R.id.layout_constituent)
    private val textInfo by lazyFind<TextView>(R.id.text_info)

    /**
     * For n headers, up to four, text views 1 to n are shown and the rest are gone; with three
     * headers text4 is hidden and its text set to null.
     */
    inner class HeaderViewHolder(val itemView: View) {
        fun bindData(item: List<String>) {
            val text1 = itemView.findViewById<TextView>(R.id.text_header_1)
            val text2 = itemView.findViewById<TextView>(R.id.text_header_2)
            val text3 = itemView.findViewById<TextView>(R.id.text_header_3)
            val text4 = itemView.findViewById<TextView>(R.id.text_header_4)
            visibleOrGone(text1, item.isNotEmpty())
            visibleOrGone(text2, item.size >= 2)
            visibleOrGone(text3, item.size >= 3)
            visibleOrGone(text4, item.size >= 4)
            text1.text = item.getOrNull(0)
            text2.text = item.getOrNull(1)
            text3.text = item.getOrNull(2)
            text4.text = item.getOrNull(3)
        }
    }

    private val headerView by lazyFind<View>(R.id.layout_list_header)
    /**
     * Each access wraps the cached headerView in a new holder, so the holder keeps no state
     * between renders.
     */
    private val headerHolder: HeaderViewHolder
        get() = HeaderViewHolder(headerView)

    inner class ConstituentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var text1: TextView = view.findViewById(R.id.text_item_market_1)
        private var text2: TextView = view.findViewById(R.id.text_item_market_2)
        private var text3: TextView = view.findViewById(R.id.text_item_market_3)
        private var text4: TextView = view.findViewById(R.id.text_item_market_4)
        private var text5: TextView = view.findViewById(R.id.text_item_market_5)
        private var region: ImageView = view.findViewById(R.id.image_stock_market_region)
        private var portfolio: ImageView = view.findViewById(R.id.image_in_portfolio)

        fun bindData(item: MarketDataset.StockItem) {
            text1.text = item.getFirstLineInfo()
            text2.text = item.getSecondLineInfo()
            ViewUtil.setMarginRight(text1, 0)
            UIUtils.setRegionIcon(region, item.getRegion())
            text3.text = NumberUtil.formatPrice(item.getPrice(), item.getRegion())
            text4.text = item.getChangeRatioString()
            text4.setTextColor(item.getChangeColor())

            // The contribution column appears only for HK contracts whose header list has four
            // entries, matching the fourth header.
            ViewUtil.setVisibleOrGone(text5, contract.isHk() && showContribution())
            if (contract.isHk()) {
                text5.text = item.getContributionString()
            }

            // Invisible rather than gone, so the row layout keeps the icon's space whether or not
            // the stock is in the portfolio.
            ViewUtil.setVisibleOrInvisible(portfolio, PortfolioModel.isInPortfolio(item.getKey()))
            itemView.setOnClickListener {
                // Walk the context wrappers up to the hosting activity
                var ctx: Context? = itemView.context.unwrapTigerContext()
                var activity: Activity? = null
                // Stops at the first Activity, or when a context is not a ContextWrapper, applying
                // unwrapTigerContext at each step.
                while (ctx != null) {
                    if (Activity::class.java.isAssignableFrom(ctx.javaClass)) {
                        activity = ctx as Activity
                        break
                    }
                    val baseContext = (ctx as? ContextWrapper)?.baseContext ?: break
                    ctx = baseContext.unwrapTigerContext()
                }
                if (activity != null) {
                    // The page position is recorded only when an activity was found; the label is
                    // built from the contract symbol.
                    TrackPageUtils.setPagePosition(activity, { "${contract.getSymbol()}-成分股" })
                }
                // Navigation runs whether or not an activity was found, using the row view's own
                // context.
                Navigations.startStockDetail(itemView.context, item)
            }
        }
    }

    /**
     * Created with the fragment, so it exists before onActivityCreated attaches it; each row
     * inflates list_item_constituent and binds the item at its position.
     */
    private val adapter = object : RecyclerArrayAdapter<MarketDataset.StockItem, ConstituentViewHolder>() {
        override fun onBindViewHolder(holder: ConstituentViewHolder, pos: Int) {
            holder.bindData(get(pos))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConstituentViewHolder {
            return ConstituentViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_constituent))
        }
    }
}
