/*
 * Builds the warning text shown for an order: a margin-loan notice when a buy that adds to a long
 * position costs more than the cash held in that market's currency, a futures notice about
 * currency and intraday margin, and a notice when the order is large relative to net liquidation.
 * getOrderHint and getFinancingHint run every per-market helper, and each helper returns an empty
 * string unless the order belongs to its market; the non-empty pieces are joined with newlines in
 * a fixed order. Cash comes from the caller's cashByCurrency when given, otherwise from the
 * ElmeRioDataModel assets. Holdings from the same model decide whether an order adds to a long or
 * short position. isExceedTopLimit separately checks an order against the per-order limit stored
 * in TradePrefs.
 */
package base.stock.tiger.trade.utils

import android.text.TextUtils

import base.stock.data.Currency
import base.stock.tiger.trade.R
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType

class OrderFinancingHintGenerator {
    companion object {

        /**
         * Financing lines are built only when the order is not WI and the account is not a cash
         * account, or contra is in use. The lines go in the order HK, US, CN, UK, SG, AU; this
         * method adds no NZ or futures line. The position-size line is appended afterwards whether
         * or not that condition held.
         */
        fun getOrderHint(order: Order, cashByCurrency: Double? = null): String {
            val sb = StringBuilder()
            if (!order.isWI() && (!ElmeRioDataModel.getAssets(order).isCashAccount || TigerAccountModel.isUsingContra())) {
                val hk = fillHkFinancingHint(order, cashByCurrency)
                val us = fillUsFinancingHint(order, cashByCurrency)
                val cn = fillCnFinancingHint(order, cashByCurrency)
                val si = fillSiFinancingHint(order, cashByCurrency)
                val uk = fillUkFinancingHint(order, cashByCurrency)
                val au = fillAuFinancingHint(order, cashByCurrency)

                // A newline is added only before a piece that follows an earlier one, so the
                // result has no leading or doubled separators and is empty when no piece applies.
                if (hk.isNotEmpty()) {
                    sb.append(hk)
                }
                if (us.isNotEmpty()) {
                    if (sb.isNotEmpty()) {
                        sb.append("\n")
                    }
                    sb.append(us)
                }


                if (cn.isNotEmpty()) {
                    if (sb.isNotEmpty()) {
                        sb.append("\n")
                    }
                    sb.append(cn)
                }

                if (uk.isNotEmpty()) {
                    if (sb.isNotEmpty()) {
                        sb.append("\n")
                    }
                    sb.append(uk)
                }
                if (si.isNotEmpty()) {
                    if (sb.isNotEmpty()) {
                        sb.append("\n")
                    }
                    sb.append(si)
                }
                if (au.isNotEmpty()) {
                    if (sb.isNotEmpty()) {
                        sb.append("\n")
                    }
                    sb.append(au)
                }
            }
            // This runs outside the financing condition, so cash accounts and WI orders can still
            // get the concentration warning.
            val position = fillPositionHint(order)
            if (position.isNotEmpty()) {
                if (sb.isNotEmpty()) {
                    sb.append("\n")
                }
                sb.append(position)
            }
            return sb.toString()
        }

        /**
         * Uses the same condition as getOrderHint but also adds NZ and futures lines and never
         * adds the position line. It returns "" when the condition fails. For example, an HK buy
         * on a margin account with 3000 cash and a 10000 total yields only the HK line.
         */
        fun getFinancingHint(order: Order, contractInfo: ContractInfo?, cashByCurrency: Double? = null): String {
            if (!order.isWI() && (!ElmeRioDataModel.getAssets(order).isCashAccount || TigerAccountModel.isUsingContra())) {
                val hk = fillHkFinancingHint(order, cashByCurrency)
                val us = fillUsFinancingHint(order, cashByCurrency)
                val cn = fillCnFinancingHint(order, cashByCurrency)
                val uk = fillUkFinancingHint(order, cashByCurrency)
                val si = fillSiFinancingHint(order, cashByCurrency)
                val au = fillAuFinancingHint(order, cashByCurrency)
                val nz = fillNZFinancingHint(order, cashByCurrency)
                val future = fillFutureFinancingHint(order, contractInfo)
                val sb = StringBuilder()
                if (hk.isNotEmpty()) {
                    sb.append(hk)
                }
                if (us.isNotEmpty()) {
                    if (sb.isNotEmpty()) sb.append("\n")
                    sb.append(us)
                }
                if (cn.isNotEmpty()) {
                    if (sb.isNotEmpty()) sb.append("\n")
                    sb.append(cn)
                }
                if (uk.isNotEmpty()) {
                    if (sb.isNotEmpty()) sb.append("\n")
                    sb.append(uk)
                }

                if (si.isNotEmpty()) {
                    if (sb.isNotEmpty()) sb.append("\n")
                    sb.append(si)
                }

                if (au.isNotEmpty()) {
                    if (sb.isNotEmpty()) sb.append("\n")
                    sb.append(au)
                }
                if (nz.isNotEmpty()) {
                    if (sb.isNotEmpty()) sb.append("\n")
                    sb.append(nz)
                }
                if (future.isNotEmpty()) {
                    if (sb.isNotEmpty()) sb.append("\n")
                    sb.append(future)
                }
                return sb.toString()
            }
            // Reached for WI orders, and for cash accounts when contra is not in use.
            return ""
        }

        fun getPositionHint(order: Order): String {
            return fillPositionHint(order)
        }

        /**
         * When cashByCurrency is null, the balance is read in the order's currency, and HKD is
         * used if that name is not recognized. A negative balance is clamped to zero, so the whole
         * order total counts as borrowed. Example: a total of 10000 with a balance of 3000 gives a
         * shortfall of 7000 formatted by NumberUtil.
         */
        private fun fillHkFinancingHint(order: Order, cashByCurrency: Double? = null): String {
            var cash = cashByCurrency
                    ?: ElmeRioDataModel.getAssets(false).getCashBalanceByCurrency(Currency.getCurrencyByName(order.currency, Currency.HKD), false)
            if (cash <= 0) {
                cash = 0.0
            }
            if (order.isHk && isIncreaseLong(order) && cash < order.getTotalPrice()) { //港股
                // HK orders priced in CNH label the shortfall CNH; every other HK order is
                // labelled HKD.
                if (Currency.CNH.isSameName(order.currency) && order.isHk) {
                    val message = NumberUtil.formatPrice(order.getTotalPrice() - cash) + Currency.CNH.getName()
                    // The trade-up build picks the _tup variant of the same alert, and both
                    // variants get an empty third argument.
                    return if (KernelService.getAndroidService().isTradeUp) ResourceUtil.getString(R.string.mobile_comm_common_loan_daily_interest_alert_tup, message, "") else ResourceUtil.getString(R.string.mobile_comm_common_loan_daily_interest_alert, message, "")
                }
                val extraCurrency = Currency.HKD
                val message = NumberUtil.formatPrice(order.getTotalPrice() - cash) + extraCurrency.getName()
                return if (KernelService.getAndroidService().isTradeUp) ResourceUtil.getString(R.string.mobile_comm_common_loan_daily_interest_alert_tup, message, "") else ResourceUtil.getString(R.string.mobile_comm_common_loan_daily_interest_alert, message, "")
            }
            return ""
        }

        /**
         * currency starts as the order's currency. Only when the balance has to be looked up does
         * a GBX order switch to the GBP balance.
         */
        private fun fillUkFinancingHint(order: Order, cashByCurrency: Double? = null): String {
            var currency = order.currency

            var cash = cashByCurrency ?: run {
                val assets = ElmeRioDataModel.getAssets(false)
                // GBX orders are checked against the GBP balance
                if (order.isUk && Currency.GBX.isSameName(order.currency)) {
                    currency = Currency.GBP.getName()
                }
                assets.getCashBalanceByCurrency(Currency.getCurrencyByName(currency), false)
            }
            if (cash <= 0) cash = 0.0
            // The total is converted from the order's currency into currency. When currency was
            // not switched this is a same-currency conversion; for GBX, it turns pence into a GBP
            // amount so it can be compared with the GBP cash.
            val totalPrice = ExchangeModel.exchange(order.getTotalPrice(), order.currency, currency)

            if (order.isUk && isIncreaseLong(order) && cash < totalPrice) {
                // The shortfall is labelled with the raw currency string, which is GBP for a GBX
                // order whose balance was looked up.
                val message = NumberUtil.formatPrice(totalPrice - cash) + currency
                return if (Currency.getCurrencyByName(currency) == Currency.EUR) {
                    if (KernelService.getAndroidService().isTradeUp) ResourceUtil.getString(R.string.mobile_comm_common_loan_daily_interest_alert_tup, message, "") else ResourceUtil.getString(R.string.mobile_comm_common_loan_daily_interest_alert, message, "")
                } else {
                    if (KernelService.getAndroidService().isTradeUp) ResourceUtil.getString(R.string.mobile_comm_common_loan_daily_interest_alert_tup, message, "") else ResourceUtil.getString(R.string.mobile_comm_common_loan_daily_interest_alert, message, "")
                }
            }
            return ""
        }

        /**
         * The fallback balance is always the USD balance, whatever the order's currency is.
         */
        private fun fillUsFinancingHint(order: Order, cashByCurrency: Double? = null): String {
            var cash = cashByCurrency ?: ElmeRioDataModel.getAssets(false).getCashBalanceByCurrency(Currency.USD, false)
            if (cash <= 0) {
                cash = 0.0
            }
            if (order.isUs && isIncreaseLong(order) && cash < order.getTotalPrice()) { //美股
                val message = NumberUtil.formatPrice(order.getTotalPrice() - cash) + Currency.USD.getName()
                return if (KernelService.getAndroidService().isTradeUp) ResourceUtil.getString(R.string.mobile_comm_common_loan_daily_interest_alert_tup, message, "") else ResourceUtil.getString(R.string.mobile_comm_common_loan_daily_interest_alert, message, "")
            }
            return ""
        }

        /**
         * The fallback balance is the CNH balance for A-share orders.
         */
        private fun fillCnFinancingHint(order: Order, cashByCurrency: Double? = null): String {
            var cash = cashByCurrency ?: ElmeRioDataModel.getAssets(false).getCashBalanceByCurrency(Currency.CNH, false)
            if (cash <= 0) {
                cash = 0.0
            }
            if (order.isCn && isIncreaseLong(order) && cash < order.getTotalPrice()) { //a股
                val message = NumberUtil.formatPrice(order.getTotalPrice() - cash) + Currency.CNH.getName()
                return if (KernelService.getAndroidService().isTradeUp) ResourceUtil.getString(R.string.mobile_comm_common_loan_daily_interest_alert_tup, message, "") else ResourceUtil.getString(R.string.mobile_comm_common_loan_daily_interest_alert, message, "")
            }
            return ""
        }

        /**
         * The order's currency, defaulting to SGD, is used both to look up the balance and to
         * label the shortfall.
         */
        private fun fillSiFinancingHint(order: Order, cashByCurrency: Double? = null): String {
            val currency = Currency.getCurrencyByName(order.currency, Currency.SGD)
            var cash = cashByCurrency ?: ElmeRioDataModel.getAssets(false).getCashBalanceByCurrency(currency, false)
            if (cash <= 0) {
                cash = 0.0
            }
            if (order.isSi && isIncreaseLong(order) && cash < order.getTotalPrice()) {
                val message = NumberUtil.formatPrice(order.getTotalPrice() - cash) + currency.getName()
                return if (KernelService.getAndroidService().isTradeUp) ResourceUtil.getString(R.string.mobile_comm_common_loan_daily_interest_alert_tup, message, "") else ResourceUtil.getString(R.string.mobile_comm_common_loan_daily_interest_alert, message, "")
            }
            return ""

        }

        /**
         * Same pattern as the US helper, using the AUD balance and label.
         */
        private fun fillAuFinancingHint(order: Order, cashByCurrency: Double? = null): String {
            var cash = cashByCurrency ?: ElmeRioDataModel.getAssets(false).getCashBalanceByCurrency(Currency.AUD, false)
            if (cash <= 0) {
                cash = 0.0
            }
            if (order.isAu && isIncreaseLong(order) && cash < order.getTotalPrice()) {
                val message = NumberUtil.formatPrice(order.getTotalPrice() - cash) + Currency.AUD.getName()
                return if (KernelService.getAndroidService().isTradeUp) ResourceUtil.getString(R.string.mobile_comm_common_loan_daily_interest_alert_tup, message, "") else ResourceUtil.getString(R.string.mobile_comm_common_loan_daily_interest_alert, message, "")
            }
            return ""
        }

        /**
         * Same pattern, using the NZD balance and label. Only getFinancingHint calls this helper.
         */
        private fun fillNZFinancingHint(order: Order, cashByCurrency: Double? = null): String {
            var cash = cashByCurrency ?: ElmeRioDataModel.getAssets(false).getCashBalanceByCurrency(Currency.NZD, false)
            if (cash <= 0) {
                cash = 0.0
            }
            if (order.isNz && isIncreaseLong(order) && cash < order.getTotalPrice()) {
                val message = NumberUtil.formatPrice(order.getTotalPrice() - cash) + Currency.NZD.getName()
                return if (KernelService.getAndroidService().isTradeUp) ResourceUtil.getString(R.string.mobile_comm_common_loan_daily_interest_alert_tup, message, "") else ResourceUtil.getString(R.string.mobile_comm_common_loan_daily_interest_alert, message, "")
            }
            return ""
        }

        /**
         * Builds a numbered list: count is pre-incremented for each item, so the items read "1."
         * and "2." in the order they are added. Each item ends with a newline. A non-empty list is
         * prefixed with the common_warningn header.
         */
        private fun fillFutureFinancingHint(order: Order, futureInfo: ContractInfo?): String {
            val sb = StringBuilder()
            var count = 0

            if (!order.isFuture) {
                return ""
            }
            val futOmnibusAsset: OmnibusAsset = ElmeRioDataModel.getOmnibusFutAsset()
            val mainCurrency = futOmnibusAsset.currency
            // The first item applies when the order opens or adds to futures exposure and its
            // currency differs from the main currency of the futures omnibus account.
            if (isFutureIncrease(order) && !mainCurrency.isSameName(order.currency)) {
                sb.append(++count).append(".")
                        .append(ResourceUtil.getString(R.string.common_this_order_is_expected_to, order.getCurrencyName()))
                sb.append("\n")
            }
            futureInfo?.let {
                // The second item applies only when the contract has a valid discounted window
                // whose intraday initial margin is below the long initial margin. It states the
                // time zone and the start and end of that window. A null contractInfo skips the
                // item.
                if (it.isDiscountedTimeValid() && it.discountedDayInitialMargin < it.longInitialMargin) {
                    sb.append(++count).append(".")
                            .append(ResourceUtil.getString(R.string.common_the_intraday_margin_requirement_is_1, it.discountedTimeZoneCode, it.discountedStartAt, it.discountedEndAt))

                    sb.append("\n")
                }
            }
            var hint = sb.toString()
            if (hint.length > 0) {
                hint = ResourceUtil.getString(R.string.common_warningn) + hint
            }
            return hint
        }

        /**
         * percent is the order's value in the main currency divided by the account's net
         * liquidation. The value is converted by the order's currency, or by its region when the
         * currency is empty.
         */
        private fun fillPositionHint(order: Order): String {
            var value: String
            var percent: Double
            // Orders that reduce or close a position get no concentration warning.
            if (!isIncrease(order)) { //非加仓的都直接返回空
                return ""
            } else {
                val netLiquidation = ElmeRioDataModel.getAssets(order).netLiquidation
                val totalPrice = order.getTotalPrice()
                var totalPriceValueInMainCurrency: Double
                if (!TextUtils.isEmpty(order.currency)) {
                    totalPriceValueInMainCurrency = ExchangeModel.getValueAsMainCurrency(totalPrice, order.currency)
                } else {
                    totalPriceValueInMainCurrency = ExchangeModel.getValueAsMainCurrency(totalPrice, order.region)
                }
                percent = totalPriceValueInMainCurrency / netLiquidation
                value = PriceDisplayHelper.getTotalPriceTextInMainCurrency(order)
            }

            val ratio = NumberUtil.doubleToPercentageString(percent)
            // Stocks warn above 50% and options above 10%. For example, a stock order worth 60000
            // against a net liquidation of 100000 gives 0.6 and warns, while an option order at
            // 0.08 does not. Other instrument types never warn.
            if (percent > 0.5 && order.isStock) {
                return ResourceUtil.getString(R.string.common_the_total_value_of_this_5, value, ratio)
            } else if (percent > 0.1 && order.isOption) {
                return ResourceUtil.getString(R.string.common_the_total_value_of_this_4, value, ratio)
            }
            return ""
        }

        /**
         * Futures are never checked. The limit applies only when TradePrefs enables it for this
         * order, and a limit of zero or less means no limit.
         */
        fun isExceedTopLimit(order: Order): Boolean {

            if (order.isFuture) {
                return false
            }
            val prefs = TradePrefs.getOrderLimit()
            if (prefs.isLimitEnable(order)) {
                var topLimit = prefs.getLimitAmount(order).toDouble()
                if (topLimit <= 0) {
                    return false
                }
                // For options the limit is compared with the contract quantity, not a money value.
                if (order.isOption) {
                    if (order.totalQuantity > topLimit) {
                        return true
                    }
                } else {

                    val orderCurrency = Currency.getCurrencyByName(order.currency)
                    val orderRegion = order.region
                    // The limit is stored in a per-region limit currency and is converted into the
                    // order's currency before any price comparison.
                    topLimit = ExchangeModel.exchange(topLimit, prefs.getLimitCurrency(orderRegion).getName(), orderCurrency.getName())
                    // Only LMT and STP_LMT orders compare their own total. For example, a limit of
                    // 10000 and an LMT buy of 100 shares at 120 gives a total of 12000, so the
                    // method returns true. Other order types skip this check.
                    when (order.getType()) {
                        OrderType.LMT, OrderType.STP_LMT -> {
                            if (order.getTotalPrice() > topLimit) {
                                return true
                            }
                        }
                        else -> {
                        }
                    }

                    // Attached take-profit and stop-loss legs are each valued at their trigger
                    // price times the order's total shares and checked against the same limit.
                    if (order.hasProfitAddiOrder()) {
                        if (order.profitTakerPrice * order.getTotalShares() > topLimit) {
                            return true
                        }
                    }

                    if (order.hasLossAddiOrder()) {
                        if (order.stopLossPrice * order.getTotalShares() > topLimit) {
                            return true
                        }
                    }
                }
            }

            return false
        }

        /**
         * True for any non-buy order when there is no holding or the holding is flat or short. A
         * sell on a zero position therefore counts as opening a short.
         */
        private fun isIncreaseShort(order: Order): Boolean {
            val holding = ElmeRioDataModel.getHolding(order)
            return OrderOrientation.BUY != order.orientation && (holding == null || holding.position <= 0)
        }


        /**
         * With no holding or a flat one, every order counts as an increase. For a long of 3, a buy
         * is an increase, and a sell of 5 is too because 3 - 5 < 0 flips the position short; a
         * sell of 2 is not. For a short of -3, a sell is an increase, and a buy of 5 is too
         * because -3 + 5 > 0 flips it long.
         */
        private fun isFutureIncrease(order: Order): Boolean {
            val holding = ElmeRioDataModel.getHolding(order)
            if (holding != null && holding.position != 0L) {
                if (holding.position > 0) {
                    return order.orientation == OrderOrientation.BUY || order.orientation == OrderOrientation.SELL && holding.position - order.totalQuantity < 0
                }
                return (order.orientation == OrderOrientation.SELL) || (order.orientation == OrderOrientation.BUY) && holding.position + order.totalQuantity > 0
            }
            return true
        }

        /**
         * A buy counts only when there is no holding or the holding is flat or long. Buying
         * against a short position is a cover and returns false.
         */
        private fun isIncreaseLong(order: Order):Boolean {
            val holding = ElmeRioDataModel.getHolding(order)
            return OrderOrientation.BUY == order.orientation && (holding == null || holding.position >= 0)
        }

        /**
         * Used by the position hint to cover both opening or adding to a long and opening or
         * adding to a short.
         */
        private fun isIncrease(order: Order): Boolean {
            return isIncreaseLong(order) || isIncreaseShort(order)
        }
    }

}
