package base.stock.trade.ui.placeorder

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import base.stock.app.BaseFragment
import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.data.Region
import base.stock.data.contract.Contract
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.NumberUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.orDefault
import base.stock.tools.orFalse
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.AccountAbilities
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.ui.keyboard.FutureKeyboard
import com.quaroza.stock.ui.keyboard.PriceShortcut
import com.quaroza.stock.ui.keyboard.StockKeyboard

class QuickModifyOrderFragment : BaseFragment(), View.OnClickListener {
    companion object {
        fun newInstance(args: Bundle): QuickModifyOrderFragment {
            return QuickModifyOrderFragment().apply {
                arguments = args
            }
        }
    }

    private lateinit var order: Order

    private var contractInfo: ContractInfo? = null

    private var stockMarket: StockMarket? = null

    private var tradeQuantityData: TradeQuantityData? = null

    private fun availableFundsForKeyboard(asset: OmnibusAsset, currency: Currency?): Double {
        // Contra buying power is used only when it is present. A null tradeQuantityData maps to
        // NaN, so it falls through to the asset-based value.
        if (TigerAccountModel.isUsingContra()
            && !(tradeQuantityData?.availableBuyingPower ?: Double.NaN).isNaN()) {
            return tradeQuantityData!!.availableBuyingPower
        }
        // Margin buying power is converted from the asset currency, e.g. 1000 at rate 7.8 gives
        // 7800 in the target currency.
        return if (asset.isCashAccount) {
            asset.getCashBalanceByCurrency(currency, true)
        } else {
            (asset.getAvailableBuyingPower() * asset.getExchangeRate(asset.getCurrency(), currency))
        }
    }

    private fun onTrailValueTouch(view: View, event: MotionEvent): Boolean {
        // The suffix refresh is scheduled before the fast-click check, so it runs even when the
        // touch is otherwise ignored.
        adjustTrailValue.postDelayed({
            adjustTrailValue.updateSuffixState()
        }, 300L)

        if (ViewUtil.isFastClick()) {
            return false
        }

        hideAllKeyboards()
        // The percent check comes first, so a future with a percent trail gets the stock price
        // keyboard.
        if (trailType.isPercent) {
            stockKeyboard.setType(StockKeyboard.Type.PRICE)
            stockKeyboard.updatePrices(latestPrice, adjustTrailValue)
        } else if (order.isFuture) {
            futureKeyboard.updatePriceShortcut(latestPrice, adjustTrailValue)
            futureKeyboard.setAttachText(adjustTrailValue.editText,
                if (order.isInterestFuture) FutureKeyboard.Type.INTEREST_PRICE else FutureKeyboard.Type.PRICE,
                !OrderType.isOmnibusSupportMkt((order as Contract), contractInfo))
            futureKeyboard.showPriceType(false)
        } else {
            stockKeyboard.setType(StockKeyboard.Type.PRICE)
            stockKeyboard.updatePrices(latestPrice, adjustTrailValue)
        }

        popupTrailValueWarning(adjustTrailValue)

        // Returning false leaves the touch unconsumed, so the view still handles it.
        return false
    }

    private fun onAdjustAmountTouch(view: View, event: MotionEvent): Boolean {
        // The keyboard is attached only on the initial press, not on every move or release.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                hideAllKeyboards()
                view.requestFocus()
                stockKeyboard.setType(StockKeyboard.Type.PRICE)
                stockKeyboard.attachTo(adjustAmount.editText)
            }
        }
        return false
    }

    internal fun stopRefreshPriceInput() {
        priceViewModel.updatePriceShortcut(PriceShortcut.Nil)
    }

    private fun onLoadPriceDataComplete(intent: Intent?) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val marketDetail: StockDetail? =
                if (order.isHk && !order.isOption && contractInfo?.greyMarketSupported.orFalse()) {
                    KernelService.getQuoteService().getGreyDetail(order.getKey())
                } else {
                    KernelService.getQuoteService().getStockDetail(order.getKey())
                }

            marketDetail?.let { detail ->
                if (order.isOption.orFalse()) {
                    val optionDetail = KernelService.getQuoteService().getOptionDetail(order.getKey())
                    // HK options use the underlying stock's detail, loading it when it is not cached
                    if (order.isHKOption.orFalse() && optionDetail != null) {
                        KernelService.getQuoteService().getStockDetail(optionDetail.underlyingSymbol)?.let {
                            stockMarket = it
                        } ?: run {
                            // The underlying is not cached, so its detail is requested
                            // asynchronously and stockMarket keeps its previous value until that
                            // data arrives.
                            KernelService.getQuoteService().loadStockDetailData(
                                IBContract(optionDetail.underlyingSymbol, "").apply {
                                    region = Region.HK
                                }, Event.STOCK_DETAIL_DATA)
                        }
                    } else {
                        stockMarket = detail
                    }
                }
            }

            // Only matching non-option, non-WI details push prices here. Option and WI prices
            // arrive through onLoadOptionDetailComplete and onLoadWIDetailComplete.
            if (marketDetail != null && marketDetail.contractMatch() && !marketDetail.isOption && !marketDetail.isWI) {
                this.stockMarket = marketDetail
                priceViewModel.updateAskPrice(marketDetail.askPrice)
                priceViewModel.updateBidPrice(marketDetail.bidPrice)
                priceViewModel.updateLatestPrice(marketDetail.getRealLatestPrice())
            }
        }
    }

    private fun onLoadWIDetailComplete(intent: Intent?) {
        if (IntentUtil.isSuccess(intent)) {
            WIDetail.fromJson(IntentUtil.extractMsg(intent))?.run {
                // Results for a different contract are ignored, since these loads can belong to
                // other contracts.
                if (contractMatch()) {
                    if (order.isWI) {
                        stockMarket = this
                        priceViewModel.updateAskPrice(askPrice)
                        priceViewModel.updateBidPrice(bidPrice)
                        priceViewModel.updateLatestPrice(latestPrice)
                    }
                }
            }
        }
    }

    private fun Contract.contractMatch() = match(order as Contract)

    private fun onLoadOptionDetailComplete(intent: Intent?) {
        if (IntentUtil.isSuccess(intent)) {
            OptionDetail.fromJson(IntentUtil.extractMsg(intent), order.region)?.run {
                if (contractMatch()) {
                    this.also {
                        stockMarket = it
                        priceViewModel.updateAskPrice(askPrice)
                        priceViewModel.updateBidPrice(bidPrice)
                        priceViewModel.updateLatestPrice(latestPrice)
                    }
                }
            }
        }
    }

    private val askPrice: Double
        get() {
            // Reads 0.0 until market data has been loaded.
            return stockMarket?.askPrice ?: 0.0
        }

    private val bidPrice: Double
        get() {
            return stockMarket?.bidPrice ?: 0.0
        }

    private fun updateQuantitiesData() {
        val raw = TradePrefs.getTradeQuantityShortcut(stringPrefsKeyForAccount(order))
        val tradeQuantityShortcutType = QuantityShortcutType.fromContract(order)
        // The stored value is a comma-separated list of floats, and each entry must parse. A null
        // or empty value uses the defaults for the contract's shortcut type.
        val quantities = if (raw.isNullOrEmpty()) {
            TradeShortcutFragment.getDefaultPrefQuantities(tradeQuantityShortcutType)
        } else {
            raw.split(",").map { it.toFloat() }.toList()
        }
        quantitiesPopupWindow.setQuantityShortcutType(tradeQuantityShortcutType)
        quantitiesPopupWindow.updateData(quantities)
    }

    private val trailTriggerPrice: Double
        get() {
            var price = latestPrice
            when {
                trailType.isDiff -> {
                    // Trigger is offset by the order side's sign, e.g. latest 100 and trail 2 give
                    // 102 for sign +1, or 98 for sign -1.
                    return price + order.orientation!!.sign() * trailValue
                }
                trailType.isPercent -> {
                    // Percent trail scales the price, e.g. 100 * (1 + 1 * 5 / 100) = 105 for a 5
                    // percent trail with sign +1.
                    return price * (1 + order.orientation!!.sign() * trailValue / 100)
                }
            }
            // Any other trail type falls back to the latest price.
            return price
        }

    // Price that turns an amount into a count: trail trigger price, shown limit price, or latest price
    private val tradeCountPriceDivider: Double
        get() {
            if (orderType.isTrail) {
                return trailTriggerPrice
            }
            if (adjustLimitPrice.editText.isShown) {
                return adjustLimitPrice.getDisplayValue()
            }
            return latestPrice
        }

    private fun showDotWhenEnteringCount(): Boolean {
        return isTradingCountSupportingDecimal()
    }

    private fun isTradingCountSupportingDecimal(): Boolean {
        return isTradingFracShare() || isTradingDigiccy()
    }

    private fun isTradingFracShare(): Boolean {
        // Selling a fractional holding, e.g. a 2.5 position, counts as fractional trading even
        // without contract fractional support.
        return order.isUs
                && order.isStock
                && AccountAbilities.hasFracShareAbility()
                && AccountKernelModel.isFracShareTradeEnable()
                && orderType.isFractionalShareSupported
                && !order.isAttachOrder
                && (contractInfo?.supportFractionalShare.orDefault(false)
                || (!NumberUtil.isInteger(holding?.scaledPosition ?: 0.0)
                && order.orientation == OrderOrientation.SELL))
    }

    private fun isTradingDigiccy(): Boolean {
        return order.isDigiccy.orFalse()
    }

    /**
     * Fractional shares use 5 decimals, and digital currency uses the contract lot size scale (0
     * if unknown). Everything else is whole units.
     */
    private fun getQuantityScale(): Int {
        return if (isTradingFracShare()) {
            5
        } else {
            if (isTradingDigiccy()) {
                contractInfo?.lotSizeScale ?: 0
            } else {
                0
            }
        }
    }

    private fun updateTradeCountText() {
        adjustBtnBar.setTradeCount(
            when {
                isShortSelling -> {
                    tradeQuantityData?.financingQtyString
                }
                isHolding -> {
                    // CN holdings show the holding's usable salable quantity rather than the
                    // position quantity.
                    if (stockMarket?.isCn.orFalse()) {
                        holding?.usableSalableString
                    } else {
                        tradeQuantityData?.positionQtyString
                    }
                }
                isMonetaryOrder -> {
                    when {
                        isBp -> {
                            tradeQuantityData?.contraTradingAmountString
                        }
                        isFinancing -> {
                            tradeQuantityData?.financingCashAmountString
                        }
                        else -> {
                            tradeQuantityData?.tradeCashAmountString
                        }
                    }
                }
                isBp -> {
                    tradeQuantityData?.contraTradingQtyString
                }
                isFinancing -> {
                    tradeQuantityData?.financingQtyString
                }
                else -> {
                    tradeQuantityData?.tradeQtyString
                }
            } ?: ""
        )
    }

}
