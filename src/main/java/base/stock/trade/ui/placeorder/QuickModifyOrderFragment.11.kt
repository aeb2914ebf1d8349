package base.stock.trade.ui.placeorder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup

import base.stock.app.BaseFragment
import base.stock.consts.Event
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.gone
import base.stock.tools.orFalse
import base.stock.tools.visible
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.FutureUtils
import base.stock.tools.hardware.DensityUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.widget.CustomSwitch
import base.stock.trade.utils.TradeUiUtils

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderTrailType
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.stock.ui.widget.AdjustNumEditText

import java.lang.ref.WeakReference
import kotlin.math.roundToInt

// This file shows part of the QuickModifyOrderFragment class: the price and quantity
// warnings, the trail and switch setup, the quote loading, the estimate handling and the
// message handler. Members used here and declared in other parts:
//   private val mainHandler: POHandler
//   private val popupWarning: TextView
//   private val layoutStopPrice: View
//   private val layoutConditionPrice: View
//   private val layoutTrailValue: View
//   private val adjustTradingCount: AdjustNumEditText
//   private val adjustStopPrice: AdjustNumEditText
//   private val adjustTrailValue: AdjustNumEditText
//   private val textTrailLeft: TextView
//   private val orderOpViewModel: QuickOrderOpViewModel
//   internal val priceViewModel: AskBidPriceViewModel
//   private val orderType: OrderType
//   val position: Double
//   private val trailType: OrderTrailType
//   private fun onLoadPriceDataComplete(intent: Intent)
//   private fun onLoadWIDetailComplete(intent: Intent)
//   private fun onLoadOptionDetailComplete(intent: Intent)
//   private fun isTradingCountSupportingDecimal(): Boolean
//   private fun isTradingFracShare(): Boolean
//   private val quantityScale: Int
//   private fun updateTradeCountText()
//   private val signPosition: Double
//   private fun setTrailValue(price: Double)
//   private fun updateFinancingOrShortSelling()
//   private fun isInputInvalid(adjustNumEditText: AdjustNumEditText, v: Double): Boolean
//   internal val latestPrice: Double
//   private val trailValue: Double
//   private val totalQuantity: Double
//   private fun createModifyOrder(): Order?
//   private fun onTradeTokenInvalid(intent: Intent)
class QuickModifyOrderFragment : BaseFragment(), View.OnClickListener {

    companion object {
        private const val MSG_POPUP_PRICE_TIPS = 0x1001
        private const val MSG_ESTIMATE_QUANTITY = 0x1002

        @JvmStatic
        fun newInstance(args: Bundle): QuickModifyOrderFragment {
            return QuickModifyOrderFragment().also {
                it.arguments = args
            }
        }
    }

    private lateinit var order: Order
    private var contractInfo: ContractInfo? = null
    private var stockMarket: StockMarket? = null
    private var tradeQuantityData: TradeQuantityData? = null

    private fun updateMaxBuyAndShortSellingCounts() {
        // Omnibus estimates are only requested for plain stock orders, debounced by the handler
        if (TigerAccountModel.isUsingOmnibus()
                && !stockMarket?.isFuture.orFalse()
                && !stockMarket?.isWI.orFalse()
                && !stockMarket?.isOption.orFalse()
                && !stockMarket?.isDigiccy.orFalse()
                && !mainHandler.hasMessages(MSG_ESTIMATE_QUANTITY)
        ) {
            // The hasMessages check above allows only one pending estimate, so rapid edits within
            // 600 ms collapse into a single request.
            mainHandler.sendEmptyMessageDelayed(MSG_ESTIMATE_QUANTITY, 600)
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.TRADE_DISMISS_QUICK_MODIFY_FRAGMENT, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                orderOpViewModel.updateDismiss(true)
            }
        })
        registerEvent(Event.TRADE_TOKEN_VERIFY_FAILED, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onTradeTokenInvalid(intent)
            }
        })
        registerEvent(Event.ORDER_ESTIMATE_QUANTITY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOmnibusEstimateQuantity(intent)
            }
        })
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
        registerEvent(Event.WI_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadWIDetailComplete(intent)
            }
        })
        registerEvent(Event.OPTION_DETAIL_FUNDAMENTAL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOptionDetailComplete(intent)
            }
        })
    }

    private fun onLoadOmnibusEstimateQuantity(intent: Intent) {
        // On failure the previous tradeQuantityData is kept, but the count text and financing
        // views are still refreshed.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            tradeQuantityData = TradeQuantityData.fromJson(IntentUtil.extractMsg(intent))
        }
        updateTradeCountText()
        updateFinancingOrShortSelling()
    }

    private fun getPriceTriggerY(): Int {
        // Sums 4 px, 95 dp and the heights of the optional rows currently shown, so the offset
        // follows which rows are visible.
        var total = 4 + DensityUtil.dp2px(95f)
        if (layoutTrailValue.isShown)
            total += layoutTrailValue.height
        if (layoutStopPrice.isShown)
            total += layoutStopPrice.height
        if (layoutConditionPrice.isShown)
            total += layoutConditionPrice.height
        return total
    }

    private fun loadPriceInfo() {
        when {
            order.isWI -> {
                KernelService.getQuoteService().loadWIDetailData(order, Event.WI_DETAIL_DATA)
            }
            order.isOption -> {
                KernelService.getQuoteService().loadOptionDetailData(order, Event.OPTION_DETAIL_FUNDAMENTAL_DATA)
            }
            // The grey-market load replies on STOCK_DETAIL_DATA, the same event as a normal stock
            // load, so both end in onLoadPriceDataComplete.
            order.isHk && contractInfo?.greyMarketSupported.orFalse() -> {
                KernelService.getQuoteService().loadGreyDetail(
                        order, Event.STOCK_DETAIL_DATA)
            }
            else -> {
                KernelService.getQuoteService().loadStockDetailData(
                        order, Event.STOCK_DETAIL_DATA)
            }
        }
    }

    private fun popupTrailValueWarning(ane: AdjustNumEditText?) {
        // && binds tighter than ||, so only futures that are not interest futures are excluded,
        // along with multi-leg orders and latest-price mode.
        if (ane == null || !ane.isShown || priceViewModel.isInLatestPriceMode() || order.isFuture && !order.isInterestFuture || order.isMLEG) {
            popupWarning.gone()
            return
        }
        // A price spread must be positive; a percent trail must lie in 0.01..100 inclusive.
        // Anything else hides the popup.
        if (trailType.isDiff && trailValue <= 0) {
            popupWarning.text = getString(R.string.common_spread_must_be_greater_than)
        } else if (trailType.isPercent && !(trailValue in 0.01..100.0)) {
            popupWarning.text = ResourceUtil.getString(R.string.common_the_input_range_is_between)
        } else {
            popupWarning.gone()
            return
        }
        // Centred horizontally and shifted 40 dp left; placed 20 dp above the field.
        val monitorPositionX = DensityUtil.getScreenWidth() / 2 - DensityUtil.dp2px(40f)
        val monitorPositionY = TradeUiUtils.getLocationInTopView(popupWarning.parent as View, ane)[1] - DensityUtil.dp2px(20f)
        val params = popupWarning.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            params.setMargins(monitorPositionX, monitorPositionY, 0, 0)
        }
        popupWarning.visible()
    }

    private fun popupPriceWarning(editText: AdjustNumEditText?, isPrice: Boolean) {
        if (editText == null || !editText.isShown || priceViewModel.isInLatestPriceMode()) {
            popupWarning.gone()
            return
        }
        popupWarning.setTextColor(Color.WHITE)
        var monitorPositionX = DensityUtil.dp2px(80f)
        if (isPrice) {
            // Also hidden when latestPrice is 0.0, which keeps the ratio below from dividing by
            // zero.
            if (editText.getDisplayValue() == 0.0 || latestPrice == 0.0
                    || editText.getDisplayValue() == latestPrice ||
                    orderType.isMarket || trailType.isDiff || orderType == OrderType.STP
                    || (orderType == OrderType.STP_LMT && editText == adjustStopPrice)
            ) {
                popupWarning.gone()
                return
            }
            val isUnRegularPrice = isInputInvalid(editText, editText.getDisplayValue())
            // Deviation as a fraction: entering 13.5 against a latest price of 10.0 gives 0.35,
            // which is past the 0.3 limit.
            val percent = editText.getDisplayValue() / latestPrice - 1.0
            if (order.isInterestFuture.orFalse() && !FutureUtils.isInterestPriceValid(editText.getRawDisplayValueString())) {
                popupWarning.text = getString(R.string.common_the_price_does_not_meet_1, editText.increaseUnitString)
            } else if (isUnRegularPrice) {
                popupWarning.text = getString(R.string.common_the_price_does_not_meet_1, editText.increaseUnitString)
            } else if (!order.isOption.orFalse() && (percent > 0.3 || percent < -0.3)) {
                popupWarning.setText(R.string.common_deviates_from_the_market_pric)
            } else {
                val percentString = NumberUtil.doubleToSignPercentageString(percent)
                // A deviation that rounds to zero in the formatted string shows nothing.
                if ("0.00%" == percentString) {
                    popupWarning.gone()
                    return
                }
                monitorPositionX = DensityUtil.getScreenWidth() / 2 + DensityUtil.dp2px(38f)
                popupWarning.text = percentString
                // Deviations beyond 10% either way keep the percentage but turn it red.
                if (percent > 0.1 || percent < -0.1) {
                    popupWarning.setTextColor(ResourceUtil.getColor(R.color.red_f35))
                }
            }
        } else {
            // Quantity step: 0.00001 for fractional shares, lotSize2 for SI orders with contract
            // info, else the market lot size, defaulting to 1.0.
            val limit = when {
                this.isTradingFracShare() -> 0.00001
                order.isSi.orFalse() && contractInfo != null -> contractInfo!!.lotSize2
                else -> stockMarket?.lotSize ?: 1.0
            }
            // A valid multiple warns only when the order's sign opposes signPosition and the entry
            // exceeds position; every other case hides the popup.
            if (NumberUtil.isIntegerMultiple(totalQuantity, limit)) {
                if (position == 0.0 || editText.getNumberInt() == 0) {
                    popupWarning.gone()
                    return
                } else if (!(signPosition * order.orientation!!.sign() < 0.0) || !(position < editText.getDisplayValue())) {
                    popupWarning.gone()
                    return
                }
                popupWarning.setText(R.string.common_if_the_quantity_exceeds_the)
            } else if (this.isTradingCountSupportingDecimal()) {
                popupWarning.text = ResourceUtil.getString(R.string.common_the_entered_quantity_does_not, NumberUtil.formatNumber(limit, quantityScale))
            } else {
                popupWarning.text = ResourceUtil.getString(R.string.common_the_entered_quantity_does_not, limit.roundToInt())
            }
        }
        // The count field sits 30 dp under the popup, other fields 20 dp.
        var monitorPositionY = TradeUiUtils.getLocationInTopView(popupWarning.parent as View, editText)[1] - DensityUtil.dp2px(if (editText == adjustTradingCount) 30f else 20f)
        val params = popupWarning.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            params.setMargins(monitorPositionX, monitorPositionY, 0, 0)
        }
        popupWarning.visible()
    }


    private fun initCustomSwitch(customSwitch: CustomSwitch) {
        val bg = ResourceUtil.getDrawableResId(requireContext(), R.attr.bgSwitchLeft)
        val bgSwitch = ResourceUtil.getDrawableResId(requireContext(), R.attr.bgSwitchRight)
        customSwitch.setLeftCheckedDrawableRes(bg)//设置左右两侧选中时的背景图片
        customSwitch.setRightCheckedDrawableRes(bgSwitch)
        // Index 0 starts the switch on its left side.
        customSwitch.selected = 0
    }

    private fun updateTrailViews() {
        // Non-trail orders turn the suffix off and return early, so no default trail value is set.
        if (!orderType.isTrail) {
            adjustTrailValue.enableEditorSuffix(false)
            adjustTrailValue.setSuffix(null)
            return
        } else if (trailType.isDiff) {
            adjustTrailValue.setHint(R.string.common_enter_the_price)
            textTrailLeft.setText(R.string.common_spread)
            // The spread options must already be stored in the tag; the cast throws if the tag
            // holds anything else.
            adjustTrailValue.setOptions(adjustTrailValue.tag as AdjustNumEditText.AdjustNumEditorOptions)
            adjustTrailValue.enableEditorSuffix(false)
            adjustTrailValue.setSuffix(null)
        } else if (trailType.isPercent) {
            adjustTrailValue.setHint(R.string.common_enter_a_percentage)
            textTrailLeft.setText(R.string.common_percentile)
            adjustTrailValue.setOptions(AdjustNumEditText.PercentOptions)
            adjustTrailValue.enableEditorSuffix(true)
            adjustTrailValue.setSuffix("%")
        }
        val price = latestPrice
        // Default trail: AMOUNT takes 8% of the latest price, e.g. 50.0 gives 4.0. Any other type
        // takes 8.0, which in percent mode means 8%.
        setTrailValue(if (trailType == OrderTrailType.AMOUNT) {
            price * 0.08
        } else {
            8.0
        })
        adjustTrailValue.updateSuffixState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both messages must be cleared here: the handler runs on the main looper, and the price
        // message re-posts itself forever.
        mainHandler.removeMessages(MSG_POPUP_PRICE_TIPS)
        mainHandler.removeMessages(MSG_ESTIMATE_QUANTITY)
    }


    private inner class POHandler(private val ref: WeakReference<QuickModifyOrderFragment>) : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The fragment is held weakly, so a message arriving after it is collected does
            // nothing.
            val fragment = ref.get() ?: return
            when (msg.what) {
                MSG_POPUP_PRICE_TIPS -> {
                    fragment.loadPriceInfo()
                    // Re-posting itself makes this a 200 ms quote-polling loop; it runs until the
                    // message is removed in onDestroyView.
                    mainHandler.sendEmptyMessageDelayed(MSG_POPUP_PRICE_TIPS, 200)
                }
                MSG_ESTIMATE_QUANTITY -> {
                    // Estimates are sent only while isActive holds; a message that fires after
                    // that is dropped.
                    if (isActive) {
                        createModifyOrder()?.let {
                            // Skip the estimate while a price the order type needs is still zero,
                            // e.g. a limit order before any limit price is entered.
                            if ((it.type?.hasLimit() == true && it.limitPrice == 0.0)
                                    || (it.type?.hasStop() == true && it.auxPrice == 0.0)) return@let
                            ElmeRioModel.getOmnibusEstimateQuantity(it, isTradingFracShare(), Event.ORDER_ESTIMATE_QUANTITY)
                        }
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
    }
}
