/*
 * Builds a home-screen card that shows either an active-stock list or a top buys-and-sells ranking
 * under a tab strip, plus a dismissible hotspot radar banner with related stock chips. The init
 * block inflates the layout, picks the tabs, and wires the click and exposure tracking.
 * onAttachedToWindow registers the view as a lifecycle observer and subscribes to the view model's
 * LiveData. onResume sends the selected tab type and starts polling, and onPause stops it.
 * allTabTypes and allTabTitles are parallel lists indexed by tab position. The close icon works in
 * two steps: the first click shows a tip, and a later click hides the banner for that radar url.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.SecType
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.lazyFind
import base.stock.tools.softenShadows
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.data.HotTradeRankItem
import base.stock.trade.data.HotTradeRankList
import base.stock.trade.ui.HotTradeRankListActivity
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeTimeActiveActivity
import base.stock.trade.ui.viewmodel.HomeOpportunityViewModel
import base.stock.trade.utils.DiscoveryPrefs
import base.stock.widget.PagerSlidingTabStrip
import base.stock.widget.SimpleViewHolder
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.discovery.ActiveStockItem
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.navigations.StartMainParams
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.ImpressionExposure
import com.quaroza.kernel.utils.TrackMetadata
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.IFundNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.divider.SimpleItemDecoration
import com.quaroza.stock.ui.fullheight.FullHeightRecyclerView
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.guide.PopupComponent2
import com.quaroza.stock.ui.widget.ActiveStockVH
import com.quaroza.stock.ui.widget.CommonEmptyView
import com.quaroza.stock.ui.widget.HedgingBar
import com.quaroza.stock.utils.LifeCycleOwnerForView
import com.quaroza.stock.utils.OnViewModelAttachedToWindowListener
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stock.utils.ViewModelForViewDelegate
import com.quaroza.stock.utils.ViewModelForViewDelegateWithAttachedToWindowListener
import com.quaroza.stock.utils.dp
import com.quaroza.stock.utils.getTigerThemeContext
import com.quaroza.stock.utils.lifeCycleOwner
import com.quaroza.stock.utils.setInflaterFactory2
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class OpportunityView @JvmOverloads constructor(mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(mContext, attrs), DefaultLifecycleObserver {
    /**
     * Lifecycle owner bound to this view; it is used both to observe LiveData and to run the
     * close-button coroutine.
     */
    private val lifecycleOwner: LifeCycleOwnerForView by lifeCycleOwner()
    /**
     * The attach-aware delegate is chosen only when HomeOpportunityViewModel implements
     * OnViewModelAttachedToWindowListener; otherwise the plain view-model delegate is used.
     */
    private val viewModel: HomeOpportunityViewModel by (
        if (OnViewModelAttachedToWindowListener::class.java.isAssignableFrom(HomeOpportunityViewModel::class.java)) {
            ViewModelForViewDelegateWithAttachedToWindowListener(HomeOpportunityViewModel::class.java)
        } else {
            ViewModelForViewDelegate(HomeOpportunityViewModel::class.java)
        }
    )

    private val rootLayout by lazyFind<View>(R.id.layout_root)
    private val recyclerView by lazyFind<FullHeightRecyclerView>(R.id.recycler_view)
    private val pagerTabStrip by lazyFind<PagerSlidingTabStrip>(R.id.tab_opportunity)
    private val contentContainer by lazyFind<View>(R.id.content_container)
    /**
     * Created without synchronization; it is first touched in init on the thread that builds the
     * view.
     */
    private val rvAdapter by lazy(LazyThreadSafetyMode.NONE) { HomeOpportunityAdapter() }
    private val moreView by lazyFind<View>(R.id.text_more)

    // hotspot radar 热点雷达
    private val hotspotRadarContainer by lazyFind<View>(R.id.layout_hotspot_radar)
    private val hotspotRadarCloseIv by lazyFind<View>(R.id.img_hotspot_radar_close)
    private val hotspotRadarTitle by lazyFind<TextView>(R.id.text_hotspot_radar_title)
    private val hotspotRadarDesc by lazyFind<TextView>(R.id.text_hotspot_radar_desc)
    private val hotspotRadarTag by lazyFind<TextView>(R.id.text_hotspot_radar_tag)
    private val hotspotSymbols by lazyFind<LinearLayout>(R.id.layout_hotspot_symbols)
    /**
     * Same event key is used to reset and show the close tip and later to dismiss it.
     */
    private val hotspotGuideEvent = GuideHelper.GuideEvent.HOME_OPPORTUNITY_HOTSPOT_RADAR_CLOSE // 热点雷达guide事件
    private val emptyView by lazyFind<CommonEmptyView>(R.id.empty_view)
    /**
     * When true, the next close click shows the tip instead of hiding the banner. Each radar
     * update recomputes it from prefs, and it becomes false 3 s after the tip is shown.
     */
    private var isFirstClickClose = true
    private val tvTitle by lazyFind<View>(R.id.tv_title)

    private var currentIndex = -1

    /**
     * Reading this lazy value sends the radar impression once per view instance. The symbols
     * observer touches it, so the impression goes out on the first chip render and later renders
     * do not repeat it.
     */
    private val impressionHotspotRadar by lazy {
        TrackUtils.onImpressionExposure(
            ImpressionExposure(
                "首页", "首页热点雷达", injectHotspotRadarTrackComParam(
                    mutableMapOf(
                        "requirement_id" to 212,
                        "track_sign" to "ahome.b15971.d16059.exposure.impression"
                    )
                )
            )
        )
    }

    /**
     * Possibly theme-wrapped context, which shadows View.getContext inside this class; inflation,
     * resources and navigation all use it.
     */
    private lateinit var context: Context

    /**
     * Tab position i indexes both lists, so titles and types must be added in the same order.
     */
    private lateinit var allTabTitles: List<String>
    private lateinit var allTabTypes: List<String>

    init {
        // Falls back to the supplied context when no themed context is available.
        context = mContext.getTigerThemeContext() ?: mContext
        // Inflation must run before any lazyFind property below is read, because those look up
        // children of this layout.
        context.setInflaterFactory2().inflate(R.layout.layout_opportunity, this)

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = rvAdapter
        recyclerView.addItemDecoration(
            SimpleItemDecoration(
                context,
                ResourceUtil.getDrawableResId(context, R.attr.colorA3)
            )
        )

        contentContainer.softenShadows()

        // 当前市场基础行情实时才显示明星异动
        val showActiveStock = HomeOpportunityViewModel.getCurRegion()?.let {
            AccountKernelModel.isBasicQuoteRealTime(
                IBContract("", "", it.name, SecType.STK.value)
            )
        } ?: false
        // With real-time quotes the types are ["ActiveStock", "HotTradeRank"], otherwise just
        // ["HotTradeRank"], so HotTradeRank sits at position 1 or 0.
        allTabTypes = mutableListOf<String>().also {
            if (showActiveStock) {
                it.add("ActiveStock")
            }
            it.add("HotTradeRank")
        }
        allTabTitles = mutableListOf<String>().also {
            if (showActiveStock) {
                it.add(ResourceUtil.getString(R.string.common_active_stocks))
            }
            it.add(ResourceUtil.getString(R.string.common_top_buys_and_sells))
        }
        pagerTabStrip.setTabs(allTabTitles)
        pagerTabStrip.setOnTabClickListener { position: Int ->
            if (position >= pagerTabStrip.tabs.size) return@setOnTabClickListener
            // The view model is told which data set to load before the tab is highlighted.
            viewModel.updateTabType(allTabTypes[position])
            pagerTabStrip.selectTab(position)
        }

        tvTitle.setOnClickListener {
            TrackUtils.onActionClick(
                "首页",
                "opportunity模块更多按钮"
            )
            Navigations.startMain(
                context,
                StartMainParams(
                    1,
                    "Discovery",
                    "DiscoveryHotFragment"
                )
            )
        }

        // The metadata lambda is evaluated when exposure is reported, so show_position carries
        // currentIndex as it is at that moment.
        KernelService.getAndroidService().addExposureTarget(tvTitle) {
            TrackMetadata("impression", JSONObject().apply {
                put("page", "首页")
                put("component", "opportunity_mod")
                put("actionType", "exposure")
                put("show_position", currentIndex)
            })
        }

        // One handler serves both the "more" text and the link inside the empty view, and it
        // branches on the selected tab's type.
        val viewMoreClicker = OnClickListener {
            val position = pagerTabStrip.currentSelectPosition
            val requirementId = 212
            if (allTabTypes[position] == "ActiveStock") {
                val firstItem = rvAdapter.data?.getOrNull(0)
                // The market comes from the first row when it is an ActiveStockItem, else US;
                // Region.fromString also falls back to US for an unknown name.
                val region = if (firstItem is ActiveStockItem) firstItem.market else Region.US.name
                val intent = Intent(context, TradeTimeActiveActivity::class.java)
                intent.putExtra("package_region", Region.fromString(region, Region.US))
                Navigations.startActivity(context, intent)
                TrackUtils.onActionClick(
                    "首页",
                    "首页明星异动查看更多点击",
                    mapOf("track_sign" to "ahome.b15971.d16064.behavior.action", "requirement_id" to requirementId)
                )
            } else {
                // Maps the ranking's region to the list screen's tab. When SI quotes are enabled
                // the tabs are US 0, SI 1, HK 2; otherwise US 0, HK 1. For example, HK with SI
                // disabled gives 1, and a null or other region gives 0.
                val tabIndex = if (AccountKernelModel.isStockQuoteEnable(Region.SI)) {
                    when (rvAdapter.region) {
                        Region.US -> 0
                        Region.SI -> 1
                        Region.HK -> 2
                        else -> 0
                    }
                } else {
                    if (rvAdapter.region == Region.HK) 1 else 0
                }

                val intent = Intent(context, HotTradeRankListActivity::class.java)
                HotTradeRankListActivity.addPosition(intent, tabIndex)
                Navigations.startActivity(context, intent)
                TrackUtils.onActionClick(
                    "首页",
                    "首页热门交易榜查看更多点击",
                    mapOf("track_sign" to "ahome.b15971.d16065.behavior.action", "requirement_id" to requirementId)
                )
            }
        }

        moreView.setOnClickListener(viewMoreClicker)

        // Both spans cover the whole text (0 to length), so the full message is blue and
        // clickable.
        val span = SpannableStringBuilder().apply {
            append(ResourceUtil.getString(R.string.mobile_comm_common_home_opportunity_more_markets))
            setSpan(
                ForegroundColorSpan(ResourceUtil.getColor(R.color.blue_47f)),
                0,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The click span routes taps to viewMoreClicker.
            setSpan(ViewMoreSpanBuilder(viewMoreClicker).build(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        emptyView.setDescription(span)

        // Sets the listeners that do not depend on radar data.
        initHotspotRadar()
    }

    /**
     * Despite its name, this sets the root layout's margins. Start and end are set as well so the
     * relative margins match left and right, and the params are reassigned to apply them.
     */
    fun setPaddingSize(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
        (rootLayout.layoutParams as MarginLayoutParams).let {
            it.setMargins(left, top, right, bottom)
            it.marginStart = left
            it.marginEnd = right
            requestLayout()
            rootLayout.layoutParams = it
        }
    }

    fun setShowTitle(show: Boolean) {
        tvTitle.visibleOrGone(show)
    }

    /**
     * Falls back to HotTradeRank when the strip's position is outside allTabTypes. The tab type is
     * sent before polling starts.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        val type = allTabTypes.getOrNull(pagerTabStrip.currentPosition) ?: "HotTradeRank"
        viewModel.updateTabType(type)
        viewModel.startPolling()
    }

    override fun onPause(owner: LifecycleOwner) {
        // Polling stops before the superclass call.
        viewModel.stopPolling()
        super.onPause(owner)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering here makes onResume and onPause follow this view's own lifecycle owner.
        lifecycleOwner.lifecycle.addObserver(this)

        // Rank metadata is copied to the adapter before addAll, so holders created and bound for
        // the new rows read the current region and isRthPre.
        viewModel.loadComplete.observe(lifecycleOwner) {
            viewModel.tradeRankList?.let {
                rvAdapter.isRthPre = it.isRthPre
                rvAdapter.region = Region.fromString(it.market, Region.US)
            }
            rvAdapter.addAll(viewModel.resultData, true)
            // Exactly one of the two is visible: the empty view when there are no rows, the "more"
            // link when there are rows.
            emptyView.visibleOrGone(rvAdapter.size() == 0)
            moreView.visibleOrGone(rvAdapter.size() != 0)
        }

        viewModel.hotspotRadarData.observe(lifecycleOwner) { radar ->
            // 当前数据不为空且缓存的内容不等于最新展示的内容时
            hotspotRadarContainer.visibleOrGone(radar != null && DiscoveryPrefs.getHotspotRadarPreContent() != radar.url)
            if (radar != null) {
                hotspotRadarTitle.text = radar.title
                hotspotRadarDesc.text = radar.summary
                hotspotRadarTag.text =
                    ResourceUtil.getString(R.string.mobile_comm_common_hotspot_radar) + " >"
                val clickListener = OnClickListener {
                    // Title and description open this radar's own url, while the tag opens the
                    // general radar page.
                    Navigations.startInnerBrowser(context, radar.url)
                    TrackUtils.onActionClick(
                        "首页",
                        "首页热点雷达点击",
                        injectHotspotRadarTrackComParam(
                            mutableMapOf(
                                "requirement_id" to 212,
                                "track_sign" to "ahome.b15971.d16060.behavior.action"
                            )
                        )
                    )
                }
                hotspotRadarTitle.setOnClickListener(clickListener)
                hotspotRadarDesc.setOnClickListener(clickListener)

                // Stays true unless the close tip was already shown for this same url, so each new
                // radar gets the tip once.
                isFirstClickClose = DiscoveryPrefs.getHotspotRadarPreShowPopup() != radar.url
            }
        }
        viewModel.loadStockBriefComplete.observe(lifecycleOwner) {
            // Chips are rebuilt from scratch on each update, so old ones must be removed first.
            hotspotSymbols.removeAllViews()
            // Adds one chip per market data entry, with an 8 dp end margin between chips.
            viewModel.marketDatas.forEach { (_, data) ->
                val stockLine = StockNameChgView(context)
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.marginEnd = 8.dp
                stockLine.layoutParams = layoutParams
                hotspotSymbols.addView(stockLine)
                stockLine.update(data.firstLineInfo, data.changeRatioString)
                impressionHotspotRadar
                stockLine.setOnClickListener {
                    // The chip's data is cast to IBContract to open its detail page; the tracked
                    // symbols are every key in marketDatas.
                    IQuoteNavigations.startStockDetail(it.context, data as IBContract)
                    TrackUtils.onActionClick(
                        "首页",
                        "首页热点雷达关联标的点击",
                        injectHotspotRadarTrackComParam(
                            mutableMapOf(
                                "symbols" to viewModel.marketDatas.keys.toList(),
                                "requirement_id" to 212,
                                "track_sign" to "ahome.b15971.d16061.behavior.action"
                            )
                        )
                    )
                }
            }
        }
    }

    private fun initHotspotRadar() {
        hotspotRadarTag.setOnClickListener {
            Navigations.startInnerBrowser(context, WebApi.URL_HOTSPOT_RADAR)
            TrackUtils.onActionClick(
                "首页",
                "首页热点雷达点击",
                injectHotspotRadarTrackComParam(
                    mutableMapOf(
                        "requirement_id" to 212,
                        "track_sign" to "ahome.b15971.d16060.behavior.action"
                    )
                )
            )
        }

        hotspotRadarCloseIv.setOnClickListener {
            // Runs in the view's lifecycle scope so the 3 s delay is cancelled with that
            // lifecycle, and then the later steps are skipped.
            lifecycleOwner.lifecycleScope.launch {
                // Second step: store the url so later updates for the same radar keep the banner
                // hidden, then hide it now.
                if (!isFirstClickClose) {
                    val radar = viewModel.hotspotRadarData.value
                    DiscoveryPrefs.setHotspotRadarPreContent(radar?.url)
                    hotspotRadarContainer.gone()
                    TrackUtils.onActionClick(
                        "首页",
                        "首页热点雷达关闭点击",
                        injectHotspotRadarTrackComParam(
                            mutableMapOf(
                                "track_sign" to "ahome.b15971.d16062.behavior.action",
                                "requirement_id" to 212
                            )
                        )
                    )
                } else {
                    // First step: show the tip and remember its url, then block the close icon for
                    // 3 s before allowing the hide step.
                    showCloseTips()
                    val radar = viewModel.hotspotRadarData.value
                    DiscoveryPrefs.setHotspotRadarPreShowPopup(radar?.url)
                    hotspotRadarCloseIv.isClickable = false
                    delay(3000)
                    isFirstClickClose = false
                    GuideHelper.dismissGuide(hotspotGuideEvent)
                    hotspotRadarCloseIv.isClickable = true
                }
            }
        }
    }

    private fun showCloseTips() {
        // Null when the current activity is not an AppCompatActivity; the value is passed on to
        // GuideHelper as is.
        val activity = AndroidUtil.getCurrentActivity() as? AppCompatActivity
        GuideHelper.reset(context, hotspotGuideEvent)

        // The popup is anchored to the close icon and placed above it (Gravity.TOP), with 5 dp and
        // 12 dp offsets.
        val component = PopupComponent2(
            context, R.drawable.dropdown_menu_bkg_right_down_light,
            ResourceUtil.getString(R.string.mobile_comm_common_home_opportunity_hidecontent),
            4, Gravity.TOP,
            DensityUtil.dp2px(5f), DensityUtil.dp2px(12f)
        )
        component.setTextGravity(Gravity.START)
        GuideHelper.showPopupGuide(hotspotGuideEvent, activity, hotspotRadarCloseIv, component, false)

        TrackUtils.onImpressionExposure(
            ImpressionExposure(
                "首页", "首页热点雷达关闭提示", injectHotspotRadarTrackComParam(
                    mutableMapOf(
                        "track_sign" to "ahome.b15971.d16063.exposure.impression",
                        "requirement_id" to 212
                    )
                )
            )
        )
    }

    /**
     * Adds the shared fields to the caller's map and returns the same map. edition becomes an
     * empty string when absent, and uuid is the current radar url, which may be null.
     */
    private fun injectHotspotRadarTrackComParam(params: MutableMap<String, Any?>): MutableMap<String, Any?> =
        params.apply {
            put("news_lang", LanguageUtil.getAppLanguageAsRequestParams())
            put("edition", Volatiles.getEdition().orEmpty())
            put("uuid", viewModel.hotspotRadarData.value?.url)
        }

    /**
     * 最热交易
     */
    class HomeOpportunityAdapter : RecyclerArrayAdapter<Any, RecyclerView.ViewHolder>() {
        /**
         * The observer sets isRthPre and region from tradeRankList before new data is added.
         */
        var isRthPre = false
        var region: Region? = null
        /**
         * Page offset used in rank numbering and handed to each rank holder.
         */
        var page = 0

        companion object {
            const val VIEW_TYPE_NONE = 0
            private const val VIEW_TYPE_ACTIVE_STOCK = 1
            private const val VIEW_TYPE_TRADE_RANK = 2
        }

        /**
         * The view type is chosen from the item's class; any other object gets the empty layout.
         */
        override fun getItemViewType(position: Int): Int {
            return when (get(position)) {
                is ActiveStockItem -> VIEW_TYPE_ACTIVE_STOCK
                is HotTradeRankItem -> VIEW_TYPE_TRADE_RANK
                else -> VIEW_TYPE_NONE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                VIEW_TYPE_ACTIVE_STOCK -> ActiveStockVH(
                    ViewUtil.newInstance(
                        parent,
                        R.layout.layout_item_trade_time_active
                    )
                )
                // region and page are captured when the holder is created, but bind receives the
                // adapter's current region separately.
                VIEW_TYPE_TRADE_RANK -> RankListItemHolder(
                    region,
                    page,
                    ViewUtil.newInstance(parent, R.layout.layout_home_active_stocks)
                )
                else -> SimpleViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_none))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is ActiveStockVH -> holder.bind(get(position) as? ActiveStockItem ?: return)
                is RankListItemHolder -> holder.bind(get(position) as? HotTradeRankItem, position, isRthPre, region)
            }
        }
    }

    class RankListItemHolder(  // 热门交易 - summary
        var region: Region?,
        var page: Int,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        private val rank: TextView = itemView.findViewById(R.id.text_rank)
        private val name: TextView = itemView.findViewById(R.id.text_name)
        private val ratio: TextView = itemView.findViewById(R.id.text_ratio)
        private val buyRatio: TextView = itemView.findViewById(R.id.text_buy_ratio)
        private val sellRatio: TextView = itemView.findViewById(R.id.text_sell_ratio)
        private val hedgingBar: HedgingBar = itemView.findViewById(R.id.hedging_bar)
        private val layoutBar: LinearLayout = itemView.findViewById(R.id.layout_bar)

        fun bind(item: HotTradeRankItem?, position: Int, isRthPre: Boolean, region: Region?) {
            if (item == null) return
            // Rank is page × PAGE_SIZE + position + 1; for example, page 0 and position 2 show
            // "3". Colours depend on the position only, so the top three rows stand out.
            rank.text = (page * HotTradeRankList.PAGE_SIZE + position + 1).toString()
            rank.setTextColor(
                ResourceUtil.getColor(
                    when (position) {
                        0 -> R.color.red_fd
                        1 -> R.color.orange_f77
                        2 -> R.color.orange_f8
                        else -> R.color.grey_a6
                    }
                )
            )
            name.text = item.name

            val hourTrading = item.hourTrading
            // In pre-market the extended-hours change rate is shown when present; otherwise the
            // regular change rate is used.
            if (isRthPre && hourTrading != null) {
                UIUtils.setRatioWithColor(ratio, hourTrading.changeRate)
            } else {
                UIUtils.setRatioWithColor(ratio, item.changeRate)
            }

            // Fund regions hide the buy/sell bar entirely.
            if (region?.isFund() == true) {
                layoutBar.gone()
            } else {
                layoutBar.visible()
                buyRatio.text = item.getBuyRatioString()
                // The buy side uses the colour for a positive value and the sell side the colour
                // for a negative one, matching the hedging bar below.
                buyRatio.setTextColor(ColorConfigs.getColor(1.0))
                sellRatio.text = item.getSellRatioString()
                sellRatio.setTextColor(ColorConfigs.getColor(-1.0))

                hedgingBar.setColor(ColorConfigs.getColor(1.0), ColorConfigs.getColor(-1.0))
                hedgingBar.leftValue = item.buyOrderRate.toFloat()
                hedgingBar.rightValue = item.sellOrderRate.toFloat()
            }
            // Uses bind's region parameter, not the constructor's. A null region ignores the
            // click, a fund with a code opens the fund page, and anything else opens stock detail.
            itemView.setOnClickListener {
                if (region == null) return@setOnClickListener
                if (region.isFund() && !TextUtils.isEmpty(item.code)) {
                    // 基金详情页
                    IFundNavigations.startFundDetailPage(itemView.context, item.code, item.currency)
                } else {
                    IQuoteNavigations.startStockDetail(itemView.context, item.toContract(region))
                }
                TrackUtils.onActionClick("首页", "opportunity模块内容点击")
            }
        }
    }
}
