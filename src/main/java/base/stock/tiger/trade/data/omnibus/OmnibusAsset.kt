/*
 * Models one account segment's asset snapshot and answers IAsset queries on it. fromMQTT builds a
 * snapshot from a push: it copies the pushed values, keeps PDT fields from ElmeRioDataModel's
 * asset and fills the mutable body fields. Getters use segType and PositionSettingsModel's cost
 * algorithm to pick profit figures, and forexRateMap to convert amounts. exchange makes a
 * converted copy whose base currency is the target. Risk and liquidity strings mostly switch to a
 * calculating text in limit mode.
 */
package base.stock.tiger.trade.data.omnibus

import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.tiger.trade.R
import base.stock.tiger.trade.data.IAsset
import base.stock.tiger.trade.model.AssetCurrencyModel
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.pb.PushedAssetPositions
import base.stock.tools.GsonHelper
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.format
import base.stock.tools.formatFloor
import base.stock.tools.formatIntPercent
import base.stock.tools.formatPercent
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.PositionCostType
import java.util.TimeZone


/**
 * isCashAccount and isMarginAccount compare accountType against these same literals.
 */
const val OMNIBUS_ACCOUNT_TYPE_MARGIN = "MARGIN"
const val OMNIBUS_ACCOUNT_TYPE_CASH = "CASH"

/**
 * The risk checks below compare the risk level fields against these same literals. For overnight
 * risk, any value other than LOW and MEDIUM counts as risk.
 */
const val RISK_LOW = "LOW"
const val RISK_MEDIUM = "MEDIUM"
const val RISK_HIGH = "HIGH"
const val RISK_VERY_HIGH = "VERY_HIGH"
const val RISK_HIGHEST = "HIGHEST"

/**
 * isUserPdtStatus counts every value except NONE, including NORMAL, as a PDT user.
 */
const val PDT_STATUS_NONE = "NONE" //正常
const val PDT_STATUS_NORMAL = "NORMAL" //标记为PDT，PDT保护检查
const val PDT_STATUS_RESTRICTED = "RESTRICTED" //限制

/**
 * Amounts default to NaN so a missing value differs from a real zero. Several getters turn NaN
 * into 0.0 only when netLiquidation is known. Day trade counts default to -1. The data class copy
 * and equals cover only these constructor fields, not the mutable properties declared in the body.
 */
data class OmnibusAsset(
    private val cashBalance: Double = Double.NaN,
    private val grossPositionValue: Double = Double.NaN,
    val availableEE: Double = Double.NaN,
    val lockedEE: Double = Double.NaN,
    private val unrealizedPnl: Double = Double.NaN,
    private val unrealizedPnlByCostOfCarry: Double = Double.NaN,
    private val unrealizedPnlByAverage: Double = Double.NaN,
    private val netLiquidation: Double = Double.NaN,
    val accountType: String = "MARGIN",
    val equityWithLoan: Double = Double.NaN,
    private val initMarginReq: Double = Double.NaN,
    val maintainMarginReq: Double = Double.NaN,
    val excessEquity: Double = Double.NaN,
    val excessLiquidation: Double = Double.NaN,
    val overnightLiquidation: Double = Double.NaN,
    val buyingPower: Double = Double.NaN,
    val availableBuyingPower: Double = Double.NaN,
    private val leverage: Double = Double.NaN,
    val level: Int = 0,
    val totalTodayPnl: Double = Double.NaN,
    val totalTodayPnlPercent: Double = Double.NaN,
    val todayRealizedPnl: Double = Double.NaN,
    val totalPositionPnl: Double = Double.NaN,
    private val realizedPnlByFifo: Double = Double.NaN,
    private val realizedPnlByAverage: Double = Double.NaN,
    private val currency: String = Currency.USD.getName(),
    val intradayRiskRatio: Double = Double.NaN,
    val overnightRiskRatio: Double = Double.NaN,
    val overnightMarginReq: Double = Double.NaN,
    val instantDeposit: Double = Double.NaN,
    val availableT2SettledCash: Double = Double.NaN,
    val uncollected: Double = Double.NaN,
    val dayTradesRemaining: Int = -1,
    val dayTradesRemainingT1: Int = -1,
    val dayTradesRemainingT2: Int = -1,
    val dayTradesRemainingT3: Int = -1,
    val dayTradesRemainingT4: Int = -1,
    val pdtStatus: String = "NONE",
    val pdtBuyingPower: Double = Double.NaN,
    val pdtAvailableBuyingPower: Double = Double.NaN,
    var intradayRiskLevel: String = "LOW",
    val overnightRiskLevel: String = "LOW",
    val assetsByCurrency: List<AssetsByCurrency> = ArrayList(),
    private val assetAllocation: List<AssetAllocation>? = null,
    var timestamp: Long = 0L,
    var limitMode: String? = "",
    val accruedDividend: Double = Double.NaN
) : IAsset {

    companion object {
        @JvmStatic
        fun fromJson(json: String?): OmnibusAsset? {
            return GsonHelper.fromJson(json, OmnibusAsset::class.java)
        }

        @JvmStatic
        fun toJson(assets: OmnibusAsset?): String? {
            return GsonHelper.toJson(assets)
        }

        /**
         * 由推送构建资产，可选字段仅在本地已有值或推送非 0 时才写入
         */
        @JvmStatic
        fun fromMQTT(
            pap: PushedAssetPositions,
            local: OmnibusAsset,
            pushedSegType: SegType
        ): OmnibusAsset {
            // Every common field is read from the pushed snapshot. The local asset is consulted
            // only for the optional fields in the apply block below.
            val pushedAsset = pap.assetSnapshot
            // 账户币种与推送不一致时重新拉取
            if (AssetCurrencyModel.getAssetCurrency().getName() != pushedAsset.forexRateBaseCurrency) {
                AssetCurrencyModel.getAssetCurrencyFromBFF()
            }
            PositionSettingsModel.isPositionsDisplayZero()
            // 通用字段
            val cashBalance = pushedAsset.cashBalance
            val grossPositionValue = pushedAsset.grossPositionValue
            val availableEE = pushedAsset.availableEE
            val lockedEE = pushedAsset.lockedEE
            val unrealizedPnl = pushedAsset.unrealizedPnl
            // Wrapped optional fields fall back to NaN when absent, instead of the zero that an
            // unset plain protobuf field reads as.
            val unrealizedPnlByCostOfCarry = if (pushedAsset.hasUnrealizedPnlByCostOfCarry()) pushedAsset.unrealizedPnlByCostOfCarry.value else Double.NaN
            val unrealizedPnlByAverage = pushedAsset.unrealizedPnlByAverage
            val netLiquidation = pushedAsset.netLiquidation
            val accountType = pushedAsset.accountType
            val equityWithLoan = pushedAsset.equityWithLoan
            val initMarginReq = pushedAsset.initMarginReq
            val maintainMarginReq = pushedAsset.maintainMarginReq
            val excessEquity = pushedAsset.excessEquity
            val excessLiquidation = pushedAsset.excessLiquidation
            val overnightLiquidation = pushedAsset.overnightLiquidation
            val buyingPower = pushedAsset.buyingPower
            val availableBuyingPower = pushedAsset.availableBuyingPower
            val leverage = pushedAsset.leverage
            val level = pushedAsset.level
            val totalTodayPnl = if (pushedAsset.hasTotalTodayPnl()) pushedAsset.totalTodayPnl.value else Double.NaN
            val totalTodayPnlPercent = if (pushedAsset.hasTotalTodayPnlPercent()) pushedAsset.totalTodayPnlPercent.value else Double.NaN
            val todayRealizedPnl = pushedAsset.todayRealizedPnl
            val totalPositionPnl = pushedAsset.totalPositionPnl
            val realizedPnlByFifo = pushedAsset.realizedPnlByFifo
            val realizedPnlByAverage = pushedAsset.realizedPnlByAverage

            val userCurrency = pushedAsset.currency
            val intradayRiskRatio = pushedAsset.intradayRiskRatio
            val overnightRiskRatio = pushedAsset.overnightRiskRatio
            val overnightMarginReq = pushedAsset.overnightMarginReq
            val instantDeposit = pushedAsset.instantDeposit
            val availableT2SettledCash = pushedAsset.availableT2SettledCash
            val uncollected = pushedAsset.uncollected

            // PDT fields are kept from the current omnibus asset.
            val dayTradesRemaining = ElmeRioDataModel.omnibusInstance().asset.dayTradesRemaining
            // These come from ElmeRioDataModel's omnibus asset rather than from local, so a push
            // never changes them.
            val dayTradesRemainingT1 = ElmeRioDataModel.omnibusInstance().asset.dayTradesRemainingT1
            val dayTradesRemainingT2 = ElmeRioDataModel.omnibusInstance().asset.dayTradesRemainingT2
            val dayTradesRemainingT3 = ElmeRioDataModel.omnibusInstance().asset.dayTradesRemainingT3
            val dayTradesRemainingT4 = ElmeRioDataModel.omnibusInstance().asset.dayTradesRemainingT4
            val pdtStatus = ElmeRioDataModel.omnibusInstance().asset.pdtStatus
            val pdtBuyingPower = ElmeRioDataModel.omnibusInstance().asset.pdtBuyingPower
            val pdtAvailableBuyingPower = ElmeRioDataModel.omnibusInstance().asset.pdtAvailableBuyingPower

            val intradayRiskLevel = pushedAsset.intradayRiskLevel
            val overnightRiskLevel = pushedAsset.overnightRiskLevel
            // Per-currency entries and allocations are rebuilt from the push, not merged with the
            // local ones.
            val assetsByCurrency: List<AssetsByCurrency> = pushedAsset.assetsByCurrencyList.map {
                AssetsByCurrency.from(it)
            }
            val assetAllocation = pushedAsset.assetAllocationList?.map {
                AssetAllocation.from(it)
            }
            val accruedDividend = pushedAsset.accruedDividend
            // limitMode is not passed, so the result keeps its empty default and isLimitMode reads
            // false. consolidatedSegTypes and accruedInterest likewise keep their defaults.
            val result = OmnibusAsset(
                cashBalance = cashBalance, grossPositionValue = grossPositionValue,
                availableEE = availableEE, lockedEE = lockedEE, unrealizedPnl = unrealizedPnl,
                unrealizedPnlByCostOfCarry = unrealizedPnlByCostOfCarry, unrealizedPnlByAverage = unrealizedPnlByAverage,
                netLiquidation = netLiquidation, accountType = accountType, equityWithLoan = equityWithLoan,
                initMarginReq = initMarginReq, maintainMarginReq = maintainMarginReq, excessEquity = excessEquity,
                excessLiquidation = excessLiquidation, overnightLiquidation = overnightLiquidation,
                buyingPower = buyingPower, availableBuyingPower = availableBuyingPower,
                leverage = leverage, level = level, totalTodayPnl = totalTodayPnl, totalTodayPnlPercent = totalTodayPnlPercent,
                todayRealizedPnl = todayRealizedPnl, totalPositionPnl = totalPositionPnl,
                realizedPnlByFifo = realizedPnlByFifo, realizedPnlByAverage = realizedPnlByAverage,
                currency = userCurrency, intradayRiskRatio = intradayRiskRatio,
                overnightRiskRatio = overnightRiskRatio, overnightMarginReq = overnightMarginReq,
                instantDeposit = instantDeposit, availableT2SettledCash = availableT2SettledCash,
                uncollected = uncollected, dayTradesRemaining = dayTradesRemaining,
                dayTradesRemainingT1 = dayTradesRemainingT1, dayTradesRemainingT2 = dayTradesRemainingT2,
                dayTradesRemainingT3 = dayTradesRemainingT3, dayTradesRemainingT4 = dayTradesRemainingT4,
                pdtStatus = pdtStatus, pdtBuyingPower = pdtBuyingPower, pdtAvailableBuyingPower = pdtAvailableBuyingPower,
                intradayRiskLevel = intradayRiskLevel, overnightRiskLevel = overnightRiskLevel,
                assetsByCurrency = assetsByCurrency, assetAllocation = assetAllocation,
                accruedDividend = accruedDividend,
            ).apply {
                // Stamps the segment the push was for. This later selects the cost algorithm and
                // whether fund cash is merged in getAggregateCashByCurrency.
                this.segType = pushedSegType
                timestamp = pap.timestamp
                forexRateBaseCurrency = pushedAsset.forexRateBaseCurrency
                forexRateMap = pushedAsset.forexRateMapMap
                // A pushed 0.0 is taken only if local already has a value. With local NaN and push
                // 0.0 the field stays NaN, while local 5.0 and push 0.0 writes 0.0.
                if (!local.idleCashInterest.isNaN() || pushedAsset.idleCashInterest != 0.0) {
                    idleCashInterest = pushedAsset.idleCashInterest
                }
                if (!local.creditLineAmount.isNaN() || pushedAsset.creditLineAmount != 0.0) {
                    creditLineAmount = pushedAsset.creditLineAmount
                }
                // Rebuilt from the push on each call, keeping only market and lastTime per quote.
                delayQuotes = pap.delayQuoteSnapshotList?.map { quote ->
                    DelayQuote(
                        market = quote.market,
                        lastTime = quote.lastTime
                    )
                }
                if (!local.accruedAccountManagementFee.isNaN() || pushedAsset.accruedAccountManagementFee != 0.0) {
                    accruedAccountManagementFee = pushedAsset.accruedAccountManagementFee
                }
                if (!local.accruedAccountManagementFeeGst.isNaN() || pushedAsset.accruedAccountManagementFeeGst != 0.0) {
                    accruedAccountManagementFeeGst = pushedAsset.accruedAccountManagementFeeGst
                }
                // contraAssetInfo is overwritten from the push on every call.
                // cdpAvailableSellLimit stays NaN unless its wrapper is present.
                contraAssetInfo = pushedAsset.contraAssetInfo?.let { ContraAssetInfo.from(it) }
                if (pushedAsset.hasCdpAvailableSellLimit()) {
                    cdpAvailableSellLimit = pushedAsset.cdpAvailableSellLimit.value
                }
            }
            return result
        }
    }

    // Defaults to SEC, and fromMQTT and exchange set it. It selects the cost algorithm and whether
    // fund-segment cash is added to aggregate cash.
    var segType: SegType = SegType.SEC

    // When non-empty, it takes precedence over currency in getCurrency. exchange sets it to the
    // target currency.
    private var forexRateBaseCurrency: String? = null// 汇率基本货币

    // Keyed by currency name. getExchangeRate divides the source entry by the target entry.
    private var forexRateMap: Map<String, Double>? = null// 汇率

    // 合并计算的分仓类型
    private var consolidatedSegTypes: List<String>? = null

    // True only when the stored list contains segType's name. A null list gives false.
    fun isConsolidated(segType: SegType): Boolean {
        return consolidatedSegTypes?.firstOrNull { it == segType.name } != null
    }

    // 融资融券
    var creditLineAmount: Double = Double.NaN // 融资授信金额
    var accruedInterest: Double = Double.NaN // 融资利息
    var idleCashInterest: Double = Double.NaN // 闲置资金利息
    // 延迟行情
    var delayQuotes: List<DelayQuote>? = null

    // Both fee fields stay NaN until fromMQTT writes them, under the same rule as
    // idleCashInterest.
    var accruedAccountManagementFee: Double = Double.NaN
    var accruedAccountManagementFeeGst: Double = Double.NaN

    var contraAssetInfo: ContraAssetInfo? = null
    var cdpAvailableSellLimit: Double = Double.NaN // 卖出上限

    /**
     * Update time in Shanghai time with its UTC offset.
     */
    fun getFormattedTime(): String {

        // When the service reports isTradeUp, formatting switches to New York time via
        // formattedTimeForUpt.
        if (KernelService.getAndroidService().isTradeUp()) {
            return formattedTimeForUpt()
        }

        val zone = TimeZone.getTimeZone("Asia/Shanghai")
        // Builds the offset label from the zone's short display name. For example, GMT+08:00
        // becomes UTC+08:00, is cut at the colon to UTC+08, and loses its zeros to give UTC+8.
        val diff = zone.getDisplayName(false, TimeZone.SHORT).replace("GMT", "UTC")
        var tzStr = ""
        // A timestamp of 0, or a display name without a colon, yields an empty string.
        if (timestamp != 0L && diff.contains(':')) {
            tzStr = diff.substring(0, diff.indexOf(':')).replace("0", "")
            // For Chinese UI languages, the UTC+8 label is replaced by a localized string
            // resource.
            if (!LanguageUtil.isNonChinese()) {
                tzStr = tzStr.replace("UTC+8", ResourceUtil.getString(R.string.common_25))
            }
            return TimeUtil.toString(timestamp, "yyyy/MM/dd HH:mm:ss", zone.id) + " $tzStr"
        }
        return ""
    }

    /**
     * Update time in New York time with an EST suffix.
     */
    private fun formattedTimeForUpt(): String {
        val zone = TimeZone.getTimeZone("America/New_York")
        var tzStr = "EST"
        // A timestamp of 0 yields an empty string, as in getFormattedTime.
        if (timestamp != 0L) {
            return TimeUtil.toString(timestamp, "yyyy-MM-dd HH:mm:ss", zone.id) + " $tzStr"
        }
        return ""
    }

    // 获取美元现金
    val usdCash: Double
        get() = getCash(Currency.USD.getName()) ?: 0.0

    // 获取港币现金
    val hkdCash: Double
        get() = getCash(Currency.HKD.getName()) ?: 0.0

    // 获取离岸人民币
    val cnhCash: Double
        get() = getCash(Currency.CNH.getName()) ?: 0.0

    // Unlike the USD, HKD and CNH getters above, the NZD, SGD and AUD getters return null rather
    // than 0.0 when no entry matches.
    val nzdCash: Double?
        get() = getCash(Currency.NZD.getName())

    val sgdCash: Double?
        get() = getCash(Currency.SGD.getName())

    val audCash: Double?
        get() = getCash(Currency.AUD.getName())

    // 获取对应币种的可用现金, 通用
    private fun getAvailableCash(currency: String?): Double? {
        // An unknown name maps to Currency.NULL and returns null. Otherwise the first
        // assetsByCurrency entry with the same currency name wins, and no match also returns null.
        val result = Currency.getCurrencyByName(currency, Currency.NULL)
        if (result != Currency.NULL && assetsByCurrency.isNotEmpty()) {
            for (cash in assetsByCurrency) {
                if (result.isSameName(cash.currency)) {
                    return cash.availableCash
                }
            }
        }
        return null
    }

    // 获取对应币种的现金余额, 通用
    fun getCash(currencyStr: String?): Double? {
        // Same lookup as getAvailableCash, but it returns the matching entry's cashBalance.
        val result = Currency.getCurrencyByName(currencyStr, Currency.NULL)
        if (result != Currency.NULL && assetsByCurrency.isNotEmpty()) {
            for (cash in assetsByCurrency) {
                if (result.isSameName(cash.currency)) {
                    return cash.cashBalance
                }
            }
        }
        return null
    }

    // 获取对应币种的汇总可用金额, 通用
    private fun getAggregateCashByCurrency(currency: String?): Double? {
        val result = Currency.getCurrencyByName(currency, Currency.NULL)
        if (result != Currency.NULL && assetsByCurrency.isNotEmpty()) {
            for (cash in assetsByCurrency) {
                if (result.isSameName(cash.currency)) {
                    // 证券分仓叠加基金分仓同币种的可用金额
                    if (segType == SegType.SEC) {
                        // Only the first fund entry in the same currency is added; for example,
                        // 100 here plus 50 in the fund asset gives 150. With no fund match, the
                        // security entry alone is returned.
                        val fundAsset = ElmeRioDataModel.omnibusInstance().fundAsset
                        fundAsset.assetsByCurrency.forEach { fundAssetsByCurrency ->
                            if (result.isSameName(fundAssetsByCurrency.currency)) {
                                return (cash.availableEE + fundAssetsByCurrency.availableEE)
                            }
                        }
                        return cash.availableEE
                    }
                    // Other segments return their own entry's value without merging.
                    return cash.availableEE
                }
            }
        }
        return null
    }

    //////////////////////////////////////////////////////////////////////////////////

    override fun getCashBalance(): Double {
        return cashBalance
    }

    //////////////////////////////////////////////////////////////////////////////////

    override fun getGrossPositionValue(): Double {
        return grossPositionValue
    }

    override fun getCurrency(): Currency {
        return if (!forexRateBaseCurrency.isNullOrEmpty()) {
            Currency.getCurrencyByName(forexRateBaseCurrency)
        } else {
            getMainCurrency()
        }
    }

    override fun getMainCurrency(): Currency {
        return Currency.getCurrencyByName(currency)
    }

    override fun getNetLiquidation(): Double {
        return netLiquidation
    }

    // A null or NULL currency returns the raw figure. Otherwise it is converted from
    // getCurrency(), so a missing rate makes the result NaN.
    override fun getNetLiquidation(currency: Currency?): Double {
        return if (currency == null || Currency.NULL.isSameName(currency)) {
            netLiquidation
        } else {
            getNetLiquidation() * getExchangeRate(getCurrency(), currency)
        }
    }

    override fun getAvailableFunds(): Double {
        return availableEE
    }

    override fun getTradeBuyingPower(): Double {
        return availableBuyingPower
    }

    // For example, 10000 - 7000 = 3000. NaN in either field gives NaN.
    override fun getLeftLiquidity(): Double {
        return netLiquidation - grossPositionValue
    }

    override fun getLeverage(): Double {
        return leverage
    }

    // The lookup is by currency name only, and isGbpToGbx does not affect it. No match gives 0.0.
    override fun getCashBalanceByCurrency(currency: Currency?, isGbpToGbx: Boolean): Double {
        return getCash(currency?.getName()) ?: 0.0
    }

    // Public form of the private lookup above, which maps a missing result to 0.0.
    override fun getAggregateCashByCurrency(currency: Currency?): Double {
        return getAggregateCashByCurrency(currency?.getName()) ?: 0.0
    }

    override fun getAvailableCashByCurrency(currency: Currency?, isGbpToGbx: Boolean): Double {
        return getAvailableCash(currency?.getName()) ?: 0.0
    }

    override fun isCashAccount(): Boolean {
        return "CASH" == accountType
    }

    override fun isMarginAccount(): Boolean {
        return "MARGIN" == accountType
    }

    // True only for margin accounts whose level is exactly 1.
    override fun isLimitedRegT(): Boolean {
        return isMarginAccount() && level == 1
    }

    // Counts are exposed only when isTradeUp is true. Otherwise -1 is returned whatever is stored;
    // the same holds for the T1 to T4 getters.
    override fun getTodayTradesRemaining(): Int {
        return if (KernelService.getAndroidService().isTradeUp()) dayTradesRemaining else -1
    }

    override fun getTodayTradesRemainingT1(): Int {
        return if (KernelService.getAndroidService().isTradeUp()) dayTradesRemainingT1 else -1
    }

    override fun getTodayTradesRemainingT2(): Int {
        return if (KernelService.getAndroidService().isTradeUp()) dayTradesRemainingT2 else -1
    }

    override fun getTodayTradesRemainingT3(): Int {
        return if (KernelService.getAndroidService().isTradeUp()) dayTradesRemainingT3 else -1
    }

    override fun getTodayTradesRemainingT4(): Int {
        return if (KernelService.getAndroidService().isTradeUp()) dayTradesRemainingT4 else -1
    }

    override fun getInitMarginReq(): Double {
        return initMarginReq
    }

    // Reports the excessLiquidation amount as the risk level, not a ratio.
    override fun getRiskLevel(): Double {
        return excessLiquidation
    }

    // Every risk flag in this class is forced to false while in limit mode.
    override fun isDayRiskHigh(): Boolean {
        return !isLimitMode && intradayRiskLevel == "HIGH"
    }

    // VERY_HIGH and HIGHEST both count, so a HIGHEST level also satisfies isDayRiskExtremelyHigh.
    override fun isDayRiskVeryHigh(): Boolean {
        return !isLimitMode && (intradayRiskLevel == "VERY_HIGH" || intradayRiskLevel == "HIGHEST")
    }

    // Any level other than LOW or MEDIUM counts as overnight risk, including unknown strings.
    override fun isOvernightRisk(): Boolean {
        return !isLimitMode && overnightRiskLevel != "LOW" && overnightRiskLevel != "MEDIUM"
    }

    // 隔夜剩余流动性缺失或不超过含贷权益的 5% 时视为偏低
    fun overnightLiquidationLow(): Boolean {
        // A non-positive value counts as low. For example, 400 over 10000 is 0.04, which is also
        // low. A NaN in either field fails both tests and returns false.
        if (equityWithLoan <= 0.0 || overnightLiquidation <= 0.0) {
            return true
        }
        return overnightLiquidation / equityWithLoan <= 0.05
    }

    // 日内剩余流动性缺失或不超过含贷权益的 5% 时视为偏低
    fun excessLiquidationLow(): Boolean {
        // Same rule applied to excessLiquidation; for example, 600 over 10000 is 0.06 and is not
        // low.
        if (equityWithLoan <= 0.0 || excessLiquidation <= 0.0) {
            return true
        }
        return excessLiquidation / equityWithLoan <= 0.05
    }

    fun isOvernightRiskVeryHigh(): Boolean {
        return !isLimitMode && (overnightRiskLevel == "VERY_HIGH" || overnightRiskLevel == "HIGHEST")
    }

    fun isOvernightRiskHigh(): Boolean {
        return !isLimitMode && overnightRiskLevel == "HIGH"
    }

    fun isDayRiskExtremelyHigh(): Boolean {
        return !isLimitMode && intradayRiskLevel == "HIGHEST"
    }

    fun isOvernightRiskExtremelyHigh(): Boolean {
        return !isLimitMode && overnightRiskLevel == "HIGHEST"
    }

    //////////////////////////////////////////////////////////////////////////////////
    /**
     * 底部tip展示的内容
     */
    override fun getRiskNoticeText(): String? {
        // Intraday risk is checked before overnight risk, so when both apply only the intraday
        // warning shows. No risk gives an empty string, not null.
        return when {
            isDayRisk() -> ResourceUtil.getString(R.string.common_warning_your_current_risk_is, if (isDayRiskVeryHigh()) {
                ResourceUtil.getString(R.string.mobile_comm_common_high_risk)
            } else {
                ResourceUtil.getString(R.string.mobile_comm_common_at_risk)
            })
            isOvernightRisk() -> ResourceUtil.getString(R.string.common_warning_your_overnight_risk_is_2, if (isOvernightRiskVeryHigh()) {
                ResourceUtil.getString(R.string.mobile_comm_common_high_risk)
            } else {
                ResourceUtil.getString(R.string.mobile_comm_common_at_risk)
            })
            else -> ""
        }
    }

    /**
     * 顶部通知栏文案
     */
    override fun getRiskBannerText(): String? {
        // Builds the same text as getRiskNoticeText, with the same precedence.
        return when {
            isDayRisk() -> ResourceUtil.getString(R.string.common_warning_your_current_risk_is, if (isDayRiskVeryHigh()) {
                ResourceUtil.getString(R.string.mobile_comm_common_high_risk)
            } else {
                ResourceUtil.getString(R.string.mobile_comm_common_at_risk)
            })
            isOvernightRisk() -> ResourceUtil.getString(R.string.common_warning_your_overnight_risk_is_2, if (isOvernightRiskVeryHigh()) {
                ResourceUtil.getString(R.string.mobile_comm_common_high_risk)
            } else {
                ResourceUtil.getString(R.string.mobile_comm_common_at_risk)
            })
            else -> ""
        }
    }

    val rawUnrealizedPnl: Double
        get() = unrealizedPnl

    override fun getUnrealizedPnl(): Double {
        // AVERAGE and DIMINISH pick their own figures. Any other cost type uses the plain
        // unrealizedPnl.
        val result = when (currentCostType()) {
            PositionCostType.AVERAGE -> unrealizedPnlByAverage
            PositionCostType.DIMINISH -> unrealizedPnlByCostOfCarry
            else -> unrealizedPnl
        }
        // A missing figure becomes 0.0 only when netLiquidation is known, so a fully empty
        // snapshot still yields NaN.
        return if (result.isNaN() && !netLiquidation.isNaN()) {
            0.0
        } else {
            result
        }
    }

    /**
     * 已实现盈亏
     */
    val realizedPnl: Double
        get() {
        // Only AVERAGE and FIFO have realized figures. Any other cost type, such as DIMINISH,
        // yields NaN.
        return when (currentCostType()) {
            PositionCostType.AVERAGE -> realizedPnlByAverage
            PositionCostType.FIFO -> realizedPnlByFifo
            else -> Double.NaN
        }
    }

    // Reads the algorithm configured for this asset's segType on every call, so changing segType
    // changes which figures the getters return.
    private fun currentCostType(): PositionCostType = PositionSettingsModel.getCostAlgo(segType)

    val dayTradesRemainingOmnibusText: String
        get() {
        // Cash accounts show not applicable. With isTradeUp, a count of 0 or more shows as a
        // number and the default -1 as unlimited. Without isTradeUp, every non-cash account shows
        // unlimited.
        val result = if (KernelService.getAndroidService().isTradeUp()) {
            when {
                isCashAccount() -> ResourceUtil.getString(R.string.common_not_applicable)
                dayTradesRemaining >= 0 -> dayTradesRemaining.toString()
                else -> ResourceUtil.getString(R.string.common_unlimited)
            }
        } else {
            if (isCashAccount()) ResourceUtil.getString(R.string.common_not_applicable) else {
                ResourceUtil.getString(R.string.common_unlimited)
            }
        }
        return result
    }

    //////////////////////////////////////////////////////////////////////////////////

    /**
     * Available excess equity divided by the contract's short initial margin.
     */
    override fun getMaxShortSellingValue(contractInfo: ContractInfo?): Double {
        // For example, availableEE 10000 with shortInitialMargin 0.5 gives 20000. A null contract,
        // or a margin of 0 or below, gives 0.0 instead of dividing.
        return if (contractInfo == null || contractInfo.shortInitialMargin <= 0) {
            0.0
        } else {
            availableEE / contractInfo.shortInitialMargin
        }
    }

    /**
     * Available excess equity divided by the contract's long initial margin.
     */
    override fun getMaxTradeableValue(contractInfo: ContractInfo?): Double {
        // Same rule using longInitialMargin; for example, 10000 / 0.25 = 40000.
        return if (contractInfo == null || contractInfo.longInitialMargin <= 0) {
            0.0
        } else {
            availableEE / contractInfo.longInitialMargin
        }
    }

    // A single negative currency balance returns true. An empty list returns false.
    override fun isAnyCashLessThan0(): Boolean {
        for (it in assetsByCurrency) {
            if (it.cashBalance < 0.0) {
                return true
            }
        }
        return false
    }

    override fun getAssetAllocation(): List<AssetAllocation>? {
        return assetAllocation
    }

    val netLiquidationString: String
        get() {
        // Magnitudes of at least 1, positive or negative, use formatFloor with last argument 2.
        // Smaller ones such as 0.5 use 4, and a NaN also takes that branch.
        return if (Math.abs(netLiquidation) >= 1.0) {
            formatFloor(netLiquidation, 2, 2)
        } else {
            formatFloor(netLiquidation, 2, 4)
        }
    }

    override fun getTodayPnl(): Double {
        // Same NaN-to-0.0 rule as getUnrealizedPnl.
        return if (totalTodayPnl.isNaN() && !netLiquidation.isNaN()) {
            0.0
        } else {
            totalTodayPnl
        }
    }

    // Converted with getExchangeRate from getCurrency(), as in getNetLiquidation(currency).
    override fun getTodayPnl(currency: Currency?): Double {
        return if (currency == null || Currency.NULL.isSameName(currency)) {
            getTodayPnl()
        } else {
            getTodayPnl() * getExchangeRate(getCurrency(), currency)
        }
    }

    val todayPnlPercent: Double
        get() {
        // exchange copies the percent unconverted, so this value is the same in any currency.
        return if (totalTodayPnlPercent.isNaN() && !netLiquidation.isNaN()) {
            0.0
        } else {
            totalTodayPnlPercent
        }
    }

    // Limit mode means limitMode equals BROKER_LIQUIDATION exactly; null or empty is normal mode.
    // The JvmName keeps this getter from clashing on the JVM with the isLimitMode() function
    // below.
    @get:JvmName("limitMode")
    val isLimitMode: Boolean
        get() = "BROKER_LIQUIDATION" == limitMode

    fun isLimitMode(): Boolean = isLimitMode

    // Every limit-mode branch below shows this calculating text in place of a number.
    private fun getLimitModeString(): String {
        return ResourceUtil.getString(R.string.common_calculating)
    }

    fun formatOvernightRiskRatioPercentString(): String {
        return if (isLimitMode) {
            getLimitModeString()
        } else {
            formatPercent(overnightRiskRatio)
        }
    }

    fun formatOvernightLiquidationFloorString(): String {
        return if (isLimitMode) {
            getLimitModeString()
        } else {
            formatFloor(overnightLiquidation)
        }
    }

    fun formatIntradayRiskRatioPercentString(): String {
        return if (isLimitMode) {
            getLimitModeString()
        } else {
            formatPercent(intradayRiskRatio)
        }
    }

    // Shows the amount followed by the remaining share. For example, intradayRiskRatio 0.3 gives
    // formatIntPercent of 0.7 after the slash.
    fun formatIntradayLiquidationString(): String {
        return if (isLimitMode) {
            getLimitModeString()
        } else {
            "${format(excessLiquidation, 2)}/${formatIntPercent((1 - intradayRiskRatio))}"
        }
    }

    fun formatOvernightLiquidationString(): String {
        return if (isLimitMode) {
            getLimitModeString()
        } else {
            "${format(overnightLiquidation, 2)}/${formatIntPercent((1 - overnightRiskRatio))}"
        }
    }

    fun formatOvernightLiquidationRatioString(): String {
        return if (isLimitMode) {
            getLimitModeString()
        } else {
            formatIntPercent((1 - overnightRiskRatio))
        }
    }

    fun formatIntradayLiquidationRatioString(): String {
        return if (isLimitMode) {
            getLimitModeString()
        } else {
            formatIntPercent((1 - intradayRiskRatio))
        }
    }

    fun formatExcessLiquidationFloorString(): String {
        return if (isLimitMode) {
            getLimitModeString()
        } else {
            formatFloor(excessLiquidation)
        }
    }

    fun formatMaintainMarginReqFloorString(): String {
        return if (isLimitMode) {
            getLimitModeString()
        } else {
            formatFloor(maintainMarginReq)
        }
    }

    fun formatOvernightMarginReqFloorString(): String {
        return if (isLimitMode) {
            getLimitModeString()
        } else {
            formatFloor(overnightMarginReq)
        }
    }

    // Unlike its neighbours, this one formats the value even in limit mode.
    fun formatInitMarginReqFloorString(): String {
        return formatFloor(initMarginReq)
    }

    fun isPdtStatusRestricted(): Boolean {
        return "RESTRICTED".endsWith(pdtStatus, true)
    }

    // Any status other than NONE counts, including NORMAL. The JvmName avoids a JVM clash with the
    // function of the same name below.
    @get:JvmName("userPdtStatus")
    val isUserPdtStatus: Boolean
        get() {
        return pdtStatus != "NONE"
    }

    fun isUserPdtStatus(): Boolean = isUserPdtStatus

    /**
     * 汇率是否有效
     */
    private fun isRateValid(rate: Double): Boolean = !rate.isNaN() && rate != 0.0

    // Equal currencies give 1.0 without a lookup. Otherwise, for example, a source entry of 7.8
    // and a target of 1.0 give 7.8. A missing, NaN or zero entry on either side gives NaN.
    override fun getExchangeRate(srcCurrency: Currency, dstCurrency: Currency): Double {
        if (srcCurrency == dstCurrency) {
            return 1.0
        } else {
            val srcRate = forexRateMap?.get(srcCurrency.getName()) ?: Double.NaN
            val dstRate = forexRateMap?.get(dstCurrency.getName()) ?: Double.NaN
            val isValidRate = isRateValid(srcRate) && isRateValid(dstRate)
            return if(isValidRate){
                srcRate / dstRate
            }else{
                Double.NaN
            }
        }
    }

    /**
     * 转化币种
     */
    fun exchange(dstCurrency: Currency?): OmnibusAsset {
        // A null or NULL target, or one equal to getCurrency(), returns this same instance rather
        // than a copy.
        if (dstCurrency == null || Currency.NULL.isSameName(dstCurrency)) {
            return this
        } else {
            val srcCurrency = getCurrency()
            if (srcCurrency != dstCurrency) {
                // A NaN rate turns every scaled amount in the copy into NaN.
                val rate = getExchangeRate(srcCurrency, dstCurrency)
                val newAssetAllocation = assetAllocation?.map {
                    AssetAllocation(
                        type = it.type,
                        value = it.value * rate,
                        unrealizedPnlByFifo = it.unrealizedPnlByFifo * rate,
                        unrealizedPnlByAverage = it.unrealizedPnlByAverage * rate,
                        totalPositionPnl = it.totalPositionPnl * rate
                    )
                }

                // Money amounts are multiplied by rate. Ratios, leverage, level, percentages,
                // counts, risk levels, limitMode and currency are copied unchanged, so
                // getMainCurrency is unaffected. assetsByCurrency is passed through unconverted.
                val newAssets = OmnibusAsset(
                    cashBalance = cashBalance * rate,
                    grossPositionValue = grossPositionValue * rate,
                    availableEE = availableEE * rate,
                    lockedEE = lockedEE * rate,
                    unrealizedPnl = unrealizedPnl * rate,
                    unrealizedPnlByCostOfCarry = unrealizedPnlByCostOfCarry * rate,
                    unrealizedPnlByAverage = unrealizedPnlByAverage * rate,
                    netLiquidation = netLiquidation * rate,
                    accountType = accountType,
                    equityWithLoan = equityWithLoan * rate,
                    initMarginReq = initMarginReq * rate,
                    maintainMarginReq = maintainMarginReq * rate,
                    excessEquity = excessEquity * rate,
                    excessLiquidation = excessLiquidation * rate,
                    overnightLiquidation = overnightLiquidation * rate,
                    buyingPower = buyingPower * rate,
                    availableBuyingPower = availableBuyingPower * rate,
                    leverage = leverage,
                    level = level,
                    totalTodayPnl = totalTodayPnl * rate,
                    totalTodayPnlPercent = totalTodayPnlPercent,
                    todayRealizedPnl = todayRealizedPnl * rate,
                    totalPositionPnl = totalPositionPnl * rate,
                    realizedPnlByFifo = realizedPnlByFifo * rate,
                    realizedPnlByAverage = realizedPnlByAverage * rate,
                    currency = currency,
                    intradayRiskRatio = intradayRiskRatio,
                    overnightRiskRatio = overnightRiskRatio,
                    overnightMarginReq = overnightMarginReq * rate,
                    instantDeposit = instantDeposit * rate,
                    availableT2SettledCash = availableT2SettledCash * rate,
                    uncollected = uncollected * rate,
                    dayTradesRemaining = dayTradesRemaining,
                    dayTradesRemainingT1 = dayTradesRemainingT1,
                    dayTradesRemainingT2 = dayTradesRemainingT2,
                    dayTradesRemainingT3 = dayTradesRemainingT3,
                    dayTradesRemainingT4 = dayTradesRemainingT4,
                    pdtStatus = pdtStatus,
                    pdtBuyingPower = pdtBuyingPower * rate,
                    pdtAvailableBuyingPower = pdtAvailableBuyingPower * rate,
                    intradayRiskLevel = intradayRiskLevel,
                    overnightRiskLevel = overnightRiskLevel,
                    assetsByCurrency = assetsByCurrency,
                    assetAllocation = newAssetAllocation,
                    timestamp = timestamp,
                    limitMode = limitMode,
                    accruedDividend = accruedDividend * rate,
                ).also {
                    it.segType = segType
                    // Marks the copy as being in the target currency. getCurrency on the copy then
                    // returns dstCurrency, so a repeat exchange to the same target returns the
                    // copy itself.
                    it.forexRateBaseCurrency = dstCurrency.getName()
                    // The same map instance is reused, so the copy can still convert to other
                    // currencies.
                    it.forexRateMap = forexRateMap
                    it.consolidatedSegTypes = consolidatedSegTypes
                    it.idleCashInterest = idleCashInterest * rate
                    it.creditLineAmount = creditLineAmount * rate
                    it.accruedAccountManagementFee = accruedAccountManagementFee * rate
                    it.accruedAccountManagementFeeGst = accruedAccountManagementFeeGst * rate
                    it.contraAssetInfo = contraAssetInfo?.let { info ->
                        ContraAssetInfo(
                            availableCreditAmount = info.availableCreditAmount * rate,
                            usedCreditAmount = info.usedCreditAmount * rate,
                            outstandingAmount = info.outstandingAmount * rate,
                            offsetAmount = info.offsetAmount * rate
                        )
                    }
                    it.accruedInterest = accruedInterest * rate
                    it.delayQuotes = delayQuotes
                    it.cdpAvailableSellLimit = cdpAvailableSellLimit * rate
                }

                return newAssets
            } else {
                return this
            }
        }
    }
}
