/*
 * Holds one asset snapshot of a global account, read from JSON, and answers the IAsset queries
 * from it. Most getters return the stored fields unchanged. The currency variants convert through
 * ExchangeModel, starting from the account currency. The risk checks compare excess liquidity and
 * SMA with net liquidation, and the tip texts are built from those same checks.
 */
package base.stock.tiger.trade.data

import base.stock.data.Currency
import base.stock.tiger.trade.R
import base.stock.tiger.trade.data.omnibus.AssetAllocation
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.format
import com.quaroza.kernel.data.ContractInfo

const val ACCOUNT_TYPE_MARGIN_REG_T = "Reg T Margin"
const val ACCOUNT_TYPE_CASH = "Cash"

/**
 * The asset of an IB (global) account as the trade server reports it: one snapshot in the account's
 * main [currency], cash per currency, margin figures and the day-trade counts. Risk follows the IB
 * rules: intraday risk when excess liquidity is under 10% (very high under 5%) of net liquidation,
 * overnight risk when SMA is negative. NaN marks a value that is not known.
 */
data class GlobalAsset(
    private val netLiquidation: Double = Double.NaN,
    private val cashBalance: Double = Double.NaN,
    private val grossPositionValue: Double = Double.NaN,
    private val availableFunds: Double = Double.NaN,
    private val initMarginReq: Double = Double.NaN,
    private val unrealizedPnl: Double = Double.NaN,
    private val leverage: Double = Double.NaN,
    private val currency: String = Currency.USD.getName(),
    val equityWithLoan: Double = Double.NaN,
    val maintMarginReq: Double = Double.NaN,
    val excessLiquidity: Double = Double.NaN,
    val buyingPower: Double = Double.NaN,
    val availableBuyingPower: Double = Double.NaN,
    val sma: Double = Double.NaN,
    val dailyPnL: Double = Double.NaN,
    val usdCash: Double = Double.NaN,
    val hkdCash: Double = Double.NaN,
    val cnhCash: Double = Double.NaN,
    val eurCash: Double = Double.NaN,
    val gbpCash: Double = Double.NaN,
    val nzdCash: Double = Double.NaN,
    val audCash: Double = Double.NaN,
    val sgdCash: Double = Double.NaN,
    /** [ACCOUNT_TYPE_CASH] or [ACCOUNT_TYPE_MARGIN_REG_T]. */
    val capability: String? = null,
    val level: Int = 0,
    val dayTradesRemaining: Int = -1,
    val dayTradesRemainingT1: Int = -1,
    val dayTradesRemainingT2: Int = -1,
    val dayTradesRemainingT3: Int = -1,
    val dayTradesRemainingT4: Int = -1,
    val updateTime: Long = 0L,
) : IAsset {

    /** The unrealized P&L the app sums from the holdings; the storage sets it on every read. */
    var calcPnlByOurselves: Double = Double.NaN

    /**
     * A cash account always shows a fixed string here instead of the number; any other account
     * shows dailyPnL formatted.
     */
    val dailyPnLText: String
        get() = if (isCashAccount()) ResourceUtil.getString(R.string.common_22) else dailyPnL.format()

    /**
     * The word is the high-risk one only when isDayRiskVeryHigh is true; in every other case it is
     * the at-risk word.
     */
    val dayRiskTips: String
        get() = ResourceUtil.getString(R.string.common_warning_your_current_risk_is, riskWord(isDayRiskVeryHigh()))

    /**
     * Always uses the at-risk word, never the high-risk one.
     */
    val overnightRiskTips: String
        get() = ResourceUtil.getString(R.string.common_warning_your_overnight_risk_is_2, riskWord(false))

    private fun riskWord(veryHigh: Boolean) = ResourceUtil.getString(
        if (veryHigh) R.string.mobile_comm_common_high_risk else R.string.mobile_comm_common_at_risk
    )

    override fun getNetLiquidation(): Double = netLiquidation

    /**
     * When currency is null or Currency.NULL, the value stays in the account currency. Otherwise
     * it is multiplied by the rate from getCurrency() to the target. For example, 1000 USD at a
     * rate of 7.8 gives 7800.
     */
    override fun getNetLiquidation(currency: Currency?): Double =
        if (currency == null || Currency.NULL.isSameName(currency)) netLiquidation
        else netLiquidation * getExchangeRate(getCurrency(), currency)

    override fun getCashBalance(): Double = cashBalance

    override fun getGrossPositionValue(): Double = grossPositionValue

    override fun getAvailableFunds(): Double = availableFunds

    override fun getInitMarginReq(): Double = initMarginReq

    override fun getUnrealizedPnl(): Double = unrealizedPnl

    override fun getLeverage(): Double = leverage

    /**
     * Resolves the stored name on each call; the default name is USD.
     */
    override fun getCurrency(): Currency = Currency.getCurrencyByName(currency)

    override fun getMainCurrency(): Currency = getCurrency()

    override fun isCashAccount(): Boolean = ACCOUNT_TYPE_CASH == capability

    override fun isMarginAccount(): Boolean = ACCOUNT_TYPE_MARGIN_REG_T == capability

    /** A margin account at level 1 may only trade with settled cash. */
    override fun isLimitedRegT(): Boolean = isMarginAccount() && level == 1

    /** The lower of SMA and excess liquidity. */
    override fun getRiskLevel(): Double = Math.min(sma, excessLiquidity)

    /**
     * This check and the very-high check never both hold, because very high wins. With net
     * liquidation 10000, excess liquidity 700 is high (700 < 1000 but not < 500), and 400 is very
     * high only. Any comparison with NaN is false, so unknown values report no risk.
     */
    override fun isDayRiskHigh(): Boolean =
        !isDayRiskVeryHigh() && excessLiquidity < netLiquidation * 0.1

    /**
     * Uses the 5% line; a NaN on either side makes this false.
     */
    override fun isDayRiskVeryHigh(): Boolean = excessLiquidity < netLiquidation * 0.05

    /**
     * A NaN SMA makes this false.
     */
    override fun isOvernightRisk(): Boolean = sma < 0

    /**
     * Day risk is checked first, so when both risks apply only the day text shows. When neither
     * applies, the result is an empty string.
     */
    override fun getRiskNoticeText(): String = when {
        isDayRisk() -> dayRiskTips
        isOvernightRisk() -> overnightRiskTips
        else -> ""
    }

    /**
     * Banner and notice always show the same text.
     */
    override fun getRiskBannerText(): String = getRiskNoticeText()

    override fun getTodayTradesRemaining(): Int = dayTradesRemaining

    override fun getTodayTradesRemainingT1(): Int = dayTradesRemainingT1

    override fun getTodayTradesRemainingT2(): Int = dayTradesRemainingT2

    override fun getTodayTradesRemainingT3(): Int = dayTradesRemainingT3

    override fun getTodayTradesRemainingT4(): Int = dayTradesRemainingT4

    override fun getTodayPnl(): Double = dailyPnL

    override fun getTodayPnl(currency: Currency?): Double =
        if (currency == null || Currency.NULL.isSameName(currency)) dailyPnL
        else dailyPnL * getExchangeRate(getCurrency(), currency)

    override fun getTradeBuyingPower(): Double = buyingPower

    /**
     * Net liquidation minus gross position value; NaN if either of them is unknown.
     */
    override fun getLeftLiquidity(): Double = netLiquidation - grossPositionValue

    /**
     * This account type never reports an allocation.
     */
    override fun getAssetAllocation(): List<AssetAllocation> = emptyList()

    /**
     * Only the eight listed currencies have a field. Any other currency, and null, falls to NaN,
     * and a NaN cash value is read as 0.0, so unknown and unlisted cash both come back as 0. With
     * isGbpToGbx, 12.5 GBP is returned as 1250.
     */
    override fun getCashBalanceByCurrency(currency: Currency?, isGbpToGbx: Boolean): Double {
        val cash = when (currency) {
            Currency.USD -> usdCash
            Currency.HKD -> hkdCash
            Currency.CNH -> cnhCash
            Currency.EUR -> eurCash
            Currency.GBP -> gbpCash
            Currency.NZD -> nzdCash
            Currency.AUD -> audCash
            Currency.SGD -> sgdCash
            else -> Double.NaN
        }
        val value = if (cash.isNaN()) 0.0 else cash
        // Prices of London stocks are in pence: 1 GBP is 100 GBX.
        return if (isGbpToGbx && currency == Currency.GBP) value * 100 else value
    }

    /**
     * No separate available figure exists, so this is the cash balance itself.
     */
    override fun getAvailableCashByCurrency(currency: Currency?, isGbpToGbx: Boolean): Double =
        getCashBalanceByCurrency(currency, isGbpToGbx)

    /**
     * Never scales GBP to GBX.
     */
    override fun getAggregateCashByCurrency(currency: Currency?): Double = getCashBalanceByCurrency(currency, false)

    /**
     * The same currency gives 1.0 without asking ExchangeModel. Otherwise the rate is the
     * converted value of one unit.
     */
    override fun getExchangeRate(srcCurrency: Currency, dstCurrency: Currency): Double =
        if (srcCurrency == dstCurrency) 1.0 else ExchangeModel.exchange(1.0, srcCurrency.getName(), dstCurrency.getName())

    /**
     * Divides availableFunds by the contract's long initial margin. For example, 5000 with a
     * margin of 250 gives 20. A missing contract or a margin of zero or less gives 0.0, so it
     * never divides by zero.
     */
    override fun getMaxTradeableValue(contractInfo: ContractInfo?): Double =
        if (contractInfo == null || contractInfo.longInitialMargin <= 0) 0.0 else availableFunds / contractInfo.longInitialMargin

    /**
     * The short-side twin of the method above, using the short initial margin with the same
     * guards.
     */
    override fun getMaxShortSellingValue(contractInfo: ContractInfo?): Double =
        if (contractInfo == null || contractInfo.shortInitialMargin <= 0) 0.0 else availableFunds / contractInfo.shortInitialMargin

    /**
     * NaN < 0.0 is false, so unknown cash never counts as negative.
     */
    override fun isAnyCashLessThan0(): Boolean =
        listOf(usdCash, hkdCash, cnhCash, eurCash, gbpCash, nzdCash, audCash, sgdCash).any { it < 0.0 }

    companion object {
        /**
         * JvmStatic lets Java callers write GlobalAsset.fromJson directly.
         */
        @JvmStatic
        fun fromJson(json: String?): GlobalAsset? = GsonHelper.fromJson(json, GlobalAsset::class.java)
    }
}
