/*
 * Maps position-item keys to display text and help links, and chooses which position columns the
 * lite holdings view shows for a security group. The choice depends on the current account, on its
 * cost algorithm from PositionSettingsModel.getCostAlgo, and, for SECURITY, on the app's isTradeUp
 * flag and whether the account is virtual. getDataFields builds the list of fields from fixed
 * defaults and caches it per account, group and cost type. getDataField returns the single
 * selected field, read from TradePrefs with a default fallback, and setDataField writes that
 * selection back.
 */
package base.stock.tiger.trade.model

import base.stock.tiger.trade.R
import base.stock.tiger.trade.TradePrefs
import base.stock.tools.ResourceUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.PositionCostType
import com.quaroza.kernel.data.SecGroupType
import com.quaroza.kernel.data.account.Account

import java.util.HashMap

class PositionSettingsLiteModel : BasePositionSettingsModel() {

    companion object {
        /**
         * Null or empty input gives an empty string. Any key without a case, such as
         * POSITION_ITEM_REALIZEDPNL, comes back unchanged, so it shows its raw value.
         */
        fun getReadableText(item: String?): String {
            if (item.isNullOrEmpty()) {
                return ""
            }
            return when (item) {
                POSITION_ITEM_LATEST_PRICE -> ResourceUtil.getString(R.string.mobile_comm_common_current_price)
                POSITION_ITEM_PNL_TODAY -> ResourceUtil.getString(R.string.mobile_comm_common_daily_pl_ratio)
                POSITION_ITEM_PNL -> ResourceUtil.getString(R.string.mobile_comm_common_holdings_pl)
                POSITION_ITEM_PNL_UNREALIZED -> ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl_ratio)
                POSITION_ITEM_ACCRUED_INTEREST -> ResourceUtil.getString(R.string.mobile_comm_common_accrued_int)
                POSITION_ITEM_PNL_DAILY -> ResourceUtil.getString(R.string.mobile_comm_common_daily_pnl)
                POSITION_ITEM_MKT -> ResourceUtil.getString(R.string.mobile_comm_common_market_value_full)
                POSITION_ITEM_AMOUNT_N_NAV -> ResourceUtil.getString(R.string.mobile_comm_common_fund_amount_nav)
                POSITION_ITEM_PNL_ACCUMULATED -> ResourceUtil.getString(R.string.mobile_comm_common_accum_pl)
                POSITION_ITEM_PNL_YESTERDAY -> ResourceUtil.getString(R.string.mobile_comm_common_yesterday_pnl)
                POSITION_ITEM_MKT_N_LATEST -> ResourceUtil.getString(R.string.mobile_comm_common_market_value_latest_price)
                else -> item
            }
        }

        /**
         * Only the four profit-and-loss items below have an explanation page; every other key, and
         * null, gives null.
         */
        fun getExplainUrl(item: String?): String? {
            return when (item) {
                POSITION_ITEM_PNL_TODAY -> WebApi.getLiteHoldingTodayPNLUrl()
                POSITION_ITEM_PNL -> WebApi.getLiteHoldingPNLUrl()
                POSITION_ITEM_PNL_UNREALIZED -> WebApi.getLiteHoldingUnrealizedPNLUrl()
                POSITION_ITEM_PNL_YESTERDAY -> WebApi.getLiteHoldingYesterdayPNLUrl()
                else -> null
            }
        }

        /**
         * These string values are what setDataField hands to TradePrefs and what getDataField
         * compares against, so changing one would stop an earlier stored choice from matching.
         */
        const val POSITION_ITEM_PNL = "ProfitAndLoss"                      /** 持仓盈亏 */
        const val POSITION_ITEM_LATEST_PRICE = "LatestPrice"               /**当前价格 */
        const val POSITION_ITEM_PNL_TODAY = "TodayProfitAndLoss"
        const val POSITION_ITEM_PNL_DAILY = "DailyPnl" /* 日内浮动盈亏 */
        const val POSITION_ITEM_PNL_ACCUMULATED = "AccumulatedPnl"
        const val POSITION_ITEM_PNL_YESTERDAY = "YesterdayPnl"
        const val POSITION_ITEM_MKT = "MarketValue"                        /* 市值 */
        const val POSITION_ITEM_AMOUNT_N_NAV = "AmountNNAV"                /* 持仓 * 净值 */
        const val POSITION_ITEM_MKT_N_LATEST = "MktNLatest"
        const val POSITION_ITEM_ACCRUED_INTEREST = "AccruedInterest"       /* 应计利息 */
        const val POSITION_ITEM_PNL_UNREALIZED = "FloatingProfitAndLoss"   /* 浮动盈亏 */
        const val POSITION_ITEM_REALIZEDPNL = "RealizedPnL"

        /**
         * Filled lazily by getDataFields. Nothing in this class removes entries, so a list
         * computed for a key is returned unchanged for the rest of the process.
         */
        private var dataFieldMap: HashMap<String/* account - segType - costType */, List<String /* field */>> = HashMap()

        /**
         * The cost algorithm is part of the key, so switching between a diminishing algorithm and
         * another type yields a separately built list rather than the cached one. The list comes
         * only from the defaults and never from the stored preference.
         */
        fun getDataFields(segType: String): List<String> {
            val accountType = currentAccountType()
            val algoType = PositionSettingsModel.getCostAlgo(accountType, SecGroupType.segType(segType))
            val mapKey = dataFieldKey(accountType, segType, algoType)
            var set = dataFieldMap[mapKey]
            if (set == null) {
                set = defaultDataFields(accountType, segType, algoType)
                dataFieldMap[mapKey] = set
                return set
            }
            return set
        }

        /**
         * Unlike getDataFields, this is not cached and reads the stored choice on every call. A
         * stored or default POSITION_ITEM_PNL_UNREALIZED becomes POSITION_ITEM_PNL under a
         * diminishing cost algorithm, as the BOND and SECURITY default lists also drop or replace
         * the unrealized item in that case.
         */
        fun getDataField(segType: String): String {
            val accountType = currentAccountType()
            val algoType = PositionSettingsModel.getCostAlgo(accountType, SecGroupType.segType(segType))
            var field = TradePrefs.getPortfolioLiteHoldingItem(segType, accountType.getSettingName())
            if (field.isNullOrEmpty()) {
                field = defaultDataField(accountType, segType, algoType)
            }
            if (algoType.isDiminish && field == POSITION_ITEM_PNL_UNREALIZED) {
                return POSITION_ITEM_PNL
            }
            return field
        }


        /**
         * The selection is stored under the current account's setting name and the group, so each
         * account keeps its own choice. The cached lists from getDataFields are left as they are.
         */
        fun setDataField(field: String, securityGroupType: String) {
            val accountType = currentAccountType()
            TradePrefs.setPortfolioLiteHoldingItem(field, securityGroupType, accountType.getSettingName())
        }

        /**
         * Gives keys such as <account setting>_BOND_<cost setting>, with the three parts joined by
         * underscores.
         */
        private fun dataFieldKey(accountType: Account, segType: String, costType: PositionCostType): String {
            return accountType.getSettingName() + "_" + segType + "_" + costType.getSettingName()
        }

        /**
         * The lists are fixed per group name. For BOND under a diminishing algorithm,
         * listOfNotNull drops the null slot and leaves four items: market value with latest price,
         * today's P&L, holdings P&L and accrued interest. Otherwise BOND has five items, with
         * unrealized P&L third. Any group not named here shows market value only.
         */
        private fun defaultDataFields(account: Account, securityGroupType: String, costAlgo: PositionCostType): List<String> {
            return when {
                securityGroupType == "BOND" -> {
                    listOfNotNull(POSITION_ITEM_MKT_N_LATEST, POSITION_ITEM_PNL_TODAY,
                        if (!costAlgo.isDiminish) POSITION_ITEM_PNL_UNREALIZED else null, POSITION_ITEM_PNL, POSITION_ITEM_ACCRUED_INTEREST)
                }
                securityGroupType == "NOTE" -> {
                    listOf(POSITION_ITEM_MKT)
                }
                securityGroupType == "FUND" -> {
                    listOf(POSITION_ITEM_AMOUNT_N_NAV, POSITION_ITEM_PNL_YESTERDAY, POSITION_ITEM_PNL_UNREALIZED)
                }
                securityGroupType == "VAULT" -> {
                    listOf(POSITION_ITEM_PNL_ACCUMULATED, POSITION_ITEM_PNL_YESTERDAY)
                }
                securityGroupType == "SECURITY" -> {
                    // isTradeUp is checked before isVirtual, so a virtual account in that app gets
                    // the two-item list without today's P&L.
                    when {
                        KernelService.getAndroidService().isTradeUp -> listOf(POSITION_ITEM_MKT_N_LATEST,
                            if (costAlgo.isDiminish) POSITION_ITEM_PNL else POSITION_ITEM_PNL_UNREALIZED)
                        account.isVirtual -> listOf(POSITION_ITEM_MKT_N_LATEST, POSITION_ITEM_PNL_TODAY,
                            if (costAlgo.isDiminish) POSITION_ITEM_PNL else POSITION_ITEM_PNL_UNREALIZED)
                        else -> listOfNotNull(POSITION_ITEM_MKT_N_LATEST, POSITION_ITEM_PNL_TODAY,
                            if (!costAlgo.isDiminish) POSITION_ITEM_PNL_UNREALIZED else null, POSITION_ITEM_PNL)
                    }
                }
                securityGroupType == "HOLDING" -> {
                    listOf(POSITION_ITEM_MKT_N_LATEST,
                        POSITION_ITEM_PNL_DAILY,
                        POSITION_ITEM_PNL_UNREALIZED)
                }
                else -> listOf(POSITION_ITEM_MKT)
            }
        }

        /**
         * For SECURITY with isTradeUp or a virtual account, this returns unrealized P&L even under
         * a diminishing algorithm; getDataField then turns it into holdings P&L.
         */
        private fun defaultDataField(account: Account, securityGroupType: String, costAlgo: PositionCostType): String {
            return when {
                securityGroupType == "BOND" -> {
                    if (costAlgo.isDiminish) {
                        POSITION_ITEM_PNL
                    } else {
                        POSITION_ITEM_PNL_UNREALIZED
                    }
                }
                securityGroupType == "NOTE" -> {
                    POSITION_ITEM_MKT
                }
                securityGroupType == "FUND" -> {
                    POSITION_ITEM_AMOUNT_N_NAV
                }
                securityGroupType == "VAULT" -> POSITION_ITEM_PNL_ACCUMULATED
                securityGroupType == "SECURITY" -> {
                    when {
                        KernelService.getAndroidService().isTradeUp -> POSITION_ITEM_PNL_UNREALIZED
                        account.isVirtual -> POSITION_ITEM_PNL_UNREALIZED
                        else -> if (costAlgo.isDiminish) {
                            POSITION_ITEM_PNL
                        } else {
                            POSITION_ITEM_PNL_UNREALIZED
                        }
                    }
                }
                securityGroupType == "HOLDING" -> POSITION_ITEM_MKT_N_LATEST
                else -> POSITION_ITEM_MKT
            }
        }
    }
}
