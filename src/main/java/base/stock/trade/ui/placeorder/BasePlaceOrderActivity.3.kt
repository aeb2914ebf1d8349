package base.stock.trade.ui.placeorder

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import base.stock.data.ChartPeriod
import base.stock.tiger.trade.data.PlaceOrderInfo
import base.stock.tools.orFalse
import base.stock.trade.ui.BaseTradeActivity
import base.stock.trade.ui.accountswitch.AccountSwitchWindow
import base.stock.trade.ui.dialogs.POSecondaryInfoBottomDialog
import base.stock.trade.ui.placeorder.poi.OrderInfoGenerator
import base.stock.trade.ui.widget.EstimateQuantityView
import base.stock.trade.ui.widget.OrderSideView
import base.stock.trade.ui.widget.POAskBidView
import base.stock.widget.FakeActionBar
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.search.SearchStockProvider
import com.quaroza.quotechart.TimeCandleChartComboProvider
import com.quaroza.quotechart.tradedata.MarketTradeGroupLayoutOrder
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.keyboard.PriceShortcut
import com.quaroza.stock.ui.widget.BannerView
import com.quaroza.stock.ui.widget.CustomNestedScrollView
import com.quaroza.stock.ui.widget.StockDrawerLayout
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout

abstract class BasePlaceOrderActivity : BaseTradeActivity(), View.OnClickListener, OrderInfoGenerator {

    protected var arriveFrom: String = ""
    protected var setNullWhenContractInvalid: Boolean = true

    /**
     * Created on first use, so the handler is built only after the activity is constructed, not
     * during field initialisation.
     */
    protected val mainHandler: POHandler by lazy { POHandler(this) }

    /**
     * Null until an account is known; readers must handle null.
     */
    protected var curAccountName: String? = null
    protected var contract: IBContract? = null
    protected var stockMarket: StockMarket? = null
    protected var addiOptionDetail: IBContract? = null
    protected var hasUsOptionChain: Boolean = false
    protected var initialOrientation: OrderSide? = null
    protected var initialOrderType: OrderType? = null
    protected var recurOrderType: Boolean = true
    protected var isAssetsUpdatedAfterAccountSwitched: Boolean = true

    protected var isRisk = false
    protected var isShownRisk: Boolean = false // risk弹框判断置位

    protected var shouldHoldingsAndOrdersFollowContractRegion = false

    /**
     * 是交平仓模式
     */
    protected var isClose = false

    // A multi-leg contract is never fixed to closing; otherwise closing applies when the order side opposes the holding
    protected open fun isCloseFixed(): Boolean {
        // A null contract counts as not multi-leg here, so the holding check still runs.
        if ((contract?.isMLEG()).orFalse()) return false
        // Copied into a local so the null check below lets the compiler smart-cast it; a property
        // read twice could not be smart-cast.
        val holding = holding
        // A missing holding or a zero position is never fixed to closing. For example, BUY against
        // a position of -100 is true, and SELL against 100 is true.
        return holding != null &&
                ((orderOrientation == OrderOrientation.BUY && holding.position < 0) ||
                        (orderOrientation == OrderOrientation.SELL && holding.position > 0))
    }

    protected var isHkOddLotsSell = false

    /**
     * NaN means no initial price was given. It must be tested with isNaN(), because NaN never
     * equals itself, not even NaN.
     */
    protected var initialPrice = Double.NaN
    /**
     * Same NaN convention as initialPrice; zero would be a real stop price.
     */
    protected var initialStopPrice = Double.NaN
    protected var initialPriceShortCut: PriceShortcut = PriceShortcut.NONE
    protected var checkInitialPrice: InitialPriceCheck = InitialPriceCheck(this)
    protected var isLimitPriceMinTickUpdated: Boolean = false
    protected var isStopPriceMinTickUpdated: Boolean = false
    protected var isAddiLimitPriceMinTickUpdated: Boolean = false
    protected var isAddiStopPriceMinTickUpdated: Boolean = false
    protected var isConditionPriceMinTickUpdated: Boolean = false
    protected var isBracketLimitPriceMinTickUpdated: Boolean = false
    protected var isBracketStopPriceMinTickUpdated: Boolean = false
    protected var isQuantityUnitUpdated: Boolean = false

    protected var initQuantity = 0.0
    protected var initAmount = 0.0

    protected var initRequestMonetary: Boolean = false // 标记接口设置的输入单位

    /**
     * Non-null only when an existing order is being edited.
     */
    protected var modifyOrder: Order? = null

    protected var hasLoadPriceData: Boolean = false
    protected var hasCheckCloseOrder: Boolean = false
    protected var hasActiveOrder: Boolean = false
    /**
     * Kept so the open dialog can be reached later; null when none has been shown.
     */
    protected var placeOrderDialog: Dialog? = null

    /**
     * 默认使用最新成交价下单
     */
    protected var useLatestPrice: Boolean = false
    /**
     * 暂时存放资讯请求到的价格
     */
    protected var tempPrice: Double = 0.0

    protected var tmpOmnibusContract: IBContract? = null
    protected var tmpContract: IBContract? = null

    /**
     * Null until order info is loaded; readers must handle null.
     */
    protected var placeOrderInfo: PlaceOrderInfo? = null
    protected var contractInfo: ContractInfo? = null

    /**
     * Lazy so the adapter gets the activity as its context on first access. It starts with no
     * items.
     */
    protected val purchaseTypeAdapter: MyArrayAdapter<String> by lazy {
        MyArrayAdapter(this, R.layout.selector_spinner_purchase, R.layout.spinner_drop_item,
                arrayOf<String>())
    }

    protected val vRefreshLayout: PtrClassicFrameLayout by lazyView(R.id.v_heartbeat)
    protected val scrollView: CustomNestedScrollView by lazyView(R.id.v_scroll_view)

    protected val fakeActionBar: FakeActionBar by lazyView(R.id.v_action_bar)
    protected val bannerView: BannerView by lazyView(R.id.v_banner_view)

    protected val drawerLayout: StockDrawerLayout by lazyView(R.id.v_drawer_layout)
    protected val searchDrawerView: POStockPortraitDrawerView by lazyView(R.id.v_stock_drawer)
    /**
     * Building the provider reads searchDrawerView, so the first access also resolves that view.
     */
    protected val searchStockProvider: SearchStockProvider by lazy { SearchStockProvider(searchDrawerView) }

    /** chart begin **/
    var chartPeriod: ChartPeriod = ChartPeriod.DAY
    /**
     * Created eagerly, unlike the views, so it can be read before any layout lookup.
     */
    val dataProvider: TimeCandleChartComboProvider = TimeCandleChartComboProvider()
    /** chart end **/
    protected val poAskBidView: POAskBidView by lazyView(R.id.v_ask_bid)

    /** Show market trade instead of nine grades depth market. */
    protected val layoutMarketTrade: View by lazyView(R.id.layout_market_trade)
    protected val marketTradeView: MarketTradeGroupLayoutOrder by lazyView(R.id.v_market_trade)

    protected val accountSwitchWindow: AccountSwitchWindow by lazyView(R.id.v_switch_account_window)

    protected val basePanelView: POBasePanelView by lazyView(R.id.v_base_panel_view)
    protected val poSecondaryInfoBottomDialog: POSecondaryInfoBottomDialog by lazyView(R.id.v_poi_dialog)

    protected val poPnlCurveView: POPnlCurveView by lazyView(R.id.v_pnl_curve_view)

    protected val dialogOrderType: PlaceOrderSelectOrderTypeDialog<OrderType> by lazyView(R.id.v_dialog_order_type)
    protected val priceWarning: TextView by lazyView(R.id.tv_price_warning)
    protected val textLoading: TextView by lazyView(R.id.v_text_loading)
    /**
     * 备注
     */
    protected val orderTypeExplainTV: TextView by lazyView(R.id.v_tv_explain)

    /**
     * 最大可买
     */
    protected val maxBuyLayout: ViewGroup by lazyView(R.id.ll_max_buy)
    protected val maxBuyByBp: TextView by lazyView(R.id.v_max_buy_by_bp)
    protected val maxBuyByCash: TextView by lazyView(R.id.v_max_buy_by_cash)
    protected val maxBuyByFinancing: TextView by lazyView(R.id.v_max_buy_by_financing)

    /**
     * 最大可卖
     */
    protected val maxSellLayout: FrameLayout by lazyView(R.id.ll_max_sell)
    protected val maxSellByShortSelling: TextView by lazyView(R.id.v_max_sell_by_short_selling)
    protected val maxSellByPosition: TextView by lazyView(R.id.v_max_sell_by_position)

    /**
     * 预估数量
     */
    protected val estimateQuantityView: EstimateQuantityView by lazyView(R.id.v_estimate_quantity)
    protected val holdingInfoLayout: RelativeLayout by lazyView(R.id.layout_holding_info)
    protected val textHoldingPosition: TextView by lazyView(R.id.text_holding_position)
    protected val textHoldingPrice: TextView by lazyView(R.id.text_holding_price)

    protected val activeOrdersPrompt: TextView by lazyView(R.id.v_active_orders_prompt)

    protected val textTypeTrigger: TextView by lazyView(R.id.v_text_type_trigger)
    /**
     * 价差
     */
    protected val priceDiffLayout: FrameLayout by lazyView(R.id.ll_price_diff)
    protected val optionCountLayout: FrameLayout by lazyView(R.id.ll_select_option_count)
    protected val optionCount: TextView by lazyView(R.id.v_option_count)
    // MLEG
    protected val switchOrientationLayout: FrameLayout by lazyView(R.id.ll_switch_orientation)

    protected val switchOrientation: OrderSideView by lazyView(R.id.v_switch_orientation)

    protected val tvOrderType: TextView by lazyView(R.id.v_tv_order_type)
}
