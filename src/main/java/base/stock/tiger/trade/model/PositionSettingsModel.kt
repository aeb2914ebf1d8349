/*
 * Decides how the position (portfolio) screen is set up for the current account. This covers the
 * portfolio display mode, the cost algorithm for each account kind and segment type, the data
 * columns shown for each account, segment and cost-algorithm combination, and feature gates that
 * depend on account type and feature flags. The stored lists load lazily from TradePrefs and fall
 * back to older preferences, and results are cached in two string-keyed maps. Every setter
 * replaces its list, clears the matching cache, resets the change bitmask and persists the value.
 * A column lookup first resolves the cost algorithm, then filters the stored fields for that
 * combination or uses the built-in defaults when none are stored.
 */
package base.stock.tiger.trade.model

import base.stock.data.SegType
import base.stock.data.contract.Contract
import base.stock.tiger.trade.R
import base.stock.tiger.trade.TradePrefs
import base.stock.tools.ResourceUtil
import base.stock.tools.orFalse
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.PositionCostType
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.account.AccountAbilities
import com.quaroza.kernel.data.config.ConfigAll
import com.quaroza.kernel.data.config.PortfolioCostAlgo
import com.quaroza.kernel.data.config.PortfolioDataField
import com.quaroza.kernel.data.user.BFFModel
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.oauth.AccountKernelModel
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * Everything lives in the companion object, so there is no per-instance state. The caches, the
 * portfolio mode and the change bitmask are shared by every instance for the life of the process,
 * and the shown code does no locking around them.
 */
class PositionSettingsModel : BasePositionSettingsModel() {
    companion object {
        //绩效参考：按仓位
        const val SEQ_POSITIONS = "Positions"

        //绩效参考：仓位和市值
        const val SEQ_POS_N_MARKET_VALUE = "PositionsAndMarketValue"

        //净值
        const val SEQ_NAV = "NAV"

        //最新价和成本
        const val SEQ_CURR_PRICE_N_COST = "LatestPriceAndCost"

        //最新价和均价
        const val SEQ_CURR_PRICE_N_AVG = "LatestPriceAndAveragePrice"

        //盈亏
        const val SEQ_PNL = "ProfitAndLoss"

        //今日盈亏
        const val SEQ_PNL_TODAY = "TodayProfitAndLoss"

        //昨日盈亏
        const val SEQ_PNL_YESTERDAY = "YesterdayProfitAndLoss"

        //浮动盈亏
        const val SEQ_PNL_UNREALIZED = "FloatingProfitAndLoss"

        //已实现盈亏
        const val SEQ_PNL_REALIZED = "RealizedPnL"

        //(绩效参考：仓位比例)
        const val SEQ_HOLDING_RATIO = "ProportionOfPositions"

        //(绩效参考：保证金金额)
        const val SEQ_MARGIN_AMOUNT = "MarginAmount"

        //(绩效参考：保证金比例)
        const val SEQ_MARGIN_RATIO = "ProportionOfMargin"

        //(绩效参考：应计利息)
        const val SEQ_ACCRUED_INTEREST = "AccruedInterest"

        //(绩效参考：IV隐含波动率)
        const val SEQ_OPTION_IV = "ImpliedVolatility"

        //(绩效参考：Delta)
        const val SEQ_OPTION_DELTA = "Delta"

        //(绩效参考：Gamma)
        const val SEQ_OPTION_GAMMA = "Gamma"

        //(绩效参考：Vega)
        const val SEQ_OPTION_VEGA = "Vega"

        //(绩效参考：Theta)
        const val SEQ_OPTION_THETA = "Theta"

        //(绩效参考：Rho)
        const val SEQ_OPTION_RHO = "Rho"

        /**
         * Whitelist that getDataField applies to stored field names. SEQ_PNL_YESTERDAY is defined
         * above but not listed here, so a stored field with that name is dropped from the
         * displayed columns.
         */
        val SEQS_SUPPORTED = listOf(
            SEQ_POSITIONS,
            SEQ_POS_N_MARKET_VALUE,
            SEQ_NAV,
            SEQ_CURR_PRICE_N_COST,
            SEQ_CURR_PRICE_N_AVG,
            SEQ_PNL,
            SEQ_PNL_TODAY,
            SEQ_PNL_UNREALIZED,
            SEQ_PNL_REALIZED,
            SEQ_HOLDING_RATIO,
            SEQ_MARGIN_AMOUNT,
            SEQ_MARGIN_RATIO,
            SEQ_ACCRUED_INTEREST,
            SEQ_OPTION_IV,
            SEQ_OPTION_DELTA,
            SEQ_OPTION_GAMMA,
            SEQ_OPTION_VEGA,
            SEQ_OPTION_THETA,
            SEQ_OPTION_RHO,
        )

        /**
         * Mode values are compared ignoring case in isPortfolioStrategyMode and
         * isPositionsDisplayZeroSupported, so a stored "classic" still counts as Classic.
         */
        const val PORTFOLIO_MODE_CLASSIC = "Classic"
        const val PORTFOLIO_MODE_STRATEGY = "Strategy"

        /**
         * Returns the stored preference only when calculation is supported. Because the support
         * check itself requires that preference to be non-empty, a non-null result is also
         * non-empty.
         */
        @JvmStatic
        fun getPositionCalculation(segType: SegType?): String? {
            return if (isPositionCalculationSupported(segType)) {
                TradePrefs.getPositionCalculation()
            } else null
        }

        @JvmStatic
        fun isPositionsDisplayZero(): Boolean {
            // Short-circuits: the "displayZeroPosition" preference must exist and Classic mode
            // must apply before its true/false value is consulted.
            return isPositionsDisplayZeroSupported() && TradePrefs.isCommonTrue("displayZeroPosition")
        }

        /**
         * Maps a column key to its localized title. Null or empty gives an empty string, and a key
         * with no case here, such as SEQ_PNL_YESTERDAY, comes back unchanged as its raw key.
         */
        fun getReadableText(seq: String?): String {
            if (seq.isNullOrEmpty()) {
                return ""
            }
            return when (seq) {
                SEQ_POSITIONS -> ResourceUtil.getString(R.string.common_positions)
                SEQ_POS_N_MARKET_VALUE -> ResourceUtil.getString(R.string.common_position_mkt_val)
                SEQ_NAV -> ResourceUtil.getString(R.string.common_nav)
                SEQ_CURR_PRICE_N_COST -> ResourceUtil.getString(R.string.common_last_cost)
                SEQ_CURR_PRICE_N_AVG -> ResourceUtil.getString(R.string.common_last_and_price)
                SEQ_PNL -> ResourceUtil.getString(R.string.common_pl_5)
                SEQ_PNL_TODAY -> ResourceUtil.getString(R.string.common_daily_pl)
                SEQ_PNL_UNREALIZED -> ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl)
                SEQ_PNL_REALIZED -> ResourceUtil.getString(R.string.mobile_comm_common_realized_pl)
                SEQ_HOLDING_RATIO -> ResourceUtil.getString(R.string.common_positions_2)
                SEQ_MARGIN_AMOUNT -> ResourceUtil.getString(R.string.common_margin_amount_2)
                SEQ_MARGIN_RATIO -> ResourceUtil.getString(R.string.common_margin_ratio)
                SEQ_ACCRUED_INTEREST -> ResourceUtil.getString(R.string.mobile_comm_common_accrued_int)
                SEQ_OPTION_IV -> ResourceUtil.getString(R.string.common_iv)
                // Only the Greek names are forced to a capital first letter. The other titles are
                // used exactly as the resources return them.
                SEQ_OPTION_DELTA -> ResourceUtil.getString(R.string.common_delta).upperCaseFirstChar()
                SEQ_OPTION_GAMMA -> ResourceUtil.getString(R.string.common_gamma).upperCaseFirstChar()
                SEQ_OPTION_VEGA -> ResourceUtil.getString(R.string.common_vega).upperCaseFirstChar()
                SEQ_OPTION_THETA -> ResourceUtil.getString(R.string.common_theta).upperCaseFirstChar()
                SEQ_OPTION_RHO -> ResourceUtil.getString(R.string.common_rho).upperCaseFirstChar()
                else -> seq
            }
        }

        /**
         * Upper-cases the whole string with the default locale but keeps only its first char, then
         * appends the rest of the original. For example, "delta" becomes 'D' + "elta" = "Delta".
         * The receiver must be non-empty, or the [0] index throws.
         */
        private fun String.upperCaseFirstChar(): String {
            return this.uppercase(Locale.getDefault())[0] + this.substring(1)
        }

        /**
         * True only for the six option columns (IV and the five Greeks). hasOptionItemShow uses it
         * to tell whether any option column is visible.
         */
        fun isSeqOption(it: String?): Boolean {
            return !it.isNullOrEmpty()
                    && (it == SEQ_OPTION_IV
                    || it == SEQ_OPTION_DELTA
                    || it == SEQ_OPTION_GAMMA
                    || it == SEQ_OPTION_VEGA
                    || it == SEQ_OPTION_THETA
                    || it == SEQ_OPTION_RHO)
        }

        //按 SegType 记录是否已变更（每个类型占一位）
        internal var settingChanged = 0
        /**
         * The mask is 1 shl ordinal. Starting from 0, a SegType with ordinal 2 gives mask 4, so
         * the first call sets bit 4 and returns true and later calls return false until a setter
         * resets the whole mask to 0. Int shifts use only the low five bits of the count, so this
         * relies on SegType having at most 32 values.
         */
        fun isSettingChangedOnce(segType: SegType): Boolean {
            val order = 1 shl segType.ordinal
            return if ((settingChanged and order) == 0) {
                settingChanged = settingChanged or order
                true
            } else false
        }

        /**
         * Outside strategy-capable cases the mode is pinned to Classic, whatever the user stored.
         */
        fun getPortfolioModeFixed(segType: SegType): String? {
            return if (isPortfolioStrategySupported(segType)) {
                getPortfolioMode()
            } else PORTFOLIO_MODE_CLASSIC
        }

        /**
         * Case-insensitive match against the effective mode, so it is false whenever
         * getPortfolioModeFixed falls back to Classic.
         */
        fun isPortfolioStrategyMode(segType: SegType): Boolean {
            return PORTFOLIO_MODE_STRATEGY.equals(getPortfolioModeFixed(segType), true)
        }

        /**
         * Needs both a US option contract and strategy support for the securities segment,
         * whatever segment the contract itself belongs to.
         */
        fun isRolloverSupported(contract: Contract?): Boolean {
            return contract?.isUsOption().orFalse() && isPortfolioStrategySupported(SegType.SEC)
        }

        /**
         * Combo ability is only asked for when TigerAccountModel reports omnibus in use. Otherwise
         * null is passed, which the private overload treats as unsupported. The "DisplayModeHide"
         * feature flag must also be false.
         */
        fun isPortfolioStrategySupported(segType: SegType): Boolean {
            return isPortfolioStrategySupported(
                currentAccountType(),
                if (TigerAccountModel.isUsingOmnibus()) AccountAbilities.hasComboAbility() else null,
                segType
            ) && FeaturesConfigModel.isFalse("DisplayModeHide")
        }

        /**
         * Conditions are checked in order and the first match wins. Only a non-TradeUp omnibus
         * account with combo ability explicitly true on the securities segment returns true.
         */
        private fun isPortfolioStrategySupported(account: Account, comboOrder: Boolean?, segType: SegType): Boolean {
            return when {
                KernelService.getAndroidService().isTradeUp() -> false
                !account.isOmnibus() -> false
                comboOrder == null || comboOrder == false -> false
                segType != SegType.SEC -> false
                else -> true
            }
        }

        /**
         * The order of the returned list matters, because getCostAlgo falls back to its first
         * element. An omnibus securities account therefore defaults to AVERAGE.
         */
        fun costAlgoSupported(segType: SegType): List<PositionCostType> {
            return costAlgoSupported(currentAccountType(), segType)
        }

        /**
         * TradeUp and non-omnibus accounts get FIFO only. For omnibus accounts, securities offer
         * AVERAGE, FIFO and DIMINISH (DIMINISH is dropped when "DilutedCostHide" is true), futures
         * offer FIFO and DIMINISH, and any other segment gets FIFO.
         */
        private fun costAlgoSupported(account: Account, segType: SegType): List<PositionCostType> {
            return when {
                KernelService.getAndroidService().isTradeUp() -> listOf(PositionCostType.FIFO)
                !account.isOmnibus() -> listOf(PositionCostType.FIFO)
                else -> when (segType) {
                    // listOfNotNull removes the null produced when the flag hides the diluted
                    // option, leaving two entries.
                    SegType.SEC -> listOfNotNull(
                        PositionCostType.AVERAGE,
                        PositionCostType.FIFO,
                        if (FeaturesConfigModel.isTrue("DilutedCostHide")) null else PositionCostType.DIMINISH
                    )
                    SegType.FUT -> listOf(PositionCostType.FIFO, PositionCostType.DIMINISH)
                    else -> listOf(PositionCostType.FIFO)
                }
            }
        }

        /**
         * Builds one stored cost-algorithm entry, tagged with the setting names of the account and
         * segment it applies to.
         */
        private fun newPortfolioCostAlgo(costType: PositionCostType, account: Account, segType: SegType): PortfolioCostAlgo {
            return PortfolioCostAlgo(
                name = costType.getSettingName(),
                brokerAccountType = account.getSettingName(),
                omnibusSegmentType = segType.getSettingName()
            )
        }

        /**
         * Every default column goes through this helper except the SEQ_PNL entries, which are
         * built directly because they also set showInMenu.
         */
        private fun newPortfolioDataField(
            name: String,
            removable: Boolean,
            visible: Boolean,
            account: Account,
            segType: SegType,
            costType: PositionCostType
        ): PortfolioDataField {
            return PortfolioDataField(
                name = name,
                removable = removable,
                visible = visible,
                brokerAccountType = account.getSettingName(),
                omnibusSegmentType = segType.getSettingName(),
                costAlgoType = costType.getSettingName()
            )
        }

        /**
         * TradeUp securities defaults: three fixed visible columns, then three removable visible
         * columns for non-IB accounts only, then the six option columns as removable but hidden.
         * Every entry is tagged SEC, whatever segment was asked for.
         */
        private fun defaultDataFieldsTradeUp(account: Account, costType: PositionCostType): List<PortfolioDataField> {
            return mutableListOf<PortfolioDataField>().apply {
                listOf(SEQ_POS_N_MARKET_VALUE, SEQ_CURR_PRICE_N_COST, SEQ_PNL_UNREALIZED).forEach {
                    add(newPortfolioDataField(it, false, true, account, SegType.SEC, costType))
                }
                if (!account.isIb()) {
                    listOf(SEQ_PNL_TODAY, SEQ_HOLDING_RATIO, SEQ_MARGIN_RATIO).forEach {
                        add(newPortfolioDataField(it, true, true, account, SegType.SEC, costType))
                    }
                }
                listOf(
                    SEQ_OPTION_GAMMA,
                    SEQ_OPTION_RHO,
                    SEQ_OPTION_THETA,
                    SEQ_OPTION_VEGA,
                    SEQ_OPTION_DELTA,
                    SEQ_OPTION_IV,
                ).forEach {
                    add(newPortfolioDataField(it, true, false, account, SegType.SEC, costType))
                }
            }
        }

        /**
         * Always tagged Account.IB_FD, whichever IB account was passed to defaultDataFields.
         */
        private fun defaultDataFieldsIB(costType: PositionCostType): List<PortfolioDataField> {
            return mutableListOf<PortfolioDataField>().apply {
                listOf(SEQ_POS_N_MARKET_VALUE, SEQ_CURR_PRICE_N_COST, SEQ_PNL_UNREALIZED).forEach {
                    add(newPortfolioDataField(it, false, true, Account.IB_FD, SegType.SEC, costType))
                }
                listOf(
                    SEQ_OPTION_GAMMA,
                    SEQ_OPTION_RHO,
                    SEQ_OPTION_THETA,
                    SEQ_OPTION_VEGA,
                    SEQ_OPTION_DELTA,
                    SEQ_OPTION_IV,
                ).forEach {
                    add(newPortfolioDataField(it, true, false, Account.IB_FD, SegType.SEC, costType))
                }
            }
        }

        /**
         * Omnibus securities defaults, in display order: fixed columns, the fixed PnL column,
         * removable visible columns, then removable hidden extras.
         */
        private fun defaultDataFieldsOmnibusSec(costType: PositionCostType): List<PortfolioDataField> {
            return mutableListOf<PortfolioDataField>().apply {
                listOf(
                    SEQ_POS_N_MARKET_VALUE,
                    if (costType.isAverage()) SEQ_CURR_PRICE_N_AVG else SEQ_CURR_PRICE_N_COST
                ).forEach {
                    add(newPortfolioDataField(it, false, true, Account.OMNIBUS, SegType.SEC, costType))
                }
                // Built directly rather than through newPortfolioDataField so that showInMenu can
                // be set to true.
                add(
                    PortfolioDataField(
                        name = SEQ_PNL,
                        removable = false,
                        visible = true,
                        showInMenu = true,
                        brokerAccountType = Account.OMNIBUS.getSettingName(),
                        omnibusSegmentType = SegType.SEC.getSettingName(),
                        costAlgoType = costType.getSettingName()
                    )
                )
                listOf(SEQ_PNL_TODAY, SEQ_HOLDING_RATIO, SEQ_MARGIN_AMOUNT, SEQ_MARGIN_RATIO).forEach {
                    add(newPortfolioDataField(it, true, true, Account.OMNIBUS, SegType.SEC, costType))
                }
                mutableListOf<String>().apply {
                    // Cost types that do not support unrealized PnL drop both the unrealized and
                    // the realized columns, not just hide them.
                    if (!costType.unsupportedUnrealPnl()) {
                        add(SEQ_PNL_UNREALIZED)
                        add(SEQ_PNL_REALIZED)
                    }
                    addAll(listOf(
                        SEQ_OPTION_GAMMA,
                        SEQ_OPTION_RHO,
                        SEQ_OPTION_THETA,
                        SEQ_OPTION_VEGA,
                        SEQ_OPTION_DELTA,
                        SEQ_OPTION_IV,
                    ))
                }.forEach {
                    add(newPortfolioDataField(it, true, false, Account.OMNIBUS, SegType.SEC, costType))
                }
            }
        }

        /**
         * Omnibus futures defaults use plain positions instead of positions-and-market-value.
         * Unlike securities, the margin columns are removable and visible here, and there are no
         * option columns.
         */
        private fun defaultDataFieldsOmnibusFut(costType: PositionCostType): List<PortfolioDataField> {
            return mutableListOf<PortfolioDataField>().apply {
                listOf(SEQ_POSITIONS, SEQ_CURR_PRICE_N_COST).forEach {
                    add(newPortfolioDataField(it, false, true, Account.OMNIBUS, SegType.FUT, costType))
                }
                add(
                    PortfolioDataField(
                        name = SEQ_PNL,
                        removable = false,
                        visible = true,
                        showInMenu = true,
                        brokerAccountType = Account.OMNIBUS.getSettingName(),
                        omnibusSegmentType = SegType.FUT.getSettingName(),
                        costAlgoType = costType.getSettingName()
                    )
                )
                // Unrealized PnL comes first when the cost type supports it, then the two margin
                // columns.
                mutableListOf<String>().apply {
                    if (!costType.unsupportedUnrealPnl()) {
                        add(SEQ_PNL_UNREALIZED)
                    }
                    addAll(listOf(SEQ_MARGIN_AMOUNT, SEQ_MARGIN_RATIO))
                }.forEach {
                    add(newPortfolioDataField(it, true, true, Account.OMNIBUS, SegType.FUT, costType))
                }
            }
        }

        /**
         * Omnibus digital-asset defaults: three fixed visible columns only.
         */
        private fun defaultDataFieldsOmnibusDigi(costType: PositionCostType): List<PortfolioDataField> {
            return mutableListOf<PortfolioDataField>().apply {
                listOf(SEQ_POS_N_MARKET_VALUE, SEQ_CURR_PRICE_N_COST, SEQ_PNL_UNREALIZED).forEach {
                    add(newPortfolioDataField(it, false, true, Account.OMNIBUS, SegType.DIGI, costType))
                }
            }
        }

        /**
         * Virtual account securities defaults: the same three fixed columns as the generic case,
         * tagged VIRTUAL and SEC.
         */
        private fun defaultDataFieldsVirtualSec(costType: PositionCostType): List<PortfolioDataField> {
            return mutableListOf<PortfolioDataField>().apply {
                listOf(SEQ_POS_N_MARKET_VALUE, SEQ_CURR_PRICE_N_COST, SEQ_PNL_UNREALIZED).forEach {
                    add(newPortfolioDataField(it, false, true, Account.VIRTUAL, SegType.SEC, costType))
                }
            }
        }

        /**
         * Virtual account futures defaults swap positions-and-market-value for plain positions.
         */
        private fun defaultDataFieldsVirtualFut(costType: PositionCostType): List<PortfolioDataField> {
            return mutableListOf<PortfolioDataField>().apply {
                listOf(SEQ_POSITIONS, SEQ_CURR_PRICE_N_COST, SEQ_PNL_UNREALIZED).forEach {
                    add(newPortfolioDataField(it, false, true, Account.VIRTUAL, SegType.FUT, costType))
                }
            }
        }

        /**
         * Fallback for any combination without its own defaults. It keeps the passed account and
         * segment in the tags.
         */
        private fun defaultDataFieldsOther(account: Account, segType: SegType, costType: PositionCostType): List<PortfolioDataField> {
            return mutableListOf<PortfolioDataField>().apply {
                listOf(
                    SEQ_POS_N_MARKET_VALUE,
                    SEQ_CURR_PRICE_N_COST,
                    SEQ_PNL_UNREALIZED,
                ).forEach {
                    add(newPortfolioDataField(it, false, true, account, segType, costType))
                }
            }
        }

        /**
         * Chooses built-in defaults when nothing is stored for the combination. TradeUp is checked
         * before the account kind, and IB before omnibus. For example, an IB account on TradeUp
         * with the FUT segment goes to defaultDataFieldsOther rather than defaultDataFieldsIB.
         */
        internal fun defaultDataFields(account: Account, segType: SegType, costType: PositionCostType): List<PortfolioDataField> {
            return when {
                KernelService.getAndroidService().isTradeUp() -> {
                    if (account.isIb() || account.isOmnibus()) {
                        when (segType) {
                            SegType.SEC -> defaultDataFieldsTradeUp(account, costType)
                            else -> defaultDataFieldsOther(account, segType, costType)
                        }
                    } else {
                        defaultDataFieldsOther(account, segType, costType)
                    }
                }
                account.isIb() -> defaultDataFieldsIB(costType)
                account.isOmnibus() -> when (segType) {
                    SegType.SEC -> defaultDataFieldsOmnibusSec(costType)
                    SegType.FUT -> defaultDataFieldsOmnibusFut(costType)
                    SegType.DIGI -> defaultDataFieldsOmnibusDigi(costType)
                    else -> defaultDataFieldsOther(account, segType, costType)
                }
                account.isVirtual() -> when (segType) {
                    SegType.SEC -> defaultDataFieldsVirtualSec(costType)
                    SegType.FUT -> defaultDataFieldsVirtualFut(costType)
                    else -> defaultDataFieldsOther(account, segType, costType)
                }
                else -> defaultDataFieldsOther(account, segType, costType)
            }
        }

        /**
         * The cost-algorithm cache key joins the account and segment setting names with an
         * underscore, so it does not depend on the cost type.
         */
        private fun costAlgoKey(account: Account, segType: SegType): String {
            return "${account.getSettingName()}_${segType.getSettingName()}"
        }

        /**
         * The data-field cache key puts the cost type between the account and the segment. A
         * different cost algorithm therefore never reuses cached columns from another algorithm.
         */
        private fun dataFieldKey(account: Account, segType: SegType, costType: PositionCostType): String {
            return "${account.getSettingName()}_${costType.getSettingName()}_${segType.getSettingName()}"
        }

        /**
         * Both caches are cleared only by their own setters. dataFieldMap is not cleared when cost
         * algorithms change, but its key includes the cost type, so a changed algorithm looks up a
         * different entry.
         */
        private val costAlgoMap = HashMap<String, PositionCostType>()
        private val dataFieldMap = HashMap<String, List<String>>()

        /**
         * Migration from the older single cost-type preference. When present, that one value is
         * applied to both omnibus securities and omnibus futures. When absent, the list is empty,
         * and getCostAlgo then uses the first supported type.
         */
        private fun portfolioCostAlgosFromOldData(): List<PortfolioCostAlgo> {
            return TradePrefs.getPositionCostTypeBeanNullable().let { costBean ->
                if (costBean != null) {
                    listOf(
                        newPortfolioCostAlgo(costBean, Account.OMNIBUS, SegType.SEC),
                        newPortfolioCostAlgo(costBean, Account.OMNIBUS, SegType.FUT),
                    )
                } else
                    emptyList()
            }
        }

        /**
         * Collects the older stored column orders for three fixed combinations (IB_FD and OMNIBUS
         * with FIFO, and OMNIBUS with DIMINISH) and skips any that come back null.
         */
        private fun portfolioDataFieldFromOldData(): List<PortfolioDataField> {
            return mutableListOf<PortfolioDataField>().apply {
                PositionSequenceModel.oldDataFields(
                    Account.IB_FD,
                    SegType.SEC,
                    PositionCostType.FIFO,
                    false
                )?.let { addAll(it) }
                PositionSequenceModel.oldDataFields(
                    Account.OMNIBUS,
                    SegType.SEC,
                    PositionCostType.FIFO,
                    false
                )?.let { addAll(it) }
                PositionSequenceModel.oldDataFields(
                    Account.OMNIBUS,
                    SegType.SEC,
                    PositionCostType.DIMINISH,
                    false
                )?.let { addAll(it) }
            }
        }

        private var portfolioMode: String? = null
        /**
         * A null mode becomes Classic on first read and stays cached, so the result is never null
         * after this line.
         */
        fun getPortfolioMode(): String? {
            portfolioMode = portfolioMode ?: PORTFOLIO_MODE_CLASSIC
            return portfolioMode
        }

        /**
         * Resetting settingChanged makes isSettingChangedOnce report true again once for every
         * SegType. The same reset happens in the other two setters.
         */
        fun setPortfolioMode(value: String?) {
            portfolioMode = value
            settingChanged = 0
            TradePrefs.setPortfolioMode(value)
        }

        private var costAlgos: List<PortfolioCostAlgo>? = null
        /**
         * Loaded once, then served from memory. Later changes to TradePrefs made outside
         * setPortfolioCostAlgos are not seen. The !! holds because the elvis fallback always
         * yields a list.
         */
        fun getPortfolioCostAlgos(): List<PortfolioCostAlgo> {
            if (costAlgos == null) {
                costAlgos = TradePrefs.getPortfolioCostAlgos() ?: portfolioCostAlgosFromOldData()
            }
            return costAlgos!!
        }

        /**
         * Clearing costAlgoMap makes getCostAlgo recompute from the new list. Passing null makes
         * the next read reload from TradePrefs or from the older data.
         */
        fun setPortfolioCostAlgos(value: List<PortfolioCostAlgo>?) {
            costAlgos = value
            costAlgoMap.clear()
            settingChanged = 0
            TradePrefs.setPortfolioCostAlgos(value)
        }

        private var dataFields: List<PortfolioDataField>? = null
        /**
         * Same lazy load as getPortfolioCostAlgos, with the older column orders as the fallback
         * when TradePrefs has nothing.
         */
        fun getPortfolioDataField(): List<PortfolioDataField> {
            if (dataFields == null) {
                dataFields = TradePrefs.getPortfolioDataField() ?: portfolioDataFieldFromOldData()
            }
            return dataFields!!
        }

        /**
         * Clears dataFieldMap so getDataField rebuilds its filtered names from the new list on the
         * next call.
         */
        fun setPortfolioDataField(value: List<PortfolioDataField>?) {
            dataFields = value
            dataFieldMap.clear()
            settingChanged = 0
            TradePrefs.setPortfolioDataField(value)
        }

        /**
         * Convenience overload that resolves the cost algorithm for whichever account type is
         * current.
         */
        fun getCostAlgo(segType: SegType): PositionCostType {
            return getCostAlgo(currentAccountType(), segType)
        }

        /**
         * Cached per account and segment. It takes the first stored entry for the pair, maps the
         * legacy name "DILUTED" to DIMINISH, and parses it. It keeps the result only if the
         * account and segment support it, otherwise it takes the first supported type, then FIFO.
         * For example, a stored "DILUTED" on omnibus SEC with DilutedCostHide on resolves to
         * AVERAGE.
         */
        fun getCostAlgo(account: Account, segType: SegType): PositionCostType {
            return costAlgoKey(account, segType).let { key ->
                costAlgoMap.getOrPut(key) {
                    account.getSettingName().let { accountString ->
                        segType.getSettingName().let { segTypeString ->
                            val supported = costAlgoSupported(account, segType)
                            getPortfolioCostAlgos().firstOrNull {
                                it.brokerAccountType == accountString && it.omnibusSegmentType == segTypeString
                            }?.name.let {
                                when (it) {
                                    "DILUTED" -> PositionCostType.DIMINISH.name
                                    else -> it
                                }
                            }.let {
                                PositionCostType.from(it, null)
                            }?.let {
                                if (!supported.contains(it)) null else it
                            } ?: supported.firstOrNull() ?: PositionCostType.FIFO
                        }
                    }
                }
            }
        }

        /**
         * Sends the rebuilt list to the server first and updates local state and TradePrefs only
         * when the call completes without an error. On failure, the previous algorithm stays in
         * effect locally.
         */
        fun setCostAlgo(segType: SegType, costType: PositionCostType) {
            val refactoredApi = refactorPortfolioCostAlgos(segType, costType)
            BFFModel.putConfigAll(ConfigAll(portfolioCostAlgo = refactoredApi)).whenComplete { _, e ->
                if (e == null) {
                    setPortfolioCostAlgos(refactoredApi)
                }
            }
        }

        /**
         * Convenience overload that uses the current account type.
         */
        fun getSettingDataField(segType: SegType, costType: PositionCostType): List<PortfolioDataField> {
            return getSettingDataField(currentAccountType(), segType, costType)
        }

        /**
         * Returns every stored field whose three tags all match. When none match, it returns the
         * built-in defaults, which are neither cached nor persisted here.
         */
        fun getSettingDataField(account: Account, segType: SegType, costType: PositionCostType): List<PortfolioDataField> {
            val brokerAccountType = account.getSettingName()
            val omnibusSegmentType = segType.getSettingName()
            val costAlgoType = costType.getSettingName()
            val filtered = mutableListOf<PortfolioDataField>()
            getPortfolioDataField().forEach {
                if (it.brokerAccountType == brokerAccountType && it.omnibusSegmentType == omnibusSegmentType && it.costAlgoType == costAlgoType) {
                    filtered.add(it)
                }
            }
            return if (filtered.isEmpty()) defaultDataFields(account, segType, costType) else filtered
        }

        /**
         * Convenience overload for the current account type. Like the full overload, it only
         * builds the list and does not save it.
         */
        fun refactorPortfolioCostAlgos(segType: SegType, costType: PositionCostType): List<PortfolioCostAlgo> {
            return refactorPortfolioCostAlgos(currentAccountType(), segType, costType)
        }

        /**
         * Removes every stored entry for the account and segment, keeps the others in their
         * original order, and appends one new entry at the end. For example, [A_SEC, A_FUT]
         * updated for A_SEC becomes [A_FUT, new A_SEC]. It does not persist, so callers pass the
         * result to a setter or to the server.
         */
        fun refactorPortfolioCostAlgos(
            account: Account, segType: SegType, costType: PositionCostType
        ): List<PortfolioCostAlgo> {
            val refactoredApi = ArrayList<PortfolioCostAlgo>()
            val brokerAccountType = account.getSettingName()
            val omnibusSegmentType = segType.getSettingName()
            val costAlgoType = costType.getSettingName()
            getPortfolioCostAlgos().forEach {
                if (it.brokerAccountType == brokerAccountType && it.omnibusSegmentType == omnibusSegmentType) {
                    return@forEach
                }
                refactoredApi.add(it)
            }
            refactoredApi.add(
                PortfolioCostAlgo(
                    name = costAlgoType,
                    brokerAccountType = brokerAccountType,
                    omnibusSegmentType = omnibusSegmentType
                )
            )
            return refactoredApi
        }

        /**
         * Convenience overload for the current account type. It returns a new list and leaves
         * stored state alone.
         */
        fun refactorPortfolioDataField(segType: SegType, costType: PositionCostType, value: List<PortfolioDataField>): List<PortfolioDataField> {
            return refactorPortfolioDataField(currentAccountType(), segType, costType, value)
        }

        /**
         * Drops all stored fields for the account, segment and cost-type triple and appends the
         * given list as-is. The tags inside that list are not checked, so the caller must build
         * them for the same triple.
         */
        fun refactorPortfolioDataField(
            account: Account, segType: SegType, costType: PositionCostType, dataFields: List<PortfolioDataField>
        ): List<PortfolioDataField> {
            val refactoredApi = mutableListOf<PortfolioDataField>()
            val brokerAccountType = account.getSettingName()
            val omnibusSegmentType = segType.getSettingName()
            val costAlgoType = costType.getSettingName()
            getPortfolioDataField().forEach {
                if (it.brokerAccountType == brokerAccountType && it.omnibusSegmentType == omnibusSegmentType && it.costAlgoType == costAlgoType) {
                    return@forEach
                }
                refactoredApi.add(it)
            }
            refactoredApi.addAll(dataFields)
            return refactoredApi
        }

        /**
         * Delegates to PositionFieldSettingModel when that model claims the segment and group.
         * Otherwise it uses the current account and its resolved cost algorithm.
         */
        fun getDataField(segType: SegType, secGroupType: String?): List<String> {
            return if (PositionFieldSettingModel.shouldUseThisApi(segType, secGroupType)) {
                PositionFieldSettingModel.getDataField(segType, secGroupType)
            } else {
                currentAccountType().let { account ->
                    getDataField(account, segType, getCostAlgo(account, segType))
                }
            }
        }

        /**
         * Cached list of visible, whitelisted column names. Defaults are cached too when nothing
         * is stored, until setPortfolioDataField clears the map.
         */
        fun getDataField(
            account: Account, segType: SegType, costType: PositionCostType
        ): List<String> {
            return dataFieldKey(account, segType, costType).let { key ->
                dataFieldMap.getOrPut(key) {
                    getSettingDataField(account, segType, costType).let {
                        it.filter { it.visible && SEQS_SUPPORTED.contains(it.name) }.mapNotNull { it.name }
                    }
                }
            }
        }

        /**
         * Passes a null group, so it checks the general securities or segment columns. It is true
         * only if at least one option column is visible.
         */
        fun hasOptionItemShow(segType: SegType): Boolean {
            getDataField(segType, null).let {
                if (it.isEmpty()) {
                    return false
                }
                return it.find {
                    isSeqOption(it)
                } != null
            }
        }

        /**
         * Limited to the securities segment. Omnibus use here comes from the trade service rather
         * than TigerAccountModel, and TradeUp qualifies on its own. The feature flag must be false
         * and contra must not be in use.
         */
        fun isOptionsExpirePrioritizeSupported(segType: SegType): Boolean {
            val isOmnibus = segType == SegType.SEC && (KernelService.getTradeService().isUsingOmnibus() || KernelService.getAndroidService().isTradeUp())
            return isOmnibus && FeaturesConfigModel.isFalse("OptionsSmartSortingHide") && !TigerAccountModel.isUsingContra()
        }

        /**
         * A null segType counts as securities. The stored calculation preference must also be
         * non-empty for support.
         */
        fun isPositionCalculationSupported(segType: SegType?): Boolean {
            return (segType == null || segType == SegType.SEC) && !TigerAccountModel.isUsingFdOrNd()
                    && !TradePrefs.getPositionCalculation().isNullOrEmpty()
        }

        /**
         * ignorePortfolioMode lets callers skip the Classic-mode requirement. The zero-position
         * preference must still exist.
         */
        fun isPositionsDisplayZeroSupported(ignorePortfolioMode: Boolean = false): Boolean {
            return !TigerAccountModel.isUsingFdOrNd()
                    && (ignorePortfolioMode || PORTFOLIO_MODE_CLASSIC.equals(getPortfolioModeFixed(SegType.SEC), true))
                    && !TradePrefs.getCommon("displayZeroPosition").isNullOrEmpty()
        }

        /**
         * The column settings screen is only offered for the securities segment. On TradeUp it
         * also needs a non-virtual account, and on the other platform it needs omnibus or FdOrNd
         * use.
         */
        fun isDataFieldSettingsSupported(segType: SegType): Boolean {
            return when {
                KernelService.getAndroidService().isTradeUp() -> !TigerAccountModel.isUsingVirtual() && segType == SegType.SEC
                TigerAccountModel.isUsingOmnibus() -> segType == SegType.SEC
                TigerAccountModel.isUsingFdOrNd() -> segType == SegType.SEC
                else -> false
            }
        }

        /**
         * True when all holdings share one secGroupType, with null counting as a value. An empty
         * collection gives a null group and no mismatches, so it returns true.
         */
        fun showOuterSettingEntry(holdings: Collection<Holding>, segType: SegType): Boolean {
            if (TigerAccountModel.isUsingVirtual() || segType != SegType.SEC) {
                return false
            } else {
                val group = holdings.firstOrNull()?.secGroupType
                for (holding in holdings) {
                    if (holding.secGroupType != group) {
                        return false
                    }
                }
                return true
            }
        }

        //是否有债券持仓
        private fun hasBondPosition():Boolean {
            // Returns on the first bond found among the omnibus securities holdings and ignores
            // the map keys.
            val holds = ElmeRioDataModel.getOmnibusHoldings(SegType.SEC)
            for ((_,value) in holds) {
                if (value.isBond()) return true
            }
            return false
        }

        /**
         * Ordered tabs for the settings screen, as segment and optional group pairs. For omnibus
         * accounts, securities always come first, then bonds, futures, digital assets and funds,
         * each only if its condition holds.
         */
        fun getPositionSettingsSegTypes(): List<Pair<SegType, String?>> {
            return when {
                KernelService.getAndroidService().isTradeUp() -> if (!TigerAccountModel.isUsingVirtual()) listOf(SegType.SEC to null) else emptyList()
                TigerAccountModel.isUsingOmnibus() -> mutableListOf<Pair<SegType, String?>>(SegType.SEC to null).apply {
                    if(hasBondPosition()){
                        // The "BOND" marker must match the one checked in
                        // getPositionSettingsSegTypeText, or the bond tab gets the plain
                        // securities title.
                        add(SegType.SEC to "BOND")
                    }
                    if (ElmeRioModel.isCurrentAccountHasFutPermission() && FeaturesConfigModel.isFalse("FutPositionSettingHide")) {
                        add(SegType.FUT to null)
                    }
                    if (AccountKernelModel.isDigiccyTradeEnable()) {
                        add(SegType.DIGI to null)
                    }
                    if (ElmeRioDataModel.hasOmnibusFundAsset()) {
                        add(SegType.FUND to null)
                    }
                }
                TigerAccountModel.isUsingFdOrNd() -> listOf(SegType.SEC to null)
                else -> emptyList()
            }
        }

        fun getPositionSettingsSegTypeText(segTypePair: Pair<SegType, String?>): String {
            // SEC with the "BOND" marker gets the bond title, and other SEC groups get the
            // securities title. Segments without their own string get the generic title joined by
            // a hyphen to the segment's getName().
            return when (segTypePair.first) {
                SegType.SEC -> { if(segTypePair.second == "BOND")
                    ResourceUtil.getString(R.string.mobile_comm_common_bonds_position_setting)
                else
                    ResourceUtil.getString(R.string.common_securities_position_setting)
                }
                SegType.FUT -> ResourceUtil.getString(R.string.common_futures_position_setting)
                SegType.FUND -> ResourceUtil.getString(R.string.common_funds_position_setting)
                else -> "${ResourceUtil.getString(R.string.common_position_setting)}-${segTypePair.first.getName()}"
            }
        }

        /**
         * Only for omnibus accounts, and never on TradeUp.
         */
        fun isPositionPnlSupported(): Boolean {
            return TigerAccountModel.isUsingOmnibus() && !KernelService.getAndroidService().isTradeUp()
        }

        fun isPositionSettingsSupported(): Boolean {
            return false
        }
    }
}
