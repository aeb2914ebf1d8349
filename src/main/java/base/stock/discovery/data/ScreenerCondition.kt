/*
 * Holds one stock-screener criterion for a single metric, either as a value filter (a preset MIN,
 * MID or MAX bucket, or a custom range) or as a rank sort (top window, bottom window or a custom
 * rank window), and turns it into UI text and request parameters. ConditionName carries the
 * per-metric tables for titles, preset labels and preset "lower~upper" strings. isSort picks which
 * half of the instance state counts, and updateScreenerState and updateSortState each reset the
 * other half. Custom bounds are kept in request units and converted with getScale.
 * setScreenCondition and setOrderFilter map request values back onto presets or custom ranges.
 */
package base.stock.discovery.data

import base.stock.data.Region
import base.stock.discovery.R
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import org.json.JSONObject

class ScreenerCondition @JvmOverloads constructor(var name: ConditionName, var region: Region = Region.US) {

    /**
     * The metrics a condition can target. title, getDisplayText and getParameterString use their
     * when blocks as expressions with no else branch, so a new constant does not compile until
     * each of them has an entry. getScale has an else branch and falls back to 1.0 without
     * complaint.
     */
    enum class ConditionName {
        /**
         * market is handled apart in most methods: its presets are plain market codes rather than
         * numeric ranges, and setOrderFilter and setScreenCondition ignore it.
         */
        market,

        marketValue,
        peRate,
        pbRate,
        eps,
        roa,
        roe,

        latestPrice,
        changeRate,
        committee,
        volumeRatio,
        volume,
        turnoverRate,

        grossMargin,
        netIncomeMargin,
        earningsFromContOpsMargin,

        totalDebtToEquity,
        ltDebtToEquity,
        ebitToInterestExp,

        totalLiabilitiesToTotalAssets,

        totalAssetTurnover,
        fixedAssetTurnover,
        accountsReceivableTurnover,
        inventoryTurnover,

        currentRatio,
        quickRatio,

        /**
         * The 1YrGrowth and 3YrCagr groups share the same presets, units and scale in every table,
         * so only the constant name, sent as compare by generateSortJsonParam, tells a pair apart.
         */
        totalRevenues1YrGrowth,
        grossProfit1YrGrowth,
        netIncome1YrGrowth,
        accountsReceivable1YrGrowth,
        inventory1YrGrowth,
        totalAssets1YrGrowth,
        tangibleBookValue1YrGrowth,
        cashFromOperations1YrGrowth,
        capitalExpenditures1YrGrowth,

        totalRevenues3YrCagr,
        grossProfit3YrCagr,
        netIncome3YrCagr,
        accountsReceivable3YrCagr,
        inventory3YrCagr,
        totalAssets3YrCagr,
        tangibleBookValue3YrCagr,
        cashFromOps3YrCagr,
        capitalExpenditures3YrCagr;

        /**
         * Resolves the display name through ResourceUtil on each call, so the text follows
         * whatever resources are current at that moment.
         */
        fun title(): String {
            val res = when (this) {
                market -> R.string.common_markets
                marketValue -> R.string.common_mkt_cap
                peRate -> R.string.common_pe
                pbRate -> R.string.common_pb
                eps -> R.string.common_epsttm
                roa -> R.string.common_roa
                roe -> R.string.common_roe
                latestPrice -> R.string.common_latest_price
                changeRate -> R.string.common_chg
                committee -> R.string.common_committee
                volumeRatio -> R.string.common_volume
                volume -> R.string.common_vol
                turnoverRate -> R.string.common_to_rate
                grossMargin -> R.string.common_gross_margin
                netIncomeMargin -> R.string.common_net_profit_margin
                earningsFromContOpsMargin -> R.string.common_earnings_from_cont_ops_margi
                totalDebtToEquity -> R.string.common_total_libilitiesstockholders_equity
                ltDebtToEquity -> R.string.common_longterm_liabilitiesshareholders_equity
                ebitToInterestExp -> R.string.common_ebtiinterest_expense
                totalLiabilitiesToTotalAssets -> R.string.common_total_liabilitiestotal_assets
                totalAssetTurnover -> R.string.common_total_assets_turnover
                fixedAssetTurnover -> R.string.common_fixed_assets_turnorver_ratio
                accountsReceivableTurnover -> R.string.common_accounts_receivable_turnover
                inventoryTurnover -> R.string.common_inventory_turnover_ratio
                currentRatio -> R.string.common_current_ratio
                quickRatio -> R.string.common_quick_ratio
                totalRevenues1YrGrowth -> R.string.common_operating_income
                grossProfit1YrGrowth -> R.string.common_gross_profit
                netIncome1YrGrowth -> R.string.mobile_comm_common_net_income
                accountsReceivable1YrGrowth -> R.string.common_accounts_receivable
                inventory1YrGrowth -> R.string.common_inventory
                totalAssets1YrGrowth -> R.string.common_total_assets_2
                tangibleBookValue1YrGrowth -> R.string.common_tangible_assets
                cashFromOperations1YrGrowth -> R.string.common_operating_cash_flow
                capitalExpenditures1YrGrowth -> R.string.common_capital_expenditures
                // The 3YrCagr constants reuse the 1YrGrowth resources one for one, so a 1-year and
                // a 3-year condition show the same title.
                totalRevenues3YrCagr -> R.string.common_operating_income
                grossProfit3YrCagr -> R.string.common_gross_profit
                netIncome3YrCagr -> R.string.mobile_comm_common_net_income
                accountsReceivable3YrCagr -> R.string.common_accounts_receivable
                inventory3YrCagr -> R.string.common_inventory
                totalAssets3YrCagr -> R.string.common_total_assets_2
                tangibleBookValue3YrCagr -> R.string.common_tangible_assets
                cashFromOps3YrCagr -> R.string.common_operating_cash_flow
                capitalExpenditures3YrCagr -> R.string.common_capital_expenditures
            }
            return ResourceUtil.getString(res)
        }

        /**
         * Label for a preset state of this metric. isCondition picks the short form (the bare
         * range, or a separate short resource) over the longer form that passes the range into a
         * format resource. region matters only for market under CUSTOM. These labels are kept
         * apart from getParameterString, so changing a bucket means editing both tables: roe MID
         * shows "0%-5%" while its parameter is "0~0.05".
         */
        @JvmOverloads
        fun getDisplayText(state: ConditionState, region: Region? = null, isCondition: Boolean = false): String =
            when (state) {
                ConditionState.ANY ->  ResourceUtil.getString(R.string.common_any)
                // Under CUSTOM every metric but market gets one generic label; the instance
                // getDisplayText prints real custom bounds itself and only comes here for market.
                ConditionState.CUSTOM -> when (this) {
                    // With a null region the market label is an empty string.
                    market -> region?.getMarketString() ?: ""
                    else -> ResourceUtil.getString(R.string.common_customize)
                }
                // Display texts use the full-width ＜ and ＞ signs, and percent metrics are shown in
                // percent while getParameterString gives them as fractions.
                ConditionState.MIN -> when (this) {
                    market -> ""
                    marketValue -> if (isCondition) ResourceUtil.getString(R.string.common_bb_4) else ResourceUtil.getString(R.string.common_midcapbb)
                    peRate -> if (isCondition) ResourceUtil.getString(R.string.common_14) else ResourceUtil.getString(R.string.common_low_pe_ratio__1)
                    pbRate -> if (isCondition) ResourceUtil.getString(R.string.common_13) else ResourceUtil.getString(R.string.common_low_pe_ratio_)
                    // Rows with no isCondition branch show the same text in both the short and the
                    // long form.
                    eps -> "＜0"
                    roa -> "＜0%"
                    roe -> "＜0%"
                    latestPrice -> "20-50"
                    changeRate -> if (isCondition) "＜-5%" else ResourceUtil.getString(R.string.common_drop_more_than_)
                    committee -> "＜-0.3"
                    volumeRatio -> "0-0.1"
                    // Volume labels follow the display language: M outside Chinese, 万 in
                    // Chinese.
                    volume -> if (LanguageUtil.isNonChinese()) "0.5M-1M" else "50万-100万"
                    turnoverRate -> "0%-3%"
                    // In these rows the long form passes the same range literal as its format
                    // argument, so short and long labels show equal bounds.
                    grossMargin -> if (isCondition) "0-10%" else ResourceUtil.getString(R.string.common_moderately_lows, "0-10%")
                    netIncomeMargin -> if (isCondition) "0-5%" else ResourceUtil.getString(R.string.common_moderately_lows, "0-5%")
                    earningsFromContOpsMargin -> if (isCondition) "0-5%" else ResourceUtil.getString(R.string.common_moderately_lows, "0-5%")
                    totalDebtToEquity -> if (isCondition) "＜0.2" else ResourceUtil.getString(R.string.common_moderately_lows, "＜0.2")
                    ltDebtToEquity -> if (isCondition) "＜0.2" else ResourceUtil.getString(R.string.common_moderately_lows, "＜0.2")
                    ebitToInterestExp -> if (isCondition) "＜1" else ResourceUtil.getString(R.string.common_moderately_lows, "＜1")
                    totalLiabilitiesToTotalAssets -> if (isCondition) "＜50%" else ResourceUtil.getString(R.string.common_moderately_lows, "＜50%")
                    totalAssetTurnover -> if (isCondition) "＜1" else ResourceUtil.getString(R.string.common_moderately_lows, "＜1")
                    fixedAssetTurnover -> if (isCondition) "＜5" else ResourceUtil.getString(R.string.common_moderately_lows, "＜5")
                    accountsReceivableTurnover -> if (isCondition) "＜5" else ResourceUtil.getString(R.string.common_moderately_lows, "＜5")
                    inventoryTurnover -> if (isCondition) "＜5" else ResourceUtil.getString(R.string.common_moderately_lows, "＜5")
                    currentRatio -> if (isCondition) "＜1" else ResourceUtil.getString(R.string.common_moderately_lows, "＜1")
                    quickRatio -> if (isCondition) "＜0.5" else ResourceUtil.getString(R.string.common_moderately_lows, "＜0.5")
                    totalRevenues1YrGrowth -> if (isCondition) "＜10%" else ResourceUtil.getString(R.string.common_moderately_lows, "＜10%")
                    grossProfit1YrGrowth -> if (isCondition) "＜10%" else ResourceUtil.getString(R.string.common_moderately_lows, "＜10%")
                    netIncome1YrGrowth -> if (isCondition) "＜10%" else ResourceUtil.getString(R.string.common_moderately_lows, "＜10%")
                    accountsReceivable1YrGrowth -> if (isCondition) "＜10%" else ResourceUtil.getString(R.string.common_moderately_lows, "＜10%")
                    inventory1YrGrowth -> if (isCondition) "＜10%" else ResourceUtil.getString(R.string.common_moderately_lows, "＜10%")
                    totalAssets1YrGrowth -> if (isCondition) "＜10%" else ResourceUtil.getString(R.string.common_moderately_lows, "＜10%")
                    tangibleBookValue1YrGrowth -> if (isCondition) "＜10%" else ResourceUtil.getString(R.string.common_moderately_lows, "＜10%")
                    cashFromOperations1YrGrowth -> if (isCondition) "＜10%" else ResourceUtil.getString(R.string.common_moderately_lows, "＜10%")
                    capitalExpenditures1YrGrowth -> if (isCondition) "＜10%" else ResourceUtil.getString(R.string.common_moderately_lows, "＜10%")
                    totalRevenues3YrCagr -> if (isCondition) "＜10%" else ResourceUtil.getString(R.string.common_moderately_lows, "＜10%")
                    grossProfit3YrCagr -> if (isCondition) "＜10%" else ResourceUtil.getString(R.string.common_moderately_lows, "＜10%")
                    netIncome3YrCagr -> if (isCondition) "＜10%" else ResourceUtil.getString(R.string.common_moderately_lows, "＜10%")
                    accountsReceivable3YrCagr -> if (isCondition) "＜10%" else ResourceUtil.getString(R.string.common_moderately_lows, "＜10%")
                    inventory3YrCagr -> if (isCondition) "＜10%" else ResourceUtil.getString(R.string.common_moderately_lows, "＜10%")
                    totalAssets3YrCagr -> if (isCondition) "＜10%" else ResourceUtil.getString(R.string.common_moderately_lows, "＜10%")
                    tangibleBookValue3YrCagr -> if (isCondition) "＜10%" else ResourceUtil.getString(R.string.common_moderately_lows, "＜10%")
                    cashFromOps3YrCagr -> if (isCondition) "＜10%" else ResourceUtil.getString(R.string.common_moderately_lows, "＜10%")
                    capitalExpenditures3YrCagr -> if (isCondition) "＜10%" else ResourceUtil.getString(R.string.common_moderately_lows, "＜10%")
                }
                // MID ranges sit between the MIN and MAX ranges; for market it is HK, the same
                // code getParameterString sends.
                ConditionState.MID -> when (this) {
                    market -> "HK"
                    marketValue -> if (isCondition) ResourceUtil.getString(R.string.common_bb_3) else ResourceUtil.getString(R.string.common_large_cap_stkbb)
                    peRate -> if (isCondition) ResourceUtil.getString(R.string.common_16) else ResourceUtil.getString(R.string.common_mid_of_pe_ratio)
                    pbRate -> if (isCondition) ResourceUtil.getString(R.string.common_15) else ResourceUtil.getString(R.string.common_mid_of_pb_1)
                    eps -> "0-5"
                    roa -> "0%-5%"
                    roe -> "0%-5%"
                    latestPrice -> "50-100"
                    changeRate -> if (isCondition) "-2%-2%" else ResourceUtil.getString(R.string.common_less_volatility)
                    committee -> "-0.3-0.3"
                    volumeRatio -> "0.1-1"
                    volume -> if (LanguageUtil.isNonChinese()) "1M-2M" else "100万-200万"
                    turnoverRate -> "3%-10%"
                    grossMargin -> if (isCondition) "10%-30%" else ResourceUtil.getString(R.string.common_mediums, "10%-30%")
                    netIncomeMargin -> if (isCondition) "5%-20%" else ResourceUtil.getString(R.string.common_mediums, "5%-20%")
                    earningsFromContOpsMargin -> if (isCondition) "5%-20%" else ResourceUtil.getString(R.string.common_mediums, "5%-20%")
                    totalDebtToEquity -> if (isCondition) "0.2-0.5" else ResourceUtil.getString(R.string.common_mediums, "0.2-0.5")
                    ltDebtToEquity -> if (isCondition) "0.2-0.5" else ResourceUtil.getString(R.string.common_mediums, "0.2-0.5")
                    ebitToInterestExp -> if (isCondition) "1-20" else ResourceUtil.getString(R.string.common_mediums, "1-20")
                    totalLiabilitiesToTotalAssets -> if (isCondition) "50%-80%" else ResourceUtil.getString(R.string.common_mediums, "50%-80%")
                    totalAssetTurnover -> if (isCondition) "1-2" else ResourceUtil.getString(R.string.common_mediums, "1-2")
                    fixedAssetTurnover -> if (isCondition) "5-10" else ResourceUtil.getString(R.string.common_mediums, "5-10")
                    accountsReceivableTurnover -> if (isCondition) "5-10" else ResourceUtil.getString(R.string.common_mediums, "5-10")
                    inventoryTurnover -> if (isCondition) "5-10" else ResourceUtil.getString(R.string.common_mediums, "5-10")
                    currentRatio -> if (isCondition) "1-3" else ResourceUtil.getString(R.string.common_mediums, "1-3")
                    quickRatio -> if (isCondition) "0.5-3" else ResourceUtil.getString(R.string.common_mediums, "0.5-3")
                    totalRevenues1YrGrowth -> if (isCondition) "10%-30%" else ResourceUtil.getString(R.string.common_mediums, "10%-30%")
                    grossProfit1YrGrowth -> if (isCondition) "10%-30%" else ResourceUtil.getString(R.string.common_mediums, "10%-30%")
                    netIncome1YrGrowth -> if (isCondition) "10%-30%" else ResourceUtil.getString(R.string.common_mediums, "10%-30%")
                    accountsReceivable1YrGrowth -> if (isCondition) "10%-30%" else ResourceUtil.getString(R.string.common_mediums, "10%-30%")
                    inventory1YrGrowth -> if (isCondition) "10%-30%" else ResourceUtil.getString(R.string.common_mediums, "10%-30%")
                    totalAssets1YrGrowth -> if (isCondition) "10%-30%" else ResourceUtil.getString(R.string.common_mediums, "10%-30%")
                    tangibleBookValue1YrGrowth -> if (isCondition) "10%-30%" else ResourceUtil.getString(R.string.common_mediums, "10%-30%")
                    cashFromOperations1YrGrowth -> if (isCondition) "10%-30%" else ResourceUtil.getString(R.string.common_mediums, "10%-30%")
                    capitalExpenditures1YrGrowth -> if (isCondition) "10%-30%" else ResourceUtil.getString(R.string.common_mediums, "10%-30%")
                    totalRevenues3YrCagr -> if (isCondition) "10%-30%" else ResourceUtil.getString(R.string.common_mediums, "10%-30%")
                    grossProfit3YrCagr -> if (isCondition) "10%-30%" else ResourceUtil.getString(R.string.common_mediums, "10%-30%")
                    netIncome3YrCagr -> if (isCondition) "10%-30%" else ResourceUtil.getString(R.string.common_mediums, "10%-30%")
                    accountsReceivable3YrCagr -> if (isCondition) "10%-30%" else ResourceUtil.getString(R.string.common_mediums, "10%-30%")
                    inventory3YrCagr -> if (isCondition) "10%-30%" else ResourceUtil.getString(R.string.common_mediums, "10%-30%")
                    totalAssets3YrCagr -> if (isCondition) "10%-30%" else ResourceUtil.getString(R.string.common_mediums, "10%-30%")
                    tangibleBookValue3YrCagr -> if (isCondition) "10%-30%" else ResourceUtil.getString(R.string.common_mediums, "10%-30%")
                    cashFromOps3YrCagr -> if (isCondition) "10%-30%" else ResourceUtil.getString(R.string.common_mediums, "10%-30%")
                    capitalExpenditures3YrCagr -> if (isCondition) "10%-30%" else ResourceUtil.getString(R.string.common_mediums, "10%-30%")
                }
                // MAX rows are open upward and shown with ＞, matching the "x~" parameter strings.
                ConditionState.MAX -> when (this) {
                    market -> "US"
                    marketValue -> if (isCondition) ResourceUtil.getString(R.string.common_b_1) else ResourceUtil.getString(R.string.common_megab)
                    peRate -> if (isCondition) ResourceUtil.getString(R.string.common_11) else ResourceUtil.getString(R.string.common_high_6)
                    pbRate -> if (isCondition) ResourceUtil.getString(R.string.common_10) else ResourceUtil.getString(R.string.common_high_5)
                    eps -> "＞5"
                    roa -> "＞5%"
                    roe -> "＞5%"
                    latestPrice -> "＞100"
                    changeRate -> if (isCondition) "＞5%" else ResourceUtil.getString(R.string.common_increase_rate_)
                    committee -> "＞0.3"
                    volumeRatio -> "＞1"
                    volume -> if (LanguageUtil.isNonChinese()) "＞2M" else "＞200万"
                    turnoverRate -> "＞10%"
                    grossMargin -> if (isCondition) "＞30%" else ResourceUtil.getString(R.string.common_moderately_highs, "＞30%")
                    netIncomeMargin -> if (isCondition) "＞20%" else ResourceUtil.getString(R.string.common_moderately_highs, "＞20%")
                    earningsFromContOpsMargin -> if (isCondition) "＞20%" else ResourceUtil.getString(R.string.common_moderately_highs, "＞20%")
                    totalDebtToEquity -> if (isCondition) "＞0.5" else ResourceUtil.getString(R.string.common_moderately_highs, "＞0.5")
                    ltDebtToEquity -> if (isCondition) "＞0.5" else ResourceUtil.getString(R.string.common_moderately_highs, "＞0.5")
                    ebitToInterestExp -> if (isCondition) "＞20" else ResourceUtil.getString(R.string.common_moderately_highs, "＞20")
                    totalLiabilitiesToTotalAssets -> if (isCondition) "＞80%" else ResourceUtil.getString(R.string.common_moderately_highs, "＞80%")
                    totalAssetTurnover -> if (isCondition) "＞2" else ResourceUtil.getString(R.string.common_moderately_highs, "＞2")
                    fixedAssetTurnover -> if (isCondition) "＞10" else ResourceUtil.getString(R.string.common_moderately_highs, "＞10")
                    accountsReceivableTurnover -> if (isCondition) "＞10" else ResourceUtil.getString(R.string.common_moderately_highs, "＞10")
                    inventoryTurnover -> if (isCondition) "＞10" else ResourceUtil.getString(R.string.common_moderately_highs, "＞10")
                    currentRatio -> if (isCondition) "＞3" else ResourceUtil.getString(R.string.common_moderately_highs, "＞3")
                    quickRatio -> if (isCondition) "＞3" else ResourceUtil.getString(R.string.common_moderately_highs, "＞3")
                    totalRevenues1YrGrowth -> if (isCondition) "＞30%" else ResourceUtil.getString(R.string.common_moderately_highs, "＞30%")
                    grossProfit1YrGrowth -> if (isCondition) "＞30%" else ResourceUtil.getString(R.string.common_moderately_highs, "＞30%")
                    netIncome1YrGrowth -> if (isCondition) "＞30%" else ResourceUtil.getString(R.string.common_moderately_highs, "＞30%")
                    accountsReceivable1YrGrowth -> if (isCondition) "＞30%" else ResourceUtil.getString(R.string.common_moderately_highs, "＞30%")
                    inventory1YrGrowth -> if (isCondition) "＞30%" else ResourceUtil.getString(R.string.common_moderately_highs, "＞30%")
                    totalAssets1YrGrowth -> if (isCondition) "＞30%" else ResourceUtil.getString(R.string.common_moderately_highs, "＞30%")
                    tangibleBookValue1YrGrowth -> if (isCondition) "＞30%" else ResourceUtil.getString(R.string.common_moderately_highs, "＞30%")
                    cashFromOperations1YrGrowth -> if (isCondition) "＞30%" else ResourceUtil.getString(R.string.common_moderately_highs, "＞30%")
                    capitalExpenditures1YrGrowth -> if (isCondition) "＞30%" else ResourceUtil.getString(R.string.common_moderately_highs, "＞30%")
                    totalRevenues3YrCagr -> if (isCondition) "＞30%" else ResourceUtil.getString(R.string.common_moderately_highs, "＞30%")
                    grossProfit3YrCagr -> if (isCondition) "＞30%" else ResourceUtil.getString(R.string.common_moderately_highs, "＞30%")
                    netIncome3YrCagr -> if (isCondition) "＞30%" else ResourceUtil.getString(R.string.common_moderately_highs, "＞30%")
                    accountsReceivable3YrCagr -> if (isCondition) "＞30%" else ResourceUtil.getString(R.string.common_moderately_highs, "＞30%")
                    inventory3YrCagr -> if (isCondition) "＞30%" else ResourceUtil.getString(R.string.common_moderately_highs, "＞30%")
                    totalAssets3YrCagr -> if (isCondition) "＞30%" else ResourceUtil.getString(R.string.common_moderately_highs, "＞30%")
                    tangibleBookValue3YrCagr -> if (isCondition) "＞30%" else ResourceUtil.getString(R.string.common_moderately_highs, "＞30%")
                    cashFromOps3YrCagr -> if (isCondition) "＞30%" else ResourceUtil.getString(R.string.common_moderately_highs, "＞30%")
                    capitalExpenditures3YrCagr -> if (isCondition) "＞30%" else ResourceUtil.getString(R.string.common_moderately_highs, "＞30%")
                }
            }

        /**
         * Request value for a preset bucket, written as "lower~upper" in request units, with an
         * empty side meaning unbounded: peRate MAX "30~" has no upper bound, pbRate MIN "~1" no
         * lower bound. setScreenCondition splits these same strings on '~' to recognise presets,
         * so each non-market entry must keep exactly one '~'.
         */
        fun getParameterString(state: ConditionState): String {
            return when (state) {
                // CUSTOM and ANY have no preset string; generateFilterParam builds the CUSTOM
                // value from gt and lt instead.
                ConditionState.CUSTOM, ConditionState.ANY -> ""
                ConditionState.MIN -> when (this) {
                    // market presets are bare codes with no '~'; setScreenCondition returns early
                    // for market before it would split them.
                    market -> "CN"
                    // Money and volume bounds are raw amounts here, while getDisplayText shows
                    // them scaled: volume MIN 500000~1000000 appears as 0.5M-1M outside Chinese.
                    marketValue -> "2000000000~10000000000"
                    peRate -> "0~15"
                    // A leading '~' leaves the lower bound open, so "~1" means up to 1 with no
                    // floor.
                    pbRate -> "~1"
                    eps -> "~0"
                    roa -> "~0"
                    roe -> "~0"
                    latestPrice -> "20~50"
                    changeRate -> "~-0.05"
                    committee -> "~-0.3"
                    volumeRatio -> "0~0.1"
                    volume -> "500000~1000000"
                    // Percent metrics are fractions here: turnoverRate MIN 0%-3% becomes 0~0.03,
                    // the same 0.01 factor getScale applies to custom input.
                    turnoverRate -> "0~0.03"
                    grossMargin -> "0~0.1"
                    netIncomeMargin -> "0~0.05"
                    earningsFromContOpsMargin -> "0~0.05"
                    totalDebtToEquity -> "~0.2"
                    ltDebtToEquity -> "~0.2"
                    ebitToInterestExp -> "~1"
                    totalLiabilitiesToTotalAssets -> "~0.5"
                    totalAssetTurnover -> "~1"
                    fixedAssetTurnover -> "~5"
                    accountsReceivableTurnover -> "~5"
                    inventoryTurnover -> "~5"
                    currentRatio -> "~1"
                    quickRatio -> "~0.5"
                    totalRevenues1YrGrowth -> "~0.1"
                    grossProfit1YrGrowth -> "~0.1"
                    netIncome1YrGrowth -> "~0.1"
                    accountsReceivable1YrGrowth -> "~0.1"
                    inventory1YrGrowth -> "~0.1"
                    totalAssets1YrGrowth -> "~0.1"
                    tangibleBookValue1YrGrowth -> "~0.1"
                    cashFromOperations1YrGrowth -> "~0.1"
                    capitalExpenditures1YrGrowth -> "~0.1"
                    totalRevenues3YrCagr -> "~0.1"
                    grossProfit3YrCagr -> "~0.1"
                    netIncome3YrCagr -> "~0.1"
                    accountsReceivable3YrCagr -> "~0.1"
                    inventory3YrCagr -> "~0.1"
                    totalAssets3YrCagr -> "~0.1"
                    tangibleBookValue3YrCagr -> "~0.1"
                    cashFromOps3YrCagr -> "~0.1"
                    capitalExpenditures3YrCagr -> "~0.1"
                }
                ConditionState.MID -> when (this) {
                    market -> "HK"
                    marketValue -> "10000000000~200000000000"
                    peRate -> "15~30"
                    pbRate -> "1~5"
                    eps -> "0~5"
                    roa -> "0~0.05"
                    roe -> "0~0.05"
                    latestPrice -> "50~100"
                    // A negative bound keeps its own minus sign next to the '~', as in -0.02~0.02.
                    changeRate -> "-0.02~0.02"
                    committee -> "-0.3~0.3"
                    volumeRatio -> "0.1~1"
                    volume -> "1000000~2000000"
                    turnoverRate -> "0.03~0.1"
                    grossMargin -> "0.1~0.3"
                    netIncomeMargin -> "0.05~0.2"
                    earningsFromContOpsMargin -> "0.05~0.2"
                    totalDebtToEquity -> "0.2~0.5"
                    ltDebtToEquity -> "0.2~0.5"
                    ebitToInterestExp -> "1~20"
                    totalLiabilitiesToTotalAssets -> "0.5~0.8"
                    totalAssetTurnover -> "1~2"
                    fixedAssetTurnover -> "5~10"
                    accountsReceivableTurnover -> "5~10"
                    inventoryTurnover -> "5~10"
                    currentRatio -> "1~3"
                    quickRatio -> "0.5~3"
                    totalRevenues1YrGrowth -> "0.1~0.3"
                    grossProfit1YrGrowth -> "0.1~0.3"
                    netIncome1YrGrowth -> "0.1~0.3"
                    accountsReceivable1YrGrowth -> "0.1~0.3"
                    inventory1YrGrowth -> "0.1~0.3"
                    totalAssets1YrGrowth -> "0.1~0.3"
                    tangibleBookValue1YrGrowth -> "0.1~0.3"
                    cashFromOperations1YrGrowth -> "0.1~0.3"
                    capitalExpenditures1YrGrowth -> "0.1~0.3"
                    totalRevenues3YrCagr -> "0.1~0.3"
                    grossProfit3YrCagr -> "0.1~0.3"
                    netIncome3YrCagr -> "0.1~0.3"
                    accountsReceivable3YrCagr -> "0.1~0.3"
                    inventory3YrCagr -> "0.1~0.3"
                    totalAssets3YrCagr -> "0.1~0.3"
                    tangibleBookValue3YrCagr -> "0.1~0.3"
                    cashFromOps3YrCagr -> "0.1~0.3"
                    capitalExpenditures3YrCagr -> "0.1~0.3"
                }
                ConditionState.MAX -> when (this) {
                    market -> "US"
                    // Open upper end: nothing follows the '~'.
                    marketValue -> "200000000000~"
                    peRate -> "30~"
                    pbRate -> "5~"
                    eps -> "5~"
                    roa -> "0.05~"
                    roe -> "0.05~"
                    latestPrice -> "100~"
                    changeRate -> "0.05~"
                    committee -> "0.3~"
                    volumeRatio -> "1~"
                    volume -> "2000000~"
                    turnoverRate -> "0.1~"
                    grossMargin -> "0.3~"
                    netIncomeMargin -> "0.2~"
                    earningsFromContOpsMargin -> "0.2~"
                    totalDebtToEquity -> "0.5~"
                    ltDebtToEquity -> "0.5~"
                    ebitToInterestExp -> "20~"
                    totalLiabilitiesToTotalAssets -> "0.8~"
                    totalAssetTurnover -> "2~"
                    fixedAssetTurnover -> "10~"
                    accountsReceivableTurnover -> "10~"
                    inventoryTurnover -> "10~"
                    currentRatio -> "3~"
                    quickRatio -> "3~"
                    totalRevenues1YrGrowth -> "0.3~"
                    grossProfit1YrGrowth -> "0.3~"
                    netIncome1YrGrowth -> "0.3~"
                    accountsReceivable1YrGrowth -> "0.3~"
                    inventory1YrGrowth -> "0.3~"
                    totalAssets1YrGrowth -> "0.3~"
                    tangibleBookValue1YrGrowth -> "0.3~"
                    cashFromOperations1YrGrowth -> "0.3~"
                    capitalExpenditures1YrGrowth -> "0.3~"
                    totalRevenues3YrCagr -> "0.3~"
                    grossProfit3YrCagr -> "0.3~"
                    netIncome3YrCagr -> "0.3~"
                    accountsReceivable3YrCagr -> "0.3~"
                    inventory3YrCagr -> "0.3~"
                    totalAssets3YrCagr -> "0.3~"
                    tangibleBookValue3YrCagr -> "0.3~"
                    cashFromOps3YrCagr -> "0.3~"
                    capitalExpenditures3YrCagr -> "0.3~"
                }
            }
        }
    }

    /**
     * ANY means no filter and CUSTOM means bounds held in gt and lt; MIN, MID and MAX select the
     * preset tables in ConditionName.
     */
    enum class ConditionState {
        MAX, MID, MIN, CUSTOM, ANY
    }

    /**
     * TOP_DESCENDING and BOTTOM_DESCENDING stand for the fixed rank windows 1 to 100 and -100 to
     * -1 that generateSortJsonParam sends and setOrderFilter recognises; CUSTOM uses start and
     * end.
     */
    enum class ConditionSort {
        TOP_DESCENDING, BOTTOM_DESCENDING, CUSTOM, ANY;

        /**
         * Label for a fixed sort or for ANY. CUSTOM gives an empty string, since the instance
         * getDisplayText prints the start-end window for it and never asks for this label.
         */
        fun getDisplayText(): String {
            return when (this) {
                TOP_DESCENDING -> ResourceUtil.getString(R.string.common_top_descending_1)
                BOTTOM_DESCENDING -> ResourceUtil.getString(R.string.common_bottom_descending_1)
                ANY -> ResourceUtil.getString(R.string.common_any)
                CUSTOM -> ""
            }
        }
    }

    /**
     * Rank window for a CUSTOM sort; null leaves that side open. setSortRange writes them, and
     * updateScreenerState and updateSortState with a non-CUSTOM sort clear them.
     */
    var start: Int? = null
    var end: Int? = null
    /**
     * The setter is private, so outside code changes the sort through updateSortState,
     * setSortRange, setOrderFilter or clearAll.
     */
    var sortState: ConditionSort = ConditionSort.ANY
        private set
    /**
     * The setter is private; outside code changes the filter preset through updateScreenerState,
     * setCustomRange, setScreenCondition or clearAll.
     */
    var state: ConditionState = ConditionState.ANY
        private set
    /**
     * Custom bounds in request units, already multiplied by getScale: lt holds the upper bound and
     * gt the lower, joined as gt~lt by generateFilterParam. An empty string leaves that side
     * unbounded.
     */
    var lt: String = ""
    var gt: String = ""
    /**
     * Chooses which half of the state is live: isActive and getDisplayText read sortState when
     * true and state when false.
     */
    var isSort: Boolean = false

    /**
     * Text of start, or an empty string when it is null; setSortRange turns an empty string back
     * into null.
     */
    val startString: String
        get() = start?.let { it.toString() } ?: ""

    /**
     * Text of end, or an empty string when it is null.
     */
    val endString: String
        get() = end?.let { it.toString() } ?: ""

    /**
     * Unit suffix printed after each custom bound in getDisplayText. It has to agree with
     * getScale: every metric scaled by 0.01 shows "%", and marketValue and volume switch their
     * unit resource on the same language check that switches their scale.
     */
    fun getUnit(): String {
        // Read on every call, so the unit follows the language in effect at that moment.
        val nonChinese = LanguageUtil.isNonChinese()
        when (name) {
            ConditionName.marketValue -> {
                return ResourceUtil.getString(if (nonChinese) R.string.common_b_2 else R.string.common_m)
            }
            // peRate and pbRate get a unit resource but keep scale 1.0, so their stored bounds
            // equal what is shown.
            ConditionName.peRate -> return ResourceUtil.getString(R.string.common_x)
            ConditionName.pbRate -> return ResourceUtil.getString(R.string.common_x)
            ConditionName.eps -> return ""
            ConditionName.roa -> return "%"
            ConditionName.roe -> return "%"
            ConditionName.latestPrice -> return ""
            ConditionName.changeRate -> return "%"
            ConditionName.committee -> return ""
            ConditionName.volumeRatio -> return ""
            ConditionName.volume -> return ResourceUtil.getString(if (nonChinese) R.string.common_m_19 else R.string.common_thousand_1)
            ConditionName.turnoverRate -> return "%"
            ConditionName.grossMargin -> return "%"
            ConditionName.netIncomeMargin -> return "%"
            ConditionName.earningsFromContOpsMargin -> return "%"
            ConditionName.totalDebtToEquity -> return ""
            ConditionName.ltDebtToEquity -> return ""
            ConditionName.ebitToInterestExp -> return ""
            ConditionName.totalLiabilitiesToTotalAssets -> return "%"
            ConditionName.totalAssetTurnover -> return ""
            ConditionName.fixedAssetTurnover -> return ""
            ConditionName.accountsReceivableTurnover -> return ""
            ConditionName.inventoryTurnover -> return ""
            ConditionName.currentRatio -> return ""
            ConditionName.quickRatio -> return ""

            ConditionName.totalRevenues1YrGrowth -> return "%"
            ConditionName.grossProfit1YrGrowth -> return "%"
            ConditionName.netIncome1YrGrowth -> return "%"
            ConditionName.accountsReceivable1YrGrowth -> return "%"
            ConditionName.inventory1YrGrowth -> return "%"
            ConditionName.totalAssets1YrGrowth -> return "%"
            ConditionName.tangibleBookValue1YrGrowth -> return "%"
            ConditionName.cashFromOperations1YrGrowth -> return "%"
            ConditionName.capitalExpenditures1YrGrowth -> return "%"

            ConditionName.totalRevenues3YrCagr -> return "%"
            ConditionName.grossProfit3YrCagr -> return "%"
            ConditionName.netIncome3YrCagr -> return "%"
            ConditionName.accountsReceivable3YrCagr -> return "%"
            ConditionName.inventory3YrCagr -> return "%"
            ConditionName.totalAssets3YrCagr -> return "%"
            ConditionName.tangibleBookValue3YrCagr -> return "%"
            ConditionName.cashFromOps3YrCagr -> return "%"
            ConditionName.capitalExpenditures3YrCagr -> return "%"
            ConditionName.market -> return ""
        }
    }

    /**
     * Turns the stored upper bound back into the user's unit: with scale 0.01 a stored "0.25"
     * becomes 25 before NumberUtil formats it. Text that NumberUtil.isDoubleValid rejects is
     * returned exactly as stored.
     */
    fun getUnscaledLt(): String {
        if (NumberUtil.isDoubleValid(lt))
            return NumberUtil.formatNumber(NumberUtil.parseDouble(lt) / getScale(), 2, 4)
        return lt
    }

    /**
     * Same conversion as getUnscaledLt, applied to the lower bound gt.
     */
    fun getUnscaledGt(): String {
        if (NumberUtil.isDoubleValid(gt))
            return NumberUtil.formatNumber(NumberUtil.parseDouble(gt) / getScale(), 2, 4)
        return gt
    }

    /**
     * True when the live half holds a choice: in filter mode any state but ANY, in sort mode any
     * sortState but ANY. A leftover value in the other half does not count.
     */
    fun isActive(): Boolean {
        return (!isSort && state != ConditionState.ANY) || (isSort && sortState != ConditionSort.ANY)
    }

    /**
     * True only in sort mode with a chosen sort; a filter never makes this true.
     */
    fun isSortActive(): Boolean {
        return isSort && sortState != ConditionSort.ANY
    }

    // Factor between the value the user enters and the value stored in lt/gt.
    private fun getScale(): Double {
        // Example: a non-Chinese marketValue entry of 5 is stored as 5 × 1000000000 = 5000000000,
        // and in Chinese as 5 × 100000000 = 500000000. A percent metric entry of 12 is stored as
        // 0.12. Metrics not named in this when, such as peRate, eps or currentRatio, fall to the
        // else branch and keep 1.0.
        val nonChinese = LanguageUtil.isNonChinese()
        return when (name) {
            ConditionName.marketValue -> if (nonChinese) 1000000000.0 else 100000000.0
            ConditionName.volume -> if (nonChinese) 1000000.0 else 10000.0

            // These comma-separated names share one branch that ends at totalRevenues1YrGrowth, so
            // all nine get 0.01; the rows after it repeat 0.01 one by one.
            ConditionName.changeRate,
            ConditionName.netIncomeMargin,
            ConditionName.earningsFromContOpsMargin,
            ConditionName.grossMargin,
            ConditionName.turnoverRate,
            ConditionName.roa,
            ConditionName.roe,

            ConditionName.totalLiabilitiesToTotalAssets,

            ConditionName.totalRevenues1YrGrowth -> 0.01
            ConditionName.grossProfit1YrGrowth -> 0.01
            ConditionName.netIncome1YrGrowth -> 0.01
            ConditionName.accountsReceivable1YrGrowth -> 0.01
            ConditionName.inventory1YrGrowth -> 0.01
            ConditionName.totalAssets1YrGrowth -> 0.01
            ConditionName.tangibleBookValue1YrGrowth -> 0.01
            ConditionName.cashFromOperations1YrGrowth -> 0.01
            ConditionName.capitalExpenditures1YrGrowth -> 0.01
            ConditionName.totalRevenues3YrCagr -> 0.01
            ConditionName.grossProfit3YrCagr -> 0.01
            ConditionName.netIncome3YrCagr -> 0.01
            ConditionName.accountsReceivable3YrCagr -> 0.01
            ConditionName.inventory3YrCagr -> 0.01
            ConditionName.totalAssets3YrCagr -> 0.01
            ConditionName.tangibleBookValue3YrCagr -> 0.01
            ConditionName.cashFromOps3YrCagr -> 0.01
            ConditionName.capitalExpenditures3YrCagr -> 0.01
            else -> 1.0
        }
    }

    /**
     * Drops only the custom bounds; state, the sort fields and the rank window stay as they are.
     */
    private fun clearCondition() {
        gt = ""
        lt = ""
    }

    /** Back to no condition at all: no range, no sort and no preset state. */
    fun clearAll() {
        // Clears gt and lt first, then both modes, which leaves isActive false.
        clearCondition()
        state = ConditionState.ANY
        sortState = ConditionSort.ANY
        isSort = false
        start = null
        end = null
    }

    /**
     * Takes the lower bound first (gt) and the upper second (lt), in the user's unit, and stores
     * each one multiplied by getScale and formatted by NumberUtil. A blank side is stored as
     * given; a non-blank side that does not parse leaves the old bound in place. Example: roe with
     * gt "5" and lt "" stores gt as 0.05 and lt as "".
     */
    fun setCustomRange(gt: String, lt: String) {
        val scale = getScale()
        if (gt.isBlank()) {
            this.gt = gt
        } else if (NumberUtil.isDoubleValid(gt)) {
            this.gt = NumberUtil.formatNumber(NumberUtil.parseDouble(gt) * scale, 2, 4)
        }
        if (lt.isBlank()) {
            this.lt = lt
        } else if (NumberUtil.isDoubleValid(lt)) {
            this.lt = NumberUtil.formatNumber(NumberUtil.parseDouble(lt) * scale, 2, 4)
        }
        // updateScreenerState then leaves sort mode and clears the rank window. When both bounds
        // end up empty the state becomes ANY and the bounds are cleared, rather than kept as an
        // empty CUSTOM range.
        updateScreenerState(if (this.gt.isEmpty() && this.lt.isEmpty()) ConditionState.ANY else ConditionState.CUSTOM)
    }

    /**
     * Switches to sort mode: the filter is dropped (bounds cleared, state ANY), so isActive and
     * getDisplayText look only at the sort.
     */
    fun updateSortState(sort: ConditionSort) {
        this.sortState = sort
        isSort = true
        lt = ""
        gt = ""
        state = ConditionState.ANY
        // A CUSTOM sort keeps start and end, which setSortRange writes just before calling here;
        // any other sort drops them.
        if (this.sortState != ConditionSort.CUSTOM) {
            start = null
            end = null
        }
    }

    /**
     * Switches to filter mode and drops the whole sort, including the rank window. Bounds survive
     * only for CUSTOM, so setCustomRange has to write gt and lt before it calls this, as it does.
     */
    fun updateScreenerState(screener: ConditionState) {

        this.state = screener
        start = null
        end = null
        sortState = ConditionSort.ANY
        isSort = false
        if (this.state != ConditionState.CUSTOM)
            clearCondition()
    }

    /**
     * Filter value for requests: empty for ANY, "gt~lt" for CUSTOM, otherwise the preset string.
     * Example: peRate with MID gives "15~30"; CUSTOM with stored gt "10" and lt "" gives "10~",
     * the same open-ended shape as a MAX preset.
     */
    fun generateFilterParam(): String {
        return when (state) {
            ConditionState.ANY -> ""
            ConditionState.CUSTOM -> gt + "~" + lt
            else -> name.getParameterString(this.state)
        }
    }

    /**
     * Builds the sort object from sortState alone, not from isSort; the two stay in step because
     * updateScreenerState resets sortState to ANY. ANY yields an empty object. compare carries the
     * enum constant's name and order is always "desc"; the window picks the ranks.
     */
    fun generateSortJsonParam(): JSONObject {
        val param = JSONObject()
        if (this.sortState != ConditionSort.ANY) {
            param.put("compare", name.name)
            param.put("order", "desc")
            when (this.sortState) {
                ConditionSort.TOP_DESCENDING -> {
                    // Fixed windows go in as strings, ranks 1 to 100 or -100 to -1; setOrderFilter
                    // compares against these same numbers.
                    param.put("start", "1")
                    param.put("end", "100")
                }
                ConditionSort.BOTTOM_DESCENDING -> {
                    param.put("start", "-100")
                    param.put("end", "-1")
                }
                ConditionSort.CUSTOM -> {
                    // The custom window goes in as the Int? values themselves, not as strings like
                    // the fixed windows.
                    param.put("start", start)
                    param.put("end", end)
                }
                else -> {}
            }
        }
        return param
    }

    /**
     * Text for the current condition. In sort mode a CUSTOM window prints start-end, with an open
     * start shown as 1 and an open end as nothing: start null and end 20 give "1-20", start 5 and
     * end null give "5-". A custom filter on any metric but market prints its unscaled bounds with
     * units. Everything else goes to the ConditionName tables, with condition choosing between
     * short and long preset labels.
     */
    fun getDisplayText(condition: Boolean = false): String {
        return if (isSort) {
            when (sortState) {
                ConditionSort.CUSTOM -> (start ?: 1).toString() + "-" + (end ?: "").toString()
                else -> sortState.getDisplayText()
            }
        } else if (state == ConditionState.CUSTOM && name != ConditionName.market) {
            // With both bounds, roe with gt "0.05" and lt "0.1" shows about 5%-10%, each value
            // divided by 0.01 and followed by getUnit. With gt empty only the upper bound shows,
            // after ＜; otherwise only the lower bound shows, after ＞.
            if (gt.isNotEmpty() && lt.isNotEmpty()) {
                "${getUnscaledGt()}${getUnit()}-${getUnscaledLt()}${getUnit()}"
            } else if (gt.isEmpty()) {
                "＜${getUnscaledLt()}${getUnit()}"
            } else {
                "＞${getUnscaledGt()}${getUnit()}"
            }
        } else {
            name.getDisplayText(state, region, condition)
        }
    }

    /**
     * Parses a rank window typed as text. It returns without change only when neither string is a
     * valid int, so one valid side is enough. An empty side becomes null (open).
     * updateSortState(CUSTOM) then keeps start and end because the sort is CUSTOM.
     */
    fun setSortRange(startString: String, endString: String) {
        if (!(NumberUtil.isIntValid(startString) || NumberUtil.isIntValid(endString)))
            return
        this.start = if (startString.isEmpty()) null else NumberUtil.parseInt(startString)
        this.end = if (endString.isEmpty()) null else NumberUtil.parseInt(endString)
        updateSortState(ConditionSort.CUSTOM)
    }

    /**
     * Restores a sort from start and end values such as those generateSortJsonParam sends: 1 and
     * 100 map back to TOP_DESCENDING, -100 and -1 to BOTTOM_DESCENDING, both null to ANY, and any
     * other pair becomes a CUSTOM window through setSortRange. market never takes a sort, so it
     * returns before isSort is set.
     */
    fun setOrderFilter(start: Int?, end: Int?) {
        if (name == ConditionName.market) {
            return
        } else if (start == null && end == null) {
            // These direct branches set only sortState; they do not go through updateSortState, so
            // state, gt, lt, start and end are left as they were.
            sortState = ConditionSort.ANY
        } else if (start == 1 && end == 100) {
            sortState = ConditionSort.TOP_DESCENDING
        } else if (start == -100 && end == -1) {
            sortState = ConditionSort.BOTTOM_DESCENDING
        } else {
            // Example: start 1 and end 50 become "1" and "50", which setSortRange parses back into
            // a CUSTOM window. A null side becomes an empty string and so an open side.
            setSortRange(start?.toString() ?: "", end?.toString() ?: "")
        }
        // Set on every path past the market check, including the one through setSortRange, which
        // has already set it.
        isSort = true
    }

    /**
     * Restores a filter from numeric bounds in request units, with null as an open side. The pair
     * is matched against the MAX, MID and MIN preset strings in that order. An empty half of "a~b"
     * parses to null, so open-ended presets match null bounds. Example: peRate 30.0 and null match
     * "30~" and give MAX; pbRate null and 1.0 fail "5~" and "1~5", then match "~1" and give MIN.
     */
    fun setScreenCondition(min: Double?, max: Double?) {
        if (name == ConditionName.market) {
            // market's preset strings have no '~', so the split lookups at index 1 below would
            // fail on them; returning first keeps market out.
            return
        } else if (min == null && max == null) {
            // Both sides null sets ANY directly, without clearing gt, lt or the sort fields the
            // way updateScreenerState would.
            state = ConditionState.ANY
        } else {
            val maxFilter = name.getParameterString(ConditionState.MAX)
            val midFilter = name.getParameterString(ConditionState.MID)
            val minFilter = name.getParameterString(ConditionState.MIN)
            when {
                // Equality is an exact Double comparison against the parsed preset bound, so 30.0
                // matches "30", but a bound that differs only by rounding falls through to CUSTOM.
                min == maxFilter.split("~")[0].toDoubleOrNull() && max == maxFilter.split("~")[1].toDoubleOrNull() -> {
                    state = ConditionState.MAX
                }
                min == midFilter.split("~")[0].toDoubleOrNull() && max == midFilter.split("~")[1].toDoubleOrNull() -> {
                    state = ConditionState.MID
                }
                min == minFilter.split("~")[0].toDoubleOrNull() && max == minFilter.split("~")[1].toDoubleOrNull() -> {
                    state = ConditionState.MIN
                }
                else -> {
                    // Divides by getScale because setCustomRange multiplies by it again: roe 0.07
                    // and 0.12 become about 7 and 12 and are stored back as about 0.07 and 0.12. A
                    // null side is passed as an empty string, which setCustomRange stores as an
                    // open side.
                    setCustomRange(min?.div(getScale())?.toString() ?: "", max?.div(getScale())?.toString() ?: "")
                }
            }

        }
        // Leaves sort mode on every path past the market check; the preset branches above do not
        // reset sortState, start or end themselves.
        isSort = false
    }
}
