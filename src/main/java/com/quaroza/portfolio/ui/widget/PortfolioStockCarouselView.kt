/*
 * Shows market index quotes for a set of regions in one of two modes chosen by isFold. Folded,
 * four TextSwitchers form a one-line carousel that moves through the current region's indices
 * every 3000 ms. Unfolded, a RecyclerView lists them under a tab strip of regions. Quotes come
 * from UniversalQuoteModel.getMarketIndices and from PORTFOLIO_LIST_INDEX broadcasts; both are
 * stored per region in indexCache and drawn by updateUI. The host drives onResume/onPause, which
 * start and stop the polling loop and subscribe or unsubscribe index quotes for the selected
 * market, and doLoad needs the broadcast helper to hold a lifecycle passed in through
 * registerLifeCycle.
 */
package com.quaroza.portfolio.ui.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.PagerSlidingTabStrip

import com.quaroza.common.QuoteTime
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.model.MarketSequenceModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.portfolio.R
import com.quaroza.quote.data.MarketIndicesCarouseData
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.stock.ui.widget.EmptyWrapperAdapter
import com.quaroza.stock.utils.DslAdapter
import com.quaroza.stock.utils.DslBindableInflater
import com.quaroza.stock.utils.notifyOnFinishInflate

/**
 * The superclass gets a context wrapped by FontScaleUtil.createContextWithMaxScale, and the views
 * built here are made from this.context, so they use that wrapped context rather than the one
 * passed in.
 */
class PortfolioStockCarouselView @JvmOverloads constructor(context: Context,
                                                           attrs: AttributeSet? = null,
                                                           defStyleAttr: Int = 0)
    : LinearLayout(FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal), attrs, defStyleAttr),
        View.OnClickListener, ViewBroadCastHelper.OnRegisterEvent {

    inner class Carouse(val gravity: Int,
                        val tf: Typeface = ResourceUtil.getDefaultFont(context))
        : ViewSwitcher.ViewFactory {
        override fun makeView(): View {
            val tv = TextView(context)
            tv.typeface = tf
            tv.textSize = 15.0F
            tv.gravity = gravity
            tv.maxLines = 1
            return tv
        }
    }

    /**
     * Receives the new fold state: true when the carousel is shown, false when the list is shown.
     */
    interface OnSwitchListener {
        fun onSwitch(fold: Boolean)
    }

    /**
     * Computed once, on first use. In TradeUp builds only US and HK are allowed. Otherwise six
     * fixed regions, plus NZ when NZ quotes are enabled, are run through
     * FeaturesConfigModel.filterByMarket.
     */
    private val supportRegionSet: Collection<Region> by lazy {
        if (KernelService.getAndroidService().isTradeUp) {
            setOf(Region.US, Region.HK)
        } else {
            val list = mutableListOf<Region>().apply {
                add(Region.US)
                add(Region.HK)
                add(Region.CN)
                add(Region.UK)
                add(Region.SI)
                add(Region.AU)
                if (AccountKernelModel.isNzQuoteEnable()) {
                    add(Region.NZ)
                }
            }
            FeaturesConfigModel.filterByMarket(list) { it }
        }
    }

    private val recyclerView: RecyclerView by lazyFind(R.id.market_index_list)

    private val layoutCarousel: View by lazyFind(R.id.carousel_bar)
    private val textStockType: TextSwitcher by lazyFind(R.id.text_stock_type)
    private val textStockIndex: TextSwitcher by lazyFind(R.id.text_stock_index)
    private val textStockChange: TextSwitcher by lazyFind(R.id.text_stock_change)
    private val textStockChangePercent: TextSwitcher by lazyFind(R.id.text_stock_change_percent)

    private val layoutViewPager: View by lazyFind(R.id.layout_chart_view)
    private val btnHide: ImageView by lazyFind(R.id.btn_hide)

    private val pageTab: PagerSlidingTabStrip by lazyFind(R.id.pager_tab)

    /**
     * Last index list received for each region, written by doLoad and the broadcast receiver. A
     * new response for a region replaces its entry, and nothing here removes entries.
     */
    val indexCache: HashMap<Region, List<MarketIndicesCarouseData.IndiceItem>> = HashMap()

    var index: IBContract? = IBContract()
    /**
     * Change colour of the index the carousel showed last.
     */
    var priceColor = 0

    /**
     * Selected region: the key into indexCache and the market whose index quotes are subscribed.
     * It stays null until updateRegionList picks one, and doLoad then asks for Region.ALL.
     */
    private var currentQuoteMarket: Region? = null

    /**
     * Tab position i maps to regionList[i], so this order must match the tab labels.
     */
    private var regionList: List<Region> = emptyList()

    private var isFold: Boolean = true
    private var isPaused: Boolean = true

    /**
     * Carousel position, advanced modulo the list size. It is not reset on region change, so
     * updateUI reduces it modulo again.
     */
    private var currentIndex = 0

    private var viewBroadCastHelper = ViewBroadCastHelper(this)

    private var switchListener: OnSwitchListener? = null

    private var inAnimation: Animation
    private var outAnimation: Animation

    /**
     * Each run calls switchData, which posts this runnable again after 3000 ms, forming the
     * polling loop that stopTimer breaks.
     */
    private val pollingData = Runnable {
        switchData()
    }

    /**
     * The layout is inflated before any lazyFind property is read. listAdapter is declared below
     * this block, so it is still uninitialised here, and nothing called from init may reach
     * updateUI, updateData or isEmpty.
     */
    init {
        orientation = LinearLayout.VERTICAL
        View.inflate(this.context, R.layout.layout_portfolio_list_carousel, this)

        inAnimation = ResourceUtil.getAnimation(this.context, R.anim.slide_bottom_in)
        outAnimation = ResourceUtil.getAnimation(this.context, R.anim.slide_up_out)

        textStockType.outAnimation = outAnimation
        textStockType.inAnimation = inAnimation

        textStockIndex.outAnimation = outAnimation
        textStockIndex.inAnimation = inAnimation

        textStockChange.outAnimation = outAnimation
        textStockChange.inAnimation = inAnimation

        textStockChangePercent.outAnimation = outAnimation
        textStockChangePercent.inAnimation = inAnimation

        background = ColorDrawable(ResourceUtil.getColor(R.color.transparent))

        // setFactory adds two children built by the factory, and a ViewSwitcher cannot hold more
        // than two. The guard skips it when the switchers already have both children.
        if (textStockType.childCount < 2) {
            val mediumFont = ResourceUtil.getMediumFont(this.context)

            textStockType.setFactory(Carouse(Gravity.START, mediumFont))
            textStockIndex.setFactory(Carouse(Gravity.END, mediumFont))
            textStockChange.setFactory(Carouse(Gravity.END, mediumFont))
            textStockChangePercent.setFactory(Carouse(Gravity.END, mediumFont))
        }

        layoutCarousel.setOnClickListener(this)
        btnHide.setOnClickListener(this)

        updateRegionList()

        // On a tab change the previous market is unsubscribed, the cached list for the new one is
        // drawn at once (or cleared if none), and doLoad then fetches and subscribes it. For
        // example, going from US to HK unsubscribes US and requests HK.
        pageTab.setOnTabClickListener { index ->
            pageTab.selectTab(index)
            val previousMarket = currentQuoteMarket
            currentQuoteMarket = regionList[index]
            if (previousMarket != null && previousMarket != currentQuoteMarket) {
                KernelService.getQuoteService().unSubQuoteIndex(listOf(previousMarket.name))
            }
            updateUI()
            doLoad()
        }

        // Labels come from regionList in the same order, so a tab index can look up its region
        // directly.
        val tabNames = regionList.map { it.marketString }
        pageTab.setTabs(tabNames)
    }

    /**
     * Empty when no market is selected or nothing has been cached for it yet.
     */
    private val indices: List<MarketIndicesCarouseData.IndiceItem>
        get() {
            return indexCache[currentQuoteMarket] ?: emptyList()
        }

    /**
     * The first switchData runs right away. View.getHandler is null while the view is detached,
     * and then nothing is posted.
     */
    private fun startTimer() {
        handler?.post(pollingData)
    }

    private fun stopTimer() {
        handler?.removeCallbacks(pollingData)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopTimer()
    }

    /**
     * Loads and subscribes the current market, then starts the carousel loop.
     */
    fun onResume() {
        isPaused = false
        doLoad()
        startTimer()
    }

    /**
     * Stops the loop and drops the index subscription for the selected market.
     */
    fun onPause() {
        isPaused = true
        stopTimer()

        currentQuoteMarket?.let {
            KernelService.getQuoteService().unSubQuoteIndex(listOf(it.name))
        }
    }

    /**
     * With no regions the loop ends here without posting again, and only startTimer restarts it.
     * With three indices and currentIndex 2, the next value is 0. The next run is posted even when
     * no data has arrived, so the loop keeps waiting for data. In unfolded mode each tick still
     * calls updateUI, which refills the list adapter.
     */
    private fun switchData() {
        if (regionList.isEmpty()) {
            return
        }

        val indices = indices
        if (!CollectionUtil.isEmpty(indices)) {
            currentIndex = (currentIndex + 1) % indices.size
            updateUI()
        }

        handler?.postDelayed(pollingData, 3000)
    }

    /**
     * With no data the list is emptied and the carousel hidden, while layoutViewPager keeps its
     * current visibility.
     */
    private fun updateUI() {
        val indices = indices
        if(indices.isEmpty()) {
            listAdapter.clear()
            listAdapter.notifyDataSetChanged()
            layoutCarousel.visibility = View.GONE
            return
        }

        layoutViewPager.visibleOrGone(!isFold)
        layoutCarousel.visibleOrGone(isFold)

        if (isFold) {
            val indices = indices
            if (CollectionUtil.isEmpty(indices)) {
                return
            }
            // The modulo keeps the position in range after the list shrinks. For example,
            // currentIndex 4 with three items gives 1.
            val index = currentIndex % indices.size
            val indice = indices[index]
            // The colour is set on nextView first, so the view about to slide in already has the
            // new colour.
            priceColor = indice.changeColor
            (textStockIndex.nextView as TextView).setTextColor(priceColor)
            (textStockChange.nextView as TextView).setTextColor(priceColor)
            (textStockChangePercent.nextView as TextView).setTextColor(priceColor)

            // When the same index is still shown, only its numbers are refreshed in place with
            // setCurrentText, without animation. A different index goes through setText, which
            // animates the switch.
            if (TextUtils.equals((textStockType.currentView as TextView).text, indice.name)) {
                (textStockIndex.currentView as TextView).setTextColor(priceColor)
                (textStockChange.currentView as TextView).setTextColor(priceColor)
                (textStockChangePercent.currentView as TextView).setTextColor(priceColor)
                textStockIndex.setCurrentText(indice.latestPriceString)
                textStockChange.setCurrentText(indice.changeString)
                textStockChangePercent.setCurrentText(indice.changeRatioString)
            } else {
                textStockType.setText(indice.name)
                textStockIndex.setText(indice.latestPriceString)
                textStockChange.setText(indice.changeString)
                textStockChangePercent.setText(indice.changeRatioString)
            }
        } else {
            // The adapter, wrapped in EmptyWrapperAdapter, is attached only the first time the
            // list is shown.
            if (recyclerView.adapter == null) {
                recyclerView.adapter = EmptyWrapperAdapter(listAdapter)
            }
            updateData(indices)
        }
    }

    /**
     * The response is cached under the market named in its first entry, not under
     * currentQuoteMarket. A reply that arrives after the user switched tabs therefore fills its
     * own region's entry, and updateUI still draws the selected one. A null or empty result and
     * any error are ignored.
     */
    private fun doLoad() {
        if (regionList.isEmpty()) {
            return
        }

        val quoteMarket = currentQuoteMarket?.name ?: Region.ALL.name
        UniversalQuoteModel.getMarketIndices(quoteMarket, true)
                .scheduleUIResumed(viewBroadCastHelper.lifecycle!!)
                .whenComplete { result, _ ->
                    result?.indices?.run {
                        if (!isEmpty()) {
                            val market = Region.fromString(get(0).market)
                            indexCache[market] = get(0).indices
                            updateUI()
                        }
                    }
                }

        // The live subscription is made only when a market is selected. A Region.ALL request
        // subscribes nothing.
        currentQuoteMarket?.let {
            KernelService.getQuoteService().subQuoteIndex(listOf(it.name))
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.carousel_bar -> showViewPager()
            R.id.btn_hide -> hideViewPager()
        }
    }

    /**
     * Switches to the list, tells the listener, reloads and redraws. hideViewPager does the same
     * for the carousel.
     */
    private fun showViewPager() {
        isFold = false
        switchListener?.onSwitch(isFold)
        doLoad()
        updateUI()
        TrackUtils.onAppBehavior("自选Tab", "自选指数条")
    }

    private fun hideViewPager() {
        isFold = true
        switchListener?.onSwitch(isFold)
        doLoad()
        updateUI()
        TrackUtils.onAppBehavior("自选Tab", "自选指数条")
    }

    fun setOnSwitchListener(listener: OnSwitchListener?) {
        switchListener = listener
    }

    /**
     * The listener is called here and again by hideViewPager or showViewPager, so it receives the
     * same value twice.
     */
    fun callOnSwitchListener(isFold: Boolean) {
        switchListener?.onSwitch(isFold)

        if (isFold) {
            hideViewPager()
        } else {
            showViewPager()
        }
    }

    /**
     * doLoad reads this lifecycle back from the helper with !!.
     */
    override fun registerLifeCycle(lifecycle: Lifecycle?) {
        viewBroadCastHelper.registerLifeCycle(lifecycle)
    }

    /**
     * Pushed index data is parsed as a JSON list, and only its first element is cached, under its
     * own market. Failed intents and empty lists change nothing. A switch of the built-in
     * portfolio group re-aligns the selected region through checkRegion.
     */
    override fun registerEvent() {
        viewBroadCastHelper.registerEvent(Event.PORTFOLIO_LIST_INDEX, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    val indice = GsonHelper.listFromJson(IntentUtil.extractMsg(intent), MarketIndicesCarouseData.Indice::class.java)
                    if (indice != null && !CollectionUtil.isEmpty(indice)) {
                        indexCache[Region.fromString(indice[0].market)] = indice[0].indices
                        updateUI()
                    }
                }
            }
        })

        viewBroadCastHelper.registerEvent(Event.PORTFOLIO_SWITCH_BUILTIN_GROUP, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                checkRegion()
            }
        })
    }

    fun updateRegionList() {
        updateRegionList(true)
    }

    /**
     * Keeps the visible market sequence order, dropping regions outside supportRegionSet. Tab
     * labels are set from regionList only in init.
     */
    private fun updateRegionList(resolveMarket: Boolean = true) {
        val marketSequencesVisible = MarketSequenceModel.getMarketSequencesVisible()

        val regionList = marketSequencesVisible
                .map { Region.fromString(it) }
                .filter { supportRegionSet.contains(it) }

        this.regionList = regionList.toMutableList()

        if (!resolveMarket || regionList.isEmpty()) {
            return
        }

        // Prefer the first market that is currently open
        val current = regionList.firstOrNull { QuoteTime.isDuringMarket(it) } ?: regionList[0]
        // With [US, HK] and only HK in trading hours, HK is chosen. If none is open, US, the
        // first, is chosen.
        currentQuoteMarket = current
        pageTab.selectTab(regionList.indexOf(current))
    }

    /**
     * Selects the region matching the current portfolio group type, if it is one of the tabs. No
     * load or subscription happens here; the next doLoad uses the new market.
     */
    fun checkRegion() {
        val region = Region.fromString(PortfolioModel.getCurrentGroupType().name)
        val isContains = regionList.contains(region)
        if (!isContains) {
            return
        }

        updateRegionList(resolveMarket = false)
        pageTab.selectTab(regionList.indexOf(region))
        currentQuoteMarket = region
    }

    /**
     * Each new holder inflates the item layout, finds its four TextViews lazily and binds one
     * index item per call to onBind.
     */
    private val listAdapter = DslAdapter<MarketIndicesCarouseData.IndiceItem>().apply {
        val layoutId = R.layout.item_portfolio_list_carousel
        onInvoked { parent: ViewGroup ->
            val itemView: View = if (layoutId == -1) {
                ViewGroup::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
                        .newInstance(parent.context, null)
            } else {
                LayoutInflater.from(parent.context).inflate(layoutId, parent, false) as ViewGroup
            }
            val inflater = DslBindableInflater<MarketIndicesCarouseData.IndiceItem>(itemView, ArrayList())
            val group = itemView as ViewGroup
            val textStockType: TextView by group.lazyFind(R.id.text_stock_type)
            val textStockIndex: TextView by group.lazyFind(R.id.text_stock_index)
            val textStockChange: TextView by group.lazyFind(R.id.text_stock_change)
            val textStockChangePercent: TextView by group.lazyFind(R.id.text_stock_change_percent)

            inflater.onBind { index ->
                val changeColor = index.changeColor
                textStockType.text = index.name
                // Rows are recycled, so the size is reset to 14 before measuring. At 14sp, a name
                // wider than the screen width minus 255dp drops to 10sp. On a 1080px screen at
                // density 3 the limit is 1080 - 765 = 315px.
                textStockType.textSize = 14f

                // Shrink long names so they fit beside the price columns
                if(textStockType.paint.measureText(index.name) > DensityUtil.getScreenWidth() - DensityUtil.dp2px(255f)) {
                    textStockType.textSize = 10f
                }

                // Only the text before the first space is shown. A change string without spaces is
                // shown whole.
                val change = index.changeString.split(" ")
                textStockChange.text = change[0]
                textStockChange.setTextColor(changeColor)

                textStockChangePercent.text = index.changeRatioString
                textStockChangePercent.setTextColor(changeColor)

                textStockIndex.text = index.latestPriceString
                textStockIndex.setTextColor(changeColor)

                // The listener is set again on each bind so it opens the item now bound, and quick
                // repeat clicks are ignored.
                group.setOnClickListener {
                    if(!ViewUtil.isFastClick()) {
                        Navigations.startStockDetail(group.context, index.contract)
                    }
                }
            }

            // If the item view has no layout params, it gets the RecyclerView layout manager's
            // defaults.
            if (itemView.layoutParams == null) {
                itemView.layoutParams = (parent as RecyclerView).layoutManager!!.generateDefaultLayoutParams()
            }
            inflater.setLayoutParams.invoke()
            if (layoutId == -1) {
                inflater.notifyOnFinishInflate(itemView)
            }
            inflater
        }
    }

    /**
     * The list content is replaced as a whole, with a full refresh and no item diffing.
     */
    private fun updateData(indices: List<MarketIndicesCarouseData.IndiceItem>) {
        listAdapter.clear()
        listAdapter.addAll(indices)
        listAdapter.notifyDataSetChanged()
    }

    /**
     * Reflects the list adapter only. updateData fills it only in unfolded mode, so in carousel
     * mode this can be true while indexCache holds data.
     */
    fun isEmpty(): Boolean = listAdapter.isEmpty()

}
