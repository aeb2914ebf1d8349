/*
 * Drives an order-entry screen that builds, checks and submits a trade order, whether it is a new
 * order, a position close, an odd-lot sell or a change to an existing order. Launch extras are
 * read once by extractExtras into contract, side, type and initial prices. After that, broadcasts
 * registered in onCreateEventHandler keep stockMarket, contractInfo, holdings and placeOrderInfo
 * up to date. Text watchers on the limit, stop and quantity editors recompute the step, total
 * value, warnings and tips on every edit, while POHandler runs the 3 s detail refresh, the 9 s
 * holdings refresh and the debounced coupon lookups. Submission runs from onClick through the
 * subclass's onClickSubmit, validateOrderFailed, showOrderPreviewDialog and submitOrder, and ends
 * in onPlaceOrderComplete when the placement broadcast returns. Subclasses supply the layout,
 * order building and region-specific rules through the abstract and open hooks at the end.
 */
package base.stock.trade.ui.placeorder

import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import base.stock.data.ChartPeriod
import base.stock.tiger.trade.data.PlaceOrderInfo
import base.stock.trade.ui.BaseTradeActivity
import base.stock.trade.ui.placeorder.poi.OrderInfoGenerator
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.quotechart.TimeCandleChartComboProvider
import com.quaroza.stock.ui.keyboard.PriceShortcut
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.fragment.app.FragmentManager
import base.stock.consts.AppBehaviorCons
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.lazyFind
import base.stock.tools.quickLazy
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.accountswitch.AccountSwitchWindow
import base.stock.trade.ui.dialogs.POSecondaryInfoBottomDialog
import base.stock.trade.ui.widget.POAskBidView
import com.quaroza.kernel.search.SearchStockProvider
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quotechart.tradedata.MarketTradeGroupLayoutOrder
import com.quaroza.stock.ui.keyboard.FutureKeyboard
import com.quaroza.stock.ui.keyboard.StockKeyboard
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.utils.NonRecursiveTextWatcher
import java.lang.ref.WeakReference
import android.widget.FrameLayout
import android.widget.RelativeLayout
import base.stock.tools.orFalse
import base.stock.trade.ui.widget.EstimateQuantityView
import base.stock.trade.ui.widget.OrderSideView
import base.stock.widget.FakeActionBar
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.widget.BannerView
import com.quaroza.stock.ui.widget.CustomNestedScrollView
import com.quaroza.stock.ui.widget.StockDrawerLayout
import android.app.Activity
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.vm.CouponViewModel
import base.stock.tiger.trade.vm.PretradeViewModel
import base.stock.tools.ResourceUtil
import base.stock.trade.ui.ETFRiskConfirmActivity
import base.stock.trade.ui.placeorder.vm.AskBidPriceViewModel
import base.stock.trade.ui.widget.TimeInForceView
import base.stock.trade.ui.widget.TradingHourView
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.stock.ui.widget.AdjustNumEditText.OnBtnModifyListener
import com.quaroza.stock.ui.widget.AdjustNumEditText.OnLongClickCancelledListener
import com.quaroza.stock.ui.widget.AdjustNumEditText.OnLongClickStartedListener
import com.quaroza.stock.ui.widget.CustomSpinner
import com.quaroza.stock.ui.widget.TagTextView
import android.os.Bundle
import android.util.TypedValue
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.data.IAsset
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.network.TradeNetworkState
import base.stock.tools.ActivityStatusUtil
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.observe
import base.stock.tools.setTextColorAttr
import base.stock.trade.ui.dialogs.OrderPreTradeCheckDialog
import com.quaroza.kernel.data.config.ConfigAll
import com.quaroza.kernel.data.user.BFFModel
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.stock.model.ExtremeScenarioModel
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stock.ui.widget.IBannerView
import com.quaroza.stock.utils.horizontalMoveOptimized
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import android.text.Spannable
import base.stock.data.SegType
import base.stock.tiger.trade.model.SwitchAccountModel
import base.stock.tiger.trade.model.TradeConnectModel
import base.stock.tools.NumberUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.orDefault
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.ui.widget.CustomSwitch
import com.quaroza.kernel.data.QuoteMarket
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.data.trade.PlaceOrderLiteParam
import com.quaroza.kernel.data.trade.PlaceOrderParam
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import android.text.TextUtils
import android.widget.AdapterView
import base.stock.data.Currency
import base.stock.data.contract.Contract
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tiger.trade.utils.launch
import base.stock.tools.formatFloor
import base.stock.tools.visibleOrGone
import com.quaroza.kernel.utils.calRatioBySize
import com.quaroza.stock.interfaces.OnItemChangedListener
import kotlinx.coroutines.delay
import android.graphics.Color
import base.stock.data.contract.OptRight
import base.stock.tools.visible
import base.stock.trade.utils.PriceStepHelper
import base.stock.trade.utils.TradeUiUtils
import com.quaroza.auth.model.ClearingAccountApplicationModel
import com.quaroza.kernel.data.trade.TradingHour
import com.quaroza.stock.navigation.IAuthNavigations
import android.graphics.Paint
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.model.AutoRepayHelper
import base.stock.tools.StringUtil
import base.stock.tools.hardware.DensityUtil
import com.quaroza.stock.ui.drawable.TextDrawable
import com.quaroza.stock.ui.richText.VerticalImageSpan
import java.math.RoundingMode
import kotlin.math.pow
import androidx.core.widget.TextViewCompat
import base.stock.consts.Event
import base.stock.tiger.trade.data.CheckOrderResult
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.formatUp
import base.stock.tools.view.Toasts
import base.stock.trade.utils.TradeCountStepHelper
import base.stock.trade.utils.TradeUtils
import com.quaroza.kernel.data.trade.OrderTrailType
import com.quaroza.kernel.ui.MessageBottomSheet
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tools.data.FutureUtils
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.quote.MlegMarket
import com.quaroza.kernel.data.trade.OrderValidTime
import kotlin.math.abs
import android.view.ViewGroup.MarginLayoutParams
import base.stock.tools.hardware.KeyboardUtil
import com.quaroza.kernel.data.BaseContractInfo
import kotlin.math.roundToInt
import android.content.DialogInterface
import android.view.Gravity
import android.view.KeyEvent
import base.stock.tiger.trade.TradeCons
import base.stock.tiger.trade.utils.OrderFinancingHintGenerator
import com.quaroza.kernel.utils.orderMlegSymbol
import android.view.inputmethod.InputMethodManager
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import base.stock.trade.ui.R.string
import base.stock.trade.ui.TradeDialogsKt
import base.stock.widget.dialog.CommonDialog
import android.content.BroadcastReceiver
import base.stock.data.Region
import base.stock.tools.FontScaleType
import base.stock.tools.component.isSegTypeNullOr
import base.stock.trade.ui.widget.PlaceOrderBasicOrderAdditionalOmnibus
import com.quaroza.common.QuoteTime
import com.quaroza.kernel.data.quote.BaseQuoteTime
import android.os.Message
import base.stock.data.contract.SecType
import base.stock.tiger.trade.data.omnibus.OrderCoupon
import base.stock.tools.GsonHelper
import kotlin.jvm.JvmStatic

/**
 * Shared base for the place-order screens. It owns the common views, quote subscriptions, price
 * and quantity defaults and validation, and leaves layout, order creation and account-specific
 * behaviour to subclasses. It is also the OrderInfoGenerator that the secondary-info dialog asks
 * for order hints.
 */
abstract class BasePlaceOrderActivity : BaseTradeActivity(),
        View.OnClickListener, OrderInfoGenerator {

    /**
     * Intent keys and static launch helpers. The helpers write literal strings that equal these
     * constants, so renaming a key means changing both the constant and every literal that uses
     * it.
     */
    companion object {
        internal const val EXTRA_IS_MODIFY = "is_modify"

        internal const val EXTRA_ORDER = "order"

        internal const val EXTRA_POSITION = "position"

        internal const val EXTRA_ORDER_TYPE = "order_type"

        internal const val EXTRA_PRICE_SHORTCUT = "priceShortcut"

        internal const val EXTRA_AMOUNT = "amount"

        internal const val EXTRA_QUANTITY = "quantity"

        internal const val EXTRA_IS_CLOSE = "is_close"

        internal const val EXTRA_ORDER_ORIENTATION = "orientation"

        internal const val EXTRA_ORDER_ORIENTATION_ATTR = "orientation_attr"

        internal const val EXTRA_PRICE = "price"

        internal const val EXTRA_STOP_PRICE = "stopPrice"

        internal const val EXTRA_STOCK_CONTRACT = "diffContract"

        internal const val EXTRA_STOCK_CONTRACT_GREYMKT = "diffContract_greyMkt"

        internal const val EXTRA_STOCK_CONTRACT_SECTYPE = "diffContract_secType"

        internal const val EXTRA_ACCOUNT_SWITCH_CONTRACT = "account_switch_contract"

        internal const val EXTRA_IS_CONTRACT_EMPTY = "is_contract_empty"

        internal const val EXTRA_IS_MODIFY_FRAC_SHARE = "is_modify_frac_share"

        internal const val EXTRA_IS_HK_ODD_LOTS_SELL = "is_hk_odd_lots_sell"

        internal const val EXTRA_REQUEST_MONETARY = "request_monetary"

        internal const val EXTRA_FORCE_PRO = "force_pro"

        internal const val EXTRA_POSITION_SCALE = "position_scale"

        const val INVALID_MAX_QUANTITY = -2.147483648E9

        const val DEFAULT_PRICE = 1.0

        const val HANDLER_MSG_CODE_REFRESH = 0x1001

        const val HANDLER_MSG_CODE_REFRESH_HOLDING_ORDER = 0x1003

        const val HANDLER_MSG_GET_MAX_DISCOUNT_CARD = 0x1004

        const val HANDLER_MSG_GET_ADDITIONAL_MAX_DISCOUNT_CARD = 0x1005

        const val HANDLER_MSG_CODE_OMNIBUS_TRADEABLE_COUNT = 0x1002

        const val HANDLER_MSG_GET_MAX_DISCOUNT_CARD_BASIC_PROFIT = 0x1006

        const val HANDLER_MSG_GET_MAX_DISCOUNT_CARD_BASIC_LOSS = 0x1007

        const val HANDLER_MSG_CODE_REFRESH_CONTRACE_INFO = 0x1008

        const val MONEYNESS_ITM = "ITM"

        const val MONEYNESS_OTM = "OTM"

        /**
         * Fallback lot size for getLotSize when there is no contract info, no quote and no
         * contract.
         */
        private const val DEFAULT_LOT_SIZE = 1.0

        /**
         * POHandler answers this message by reloading holdings and active orders, then schedules
         * it again 9 s later. loadHoldingAndOrders sends it only when none is already queued.
         */
        private const val REQUEST_HOLDING_AND_ORDERS = 4099

        /**
         * POHandler forwards this to getMaxDiscountCard for the main order, but only when the
         * activity is an OmnibusPlaceOrderActivity.
         */
        private const val MSG_UPDATE_COUPON_MSG = 4100

        /**
         * Same as MSG_UPDATE_COUPON_MSG, but for the additional order's coupon.
         */
        private const val MSG_UPDATE_COUPON_ADDI_MSG = 4101

        /**
         * Opens the target screen after an account switch. The contract travels as JSON and the
         * contract-empty flag is set, so extractExtras starts with no contract and onCreate then
         * re-checks this contract through startCheckContract.
         */
        fun <T : BasePlaceOrderActivity> switchAccount(context: Context, target: Class<T>, contract: IBContract?) {
            val intent = Intent(context, target)
            intent.putExtra("account_switch_contract", GsonHelper.toJson(contract))
            intent.putExtra("is_contract_empty", true)
            context.startActivity(intent)
        }

        /**
         * Writes the contract, its security type and the orientation. The grey-market flag is
         * written only for stock contracts, so isGreyMkt returns its false default for every other
         * type.
         */
        private fun addExtras(intent: Intent, contract: IBContract?, orientation: OrderOrientation?, orientationAttr: String? = null) {
            intent.putExtra("diffContract", IBContract.toString(contract))
            intent.putExtra("diffContract_secType", contract?.secType?.name)
            if (contract?.isStock() == true) {
                // null when no stock detail is cached for the contract
                intent.putExtra(
                    "diffContract_greyMkt",
                    KernelService.getQuoteService().getStockDetail(contract.key)?.isGreyMarket?.orDefault(false)
                )
            }
            // The orientation attribute is written only together with an orientation. With a null
            // orientation neither key is present and extractExtras gets nulls for both.
            orientation?.let {
                intent.putExtra("orientation", it.name)
                intent.putExtra("orientation_attr", orientationAttr)
            }
        }

        /**
         * Returns null for a missing or empty name, so callers must handle an unknown security
         * type.
         */
        @JvmStatic
        fun getContractSecType(intent: Intent): SecType? {
            val secTypeName = intent.getStringExtra("diffContract_secType")
            return if (!secTypeName.isNullOrEmpty()) {
                SecType.get(secTypeName)
            } else {
                null
            }
        }

        @JvmStatic
        fun isGreyMkt(intent: Intent): Boolean {
            return intent.getBooleanExtra("diffContract_greyMkt", false)
        }

        /**
         * Sets only the contract-empty flag. With it set, extractExtras skips reading any contract
         * and starts with BUY.
         */
        fun addExtras(intent: Intent, isContractEmpty: Boolean) {
            intent.putExtra("is_contract_empty", isContractEmpty)
        }

        /**
         * True only for an empty-contract launch that carries no account-switch contract. A launch
         * made through switchAccount therefore never counts as forced Pro, and the lite-mode check
         * may redirect it.
         */
        @JvmStatic
        fun forcePro(intent: Intent): Boolean {
            return intent.getBooleanExtra("is_contract_empty", false)
                && intent.getStringExtra("account_switch_contract").isNullOrEmpty()
        }

        /**
         * Unpacks a PlaceOrderParam into extras. The requestAmount field becomes the
         * monetary-input flag.
         */
        fun addExtras(intent: Intent, param: PlaceOrderParam) {
            addExtras(
                intent,
                param.contract,
                param.orderSide,
                param.price,
                param.stopPrice,
                param.priceShortcut,
                param.orderType,
                param.quantity,
                param.amount,
                param.requestAmount
            )
        }

        /**
         * Full writer used by the PlaceOrderParam overload. Side, price, stop price, shortcut and
         * type always go in. Quantity and amount are skipped when NaN, so the reader falls back to
         * its own unset values.
         */
        private fun addExtras(
            intent: Intent,
            contract: IBContract?,
            orderSide: OrderSide?,
            price: Double,
            stopPrice: Double,
            priceShortcut: String?,
            orderType: OrderType?,
            quantity: Double,
            amount: Double,
            isRequestAmount: Boolean
        ) {
            // The OrderSide is split into its orientation and attribute, and extractExtras joins
            // them again with OrderSide.from.
            addExtras(intent, contract, orderSide?.orientation, orderSide?.attr)
            intent.putExtra("price", price)
            intent.putExtra("stopPrice", stopPrice)
            intent.putExtra("priceShortcut", priceShortcut)
            orderType?.let { intent.putExtra("order_type", it.name) }
            // When quantity is skipped, the reader's default of Int.MIN_VALUE marks it unset, and
            // checkInitialPrice then ignores it.
            if (!quantity.isNaN()) intent.putExtra("quantity", quantity)
            if (!amount.isNaN()) intent.putExtra("amount", amount)
            intent.putExtra("request_monetary", isRequestAmount)
        }

        // 平仓
        fun addCloseExtras(intent: Intent, contract: IBContract?, position: Long, positionScale: Int) {
            addExtras(intent, contract, if (position <= 0) OrderOrientation.BUY else OrderOrientation.SELL)
            intent.putExtra("is_close", true)
            intent.putExtra("position", abs(position).toDouble())
            intent.putExtra("position_scale", positionScale)
        }

        @JvmStatic
        fun isClose(intent: Intent): Boolean {
            return intent.getBooleanExtra("is_close", false)
        }

        // 改单
        fun addModifyExtras(intent: Intent, orderJson: String?, secType: SecType?, orderType: OrderType?, isModifyFracShare: Boolean) {
            intent.putExtra("diffContract_secType", secType?.name)
            intent.putExtra("is_modify", true)
            intent.putExtra("order", orderJson)
            intent.putExtra("order_type", orderType?.name)
            intent.putExtra("is_modify_frac_share", isModifyFracShare)
        }

        @JvmStatic
        fun isModify(intent: Intent): Boolean {
            return intent.getBooleanExtra("is_modify", false)
        }

        @JvmStatic
        fun getOrderType(intent: Intent): OrderType {
            return OrderType.fromName(intent.getStringExtra("order_type"))
        }

        @JvmStatic
        fun isOddLots(intent: Intent): Boolean {
            return intent.getBooleanExtra("is_hk_odd_lots_sell", false)
        }

        @JvmStatic
        fun isModifyFracShare(intent: Intent): Boolean {
            return intent.getBooleanExtra("is_modify_frac_share", false)
        }

        /**
         * Odd-lot launches are always SELL and, like closes, carry an absolute position and a
         * scale for autoUpdateTradeCount.
         */
        fun addHkOddLotsExtras(intent: Intent, contract: IBContract?, position: Double, positionScale: Int) {
            addExtras(intent, contract, OrderOrientation.SELL)
            intent.putExtra("is_hk_odd_lots_sell", true)
            intent.putExtra("position", abs(position))
            intent.putExtra("position_scale", positionScale)
        }

        /**
         * Configures the editor for interest-rate futures and for step-driven decimals on futures.
         * A null contract gives false for both.
         */
        fun setInterestAndDecimal(adjustNumEditText: AdjustNumEditText, contract: IBContract?) {
            adjustNumEditText.setInterestFuture(contract?.isInterestFuture.orFalse())
            adjustNumEditText.setDecimalByStep(contract?.isFuture.orFalse())
        }
    }

    /**
     * Side requested at launch. It is BUY when the contract is empty and comes from the order when
     * modifying, and setNullContract resets it to BUY.
     */
    protected var initialOrientation: OrderSide? = null

    /**
     * Type requested at launch or taken from the modified order. It decides recurOrderType at the
     * end of extractExtras.
     */
    protected var initialOrderType: OrderType? = null

    /**
     * Order-id data from the TRADE_GET_ORDER_ID broadcast. requestMaxOrderId sets it to null, and
     * while it is invalid isOrderInfoReady blocks submission of new orders.
     */
    protected var placeOrderInfo: PlaceOrderInfo? = null//当前交易信息

    /**
     * 是交平仓模式
     */
    protected var isClose: Boolean = false

    /**
     * Set from the launch extra and cleared by setNullContract. It hides limit-price shortcuts,
     * total value, holding info and warnings.
     */
    protected var isHkOddLotsSell: Boolean = false

    // trail additional
    protected var isModifyTrailValueInflated = false

    /**
     * When true, updatePriceStep leaves the limit editor's step alone. setNullContract resets it
     * with the other min-tick flags.
     */
    protected var isLimitPriceMinTickUpdated: Boolean = false

    /**
     * Passed by the stop watcher and setStopPrice to updateStopPriceStep. When true, the stop
     * editor's step is not recomputed.
     */
    protected var isStopPriceMinTickUpdated: Boolean = false

    /**
     * Latest quote for the contract. updateStockMarket keeps an option or warrant quote instead of
     * a later plain stock detail, and setNullContract clears it.
     */
    internal var stockMarket: StockMarket? = null

    /**
     * Set in submitOrder and cleared when a place or modify result arrives or the contract
     * changes. onClick ignores the submit button while it is true.
     */
    protected var isOrderSubmitted = false// 是否下单成功，防止重复提交

    /**
     * Non-null exactly in modify mode, because isModify is derived from it. onOrderUpdate
     * refreshes it from the model after a successful order update.
     */
    protected var modifyOrder: Order? = null//选择修改时的订单

    private var guideTradeModeShown = if(OperationConfig.fractional.initialOrderType == null) true else false//是否已经展示过撮合交易指引

    /**
     * Kept so that showOrderPreviewDialog returns without effect while a preview is already
     * showing.
     */
    protected var placeOrderDialog: Dialog? = null

    /**
     * Set when the close-order check succeeds. For close orders, updateProgressBar hides the
     * spinner only after this or hasActiveOrder is set.
     */
    protected var hasCheckCloseOrder: Boolean = false

    /**
     * Set after the first quote has filled the count, price and total value, so later quote
     * broadcasts do not overwrite what the user typed. setNullContract resets it.
     */
    protected var hasLoadPriceData: Boolean = false

    /**
     * Set when the close-order check fails, which also lets updateProgressBar finish for close
     * orders.
     */
    protected var hasActiveOrder: Boolean = false

    /**
     * 暂时存放资讯请求到的价格
     */
    protected var tempPrice: Double = 0.0

    protected var isConditionPriceMinTickUpdated: Boolean = false

    //按下时是否落在盘口区域，落在时不允许下拉刷新
    private var isTouchingLevelData: Boolean = false // 5 档正在获取

    /**
     * Candidate contract that startCheckContract is checking. The detail-check callbacks return
     * early while it is null and clear it once the contract is accepted.
     */
    protected var tmpContract : IBContract? = null //最初的标的

    protected var tmpOmnibusContract: IBContract? = null //最初的综合账号标的

    protected var isBracketLimitPriceMinTickUpdated : Boolean = false//属性单止损价最小tick是否已重新刷新

    protected var isBracketStopPriceMinTickUpdated: Boolean = false//属性单止赢价最小tick是否已重新刷新

    protected var isAddiLimitPriceMinTickUpdated: Boolean = false//期权附加单止赢价最小tick是否已重新刷新

    protected var isAddiStopPriceMinTickUpdated: Boolean = false//期权附加单止损价最小tick是否已重新刷新

    var marketTradeViewLoadDataJob: Job? = null// 盘中交易分时图加载任务

    /**
     * Set false by setNullContract and true in modify mode. Otherwise it is true only when the
     * launch gave an order type.
     */
    protected var recurOrderType: Boolean = true

    /**
     * Set false by startCheckContract, so rejecting a candidate leaves the current contract in
     * place, and set true again when updateAccountSwitchWindow runs with a contract.
     * setNullContract also uses it to decide whether to reset time-in-force, trading hours and
     * side.
     */
    protected var setNullWhenContractInvalid: Boolean = true

    /**
     * Set from the option-chain load result, after which the additional-order type list is
     * refreshed.
     */
    protected var hasUsOptionChain: Boolean = false

    /**
     * Cleared by setNullContract with the other per-contract state.
     */
    protected var addiOptionDetail : IBContract? = null//期权交易详情

    protected var isQuantityUnitUpdated: Boolean = false //期权附加单数量单位是否已重新刷新

    /**
     * Filled by subclasses in updateContractInfo. It supplies lot size, currency, contra and
     * grey-market support and MLEG leg multipliers, and setNullContract clears it.
     */
    internal var contractInfo: ContractInfo? = null // 计算可用数量且做空时需要用到

    protected open var isShowAdditional: Boolean = false

    //留存页面来源信息
    protected var arriveFrom: String = ""

    /**
     * The current contract, or null when none is chosen. Many getters use it with !!, so they may
     * run only after a null check or in contract-only flows.
     */
    internal open var contract: IBContract? = null

    /**
     * Monetary-input flag from the launch extras. setNullContract resets it.
     */
    protected var initRequestMonetary: Boolean = false // 标记接口设置的输入单位

    /**
     * Account id at the last switch. ACCOUNT_STATUS_CHANGED compares against it so that
     * onAccountSwitched runs only when the account really changes.
     */
    protected var curAccountName: String = TigerAccountModel.getCurrentStatus().uniqueId

    /**
     * When false, the next matching ASSETS_UPDATE sets it true and rebuilds the account switch
     * window once.
     */
    protected var isAssetsUpdatedAfterAccountSwitched: Boolean = true

    /**
     * setNullContract resets this to true.
     */
    protected var shouldHoldingsAndOrdersFollowContractRegion: Boolean = true

    /**
     * Updated from the STOCK_RISK broadcast when that result carries no error.
     */
    internal var isRisk = false//风险提示

    /**
     * Shortcut from the launch extras. checkInitialPrice applies bid or ask only while
     * initialPrice is 0.0 and the quote price is positive.
     */
    protected var initialPriceShortCut: PriceShortcut = PriceShortcut.Nil

    /**
     * Tracks whether contract info and price data have both arrived. Only then does
     * checkInitialPrice drop the launch prices and quantities.
     */
    var checkInitialPrice: InitialPriceCheck = InitialPriceCheck()

    /**
     * Updated from the AUTH_RISK_ALERT_HAS_SHOWN broadcast.
     */
    internal var isShownRisk: Boolean = false // risk弹框判断置位

    /**
     * Int.MIN_VALUE marks this as unset. checkInitialPrice applies it only when it is positive.
     */
    protected var initQuantity: Double = Int.MIN_VALUE.toDouble()

    /**
     * NaN marks this as unset. checkInitialPrice applies it through setAmount only when it is
     * positive.
     */
    protected var initAmount: Double = Double.NaN

    /**
     * 默认使用最新成交价下单
     */
    protected var useLatestPrice: Boolean = false

    /**
     * Handler on the main looper. removeRefreshEvents clears all of its messages on pause and on
     * contract reset.
     */
    val mainHandler: POHandler by quickLazy { POHandler(WeakReference(this)) }

    /**
     * Starts empty. initQuickPurchase fills it from getPurchaseTypes, and the isBp, isFinancing,
     * isHolding and isShortSelling checks compare against the selected string.
     */
    protected val purchaseTypeAdapter: MyArrayAdapter<String> by lazy {
        MyArrayAdapter(this, R.layout.selector_spinner_purchase, R.layout.spinner_drop_item,
                arrayOf<String>())
    }

    protected val vRefreshLayout: PtrClassicFrameLayout by lazyFind(R.id.vRefreshLayout)

    internal val scrollView: CustomNestedScrollView by lazyFind(R.id.v_scroll_view)

    protected val fakeActionBar: FakeActionBar by lazyFind(R.id.v_action_bar)

    protected val bannerView: BannerView by lazyFind(R.id.v_banner_view)

    protected val drawerLayout: StockDrawerLayout by lazyFind(R.id.v_drawer_layout)

    /**
     * 搜索控制
     */
    internal val searchDrawerView: POStockPortraitDrawerView by lazyFind(R.id.v_stock_drawer)

    /**
     * The search reads its keyword from searchDrawerView on each query.
     */
    protected val searchStockProvider: SearchStockProvider by lazy { SearchStockProvider(PlaceOrderSearchProvider(this)) }

    /** chart begin **/
    var chartPeriod: ChartPeriod = ChartPeriod.hourMinute

    /**
     * Chart data source for basePanelView. With no contract it charts IBContract.IXIC_CONTRACT.
     */
    val dataProvider: TimeCandleChartComboProvider = object : TimeCandleChartComboProvider {
        // Always null here, so the chart gets no contract info from this provider.
        override val contractInfoo: ContractInfo? get() = null

        override val iBContract: IBContract get() = contract ?: IBContract.IXIC_CONTRACT

        override fun getContext(): Context = this@BasePlaceOrderActivity

        override val parentPtrView: ViewGroup? get() = null

        // Reading has a side effect: for a futures contract the stored period is rewritten from
        // hourMinute to FUThourMinute, and it stays that way even if a non-futures contract is
        // chosen later. Setting the period also pushes it to basePanelView.
        override var currentPeriod: ChartPeriod
            get() {
                if (contract != null) {
                    if (contract!!.isFuture && chartPeriod == ChartPeriod.hourMinute)
                        chartPeriod = ChartPeriod.FUThourMinute
                }
                return chartPeriod
            }
            set(period) {
                chartPeriod = period
                basePanelView.updateByPeriod(period)
            }

        override val isLandScapeMode: Boolean get() = false

        override fun getSupportFragmentManager(): FragmentManager = this@BasePlaceOrderActivity.supportFragmentManager
    }

    /**
     * 行情-买卖档
     */
    protected val poAskBidView: POAskBidView by quickLazy {
        findViewById<POAskBidView>(R.id.place_order_ask_bid).also {
            it.onPriceClickListener = PoAskBidPriceClickListener(this)
        }
    }

    /** Show market trade instead of nine grades depth market. */
    protected val layoutMarketTrade: View by lazyFind(R.id.layout_stock_market_trade_data)

    /**
     * 行情-成交分时
     */
    protected val marketTradeView: MarketTradeGroupLayoutOrder by quickLazy {
        findViewById<MarketTradeGroupLayoutOrder>(R.id.place_order_trade_view).also {
            it.setMarketTradeItemClickListener(
                { price, isSell ->
                    if (orderType != OrderType.MKT && orderType != OrderType.MARKET_ORDER) {
                        stopRefreshAskBidInput()
                        // 更新价格框
                        setLimitPrice(price)
                        // The tracking label depends on whether the tapped trade was a sell or a
                        // buy.
                        if (isSell) {
                            PlaceOrderProHelper.onActionClick(it.contract, "带入盘口卖价")
                        } else if (!isSell) {
                            PlaceOrderProHelper.onActionClick(it.contract, "带入盘口买价")
                        }
                    }
                })
        }
    }

    /**
     * Created on first access. updateAccountSwitchItems fills it, and popAccountTypeSwitchWindow
     * shows it.
     */
    protected val accountSwitchWindow: AccountSwitchWindow by quickLazy {
        newAccountSwitchWindowInstance()
    }

    /**
     * 基础行情
     */
    protected val basePanelView: POBasePanelView by quickLazy {
        findViewById<POBasePanelView>(R.id.place_order_base_detail_layout).also {
            it.registerLifeCycle(lifecycle)
            it.setOnCloseClickListener {
                setNullContract()
                updateViewWhenContractSwitched()
                PlaceOrderProHelper.onActionClick(contract, "取消标的选择")
            }
            it.setOnCodeClickListener {
                drawerLayout.openDrawer(GravityCompat.END, true)
                PlaceOrderProHelper.onActionClick(contract, "选择标的")
            }
        }
    }

    /**
     * Commission and details sheet. It asks this activity for order hints and receives the
     * order-id info and check-order results.
     */
    protected val poSecondaryInfoBottomDialog: POSecondaryInfoBottomDialog by quickLazy {
        POSecondaryInfoBottomDialog(this).also {
            it.orderInfoGenerator = this
        }
    }

    /**
     * 盈亏曲线
     */
    protected val poPnlCurveView: POPnlCurveView by lazyFind(R.id.v_pnl_curve_view)

    /**
     * Order-type picker. Its selOrderType is the source of orderType, and it reads contractInfo
     * lazily each time.
     */
    protected val dialogOrderType: PlaceOrderSelectOrderTypeDialog<OrderType> by quickLazy {
        PlaceOrderSelectOrderTypeDialog<OrderType>(this,
                false, false, false, true, getContractInfo = { contractInfo })
    }

    /**
     * 价格偏离警告
     */
    protected val priceWarning: TextView by lazyFind(R.id.layout_place_order_price_warning)

    /**
     * Text inside the progress container. showLoading sets it before showing the progress bar.
     */
    protected val textLoading: TextView by quickLazy {
        progressBar.findViewById<TextView>(R.id.text_loading)
    }

    /**
     * 备注
     */
    protected val orderTypeExplainTV: TextView by lazyFind(R.id.place_order_type_explain)

    /**
     * 股票买卖最大可买最大可卖数量
     */
    protected val maxBuyLayout: ViewGroup by lazyFind(R.id.max_buy_layout)

    protected val maxBuyByBp: TextView by lazyFind(R.id.text_max_buy_by_bp)

    protected val maxBuyByCash: TextView by lazyFind(R.id.text_max_buy_by_cash)

    protected val maxBuyByFinancing: TextView by lazyFind(R.id.text_max_buy_by_financing)

    /**
     * 最大可卖
     */
    protected val maxSellLayout: ViewGroup by lazyFind(R.id.max_sell_layout)

    protected val maxSellByShortSelling: TextView by lazyFind(R.id.text_max_sell_by_short_selling)

    protected val maxSellByPosition: TextView by lazyFind(R.id.text_max_sell_by_position)

    /**
     * 预估数量
     */
    protected val estimateQuantityView: EstimateQuantityView by lazyFind(R.id.v_estimate_quantity)

    protected val holdingInfoLayout: RelativeLayout by lazyFind(R.id.layout_holding_info)

    protected val textHoldingPosition: TextView by lazyFind(R.id.text_holding_position)

    protected val textHoldingPrice: TextView by lazyFind(R.id.text_holding_price)

    protected val activeOrdersPrompt: TextView by lazyFind(R.id.text_active_order_count)

    // 止损单类型-触发价
    protected val textTypeTrigger: TextView by lazyFind(R.id.text_place_order_type_trigger)

    /**
     * 价差
     */
    protected val priceDiffLayout: View by lazyFind(R.id.layout_place_order_price_diff)

    protected val optionCountLayout: ViewGroup by lazyFind(R.id.layout_hint_option_count)

    protected val optionCount: TextView by lazyFind(R.id.hint_option_multiplier)

    // MLEG
    protected val switchOrientationLayout: ViewGroup by lazyFind(R.id.place_order_orientation_layout)

    protected val switchOrientation: OrderSideView by lazyFind(R.id.v_switch_orientation)

    // 订单类型
    protected val tvOrderType: TextView by lazyFind(R.id.place_order_type)

    protected val tvOrderTypeLayout: FrameLayout by lazy { findViewById(R.id.po_tv_order_type_layout) }

    // Keyboard
    protected val stockKeyboard: StockKeyboard by quickLazy {
        findViewById<StockKeyboard>(R.id.stock_keyboard).also {
            it.onPriceItemClickListener = PlaceOrderPriceShortcutClickListener()
            it.onTypeItemClickListener = PlaceOrderPriceShortcutTypeListener(this)
            it.onSwitchKeyClickListener = PlaceOrderSwitchKeyListener()
            it.latestPriceProvider = FutureKeyboardLatestPriceProvider(this)
            it.anchorEditorToKeyboardHelper = PlaceOrderEditorScrollHelper(this)
        }
    }

    /**
     * Futures price keyboard, wired in the same way as stockKeyboard but through the
     * futures-specific listener types.
     */
    protected val futureKeyboard: FutureKeyboard by quickLazy {
        findViewById<FutureKeyboard>(R.id.future_keyboard).also {
            it.setOnPriceItemClickListener(FutureKeyboardPriceClickListener())
            it.setPriceTypeListener(FutureKeyboardPriceTypeListener(this))
            it.setOnSwitchKeyClickListener(FutureKeyboardSwitchKeyListener())
            it.setLatestPriceProvider(FutureKeyboardLatestPriceProvider(this))
            it.setAnchorEditorToKeyboardHelper(FutureKeyboardAnchorHelper(this))
        }
    }

    /**
     * 最小变动价位
     */
    private val textMinTick: TextView by lazy { findViewById(R.id.po_text_min_tick) }

    /**
     * Second min-tick label, shown for futures stop order types. updateViewsByType fills both
     * labels with the same text.
     */
    private val textMinTick2: TextView by lazyFind(R.id.text_min_tick_future_stp_lmt)

    /**
     * 限价：限价价格的控制区域
     */
    internal val adjustLimitPrice: AdjustNumEditText by lazyFind(R.id.widget_adjust_place_order_deal_limit_price)

    /**
     * Label next to the limit price. It shows the followed bid, ask or last price, or the
     * take-profit, net-price or limit caption otherwise.
     */
    private val limitPriceDescriptor: AppCompatTextView by lazy { findViewById(R.id.po_limit_price_descriptor) }

    /**
     * 止损价格：止损价格的控制区域
     */
    internal val adjustStopPrice: AdjustNumEditText by lazyFind(R.id.widget_adjust_place_order_deal_stop_value)

    /**
     * 数量 控制区域
     */
    protected val labelTradingCount: TextView by lazy { findViewById(R.id.po_label_trade_count) }

    protected val layoutTradingCount: ViewGroup by lazy { findViewById(R.id.po_layout_trade_count) }

    internal val adjustTradingCount: AdjustNumEditText by lazyFind(R.id.widget_adjust_place_order_deal_count)

    /**
     * 预估价值
     */
    protected val layoutTotalValue: View by lazy { findViewById(R.id.po_layout_total_value) }

    protected val textTotalValue: AppCompatTextView by lazy { findViewById(R.id.po_text_total_value) }

    protected val textTotalValueLabel: TextView by lazyFind(R.id.layout_place_order_total_value_label)

    protected val tipsOfFinancingOrShortSelling: TagTextView by lazy { findViewById(R.id.po_tips_of_financing_short_selling) }

    protected val tipsOfFinancingOrShortSelling2: TagTextView by lazy { findViewById(R.id.po_tips_of_financing_short_selling_2) }

    protected val tipsOfTradingHkOddLots: TextView by lazy { findViewById(R.id.po_tips_of_hk_odd_lots) }

    protected val tipsOfRth: TextView by lazy { findViewById(R.id.po_tips_of_rth) }

    /**
     * 有效期
     */
    internal val timeInForceView: TimeInForceView by lazy { findViewById(R.id.po_view_time_in_force) }

    internal val switchOutsideRth: TradingHourView by lazy { findViewById(R.id.po_view_trading_hour) }

    /**
     * 限价布局
     */
    protected val layoutLimit: View by lazy { findViewById(R.id.po_layout_limit) }

    /**
     * 止损价布局
     */
    protected val layoutStop: View by lazy { findViewById(R.id.po_layout_stop) }

    protected val textStop: TextView by lazy { findViewById(R.id.po_text_view_stop) }

    private val textPartialSettledModifyHint: TextView by lazy { findViewById(R.id.po_text_partial_settled_modify_hint) }

    protected val adjustBtnBar: LinearLayout by lazy { findViewById(R.id.po_adjust_btn_bar) }

    /**
     * 下单按钮
     */
    protected val btnSubmit: TextView by lazy { findViewById(R.id.po_btn_submit) }

    protected val btnSubmitState: TextView by lazy { findViewById(R.id.po_btn_submit_state) }

    protected val ivPopupOtherInfo: ImageView by lazy { findViewById(R.id.po_iv_popup_other_info) }

    /**
     * 开户
     */
    protected val textOpenAccount: TextView by lazy { findViewById(R.id.po_text_open_account) }

    protected val textGreyLimitTime: TextView by lazy { findViewById(R.id.po_text_grey_limit_time) }

    protected val hkPreOrderTips: TextView by lazy { findViewById(R.id.po_hk_pre_order_tips) }

    // 采购类型
    internal val spinnerTypePurchase: CustomSpinner by lazy { findViewById(R.id.po_spinner_type_of_purchase) }

    protected val quarterBuy: TextView by lazy { findViewById(R.id.po_quarter_buy) }

    protected val aThirdBuy: TextView by lazy { findViewById(R.id.po_a_third_buy) }

    protected val halfBuy: TextView by lazy { findViewById(R.id.po_half_buy) }

    protected val allInBuy: TextView by lazy { findViewById(R.id.po_all_in_buy) }

    protected val textBrokersTips: TextView by lazy { findViewById(R.id.po_text_brokers_tips) }

    // 持仓相关
    protected open val positionsAndOrdersView: POPositionsAndOrdersView by lazy { findViewById(R.id.po_view_positions_orders) }

    // 偏好数量，偏好价格
    protected val prefQuantities: ImageView by lazy { findViewById(R.id.po_img_pref_quantities) }

    protected val prefPrices: ImageView by lazy { findViewById(R.id.po_img_pref_prices) }

    /**
     * Created on first use: a picked quantity goes into the editor, the edit entry opens the
     * shortcut settings.
     */
    private val quantitiesPopupWindow: POQuantityShortcutPopupWindow by lazy {
        POQuantityShortcutPopupWindow(this, false).also {
            it.onEditorClickListener = QuantitiesEditorClickListener(this)
            it.onItemClickListener = QuantitiesShortcutItemListener()
        }
    }

    /**
     * Price shortcut popup. popupPriceWindow updates it with the latest price and the target
     * editor.
     */
    private val pricesPopupWindow: POPriceShortcutPopupWindow by lazy {
        POPriceShortcutPopupWindow(this).also { it.onItemClickListener = PricesPopupItemClickListener(this) }
    }

    /**
     * Runs on each limit price edit. The step is recomputed for the new price first, so the
     * invalid-step warning below uses the current step. Total value, the P/L curve, errors,
     * deviation warnings, max counts and the basic additional order then follow in that order.
     */
    protected val adjustLimitUnitWatcher: TextWatcher = object : NonRecursiveTextWatcher() {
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
    protected val adjustStopValueWatcher: TextWatcher = object : NonRecursiveTextWatcher() {
        override fun onTextChanged(s: Editable) {
            updateStopPriceStep(stopPrice, false, isStopPriceMinTickUpdated)
            updateTrailWarning()
            updateTotalValue()
            updateBasicOrderAddi(false)
            ViewUtil.clearErrorStatus(adjustStopPrice.editText)
            adjustStopPrice.post {
                popupPriceWarning(adjustStopPrice, true)
            }
            PlaceOrderProHelper.onActionContentEdit(contract, "跟踪止损单-修改价差")
        }
    }

    // 数量
    protected val adjustTradeCountWatcher: TextWatcher = object : NonRecursiveTextWatcher() {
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
     * 长按数量输入框的 -、+ 按钮
     */
    protected val btnModifyListener: BtnModifyListener by lazy { BtnModifyListener(this) }

    /**
     * 长按追踪跟价格式输入框的 -、+ 按钮
     */
    protected val btnTrailModifyListener: BtnTrailModifyListener by lazy { BtnTrailModifyListener(this) }

    /**
     * 显示数量的大 “+” “-” 输入框
     */
    protected val onTradeCountStatsListener: TradeCountStatsListener by lazy { TradeCountStatsListener(this) }

    /**
     * 长按金额输入框的 -、+ 按钮
     */
    protected val onTotalValueCancelLongClickListener: TotalValueCancelLongClickListener by lazy { TotalValueCancelLongClickListener(this) }

    /**
     * 长按限价输入框的cancel
     */
    protected val onLimitCancelLongClickListener: LimitCancelLongClickListener by lazy { LimitCancelLongClickListener(this) }

    /**
     * 长按止损输入框的cancel
     */
    protected val onStopCancelLongClickListener: StopCancelLongClickListener by lazy { StopCancelLongClickListener(this) }

    /**
     * 长按完成回调
     */
    protected val onStartLongClickListener: StartLongClickListener by lazy { StartLongClickListener(this) }

    /**
     * ETF风险确认
     */
    private val etfRiskConfirmLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onEtfRiskConfirmResult(it)
        }

    /**
     * Reloads the shortcut quantities after the shortcut settings screen returns OK.
     */
    internal val quantitiesShortcutLauncher: ActivityResultLauncher<Intent> =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onQuantitiesShortcutResult(it)
            }

    /**
     * Tracks ask, bid and latest prices and the active shortcut. Its price and shortcut LiveData
     * are observed in onCreate.
     */
    protected val priceViewModel: AskBidPriceViewModel by viewModels()

    /**
     * Holds the order under pre-trade check. Its preview result decides whether
     * onPretradeOrderCheck runs directly or after a dialog.
     */
    internal val pretradeViewModel: PretradeViewModel by viewModels()

    /**
     * Only OmnibusPlaceOrderActivity uses it, to check lifetime-free commission once contract info
     * loads.
     */
    protected val couponViewModel: CouponViewModel by viewModels()

    /**
     * Zero means no initial price was passed; checkInitialPrice detects the unset value by
     * comparing with 0.0.
     */
    protected var initialPrice = 0.0

    /**
     * Same convention as initialPrice; zero means no initial stop price was passed.
     */
    protected var initialStopPrice = 0.0

    /**
     * Derived from the orientation switch each time it is read, so it follows the user's side
     * selection.
     */
    protected val isBuy: Boolean
        get() = orderOrientation == OrderOrientation.BUY

    protected val orderSide: OrderSide
        get() = switchOrientation.getOrderSide()

    protected val orderOrientation: OrderOrientation
        get() = orderSide.orientation

    /**
     * Derived from modifyOrder. setNullContract therefore also leaves modify mode.
     */
    protected val isModify: Boolean
        get() = modifyOrder != null

    val isModifyPartiallySettled: Boolean
        get() = modifyOrder?.isPartiallySettled == true

    /**
     * Holding for the current contract, or null for no contract or an MLEG contract. If no direct
     * holding exists and a US option account is in portfolio-strategy mode, the legs of MLEG
     * holdings are searched and the first leg whose key matches is returned.
     */
    internal val holding: Holding?
        get() {
            val contract = this.contract
            if (contract == null || contract.isMLEG()) {
                return null
            }
            var result = ElmeRioDataModel.getHolding(contract as Contract)
            if (result == null) {
                val legContract = contract
                if (legContract.isUsOption()
                    && PositionSettingsModel.isPortfolioStrategyMode(SegType.fromContract(legContract as Contract))
                ) {
                    val mlergHoldings = ElmeRioDataModel.getHoldings(SegType.fromContract(legContract as Contract))
                    for (holding in mlergHoldings?.values ?: emptyList()) {
                        if (holding != null && holding.isMLEG()) {
                            result = holding.legPositions?.firstOrNull { it.key == legContract.key }
                            if (result != null) {
                                return result
                            }
                        }
                    }
                }
            }
            return result
        }

    /**
     * Absolute scaled position, or 0.0 without a holding. For example, a short of -200 gives
     * 200.0.
     */
    protected open val position: Double
        get() = holding?.let { abs(it.scaledPosition) } ?: 0.0

    /**
     * Signed scaled position. validateOrderFailed multiplies it by the order sign to tell opening
     * orders from reducing ones.
     */
    protected val signPosition: Double
        get() = holding?.scaledPosition ?: 0.0

    /**
     * True for a sell with no holding or a flat or short holding, meaning it opens or adds to a
     * short. For example, selling with position -100 gives true.
     */
    protected val isIncreaseShort: Boolean
        get() {
            val holding = holding
            return !isBuy && (holding == null || holding.position <= 0)
        }

    /**
     * True for a buy with no holding or a flat or long holding.
     */
    private val isIncreaseLong: Boolean
        get() {
            val holding = holding
            return isBuy && (holding == null || holding.position >= 0)
        }

    /**
     * True when the side opposes an existing holding: a sell against a long or a buy against a
     * short. The && terms bind before the ||.
     */
    protected val isHoldingReverse: Boolean
        get() {
            val holding = holding
            return holding != null && holding.position > 0 && !isBuy || holding != null && holding.position < 0 && isBuy
        }

    /**
     * True when the side matches a non-zero holding. Unlike isIncrease it is false without a
     * holding.
     */
    protected val isHoldingIncrease: Boolean
        get() {
            val holding = holding
            return holding != null && holding.position > 0 && isBuy || holding != null && holding.position < 0 && !isBuy
        }

    /**
     * True whenever there is no holding, because one of the two sides then always counts as an
     * increase.
     */
    protected val isIncrease: Boolean
        get() = isIncreaseLong || isIncreaseShort

    /**
     * Leverage flags come from the futures or securities assets, chosen by the contract type.
     */
    protected val isLeverage: Boolean
        get() {
            val assets = ElmeRioDataModel.getAssets(contract?.isFuture() == true)
            return assets.isLeverage()
        }

    protected val isHighLeverage: Boolean
        get() {
            val assets = ElmeRioDataModel.getAssets(contract?.isFuture() == true)
            return assets.isHighLeverage()
        }

    /**
     * Tries in order the grey-market detail, the unit-share market detail, a StockDetail's real
     * latest price and any other quote's latest price. Without a quote it falls back to the
     * contract's price, and 0.0 without a contract.
     */
    internal val latestPrice: Double
        get() {
            val market = stockMarket
            if (market != null) {
                return if (market is StockDetail && market.isGreyMarket()) {
                    KernelService.quoteService.getGreyDetail(market.getKey())?.latestPrice ?: market.realLatestPrice
                } else if (market is StockDetail && isUnitSharesMarket()) {
                    KernelService.quoteService.getStockDetailByMarket(market.getKey(), getQuoteMarket())?.latestPrice
                        ?: market.realLatestPrice
                } else if (market is StockDetail) {
                    market.realLatestPrice
                } else {
                    market!!.latestPrice
                }
            }

            return contract?.latestPrice ?: 0.0
        }

    /**
     * Returns 0.0 while the stop editor is hidden, so callers treat a hidden field as having no
     * stop price.
     */
    protected val stopPrice: Double
        get() {
            if (adjustStopPrice.editText.isShown) {
                return adjustStopPrice.displayValue
            }
            return 0.0
        }

    /**
     * Returns 0.0 while the limit editor is hidden.
     */
    protected val limitPrice: Double
        get() {
            if (adjustLimitPrice.editText.isShown) {
                return adjustLimitPrice.displayValue
            }
            return 0.0
        }

    /**
     * Trail amount or percent shares the stop editor, so it is simply the stop value.
     */
    internal val trailValue: Double
        get() = stopPrice

    /**
     * Price used for value and quantity. Limit types use the limit, with the sign flipped for an
     * MLEG sell, so 1.25 becomes -1.25. Trail types derive a stop from the latest price, STP uses
     * the stop, and anything else uses the latest price.
     */
    protected val priceCompat: Double
        get() {
            if (orderType.hasLimit() || isWapLimit()) {
                if (contract?.isMLEG() == true) {
                    val raw = limitPrice
                    // A zero limit is returned as it is, so no negative zero is produced.
                    if (raw == 0.0) return raw
                    var coe = 1
                    if (orderOrientation == OrderOrientation.BUY) coe = 1 else coe = -1
                    return raw * coe
                }
                return limitPrice
            } else if (orderType.isTrail()) {
                return Order.getTrailStopPrice(
                    latestPrice,
                    trailValue,
                    orderOrientation,
                    trailType
                )
            } else if (orderType == OrderType.STP) {
                return stopPrice
            }
            return latestPrice
        }

    /**
     * Price times quantity, then times the option multiplier, or for MLEG times the first leg's
     * multiplier with 100.0 as default. For example, an option at 2.5 with quantity 3 and
     * multiplier 100 gives 750.0.
     */
    protected val totalValue: Double
        get() {
            val price = priceCompat
            val value = price * getTotalQuantityCompat()
            if (stockMarket != null) {
                when {
                    stockMarket!!.isOption() -> {
                        return value * stockMarket!!.multiplier
                    }
                    stockMarket!!.isMLEG() -> {
                        val mlegLeg = contractInfo?.legs?.firstOrNull()?.multiplier ?: 100.0
                        return value * mlegLeg
                    }
                }
            }
            return value
        }

    /**
     * Either custom keyboard being shown blocks pull-to-refresh.
     */
    protected open val isKeyboardShown: Boolean
        get() = stockKeyboard.isShown || futureKeyboard.isShown

    // A multi-leg contract is never fixed to closing; otherwise closing applies when the order side opposes the holding
    protected open fun isCloseFixed(): Boolean {
        if ((contract?.isMLEG()).orFalse()) return false
        val holding = holding
        return holding != null &&
                ((orderOrientation == OrderOrientation.BUY && holding.position < 0) ||
                        (orderOrientation == OrderOrientation.SELL && holding.position > 0))
    }

    /**
     * ETF风险确认回调
     */
    private fun onEtfRiskConfirmResult(result: ActivityResult) {
        val contract = if (result.resultCode == Activity.RESULT_OK) {
            IBContract.fromString(result.data?.getStringExtra("contract"))
        } else null
        onEtfRiskResult(contract)
    }

    /**
     * Either way the screen is rebuilt with updateWhenContractSwitched, so accepting and declining
     * both leave consistent views.
     */
    private fun onEtfRiskResult(contract: IBContract?) {
        if (contract != null) {
            updateWhenAccountOrContractSwitched(contract)
        } else {
            setNullContract()
        }
        updateWhenContractSwitched()
    }

    /**
     * 检查ETF风险
     */
    private fun checkEtfRisk(contract: IBContract?) {
        if (KernelService.getAndroidService().isTradeUp) {
            if (!TigerAccountModel.isUsingVirtual()) {
                val title = ResourceUtil.getString(R.string.common_transaction_risk_notification_of_leveraged)
                val msg = ResourceUtil.getString(R.string.common_dear_investor) + "\n\n" +
                        ResourceUtil.getString(R.string.common_the_underlying_asset_is_a_1) + "\n\n" +
                        ResourceUtil.getString(R.string.common_the_underlying_asset_is_subject)
                MessageDialogs.showMessage(
                    this as Context,
                    false,
                    title,
                    msg,
                    ResourceUtil.getString(R.string.common_continue_placing_order_1),
                    ResourceUtil.getString(R.string.mobile_comm_common_cancel),
                    { _, _ ->
                        onEtfRiskResult(contract)
                    },
                    { _, _ ->
                        onEtfRiskResult(null)
                    }
                )
            } else {
                onEtfRiskResult(contract)
            }
        } else {
            etfRiskConfirmLauncher.launch(ETFRiskConfirmActivity.obtainIntent(this as Context, contract))
        }
    }

    /**
     * 设置偏好数量回调
     */
    private fun onQuantitiesShortcutResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            hideAllKeyboards()
            updateQuantitiesData()
        }
    }

    /**
     * Sets the limit price from a shortcut. The three tracking calls differ only in the priceType
     * value sent for ask, bid and any other shortcut.
     */
    internal fun updatePriceShortcut(type: PriceShortcut) {
        // 非实时行情时直接按盘口取价，否则交给价格ViewModel处理
        if (AskBidPriceViewModel.notRealtime(contract)) {
            if (stockMarket != null) {
                setLimitPrice(AskBidPriceViewModel.getPrice(stockMarket!!, type))
            }
        } else {
            priceViewModel.updatePriceShortcut(type)
            if (type != PriceShortcut.Nil) {
                adjustLimitPrice.editText.clearFocus()
            }
        }
        if (type.isAsk()) {
            PlaceOrderProHelper.onActionClick(contract, "\u9009\u62e9\u5efa\u8bae\u4ef7",
                mutableMapOf("priceType" to "\u5356\u4e00\u4ef7"))
        } else if (type.isBid()) {
            PlaceOrderProHelper.onActionClick(contract, "\u9009\u62e9\u5efa\u8bae\u4ef7",
                mutableMapOf("priceType" to "\u4e70\u4e00\u4ef7"))
        } else {
            PlaceOrderProHelper.onActionClick(contract, "\u9009\u62e9\u5efa\u8bae\u4ef7",
                mutableMapOf("priceType" to "\u6700\u65b0\u4ef7"))
        }
    }

    /**
     * Reads the account's comma-separated quantity shortcuts, where each entry must parse as a
     * Float, or uses the defaults for the contract's shortcut type when nothing is stored.
     * Requires a non-null contract.
     */
    private fun updateQuantitiesData() {
        val pref = TradePrefs.getTradeQuantityShortcut(stringPrefsKeyForAccount(contract!!))
        val list = if (pref.isNullOrEmpty()) {
            TradeShortcutFragment.getDefaultPrefQuantities(QuantityShortcutType.fromContract(contract!!))
        } else {
            pref.split(",").map {
                it.toFloat()
            }.toList()
        }
        quantitiesPopupWindow.apply {
            quantityShortcutType = QuantityShortcutType.fromContract(contract!!)
            updateData(list)
        }
    }

    /**
     * extractExtras runs before initView so that subclasses build their views with the launch
     * contract, side and type already set. The progress bar is looked up before initView because
     * showLoading depends on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewRes())
        extractExtras()
        arriveFrom = TrackPageUtils.getSourcePagePosition(this) ?: ""
        TrackPageUtils.setPagePosition(this, { TigerClickEvent.PagePosition.place_order_page }, true)

        progressBar = findViewById(R.id.progress_container_with_text_solid)
        this.initView()

        //账号切换过来的币种信息不全
        if (intent.getBooleanExtra("is_contract_empty", false) &&
                IBContract.fromString(intent.getStringExtra("account_switch_contract")) != null) {
            val switchContract = IBContract.fromString(intent.getStringExtra("account_switch_contract"))
            startCheckContract(switchContract)
        }

        // Banner content is keyed differently for modify and new orders.
        ExtremeScenarioModel.bindBannerView(if (isModify) "16" else "15", bannerView as IBannerView)
        setNotificationPriority(4)
        showOrNotBrokersBottomTips()
        horizontalMoveOptimized(vRefreshLayout)
        // Pull-to-refresh resets the views when there is no contract, and otherwise reloads quotes
        // and detail data.
        vRefreshLayout.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                if (contract == null) {
                    updateViewWhenContractSwitched()
                } else {
                    refreshDetailData()
                    loadDetailData()
                }
            }

            // Refresh is allowed only when the scroll view is at its top, the touch did not start
            // on the trade tape, a contract exists and no custom keyboard is open.
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header)
                        && !isTouchingLevelData
                        && contract != null
                        && !isKeyboardShown
            }
        })
        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                onPageScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY, (v is CustomNestedScrollView) && v.isUnderTouch)
            }

        })
        // Each price the view model publishes, for example while following bid or ask, is written
        // into the limit editor.
        observe(priceViewModel.price) { price ->
            setLimitPrice(price)
        }
        // The label and colour follow the active shortcut. Bid and ask use the colours for
        // positive and negative values and copy the current bid or ask at once. Nil restores the
        // order-type caption.
        observe(priceViewModel.priceShortcut) {
            when {
                it.isBid() -> {
                    limitPriceDescriptor.setTextColor(ColorConfigs.getColor(1.0))
                    limitPriceDescriptor.setText(R.string.mobile_comm_common_follow_bid)
                    setLimitPrice(getBidPrice())
                }
                it.isAsk() -> {
                    limitPriceDescriptor.setTextColor(ColorConfigs.getColor(-1.0))
                    limitPriceDescriptor.setText(R.string.mobile_comm_common_follow_ask)
                    setLimitPrice(getAskPrice())
                }
                it.isLatest() -> {
                    limitPriceDescriptor.setTextColorAttr(android.R.attr.textColorSecondary)
                    limitPriceDescriptor.setText(R.string.mobile_comm_common_last_price)
                    setLimitPrice(latestPrice)
                }
                else -> {
                    limitPriceDescriptor.setTextColorAttr(android.R.attr.textColorSecondary)
                    if (orderType.isStopProfit) {
                        limitPriceDescriptor.setText(R.string.mobile_comm_common_take_profit)
                    } else {
                        limitPriceDescriptor.setText(if (contract?.isMLEG.orFalse()) R.string.mobile_comm_common_net_price else R.string.mobile_comm_common_lmt)
                    }
                }
            }
        }
        // A passed check, or a network error, goes straight to onPretradeOrderCheck. A failed
        // check shows a dialog whose confirm does the same. All three paths need
        // pretradeViewModel.order to be set.
        observe(pretradeViewModel.pretradePreview) {
            if (it is TradeNetworkState.Success) {
                if (it.data.isPass.orFalse()) {
                    onPretradeOrderCheck(pretradeViewModel.order.value!!)
                } else {
                    val dialog = OrderPreTradeCheckDialog()
                    dialog.showPreCheckDialog(context, it.data, { onPretradeOrderCheck(pretradeViewModel.order.value!!) }, pretradeViewModel.order.value, contractInfo?.canContraTrading)
                }
            } else if (it is TradeNetworkState.Error) {
                onPretradeOrderCheck(pretradeViewModel.order.value!!)
            }
        }
        // The page view is tracked after 3 s, and only if the activity is still active by then.
        KernelService.getAndroidService().appHandler.postDelayed({
            if (ActivityStatusUtil.isActive(this@BasePlaceOrderActivity)) {
                PlaceOrderProHelper.onPageView(contract, "pro版下单页", arriveFrom)
            }
        }, 3000)
        KernelService.getThirdPartService().setRecordPlaceOrderTrace()
    }

    /**
     * Scrolls caused by the user's touch close an open custom keyboard. Scrolls from code leave it
     * open.
     */
    protected open fun onPageScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int, isUnderTouch: Boolean) {
        if (isUnderTouch) {
            if (stockKeyboard.isVisible) {
                stockKeyboard.hideKeyboardWithAnimation()
            }
            if (futureKeyboard.isVisible) {
                futureKeyboard.hideKeyboardWithAnimation()
            }
        }
    }

    /**
     * Falls back from the quote to the contract and then to 0.0. checkInitialPrice treats 0.0 as
     * no price.
     */
    private fun getAskPrice(): Double {
        return stockMarket?.askPrice ?: contract?.askPrice ?: 0.0
    }

    private fun getBidPrice(): Double {
        return stockMarket?.bidPrice ?: contract?.bidPrice ?: 0.0
    }

    /**
     * Sending the Nil shortcut stops the limit price from following bid, ask or last.
     */
    internal fun stopRefreshAskBidInput() {
        priceViewModel.updatePriceShortcut(PriceShortcut.Nil)
    }

    /**
     * The Pro switch text and settings icon are configured and then hidden. Other code, such as
     * updateTradingModeView, decides whether they appear.
     */
    protected fun initFakeActionBar() {
        hideActionBar()
        fakeActionBar.disableDivider()
        fakeActionBar.setBackEnabled(true)
        fakeActionBar.textTitle!!.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
        fakeActionBar.setOnClickIconLeftListener {
            onBackPressed()
        }
        fakeActionBar.setIconRight(ResourceUtil.getResIdByAttr(this, R.attr.abSettingIcon))
        fakeActionBar.setActionTextRight("")
        fakeActionBar.actionTextRight2.setPadding(0, 0, 0, 0)
        fakeActionBar.setActionTextRight2("Pro")
        fakeActionBar.actionTextRight2.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceUtil.getDrawableResId(this, R.attr.arrowDownIcon2), 0)
        fakeActionBar.setOnClickTextRight2Listener {
            doOnClickTextRight2()
        }
        fakeActionBar.hideTextRight2()
        fakeActionBar.hideIconRight()
        fakeActionBar.setOnClickIconRightListener {
            ITradeNavigations.startTradeSettingPage(context)
            PlaceOrderProHelper.onActionClick(contract, "设置")
        }
        updateActionBarRiskIcon()
    }

    /**
     * Shows the Lite/Pro dropdown unless the click is too fast. Picking anything other than "Pro"
     * stores Lite in preferences and config and tries switchLiteMode. The optional callback gets
     * the popup size after a post, once the popup has been laid out.
     */
    fun doOnClickTextRight2(callback: ((width: Int, height: Int) -> Unit)? = null) {
        if (!ViewUtil.isFastClick(false)) {
            val dropdownPopupWindow = DropdownPopupWindow(this)
            dropdownPopupWindow.setData(listOf(
                    DropdownPopupWindow.ItemData(text = "Lite"),
                    DropdownPopupWindow.ItemData(text = "Pro")), 1)
            dropdownPopupWindow.setOnDropdownItemClickListener {
                if (it.text != "Pro") {
                    TradePrefs.setTradeProMode(false)
                    BFFModel.putConfigAll(ConfigAll(tradeMode = "Lite"))
                    switchLiteMode()
                }
            }
            dropdownPopupWindow.contentView.measure(0, 0)
            dropdownPopupWindow.showAsDropDown(fakeActionBar.actionTextRight2)

            fakeActionBar.post {
                callback?.invoke(dropdownPopupWindow.contentView.width, dropdownPopupWindow.contentView.height)
            }
        }
    }

    /**
     * The risk bell appears only when the feature flag is on, the account is not cash and the
     * account type's risk check fires. Tapping it shows either the day-risk message or the
     * account's own notice text.
     */
    fun updateActionBarRiskIcon() {
        val assets: IAsset = ElmeRioDataModel.getAssets(contract)
        if (FeaturesConfigModel.isTrue("PlaceOrderActionBarRiskIcon") && !assets.isCashAccount() && when {
                    ElmeRioModel.isUsingFdOrNd() -> assets.isDanger()
                    ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual() -> assets.isDayRisk()
                    else -> false
                }) {
            fakeActionBar.setTitleDrawableLeft(ResourceUtil.getResourceIdFromTheme(this, R.attr.iconBell))
            fakeActionBar.titleDrawableStart.setOnClickListener {
                val msg = if (ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual())
                    ResourceUtil.getString(if (assets.isDayRiskVeryHigh()) R.string.mobile_comm_common_mobile_comm_common_risk_level_high_risk_tradepage_alert else R.string.mobile_comm_common_mobile_comm_common_risk_level_at_risk_tradepage_alert)
                else assets.getRiskNoticeText()
                MessageDialogs.showMessage(context, R.string.common_prompt_1, msg)
            }
        } else {
            fakeActionBar.titleDrawableStart.gone()
        }
    }

    private fun showOrNotBrokersBottomTips() {
        val tip = KernelService.getAccountService().getTip("trade")
        requestShowBrokersTips(tip)
        renderBrokersBottomTips(textBrokersTips, tip)
    }

    /**
     * Records whether a gesture started on the trade tape, so checkCanDoRefresh refuses
     * pull-to-refresh during that gesture.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN ->
                isTouchingLevelData = ViewUtil.isPointInsideView(ev.rawX, ev.rawY, marketTradeView as View)
            MotionEvent.ACTION_UP ->
                isTouchingLevelData = false
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Loads stock detail for every contract, plus option, warrant or MLEG detail by type. The 3 s
     * refresh loop is scheduled only when no 4097 message is pending, so repeated calls never
     * start a second loop.
     */
    protected fun loadDetailData() {
        if (contract == null) {
            return
        }
        loadStockDetailData()
        if (contract!!.isOption) {
            loadOptionDetailData()
        }
        if (contract!!.isWI) {
            loadWIDetailData()
        }
        if (contract!!.isMLEG) {
            loadOptionComplexAskBid()
        }

        if (!mainHandler.hasMessages(4097)) {
            mainHandler.sendEmptyMessageDelayed(4097, 3_000)
        }
    }

    /** 满足条件时切换到lite版下单页并关闭当前页 */
    fun switchLiteMode(): Boolean {
        // Modify screens never switch to Lite.
        if (isModify) return false

        if (ITradeNavigations.shouldUsePlaceOrderLite(
                PlaceOrderLiteParam(
                    forcePro = forcePro(intent),
                    secType = contract?.secType,
                    isGreyMkt = isGreyMarketQuote(),
                    isModify = isModify,
                    orderType = if (isModify) modifyOrder?.getTopOrderType() else orderType,
                    isOddLot = isHkOddLotsSell
                )
            )
        ) {
            // When the full order type supports Lite, the current inputs go with the redirect.
            // Otherwise Lite opens as a plain limit order for the contract.
            val param = if (OrderType.isLiteMode(getAllOrderType()))
                PlaceOrderParam.build(
                    contract,
                    null,
                    orderType,
                    orderSide,
                    limitPrice,
                    stopPrice,
                    totalQuantity,
                    getTotalAdjustAmount(),
                    isAmountOrder(),
                    "scale"
                )
            else
                PlaceOrderParam.build(contract, OrderType.LMT, "scale")
            ITradeNavigations.startPlaceOrder(
                this,
                param
            )
            finish()
            return true
        }
        return false
    }

    /**
     * switchLiteMode runs first. If it redirects, this activity is finishing and the rest of the
     * resume work is skipped.
     */
    override fun onResume() {
        super.onResume()
        if (switchLiteMode()) return
        TrackPageUtils.setPagePosition(this, { "pro版下单页" }, true)
        updateMarketTradeView()
        ViewUtil.clearFocusOnEditText(adjustLimitPrice.editText)
        ViewUtil.clearFocusOnEditText(adjustStopPrice.editText)
        ViewUtil.clearFocusOnEditText(adjustTradingCount.editText)
        subTopicCurrentContract()
    }

    /**
     * Subscribes the quote topics for the contract's key, option key and symbol. Lv2 tapes are
     * added only when the account has the matching quote permission. unsubTopicCurrentContract
     * must mirror every call here.
     */
    private fun subTopicCurrentContract() {
        contract?.let {
            KernelService.getQuoteService().subUsLv2Tape(it.key, it.overnightSupported)
            KernelService.getQuoteService().subStockDetail(it.optionKey)
            KernelService.getQuoteService().subStockDetail(it.key)
            KernelService.getQuoteService().subStockDetail(it.symbol)
            KernelService.getQuoteService().subTick(it.key, it.isFuture)
            if (AccountKernelModel.isOptionQuoteLv2() || AccountKernelModel.getInstance().isHkOptionLv2) {
                KernelService.getQuoteService().subOptionLv2Tape(it.optionKey, it.region)
            }
            KernelService.getQuoteService().subTick(it.optionKey, false)
            if (it.isHk.orFalse()) {
                KernelService.getQuoteService().subHKDepthQuote(it.key)
            }
            // 有期货Lv2权限时订阅期货Lv2逐笔
            if (AccountKernelModel.getInstance().isFutureQuoteLv2(it)) {
                if (it.isFuture.orFalse()) {
                    KernelService.getQuoteService().subFutureLv2Tape(it.key)
                }
            }
        }
    }

    private fun unsubTopicCurrentContract() {
        contract?.let {
            KernelService.getQuoteService().unsubUsLv2Tape(it.key, it.overnightSupported)
            KernelService.getQuoteService().unsubTick(it.key, it.isFuture)
            KernelService.getQuoteService().unsubStockDetail(it.key)
            KernelService.getQuoteService().unsubStockDetail(it.symbol)
            KernelService.getQuoteService().unsubStockDetail(it.optionKey)
            if (AccountKernelModel.isOptionQuoteLv2() || AccountKernelModel.getInstance().isHkOptionLv2) {
                KernelService.getQuoteService().unsubOptionLv2Tape(it.optionKey, it.region)
            }
            KernelService.getQuoteService().unsubTick(it.optionKey, false)
            if (it.isHk.orFalse()) {
                KernelService.getQuoteService().unsubHKDepthQuote(it.key)
            }
            // 有期货Lv2权限时取消订阅期货Lv2逐笔
            if (AccountKernelModel.getInstance().isFutureQuoteLv2(it)) {
                if (it.isFuture.orFalse()) {
                    KernelService.getQuoteService().unsubFutureLv2Tape(it.key)
                }
            }
        }
    }

    /**
     * Unsubscribes and clears every handler message, which stops the 4097 and 4099 refresh loops
     * until something schedules them again.
     */
    override fun onPause() {
        super.onPause()

        unsubTopicCurrentContract()

        contract?.let {
            TradeConnectModel.unsubTrade(it.symbol)
        }
        removeRefreshEvents()
    }

    /**
     * Opens the switcher only when there is more than one account and it is not already showing.
     */
    protected fun popAccountTypeSwitchWindow() {
        if (accountSwitchWindow.accountsCount > 1 && !accountSwitchWindow.isShowing) {
            accountSwitchWindow.showAsDropDown(fakeActionBar)
        }
    }

    /**
     * In TradeUp, modify, odd-lot or virtual mode the list is null, which leaves the title with no
     * arrow and no click. Contra accounts are removed when the contract info rejects contra
     * trading.
     */
    protected fun updateAccountSwitchItems() {
        val quotedAccounts = when {
            KernelService.getAndroidService().isTradeUp ||
                isModify ||
                isHkOddLotsSell ||
                TigerAccountModel.isUsingVirtual() -> null
            else -> SwitchAccountModel.getSwitchAccountList(true, true)
        }.run {
            // 合约不支持Contra交易时，过滤掉Contra账户
            if (contractInfo?.contraTradeable == false)
                this?.filter { !it.isContra }
            else
                this
        }
        accountSwitchWindow.updateAccounts(quotedAccounts ?: emptyList())
        if (!quotedAccounts.isNullOrEmpty()) {
            fakeActionBar.titleView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                ResourceUtil.getDrawableResId(this, R.attr.triangleDownIcon),
                0
            )
            fakeActionBar.titleView.setOnClickListener {
                popAccountTypeSwitchWindow()
                TrackUtils.onActionClick("pro版下单页", "Pro下单账户切换按钮")
            }
        } else {
            fakeActionBar.titleView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
            fakeActionBar.titleView.setOnClickListener(null)
        }
    }

    /**
     * A plain stock detail never replaces a warrant or option quote already stored. When the new
     * quote's key matches the contract, the contract's reference future contract is copied onto
     * it.
     */
    protected fun updateStockMarket(stockMarket: StockMarket) {
        val current = this.stockMarket
        // 已有窝轮或期权行情时，忽略普通股票详情
        if (current != null && (current is WIDetail || current is OptionDetail) && stockMarket is StockDetail) {
            return
        }
        this.stockMarket = stockMarket
        if (stockMarket.equalsKey(contract?.key)) {
            this.stockMarket?.referFutureContract = contract?.referFutureContract
        }
        ViewUtil.setVisibleOrGone(switchOutsideRth, isOutsideRthShown())
    }

    /**
     * Falls back to LMT until an order type is picked.
     */
    internal open val orderType: OrderType
        get() = dialogOrderType.selOrderType ?: OrderType.LMT

    /**
     * Subclasses may override this with composite types such as CONDITION, ADDITIONAL or BRACKET,
     * which onClick and switchLiteMode read.
     */
    protected open fun getAllOrderType(): OrderType {
        return orderType
    }

    private fun newAccountSwitchWindowInstance() = AccountSwitchWindow(this)

    protected fun initCustomSwitch(customSwitch: CustomSwitch) {
        val bgSwitchLeft = ResourceUtil.getDrawableResId(this, R.attr.bgSwitchLeft)
        val bgSwitchRight = ResourceUtil.getDrawableResId(this, R.attr.bgSwitchRight)
        customSwitch.leftCheckedDrawableRes = bgSwitchLeft
        customSwitch.rightCheckedDrawableRes = bgSwitchRight
        customSwitch.setSelected(0)
    }

    /**
     * Empties and disables the editor. The editor must be re-enabled before the user can enter
     * input again.
     */
    protected fun clearAdjustNumEditText(adjustNumEditText: AdjustNumEditText) {
        adjustNumEditText.editText.setText(null)
        adjustNumEditText.editText.hint = ""
        adjustNumEditText.editText.error = null
        adjustNumEditText.isEnabled = false
    }

    protected fun addLineFeed(s: String, separator: Boolean): String {
        return if (separator) "$s\n" else s
    }

    /**
     * True only for a visible editor whose value is not a whole multiple of the step unit. For
     * example, with step 0.05 the value 10.03 is invalid.
     */
    protected fun isInputInvalid(adjustNumEditText: AdjustNumEditText, value: Double): Boolean {
        return adjustNumEditText.isShown &&
            !NumberUtil.isIntegerMultiple(value, adjustNumEditText.step.increaseUnit)
    }

    private fun onClickOpenRealAccount() {
        Navigations.startOpenAccount(context)
    }

    /**
     * Picks the TradeUp text, the auto-repay insufficient-funds text or the standard
     * daily-interest text, and shows it in a dialog.
     */
    protected open fun onClickLoan(loadString: String) {
        val message = when {
            KernelService.getAndroidService().isTradeUp -> {
                ResourceUtil.getString(R.string.mobile_comm_common_loan_daily_interest_alert_tup, loadString, "")
            }
            ElmeRioModel.showAutoRepayWhenPlaceOrder(SegType.fromContract(contract)) -> {
                ResourceUtil.getString(R.string.mobile_comm_common_insufficient_fund_currency, loadString)
            }
            else -> {
                ResourceUtil.getString(R.string.mobile_comm_common_loan_daily_interest_alert, loadString, "")
            }
        }
        MessageDialogs.showMessage(this, "", message, 0, null)
    }

    protected open fun onClickHighLeverage(view: TagTextView, leverage: String) {
        MessageDialogs.showMessage(
            this,
            ResourceUtil.getString(R.string.common_risk_alert),
            ResourceUtil.getString(R.string.mobile_comm_common_after_order_leverage_excess_liquidity, leverage),
            0,
            null
        )
    }

    // 拉取期货合约详情
    protected fun loadFutureDetails(contract: IBContract?) {
        if (contract?.isFuture.orFalse() && contract != null) {
            KernelService.getQuoteService().loadTradingTime(contract)
            KernelService.getQuoteService().loadNextMarketStatus(contract)
            KernelService.getQuoteService().loadFutureMargin(contract)

            contract.futureContract?.let { futureContract ->
                if (!futureContract.exchangeId.isNullOrEmpty()) {
                    KernelService.getQuoteService().loadExchanged(futureContract.exchangeId)
                }
            }
        }
    }

    /**
     * Returns result code 0, which is Activity.RESULT_CANCELED, and closes the screen.
     */
    protected fun showError() {
        setResult(0)
        finish()
    }

    /**
     * Compares in order. Lists with the same items in a different order count as different.
     */
    fun isSameElements(list1: List<String?>, list2: List<String?>): Boolean {
        if (list1.size == list2.size) {
            val size = list1.size
            for (i in 0 until size) {
                if (list1[i] != list2[i])
                    return false
            }
            return true
        }
        return false
    }

    /**
     * Opens trade verification when IntentUtil.isSuccessWithoutError returns true for the
     * broadcast.
     */
    protected fun onTradeTokenInvalid(intent: Intent) {
        val error = IntentUtil.isSuccessWithoutError(intent)

        if (error) {
            TradeDialogs.verifyTrade(this, null)
        }
    }

    fun newOrientationAdapter(): ArrayAdapter<Spannable> {
        val entities = arrayOf(OrderOrientation.BUY.displayString, OrderOrientation.SELL.displayString)
        val adapter = ArrayAdapter<Spannable>(
            this,
            R.layout.list_item_spinner_single_line,
            entities
        )
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_single_line)
        return adapter
    }

    /**
     * Checks the cached stock detail for the grey-market flag. Unlike isGreyMarket, no subclass
     * override takes part.
     */
    protected fun isGreyMarketQuote(): Boolean {
        val contract = this.contract
        if (contract != null && contract.isStock) {
            val stockDetail = KernelService.getQuoteService().getStockDetail(contract.key)
            if ((stockDetail?.isGreyMarket).orDefault(false)) {
                return true
            }
        }
        return false
    }

    /**
     * Unit-share market wins over grey market, and NORMAL is the default.
     */
    protected fun getQuoteMarket(): QuoteMarket {
        if (isUnitSharesMarket()) {
            return QuoteMarket.UNIT_SHARE
        }
        if (isGreyMarket()) {
            return QuoteMarket.GREY
        }
        return QuoteMarket.NORMAL
    }

    /**
     * The Pro/Lite switch shows only when the feature flag allows it, the screen is not modifying
     * and Lite supports this contract and order type.
     */
    protected open fun updateTradingModeView() {
        fakeActionBar.actionTextRight2.visibleOrGone(
            FeaturesConfigModel.isFalse("OrderPagePLSwitchHide") &&
                !isModify &&
                ITradeNavigations.isPlaceOrderLiteSupported(
                    PlaceOrderLiteParam(
                        Companion.forcePro(intent),
                        contract?.secType,
                        isGreyMarketQuote(),
                        isModify,
                        if (isModify) modifyOrder?.getType() else orderType,
                        isHkOddLotsSell,
                    ),
                ),
        )
    }

    protected open fun updateTIFVisibility() {
        timeInForceView.visibleOrGone(true)
    }

    /**
     * Shows available funds in the quote currency. FD and ND accounts convert the main assets;
     * other accounts read the segment's asset in that currency. With no currency the subtitle is
     * cleared.
     */
    protected fun renderSubTitle() {
        // 货币不为空
        getCurrency()?.let {
            val amount: Double = if (TigerAccountModel.isUsingFdOrNd()) {
                val asset = ElmeRioDataModel.getMainAssets()
                ExchangeModel.exchange(asset.availableFunds, asset.currency.name, it)
            } else {
                ElmeRioDataModel.getOmnibusAsset(SegType.fromContract(contract), Currency.getCurrencyByName(it)).availableFunds
            }
            fakeActionBar.setSubtitle(ResourceUtil.getString(R.string.common_xavailable_1, Currency.getCurrencyByName(it).symbol + amount.formatFloor()))
        } ?: fakeActionBar.setSubtitle("")
    }

    /**
     * Fills position and average cost when a holding exists. A-share sells on an omnibus account
     * outside TradeUp show the T+1 sellable amount instead. Odd-lot sells hide the block.
     */
    protected open fun updatePositionInfo() {
        val holding = this.holding
        holding?.let {
            val isCNHolding =
                (
                    contract?.isCn() ?: false
                    ) &&
                    orderOrientation == OrderOrientation.SELL &&
                    KernelService.getTradeService().isUsingOmnibus() &&
                    !KernelService.getAndroidService().isTradeUp
            if (isCNHolding) {
                // 持仓 - T+1
                textHoldingPosition.text = ResourceUtil.getString(R.string.mobile_comm_common_ashare_post_t1, it.usableSalableString)
            } else {
                textHoldingPosition.text = ResourceUtil.getString(R.string.common_pos_qty_s, it.formattedScaledPositionString)
            }
            textHoldingPrice.text = ResourceUtil.getString(R.string.common_avg_price_s, it.getAverageCostPerShareText(true))
        }
        ViewUtil.setVisibleOrGone(holdingInfoLayout, holding != null && !isHkOddLotsSell)
    }

    /**
     * Reads the launch extras once, before the views exist.
     */
    private fun extractExtras() {
        isClose = intent.getBooleanExtra("is_close", false)
        isHkOddLotsSell = intent.getBooleanExtra("is_hk_odd_lots_sell", false)
        // Modify path. The contract is rebuilt from the order, so the order JSON is required here.
        if (intent.getBooleanExtra("is_modify", false)) {
            // 修改订单
            modifyOrder = Order.fromJson(intent.getStringExtra("order"))
            val iQuoteService = KernelService.getQuoteService()
            val detail = iQuoteService.getStockDetail(modifyOrder!!.key)
            if (detail != null) {
                // For UK orders the order is converted into the quote's trade currency at the
                // current rate, but only when quote detail is cached.
                if (modifyOrder!!.isUk && !TextUtils.isEmpty(modifyOrder!!.currency)) {
                    val rate = ExchangeModel.exchange(1.0, modifyOrder!!.currency, detail.tradeCurrency)
                    modifyOrder!!.updateCurrency(detail.tradeCurrency, rate)
                }
            }
            val ibContract = IBContract(modifyOrder)
            // MLEG contracts need their combo key, name and legs taken from the order.
            if (ibContract.isMLEG()) {
                ibContract.mlegKey = modifyOrder?.comboType
                ibContract.mlegName = modifyOrder?.comboTypeDesc
                ibContract.mlegLegs = modifyOrder?.orderLegs?.map { it.contractLeg }
            }
            contract = ibContract
            initialOrientation = if (modifyOrder!!.isMLEG()) {
                // 组合订单按限价正负判断方向
                if (modifyOrder!!.limitPrice > 0.0) OrderSide.BUY else OrderSide.SELL
            } else {
                OrderSide.from(modifyOrder)
            }
            initialOrderType = modifyOrder!!.getType()
            recurOrderType = true
            // Returns before the final recurOrderType line, so modify mode keeps the true set just
            // above.
            return
        } else {
            if (intent.getBooleanExtra("is_contract_empty", false)) {
                contract = null
                initialOrientation = OrderSide.BUY // 默认是买入
            } else {
                contract = IBContract.fromString(intent.getStringExtra("diffContract"))
                // MLEG leg sizes are replaced with the ratios calRatioBySize computes from them.
                if (contract?.isMLEG().orFalse()) {
                    contract?.mlegLegs?.let { contractLegs ->
                        val ratios = calRatioBySize(contractLegs.map { it.size })
                        contractLegs.forEachIndexed { index, contractLeg ->
                            contractLeg.size = ratios[index]
                        }
                    }
                }
                initialOrientation = OrderSide.from(
                    OrderOrientation.get(intent.getStringExtra("orientation")),
                    intent.getStringExtra("orientation_attr"),
                )
                initialOrderType = OrderType.fromName(intent.getStringExtra("order_type"), null)
                initQuantity = intent.getDoubleExtra(
                    "quantity",
                    Int.MIN_VALUE.toDouble(),
                )

                initAmount = intent.getDoubleExtra(
                    "amount",
                    Double.NaN,
                )
                initRequestMonetary = intent.getBooleanExtra(
                    "request_monetary",
                    false,
                )
                initialPrice =
                    intent.getDoubleExtra("price", 0.0)
                initialStopPrice = intent.getDoubleExtra("stopPrice", 0.0)
                initialPriceShortCut = PriceShortcut.from(
                    intent.getStringExtra(
                        "priceShortcut",
                    ),
                )
            }
        }
        // Outside modify mode, recurOrderType holds only when the launch supplied an order type.
        recurOrderType = initialOrderType != null
    }

    /**
     * False when there is no current contract.
     */
    protected fun contractMatch(contract: Contract): Boolean {
        return this.contract?.let { contract.match(it) } ?: false
    }

    /**
     * The previous tape load is cancelled and a new one starts after 500 ms, so quick contract or
     * resume changes trigger only one load. The base panel resumes with the current chart period.
     */
    protected fun updateMarketTradeView() {
        layoutMarketTrade.gone()
        contract?.let {
            marketTradeViewLoadDataJob?.cancel()
            marketTradeViewLoadDataJob = launch {
                delay(500)
                marketTradeView.loadData()
            }

            basePanelView.onResume(
                dataProvider.currentPeriod,
                it,
                this,
                lifecycle,
                dataProvider,
            )
        }
    }

    /**
     * Changing the purchase type clears the quantity, except while modifying an additional or
     * partially settled order, where the count must stay.
     */
    protected fun initQuickPurchase() {
        purchaseTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_single_line)
        purchaseTypeAdapter.set(getPurchaseTypes())
        spinnerTypePurchase.adapter = purchaseTypeAdapter //设置适配器
        spinnerTypePurchase.setSelection(0)
        spinnerTypePurchase.setOnSpinnerClickListener {
            PlaceOrderProHelper.onActionClick(contract, "切换现金融资")
        }
        spinnerTypePurchase.onItemSelectedListener =
            object : OnItemChangedListener() {
                override fun onItemChanged(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    if (!isModifyAdditional() && !isModifyPartiallySettled) {
                        adjustTradingCount.setText("")//切换时清空输入框
                    }
                }
            }
    }

    /**
     * These checks compare the selected display string with a localized label. A hidden spinner or
     * empty adapter always gives false.
     */
    protected fun isBp(): Boolean {
        return spinnerTypePurchase.isShown && !purchaseTypeAdapter.isEmpty &&
            TextUtils.equals(
                spinnerTypePurchase.selectedItem as String,
                ResourceUtil.getString(R.string.mobile_comm_common_bp),
            )
    }

    protected fun isFinancing(): Boolean {
        return spinnerTypePurchase.isShown && !purchaseTypeAdapter.isEmpty &&
            TextUtils.equals(
                spinnerTypePurchase.selectedItem as String,
                ResourceUtil.getString(R.string.common_financing),
            )
    }

    protected fun isHolding(): Boolean {
        return spinnerTypePurchase.isShown && !purchaseTypeAdapter.isEmpty &&
            TextUtils.equals(
                spinnerTypePurchase.selectedItem as String,
                ResourceUtil.getString(R.string.common_position_6),
            )
    }

    protected fun isShortSelling(): Boolean {
        return spinnerTypePurchase.isShown && !purchaseTypeAdapter.isEmpty &&
            TextUtils.equals(
                spinnerTypePurchase.selectedItem as String,
                ResourceUtil.getString(R.string.common_margin_trading),
            )
    }

    /**
     * Uses the entered price, or the latest price when the limit is blank or zero. Requires a
     * non-null contract.
     */
    protected open fun getMaxShortSellingCount(): Double {
        return ElmeRioModel.calcMaxShortSellingCount(
            getInputValue(),
            getLotSize(),
            contract,
            KernelService.getQuoteService().getStockDetail(contract!!.key),
            contractInfo,
        ).toDouble()
    }

    /**
     * Remainder after whole hundreds of the integer quantity. For example, 250 gives 50.
     */
    protected fun getOddLotSize(): Int {
        return totalQuantity.toInt().let {
            it - (it / 100) * 100
        }
    }

    protected fun onClickHKOddLotsHint() {
        MessageDialogs.showMessage(this, R.string.common_prompt_1, R.string.common_the_odd_lot_orders_will, 0, null)
    }

    /**
     * Sets the limit editor's state, the layout visibility and the labels for the current order
     * type, then refreshes prices, the position chooser and time-in-force.
     */
    protected open fun updateViewsByType() {
        val orderType = orderType
        val hasLimit = orderType.hasLimit() || isWapLimit()
        val isMarket = orderType == OrderType.MARKET_ORDER
        // For odd-lot sells with the internal odd-lot type, the price is locked behind a
        // closing-price label that explains itself on tap. Other types unlock it again.
        if (isHkOddLotsSell) {
            prefPrices.gone()
            if (orderType.isOddLotInternal()) {
                adjustLimitPrice.setInputEnabled(false)
                adjustLimitPrice.textLabel.visible()
                adjustLimitPrice.textLabel.setOnClickListener { onClickHKOddLotsHint() }
                adjustLimitPrice.setLabel(
                    ResourceUtil.getString(R.string.common_todays_closing_price),
                    ResourceUtil.getDrawableFromTheme(this, R.attr.explanationIcon)
                )
                adjustLimitPrice.setInputEnabled(false)
            } else {
                adjustLimitPrice.setInputEnabled(true)
                adjustLimitPrice.textLabel.gone()
                adjustLimitPrice.textLabel.setOnClickListener(null)
                adjustLimitPrice.setLabel("", null)
                adjustLimitPrice.setInputEnabled(true)
            }
        } else if (isMarket) {
            adjustLimitPrice.setText(R.string.common_market_price)
            adjustLimitPrice.setInputEnabled(false)
        } else if (contract == null) {
            adjustLimitPrice.isEnabled = false
        } else {
            adjustLimitPrice.setInputEnabled(true)
        }
        // Operator precedence groups this as hasLimit, or market, or an odd-lot sell that is
        // neither HK nor on TBHK.
        ViewUtil.setVisibleOrGone(layoutLimit, hasLimit || isMarket || isHkOddLotsSell && !contract?.isHk.orFalse() && !KernelService.getTradeService().isTBHK)
        ViewUtil.setVisibleOrGone(textTypeTrigger, orderType.hasStop())
        ViewUtil.setVisibleOrGone(layoutStop, orderType.hasStop() || orderType.isTrail)
        // TWAP and VWAP hide the trading-hour switch even when outside regular hours is allowed.
        ViewUtil.setVisibleOrGone(switchOutsideRth, isOutsideRthShown() && !orderType.isTWAP && !orderType.isVWAP)
        ViewUtil.setVisibleOrGone(hkPreOrderTips, isOutsideRthShown() && contract?.isHk.orFalse() && switchOutsideRth.outsideRth)
        // Modify mode locks the trading-hour switch to the order's own setting.
        if (isModify) {
            updateOutsideRthWhenModify()
        }
        if (orderType.isTrail) {
            updateTrailViews()
        } else {
            adjustStopPrice.enableEditorSuffix(false)
            adjustStopPrice.setHint(R.string.common_enter_the_price)
            limitPriceDescriptor.setTextColorAttr(android.R.attr.textColorSecondary)
            if (orderType.isStopProfit) {
                limitPriceDescriptor.setText(R.string.mobile_comm_common_take_profit)
            } else {
                limitPriceDescriptor.setText(if (contract?.isMLEG.orFalse()) R.string.mobile_comm_common_net_price else R.string.mobile_comm_common_lmt)
            }
            if (orderType.hasStop()) {
                textStop.setText(R.string.mobile_comm_common_trigger_price)
                // A partially settled order being modified shows a hint and cannot change its
                // trigger price.
                ViewUtil.setVisibleOrGone(textPartialSettledModifyHint, isModifyPartiallySettled)
                adjustStopPrice.isEnabled = !isModifyPartiallySettled
                adjustStopPrice.enablePrimaryOptionsIfAppropriate()
            } else {
                textStop.text = getString(R.string.common_stoploss_price)
            }
            if (orderType == OrderType.STP) {
                textTypeTrigger.text = getString(R.string.common_trigger_market_orders)
            } else if (orderType == OrderType.STP_LMT) {
                textTypeTrigger.text = getString(R.string.common_tigger_order_below)
            } else {
                textTypeTrigger.text = null
            }
        }
        // The min-tick rows appear only for futures: one for LMT and one for stop types. Both use
        // the tick at the contract's latest price.
        ViewUtil.setVisibleOrGone(textMinTick, contract != null && contract!!.isFuture && orderType == OrderType.LMT)
        ViewUtil.setVisibleOrGone(textMinTick2, contract != null && contract!!.isFuture && orderType.hasStop())
        if (contract != null && contract!!.isFuture) {
            val textMinTickSequence =
                ResourceUtil.getString(R.string.common_tick_size_s, contract!!.getFutureMinTickString(contract!!.latestPrice))
            textMinTick.text = textMinTickSequence
            textMinTick2.text = textMinTickSequence
            updateFutureMinTick(
                textMinTickSequence.toString(),
                contract!!.getFutureMinTick(contract!!.latestPrice)
            )
        }
        // Count is not refreshed here, so a type change keeps the quantity the user entered.
        updateAllChangeableFields(false)
        updatePositionChooser()
        updateTIFVisibility()
    }

    /**
     * TRAIL_PERCENT switches the editor to percent options. Other trail types restore the options
     * saved in the editor's tag, or the defaults.
     */
    protected open fun updateTrailViews() {
        if (orderType == OrderType.TRAIL_PERCENT) {
            adjustStopPrice.setHint(R.string.common_enter_a_percentage)
            adjustStopPrice.options = AdjustNumEditText.PercentOptions
        } else {
            adjustStopPrice.setHint(R.string.common_enter_the_price)
            adjustStopPrice.options = (adjustStopPrice.tag as? AdjustNumEditText.AdjustNumEditorOptions)
                ?: AdjustNumEditText.AdjustNumEditorOptions()
        }
        if (orderType == OrderType.TRAIL_DIFF) {
            textStop.setText(R.string.common_diff_price)
        } else if (orderType == OrderType.TRAIL_PERCENT) {
            textStop.setText(R.string.common_percentile)
        }
    }

    protected fun updateOutsideRthWhenModify() {
        switchOutsideRth.setTradingHour(modifyOrder?.getTradingHour() ?: TradingHour.RTH)
        switchOutsideRth.isEnabled = false
    }

    /**
     * Colour and text follow the side, and the button stays disabled until a contract is chosen.
     */
    protected fun updateSubmitButton() {
        val buttonBackground = TradeUiUtils.displayBackgroundResourceDrawable(orderOrientation, this)
        val textResId = if (isModify) {
            ResourceUtil.getString(R.string.common_modify_order)
        } else {
            if (OrderOrientation.BUY == orderOrientation) getString(R.string.common_place_buy_order) else getString(R.string.common_place_sell_order)
        }
        btnSubmit.text = textResId
        btnSubmit.setTextColor(Color.WHITE)
        btnSubmit.background = buttonBackground
        btnSubmit.isEnabled = contract != null
        updateSubmitState()
    }

    /**
     * The CDP state line appears only for CDP sides with valid application data whose application
     * has not succeeded.
     */
    protected fun updateSubmitState() {
        if (orderSide.isCDP) {
            if (ClearingAccountApplicationModel.CDP.isDataValid()) {
                btnSubmitState.visibleOrGone(!ClearingAccountApplicationModel.CDP.clearingAccountApplication?.isSuccess.orFalse())
            }
        } else {
            btnSubmitState.gone()
        }
    }

    /**
     * Runs the CDP selection in a coroutine and refreshes the state line after it returns.
     */
    protected fun onCDPSelected() {
        launch {
            IAuthNavigations.selectCDP(this@BasePlaceOrderActivity)
            updateSubmitState()
        }
    }

    /**
     * 更新 Pnl Curve 面板；[contract] 或 [stockMarket] 为空时隐藏
     */
    protected fun showPnlCurvePanel() {
        // 还是需要 check 的
        if (contract == null || stockMarket == null) {
            poPnlCurveView.setTitleVisible(false)
            poPnlCurveView.setContentVisible(false)
            return
        }

        // 类型判断
        if (!(contract!!.isOption || contract!!.isWI) || stockMarket !is OptionDetail && stockMarket !is WIDetail) {
            poPnlCurveView.setTitleVisible(false)
            poPnlCurveView.setContentVisible(false)
            return
        }
        val orderType = orderType

        // 只有市价单、限价单需要显示
         if (!(orderType == OrderType.MKT || orderType == OrderType.LMT)) {
             poPnlCurveView.setTitleVisible(false)
             poPnlCurveView.setContentVisible(false)
             return
         }

        // Warrants use their entitlement ratio for LMT orders, or whenever HK Lv2 quotes are
        // available. Otherwise the ratio is 1.0.
        val ratio = if (stockMarket is WIDetail &&
                (orderType == OrderType.LMT || AccountKernelModel.isHkQuoteLv2()))
            (stockMarket as WIDetail).entitlementRatio
        else 1.0
        val position = holding?.position ?: 0L

        val positionQty: Double
        val marketPrice: Double
        // Only opening or adding orders give a curve quantity. For example, buying 2 contracts
        // with multiplier 100 against a flat or long holding gives 200. A market order then plots
        // at the ask, or at the bid when selling.
        if (isBuy && (position >= 0)) {
            positionQty = totalQuantity * contract!!.multiplier
            marketPrice = if (orderType == OrderType.MKT) stockMarket!!.askPrice else 0.0
        } else if (!isBuy && (position <= 0)) {
            positionQty = -totalQuantity * contract!!.multiplier
            marketPrice = if (orderType == OrderType.MKT) stockMarket!!.bidPrice else 0.0
        } else {
            positionQty = 0.0
            marketPrice = 0.0
        }
        val orderPrice: Double = if (orderType == OrderType.LMT) limitPrice else marketPrice

        poPnlCurveView.setTitleVisible(true)
        // Without a price or quantity, for example a reducing order, the title shows but the curve
        // is turned off.
        if (orderPrice == 0.0 || positionQty == 0.0) {
            poPnlCurveView.togglePnlCurve(false)
        } else {
            poPnlCurveView.update(
                positionQty, orderPrice, stockMarket!!.strikeDouble,
                ratio, stockMarket!!.right == OptRight.CALL
            )
            poPnlCurveView.togglePnlCurve(TradePrefs.isOptPnlCurveOpen())
        }
    }

    /**
     * Percent trails use fixed percent options in place of a price step.
     */
    protected fun updateStopPriceStep(price: Double, forceUpdate: Boolean, isMinTickUpdated: Boolean) {
        if (trailType.isPercent) {
            adjustStopPrice.options = AdjustNumEditText.PercentOptions
            return
        }
        updatePriceStep(adjustStopPrice, price, forceUpdate, isMinTickUpdated)
    }

    /**
     * Skipped with no quote or when the min tick is already fixed. It also skips contracts that
     * are both isSi and stock.
     */
    protected fun updatePriceStep(adjustNET: AdjustNumEditText, price: Double, forceUpdate: Boolean, isMinTickUpdated: Boolean) {
        if (stockMarket == null || isMinTickUpdated) return
        if (contract!!.isSi && contract!!.isStock) return
        adjustNET.setStep(PriceStepHelper.getPriceStep(price, contract, stockMarket, contractInfo), forceUpdate)
    }

    // =========================================================================================
    // == 部分 UI 公共实现
    /**
     * 刷新高频数据\聚合数据，包括价格、价值等
     *
     * @param isUpdateTradeCount 是否刷新交易数量
     * @param isUpdatePrice 是否刷新价格
     */
    protected fun updateAllChangeableFields(isUpdateTradeCount: Boolean, isUpdatePrice: Boolean = true) {
        if (stockMarket == null) return

        if (isUpdateTradeCount) autoUpdateTradeCount()
        if (isUpdatePrice) updateInputPrice()
        updateTotalValue()
    }

    /**
     * Fills the quantity from the modified order, the close or odd-lot position, or the current
     * holding and defaults.
     */
    protected fun autoUpdateTradeCount() {
        // isModify implies modifyOrder is set. This branch returns before any close or odd-lot
        // logic.
        if (isModify) {
            if (modifyOrder!!.isMonetaryOrder()) {
                setAmount(modifyOrder!!.totalCashAmount)
            } else {
                setCount(modifyOrder!!.scaledTotalQuantity)
            }
            return
        }
        // The stored position is scaled by 0.1^scale. For example, position 1500 with scale 2
        // gives step 0.01 and count 15.0. Non-fractional trading rounds this down to a whole
        // number.
        if (isClose || isHkOddLotsSell) {
            val position = intent.getDoubleExtra("position", 0.0)
            val scale = intent.getIntExtra("position_scale", 0)
            val step = 0.1.pow(scale.toDouble())
            adjustTradingCount.setStep(Contract.Step(scale, step), true)

            val targetCount = position * step
            if (!isTradingFracShare() && !NumberUtil.isInteger(targetCount)) {
                setCount(Math.floor(targetCount))
            } else {
                setCount(targetCount)
            }
        } else {
            autoUpdateCountDecrease()
            updateTradeCountStep(false)
            if (!isTradingFracShare()) {
                val totalQuantity = totalQuantity

                // Options and MLEG default to a quantity of 1 when empty.
                if (contract?.isOption.orFalse() || contract?.isMLEG.orFalse()) {
                    if (totalQuantity == 0.0) {
                        setCount(1.0)
                    }
                }
                if (!NumberUtil.isInteger(totalQuantity)) {
                    setCount(Math.floor(totalQuantity))
                }
            }
        }
    }

    /**
     * Non-US rules run first and can bypass the US step. Without a price update the step follows
     * the quantity typed. With one, it follows the max affordable size for opening orders on
     * non-leveraged accounts.
     */
    protected fun updateTradeCountStep(isUpdateByPrice: Boolean) {
        if (updateNonUsStockStep()) {
            // bypass us stock step calculation
            return
        }
        if (!isUpdateByPrice) {
            updateUsStockCountStep(totalQuantity)
            return
        }
        if (isIncrease && !isLeverage) {
            updateUsStockCountStep(calcMaxTradeNum(latestPrice, 1.0))
        }
    }

    /**
     * Decides whether the total value row shows, fills it, and asks for the best coupon.
     */
    internal fun updateTotalValue() {
        val orderType = orderType

        var isOrderValid =
            orderType.hasLimit() ||
            orderType.isTWAP() ||
            orderType.isVWAP() ||
            orderType.isMarket() ||
            orderType.isStop() ||
            orderType.isTrail() ||
            orderType.isAtAuction()

        // Hidden for odd-lot sells and futures. Shown with no contract or for a supported order
        // type.
        ViewUtil.setVisibleOrGone(layoutTotalValue,
            !isHkOddLotsSell && (contract == null || (isOrderValid && contract?.isFuture == false))
        )

        if (isOrderValid) {
            // Amount orders show the estimated quantity at the quantity scale, rounded down.
            if (isAmountOrder()) {
                textTotalValue.text = NumberUtil.formatNumber(
                    getTotalQuantityCompat(), 0, getQuantityScale(), true, RoundingMode.FLOOR
                )
                textTotalValueLabel.setText(R.string.common_quantitynestimated)
            } else {
                var formatTotalValue = NumberUtil.formatNumber(totalValue, 2)
                // MLEG values drop the minus sign, because the debit or credit tag below shows the
                // direction.
                if (contract?.isMLEG.orFalse()) {
                    formatTotalValue = if (formatTotalValue.startsWith("-")) {
                        formatTotalValue.substring(1)
                    } else formatTotalValue
                }
                textTotalValue.text = formatTotalValue
                if (contract?.isMLEG.orFalse()) {
                    val builder = SpannableStringBuilder(ResourceUtil.getString(R.string.mobile_comm_common_est))
                    // A positive price is a debit. A zero price counts as a debit only for BUY.
                    val isDebit = priceCompat > 0 || (priceCompat == 0.0 && orderOrientation == OrderOrientation.BUY)
                    val debitDrawable = TextDrawable(textTotalValueLabel.context).apply {
                        setText(ResourceUtil.getString(if (isDebit) R.string.mobile_comm_common_debit else R.string.mobile_comm_common_credit))
                        setTextColor(ColorConfigs.getColor(if (isDebit) -1.0 else 1.0))
                        setTextSize(2, 10.0f)

                        val dpHorizontalPadding = DensityUtil.dp2px(this@BasePlaceOrderActivity.context, 4.0f)
                        val dpVerticalPadding = DensityUtil.dp2px(this@BasePlaceOrderActivity.context, 2.0f)
                        setPadding(
                            dpHorizontalPadding,
                            dpVerticalPadding,
                            dpHorizontalPadding,
                            dpVerticalPadding
                        )

                        setBackgroundStyle(
                            Paint.Style.STROKE,
                            DensityUtil.dp2px(this@BasePlaceOrderActivity.context, 0.5f)
                        )
                        setBackground(
                            ColorConfigs.getColor(if (isDebit) -1.0 else 1.0),
                            DensityUtil.dp2px(this@BasePlaceOrderActivity.context, 2.0f)
                        )
                    }.apply {
                        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                    }
                    val debitText = SpannableString(debitDrawable.getText()).apply {
                        setSpan(
                            VerticalImageSpan(debitDrawable, 0, 0),
                            0,
                            length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    builder.append(" ").append(debitText)
                    val debitCaption = SpannableString(
                        ResourceUtil.getString(if (isDebit) R.string.mobile_comm_common_youpay else R.string.mobile_comm_common_youget)
                    ).apply {
                        val textColorTertiary = ResourceUtil.getColorFromTheme(textTotalValueLabel.context, android.R.attr.textColorTertiary)
                        setSpan(
                            ForegroundColorSpan(textColorTertiary),
                            0,
                            length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    builder.append("\n").append(debitCaption)

                    textTotalValueLabel.text = builder
                } else {
                    textTotalValueLabel.setText(
                        if (orderType.hasLimit() || isWapLimit()) R.string.common_amount
                        else R.string.mobile_comm_common_amount_estimated
                    )
                }
            }
            // Debounced by sendGetMaxDiscountCardMsg, so a burst of edits sends one coupon
            // request.
            sendGetMaxDiscountCardMsg(CouponOrderType.MainOrder)
        }
        updateTipsOfFinancingOrShortSelling()
    }

    /**
     * Clears both tips first, so every return below leaves them hidden.
     */
    protected fun updateTipsOfFinancingOrShortSelling() {
        tipsOfFinancingOrShortSelling.gone()
        tipsOfFinancingOrShortSelling.setCompoundDrawablesWithIntrinsicBounds(null)
        tipsOfFinancingOrShortSelling.setOnClickListener(null)
        tipsOfFinancingOrShortSelling2.gone()

        // No tips for odd-lot, futures, options, MLEG, warrant or crypto contracts. Non-margin
        // accounts also get none, unless they are contra accounts without auto-repay.
        if (isHkOddLotsSell ||
            contract == null ||
            contract!!.isFuture ||
            contract!!.isOption ||
            contract!!.isMLEG ||
            contract!!.isWI ||
            contract!!.isDigiccy ||
            (!ElmeRioDataModel.getAssets(contract!!).isMarginAccount &&
                !(TigerAccountModel.isUsingContra() && !AutoRepayHelper.isAutoRepayEnabled(SegType.fromContract(contract!!))))
        ) {
            return
        }
        if (isAmountOrder()) {
            if (getTotalAdjustAmount() <= 0) {
                return
            }
        } else if (totalQuantity <= 0) {
            return
        }

        // Sells show a short-selling tip when the quantity exceeds the holding. For example,
        // selling 150 against a holding of 100 leaves 50 to short.
        if (!isBuy) {
            var bulkQuantity = totalQuantity

            if (holding != null) {
                bulkQuantity -= holding!!.position
            }
            if (bulkQuantity > 0) {
                tipsOfFinancingOrShortSelling.setText(R.string.common_margin_trading_will_generate_margin)
            }

            tipsOfFinancingOrShortSelling.visibleOrGone(bulkQuantity > 0)
            return
        }

        var total = totalValue
        val assets = ElmeRioDataModel.getAssets(contract!!)
        var curr = getCurrency()
        val actualCash: Double =
            getCashByCurrency() ?: if (contract!!.isUk && Currency.GBX.isSameName(curr)) {
                total /= 100.0
                curr = Currency.GBP.getName()
                assets.getCashBalanceByCurrency(Currency.GBP, false)
            } else {
                assets.getCashBalanceByCurrency(Currency.getCurrencyByName(curr), false)
            }

        // Borrowing is the order value above positive cash. Negative cash counts as zero.
        var thisExtraCash = total - if (actualCash < 0) 0.0 else actualCash

        val grossPositionValue: Double
        val netLiquidation: Double
        if (KernelService.getTradeService().isUsingOmnibus && SegType.fromContract(contract!!).isSec()) {
            val fundAssets = ElmeRioDataModel.getAssets(SegType.FUND)
            grossPositionValue = fundAssets.grossPositionValue
            netLiquidation = fundAssets.netLiquidation
        } else {
            grossPositionValue = Double.NaN
            netLiquidation = Double.NaN
        }
        val fundGrossPositionValue = if (grossPositionValue.isNaN()) 0.0 else grossPositionValue
        val fundNetLiquidation = if (netLiquidation.isNaN()) 0.0 else netLiquidation
        // leverage once the order is filled
        val leverageAfterOrder = (assets.grossPositionValue + fundGrossPositionValue +
            ExchangeModel.exchange(total, curr, assets.currency.getName())) /
            (assets.netLiquidation + fundNetLiquidation)

        // When the order borrows, the first tip shows the loan amount, and the second tip shows
        // leverage above 1.8. Without borrowing, a high leverage warning goes into the first tip.
        if (thisExtraCash > 0) {
            val loanString = NumberUtil.formatNumber(thisExtraCash, 2, if (thisExtraCash >= 0.01) 2 else 5, true) + curr
            tipsOfFinancingOrShortSelling.visible()
            val loanTips = if (ElmeRioModel.showAutoRepayWhenPlaceOrder(SegType.fromContract(contract!!))) {
                ResourceUtil.getString(R.string.mobile_comm_common_insufficient_fund_currency, loanString)
            } else {
                ResourceUtil.getString(R.string.common_after_the_order_is_placed_2, loanString)
            }
            tipsOfFinancingOrShortSelling.setText(
                StringUtil.getColorTextSpannable(loanTips, R.color.red_f75d, true, loanString))
            tipsOfFinancingOrShortSelling.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_notice_serious)
            tipsOfFinancingOrShortSelling.setOnClickListener {
                if (!ViewUtil.isFastClick(false)) {
                    onClickLoan(loanString)
                    PlaceOrderProHelper.onActionClick(contract, "\u501f\u6b3e\u63d0\u793a")
                }
            }
            if (leverageAfterOrder > 1.8 && !TigerAccountModel.isUsingContra()) {
                tipsOfFinancingOrShortSelling2.visibleOrGone(!TigerAccountModel.isUsingContra())
                val leverage = NumberUtil.formatNumber(leverageAfterOrder, 2)
                val leverageTips = if (contract?.let { it.isUs && it.isStock } == true) {
                    getString(R.string.mobile_comm_common_after_order_leverage_excess_liquidity, leverage)
                } else {
                    getString(R.string.mobile_comm_common_xleverage_after_order, leverage)
                }
                tipsOfFinancingOrShortSelling2.setText(
                    StringUtil.getColorTextSpannable(leverageTips, R.color.red_f75d, true, leverage))
                tipsOfFinancingOrShortSelling2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_notice_serious)
                tipsOfFinancingOrShortSelling2.setOnClickListener {
                    if (!ViewUtil.isFastClick(false)) {
                        onClickHighLeverage(tipsOfFinancingOrShortSelling2, leverage)
                    }
                }
            }
        } else if (leverageAfterOrder > 1.8 && !TigerAccountModel.isUsingContra()) {
            tipsOfFinancingOrShortSelling.visible()
            val leverage = NumberUtil.formatNumber(leverageAfterOrder, 2)
            val leverageTips = if (contract?.let { it.isUs && it.isStock } == true) {
                getString(R.string.mobile_comm_common_after_order_leverage_excess_liquidity, leverage)
            } else {
                getString(R.string.mobile_comm_common_xleverage_after_order, leverage)
            }
            tipsOfFinancingOrShortSelling.setText(
                StringUtil.getColorTextSpannable(leverageTips, R.color.red_f75d, true, leverage))
            tipsOfFinancingOrShortSelling.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_notice_serious)
            tipsOfFinancingOrShortSelling.setOnClickListener {
                if (!ViewUtil.isFastClick(false)) {
                    onClickHighLeverage(tipsOfFinancingOrShortSelling, leverage)
                }
            }
        } else {
            tipsOfFinancingOrShortSelling.gone()
        }

        // Checked last, so when the order value exceeds the allowed cash this message replaces the
        // tips set above.
        if (isIncrease) {
            val contract = contract
            if (contract != null && ElmeRioModel.isTotalValueBiggerThanCash(contract, totalValue, curr)) {
                tipsOfFinancingOrShortSelling.visible()
                tipsOfFinancingOrShortSelling.setText(R.string.common_order_amount_should_not_be)
                tipsOfFinancingOrShortSelling.setCompoundDrawablesWithIntrinsicBounds(null)
                tipsOfFinancingOrShortSelling.setOnClickListener(null)
                tipsOfFinancingOrShortSelling2.gone()
            }
        }
    }

    /**
     * Fills the trail value. A modify screen keeps the order's value, converting between amount
     * and percent with the latest price. Otherwise it uses 8% of the latest price for amounts or
     * 8.0 for percent, and 1.0 with no quote.
     */
    protected fun updateTrailDisplay() {
        if (!orderType.isTrail()) return
        var trailValue: Double
        val stopPrice = latestPrice
        val trailType = trailType
        val isInflated: Boolean

        if (stockMarket != null) {
            if (isModify && !isModifyTrailValueInflated) {
                trailValue = modifyOrder!!.trailValueDisplay
                isInflated = true
                // Convert the modified order's trail value between amount and percent using the latest price
                if (stopPrice > 0) {
                    // For example, a 5 percent order changed to an amount at a latest price of 40
                    // becomes 2.0, while an amount of 2.0 changed to percent at 40 becomes 5.0.
                    if (trailType == OrderTrailType.AMOUNT && modifyOrder!!.trailType == OrderTrailType.PERCENT) {
                        trailValue *= stopPrice * 0.01
                    } else if (trailType == OrderTrailType.PERCENT && modifyOrder!!.trailType == OrderTrailType.AMOUNT) {
                        trailValue /= stopPrice
                        trailValue *= 100
                    }
                }
            } else {
                trailValue = if (trailType == OrderTrailType.AMOUNT) stopPrice * 0.08 else 8.0
                isInflated = false
            }
        } else {
            trailValue = 1.0
            isInflated = false
        }

        setStopPrice(trailValue)
        // US options get a blank trail field unless the value came from the modified order.
        if (!isInflated && contract?.isUsOption().orFalse()) {
            adjustStopPrice.setText("")
        }
    }

    /**
     * Caps and fills the quantity with the full position only when the screen is not modifying and
     * the order is neither a reversal nor an increase.
     */
    protected fun autoUpdateCountDecrease() {
        if (!isModify && !isHoldingReverse && !isIncrease) {
            adjustTradingCount.setMax(position)
            updateMaxTradingCount(position)
            setCount(position)
        }
    }

    /**
     * US stocks only. The step depends on the order size, and the hint shows the integer unit.
     */
    internal open fun updateUsStockCountStep(orderSize: Double) {
        if (contract != null && contract!!.isUs()) {
            val step = TradeCountStepHelper.getUsCountStep(orderSize)
            setCountStep(step)
            adjustTradingCount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, step.increaseUnit.toInt().toString())
            adjustTradingCount.setAutoShrinkSizeWhenHintTooLong(true)
        }
    }

    /**
     * The step and the hint both use the lot size.
     */
    protected fun updateHkStockCountStep() {
        val lotSize = getLotSize()
        setCountStep(lotSize)
        adjustTradingCount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, lotSize.toInt())
        adjustTradingCount.setAutoShrinkSizeWhenHintTooLong(true)
    }

    protected fun onLoadOptionExistComplete(intent: Intent) {
        hasUsOptionChain = IntentUtil.isSuccessWithoutError(intent)
        updateAddiTypeList()
    }

    /**
     * HK options show depth only with HK option Lv1 and HK stocks only with HK Lv1 or Lv2. Other
     * markets always show it, except that A-shares hide the view at Lv0. The prices then go to the
     * price view model.
     */
    protected fun updateAskBidInfo(stockMarket: StockMarket?) {
        val isHk = contract?.isHk().orFalse()
        if (isHk && contract!!.isHKOption()) {
            poAskBidView.updateAskBidPriceAndQuantity(stockMarket, AccountKernelModel.getInstance().isHkOptionLv1())
        } else if (isHk) {
            poAskBidView.updateAskBidPriceAndQuantity(stockMarket, AccountKernelModel.isHkQuoteLv2() || AccountKernelModel.isHkQuoteLv1())
        } else {
            poAskBidView.updateAskBidPriceAndQuantity(stockMarket, true)
            if (contract?.isCn().orFalse()) {
                ViewUtil.setVisibleOrGone(poAskBidView, !AccountKernelModel.isAQuoteLv0())
            }
        }

        if (stockMarket != null) {
            if (stockMarket is StockDetail) {
                priceViewModel.updateLatestPrice(stockMarket.getRealLatestPrice())
            } else {
                priceViewModel.updateLatestPrice(stockMarket.getLatestPrice())
            }
            priceViewModel.updateAskPrice(stockMarket.askPrice)
            priceViewModel.updateBidPrice(stockMarket.bidPrice)
        }
        KernelService.getThirdPartService().recordPlaceOrderTrace(poAskBidView, "askBid")
    }

    /**
     * Clears the submit lock first. On success, assets reload and the cross-day warning runs; the
     * toast and finish happen after it. A logic error fetches a new order id, keeping the progress
     * indicator up until it arrives.
     */
    protected fun onPlaceOrderComplete(intent: Intent) {
        isOrderSubmitted = false
        when {
            IntentUtil.isSuccessWithoutError(intent) -> {
                ElmeRioModel.loadTotalAssets()
                TradeUtils.showCrossDayOrderWarnSimple(this, intent).thenSimple {
                    Toasts.showLong(IntentUtil.extractMsg(intent))
                    finish()
                }
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TRADE_PLACE_ORDER_COMPLETE, true, ""))
            }
            IntentUtil.isOmnibusShortError(intent) -> {
                TradeDialogs.omnibusOldUserUpgrade(this)
            }
            IntentUtil.isTradeUnauthorizedError(intent) -> {
                // ignore
            }
            else -> {
                if (IntentUtil.isLogicError(intent)) {
                    fakeActionBar.showActionBarProgress()
                    requestMaxOrderId()
                } else {
                    onRequestComplete()
                }
                IntentUtil.extractMsg(intent)?.let { MessageBottomSheet.showMessage(this, it) }
            }
        }
    }

    /**
     * placeOrderInfo becomes null first, so isOrderInfoReady blocks submits until
     * TRADE_GET_ORDER_ID brings new data.
     */
    internal fun requestMaxOrderId() {
        placeOrderInfo = null
        contract?.let { ElmeRioModel.requestOrderId(it, contractInfo, Event.TRADE_GET_ORDER_ID) } ?: return
    }

    /**
     * On success it toasts, reloads assets and closes. Unauthorized errors are ignored, and other
     * errors show the message after hiding progress.
     */
    protected fun onModifyOrderComplete(intent: Intent) {
        isOrderSubmitted = false
        when {
            IntentUtil.isSuccessWithoutError(intent) -> {
                Toasts.showLong(IntentUtil.extractMsg(intent))
                ElmeRioModel.loadTotalAssets()
                finish()
            }
            IntentUtil.isOmnibusShortError(intent) -> {
                TradeDialogs.omnibusOldUserUpgrade(this)
            }
            IntentUtil.isTradeUnauthorizedError(intent) -> {
                // ignore
            }
            else -> {
                onRequestComplete()
                MessageBottomSheet.showMessage(this, IntentUtil.extractMsg(intent))
            }
        }
    }

    /**
     * Only a successful update in modify mode replaces modifyOrder, and only when the model has
     * that order id.
     */
    protected fun onOrderUpdate(intent: Intent) {
        if (IntentUtil.isSuccess(intent) && isModify) {
            val order = ElmeRioDataModel.getOrder(modifyOrder!!.orderId)
            if (order != null) modifyOrder = order
        }
    }

    /**
     * Without order-id info the check result is dropped with a toast. Otherwise it goes to the
     * details sheet along with the selected coupon.
     */
    protected fun onCheckOrderComplete(intent: Intent) {
        onRequestComplete()
        if (!isOrderInfoReady()) {
            Toasts.show(R.string.common_failed_to_initialize_data_of)
            return
        }
        val result = CheckOrderResult.fromJson(IntentUtil.extractMsg(intent))
        poSecondaryInfoBottomDialog.updateCheckOrderResult(result, getMainSelectedCoupon())
    }

    /**
     * Titles of up to 22 UTF-16 units use the single-line size, and longer ones the regular size.
     */
    private fun setActionBarTitle() = with(fakeActionBar) {
        val title = ElmeRioModel.getAccountName()
        setTitleLayoutLeft()
        titleLayout.layoutParams.let {
            if (it is ViewGroup.MarginLayoutParams) {
                it.marginStart = DensityUtil.dp2px(context, 50F)
                it.marginEnd = DensityUtil.dp2px(context, 100F)
            }
        }

        TextViewCompat.setAutoSizeTextTypeWithDefaults(titleView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
        val length = StringUtil.getLengthUtf16(title.toString())
        if (length <= 22) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimenPixelSize(context, R.dimen.text_size_title_single_line).toFloat())
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimenPixelSize(context, R.dimen.text_size_regular).toFloat())
        }
        (titleView.parent as? View)?.layoutParams?.let { it.height = ViewGroup.LayoutParams.WRAP_CONTENT }

        setTitle(title, 1)
    }

    /**
     * Rebuilds the account items and title, then moves on with the contract. A leveraged ETF
     * without a signed disclaimer goes to checkEtfRisk, whose callback then finishes the switch.
     */
    protected fun updateAccountSwitchWindow() {
        updateAccountSwitchItems()
        setActionBarTitle()
        if (contract != null) {
            setNullWhenContractInvalid = true
            if (contract is StockDetail && (contract as StockDetail).isETFLeverage() && !AccountKernelModel.isSignETFDisclaimer()) {
                // 如果是杠杆ETF，而未签署风险披露协议，则进行强制签署操作
                checkEtfRisk(contract)
                return
            } else {
                updateWhenAccountOrContractSwitched(contract!!)
            }
        } else {
            setNullContract()
        }
        updateWhenContractSwitched()
    }

    /**
     * Order matters: the views reset before the order-type views and loaders run, and the
     * subscriptions are made last for the new contract.
     */
    protected fun updateWhenContractSwitched() {
        isOrderSubmitted = false
        updateViewWhenContractSwitched()
        updateMarketTradeView()
        updateSubmitButton()
        updateViewsByType()
        updateAddiViews()
        loadDataOnCreate()
        loadDataOnResume()
        subTopicCurrentContract()
    }

    /**
     * Starts the 9 s holdings and orders loop only when no such message is already queued.
     */
    internal fun loadHoldingAndOrders() {
        if (!mainHandler.hasMessages(REQUEST_HOLDING_AND_ORDERS)) {
            mainHandler.sendEmptyMessage(REQUEST_HOLDING_AND_ORDERS)
        }
    }

    /**
     * Applies option detail only when it matches the current contract. The first match fills count
     * and price and runs the initial-price check, and every path ends the refresh and progress
     * state.
     */
    protected fun onLoadOptionDetailComplete(intent: Intent?) {
        if (IntentUtil.isSuccess(intent)) {
            val json = IntentUtil.extractMsg(intent)
            OptionDetail.fromJson(json, contract?.getRegion())?.let { optionDetail ->
                if (contractMatch(optionDetail)) {
                    if (contract?.isOption().orFalse()) {
                        updateAskBidInfo(optionDetail)
                        basePanelView.setStockQuoteInfo(contract)
                    }
                    basePanelView.updateOptionData(optionDetail)
                    updateStockMarket(optionDetail)
                    updateOptionMultiplier(optionDetail)
                    if (!hasLoadPriceData) updateAllChangeableFields(true)
                    hasLoadPriceData = true
                    checkInitialPrice(false, true)
                    updateProgressBar()
                    showPnlCurvePanel()
                }
            }
        }
        fakeActionBar.hideActionBarProgress()
        updateProgressBar()
        refreshComplete()
        KernelService.getThirdPartService().recordPlaceOrderTrace(basePanelView, "quoteBrief")
    }

    private fun updateOptionMultiplier(optionDetail: OptionDetail) {
        optionCount.text = getString(R.string.common_lot_d, optionDetail.multiplier.toInt())
    }

    /**
     * The price is multiplied by times before the max is computed, so times 4 gives roughly a
     * quarter of the affordable quantity. Returns 0.0 with no contract.
     */
    protected open fun calcMaxTradeNum(price: Double, times: Double): Double {
        if (contract == null) return 0.0
        val stockDetail = KernelService.getQuoteService().getStockDetail(contract!!.key)
        return ElmeRioModel.calcMaxTradeNum(price * times, getLotSize(), contract,
                stockDetail, isFinancing(), contractInfo).toDouble()
    }

    /**
     * Crypto uses the contract-info currency, otherwise the quote currency, otherwise the currency
     * of the contract's region. UK contracts without a quote give null.
     */
    protected fun getCurrency(): String? = when {
        contract?.isDigiccy().orFalse() && !TextUtils.isEmpty(contractInfo?.currency) -> contractInfo!!.currency
        stockMarket != null -> StockMarket.getCurrencyByStockMarket(stockMarket!!)
        contract != null && !contract!!.isUk() -> Currency.getCurrencyNameByRegion(contract!!.getRegion())
        else -> null
    }

    /**
     * Contract info's actual lot size wins when positive, then the quote's lot size, then the
     * contract's, then 1.0.
     */
    protected fun getLotSize(): Double = when {
        (contractInfo?.actualLotSize ?: 0.0) > 0 -> contractInfo!!.actualLotSize
        stockMarket != null -> stockMarket!!.lotSize.toDouble()
        contract != null -> contract!!.getLotSize().toDouble()
        else -> DEFAULT_LOT_SIZE
    }

    /**
     * Price used to turn amounts into quantities: the trail trigger for trail orders, otherwise
     * the visible limit, otherwise the latest price.
     */
    internal fun getTradeCountPriceDivider() = if (orderType.isTrail()) getTrailTriggerPrice() else if (adjustLimitPrice.editText.isShown) adjustLimitPrice.displayValue else latestPrice

    internal fun getDisplayValue() = if (adjustLimitPrice.editText.isShown) adjustLimitPrice.displayValue else latestPrice

    /**
     * Unlike getDisplayValue, a zero limit also falls back to the latest price.
     */
    protected fun getInputValue() = if (adjustLimitPrice.editText.isShown && adjustLimitPrice.displayValue != 0.0) adjustLimitPrice.displayValue else latestPrice

    /**
     * Only US non-future, non-option, non-warrant, non-MLEG limit orders that are not odd-lot
     * sells. With no contract the answer is true.
     */
    protected open fun isOutsideRthShown(): Boolean {
        return contract?.let {
            !it.isFuture() && !isHkOddLotsSell && !it.isMLEG() && it.isUs() && !it.isOption() && !it.isWI() && orderType.hasLimit()
        } ?: true
    }

    protected fun getLimitPriceString(): String = if (adjustLimitPrice.editText.isShown) {
        adjustLimitPrice.rawDisplayValueString
    } else {
        ""
    }

    protected fun getStopPriceString(): String = if (adjustStopPrice.editText.isShown) {
        adjustStopPrice.rawDisplayValueString
    } else {
        ""
    }

    internal val totalQuantity: Double get() = adjustTradingCount.displayValue

    /**
     * For amount orders, the amount is divided by priceCompat and rounded up to the quantity
     * scale. A zero price gives 0.0, so there is no division by zero.
     */
    protected fun getTotalQuantityCompat(): Double {
        return if (isAmountOrder()) {
            val price = priceCompat
            if (price == 0.0) 0.0 else NumberUtil.parseDouble((getTotalAdjustAmount() / price).formatUp(0, getQuantityScale()))
        } else {
            totalQuantity
        }
    }

    /**
     * Only TRAIL_DIFF and TRAIL_PERCENT map to a trail type. Every other type gives NULL, which
     * skips the trail checks in validation.
     */
    internal open val trailType: OrderTrailType get() = when (orderType) {
        OrderType.TRAIL_DIFF -> OrderTrailType.AMOUNT
        OrderType.TRAIL_PERCENT -> OrderTrailType.PERCENT
        else -> OrderTrailType.NULL
    }

    protected fun getCanOvernightTrading() = ElmeRioModel.canOvernightTrading(contractInfo, getAllOrderType())

    /**
     * A hidden trading-hour switch means regular hours only.
     */
    protected fun getTradingHour() = when {
        switchOutsideRth.isVisible() -> switchOutsideRth.tradingHour
        else -> TradingHour.RTH
    }

    protected fun isOutsideRth(): Boolean {
        return !getTradingHour().onlyRTH
    }

    /**
     * If overnight is selected but not allowed, the trading hour resets from the outside-RTH
     * preference.
     */
    protected fun validateTradingHours() {
        if (getTradingHour().tradingSessionType == "OVERNIGHT" && !getCanOvernightTrading()) {
            switchOutsideRth.tradingHour = TradingHour.from(
                null,
                !TradePrefs.isOutsideRthEnable()
            )
        }
    }

    protected fun getValidTime(): OrderValidTime {
        if (timeInForceView.isVisible())
            return timeInForceView.validTime
        return OrderValidTime.DAY
    }

    // 是否初始数据已经加载完成
    private fun isOrderInfoReady(): Boolean {
        // Modify orders need no new order id.
        return this.isModify || this.isPlaceOrderInfoReady()
    }

    protected fun isPlaceOrderInfoReady(): Boolean {
        return PlaceOrderInfo.isValid(placeOrderInfo)
    }

    /**
     * Fills the default price fields from the latest price, or from the modified order.
     */
    protected open fun updateInputPrice() {
        var latestPrice = latestPrice
        // Non-US options that are not STP_LMT use the ask/bid midpoint when both sides are
        // positive.
        if (orderType != OrderType.STP_LMT && stockMarket != null && stockMarket!!.isOption() && !(contract?.isUsOption() ?: false)) {
            if (stockMarket!!.askPrice > 0 && stockMarket!!.bidPrice > 0) {
                latestPrice = (stockMarket!!.askPrice + stockMarket!!.bidPrice) / 2
            }
        }
        if (contract?.isMLEG() == true) {
            val market = stockMarket as? MlegMarket
            latestPrice = market?.let { abs(it.midPrice) } ?: latestPrice
        }
        val sign = orderOrientation.sign()
        val stopPrice: Double
        val limitPrice: Double

        // Default stop and limit sit a fixed number of ticks away, on the side given by the order.
        // For example, a stock buy at 10.00 with step 0.01 gives stop 10.05 and limit 10.06.
        // Futures use 30 and 31 ticks.
        if (contract != null && contract!!.isFuture()) {
            val futureMinTick = contract!!.getFutureMinTick(latestPrice)
            stopPrice = latestPrice + sign * 30 * futureMinTick
            limitPrice = latestPrice + sign * 31 * futureMinTick
        } else {
            val priceStep = PriceStepHelper.getPriceStep(latestPrice, contract, stockMarket, contractInfo)
            stopPrice = latestPrice + sign * 5 * priceStep.increaseUnit
            limitPrice = latestPrice + sign * 6 * priceStep.increaseUnit
        }

        var modifyStopPrice = stopPrice
        var modifyLimitPrice = limitPrice

        // In modify mode the order's own prices replace the defaults. An MLEG limit is taken as an
        // absolute value.
        if (isModify) {
            modifyOrder?.apply {
                latestPrice = if (isMLEG()) abs(limitPriceDisplay) else limitPriceDisplay
                modifyStopPrice = this.auxPrice
                modifyLimitPrice = this.limitPrice
            }
        }

        updateAdditionalPrice()
        updateBracketPrice()

        // The first call takes the pending tempPrice, and every later call the latest price.
        val tmpPrice = if (!useLatestPrice) {
            useLatestPrice = true
            tempPrice.apply {
                tempPrice = 0.0
            }
        } else {
            latestPrice
        }

        when (orderType) {
            // 限价
            // 止损
            // 市价
            OrderType.LMT,
            OrderType.AM,
            OrderType.AL,
            OrderType.STP,
            OrderType.LIMIT_GREY,
            OrderType.STOP_PROFIT,
            OrderType.MKT,
            OrderType.TWAP,
            OrderType.VWAP -> {
                setLimitPrice(tmpPrice)
                setStopPrice(modifyStopPrice)
            }
            // 限价止损
            OrderType.STP_LMT -> {
                setLimitPrice(modifyLimitPrice)
                setStopPrice(modifyStopPrice)
            }
            // 跟踪止损
            // 百分比止损
            // 差值止损
            OrderType.TRAIL,
            OrderType.TRAIL_PERCENT,
            OrderType.TRAIL_DIFF -> {
                setLimitPrice(tmpPrice)
                updateTrailDisplay()
            }
            OrderType.LIMIT_ORDER -> {
                setLimitPrice(tmpPrice)
            }
            else -> {}
        }
    }

    protected fun updateModifyInputPrice() {
        val modifyLimitPrice = modifyOrder!!.limitPrice
        val modifyStopPrice = modifyOrder!!.auxPrice
        val modifyTrailValue = modifyOrder!!.limitPrice

        // branches follow the OrderType ordinal
        when (orderType.ordinal) {
            0, 1, 2, 9 -> {
                setLimitPrice(modifyLimitPrice)
                setStopPrice(modifyStopPrice)
            }
            3 -> {
                setLimitPrice(modifyTrailValue)
                setStopPrice(modifyStopPrice)
            }
            4, 5, 6 -> {
                setLimitPrice(modifyLimitPrice)
                updateTrailDisplay()
            }
            8 -> {
                setLimitPrice(modifyLimitPrice)
            }
            else -> {}
        }
    }

    /**
     * The step is updated before setting the text, so that the number is formatted at the right
     * precision.
     */
    protected fun setStopPrice(price: Double) {
        // 先设置一次step
        updateStopPriceStep(price, true, isStopPriceMinTickUpdated)
        val contract = contract
        if (contract == null) {
            adjustStopPrice.setText("")
            adjustStopPrice.isEnabled = false
        } else {
            adjustStopPrice.isEnabled = true
            // Percent trails are shown to 2 decimals with no minimum check.
            if (trailType.isPercent()) {
                adjustStopPrice.setText(NumberUtil.formatNumber(price, 2))
                return
            }
            // Values below the editable minimum show as blank. Futures and MLEG allow negatives
            // down to -1e7; other contracts stop at 0.
            if (price < getEditableMinNumber()) {
                adjustStopPrice.setText("")
                return
            }
            if (contract.isInterestFuture()) {
                adjustStopPrice.setText(FutureUtils.formatInterestFuturePrice(price, false))
            } else if (contract.isFuture()) {
                adjustStopPrice.setText(contract.formatPrice(price))
            } else {
                adjustStopPrice.updateStepAndSetNum(true, price)
            }
        }
    }

    /**
     * Same rules as setStopPrice, but without the percent case. A null contract blanks and
     * disables the editor.
     */
    internal fun setLimitPrice(price: Double) {
        updateLimitPriceStep(price, true)
        val contract = contract
        if (contract == null) {
            adjustLimitPrice.setText("")
            adjustLimitPrice.isEnabled = false
        } else {
            adjustLimitPrice.isEnabled = true
            if (price < getEditableMinNumber()) {
                adjustLimitPrice.setText("")
                return
            }
            if (contract.isInterestFuture()) {
                adjustLimitPrice.setText(FutureUtils.formatInterestFuturePrice(price, false))
            } else if (contract.isFuture()) {
                adjustLimitPrice.setText(contract.formatPrice(price))
            } else {
                adjustLimitPrice.updateStepAndSetNum(true, price)
            }
        }
    }

    /**
     * Distance from the latest price to the trail value, with the sign reversed for sells. For
     * example, a sell with value 95 and latest 100 gives 5%. The latest price falls back to the
     * modified order, then to 1.0.
     */
    protected fun getStopPercentage(): String {
        val trailValue = trailValue
        val latestPrice = stockMarket?.latestPrice ?: modifyOrder?.latestPrice ?: 1.0
        var sub = trailValue - latestPrice
        if (orderOrientation == OrderOrientation.SELL) {
            sub *= -1.0
        }
        val percentage = sub / latestPrice
        return ResourceUtil.getString(
            R.string.common_stop_loss,
            NumberUtil.doubleToPercentageString(percentage)
        )
    }

    /**
     * Unsubscribes while contract is still set, because the unsubscribe calls read its keys, then
     * resets every per-contract field and view.
     */
    protected fun setNullContract() {
        hideAllKeyboards()
        removeRefreshEvents()
        unsubTopicCurrentContract()

        isHkOddLotsSell = false
        isOrderSubmitted = false
        shouldHoldingsAndOrdersFollowContractRegion = true
        contract = null
        modifyOrder = null
        stockMarket = null
        addiOptionDetail = null
        contractInfo = null

        hasLoadPriceData = false
        initialOrientation = OrderSide.BUY
        initialOrderType = null

        recurOrderType = false

        initQuantity = Int.MIN_VALUE.toDouble()
        initAmount = Double.NaN

        initRequestMonetary = false

        initialPrice = 0.0
        initialStopPrice = 0.0
        initialPriceShortCut = PriceShortcut.Nil

        isLimitPriceMinTickUpdated = false
        isStopPriceMinTickUpdated = false
        isConditionPriceMinTickUpdated = false

        isAddiLimitPriceMinTickUpdated = false
        isAddiStopPriceMinTickUpdated = false

        isBracketLimitPriceMinTickUpdated = false
        isBracketStopPriceMinTickUpdated = false

        isQuantityUnitUpdated = false

        poAskBidView.updateAskBidPriceAndQuantity(null, false)
        marketTradeView.setDefaultData()

        positionsAndOrdersView.reset()

        // Skipped during a candidate check, so a rejected search result keeps the user's
        // time-in-force, trading hours and side.
        if (setNullWhenContractInvalid) {
            timeInForceView.setTimeInForce(TradePrefs.isValidTimeGTC())
            timeInForceView.isEnabled = true

            switchOutsideRth.outsideRth = TradePrefs.isOutsideRthEnable()
            switchOutsideRth.isEnabled = true

            switchOrientation.reset()
        }
    }

    private fun removeRefreshEvents() {
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Also stops the soft keyboard from opening by itself in the three editors.
     */
    protected open fun hideAllKeyboards() {
        if (stockKeyboard.isShown) {
            stockKeyboard.hideKeyboardWithAnimation()
        }
        if (futureKeyboard.isShown) {
            futureKeyboard.hideKeyboardWithAnimation()
        }
        KeyboardUtil.setNotAutoShowSoftInput(adjustLimitPrice.editText)
        KeyboardUtil.setNotAutoShowSoftInput(adjustStopPrice.editText)
        KeyboardUtil.setNotAutoShowSoftInput(adjustTradingCount.editText)
    }

    /**
     * 非修改单时更新盘前盘后开关：
     * 特定账户状态下的 GTC 单不允许盘前盘后；
     * 美股股票或港股允许设置，其余合约不允许；
     * 没有合约时默认允许
     */
    protected fun updateOutsideRth() {
        if (isModify) {
            // When modifying, we do not need to update OutsideRth.
            return
        }
        // TradeUp Marsco GTC orders lock the switch off. US stocks follow the preference, HK is
        // always on, other contracts are locked off, and no contract allows it.
        contract?.let { contract ->
            if (KernelService.getAndroidService().isTradeUp && TigerAccountModel.getActualCurrentStatus().isMarsco && getValidTime() == OrderValidTime.GTC) {
                switchOutsideRth.outsideRth = false
                switchOutsideRth.isEnabled = false
            } else if (contract.isUs && contract.isStock || contract.isHk) {
                val isOutsideRth = if (TradePrefs.isOutsideRthEnable() || contract.isHk) {
                    // 港股筛选：默认显示
                    true
                } else {
                    false
                }
                // 考虑当前筛选的情况 使用默认值
                switchOutsideRth.outsideRth = isOutsideRth
                switchOutsideRth.isEnabled = true
            } else {
                switchOutsideRth.outsideRth = false
                switchOutsideRth.isEnabled = false
            }
        } ?: run {
            switchOutsideRth.outsideRth = true
            switchOutsideRth.isEnabled = true
        }
    }

    internal fun setCount(count: Double) {
        adjustTradingCount.setNum(count)
    }

    protected fun setCountStep(unit: Double) {
        setCountStep(Contract.Step(0, unit))
    }

    /**
     * Skipped once the quantity unit is fixed. HK options pass false as the second setStep
     * argument, while every other contract passes true.
     */
    protected fun setCountStep(step: Contract.Step) {
        if (isQuantityUnitUpdated) {
            return
        }

        val isNotHKOption = !(contract?.isHKOption ?: false)
        adjustTradingCount.setStep(step, isNotHKOption)
    }

    protected fun setCountStep(contractInfo: BaseContractInfo) {
        if (isQuantityUnitUpdated) {
            return
        }

        val step = Contract.Step(contractInfo.lotSizeScale, contractInfo.actualLotSize)
        val isNotHKOption = !(contract?.isHKOption ?: false)
        adjustTradingCount.setStep(step, isNotHKOption)
    }

    /**
     * Places the given text 20 dp above the editor at offset x. An empty text hides the warning.
     */
    internal fun popupPriceWarning(editText: AdjustNumEditText?, text: String?, x: Int = DensityUtil.dp2px(context, 80f)) {
        if (editText == null || text.isNullOrEmpty()) {
            gone(priceWarning)
            return
        }

        priceWarning.setTextColor(Color.WHITE)
        priceWarning.text = text

        val v: View = priceWarning.parent as View
        var y = TradeUiUtils.getLocationInTopView(v, editText)[1]
        y -= DensityUtil.dp2px(context, 20f)
        if (priceWarning.layoutParams is MarginLayoutParams) {
            val layoutParams: MarginLayoutParams = priceWarning.layoutParams as MarginLayoutParams
            layoutParams.setMargins(x, y, 0, 0)
        }
        visible(priceWarning)
    }

    /**
     * Shows the price-step, interest-price or deviation warning for price editors, and the
     * lot-size warning for the quantity editor, placed above the editor.
     */
    internal open fun popupPriceWarning(editText: AdjustNumEditText?, isPrice: Boolean) {
        if (contract == null || editText == null || !editText.isShown || isHkOddLotsSell) {
            gone(priceWarning)
            return
        }

        priceWarning.setTextColor(Color.WHITE)
        var x = DensityUtil.dp2px(context, 80f)
        val countMarginTop = 30f

        if (isPrice) {
            // 当前修改的价格为0时或最初价格为0时，为合理范围
            if (editText.displayValue == 0.0 || latestPrice == 0.0 || editText.displayValue == latestPrice
                    || orderType.isTrail || orderType == OrderType.STP || orderType == OrderType.STP_LMT && editText == adjustStopPrice) {
                gone(priceWarning)
                return
            } else {
                priceWarning.setTextColor(ResourceUtil.getColor(R.color.white))

                val result = isInputInvalid(editText, editText.displayValue)
                // Futures measure deviation against the absolute latest price, other contracts as
                // a ratio. For example, a limit of 13 against 10 gives 0.30, shown in red as a
                // percentage, while 14 gives 0.40 and the deviation text.
                val abs = if (contract!!.isFuture) {
                    ((editText.displayValue) - latestPrice) / Math.abs(latestPrice)
                } else {
                    ((editText.displayValue) / latestPrice) - 1
                }
                // 期货利率(期望回报率, 无小数点)
                if (contract?.isInterestFuture.orFalse()
                        && !FutureUtils.isInterestPriceValid(editText.rawDisplayValueString)) {
                    priceWarning.text = getString(R.string.common_the_price_does_not_meet_1, editText.increaseUnitString)
                } else if (result) {
                    priceWarning.text = getString(R.string.common_the_price_does_not_meet_1, editText.increaseUnitString)
                } else if (!contract?.isOption.orFalse() && (abs > 0.3 || abs < -0.3)) {
                    priceWarning.setText(R.string.common_deviates_from_the_market_pric)
                } else {
                    // 期权不提示偏离所有偏离,期权偏离规则:委托价格与最新价偏差超过30%
                    val priceWarningText = NumberUtil.doubleToSignPercentageString(abs)
                    if ("0.00%" == priceWarningText) {
                        gone(priceWarning)
                        return
                    } else {
                        x = DensityUtil.getScreenWidth() / 2 - DensityUtil.dp2px(context, countMarginTop)
                        priceWarning.text = priceWarningText
                        if (abs > 0.1 || abs < -0.1) {
                            // 偏离10%才显示红
                            priceWarning.setTextColor(ResourceUtil.getColor(R.color.red_f35))
                        }
                    }
                }
            }
        } else {
            // The quantity warning shows when the count is not a whole number of lots. The lot
            // size defaults to 1.0.
            val lotSize = stockMarket?.getLotSize()?.toDouble() ?: 1.0
            if (NumberUtil.isIntegerMultiple(totalQuantity, lotSize)) {
                gone(priceWarning)
                return
            }
            priceWarning.text = ResourceUtil.getString(R.string.common_the_entered_quantity_does_not, lotSize.roundToInt())
        }

        // A zero height means layout has not happened yet, so no position can be computed.
        if (tvOrderType.height == 0 || switchOrientationLayout.height == 0) {
            gone(priceWarning)
            return
        }
        val v: View = priceWarning.parent as View
        var y = TradeUiUtils.getLocationInTopView(v, editText)[1]
        y -= DensityUtil.dp2px(context, if (editText === adjustTradingCount) countMarginTop else 20f)
        if (priceWarning.layoutParams is MarginLayoutParams) {
            val layoutParams: MarginLayoutParams = priceWarning.layoutParams as MarginLayoutParams
            layoutParams.setMargins(x, y, 0, 0)
        }
        visible(priceWarning)
    }

    /**
     * Updates the chooser, position info and holdings list on success. The progress bar hides in
     * every case.
     */
    protected fun onPositionUpdate(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            updatePositionChooser()
            updatePositionInfo()
            val holdings = ArrayList(ElmeRioDataModel.getCurrentAccountHoldings().values)
            positionsAndOrdersView.updateHoldings(holdings, contract, stockMarket)
        }
        hideProgressBar()
    }

    /**
     * contractInfoCheck is marked here, and checkInitialPrice clears the launch values once price
     * data has arrived as well.
     */
    protected fun onLoadContractInfoComplete(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            val contractInfoJson = IntentUtil.extractMsg(intent)
            val contractInfo = ContractInfo.fromJson(contractInfoJson)
            updateContractInfo(contractInfo)

            checkInitialPrice(contractInfoCheck = true, priceDataCheck = false)

            if (this is OmnibusPlaceOrderActivity) {
                couponViewModel.checkLifeTimeFreeCommission(
                        contractInfo.market ?: "",
                        contract?.secTypeString ?: "",
                        contractInfo.currency ?: ""
                )
            }
        }
    }

    /**
     * Accepts the candidate when its detail is cached and passes the OTC and DLC permission
     * checks. Futures also copy the future fields. A leveraged ETF without a disclaimer goes to
     * checkEtfRisk first.
     */
    protected fun onLoadStockDetailCheck(intent: Intent) {
        tmpContract ?: return
        if (IntentUtil.isSuccess(intent)) {
            val stockDetail = KernelService.getQuoteService().getStockDetail(tmpContract!!.key)
            if (stockDetail != null
                    && !TigerAccountModel.isUsOtcTradePermissionLimited(this, stockDetail)
                    && !TigerAccountModel.isSgDlcTradePermissionLimited(this, stockDetail)) {
                tmpContract!!.update(stockDetail)
                if (stockDetail.isFuture) {
                    // 期货相关字段
                    tmpContract!!.futureContract = stockDetail.futureContract
                    tmpContract!!.futureQuote = stockDetail.futureQuote
                }
                if (stockDetail.isETFLeverage && !AccountKernelModel.isSignETFDisclaimer()) {
                    // 杠杆ETF风险提示
                    checkEtfRisk(tmpContract!!)
                    tmpContract = null
                    return
                }

                isClose = false
                updateWhenAccountOrContractSwitched(tmpContract!!)
                updateWhenContractSwitched()

                tmpContract = null
            } else {
                // A rejection clears the current contract only when setNullWhenContractInvalid is
                // true. Whether the toast shows is decided by the OTC check.
                showUnTradeableToast(!TigerAccountModel.isUsOtcTradePermissionLimited(stockDetail))
            }
        } else {
            Toasts.show(IntentUtil.extractMsg(intent))
        }
    }

    /**
     * Same acceptance flow for options, using the detail parsed from the broadcast.
     */
    protected fun onLoadOptionDetailCheck(intent: Intent) {
        tmpContract ?: return
        if (IntentUtil.isSuccess(intent)) {
            val optionDetail = OptionDetail.fromJson(IntentUtil.extractMsg(intent))
            if (optionDetail == null || TigerAccountModel.isUsOtcTradePermissionLimited(this, optionDetail)) {
                showUnTradeableToast(!TigerAccountModel.isUsOtcTradePermissionLimited(optionDetail))
            } else {
                tmpContract!!.update(optionDetail)
                updateWhenAccountOrContractSwitched(tmpContract!!)
                updateWhenContractSwitched()
                tmpContract = null
            }
        } else {
            Toasts.show(IntentUtil.extractMsg(intent))
        }
    }

    /**
     * Same flow for warrants, reading the cached warrant detail by symbol.
     */
    protected fun onLoadWIDetailCheck(intent: Intent) {
        tmpContract ?: return
        if (IntentUtil.isSuccess(intent)) {
            val stockDetail = KernelService.getQuoteService().getWIDetail(tmpContract!!.symbol)
            if (stockDetail == null || TigerAccountModel.isUsOtcTradePermissionLimited(this, stockDetail)) {
                showUnTradeableToast(!TigerAccountModel.isUsOtcTradePermissionLimited(stockDetail))
            } else {
                tmpContract!!.update(stockDetail)

                updateWhenAccountOrContractSwitched(tmpContract!!)
                updateWhenContractSwitched()
                tmpContract = null
            }
        } else {
            Toasts.show(IntentUtil.extractMsg(intent))
        }
    }

  /**
   * MLEG candidates need no detail load. Only the permission check decides, and a rejection shows
   * no toast.
   */
  protected fun onLoadMlegDetailCheck() {
    tmpContract?.let {
      if (it.isMLEG) {
        if (!ITradeNavigations.isOauthTradePermissionLimited(this,it)) {
          isClose = false
          updateWhenAccountOrContractSwitched(it)
          updateWhenContractSwitched()
          tmpContract = null
        } else {
          showUnTradeableToast(false)
        }
      }
    }
  }

    /**
     * Applies a quote that matches the current contract. Any mismatch is ignored.
     */
    protected fun onLoadPriceDataComplete(intent: Intent) {

        if (IntentUtil.isSuccessWithoutError(intent)) {
            val lContract = contract;if (lContract != null) {
                val isGreyMarket = if (lContract.isHk() && (!lContract.isOption())) { //港股添加判断
                    contractInfo?.greyMarketSupported.orFalse()
                } else false

                KernelService.getQuoteService().let {

                    val stockDetailByMarket = it.getStockDetailByMarket(lContract.key, getQuoteMarket())

                    basePanelView.updateStockQuoteInfo(lContract)

                    KernelService.getThirdPartService().recordPlaceOrderTrace(basePanelView, "quoteBrief")

                    if (stockDetailByMarket == null || !contractMatch(stockDetailByMarket)) {
                    } else {

                        if (!stockDetailByMarket.isOption() && !stockDetailByMarket.isWI()) {
                            updateAskBidInfo(stockDetailByMarket as StockMarket)
                        }

                        basePanelView.updatePrice(stockDetailByMarket, getQuoteMarket())

                        updateStockMarket(stockDetailByMarket as StockMarket)

                        // Grey-market and odd-lot contracts wait for contractInfo before the first
                        // fill, because lot size and price come from it.
                        if (isGreyMarket || isHkOddLotsSell) {

                            if (!hasLoadPriceData && contractInfo != null) {
                                updateAllChangeableFields(true)
                                updateMaxBuyAndShortSellingCounts()
                                hasLoadPriceData = true
                            }

                        } else {
                            if (!hasLoadPriceData) {
                                updateAllChangeableFields(true)
                                updateMaxBuyAndShortSellingCounts()
                                hasLoadPriceData = true
                            }
                        }

                        checkInitialPrice(false, true)

                        updateProgressBar()
                    }
                }
            }
        }

        fakeActionBar.hideActionBarProgress()
        updateProgressBar()
        refreshComplete()
    }

    /**
     * Applies the launch price, shortcut, stop, quantity and amount on every call until both data
     * sources are marked. It then clears them, so a later refresh does not reapply them.
     */
    protected fun checkInitialPrice(contractInfoCheck: Boolean,
                                    priceDataCheck: Boolean) {

        if (initialPrice == 0.0) {
            when {
                this.initialPriceShortCut.isBid() && getBidPrice() > 0 -> setLimitPrice(getBidPrice())
                this.initialPriceShortCut.isAsk() && getAskPrice() > 0 -> setLimitPrice(getAskPrice())
            }
        } else {
            setLimitPrice(initialPrice)
            autoUpdateTradeCount()

            this.hasLoadPriceData = true
        }

        if (initialStopPrice != 0.0) {
            setStopPrice(initialStopPrice)
        }
        if (!java.lang.Double.isNaN(initQuantity) && initQuantity > 0) {
            setCount(initQuantity)
        }
        if (!java.lang.Double.isNaN(initAmount) && initAmount > 0) {
            setAmount(initAmount)
        }

        if (contractInfoCheck) {
            checkInitialPrice.contractInfoCheck = true
        }

        if (priceDataCheck) {
            checkInitialPrice.priceDataCheck = true
        }

        // 所有检查完成后清除初始入参
        if (checkInitialPrice.isAllChecked()) {
            initialPrice = 0.0
            initialStopPrice = 0.0
            initialPriceShortCut = PriceShortcut.Nil
            initQuantity = Int.MIN_VALUE.toDouble()
            initAmount = Double.NaN
        }
    }

    /**
     * 展示下单预览弹窗，设置了隐藏预览时直接提交
     * @param order 委托单
     */
    internal fun showOrderPreviewDialog(order: Order) {

        if (placeOrderDialog?.isShowing == true) return

        if (TradePrefs.getOrderPreviewHidden()) {
            submitOrder(order)
            return
        }

        // Margin omnibus and virtual accounts pass cash to the financing hint, except for
        // warrants. Without cash in the currency the hint is empty.
        val finaningHint = when {
            (KernelService.getTradeService().isUsingOmnibus() && !KernelService.getTradeService().isOmnibusCash())
                    || KernelService.getTradeService().isUsingVirtual() -> {
                if (!contract!!.isWI()) {
                    getCashByCurrency()?.let {
                        OrderFinancingHintGenerator.getFinancingHint(order, contractInfo, it)
                    } ?: ""
                } else {
                    OrderFinancingHintGenerator.getFinancingHint(order, contractInfo, null)
                }
            }
            else -> OrderFinancingHintGenerator.getFinancingHint(order, contractInfo, null)
        }


        placeOrderDialog = TradeDialogs.showPlaceOrderDialog(this, order, contractInfo,
                OrderFinancingHintGenerator.getPositionHint(order),
                finaningHint,
                { _, which ->
                    when {
                        which == DialogInterface.BUTTON_NEGATIVE -> onRequestComplete()
                        which == DialogInterface.BUTTON_POSITIVE -> submitOrder(order)
                    }
                }, true)
    }

    /**
     * 提交订单
     * */
    private fun submitOrder(order: Order?) {

        TradePrefs.setHasTraded(true)

        if (!isOrderInfoReady() || order == null) {
            Toasts.show(R.string.common_failed_to_initialize_data_of)
            return
        }

        showLoading(R.string.common_submitting_order_)

        isOrderSubmitted = true

        ElmeRioModel.placeOrder(order)

        val contractKey = order.key

        // 平仓不加自选
        if (!isClose && !TextUtils.isEmpty(contractKey) && !KernelService.getQuoteService().isInPortfolio(contractKey)) {
            if (TradePrefs.isPortfolioAddEnable()) {
                // MLEG orders are added to the watchlist under their combo symbol.
                if (order.isMLEG()) {
                    KernelService.getQuoteService().togglePortfolio(IBContract(order.orderMlegSymbol(),""), true)
                } else {
                    KernelService.getQuoteService().togglePortfolio(order, true)
                    TrackUtils.onTogglePortfolio("交易", true, contract)
                }
            }
        }
    }

    /**
     * 检查合约和行情数据，任一为 null 则无法进行后续操作。
     *
     * @param showWarning 是否展示提示
     * @return 数据缺失时返回 true
     */
    protected fun verifyDataFailed(showWarning: Boolean): Boolean {

        if (contract != null && stockMarket != null) {
            return false
        }

        if (showWarning) {
            Toasts.show(R.string.common_failed_to_load_quotes_please)
        }

        return true
    }

    /**
     * Lowest value the price setters will display.
     */
    protected fun getEditableMinNumber() = contract?.run {
        when {
            isFuture() -> -1e7
            isMLEG() -> -1e7
            else -> 0.0
        }
    } ?: 0.0

    /**
     * Hides progress once order info and price data are ready. Close orders also wait for the
     * close-order check.
     */
    protected fun updateProgressBar() {
        if (isOrderInfoReady()) {
            if (hasLoadPriceData) {
                if (isClose) {
                    if (hasCheckCloseOrder || hasActiveOrder) {
                        onRequestComplete()
                    }
                } else {
                    onRequestComplete()
                }
            }
        }
    }

    /**
     * The contract is cleared only outside a candidate check. During a check the current contract
     * stays.
     */
    protected fun showUnTradeableToast(showToast: Boolean = true) {

        if (setNullWhenContractInvalid) {
            setNullContract()
            onRequestComplete()
        }

        if (showToast) Toasts.show(ResourceUtil.getString(R.string.common_the_s_does_not_support, ElmeRioModel.getAccountName()))
    }

    protected fun onRequestComplete() {
        hideProgressBar()
        fakeActionBar.hideActionBarProgress()
    }

    protected fun refreshComplete() {
        vRefreshLayout.refreshComplete()
    }

    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END)
            return
        }
        super.onBackPressed()
    }

    /**
     * 返回键盘资源消失，而不是返回整个二级面板
     * */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (futureKeyboard.isShown() || stockKeyboard.isShown()) {
                if (futureKeyboard.isShown()) futureKeyboard.hideKeyboardWithAnimation()
                if (stockKeyboard.isShown()) stockKeyboard.hideKeyboardWithAnimation()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 开始检查Contract
     *
     */
    protected fun startCheckContract(contract: IBContract) {
        adjustTradingCount.editText.setText("")
        adjustTradingCount.editText.hint = ""
        adjustTradingCount.editText.error = null

        if (isModify.not()) {
            setAmount(TradeCons.getMonetaryOrderInitAmount())
        }
        //清空
        setNullWhenContractInvalid = false

        this.tmpContract = contract

        if (this.tmpContract?.isOption().orFalse()) {
            //正常检查逻辑
            KernelService.getQuoteService().loadOptionDetailData(contract, Event.OPTION_DETAIL_CHECK)
        } else if (this.tmpContract?.isWI().orFalse()) {
            KernelService.getQuoteService().loadWIDetailData(contract, Event.WI_DETAIL_DATA_CHECK)
        } else if (tmpContract?.isMLEG() == true) {
            onLoadMlegDetailCheck()
        } else {
            KernelService.getQuoteService().loadStockDetailData(contract, Event.STOCK_DETAIL_DATA_CHECK)
        }
    }

    /**
     * On success, stores the order-id data and pushes it to the details sheet and the unit labels
     * before updating progress.
     */
    private fun onGetOrderIdComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            placeOrderInfo = PlaceOrderInfo.fromJson(IntentUtil.extractMsg(intent))

            if (isPlaceOrderInfoReady()) {
                // 更新价格输入框后面的币种标记和金额输入框后面的金额单位标记
                placeOrderInfo?.let {
                    poSecondaryInfoBottomDialog.placeOrderInfo = it
                    updatePriceAndAmountUnit(it)
                }
            }

            updateProgressBar()
        } else {
            Toasts.show(R.string.common_failed_to_initialize_data_of)
        }
    }

    /**
     * The first block of clicks works without a quote. Every later action returns early with a
     * toast until a contract and quote exist.
     */
    @CallSuper
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.trade_placeorder_hk_pre_tips -> {
                CommonDialog.Builder(this).setContent(hkPreOrderTips.text)
                        .setPositiveButton(string.common_i_understand_1, null)
                        .show()
            }
            R.id.pref_quantities_trigger -> {
                PlaceOrderProHelper.onActionClick(contract, "数量快捷键")
                hideAllKeyboards()
                popupQuantityWindow(prefQuantities, adjustTradingCount)
            }
            R.id.pref_prices_trigger ->{
                PlaceOrderProHelper.onActionClick(contract, "价格快捷键")
                hideAllKeyboards()
                popupPriceWindow(prefPrices, adjustLimitPrice, DensityUtil.dp2px(context, -130f))
            }
        }
        if (verifyDataFailed(true)) return

        when (v?.id) {
            R.id.iv_place_order_pop_other_info ->
                if (!poSecondaryInfoBottomDialog.isShowing) {
                    poSecondaryInfoBottomDialog.currency = getCurrency()
                    poSecondaryInfoBottomDialog.show()
                    PlaceOrderProHelper.onActionClick(contract, "查看佣金明细")
                }
            R.id.place_order_type_layout -> {
                dialogOrderType.show()
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("订单筛选"), false)
            }
            R.id.btn_place_order_submit -> {
                // Submit is ignored while an order is in flight. A fast second tap skips
                // onClickSubmit, but the tracking below still runs.
                if (!isOrderSubmitted) {
                    if (!ViewUtil.isFastClick(600L, false)) {
                        onClickSubmit()
                    }
                    // The tracked type adds the monetary, fractional and basic-additional
                    // suffixes.
                    var orderTypeParam = when (getAllOrderType()) {
                        OrderType.CONDITION -> "CONDITION_ORDER"
                        OrderType.ADDITIONAL -> "ATTACH_ORDER"
                        OrderType.BRACKET -> "OCA_ORDER"
                        else -> getAllOrderType().value
                    }

                    if (isAmountOrder()) {
                        orderTypeParam += "_Monetary"
                    } else if (!NumberUtil.isInteger(totalQuantity)) {
                        orderTypeParam += "_Frac"
                    }
                    if(isChoosedBasicOrderAddi()){
                        orderTypeParam += "_OCA"
                    }
                    PlaceOrderProHelper.onActionClick(contract, "点击提交订单", mutableMapOf("symbol" to (contract?.symbol
                            ?: ""), "order_type" to orderTypeParam, "orderDirection" to if (isBuy) "买入" else "卖出"))

                    val propes = TrackUtils.makeBehaviorPropes(null, TigerAccountModel.currentAccountType(), "",
                            AppBehaviorCons.Trade.getPlaceOrderAction("下单"), false)
                    propes?.let {
                        it.setParam1(if (isBuy) "买入方向" else "卖出方向")
                        if (isTradingFracShare()) {
                            it.setParam2("碎股卖出")
                        } else {
                            contract?.let { tracked -> it.setParam2(TrackUtils.getContractTypeString(tracked)) }
                        }
                    }
                    TrackUtils.onAppBehavior(propes)
                    return
                }
            }
            R.id.text_open_real_account -> {
                onClickOpenRealAccount()
                return
            }
            R.id.btn_one_fourth_count -> {
                computeQuantityFromQuickModify(4.0)
                PlaceOrderProHelper.onActionClick(contract, "选择仓位")
            }
            R.id.btn_one_third_count -> {
                computeQuantityFromQuickModify(3.0)
                PlaceOrderProHelper.onActionClick(contract, "选择仓位")
            }
            R.id.btn_half_count -> {
                computeQuantityFromQuickModify(2.0)
                PlaceOrderProHelper.onActionClick(contract, "选择仓位")
            }
            R.id.btn_full_count -> {
                computeQuantityFromQuickModify(1.0)
                PlaceOrderProHelper.onActionClick(contract, "选择仓位")
            }
        }
    }

    /**
     * Requires a contract and a quote. The popup is shown once and then updated with the latest
     * price and target editor.
     */
    protected fun popupPriceWindow(anchor: View, ane: AdjustNumEditText, xOff: Int = 0) {
        if (contract == null) {
            Toasts.show(R.string.common_please_select_the_stock_firs)
            return
        }

        if (stockMarket == null) {
            Toasts.show(R.string.common_no_quotation_data)
            return
        }

        if (!pricesPopupWindow.isShowing) {
            pricesPopupWindow.showAsDropDown(anchor, xOff, 0)
        }
        pricesPopupWindow.update(latestPrice, ane)
    }

    /**
     * Reloads the shortcuts only when the list is empty or belongs to another contract type,
     * hiding the soft keyboard first.
     */
    protected fun popupQuantityWindow(anchor: View, ane: AdjustNumEditText, xOff: Int = 0) {
        if (contract == null) {
            Toasts.show(R.string.common_please_select_the_stock_firs)
            return
        }

        if (stockMarket == null) {
            Toasts.show(R.string.common_no_quotation_data)
            return
        }

        if (!quantitiesPopupWindow.isShowing) {
            quantitiesPopupWindow.showAsDropDown(anchor, xOff, 0)
        }
        quantitiesPopupWindow.ane = ane
        // Reload the shortcut quantities only when none are loaded or they belong to another contract type
        if (quantitiesPopupWindow.isEmpty() || quantitiesPopupWindow.quantityShortcutType != QuantityShortcutType.fromContract(contract!!)) {
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
            updateQuantitiesData()
        }
    }

    /**
     * Splits the short-sell max, the holding or the affordable quantity by times. For example, a
     * holding of 1000 with lot 100 and times 3 gives 3 lots, or 300, because of integer division.
     */
    protected open fun computeQuantityFromQuickModify(times: Double) {
        var count = if (isShortSelling()) getMaxShortSellingCount() / times
        else {
            if (isHolding()) {
                if (times == 1.0) {
                    if (contract?.isCn == true) {
                        holding?.usableSalable ?: 0.0
                    } else {
                        position
                    }
                } else if (!isTradingFracShare()) {
                    if (contract?.isCn == true) {
                        ((((holding?.usableSalable ?: 0.0) / getLotSize()).toInt()) / times.toInt()) * getLotSize()
                    } else {
                        ((position / getLotSize()).toInt() / times.toInt()) * getLotSize()
                    }
                } else {
                    position / times
                }
            } else {
                calcMaxTradeNum(getInputValue(), times)
            }
        }
        // Fractional trading floors the count unless it is a sell of a position that has decimals.
        if (isTradingFracShare()) {
            val currentPosition = position
            // A fractional position being sold keeps its decimals
            if (!(currentPosition > 0) || NumberUtil.isInteger(currentPosition)
                || orderOrientation != OrderOrientation.SELL) {
                count = Math.floor(count)
            }
        }
        setCount(count)
    }

    /**
     * Returns true at the first failed check, showing its message only when showWarning is set.
     */
    override fun validateOrderFailed(showWarning: Boolean, includingConditionOrder: Boolean): Boolean {
        if (verifyDataFailed(showWarning)) {
            return true
        }

        if (!isOrderInfoReady()) {
            if (showWarning) {
                Toasts.show(string.common_failed_to_initialize_data_of)
            }
            return true
        }
        // 检查期货限价最小变动价位
        if (contract != null && adjustLimitPrice.isShown && contract!!.isFuture()) {
            val checkResult = adjustLimitPrice.displayValue != 0.0 && (!contract!!.isInterestFuture() || FutureUtils.isInterestPriceValid(
                adjustLimitPrice.rawDisplayValueString))
            if (!checkResult) {
                if (showWarning) {
                    if (adjustLimitPrice.displayValue == 0.0) {
                        ViewUtil.setRawError(adjustLimitPrice.editText, ResourceUtil.getString(string.common_value_must_be_greater_than))
                    } else {
                        ViewUtil.setRawError(adjustLimitPrice.editText, ResourceUtil.getString(string.common_tick_size_error))
                    }
                }
                return true
            }
        }
        if (isConditionInterestPriceInvalid(showWarning = showWarning)) {
            return true
        }
        if (contract != null && adjustStopPrice.isShown && contract!!.isFuture()) {
            val checkResult = adjustStopPrice.displayValue != 0.0 && (!contract!!.isInterestFuture() || FutureUtils.isInterestPriceValid(
                adjustStopPrice.rawDisplayValueString))

            if (!checkResult) {
                if (showWarning) {
                    if (adjustStopPrice.displayValue == 0.0) {
                        ViewUtil.setRawError(adjustStopPrice.editText, ResourceUtil.getString(string.common_value_must_be_greater_than))
                    } else {
                        ViewUtil.setRawError(adjustStopPrice.editText, ResourceUtil.getString(string.common_tick_size_error))
                    }
                }
                return true
            }
        }

        // Amount orders validate the amount. Other orders validate a positive number or an
        // integer, depending on decimal support.
        if (isAmountOrder()) {
            if (isAmountOrderAmountInvalid(showWarning)) {
                return true
            }
        } else if (
                isTradingCountSupportingDecimal() && !ViewUtil.verifyPositiveNumberWithHint(adjustTradingCount.editText, adjustTradingCount.displayValueString, showWarning, ignoreSignWhenVerifyPrice())
                || !isTradingCountSupportingDecimal() && !ViewUtil.verifyIntegerWithHint(adjustTradingCount.editText, showWarning)
        ) {
            return true
        }
        if (orderType != OrderType.MARKET_ORDER && !ViewUtil.verifyPositiveNumberWithHint(adjustLimitPrice.editText, adjustLimitPrice.displayValueString, showWarning, ignoreSignWhenVerifyPrice()) ||
                includingConditionOrder && isConditionPriceInvalid(showWarning) ||
                !ViewUtil.verifyPositiveNumberWithHint(adjustStopPrice.editText, adjustStopPrice.displayValueString, showWarning, ignoreSignWhenVerifyPrice()) ||
                isAdditionalPricesInvalid(showWarning) ||
                isBracketPricesInvalid(showWarning)
        ) {
            return true
        }
        val trailValue = trailValue
        val trailType = trailType
        if (trailType == OrderTrailType.PERCENT) {
            if (!NumberUtil.checkPercentMinVariation(trailValue)) {
                if (showWarning) Toasts.show(string.common_accuracy_of_percentage_is_incorrec)
                return true
            }
        } else if (trailType == OrderTrailType.AMOUNT) {
            if (trailValue <= 0) {
                if (showWarning) Toasts.show(string.common_spread_must_be_greater_than)
                return true
            }
            if (!NumberUtil.checkUsStockPriceMinVariation(trailValue) && contract?.isUs.orFalse() && contract?.isStock.orFalse()) {
                if (showWarning) {
                    Toasts.show(string.common_incorrect_input_excessive_price_precisio)
                }
                return true
            }
        }
        // Percent trails must also fall between 0.01 and 100.
        if (trailType.isPercent() && trailValue !in 0.01..100.0) {
            if (showWarning) Toasts.show(string.common_tracking_percentage_is_out_of)
            return true
        }

        // On region-limited accounts, an order that opens or adds (product of sign and position ≥
        // 0) is blocked. A reducing order is blocked only when it would cross past zero, for
        // example selling 150 against a long of 100.
        if (ElmeRioModel.isRegionLimitedTrade(contract) && !TradePrefs.isHideLimitAccountWarning()) {
            if ((signPosition * orderOrientation.sign()) >= 0) {
                TradeDialogs.showLimitedAccountTradeDialog(this, contract)
                return true
            } else {
                if (orderOrientation == OrderOrientation.SELL) {
                    if (position - totalQuantity < 0) {
                        TradeDialogs.showLimitedAccountTradeDialog(this, contract)
                        return true
                    }
                } else {
                    if (totalQuantity - position > 0) {
                        TradeDialogs.showLimitedAccountTradeDialog(this, contract)
                        return true
                    }
                }
            }
        }

        // A completed modified order closes the screen. The new quantity must stay above the
        // filled quantity.
        if (isModify) {
            if (modifyOrder!!.isComplete) {
                if (showWarning) {
                    Toasts.show(string.common_order_completed)
                }
                finish()
                return true
            }
            if (isAmountOrder()) {
                if (isAmountOrderAmountInvalid(showWarning)) {
                    return true
                }
            } else if (totalQuantity <= modifyOrder!!.filledQuantity) {
                if (showWarning) {
                    Toasts.show(string.common_quantity_of_orders_shouldnt_be)
                    ViewUtil.invalidEditText(adjustTradingCount.editText)
                }
                return true
            }
        }
        return false
    }

    override fun showLoading(@StringRes stringRes: Int) {
        textLoading.setText(stringRes)
        showProgressBar()
    }

    override fun generateOrderHint(order: Order): String {
        return OrderFinancingHintGenerator.getOrderHint(order, getCashByCurrency())
    }

    /**
     * A failed check marks an active order. Close screens then exit, while other screens offer to
     * continue or to drop the contract.
     */
    private fun onCheckCloseOrderComplete(intent: Intent?) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            hasCheckCloseOrder = true
            updateProgressBar()
        } else {
            hasActiveOrder = true

            if (isClose) {
                Toasts.show(IntentUtil.extractMsg(intent))
                showError()
            } else {
                TradeDialogsKt.showPendingOrderTips(this, {
                    updateProgressBar()
                }, {
                    setNullContract()
                    updateWhenContractSwitched()
                })
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("未成交订单提示"), false)
            }
        }
    }

    /**
     * Futures and no contract never refresh. Otherwise refreshing follows each market's session,
     * with the grey market refreshing only during its own session.
     */
    protected fun isInRefreshingTime(): Boolean {
        if (contract == null || contract!!.isFuture) {
            return false
        }

        val quote = KernelService.getQuoteService()
        val stockDetail = quote.getStockDetail(contract!!.key)


        if (contract!!.isHk && BaseQuoteTime.duringHkMarket
                || contract!!.isCn && QuoteTime.isDuringExtendedMarket(Region.CN)
                || contract!!.isUs && QuoteTime.isDuringExtendedMarket(Region.US)
                || contract!!.isUsOption && QuoteTime.isDuringMarket(Region.US)
                || contract!!.isHKOption && QuoteTime.isDuringMarket(Region.HK)
                || contract!!.isWI && QuoteTime.isDuringMarket(Region.HK)) {
            return true
        }

        // Grey market only refreshes while its own trading session is open
        return stockDetail?.isGreyMarket.orFalse() && stockDetail?.greyMarketDetail?.isDuringTradingTime().orFalse()

    }

    /**
     * For example, a latest price of 100 with a 5 percent trail and sign +1 gives 105. A diff of 2
     * gives 102.
     */
    protected fun getTrailTriggerPrice(): Double {
        val lastPriceCurrency = latestPrice
        return if (trailType.isDiff) {
            lastPriceCurrency + orderOrientation.sign() * trailValue
        } else if (trailType.isPercent) {
            lastPriceCurrency * (1 + orderOrientation.sign() * trailValue / 100)
        } else {
            lastPriceCurrency
        }
    }

    /**
     * Formats the trigger like the stop editor. Values below the editable minimum give an empty
     * string.
     */
    protected fun estimateTrailTriggerPrice(): String {
        val triggerPrice = getTrailTriggerPrice()
        if (contract == null || triggerPrice < getEditableMinNumber()) return ""
        return when {
            contract!!.isInterestFuture -> FutureUtils.formatInterestFuturePrice(triggerPrice, false)
            contract!!.isFuture -> contract!!.formatPrice(triggerPrice)
            else -> {
                val config = adjustStopPrice.tag as AdjustNumEditText.AdjustNumEditorOptions
                NumberUtil.formatNumber(triggerPrice, config.step.increaseStep, false)
            }
        }
    }

    /**
     * Skipped in modify mode. Each coupon type keeps at most one pending message, sent 500 ms
     * after the first edit.
     */
    fun sendGetMaxDiscountCardMsg(couponOrderType: CouponOrderType) {
        if (modifyOrder != null) return
        when (couponOrderType) {
            CouponOrderType.MainOrder -> if (!mainHandler.hasMessages(MSG_UPDATE_COUPON_MSG)) {
                mainHandler.sendEmptyMessageDelayed(MSG_UPDATE_COUPON_MSG, 500)
            }
            CouponOrderType.AdditionalOrder -> if (!mainHandler.hasMessages(MSG_UPDATE_COUPON_ADDI_MSG)) {
                mainHandler.sendEmptyMessageDelayed(MSG_UPDATE_COUPON_ADDI_MSG, 500)
            }
            else -> {
            }
        }
    }

    protected fun isSupportBasicOrderAddi() = PlaceOrderBasicOrderAdditionalOmnibus.isSupportBasicOrderAddi(
        this.isModify,
        this.contractInfo,
        this.getAllOrderType(),
        this.orderSide,
        this.getTradingHour(),
        this.holding,
        this.contract)

    /**
     * Only when overnight trading is allowed, the quote is in overnight session and the preference
     * is still "1".
     */
    private fun toShowOvernightHint(): Boolean {
        if (!getCanOvernightTrading() || !stockMarket?.isOvernightTrading.orFalse()) {
            return false
        }
        return TradePrefs.getCommon("OverNightPopupTry") == "1"
    }

    /**
     * Checks again after 1.2 s, then stores "0" so that the hint shows once.
     */
    protected fun showOvernightHint() {
        if (!toShowOvernightHint()) return

        switchOutsideRth.postDelayed({
            if (!toShowOvernightHint()) return@postDelayed
            val view = switchOutsideRth
            TradePrefs.setCommon("OverNightPopupTry", "0")
            TradeUiUtils.showHint(view, ResourceUtil.getString(R.string.mobile_comm_common_days_overnight_experience), Gravity.RIGHT or Gravity.TOP, DensityUtil.dp2px(this.context, 15f), DensityUtil.dp2px(this.context, 12f))

        }, 1200L)

    }

    /**
     * Links each data broadcast to its handler. The three stock detail variants share
     * onLoadPriceDataComplete.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadPriceDataComplete(intent)
            }
        })
        registerEvent(Event.STOCK_GREY_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadPriceDataComplete(intent)
            }
        })
        registerEvent(Event.STOCK_UNIT_SHARE_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadPriceDataComplete(intent)
            }
        })
        registerEvent(Event.STOCK_DETAIL_DATA_CHECK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadStockDetailCheck(intent)
            }
        })
        registerEvent(Event.WI_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadWIDetailComplete(intent)
            }
        })
        registerEvent(Event.WI_DETAIL_DATA_CHECK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadWIDetailCheck(intent)
            }
        })
        registerEvent(Event.OPTION_DETAIL_FUNDAMENTAL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOptionDetailComplete(intent)
            }
        })
        registerEvent(Event.OPTION_DETAIL_CHECK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOptionDetailCheck(intent)
            }
        })
        registerEvent(Event.OPTION_COMPLEX_ASK_BID, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOptionComplexAskBidComplete(intent)
            }
        })
        registerEvent(Event.TRADE_ORDER_PLACE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onPlaceOrderComplete(intent)
            }
        })
        registerEvent(Event.TRADE_ORDER_MODIFY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onModifyOrderComplete(intent)
            }
        })
        registerEvent(Event.TRADE_GET_ORDER_ID, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onGetOrderIdComplete(intent)
            }
        })
        registerEvent(Event.TRADE_ORDER_CHECK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onCheckOrderComplete(intent)
            }
        })
        registerEvent(Event.ORDER_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onOrderUpdate(intent)
            }
        })
        registerEvent(Event.TRADE_TOKEN_VERIFY_FAILED, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onTradeTokenInvalid(intent)
            }
        })
        registerEvent(Event.CONTRACT_INFO, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadContractInfoComplete(intent)
            }
        })
        registerEvent(Event.STOCK_RISK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    isRisk = IntentUtil.getExtraBoolean(intent)
                }
            }
        })

        registerEvent(Event.AUTH_RISK_ALERT_HAS_SHOWN, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    isShownRisk = IntentUtil.getExtraBoolean(intent)
                }
            }
        })
        registerEvent(Event.ACCOUNT_STATUS_CHANGED, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Reacts only to a real change of account id, not to repeated status broadcasts.
                if (IntentUtil.isSuccess(intent)
                        && !TextUtils.equals(curAccountName, TigerAccountModel.getCurrentStatus().uniqueId)) {
                    curAccountName = TigerAccountModel.getCurrentStatus().uniqueId
                    onAccountSwitched()
                }
            }
        })
        registerEvent(Event.ASSETS_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Asset and position updates apply only when their segment matches the contract's
                // segment or is not given.
                if (intent.isSegTypeNullOr(SegType.fromContract(contract))) {
                    if (IntentUtil.isSuccess(intent)) {
                        if (!isAssetsUpdatedAfterAccountSwitched) {
                            isAssetsUpdatedAfterAccountSwitched = true
                            updateAccountSwitchWindow()
                        }
                        renderSubTitle()
                    }
                }
            }
        })
        registerEvent(Event.TRADE_ORDER_CANCEL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccess(intent)) {
                    loadActiveOrders()
                } else {
                    val msg = IntentUtil.extractMsg(intent)
                    if (!TextUtils.isEmpty(msg)) {
                        MessageBottomSheet.showMessage(this@BasePlaceOrderActivity.context, msg)
                    }
                }
            }
        })
        registerEvent(Event.POSITION_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.isSegTypeNullOr(SegType.fromContract(contract))) {
                    onPositionUpdate(intent)
                }
            }
        })

        registerEvent(Event.CLOSE_ORDER_CHECK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onCheckCloseOrderComplete(intent)
            }

        })
        registerEvent(Event.BROKERS_TIPS_CHECK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
               showOrNotBrokersBottomTips()
            }
        })

        registerEvent(Event.ORDER_ESTIMATE_QUANTITY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOmnibusEstimateQuantity(intent)
            }
        })


    }

    override fun getMaxFontScaleType(): FontScaleType {
        return FontScaleType.Larger
    }

    /**
     * Main-thread handler. The 4097 loop refreshes details every 3 s and stops for A-shares at
     * Lv0. The 4099 loop reloads holdings and orders every 9 s.
     */
    inner class POHandler(private val reference: WeakReference<BasePlaceOrderActivity>) : Handler(
        Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                4097 -> {
                    val activity = reference.get() ?: return
                    activity.refreshDetailData()
                    if (msg.what == 4097 &&
                        (activity.contract?.isCn.orFalse() && AccountKernelModel.isAQuoteLv0())
                    ) {
                        return
                    }
                    activity.mainHandler.sendEmptyMessageDelayed(4097, 3000) // 3s刷一次
                }
                4099 -> {
                    val activity = reference.get() ?: return
                    ElmeRioModel.loadHoldings()
                    activity.loadActiveOrders()
                    activity.mainHandler.sendEmptyMessageDelayed(4099, 9000) // 9s刷一次
                }
                // Requests an estimated quantity once the order type has the prices it needs. It
                // uses this handler's outer activity and does nothing while createOrderForm
                // returns null.
                4098 -> {
                    if ((orderType.isLimit || orderType.isStopProfit || orderType == OrderType.AL) && limitPrice != 0.0 ||
                        orderType.isStop && stopPrice != 0.0 ||
                        orderType == OrderType.STP_LMT && limitPrice != 0.0 && stopPrice != 0.0 ||
                        orderType.isMarket || orderType == OrderType.AM
                    ) {
                        val order = createOrderForm(false) ?: return
                        ElmeRioModel.getEstimateQuantity(order, isTradingFracShare(), Event.ORDER_ESTIMATE_QUANTITY)
                    }
                }
                4100 -> {
                    if (reference.get() is OmnibusPlaceOrderActivity) {
                        val activity =
                            reference.get() as OmnibusPlaceOrderActivity
                        activity.getMaxDiscountCard(CouponOrderType.MainOrder)
                    }
                }
                4101 -> {
                    if (reference.get() is OmnibusPlaceOrderActivity) {
                        val activity =
                            reference.get() as OmnibusPlaceOrderActivity
                        activity.getMaxDiscountCard(CouponOrderType.AdditionalOrder)
                    }
                }
            }
        }
    }

    /**
     * Returns null here, so subclasses must override this to give previews and estimates an order.
     */
    override fun createOrderForm(showWarning: Boolean): Order? { return null }

    protected open fun onOrderListUpdate(intent: Intent?) {}

    protected open fun setAmount(amount: Double) {}

    open fun updateFutureMinTick(text: String, minTick: Double) {}

    /**
     * Layout set in onCreate before extractExtras and initView.
     */
    abstract fun getContentViewRes(): Int

    abstract fun initView()

    abstract fun getPurchaseTypes(): List<String>

    abstract fun updateSpinnerOrderType()

    abstract fun updateContractInfo(contractInfo: ContractInfo?)

    abstract fun updatePriceAndAmountUnit(contractInfo: BaseContractInfo)

    abstract fun updateRthTips(timestamp: Long)

    abstract fun updateViewWhenContractSwitched()

    /**
     * Called with the accepted contract before updateWhenContractSwitched rebuilds the views.
     */
    abstract fun updateWhenAccountOrContractSwitched(contract: IBContract)

    abstract fun updatePositionChooser()

    abstract fun updateMaxBuyAndShortSellingCounts()

    abstract fun updateAddiTypeList()

    abstract fun updateAddiViews()

    open fun updateAddiOrientation() {}

    open fun updateBasicOrderAddi(resetToNone: Boolean) {}

    open fun updateAddiOptionLotNum() {}

    open fun updateAdditionalPrice() {}

    open fun updateAdditionalTradingCount() {}

    open fun updateBracketPrice() {}

    open fun notifyBasicOrderAddiMasterOrderQtyChanged() {}

    abstract fun ignoreSignWhenVerifyPrice(): Boolean

    abstract fun onClickSubmit()

    abstract fun onAccountSwitched()

    abstract fun refreshDetailData()

    abstract fun loadActiveOrders()

    abstract fun loadStockDetailData()

    abstract fun loadWIDetailData()

    abstract fun onLoadWIDetailComplete(intent: Intent?)

    open fun onLoadOptionComplexAskBidComplete(intent: Intent?) {}

    open fun onLoadOmnibusEstimateQuantity(intent: Intent) {}

    open fun onPretradeOrderCheck(order: Order) {}

    open fun isTradingFracShare(ignoreOrderType: Boolean = false): Boolean { return false }

    open fun isTradingCountSupportingDecimal(): Boolean { return false }

    open fun isAmountOrder(): Boolean { return false }

    open fun isChoosedBasicOrderAddi(): Boolean { return false }

    open fun loadOptionComplexAskBid() {}

    open fun isConditionPriceInvalid(showWarning: Boolean): Boolean { return false }

    open fun isConditionInterestPriceInvalid(showWarning: Boolean): Boolean { return false }

    open fun isAmountOrderAmountInvalid(showWarning: Boolean): Boolean { return false }

    open fun isAdditionalPricesInvalid(showWarning: Boolean): Boolean { return false }

    open fun isBracketPricesInvalid(showWarning: Boolean): Boolean { return false }

    open fun popupAdditionalPriceWarning(editText: AdjustNumEditText?) {}

    open fun popupBracketTriggerPriceWarning(editText: AdjustNumEditText?) {}

    internal open fun updateTrailWarning() {}

    protected open fun updateMaxTradingCount(max: Double) {}

    protected open fun getQuantityScale() = 0

    open fun getCashByCurrency(): Double? { return null }

    protected open fun getTotalAdjustAmount() = Double.NaN

    protected open fun getMainSelectedCoupon(): OrderCoupon? { return null }

    protected open fun isGreyMarket(): Boolean { return false }

    protected open fun isUnitSharesMarket(): Boolean { return false }

    protected open fun isWapLimit(): Boolean { return false }

    /**
     * Returning true skips the US quantity-step logic in updateTradeCountStep.
     */
    abstract fun updateNonUsStockStep(): Boolean

    open fun isModifyAdditional(): Boolean { return false }

    abstract fun updateLimitPriceStep(price: Double, forceUpdate: Boolean)

    abstract fun loadOptionDetailData()

    open fun isMonetaryOrder(): Boolean { return false }

    /**
     * Two flags set by the contract-info and price-data paths of checkInitialPrice. Launch values
     * are cleared only when both are true.
     */
    data class InitialPriceCheck(
        var contractInfoCheck: Boolean = false,
        var priceDataCheck: Boolean = false
    ) {
        fun isAllChecked(): Boolean = contractInfoCheck && priceDataCheck
    }
}

