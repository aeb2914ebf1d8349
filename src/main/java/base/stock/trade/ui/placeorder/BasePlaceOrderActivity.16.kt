package base.stock.trade.ui.placeorder

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import base.stock.consts.Event
import base.stock.data.contract.SecType
import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.data.omnibus.OrderCoupon
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.GsonHelper
import base.stock.tools.orDefault
import base.stock.tools.orFalse
import base.stock.trade.ui.BaseTradeActivity
import base.stock.trade.ui.placeorder.poi.OrderInfoGenerator
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.BaseContractInfo
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.PlaceOrderParam
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.ui.widget.AdjustNumEditText
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic
import kotlin.math.abs

abstract class BasePlaceOrderActivity : BaseTradeActivity(),
    View.OnClickListener,
    OrderInfoGenerator {

    protected var contract: IBContract? = null

    private var isClose: Boolean = false

    companion object {
        fun <T : BasePlaceOrderActivity> switchAccount(context: Context, target: Class<T>, contract: IBContract?) {
            val intent = Intent(context, target)
            // The contract travels as JSON under its own key. Here is_contract_empty is also set
            // to true.
            intent.putExtra("account_switch_contract", GsonHelper.toJson(contract))
            intent.putExtra("is_contract_empty", true)
            context.startActivity(intent)
        }

        private fun addExtras(intent: Intent, contract: IBContract?, orientation: OrderOrientation?, orientationAttr: String? = null) {
            intent.putExtra("diffContract", IBContract.toString(contract))
            intent.putExtra("diffContract_secType", contract?.secType?.name)
            // The grey-market flag is written only for stocks. isGreyMkt reads false whenever it
            // is absent.
            if (contract?.isStock() == true) {
                // null when no stock detail is cached for the contract
                intent.putExtra(
                    "diffContract_greyMkt",
                    KernelService.getQuoteService().getStockDetail(contract.key)?.isGreyMarket?.orDefault(false)
                )
            }
            orientation?.let {
                intent.putExtra("orientation", it.name)
                intent.putExtra("orientation_attr", orientationAttr)
            }
        }

        @JvmStatic
        fun getContractSecType(intent: Intent): SecType? {
            val secTypeName = intent.getStringExtra("diffContract_secType")
            // A missing or empty sec type name yields null instead of a SecType lookup.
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

        fun addExtras(intent: Intent, isContractEmpty: Boolean) {
            intent.putExtra("is_contract_empty", isContractEmpty)
        }

        /**
         * Forces pro only when the contract is marked empty and no account-switch contract was
         * passed. switchAccount sets is_contract_empty too, but its contract JSON keeps this false
         * unless that JSON is empty.
         */
        @JvmStatic
        fun forcePro(intent: Intent): Boolean {
            return intent.getBooleanExtra("is_contract_empty", false)
                && intent.getStringExtra("account_switch_contract").isNullOrEmpty()
        }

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
            // The order side supplies both the orientation and its attr. A null side writes no
            // orientation extras.
            addExtras(intent, contract, orderSide?.orientation, orderSide?.attr)
            intent.putExtra("price", price)
            intent.putExtra("stopPrice", stopPrice)
            intent.putExtra("priceShortcut", priceShortcut)
            orderType?.let { intent.putExtra("order_type", it.name) }
            // NaN quantity or amount is left out of the intent, so readers see a missing extra
            // rather than NaN.
            if (!quantity.isNaN()) intent.putExtra("quantity", quantity)
            if (!amount.isNaN()) intent.putExtra("amount", amount)
            intent.putExtra("request_monetary", isRequestAmount)
        }

        // 平仓
        fun addCloseExtras(intent: Intent, contract: IBContract?, position: Long, positionScale: Int) {
            // A position of zero or below opens a BUY to close, and a positive one a SELL. The
            // size is stored unsigned: -300 becomes BUY with position 300.0.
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
            // Modify intents carry no contract, only the sec type. getContractSecType still works
            // for them.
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
            // A missing order_type extra is passed to fromName as a null name.
            return OrderType.fromName(intent.getStringExtra("order_type"), null)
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
         * Odd-lot orders are always sells. The position is stored as its absolute value.
         */
        fun addHkOddLotsExtras(intent: Intent, contract: IBContract?, position: Double, positionScale: Int) {
            addExtras(intent, contract, OrderOrientation.SELL)
            intent.putExtra("is_hk_odd_lots_sell", true)
            intent.putExtra("position", abs(position))
            intent.putExtra("position_scale", positionScale)
        }

        /**
         * A null contract turns off both the interest-future mode and step-based decimals.
         */
        fun setInterestAndDecimal(adjustNumEditText: AdjustNumEditText, contract: IBContract?) {
            adjustNumEditText.setInterestFuture(contract?.isInterestFuture.orFalse())
            adjustNumEditText.setDecimalByStep(contract?.isFuture.orFalse())
        }
    }

    /**
     * Runs on the main looper and holds the activity weakly. Once the activity is collected, the
     * polling cases return without posting again.
     */
    protected inner class POHandler(private val reference: WeakReference<BasePlaceOrderActivity>) : Handler(
        Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Reschedules itself every 3 seconds. The chain stops after this refresh for a CN
                // contract when AccountKernelModel.isAQuoteLv0() is true, or once the activity has
                // been collected.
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
                // Reloads holdings and active orders every 9 seconds until the activity is gone.
                4099 -> {
                    val activity = reference.get() ?: return
                    ElmeRioModel.loadHoldings()
                    activity.loadActiveOrders()
                    activity.mainHandler.sendEmptyMessageDelayed(4099, 9000) // 9s刷一次
                }
                4098 -> {
                    // Estimates quantity only once the order type has the prices it needs. Limit,
                    // stop-profit and AL need a non-zero limit price, stop needs a stop price, and
                    // STP_LMT needs both. Market and AM need no price. The order type and prices
                    // are read from the enclosing activity, not from reference.
                    if ((orderType.isLimit || orderType.isStopProfit || orderType == OrderType.AL) && limitPrice != 0.0 ||
                        orderType.isStop && stopPrice != 0.0 ||
                        orderType == OrderType.STP_LMT && limitPrice != 0.0 && stopPrice != 0.0 ||
                        orderType.isMarket || orderType == OrderType.AM
                    ) {
                        // The base createOrderForm always returns null, so no estimate is
                        // requested unless a subclass builds the order.
                        val order = createOrderForm(false) ?: return
                        ElmeRioModel.getEstimateQuantity(order, isTradingFracShare(), Event.ORDER_ESTIMATE_QUANTITY)
                    }
                }
                4100 -> {
                    // Coupons apply only to OmnibusPlaceOrderActivity. Other subclasses ignore
                    // 4100 and 4101.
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

    override fun createOrderForm(showWarning: Boolean): Order? { return null }

    protected open fun onOrderListUpdate(intent: Intent?) {}
    protected open fun setAmount(amount: Double) {}
    open fun updateFutureMinTick(text: String, minTick: Double) {}


    abstract fun getContentViewRes(): Int
    abstract fun initView()

    abstract fun getPurchaseTypes(): List<String>
    abstract fun updateSpinnerOrderType()
    abstract fun updateContractInfo(contractInfo: ContractInfo?)
    abstract fun updatePriceAndAmountUnit(contractInfo: BaseContractInfo?)
    abstract fun updateRthTips(timestamp: Long)
    abstract fun updateViewWhenContractSwitched()
    abstract fun updateWhenAccountOrContractSwitched(contract: IBContract?)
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
    protected open fun updateTrailWarning() {}
    protected open fun updateMaxTradingCount(max: Double) {}
    protected open fun getQuantityScale() = 0
    open fun getCashByCurrency(): Double? { return null }
    /**
     * NaN here means the subclass supplies no total adjust amount.
     */
    protected open fun getTotalAdjustAmount() = Double.NaN
    protected open fun getMainSelectedCoupon(): OrderCoupon? { return null }
    protected open fun isGreyMarket(): Boolean { return false }
    protected open fun isUnitSharesMarket(): Boolean { return false }
    protected open fun isWapLimit(): Boolean { return false }
    abstract fun updateNonUsStockStep(): Boolean
    open fun isModifyAdditional(): Boolean { return false }
    abstract fun updateLimitPriceStep(price: Double, forceUpdate: Boolean)
    abstract fun loadOptionDetailData()
    open fun isMonetaryOrder(): Boolean { return false }

    /**
     * Tracks two initial loads. Both flags must be set before isAllChecked returns true.
     */
    data class InitialPriceCheck(
        var contractInfoCheck: Boolean = false,
        var priceDataCheck: Boolean = false
    ) {
        fun isAllChecked(): Boolean = contractInfoCheck && priceDataCheck
    }
}
