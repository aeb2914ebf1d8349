package base.stock.trade.ui.placeorder

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.fragment.app.FragmentManager
import base.stock.consts.AppBehaviorCons
import base.stock.data.ChartPeriod
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.lazyFind
import base.stock.tools.quickLazy
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.BaseTradeActivity
import base.stock.trade.ui.R
import base.stock.trade.ui.accountswitch.AccountSwitchWindow
import base.stock.trade.ui.dialogs.POSecondaryInfoBottomDialog
import base.stock.trade.ui.placeorder.poi.OrderInfoGenerator
import base.stock.trade.ui.widget.POAskBidView
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.search.SearchStockProvider
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quotechart.TimeCandleChartComboProvider
import com.quaroza.quotechart.tradedata.MarketTradeGroupLayoutOrder
import com.quaroza.stock.ui.keyboard.FutureKeyboard
import com.quaroza.stock.ui.keyboard.PriceShortcut
import com.quaroza.stock.ui.keyboard.StockKeyboard
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.utils.NonRecursiveTextWatcher
import java.lang.ref.WeakReference

abstract class BasePlaceOrderActivity : BaseTradeActivity(), View.OnClickListener, OrderInfoGenerator {

    /**
     * Null means no contract is selected; setNullContract brings the screen back to that state.
     */
    protected open var contract: IBContract? = null

    protected var isStopPriceMinTickUpdated: Boolean = false
    /**
     * Read once when the activity object is built, so it holds the account that was current then
     * and changes only when reassigned.
     */
    private var curAccountName: String = TigerAccountModel.getCurrentStatus().uniqueId

    private var isAssetsUpdatedAfterAccountSwitched: Boolean = true

    private var shouldHoldingsAndOrdersFollowContractRegion: Boolean = true

    private var initialPriceShortCut: PriceShortcut = PriceShortcut.Nil

    var checkInitialPrice: InitialPriceCheck = InitialPriceCheck()

    /**
     * Int.MIN_VALUE as a Double is -2147483648.0, a value no entered quantity takes.
     */
    private var initQuantity: Double = Int.MIN_VALUE.toDouble()
    /**
     * NaN compares unequal to everything, itself included, so this field can only be tested with
     * isNaN(), never with ==.
     */
    private var initAmount: Double = Double.NaN
    /**
     * Default is true
     */
    private var useLatestPrice = true

    private val purchaseTypeAdapter by quickLazy {
        // Uses the spinner's context, so the first access to this adapter also resolves
        // spinnerTypePurchase.
        PurchaseTypeAdapter(spinnerTypePurchase.context,
                R.layout.list_item_spinner_type_purchase, R.id.text)
    }

    protected var chartPeriod: ChartPeriod = ChartPeriod.hourMinute

    /**
     * The handler reaches the activity only through a WeakReference, so queued messages hold no
     * strong reference to it.
     */
    val mainHandler: POHandler by quickLazy { POHandler(WeakReference(this)) }

    private val vRefreshLayout by lazyFind<RefreshLayout>(R.id.refresh_layout)

    private val scrollView: PlaceOrderScrollView by lazyFind(R.id.place_order_scroll_view)

    protected val fakeActionBar: View by lazyFind(R.id.fake_action_bar)

    protected val bannerView: BannerView by lazyFind(R.id.banner_tips)

    protected val drawerLayout: ReactionSideDrawerLayout by lazyFind(R.id.place_order_drawer_layout)

    /**
     * 搜索控制
     */
    private val searchDrawerView: PlaceOrderSearchDrawerView by lazyFind(R.id.place_order_search_drawer)

    private val searchStockProvider by quickLazy {
        SearchStockProvider(SearchFilterListener(),
                SearchProviderImpl(this))
    }

    /**
     * Bridges the embedded time/candle chart to this activity. It supplies no parent
     * pull-to-refresh view and always reports portrait mode.
     */
    private val dataProvider: TimeCandleChartComboProvider = object : TimeCandleChartComboProvider {
        override val contractInfoo: ContractInfo? get() = null

        override fun getIBContract(): IBContract {
            // With no contract selected the chart still gets a contract, IBContract.IXIC_CONTRACT.
            return contract ?: IBContract.IXIC_CONTRACT
        }

        override fun getContext(): Context {
            return this@BasePlaceOrderActivity
        }

        override fun getParentPtrView(): ViewGroup? {
            return null
        }

        // Has a side effect: for a futures contract the stored period is rewritten from hourMinute
        // to FUThourMinute, and it stays that way even if a non-futures contract is chosen later.
        override fun getCurrentPeriod(): ChartPeriod {
            if (contract != null) {
                if (contract!!.isFuture && chartPeriod == ChartPeriod.hourMinute)
                    chartPeriod = ChartPeriod.FUThourMinute
            }
            return chartPeriod
        }

        // Setting the period also pushes it to basePanelView, so the first call here resolves that
        // lazy view.
        override fun setCurrentPeriod(period: ChartPeriod) {
            chartPeriod = period
            basePanelView.updateByPeriod(period)
        }

        override fun isLandScapeMode(): Boolean {
            return false
        }

        override fun getSupportFragmentManager(): FragmentManager {
            return this@BasePlaceOrderActivity.supportFragmentManager
        }

    }

    /**
     * 行情-买卖档
     */
    private val poAskBidView: POAskBidView by quickLazy {
        findViewById<POAskBidView>(R.id.place_order_ask_bid).also {
            it.setOnPriceClickListener(PriceClickListener())
        }
    }

    private val layoutMarketTrade: View by lazyFind(R.id.layout_stock_market_trade_data)

    /**
     * 行情-成交分时
     */
    private val marketTradeView: MarketTradeGroupLayoutOrder by quickLazy {
        // The click listener is attached once, when the view is first accessed through this
        // property.
        findViewById<MarketTradeGroupLayoutOrder>(R.id.place_order_trade_view).also {
            it.setMarketTradeItemClickListener(
                { price, isSell ->
                    if (orderType != OrderType.MKT && orderType != OrderType.MARKET_ORDER) {
                        // Ask/bid refresh of the input is stopped before the tapped price is
                        // written into limitPrice.
                        stopRefreshAskBidInput()
                        // 更新价格框
                        limitPrice = price
                        if (isSell) {
                            PlaceOrderProHelper.onActionClick(it.contract, "带入盘口卖价")
                        } else if (!isSell) {
                            PlaceOrderProHelper.onActionClick(it.contract, "带入盘口买价")
                        }
                    }
                })
        }
    }

    private val accountSwitchWindow: AccountSwitchWindow by quickLazy {
        newAccountSwitchWindowInstance()
    }

    /**
     * 基础行情
     */
    protected val basePanelView: POBasePanelView by quickLazy {
        findViewById<POBasePanelView>(R.id.place_order_base_detail_layout).also {
            it.registerLifeCycle(lifecycle)
            // The contract is cleared first, so updateViewWhenContractSwitched runs with no
            // contract selected.
            it.setOnCloseClickListener {
                setNullContract()
                updateViewWhenContractSwitched()
                PlaceOrderProHelper.onActionClick(contract, "取消标的选择")
            }
            it.setOnCodeClickListener {
                // The search drawer sits on the END edge, which is right in left-to-right layouts.
                drawerLayout.openDrawer(GravityCompat.END, true)
                PlaceOrderProHelper.onActionClick(contract, "选择标的")
            }
        }
    }

    private val poSecondaryInfoBottomDialog: POSecondaryInfoBottomDialog by quickLazy {
        POSecondaryInfoBottomDialog(this).also {
            // The dialog takes its order details from this activity, which implements
            // OrderInfoGenerator.
            it.setOrderInfoGenerator(this)
        }
    }

    /**
     * 盈亏曲线
     */
    private val poPnlCurveView: POPnlCurveLayout by lazyFind(R.id.place_order_pnl_curve_layout)

    protected val dialogOrderType: PlaceOrderSelectOrderTypeDialog<OrderType> by quickLazy {
        PlaceOrderSelectOrderTypeDialog<OrderType>(this,
                false, false, false, true, OrderTypeCallback())
    }

    /**
     * 价格偏离警告
     */
    private val priceWarning: View by lazyFind(R.id.layout_place_order_price_warning)
    private val textLoading: TextView by quickLazy {
        // This label is looked up inside progressBar, not the activity root.
        progressBar.findViewById<TextView>(R.id.text_loading)
    }

    private val orderTypeExplainTV: TextView by lazyFind(R.id.place_order_type_explain)

    /**
     * 股票买卖最大可买最大可卖数量
     */
    private val maxBuyLayout: ViewGroup by lazyFind(R.id.max_buy_layout)
    private val maxBuyByBp: TextView by lazyFind(R.id.text_max_buy_by_bp)
    private val maxBuyByCash: TextView by lazyFind(R.id.text_max_buy_by_cash)
    private val maxBuyByFinancing: TextView by lazyFind(R.id.text_max_buy_by_financing)
    private val maxSellLayout: ViewGroup by lazyFind(R.id.max_sell_layout)
    private val maxSellByShortSelling: TextView by lazyFind(R.id.text_max_sell_by_short_selling)
    private val maxSellByPosition: TextView by lazyFind(R.id.text_max_sell_by_position)
    private val estimateQuantityView: PlaceOrderEstimateQuantityView by lazyFind(R.id.estimate_quantity_view)
    private val holdingInfoLayout: ViewGroup by lazyFind(R.id.holding_info_layout)
    private val textHoldingPosition: TextView by lazyFind(R.id.text_holding_position)
    private val textHoldingPrice: TextView by lazyFind(R.id.text_holding_price)

    private val activeOrdersPrompt: TextView by lazyFind(R.id.text_active_order_count)

    // 止损单类型-触发价
    private val textTypeTrigger: TextView by lazyFind(R.id.text_place_order_type_trigger)

    private val priceDiffLayout: View by lazyFind(R.id.layout_place_order_price_diff)

    private val optionCountLayout: ViewGroup by lazyFind(R.id.layout_hint_option_count)
    private val optionCount: TextView by lazyFind(R.id.hint_option_multiplier)

    private val switchOrientationLayout: ViewGroup by lazyFind(R.id.place_order_orientation_layout)
    private val switchOrientation: Switch by lazyFind(R.id.place_order_orientation)

    // 订单类型
    private val tvOrderType: TextView by lazyFind(R.id.place_order_type)
    private val tvOrderTypeLayout: View by lazyFind(R.id.place_order_type_layout)

    // Keyboard
    private val stockKeyboard: StockKeyboard by quickLazy {
        findViewById<StockKeyboard>(R.id.stock_keyboard).also {
            it.setOnPriceItemClickListener(StockKeyboardPriceItemListener())
            it.setOnTypeItemClickListener(StockKeyboardTypeListener())
            it.setOnSwitchKeyClickListener(StockKeyboardSwitchKeyListener())
            it.latestPriceProvider = StockKeyboardLatestPriceProvider()
            it.anchorEditorToKeyboardHelper = StockKeyboardAnchorHelper()
        }
    }

    /**
     * Wired the same way as stockKeyboard, but with futures-specific listeners.
     */
    private val futureKeyboard: FutureKeyboard by quickLazy {
        findViewById<FutureKeyboard>(R.id.future_keyboard).also {
            it.setOnPriceItemClickListener(FutureKeyboardPriceItemListener())
            it.setPriceTypeListener(FutureKeyboardPriceTypeListener())
            it.setOnSwitchKeyClickListener(FutureKeyboardSwitchKeyListener())
            it.latestPriceProvider = FutureKeyboardLatestPriceProvider()
            it.anchorEditorToKeyboardHelper = FutureKeyboardAnchorHelper()
        }
    }

    /**
     * 最小变动价位
     */
    private val textMinTick: TextView by lazyFind(R.id.text_min_tick)
    private val textMinTick2: TextView by lazyFind(R.id.text_min_tick_future_stp_lmt)

    /**
     * 限价：限价价格的控制区域
     */
    protected val adjustLimitPrice: AdjustNumEditText by lazyFind(R.id.widget_adjust_place_order_deal_limit_price)
    private val limitPriceDescriptor: TextView by lazyFind(R.id.text_view_place_order_key_limit)

    /**
     * 止损价格：止损价格的控制区域
     */
    protected val adjustStopPrice: AdjustNumEditText by lazyFind(R.id.widget_adjust_place_order_deal_stop_value)

    /**
     * 数量 控制区域
     */
    private val labelTradingCount: TextView by lazyFind(R.id.text_view_place_order_count)
    private val layoutTradingCount: View by lazyFind(R.id.layout_place_order_deal_count)
    protected val adjustTradingCount: AdjustNumEditText by lazyFind(R.id.widget_adjust_place_order_deal_count)

    /**
     * 预估价值
     */
    private val layoutTotalValue: View by lazyFind(R.id.layout_place_order_total_value)
    private val textTotalValue: CustomFontTextView by lazyFind(R.id.text_place_order_total_value)
    private val textTotalValueLabel: TextView by lazyFind(R.id.layout_place_order_total_value_label)
    private val tipsOfFinancingOrShortSelling: TextView by lazyFind(R.id.text_place_order_total_tips)
    private val tipsOfFinancingOrShortSelling2: TextView by lazyFind(R.id.text_place_order_total_tips_2)
    private val tipsOfTradingHkOddLots: TextView by lazyFind(R.id.text_hk_odd_lot_tips)
    private val tipsOfRth: TextView by lazyFind(R.id.text_rth_tips)
    /**
     * 有效期
     */
    private val timeInForceView: PlaceOrderTimeInForceView by lazyFind(R.id.time_in_force_view)
    private val switchOutsideRth: PlaceOrderTradingTimeInView by lazyFind(R.id.trading_hour_view)

    /**
     * 限价布局
     */
    private val layoutLimit by lazyFind<View>(R.id.layout_place_order_limit)

    /**
     * 止损价布局
     */
    private val layoutStop by lazyFind<View>(R.id.layout_place_order_stop)
    private val textStop by lazyFind<TextView>(R.id.text_place_order_stop)
    private val textPartialSettledModifyHint by lazyFind<TextView>(R.id.text_partial_settled_non_modify)

    private val adjustBtnBar by lazyFind<View>(R.id.layout_btn_bar_adjust_deal_count)

    /**
     * 下单按钮
     */
    private val btnSubmit: StatusAndTextButton by lazyFind(R.id.btn_place_order_submit)
    private val btnSubmitState: TextView by lazyFind(R.id.place_order_submit_state)

    private val ivPopupOtherInfo: ImageView by lazyFind(R.id.iv_place_order_pop_other_info)

    /**
     * 开户
     */
    private val textOpenAccount: TextView by lazyFind(R.id.text_open_real_account)
    private val textGreyLimitTime: TextView by lazyFind(R.id.text_grey_limit_time)

    private val hkPreOrderTips: View by lazyFind(R.id.trade_placeorder_hk_pre_tips)

    protected val spinnerTypePurchase: Spinner by lazyFind(R.id.spinner_type_purchase)

    private val quarterBuy: Button by lazyFind(R.id.btn_one_fourth_count)
    private val aThirdBuy: Button by lazyFind(R.id.btn_one_third_count)
    private val halfBuy: Button by lazyFind(R.id.btn_half_count)
    private val allInBuy: Button by lazyFind(R.id.btn_full_count)

    protected val textBrokersTips: TextView by lazyFind(R.id.text_brokers_tips)
    private val positionsAndOrdersView: PositionsAndOrdersView by lazyFind(R.id.place_order_holdings_and_orders_view)

    private val prefQuantities by lazyFind<TextView>(R.id.pref_quantities_trigger)
    private val prefPrices by lazyFind<TextView>(R.id.pref_prices_trigger)
    private val quantitiesPopupWindow by quickLazy {
        POQuantityShortcutPopupWindow(this, false).also { pop ->
            pop.setOnEditorClickListener(QuantityEditorClickListener())
            pop.setOnItemClickListener(QuantityShortcutItemListener())
        }
    }
    private val pricesPopupWindow by quickLazy {
        POPriceShortcutPopupWindow(this).also {
            it.setOnItemClickListener(PricesPopupItemClickListener())
        }
    }

    private val adjustLimitUnitWatcher: TextWatcher = object : NonRecursiveTextWatcher() {
        // Runs on every edit of the limit price. The step is updated from the new limitPrice
        // before the total value, PnL panel, warnings and max buy/short counts are recomputed. The
        // error status is cleared before the price warning is evaluated again.
        override fun onTextChanged(s: Editable) {
            updateLimitPriceStep(limitPrice, false)
            updateTotalValue()
            showPnlCurvePanel()
            ViewUtil.clearErrorStatus(adjustLimitPrice.editText)
            popupPriceWarning(adjustLimitPrice, true)
            popupBracketTriggerPriceWarning(null)
            updateMaxBuyAndShortSellingCounts()
            updateBasicOrderAddi(false)
            TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("价格输入"), false)
        }
    }

    // 触发价, 移动止损设置跟随价
    private val adjustStopValueWatcher: TextWatcher = object : NonRecursiveTextWatcher() {
        override fun onTextChanged(s: Editable) {
            // isStopPriceMinTickUpdated is passed through, so the stop step depends on whether the
            // min tick has already been updated.
            updateStopPriceStep(stopPrice, false, isStopPriceMinTickUpdated)
            updateTrailWarning()
            updateTotalValue()
            updateBasicOrderAddi(false)
            ViewUtil.clearErrorStatus(adjustStopPrice.editText)
            // Posted to the view's queue, so the stop-price warning is evaluated only after this
            // callback returns, unlike the limit-price watcher, which calls it directly.
            adjustStopPrice.post {
                popupPriceWarning(adjustStopPrice, true)
            }
            PlaceOrderProHelper.onActionContentEdit(contract, "跟踪止损单-修改价差")
        }
    }

    // 数量
    private val adjustTradeCountWatcher: TextWatcher = object : NonRecursiveTextWatcher() {
        // Runs on every edit of the quantity. The master-order quantity change is announced before
        // updateBasicOrderAddi runs. popupPriceWarning gets false here and true from the price
        // watchers.
        override fun onTextChanged(s: Editable) {
            updateTotalValue()
            updateTradeCountStep(false)
            showPnlCurvePanel()
            updateAdditionalTradingCount()
            updateAddiOptionLotNum()
            notifyBasicOrderAddiMasterOrderQtyChanged()
            updateBasicOrderAddi(false)
            popupPriceWarning(adjustTradingCount, false)
            TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("数量输入"), false)
        }
    }

    /**
     * Created on first use and then reused, so every modify button shares one listener.
     */
    private val btnModifyListener: BtnModifyListener by quickLazy { BtnModifyListener() }

}
