/*
 * Shows a home-screen card of stock indices and ETFs for one market region chosen from a tab
 * strip. Clicking a tab sets the region on HomeStockViewModel, saves it in QuotePrefs and reloads
 * polling data. On attach the view observes the view model's live data: each HomeStockData fills
 * up to three index slots and the ETF list. Polling follows the view's lifecycle owner, starting
 * on resume and stopping on pause. The ETF rows get thumbnail charts, and the list is redrawn once
 * chart data has loaded.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.Contract
import base.stock.tools.L
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.softenShadows
import base.stock.tools.unwrapTigerContext
import base.stock.tools.view.ViewUtil
import base.stock.tools.visibleOrInvisible
import base.stock.trade.data.HomeIndexViewItem
import base.stock.trade.data.StockViewData
import base.stock.trade.ui.R
import base.stock.trade.ui.viewmodel.HomeStockViewModel
import base.stock.widget.PagerSlidingTabStrip
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.model.MarketSequenceModel
import com.quaroza.kernel.utils.TrackMetadata
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.kernel.utils.isStockQuoteEnable
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.data.HomeStockData
import com.quaroza.quote.data.HomeStockEtf
import com.quaroza.quote.data.HourTradingItem
import com.quaroza.stock.navigation.IMarketUiNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.fullheight.FullHeightListView
import com.quaroza.stock.ui.widget.ThumbTimeChart
import com.quaroza.stock.ui.widget.ViewHolder
import com.quaroza.stock.utils.LifeCycleOwnerForView
import com.quaroza.stock.utils.OnViewModelAttachedToWindowListener
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stock.utils.ViewModelForViewDelegate
import com.quaroza.stock.utils.ViewModelForViewDelegateWithAttachedToWindowListener
import com.quaroza.stock.utils.lifeCycleOwner
import org.json.JSONObject

/**
 * 首页stock view
 *
 */
class HomeStocksView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Observer<StockViewData>, DefaultLifecycleObserver {
    private val titleView: View by lazyFind(R.id.tv_title)
    private val pagerTabStrip2: PagerSlidingTabStrip by lazyFind(R.id.trade_tab_layout)
    private val layoutIndex2: LinearLayout by lazyFind(R.id.layout_index2)
    /**
     * Rebuilt on every non-empty index update from the three fixed slots inside layoutIndex2; it
     * stays null until the first one.
     */
    private var indexGroup: ArrayList<HomeIndexViewItem>? = null
    private val listEtfs: FullHeightListView by lazyFind(R.id.list_etfs)
    private val textEmpty: TextView by lazyFind(R.id.stock_txt_empty)
    private val layoutEtfs: LinearLayout by lazyFind(R.id.layout_etfs)
    /**
     * Starts with Region.US and no rows; updateETFs sets the real region and rows before each
     * refill.
     */
    private val etfAdapter: ETFAdapter by lazy {
        ETFAdapter(context, Region.US, emptyList())
    }
    /**
     * The delegate type is picked once, at construction, by whether HomeStockViewModel implements
     * OnViewModelAttachedToWindowListener.
     */
    private val viewModel: HomeStockViewModel by if (
        OnViewModelAttachedToWindowListener::class.java.isAssignableFrom(HomeStockViewModel::class.java)
    ) {
        ViewModelForViewDelegateWithAttachedToWindowListener<HomeStockViewModel>(HomeStockViewModel::class.java)
    } else {
        ViewModelForViewDelegate<HomeStockViewModel>(HomeStockViewModel::class.java)
    }
    private val lifecycleOwner: LifeCycleOwnerForView by lifeCycleOwner()
    /**
     * Sent as show_position in the exposure event. It holds -1 until onChanged delivers a
     * StockViewData.
     */
    private var currentIndex:Int = -1
    /**
     * This block must run before the next init block, because the lazyFind properties it uses look
     * up views that exist only after inflate.
     */
    init {
        inflate(context, R.layout.layout_home_stocks, this)
        val layoutCard = findViewById<View>(R.id.layout_card)
        layoutCard.softenShadows()
    }

    init {
        titleView.setOnClickListener { onClickTitle() }
        // The clicked tab is matched by its label text against the localized market strings. A
        // label matching none of them leaves viewModel.region unchanged, but the tab is still
        // saved, selected and reloaded.
        pagerTabStrip2.setOnTabClickListener { position ->
            val text = pagerTabStrip2.tabs[position] as String
            when (text) {
                ResourceUtil.getString(R.string.mobile_comm_common_us) -> {
                    viewModel.region = Region.US
                    TrackUtils.onActionClick("首页", "stocks模块点击US")
                }
                ResourceUtil.getString(R.string.mobile_comm_common_hk) -> {
                    viewModel.region = Region.HK
                    TrackUtils.onActionClick("首页", "stocks模块点击HK")
                }
                ResourceUtil.getString(R.string.mobile_comm_common_sg) -> {
                    viewModel.region = Region.SI
                    TrackUtils.onActionClick("首页", "stocks模块点击SG")
                }
                ResourceUtil.getString(R.string.mobile_comm_common_au) -> {
                    viewModel.region = Region.AU
                    TrackUtils.onActionClick("首页", "stocks模块点击AU")
                }
                ResourceUtil.getString(R.string.common_nz_1) -> {
                    viewModel.region = Region.NZ
                    TrackUtils.onActionClick("首页", "stocks模块点击NZ")
                }
            }
            val region = viewModel.region
            // Saves the region name so that updateTabs can restore this tab on the next attach.
            QuotePrefs.setHomeStockTab(region?.name)
            pagerTabStrip2.selectTab(position)
            viewModel.loadPollingData()
        }

        findViewById<TextView>(R.id.txt_etf).setOnClickListener {
            IMarketUiNavigations.startGlobalETFActivity(context, viewModel.region.name)
        }
        listEtfs.adapter = etfAdapter
        listEtfs.emptyView = textEmpty
        // Rows are HomeStockEtf items from etfAdapter. Any region other than US, HK or SI is
        // tracked under the AU label.
        listEtfs.setOnItemClickListener { parent, view, position, id ->
            val data = parent.getItemAtPosition(position) as HomeStockEtf
            when (viewModel.region) {
                Region.US -> TrackUtils.onActionClick("首页", "stocks模块USETF内容点击")
                Region.HK -> TrackUtils.onActionClick("首页", "stocks模块HKETF内容点击")
                Region.SI -> TrackUtils.onActionClick("首页", "stocks模块SGETF内容点击")
                else -> TrackUtils.onActionClick("首页", "stocks模块AUETF内容点击")
            }
            IQuoteNavigations.startStockDetail(context, IBContract(data.symbol, data.name))
        }
        // The lambda reads currentIndex each time it runs, so the event carries the latest value
        // from onChanged.
        KernelService.androidService.addExposureTarget(titleView) {
            val jsonObject = JSONObject().apply {
                put("page", "首页")
                put("component", "stocks_mod")
                put("actionType", "exposure")
                put("show_position", currentIndex)
            }
            TrackMetadata("impression", jsonObject)
        }
    }

    /**
     * The tabs are rebuilt and the lifecycle observer is added on each attach. Every emission from
     * viewModel.liveData refreshes both the indices and the ETFs, and null data hides the index
     * row.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateTabs()
        lifecycleOwner.lifecycle.addObserver(this)
        viewModel.liveData.observe(lifecycleOwner) { data: HomeStockData? ->
            updateIndex(data?.indices)
            updateETFs(viewModel.region, data?.etfs)
        }
    }

    /**
     * filterNot drops each market for which the block returns true. With isTradeUp only US and HK
     * remain; otherwise US, HK, SI and AU remain. Example: visible markets US, HK, SI, AU, NZ with
     * isTradeUp false give US, HK, SI, AU, and then only markets passing isStockQuoteEnable become
     * tabs.
     */
    private fun updateTabs() {
        val tabs = ArrayList<String>()
        val regions = ArrayList<Region>()
        MarketSequenceModel.getMarketSequencesVisible().filterNot { marketString->
            if (KernelService.androidService.isTradeUp) {
                marketString != "US" && marketString != "HK"
            } else {
                marketString != "US" && marketString != "HK" && marketString != "SI" && marketString != "AU"
            }
        }.forEach {
            val region = Region.fromString(it)
            if (region.isStockQuoteEnable()) {
                tabs.add(region.marketString)
                regions.add(region)
            }
        }
        pagerTabStrip2.setTabs(tabs)
        // Example: tabs US, HK, SI and a saved tab of HK give index 1. A saved NZ, or no saved
        // tab, gives -1, which selects position 0 and sets the region to US.
        val index = regions.indexOf(Region.fromString(QuotePrefs.getHomeStockTab()))
        val position: Int = if (index == -1) {
            if (regions.isNotEmpty()) {
                viewModel.region = regions[0]
            }
            0
        } else {
            index
        }
        pagerTabStrip2.selectTab(position)
    }

    private fun onClickTitle() {
        // walk up the context wrappers to the hosting AppCompatActivity
        var hostContext: Context? = context.unwrapTigerContext()
        var appCompatActivity: AppCompatActivity? = null
        // The loop stops at the first AppCompatActivity, or when the context is not a
        // ContextWrapper or has no base context. The activity found is used only in the log line
        // below.
        while (hostContext != null) {
            if (AppCompatActivity::class.java.isAssignableFrom(hostContext.javaClass)) {
                appCompatActivity = hostContext as AppCompatActivity
                break
            }
            hostContext = (hostContext as? ContextWrapper)?.baseContext?.unwrapTigerContext()
        }
        L.codeWithLogcat(
            "[BackBtnDiag] HomeStocksView.onClickTitle"
                + " region=${viewModel.region}"
                + " context=${context::class.java.name}"
                + " hostActivity=${appCompatActivity?.javaClass?.name}@${appCompatActivity?.hashCode()}"
                + " hostActivityIsTaskRoot=${appCompatActivity?.isTaskRoot}"
        )
        // Navigation uses the view's own context and the current region, whether or not an
        // activity was found.
        IMarketUiNavigations.startMarketFragment(context, viewModel.region)
    }

    override fun onChanged(t: StockViewData) {
        currentIndex = t.index
    }

    /**
     * Always returns three items, one per slot in the index layout, in slot order 1 to 3. It
     * assumes indexView holds all twelve ids.
     */
    fun buildHomeStockIndexView(indexView: ViewGroup): ArrayList<HomeIndexViewItem> {
        val tvIndexTitle1 = indexView.findViewById<TextView>(R.id.text_index_title_1)
        val tvIndexTitle2 = indexView.findViewById<TextView>(R.id.text_index_title_2)
        val tvIndexTitle3 = indexView.findViewById<TextView>(R.id.text_index_title_3)
        val tvIndexPrice1 = indexView.findViewById<TextView>(R.id.txt_index_price_1)
        val tvIndexPrice2 = indexView.findViewById<TextView>(R.id.txt_index_price_2)
        val tvIndexPrice3 = indexView.findViewById<TextView>(R.id.txt_index_price_3)
        val tvIndexChange1 = indexView.findViewById<TextView>(R.id.text_index_ratio_1)
        val tvIndexChange2 = indexView.findViewById<TextView>(R.id.text_index_ratio_2)
        val tvIndexChange3 = indexView.findViewById<TextView>(R.id.text_index_ratio_3)
        val layoutIndex1 = indexView.findViewById<View>(R.id.layout_market_index_1)
        val layoutIndex2 = indexView.findViewById<View>(R.id.layout_market_index_2)
        val layoutIndex3 = indexView.findViewById<View>(R.id.layout_market_index_3)
        return ArrayList<HomeIndexViewItem>(3).also {
            it.add(HomeIndexViewItem(layoutIndex1, tvIndexTitle1, tvIndexPrice1, tvIndexChange1))
            it.add(HomeIndexViewItem(layoutIndex2, tvIndexTitle2, tvIndexPrice2, tvIndexChange2))
            it.add(HomeIndexViewItem(layoutIndex3, tvIndexTitle3, tvIndexPrice3, tvIndexChange3))
        }
    }

    /**
     * Null or empty indices hide the whole index row. Otherwise slots beyond the list size are
     * made invisible, so they keep their space. Example: two indices fill slots 1 and 2 and leave
     * slot 3 invisible; a fourth index or more is not shown.
     */
    private fun updateIndex(indices: List<Contract>?) {
        if (indices.isNullOrEmpty()) {
            layoutIndex2.gone()
            return
        }
        ViewUtil.setVisibleOrGone(layoutIndex2, true)
        indexGroup = buildHomeStockIndexView(layoutIndex2)
        for (index in indexGroup!!.indices) {
            val indexView = indexGroup!![index]
            if (index < indices.size) {
                indexView.visible()
                val contract = indices[index]
                indexView.setData(contract)
                // The listener captures this slot's contract and replaces the one set by the
                // previous update. Markets other than the five listed open the detail without a
                // tracking event.
                indexView.setOnLayoutClickListener {
                    IQuoteNavigations.startStockDetail(context, IBContract(contract.symbol, contract.name, contract.market))

                    when (contract.market) {
                        Region.US.name ->
                            TrackUtils.onActionClick("首页", "stocks模块US指数点击")
                        Region.HK.name ->
                            TrackUtils.onActionClick("首页", "stocks模块HK指数点击")
                        Region.SI.name ->
                            TrackUtils.onActionClick("首页", "stocks模块SG指数点击")
                        Region.AU.name ->
                            TrackUtils.onActionClick("首页", "stocks模块AU指数点击")
                        Region.NZ.name ->
                            TrackUtils.onActionClick("首页", "stocks模块NZ指数点击")
                    }
                }
            } else {
                indexView.invisible()
            }
        }
    }

    /**
     * NZ makes the ETF block invisible. For a null region or one outside US, HK, SI and AU nothing
     * else happens, and the adapter keeps its previous rows.
     */
    private fun updateETFs(region: Region?, etfs: List<HomeStockEtf>?) {
        layoutEtfs.visibleOrInvisible(region != Region.NZ)
        region?.takeIf {
            it == Region.US || it == Region.HK || it == Region.SI || it == Region.AU
        }?.let { selectedRegion ->
            if (etfs.isNullOrEmpty()) {
                etfAdapter.addAllAfterClear(emptyList<HomeStockEtf>())
                return
            }

            // The region is set before the refill so that getView draws the new region's flag on
            // every row.
            etfAdapter.region = selectedRegion
            etfAdapter.addAllAfterClear(etfs)
            // walk up the context wrappers to the hosting AppCompatActivity
            var hostContext: Context? = context.unwrapTigerContext()
            var hostActivity: AppCompatActivity? = null
            while (hostContext != null) {
                if (AppCompatActivity::class.java.isAssignableFrom(hostContext.javaClass)) {
                    hostActivity = hostContext as AppCompatActivity
                    break
                }
                hostContext = (hostContext as? ContextWrapper)?.baseContext?.unwrapTigerContext()
            }
            // Chart loading is bound to the host activity's lifecycle when one is found, and to
            // the view's own lifecycle owner otherwise. The callback redraws the rows so that each
            // ThumbTimeChart can show the loaded data.
            KernelService.getQuoteService().loadThumbChartData(
                etfs.map {
                    StockMarket(it.symbol)
                },
                hostActivity?.lifecycle ?: lifecycleOwner.lifecycle,
            ) {
                etfAdapter.notifyDataSetChanged()
            }
        }

    }

    /**
     * Calls arrive through the observer registered on lifecycleOwner in onAttachedToWindow, so
     * polling runs only while that owner is resumed.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        viewModel.startPolling()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        viewModel.stopPolling()
    }

    /**
     * An inner class, so it uses the outer view's members. region is mutable because updateETFs
     * changes it before each refill.
     */
    private inner class ETFAdapter(context: Context, var region: Region, data: List<HomeStockEtf>) :
        MyArrayAdapter<HomeStockEtf>(context, 0) {
        init {
            addAll(data)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses convertView when it is given and inflates a row only when it is not.
            // ViewHolder.get then looks up each child view in that row.
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_item_home_etf, parent, false)
            val txtName = ViewHolder.get<TextView>(view, R.id.txt_line1)
            val ivFlag = ViewHolder.get<ImageView>(view, R.id.imv_region)
            val txtDesc = ViewHolder.get<TextView>(view, R.id.txt_line2)
            val quoteChart = ViewHolder.get<ThumbTimeChart>(view, R.id.mini_quote_chart)
            val tv_latest_price = ViewHolder.get<TextView>(view, R.id.txt_latest_price)
            val tv_price_ratio = ViewHolder.get<TextView>(view, R.id.txt_price_change_ratio)
            val ivWarrant = ViewHolder.get<ImageView>(view, R.id.imv_fractional_shares)
            val imv_delay = ViewHolder.get<ImageView>(view, R.id.image_delay)

            val item: HomeStockEtf = getItem(position)
            val data = IBContract(item.symbol, item.name)

            txtName.text = data.firstLineInfo
            UIUtils.setRegionIcon(ivFlag, region)
            txtDesc.text = data.getSecondLineInfo()

            // The fractional-shares icon is shown only when the saved fractional-shares list
            // contains this symbol. A null list hides it.
            ViewUtil.setVisibleOrGone(
                ivWarrant,
                KernelPrefs.getFractionalShares()?.contains(item.symbol) == true
            )
            // With no trading-hours tag the row shows regular-session prices. Otherwise it shows
            // the hourTrading prices, with a pre- or post-market prefix on the ratio.
            if (TextUtils.isEmpty(item.hourTrading?.tag)) {
                tv_latest_price.text = item.latestPriceString
                UIUtils.setTextColorByChange(
                    tv_price_ratio,
                    NumberUtil.calcRatioString(item.latestPrice, item.preClose)
                )

                // Line and fill colors come from the sign of latestPrice minus preClose, and
                // preClose is passed as the chart's base. The return value decides whether the
                // chart is visible or only invisible.
                val visible = quoteChart.setSymbol(
                    item.symbol,
                    ColorConfigs.getColor(item.latestPrice - item.preClose),
                    intArrayOf(
                        ColorConfigs.getColor(item.latestPrice - item.preClose),
                        ResourceUtil.getColorFromTheme(context, android.R.attr.colorBackground)
                    ),
                    item.preClose
                )
                quoteChart.visibleOrInvisible(visible)
            } else {
                if (item.hourTrading != null) {
                    // The hourTrading item gets the ETF's symbol before its values are read.
                    item.hourTrading?.symbol = item.symbol
                    tv_latest_price.text = item.hourTrading!!.latestPriceString
                    tv_price_ratio.text =
                        getPrePostText(item.hourTrading) + NumberUtil.calcRatioString(
                            item.hourTrading!!.latestPrice,
                            item.hourTrading!!.preClose
                        )
                    tv_price_ratio.setTextColor(ColorConfigs.getColor(item.hourTrading!!.latestPrice - item.hourTrading!!.preClose))
                    val visible = quoteChart.setSymbol(
                        item.symbol,
                        ColorConfigs.getColor(item.hourTrading!!.latestPrice - item.hourTrading!!.preClose),
                        intArrayOf(
                            ColorConfigs.getColor(item.hourTrading!!.latestPrice - item.hourTrading!!.preClose),
                            ResourceUtil.getColorFromTheme(context, android.R.attr.colorBackground)
                        ),
                        item.hourTrading!!.preClose
                    )
                    quoteChart.visibleOrInvisible(visible)
                }
            }

            return view
        }

        /**
         * Maps the two tag values checked here to localized prefixes. Any other tag, or null,
         * gives an empty string, so the ratio then shows no prefix.
         */
        private fun getPrePostText(hourTrading: HourTradingItem?): String {
            var tag = ""
            if ("盘前" == hourTrading?.tag) {
                tag = ResourceUtil.getString(com.quaroza.portfolio.R.string.common_pre)
            } else if ("盘后" == hourTrading?.tag) {
                tag = ResourceUtil.getString(com.quaroza.portfolio.R.string.common_post_1)
            }
            return  tag
        }

    }

}
