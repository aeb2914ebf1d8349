package base.stock.trade.ui.placeorder

import base.stock.data.Region
import base.stock.data.contract.Contract
import base.stock.data.contract.OptRight
import android.widget.PopupWindow
import base.stock.trade.ui.dialogs.OrderTypePopupWindow
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderType
import java.math.BigDecimal
import java.math.RoundingMode

// Small reads on contracts and quotes that the quick order sheets use.

/** A call option. */
internal val Contract.isCall: Boolean
    get() = right == OptRight.CALL

/** A market string of the Hong Kong main market. */
internal fun String?.isHKMainMarket(): Boolean = Region.fromString(this, Region.NULL) == Region.HK

/** A plain contract copy of a quote, as the order screens take it. */
internal fun Contract.toEntity(): IBContract = IBContract(this)

/** The price step of the quote at its latest price. */
internal val StockMarket.minTick: Double
    get() = getPriceStep(latestPrice).increaseUnit

/** The last price of a quote. */
internal val StockMarket.l: Double?
    get() = latestPrice.takeIf { !it.isNaN() }

/** The key the quote services file the contract under. */
internal val IBContract.qkey: String?
    get() = key

/** Positive while the contract's quote is in the pre-market session. */
internal val IBContract.eId: Int
    get() = if (this is StockMarket && isPreMarket) 1 else 0

/** The price rounded to the nearest tick that the contract's tick table gives for it. */
internal fun ContractInfo.roundQuotePrice(price: Double): Double {
    val tick = getStepByPrice(price).increaseUnit
    if (tick <= 0.0 || price.isNaN()) return price
    return BigDecimal.valueOf(price).divide(BigDecimal.valueOf(tick), 0, RoundingMode.HALF_UP)
        .multiply(BigDecimal.valueOf(tick)).toDouble()
}

/** An option, whose prices are typed as money. */
internal val Contract.isOptionType: Boolean
    get() = isOption

/** An option or a future: neither takes a signed value or a dot on the odd-lot keyboard. */
internal val Contract.isOptionOrFuture: Boolean
    get() = isOption || isFuture

/** The lot size with its scale, for example 5 at scale 1 gives 0.5. */
internal val ContractInfo.lotSize2: Double
    get() = actualLotSize

/** The limit price as traded: a future's price times its trade multiplier, as conditionPriceTrade. */
internal val Order.limitPriceTrade: Double
    get() = toTradePrice(limitPrice)

/** The stop price as traded, as limitPriceTrade. */
internal val Order.stopPriceTrade: Double
    get() = toTradePrice(auxPrice)

private fun Order.toTradePrice(price: Double): Double =
    if (isFuture) BigDecimal(price.toString())
        .multiply(BigDecimal((futureContract?.tradeMultiplier ?: 1.0).toString())).toDouble()
    else price

/** Closes the window if it is showing. */
internal fun PopupWindow.closeSelf() {
    if (isShowing) dismiss()
}

/**
 * Hands each picked order type on as a pair: the type the picked label names, and the type it is
 * sent as (the trailing variants as TRAIL, the limit and market variants as LMT and MKT).
 */
internal fun OrderTypePopupWindow.setOnOrderTypeItemClickListener(onPick: (Pair<OrderType, OrderType>) -> Unit) {
    setOnOrderTypeItemClickListener(object : OrderTypePopupWindow.OnOrderTypeItemClickListener {
        override fun onItemClick(value: String, position: Int) {
            val picked = OrderType.fromName(value)
            onPick(picked to OrderType.fromName(picked.value))
        }
    })
}

/** The filled quantity with its scale, as scaledTotalQuantity. */
internal val Order.scaledFilledQuantity: Double
    get() = filledQuantity * Math.pow(0.1, filledQuantityScale.toDouble())
