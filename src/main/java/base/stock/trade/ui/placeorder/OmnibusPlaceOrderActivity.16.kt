package base.stock.trade.ui.placeorder

import base.stock.data.SegType
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.data.RandomUtils
import base.stock.trade.ui.R
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderStatus
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.OrderValidTime
import com.quaroza.kernel.ui.commonBottomSheet
import kotlin.math.pow
import kotlin.math.roundToLong

class OmnibusPlaceOrderActivity : BaseOmnibusPlaceOrderActivity() {
    private var tradeQuantityData: TradeQuantityData? = null

    private fun useTradeQuantityDataPosition(): Boolean {
        // Position data from tradeQuantityData is used only for US options in portfolio-strategy
        // mode, and only after that data has been set.
        val isStrategyMode = PositionSettingsModel.isPortfolioStrategyMode(SegType.fromContract(contract))
        if (isStrategyMode
            && contract?.isUsOption() == true
            && tradeQuantityData != null
        ) {
            return true
        }
        return false
    }


    private suspend fun checkOrderPriceOrAmountInvalid(): Boolean {
        // Minimum quantity step the order quantity must be a multiple of
        val lotSize = when {
            isTradingFracShare() -> {
                // Fractional-share quantities must be multiples of 0.00001, which matches the
                // scale of 5 returned by getQuantityScale().
                1e-05
            }
            // isSi() contracts use the lot size from contractInfo only once contractInfo is
            // loaded. Otherwise the lot size falls back to stockMarket.lotSize, which must then be
            // non-null.
            contract != null && contract?.isSi() == true && contractInfo != null -> {
                contractInfo!!.lotSizeValue
            }
            else -> {
                stockMarket!!.lotSize
            }
        }
        // Crypto orders and amount-based orders skip the lot-size check. With a lot size of 100, a
        // quantity of 150 fails and 200 passes.
        val isAmountInvalid = !(contract?.isDigiccy()
            ?: false) && !isAmountOrder() && !NumberUtil.isIntegerMultiple(getTotalQuantityCompat(), lotSize)
        val isPriceInvalid = isInputInvalid(adjustLimitPrice, limitPrice)
        // The stop-price tick check does not apply to trailing or stop-limit orders.
        val isStopInvalid = isInputInvalid(adjustStopPrice, stopPrice) && !orderType.isTrail() && orderType != OrderType.STP_LMT
        val addLimitPrice = isInputInvalid(adjustAdditionalLimitPrice, addiLimitPrice)
        val addStopPrice = isInputInvalid(adjustAdditionalStopPrice, addiStopPrice)
        val premPrice = isInputInvalid(adjustBracketLimitPrice, bracketLimitPrice)
        val takePrice = isInputInvalid(adjustBracketStopPrice, bracketStopPrice)
        // The bracket quantity is checked against the same lot size. Unlike the main quantity, it
        // is not exempted for amount orders.
        val bracketIsAmountInvalid = !(contract?.isDigiccy()
            ?: false) && !NumberUtil.isIntegerMultiple(getTotalBracketQuantity(), lotSize)

        val addiStopLossTypePriceInvalid = basicOrderAddi.showBasicOrderAddiTakeProfitPriceVariationAlert()
        val addiTakeProfitTypePriceInvalid = basicOrderAddi.showBasicOrderAddiStopLossPriceVariationAlert()
        val addiStopLossLimitPriceTypePriceInvalid =
            basicOrderAddi.showBasicOrderAddiStopLossLimitPriceVariationAlert()

        // If any single check fails, the user is sent to the confirmation sheet instead of passing
        // straight through.
        val isPass = (!isAmountInvalid && !isPriceInvalid
                && !isStopInvalid && !addLimitPrice && !addStopPrice && !addiStopLossTypePriceInvalid
                && !addiTakeProfitTypePriceInvalid && !addiStopLossLimitPriceTypePriceInvalid
                && !premPrice && !takePrice && !bracketIsAmountInvalid)
        if (isPass) {
            return true
        }
        // One message is collected per failed check. addLineFeed uses havePrev so that only the
        // messages after the first one get a separator.
        var text = ""
        var havePrev = false
        if (isAmountInvalid) {
            text += ResourceUtil.getString(
                R.string.common_cdatatrading_volume_must_be_multiple,
                lotSize,
                if (isTradingCountSupportingDecimal()) {
                    adjustTradingCount.getDisplayValue()
                } else {
                    adjustTradingCount.numberInt
                }
            )
            havePrev = true
        }
        if (isPriceInvalid) {
            text = addLineFeed(text, havePrev)
            text += ResourceUtil.getString(
                R.string.mobile_comm_common__the_minimum_unit_is_,
                adjustLimitPrice.increaseUnitString,
                limitPriceString
            )
            havePrev = true
        }

        if (isStopInvalid) {
            text = addLineFeed(text, havePrev)
            text +=
                ResourceUtil.getString(
                    if (trailType.isDiff()) {
                        R.string.common_cdatas_transaction_minimum_unit_isfont
                    } else {
                        R.string.common_cdatas_font_colorfccsfont_font
                    },
                    stockMarket!!.fullName,
                    adjustStopPrice.increaseUnitString,
                    stopPriceString
                )
            havePrev = true
        }

        if (addiStopLossTypePriceInvalid) {
            text = addLineFeed(text, havePrev)
            text += ResourceUtil.getString(
                R.string.mobile_comm_common__the_minimum_unit_is_,
                basicOrderAddi.getAdjustTakeProfitTrigger().getIncreaseUnitString(),
                basicOrderAddi.getAdjustTakeProfitTrigger().getRawDisplayValueString()
            )
            havePrev = true
        }
        if (addiTakeProfitTypePriceInvalid) {
            text = addLineFeed(text, havePrev)
            text += ResourceUtil.getString(R.string.common_cdatas_font_colorfccsfont_font, stockMarket!!.fullName,
                basicOrderAddi.getAdjustStopLossTrigger().getIncreaseUnitString(),
                basicOrderAddi.getAdjustStopLossTrigger().getRawDisplayValueString()
            )
            havePrev = true
        }

        if (addiStopLossLimitPriceTypePriceInvalid) {
            text = addLineFeed(text, havePrev)
            text += ResourceUtil.getString(
                R.string.mobile_comm_common__the_minimum_unit_is_,
                basicOrderAddi.getAdjustStopLossLimitPrice().getIncreaseUnitString(),
                basicOrderAddi.getAdjustStopLossLimitPrice().getRawDisplayValueString()
            )
            havePrev = true
        }


        if (addLimitPrice) {
            text = addLineFeed(text, havePrev)
            text += ResourceUtil.getString(
                R.string.mobile_comm_common__the_minimum_unit_is_,
                adjustAdditionalLimitPrice.increaseUnitString,
                addiLimitPrice
            )
            havePrev = true
        }

        if (addStopPrice) {
            text = addLineFeed(text, havePrev)
            text +=
                ResourceUtil.getString(
                    R.string.common_cdatas_font_colorfccsfont_font,
                    stockMarket!!.fullName,
                    adjustAdditionalStopPrice.increaseUnitString,
                    addiStopPrice
                )
            havePrev = true
        }

        if (premPrice) {
            text = addLineFeed(text, havePrev)
            text += ResourceUtil.getString(
                R.string.mobile_comm_common__the_minimum_unit_is_,
                adjustBracketLimitPrice.increaseUnitString,
                bracketLimitPriceString
            )
            havePrev = true
        }

        if (takePrice) {
            text = addLineFeed(text, havePrev)
            text +=
                ResourceUtil.getString(
                    R.string.common_cdatas_font_colorfccsfont_font,
                    stockMarket!!.fullName,
                    adjustBracketStopPrice.increaseUnitString,
                    bracketStopPriceString
                )
            havePrev = true
        }

        if (bracketIsAmountInvalid) {
            text = addLineFeed(text, havePrev)
            text += ResourceUtil.getString(
                R.string.common_cdatatrading_volume_must_be_multiple,
                lotSize,
                if (isTradingCountSupportingDecimal()) {
                    bracketTradingCount.getDisplayValue()
                } else {
                    bracketTradingCount.numberInt
                }
            )
        }

        // Let the user confirm whether to continue despite the warnings
        val bottomSheetResult = commonBottomSheet {
            setContent(text)
        }.show(this)

        // This suspends until the sheet is answered. Only an explicit true result continues; null
        // or false counts as not confirmed.
        return bottomSheetResult.await() == true
    }

    /**
     * Decimal places allowed in the quantity: 5 for fractional shares, the contract's lot-size
     * scale for crypto when contractInfo is loaded, and otherwise 0 (whole units).
     */
    override fun getQuantityScale(): Int {
        if (isTradingFracShare()) {
            return 5
        }
        if (isTradingDigiccy()) {
            val coinContractInfo = this.contractInfo
            if (coinContractInfo != null) {
                return coinContractInfo.lotSizeScale
            }
        }
        return 0
    }

    private fun createAdditionalOrder(): Order {
        val quantity = totalQuantity
        // A whole-number quantity always goes out with scale 0, even for fractional-share or
        // crypto trading. Only a non-integer quantity uses getQuantityScale().
        val quantityScale = if (NumberUtil.isInteger(quantity)) 0 else getQuantityScale()
        // Fractional quantities are sent as integers scaled by 10^quantityScale
        val finalQuantity = if (quantityScale != 0) {
            // Example with quantityScale 5: a quantity of 0.12345 becomes 12345.0 and is sent as
            // 12345. roundToLong absorbs floating-point error such as 12344.9999.
            quantity * 10.0.pow(quantityScale)
        } else {
            quantity
        }.roundToLong()
        var orderType = additionalOrderType

        if (orderType.isTrail()) {
            // A generic trailing type is narrowed to the percent or fixed-difference variant,
            // following addiTrailType.
            orderType = if (addiTrailType.isPercent()) OrderType.TRAIL_PERCENT else OrderType.TRAIL_DIFF
        }

        // The additional order takes the side opposite the main order and a fresh random positive
        // id.
        val order = Order(
            stockMarket as IBContract,
            0,
            RandomUtils.randomPositiveLong(),
            orderOrientation.oppositeOrientation(),
            orderType,
            latestPrice,
            addiLimitPrice,
            addiStopPrice,
            addiTrailValue,
            addiTrailType,
            finalQuantity,
            quantityScale,
            0,
            quantityScale,
            0.0,
            0.0,
            0.0,
            additionalValidTime,
            isAdditionalOutsideRth,
            null,
            0,
            0,
            OrderStatus.ApiPending,
            false,
            null,
            0,
            0,
            0,
            addiLimitPrice,
            additionalValidTime,
            false,
            0,
            0.0,
            OrderValidTime.DAY,
            null,
            0.0,
            "",
            additionalValidTime
        )
        (stockMarket as? StockDetail)?.let {
            order.setExchange(it.exchange)
        } ?: (stockMarket as? WIDetail)?.let {
            order.setStrike(it.strike)
        } ?: (stockMarket as? OptionDetail)?.let {
            order.optionName = it.optionName
        }
        order.setCurrency(currency)

        return order
    }

    private fun createBracketOrder(): Order {
        val quantity = totalBracketQuantity
        val quantityScale = if (NumberUtil.isInteger(quantity)) 0 else getQuantityScale()
        // Fractional quantities are sent as integers scaled by 10^quantityScale
        val finalQuantity = if (quantityScale != 0) {
            quantity * 10.0.pow(quantityScale)
        } else {
            quantity
        }.roundToLong()
        // The bracket order keeps the main order's side, whereas the additional order reverses it.
        val order = Order(
            stockMarket as IBContract,
            0,
            RandomUtils.randomPositiveLong(),
            orderOrientation,
            bracketOrderType,
            latestPrice,
            bracketLimitPrice,
            bracketStopPrice,
            trailValue,
            trailType,
            finalQuantity,
            quantityScale,
            0,
            quantityScale,
            0.0,
            0.0,
            0.0,
            validTime,
            isBracketOutsideRth,
            null,
            0,
            0,
            OrderStatus.ApiPending,
            false,
            null,
            0,
            0,
            0,
            bracketLimitPrice,
            validTime,
            false,
            0,
            0.0,
            validTime,
            null,
            0.0,
            "",
            validTime
        )
        (stockMarket as? StockDetail)?.let {
            order.setExchange(it.exchange)
        } ?: (stockMarket as? WIDetail)?.let {
            order.setStrike(it.strike)
        } ?: (stockMarket as? OptionDetail)?.let {
            order.optionName = it.optionName
        }
        order.setCurrency(currency)

        return order
    }

    /**
     * Returns null and builds nothing when validation fails, or when placing a new order whose
     * place-order info isn't ready yet.
     */
    override fun createOrderForm(showWarning: Boolean): Order? {
        if (verifyDataFailed(showWarning)) {
            return null
        }
        val orderId: Long
        var tradingHour = tradingHour
        // A modification reuses the existing order's id and trading hour. A new order takes the id
        // prepared in placeOrderInfo together with the current trading hour.
        if (isModify()) {
            orderId = modifyOrder!!.orderId
            tradingHour = modifyOrder!!.tradingHour
        } else {
            if (!isPlaceOrderInfoReady()) {
                return null
            }
            orderId = placeOrderInfo!!.orderId
        }
        return createMainOrder(orderId, tradingHour)
    }

}
