package base.stock.tiger.trade.data

import base.stock.data.Currency
import base.stock.data.Region
import base.stock.tiger.trade.R
import base.stock.tiger.trade.data.omnibus.AssetAllocation
import base.stock.tools.format
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.data.ContractInfo

interface IAsset {

    val isCashAccount: Boolean

    val riskLevel: Double

    val isOvernightRisk: Boolean

    val isAnyCashLessThan0: Boolean

    val availableFunds: Double

    val cashBalance: Double

    val currency: Currency

    val mainCurrency: Currency

    fun getCashBalanceByCurrency(currency: Currency, isGbpToGbx: Boolean = false): Double

    fun getAvailableCashByCurrency(currency: Currency, isGbpToGbx: Boolean = false): Double

    fun getAggregateCashByCurrency(currency: Currency): Double

    fun getExchangeRate(srcCurrency: Currency, dstCurrency: Currency): Double

    fun getMaxTradeableValue(contractInfo: ContractInfo): Double

    fun getMaxShortSellingValue(contractInfo: ContractInfo): Double

    /**
     * Unrealized Pnl
     */
    val unrealizedPnl: Double

    /**
     * Net Liquidation Value
     */
    val netLiquidation: Double

    fun getNetLiquidation(currency: Currency): Double

    fun getCashBalanceByRegion(region: Region, isGbpToGbx: Boolean = false): Double {
        // The region is first mapped to its currency, then the lookup is by currency.
        return getCashBalanceByCurrency(Currency.getCurrencyByRegion(region), isGbpToGbx)
    }

    val isMarginAccount: Boolean

    val isDayRiskHigh: Boolean

    val isDayRiskVeryHigh: Boolean

    val isDayRisk: Boolean get() = isDayRiskHigh || isDayRiskVeryHigh

    /**
     * Cash accounts are never flagged as in danger, even when a day or overnight risk flag is set.
     */
    val isDanger: Boolean get() = !isCashAccount && (isDayRisk || isOvernightRisk)

    val riskNoticeText: String

    val dayTradesRemainingText: String
        get() {
            if (isCashAccount)
                return ResourceUtil.getString(R.string.common_not_applicable)

            // Limited accounts show today's count and the next four days, e.g. "(3,3,2,1,0)".
            return if (isDayTradeLimited())
                "(" + todayTradesRemaining +
                        "," + todayTradesRemainingT1 +
                        "," + todayTradesRemainingT2 +
                        "," + todayTradesRemainingT3 +
                        "," + todayTradesRemainingT4 +
                        ")"
            else
                ResourceUtil.getString(R.string.common_unlimited)
        }

    /**
     * Day trades remaining today; a negative value means unlimited
     */
    val todayTradesRemaining: Int

    val todayTradesRemainingT1: Int

    val todayTradesRemainingT2: Int

    val todayTradesRemainingT3: Int

    val todayTradesRemainingT4: Int

    val dayTradesWarning: String
        get() {
            val sb = StringBuilder()
            sb.append(ResourceUtil.getString(R.string.common_your_t_is_reduced_t))
                    .append(todayTradesRemaining)
            // At zero or below, the freezing notice is added after the count.
            if (todayTradesRemaining <= 0) {
                sb.append(ResourceUtil.getString(R.string.common_to_prevent_freezing_of_trading))
            }
            return sb.toString()
        }


    /**
     * A negative count means unlimited, so zero still counts as limited.
     */
    fun isDayTradeLimited() = todayTradesRemaining >= 0
    /**
     * Leverage of 1.8 or more is high, while anything above 1 counts as leveraged.
     */
    val isHighLeverage: Boolean get() = leverage >= 1.8f
    val isLeverage: Boolean get() = leverage > 1
    val todayTradesRemainingText: String
        get() {
            if (isCashAccount)
                return ResourceUtil.getString(R.string.common_not_applicable)

            return if (todayTradesRemaining >= 0)
                todayTradesRemaining.toString()
            else
                ResourceUtil.getString(R.string.common_unlimited)
        }

    /**
     * The leverage of the account.
     */
    val leverage: Double

    val leverageText: String
        get() = if (leverage <= 1)
            ResourceUtil.getString(R.string.common_no_leverage_1)
        else leverage.format()

    /**
     * Today's P/L
     */
    val todayPnl: Double

    fun getTodayPnl(currency: Currency): Double

    val tradeBuyingPower: Double

    val leftLiquidity: Double

    val assetAllocation: List<AssetAllocation>

    val accountTypeText: CharSequence
        get() {
            if (isCashAccount) return ResourceUtil.getString(R.string.common_cash_account)
            if (isMarginAccount) return ResourceUtil.getString(R.string.common_margin_account)
            // An account that is neither cash nor margin gets an empty label.
            return ""
        }

    /**
     * The values of gross positions in an account
     */
    val grossPositionValue: Double

    /**
     * Initial Margin Requirement
     */
    val initMarginReq: Double

    val riskBannerText: String

    /**
     * 在当前的上下文中，判断T+N账户是否触发了限制
     */
    val isLimitedRegT: Boolean

    /**
     * 在当前的上下文中，判断T+N账户(美元货币体系)是否触发了限制
     */
    val isLimitedUsdRegT: Boolean
        get() = isLimitedRegT && Currency.USD.isSameName(mainCurrency)


    /**
     * 日内交易次数是否从不限制变为限制
     */
    fun dtDropFromUnlimitedToLimited(newAssets: IAsset?): Boolean {
        // A null update never counts as a change.
        return newAssets != null && !isDayTradeLimited() && newAssets.isDayTradeLimited()
    }

    /**
     * 当前的Asset是否存在被削减的情况
     */
    fun hasDayTradeDrop(newAssets: IAsset?): Boolean {
        // 未限制到更新后限制的情况
        if (dtDropFromUnlimitedToLimited(newAssets)) {
            return true
        }
        // 限制到限制的情况
        if (newAssets != null && newAssets.isDayTradeLimited() && newAssets.todayTradesRemaining < todayTradesRemaining) {
            return true
        }
        return false

    }

}
