/*
 * Shows the profit-and-loss breakdown for one contract, opened with a serialized contract and,
 * optionally, a serialized holding in the intent. onCreate parses those extras, builds the title
 * bar, and wires the cumulative and current-position views to activity state through DataFetcher
 * objects whose getters read the live fields on every access. loadDataOnCreate then starts two
 * independent loads: quote detail, which comes back through the broadcast receivers, and PnL
 * components, which come back through a coroutine. Both results land in the shared fields
 * stockMarket and pnlComponent, and each path calls updatePnlCumulative, so whichever finishes
 * later re-renders with both results in place.
 */
package com.quaroza.stock.pnl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import base.stock.consts.Event
import base.stock.data.SegType
import base.stock.data.contract.SecType
import base.stock.tiger.trade.data.omnibus.PnlComponent
import base.stock.tiger.trade.data.omnibus.PnlComponentRequest
import base.stock.tiger.trade.data.omnibus.SecPnlDetail
import base.stock.tiger.trade.model.PnlModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.network.api.TradeOmniApi
import base.stock.tools.FontScaleType
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.FakeActionBar
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.model.CommonPrefs
import com.quaroza.stock.pnl.widget.PnlComponentsView
import com.quaroza.stock.pnl.widget.PnlItemView
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.scollDispatch.ScrollDispatchParentView
import com.quaroza.stock.utils.UIUtils
import kotlinx.coroutines.launch

class PnlDetailActivitySec : BaseStockActivity() {

    companion object {
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE_CONTENT_OPTION = 2
        const val VIEW_TYPE_CONTENT_NO_MORE = 3

        const val SORT_ASC = "asc"
        const val SORT_DESC = "desc"
    }

    private val jumpToStockView by lazyFind<View>(R.id.jump_to_stock)
    private val jumpStockNameTv by lazyFind<TextView>(R.id.jump_to_stock_name)
    private val jumpStockSymbolTv by lazyFind<TextView>(R.id.jump_to_stock_symbol)
    private val stockStatusTv by lazyFind<TextView>(R.id.stock_status)
    private val pnlCumulativeView by lazyFind<PnlCumulativeView>(R.id.pnl_cumulative_view)
    private val pnlCurrentPositionPnlView by lazyFind<PnlCurrentPositionPnlView>(R.id.pnl_current_position_pnl_view)
    private val pnlComponentView by lazyFind<PnlComponentsView>(R.id.pnl_component)
    private val pnlItemStockView by lazyFind<PnlItemView>(R.id.pnl_item_stock)
    private val pnlItemOptionView by lazyFind<PnlItemView>(R.id.pnl_item_option)
    private val pnlItemWarrantView by lazyFind<PnlItemView>(R.id.pnl_item_warrant)
    private val pnlTradeDetailsView by lazyFind<PnlTradeDetailsView>(R.id.pnl_trade_history_view)

    /**
     * Stays SEC until extractExtras derives it from the (possibly underlying) contract.
     */
    private var segType = SegType.SEC
    /**
     * Holds the underlying contract when PnlModel returns one, otherwise the parsed one; every
     * quote and PnL request is keyed on it.
     */
    private var contract: IBContract? = null
    private var isFromPosition = false
    /**
     * Holds the contract exactly as it was passed in, kept only when a holding came with it, so it
     * can differ from contract (for example, an option position whose contract resolves to its
     * underlying).
     */
    private var currentPoContract: IBContract? = null
    private var position: Holding? = null
    /**
     * Stays null until a successful detail broadcast lets getDetail read the quote service cache,
     * so the jump button and trade currency depend on it.
     */
    private var stockMarket: StockMarket? = null
    /**
     * Stays null until getPnlComponents returns data, and also stays null if that call fails.
     */
    private var pnlComponent: PnlComponent? = null

    override fun getMaxFontScaleType(): FontScaleType {
        return FontScaleType.Normal
    }

    /**
     * Must run before anything reads contract, position or segType; onCreate calls it right after
     * setContentView.
     */
    private fun extractExtras() {
        val contractString = intent.getStringExtra("contract")
        val positionString = intent.getStringExtra("position")

        val ibContract = IBContract.fromString(contractString)
        contract = PnlModel.getUnderlyingContract(ibContract) ?: ibContract

        // With no "position" extra, isFromPosition stays false and currentPoContract stays null,
        // which hides both position modules.
        position = if (positionString != null) GsonHelper.fromJson(positionString, Holding::class.java) else null
        isFromPosition = position != null
        if (isFromPosition) {
            currentPoContract = ibContract
        }

        segType = SegType.fromContract(contract)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pnl_detail_v2)

        // 提取参数
        extractExtras()

        setTitleBar()
        // The click does nothing until a quote detail has arrived and set stockMarket.
        jumpToStockView.setOnClickListener {
            stockMarket?.also {
                Navigations.startStockDetail(context, it)
                TrackUtils.onAppBehavior("个股盈亏明细页", "前往标的详情页按钮_点击")
            }
        }

        // The getters are computed, so the view sees updated values later, such as the trade
        // currency switching to the quote's currency once stockMarket is set; fullSymbol falls
        // back to an empty string.
        pnlCumulativeView.init(object : PnlCumulativeView.DataFetcher {
            override val tradeCurrency get() = this@PnlDetailActivitySec.getTradeCurrency()
            override val segType get() = this@PnlDetailActivitySec.segType
            override val pnlComponent get() = this@PnlDetailActivitySec.pnlComponent
            override val fullSymbol get() = contract?.fullSymbol ?: ""
            override fun hasCurrentPositionPnlModule() = this@PnlDetailActivitySec.hasCurrentPositionPnlModule()
        })

        // 当前持仓的总盈亏
        if (hasCurrentPositionPnlModule()) {
            visible(pnlCurrentPositionPnlView)
            // Only built for option or multi-leg holdings (see hasCurrentPositionPnlModule);
            // otherwise the view stays gone and is never initialised.
            pnlCurrentPositionPnlView.init(object : PnlCurrentPositionPnlView.DataFetcher {
                override val currentPoContract get() = this@PnlDetailActivitySec.currentPoContract
                override val position get() = this@PnlDetailActivitySec.position
                override val fragmentManager get() = supportFragmentManager
                override fun onCurrentPositionPnlClick() {
                    pnlTradeDetailsView.jumpToCurrentPo()
                    // The 100 ms delay lets jumpToCurrentPo take effect before top is read; the
                    // scroll stops 100dp above the trade details section.
                    pnlTradeDetailsView.postDelayed({
                        findViewById<ScrollDispatchParentView>(R.id.scroll_view).scrollTo(0, pnlTradeDetailsView.top - DensityUtil.dp2px(100f))
                    }, 100)
                    TrackUtils.onActionClick("个股盈亏分析页", "持仓总盈亏")
                }
            })
        } else {
            gone(pnlCurrentPositionPnlView)
        }

        // Covers warrant holdings with its own summary row, separate from the option and multi-leg
        // module above.
        setCurrentPositionView()
    }

    /**
     * 优先使用行情详情的交易币种，否则使用市场本币。
     */
    private fun getTradeCurrency(): String? {
        (stockMarket as? StockDetail)?.let { return it.tradeCurrency }
        // Without a quote, this falls back to the contract's region currency; a stockMarket that
        // is neither StockDetail nor IBContract gives null.
        return (if (stockMarket == null) contract else stockMarket as? IBContract)
            ?.region?.marketCurrency?.name
    }

    /**
     * The two loads run independently, and their completion order is not fixed.
     */
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        loadContractDetail()
        loadPnlComponents()
    }

    /**
     * Picks the loader by type, checking WI before option; each loader posts a distinct event that
     * the matching receiver in onCreateEventHandler filters by the same type test.
     */
    private fun loadContractDetail() {
        contract?.also {
            if (it.isWI()) {
                KernelService.getQuoteService().loadWIDetailData(it, Event.WI_DETAIL_DATA)
            } else if (it.isOption()) {
                KernelService.getQuoteService().loadOptionDetailData(it, Event.OPTION_DETAIL_FUNDAMENTAL_DATA)
            } else {
                KernelService.getQuoteService().loadStockDetailData(it, Event.STOCK_DETAIL_DATA)
            }
        }
    }

    /**
     * Reads the cached detail: options and stocks are looked up by getKey, warrants by symbol; a
     * result that is not a StockMarket becomes null.
     */
    private fun getDetail(): StockMarket? {
        val contract: IBContract = this.contract ?: return null
        return when {
            contract.isOption() -> KernelService.getQuoteService().getOptionDetail(contract.getKey())
            contract.isWI() -> KernelService.getQuoteService().getWIDetail(contract.getSymbol())
            else -> KernelService.getQuoteService().getStockDetail(contract.getKey())
        } as? StockMarket
    }

    /**
     * The coroutine runs in lifecycleScope, so it is cancelled with the activity. If the call
     * succeeds but returns null data, nothing is updated. If it throws, updatePnlItems still runs,
     * but with pnlComponent unchanged, and while it is null no item is shown.
     */
    private fun loadPnlComponents() {
        lifecycleScope.launch {
            try {
                val pnlComponentRequest = PnlComponentRequest(contract).toMap()
                val pnlComponentsDeferred = TradeOmniApi.getPnlComponents(pnlComponentRequest)
                pnlComponent = pnlComponentsDeferred.await().data

                if (pnlComponent != null) {
                    updatePnlCumulative()
                    updatePnlItems()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                updatePnlItems()
            }
        }

        // The trade history load starts immediately without waiting for the coroutine, and it
        // requires contract to be non-null.
        pnlTradeDetailsView.loadData(isFromPosition, contract!!, currentPoContract, position)
    }

    /**
     * Is true only when the screen was opened from a holding whose own contract is an option or
     * multi-leg.
     */
    private fun hasCurrentPositionPnlModule(): Boolean {
        return isFromPosition && currentPoContract != null && position != null
                && (currentPoContract?.isOption() == true || currentPoContract?.isMLEG() == true)
    }

    /**
     * Leaves position_pnl_wrapper untouched unless the screen was opened from a warrant holding.
     */
    private fun setCurrentPositionView() {
        if (!isFromPosition || currentPoContract == null) return

        // 仅涡轮持仓显示该区域
        if (currentPoContract?.isWI() != true) return

        findViewById<View>(R.id.position_pnl_wrapper).also { wrapper ->
            val firstLine = findViewById<TextView>(R.id.position_first_line)
            val secondLine = findViewById<TextView>(R.id.position_second_line)
            val pnlLine = findViewById<TextView>(R.id.position_pnl)

            visible(wrapper)
            firstLine.text = currentPoContract?.getOptionNameString(30)

            val warrantLine = if (currentPoContract?.isWI() == true) {
                currentPoContract?.symbol + " "
            } else {
                ""
            }
            // The line reads as warrant symbol, expiry and strike, separated by spaces, with the
            // region flag drawn beside it.
            secondLine.text = warrantLine + currentPoContract?.expiry + " " + currentPoContract?.strike

            ViewUtil.setTextViewDrawable(secondLine,
                UIUtils.getRegionImageRes(currentPoContract?.region), 0)

            val pnlString = position?.positionPnlString ?: ""
            pnlLine.text = pnlString
            // Maps the sign of the text to a display colour: empty or "--" gives neutral 0, a
            // leading minus gives -1, and anything else gives 1; for example, "-12.30" takes the
            // loss colour.
            pnlLine.setTextColor(CommonPrefs.getDisplayColor(when {
                pnlString.isNullOrEmpty() -> 0.0
                pnlString == "--" -> 0.0
                pnlString.startsWith("-") -> -1.0
                else -> 1.0
            }))

            // Uses the same jump-and-scroll as the option module's onCurrentPositionPnlClick.
            wrapper.setOnClickListener {
                pnlTradeDetailsView.jumpToCurrentPo()
                pnlTradeDetailsView.postDelayed({
                    findViewById<ScrollDispatchParentView>(R.id.scroll_view).scrollTo(0, pnlTradeDetailsView.top - DensityUtil.dp2px(100f))
                }, 100)
                TrackUtils.onActionClick("个股盈亏分析页", "持仓总盈亏")
            }
        }
    }

    /**
     * The totals update only when pnlComponent exists, but the chart renders either way. This runs
     * from both the PnL load and each quote update, so the trade currency it reads can change
     * between calls.
     */
    private fun updatePnlCumulative() {
        pnlComponent?.also {
            pnlCumulativeView.updateTotalPnlItem(
                it.totalPnl, it.realizedPnl, it.unRealizedPnl)
        }

        pnlCumulativeView.renderDailyPnlChart()
    }

    /**
     * Each security-type section is shown only when pnlComponent has a detail for that type, and
     * this method never hides a section.
     */
    private fun updatePnlItems() {
        var detail: SecPnlDetail? = null

        // Stock
        detail = pnlComponent?.getPnlDetail(SecType.STK)
        if (detail != null) {
            pnlItemStockView.updateStockView(detail, contract)
            visible(pnlItemStockView)
        }

        // Option
        detail = pnlComponent?.getPnlDetail(SecType.OPT)
        if (detail != null) {
            pnlItemOptionView.updateOptionView(pnlComponent?.getPnlDetail(SecType.OPT))
            visible(pnlItemOptionView)
        }

        // Warrant
        detail = pnlComponent?.getPnlDetail(SecType.WAR)
        if (detail != null) {
            pnlItemWarrantView.updateWarrantView(pnlComponent?.getPnlDetail(SecType.WAR))
            visible(pnlItemWarrantView)
        }

        // Component
        if (!TigerAccountModel.isUsingContra() && pnlComponent != null) {
            pnlComponentView.updateView(pnlComponent!!)
            visible(pnlComponentView)
        }
    }

    /**
     * Refreshes stockMarket on every successful detail event, but fills the header only once: a
     * non-empty stockStatusTv means an earlier event already did it.
     */
    private fun updateContractDetail() {
        stockMarket = getDetail()

        val nameAndStatus = stockStatusTv.text
        if (!nameAndStatus.isNullOrEmpty()) return

        val stockDetail: StockMarket = this.stockMarket ?: return
        jumpStockNameTv.text = ""
        stockStatusTv.text = stockDetail.priceInfoString ?: ""
        // Posting waits for layout so the widths are measured. The name's max width is the screen
        // width minus 90dp, minus the status width and the symbol width; for example, 1080 − 270
        // (90dp at 3x) − 300 − 150 = 360 px.
        jumpStockNameTv.post {
            val beforeTextWidth = stockStatusTv.width
            val symbolTextWidth = jumpStockSymbolTv.width
            val nameTextMaxWidth = DensityUtil.getScreenWidth() - DensityUtil.dp2px(90f)- beforeTextWidth - symbolTextWidth
            jumpStockNameTv.maxWidth = nameTextMaxWidth
            jumpStockNameTv.text = stockDetail.nameCN
            actionBarView.setTitle(stockDetail.nameCN)
        }

        val pnlTitle = getString(R.string.common_stock_pl)
        // Produces the title followed by the currency in parentheses, for example "title(USD)", or
        // empty parentheses when the currency is unknown.
        val pnlTitleWithCurrency = """${pnlTitle}(${getTradeCurrency() ?: ""})"""
        val pnlTitleSpannable = StringUtil.getColorIntTextSpannable(pnlTitleWithCurrency, ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))
        actionBarView.setSubtitle(pnlTitleSpannable)

        updatePnlCumulative()

        // The price-based analysis is fed only for stock contracts, using the quote's latest
        // price.
        if (contract?.isStock() == true) {
            pnlCurrentPositionPnlView.updatePnlAnalysis(stockDetail.latestPrice)
        }
    }

    /**
     * Sets a provisional title and name from the contract, which updateContractDetail replaces
     * with the quote's name once it arrives.
     */
    private fun setTitleBar() {
        actionBarView.setBackEnabled(true)
        actionBarView.setOnActionListener(object : FakeActionBar.SimpleOnActionListener() {
            override fun onClickIconLeft() {
                onBackPressed()
            }
        })

        val flagRes = UIUtils.getRegionImageRes(contract?.region)
        ViewUtil.setTextViewDrawable(titleView, flagRes, 0)
        actionBarView.setTitle(contract?.nameCN ?: "")

        jumpStockNameTv.text = contract?.nameCN ?: ""
        jumpStockSymbolTv.text = "(${contract?.pureSymbol ?: ""})"
    }

    /**
     * Each receiver ignores events meant for other contract types, mirroring the dispatch in
     * loadContractDetail, and reacts only to intents that report success without error.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.STOCK_DETAIL_DATA,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent) {
                    contract?.also {
                        if (it.isWI() || it.isOption()) return
                        if (IntentUtil.isSuccessWithoutError(intent)) {
                            updateContractDetail()
                        }
                    }
                }
            })

        registerEvent(Event.WI_DETAIL_DATA,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent) {
                    contract?.also {
                        if (!it.isWI()) return
                        if (IntentUtil.isSuccessWithoutError(intent)) {
                            updateContractDetail()
                        }
                    }
                }
            })

        registerEvent(Event.OPTION_DETAIL_FUNDAMENTAL_DATA,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent) {
                    contract?.also {
                        if (!it.isOption()) return
                        if (IntentUtil.isSuccessWithoutError(intent)) {
                            updateContractDetail()
                        }
                    }
                }
            })
    }
}
