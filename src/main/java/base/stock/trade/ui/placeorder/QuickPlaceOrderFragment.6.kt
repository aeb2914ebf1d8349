package base.stock.trade.ui.placeorder

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import base.stock.app.BaseFragment
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.data.contract.Contract
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.PlaceOrderInfo
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.orFalse
import base.stock.tools.visible
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.utils.TradeUiUtils
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.stock.ui.widget.AdjustNumEditText
import kotlin.math.roundToInt

// This section of the quick place-order fragment handles the
// price and quantity warning popups, the quote and option/WI detail callbacks,
// and the quantity shortcut data. The members below are declared in other sections:
//   private val orderTypeTabs: TabBar
//   private val oddLotKeyboard: OddLotKeyboard
//   internal val adjustPrice: AdjustNumEditText
//   private val adjustNum: AdjustNumEditText
//   private val titleLayout: RelativeLayout
//   private val popupWarning: TextView
//   internal val priceViewModel: AskBidPriceViewModel
//   private val quantitiesPopupWindow: POQuantityShortcutPopupWindow
//   private val orderOrientation: OrderOrientation
//   private val priceCompat: Double
//   private val isTradingFracShare: Boolean
//   private val position: Double
class QuickPlaceOrderFragment : BaseFragment() {

    internal lateinit var contract: StockMarket
    internal var stockMarket: StockMarket? = null
    internal val latestPrice: Double
        get() {
            // Prefers the loaded quote, using StockDetail's realLatestPrice when available, and
            // falls back to the contract's own price until a quote arrives.
            return stockMarket?.let {
                (it as? StockDetail)?.realLatestPrice ?: it.latestPrice
            } ?: contract.latestPrice
        }

    private lateinit var contractInfo: ContractInfo
    private var placeOrderInfo: PlaceOrderInfo? = null

    private fun popupWarning(isPrice: Boolean) {
        // A zero title height means layout has not happened yet, so the computed position would be
        // wrong. In latest-price mode no warning is shown.
        if (titleLayout.height == 0 || priceViewModel.isInLatestPriceMode) {
            gone(popupWarning)
            return
        }
        popupWarning.setTextColor(Color.WHITE)
        var marginLeft = DensityUtil.dp2px(context, 55f)
        val marginTop: Int
        if (isPrice) { // show price deviation rate
            // A zero latest price would divide by zero in the deviation rate below.
            if (adjustPrice.displayValue == 0.0 || latestPrice == 0.0) {
                gone(popupWarning)
                return
            } else if (adjustPrice.displayValue == latestPrice) {
                gone(popupWarning)
                return
            } else if (orderType.isMarket) {
                gone(popupWarning)
                return
            } else {
                popupWarning.setTextColor(ResourceUtil.getColor(R.color.white))
            }
            val inputInvalid = isInputInvalid(adjustPrice, adjustPrice.displayValue)
            // Futures prices may be negative, so the difference is divided by the absolute price.
            // With latest -10 and input -8 this gives +0.2, while the ratio form would give -0.2.
            val deviationRate = if (contract.isFuture) {
                (adjustPrice.displayValue - latestPrice) / Math.abs(latestPrice)
            } else {
                // For example, 110 / 100 - 1 = 0.10, shown as +10%.
                adjustPrice.displayValue / latestPrice - 1
            }

            if (inputInvalid) {
                popupWarning.text = getString(R.string.common_the_price_does_not_meet_1,
                        adjustPrice.increaseUnitString)
            } else {
                // Options always show the rate. Other contracts show it only within ±30%, and a
                // generic deviation message beyond that.
                if (contract.isOption || !(deviationRate > 0.3 || deviationRate < -0.3)) {
                    val warningContent = NumberUtil.doubleToSignPercentageString(deviationRate)
                    // A rate that rounds to zero is hidden, even if the prices differ slightly.
                    if ("0.00%" == warningContent) {
                        gone(popupWarning)
                        return
                    }
                    // The rate is placed right of the screen centre, not at the default 55dp.
                    marginLeft = DensityUtil.getScreenWidth() / 2 + DensityUtil.dp2px(context, 38f)
                    popupWarning.text = warningContent// display deviation rate
                    // Beyond ±10% the rate turns red.
                    if (deviationRate > 0.1 || deviationRate < -0.1) {
                        popupWarning.setTextColor(ResourceUtil.getColor(R.color.red_f35))
                    }
                } else {
                    popupWarning.setText(R.string.common_deviates_from_the_market_pric)
                }
            }
        } else {// show quantity warning
            val lotSize = when {
                // Fractional-share orders use a 0.00001 step, formatted with five decimals in the
                // message.
                isTradingFracShare -> 1e-5
                else -> if (contract.isSi) contractInfo.lotSize else stockMarket!!.lotSize
            }

            // check quantity step validity
            if (!NumberUtil.isIntegerMultiple(adjustNum.displayValue, lotSize)) {
                popupWarning.text = if (isTradingFracShare) ResourceUtil.getString(R.string.common_the_entered_quantity_does_not, NumberUtil.formatNumber(lotSize, 5))
                else ResourceUtil.getString(R.string.common_the_entered_quantity_does_not, lotSize.roundToInt())
            } else if (position == 0.0 || adjustNum.numberInt == 0 || !(signPosition * orderOrientation.sign() < 0.0)) {
                gone(popupWarning)
                return
            } else if (TigerAccountModel.isUsingOmnibus()) {
                if (!(position < adjustNum.displayValue)) {
                    gone(popupWarning)
                    return
                } else {
                    popupWarning.setText(R.string.common_if_the_quantity_exceeds_the)
                }
            } else {
                gone(popupWarning)
                return
            }
        }

        val targetView = if (isPrice) adjustPrice else adjustNum
        val topViewForComputingLocation = popupWarning.parent as View
        val currentView = targetView
        val location = TradeUiUtils.getLocationInTopView(topViewForComputingLocation, currentView)
        // The English quantity warning sits 30dp above the field instead of 20dp.
        if (!isPrice && LanguageUtil.isEnglish()) {
            marginTop = location[1] - DensityUtil.dp2px(context, 30f)
        } else {
            marginTop = location[1] - DensityUtil.dp2px(context, 20f)
        }
        // Margins are applied only for margin-capable layout params. Otherwise the previous
        // position stays.
        if (popupWarning.layoutParams is MarginLayoutParams) {
            val p = popupWarning.layoutParams as MarginLayoutParams
            p.setMargins(marginLeft, marginTop, 0, 0)
        }

        visible(popupWarning)
    }

    private fun popupTotalCostWarning(src: Double) {
        // Total cost is hidden for futures, for a hidden quantity field, and when the odd-lot
        // keyboard is neither shown nor in money input.
        if (contract.isFuture || !adjustNum.isShown() || (!oddLotKeyboard.isShown && !oddLotKeyboard.isInputMoney)) {
            gone(popupWarning)
            return
        }

        if (src == 0.0) {
            gone(popupWarning)
            return
        }

        // Options multiply by the contract multiplier, for example 2 × 1.5 × 100 = 300.
        var totalCost = src * priceCompat
        val market = stockMarket
        if (market != null && market.isOption) {
            totalCost *= market.multiplier
        }
        popupWarning.text = NumberUtil.doubleToString(totalCost)
        val topViewForComputingLocation = popupWarning.parent as View
        val currentView = adjustNum
        val location = TradeUiUtils.getLocationInTopView(topViewForComputingLocation, currentView)
        val currentViewWidth = currentView.measuredWidth
        // This centres the text on the quantity field, estimating half its width from text size
        // and length. For example, 36px text of 6 characters shifts left by 72px.
        val marginLeft = location[0] + currentViewWidth / 2 - (popupWarning.textSize * popupWarning.text.length / 3).toInt()

        val marginTop = location[1] - DensityUtil.dp2px(context, 20f)

        if (popupWarning.layoutParams is MarginLayoutParams) {
            val p = popupWarning.layoutParams as MarginLayoutParams
            p.setMargins(marginLeft, marginTop, 0, 0)
        }

        visible(popupWarning)
    }

    private fun isInputInvalid(adjustNumEditText: AdjustNumEditText, v: Double): Boolean {
        // A hidden field never counts as invalid.
        return if (adjustNumEditText.isShown) {
            if (NumberUtil.isIntegerMultiple(v, adjustNumEditText.step.increaseUnit)) {
                false
            } else {
                true
            }
        } else {
            false
        }
    }

    private val signPosition: Double
        get() = holding?.scaledPosition ?: 0.0
    private val holding: Holding?
        get() = ElmeRioDataModel.getHolding(contract)

    private fun updateQuantitiesData() {
        val prefQuantities = TradePrefs.getTradeQuantityShortcut(contract.stringPrefsKeyForAccount())
        // A null or empty preference falls back to the type's defaults. A stored non-numeric entry
        // makes toFloat throw.
        val quantities = if (prefQuantities.isNullOrEmpty()) {
            TradeShortcutFragment.getDefaultPrefQuantities(QuantityShortcutType.fromContract(contract))
        } else {
            prefQuantities.split(",").map { it.toFloat() }
        }
        quantitiesPopupWindow.setQuantityShortcutType(QuantityShortcutType.fromContract(contract))
        quantitiesPopupWindow.updateData(quantities)
    }

    private fun onLoadPriceDataComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            // HK non-option contracts with grey-market support read the grey-market detail
            // instead.
            val stockDetail: StockDetail? = if (contract.isHk && !contract.isOption && orFalse(contractInfo.greyMarketSupported)) KernelService.getQuoteService().getGreyDetail(contract.key) else KernelService.getQuoteService().getStockDetail(contract.key)
            if (stockDetail != null && contract.isOption) {
                val optionDetail = KernelService.getQuoteService().getOptionDetail(contract.key)
                // HK options track the underlying stock. If it is not cached, a load is requested
                // with region HK and stockMarket is left unchanged.
                if (contract.isHKOption && optionDetail != null) {
                    val underlyingStock = KernelService.getQuoteService().getStockDetail(optionDetail.underlyingSymbol)
                    if (underlyingStock != null) {
                        stockMarket = underlyingStock
                    } else {
                        val underlyingContract = IBContract(optionDetail.underlyingSymbol, "")
                        underlyingContract.setRegion(Region.HK)
                        KernelService.getQuoteService().loadStockDetailData(underlyingContract, Event.STOCK_DETAIL_DATA)
                    }
                } else {
                    stockMarket = stockDetail
                }
            }

            stockDetail?.let { detail ->
                if (contractMatch(detail) && !detail.isOption && !detail.isWI) {
                    stockMarket = detail
                    priceViewModel.updateLatestPrice(detail.realLatestPrice)
                    priceViewModel.updateBidPrice(detail.getBidPrice())
                    priceViewModel.updateAskPrice(detail.getAskPrice())
                }
            }
        }
    }

    private fun onLoadWIDetailComplete(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            val wiDetail = WIDetail.fromJson(IntentUtil.extractMsg(intent))
            wiDetail?.let { wiDetail ->
                if (contractMatch(wiDetail) && contract.isWI) {
                    stockMarket = wiDetail
                    priceViewModel.updateLatestPrice(wiDetail.latestPrice)
                    priceViewModel.updateBidPrice(wiDetail.bidPrice)
                    priceViewModel.updateAskPrice(wiDetail.askPrice)
                }
            }
        }
    }

    /**
     * The parameter shadows the property, so this.contract is the fragment's contract.
     */
    protected fun contractMatch(contract: Contract): Boolean {
        return contract.match(this.contract)
    }

    protected fun onLoadOptionDetailComplete(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            val detail = OptionDetail.fromJson(IntentUtil.extractMsg(intent), contract.region)
            detail?.let {
                if (contractMatch(it)) {
                    stockMarket = it
                    priceViewModel.updateAskPrice(it.askPrice)
                    priceViewModel.updateBidPrice(it.bidPrice)
                    priceViewModel.updateLatestPrice(it.latestPrice)
                }
            }
        }
    }

    private val orderType: OrderType
        get() = OrderType.fromName(orderTypeTabs.selectedTabString)

    private fun validateOrderFailed(showWarning: Boolean): Boolean {
        // Missing order info counts as failure. The toast shows only when showWarning is set.
        placeOrderInfo ?: run {
            if (showWarning) {
                Toasts.show(R.string.common_failed_to_initialize_data_of)
            }
            return true
        }

        val priceValid = ViewUtil.verifyPositiveNumberWithHint(adjustPrice.editText, showWarning, contract.isFuture)
        // Quantity is verified only after a valid price, so at most one hint appears.
        val numValid = priceValid && ViewUtil.verifyPositiveNumberWithHint(adjustNum.editText, showWarning, contract.isFuture)
        // True means validation failed.
        return !(priceValid && numValid)
    }

}
