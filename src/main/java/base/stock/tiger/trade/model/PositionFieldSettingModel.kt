/*
 * Keeps a process-wide cache of position-list field layouts, one per scene key. The layouts are
 * loaded lazily from TradePrefs and are either replaced or patched from server data. Callers build
 * a scene key from account, segment, cost type and security group, then look up that scene's
 * module rules. When no rules are stored for a scene, built-in defaults are used instead.
 * getDataField narrows those rules to visible, supported field names and memoizes the result in
 * dataFieldMap, which setPortfolioDataField clears whenever the stored layout changes.
 */
package base.stock.tiger.trade.model

import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tools.orFalse
import com.quaroza.kernel.data.PositionCostType
import com.quaroza.kernel.data.config.BFFAccount
import com.quaroza.kernel.data.config.ModuleRule
import com.quaroza.kernel.data.config.ModuleRuleListItem

class PositionFieldSettingModel : BasePositionSettingsModel() {

    companion object {
        private const val PORTFOLIO_FIELD = "PortfolioField"

        /**
         * Null means not yet loaded; the first getPortfolioDataField call replaces it with the
         * stored list or an empty list.
         */
        private var dataFields: List<ModuleRuleListItem>? = null
            private set

        /**
         * Holds filtered field names per scene key; entries are dropped only when
         * setPortfolioDataField clears the whole map.
         */
        private val dataFieldMap = HashMap<String, List<String>>()

        fun hasDataFromServer(scene: String?): Boolean {
            return !scene.isNullOrEmpty() && dataFields?.find { it.scene == scene } != null
        }

        private fun newModuleRule(name: String, editable: Boolean, draggable: Boolean, fixed: Boolean): ModuleRule {
            return ModuleRule().apply {
                moduleName = name
                removable = editable
                sortable = draggable
                visible = fixed
            }
        }

        /**
         * With BOND the segment is left out, giving PortfolioField-BOND_<cost>_<account>. With
         * group "OPT" under SegType.SEC the result is PortfolioField-OPT_<seg>_<cost>_<account>.
         */
        fun dataFieldKey(account: BFFAccount, segType: SegType, costType: PositionCostType, secGroupType: String?): String {
            // "SECURITY" is stored under the same key as "SEC"
            val type = if (secGroupType == "SECURITY") "SEC" else secGroupType
            return if (type == "BOND") {
                "${PORTFOLIO_FIELD}-BOND_${costType.getSettingName()}_${account.name}"
            } else {
                // A null, SEC or SECURITY group adds no suffix, so those groups share one key; any
                // group under a non-SEC segment also gets no suffix.
                val sec = if (type == null || type == "SEC" || segType != SegType.SEC) "" else "-$type"
                "${PORTFOLIO_FIELD}${sec}_${segType.getSettingName()}_${costType.getSettingName()}_${account.name}"
            }
        }

        /**
         * Positions and price come first and can be neither removed nor sorted, ProfitAndLoss can
         * be sorted, and the rest can be removed and sorted; every default rule is visible.
         */
        private fun defaultDataFields(account: BFFAccount, segType: SegType, costType: PositionCostType, secGroupType: String?): List<ModuleRule> {
            return arrayListOf<ModuleRule>().apply {
                listOf(
                    "PositionsAndMarketValue",
                    if (costType.isAverage) "LatestPriceAndAveragePrice" else "LatestPriceAndCost"
                ).forEach { add(newModuleRule(it, false, false, true)) }
                add(newModuleRule("ProfitAndLoss", false, true, true))
                // listOfNotNull drops the floating and realized P&L entries when the cost type
                // does not support unrealized P&L.
                listOfNotNull(
                    "TodayProfitAndLoss",
                    if (costType.unsupportedUnrealPnl()) null else "FloatingProfitAndLoss",
                    if (costType.unsupportedUnrealPnl()) null else "RealizedPnL"
                ).forEach { add(newModuleRule(it, true, true, true)) }
            }
        }

        fun getPortfolioDataField(): List<ModuleRuleListItem> {
            if (dataFields == null) {
                val field = TradePrefs.getPositionDataField()
                dataFields = if (field.isNullOrEmpty()) {
                    emptyList()
                } else {
                    field
                }
            }

            return dataFields ?: emptyList()
        }

        /**
         * With all set, the whole list is replaced by the scenes prefixed PortfolioField, and an
         * empty result returns with no change. Otherwise only scenes already cached get new
         * moduleRules, mutated in place, and unknown scenes are ignored.
         */
        fun setPortfolioDataField(value: List<ModuleRuleListItem>?, all: Boolean = true) {
            var temp: List<ModuleRuleListItem>? =
                if (all) {
                    value?.filter { it.scene?.startsWith(PORTFOLIO_FIELD).orFalse() }?.toList()
                } else {
                    value
                }
            if (all && temp.isNullOrEmpty()) {
                return
            }
            if (all) {
                dataFields = temp
            } else {
                getPortfolioDataField().forEach {
                    val newItem = value?.find { item -> item.scene == it.scene }
                    if (newItem != null) {
                        it.moduleRules = newItem.moduleRules
                    }
                }
            }
            // Clearing the memo makes getDataField recompute from the new rules. The current list
            // is then written back to TradePrefs.
            dataFieldMap.clear()
            PositionSettingsModel.settingChanged = 0
            TradePrefs.setPositionDataField(dataFields)
        }

        /**
         * BOND and DIGI always qualify; the SEC segment qualifies only while TigerAccountModel
         * reports contra use; anything else does not.
         */
        fun shouldUseThisApi(segType: SegType, secGroupType: String?): Boolean {
            return when {
                secGroupType == "BOND" -> true

                secGroupType == "DIGI" -> true

                segType == SegType.SEC -> TigerAccountModel.isUsingContra()

                else -> false
            }
        }

        fun getSettingDataField(segType: SegType, costType: PositionCostType, secGroupType: String?): List<ModuleRule> {
            return getSettingDataField(BFFAccount.currentBFFAccount(), segType, costType, secGroupType)
        }

        private fun getSettingDataField(account: BFFAccount, segType: SegType, costType: PositionCostType, secGroupType: String?): List<ModuleRule> {
            val key = dataFieldKey(account, segType, costType, secGroupType)
            val ruleList = getPortfolioDataField().firstOrNull { it.scene == key }
            val moduleRules = ruleList?.moduleRules
            // A scene whose stored rule list is null or empty falls back to the defaults.
            return if (!moduleRules.isNullOrEmpty()) {
                moduleRules
            } else {
                defaultDataFields(account, segType, costType, secGroupType)
            }
        }

        fun getDataField(segType: SegType, secGroupType: String?): List<String> {
            val account = BFFAccount.currentBFFAccount()
            val costType = PositionSettingsModel.getCostAlgo(account.toAccount(), segType)
            return getDataField(account, segType, costType, secGroupType)
        }

        fun getDataField(account: BFFAccount, segType: SegType, costType: PositionCostType, secGroupType: String?): List<String> {
            val key = dataFieldKey(account, segType, costType, secGroupType)
            // The result is memoized even when it came from defaults, so a later layout shows up
            // only after setPortfolioDataField clears the map.
            return dataFieldMap[key] ?: getSettingDataField(account, segType, costType, secGroupType)
                .filter {
                    // Rules with a null fieldName fail the contains check and are dropped.
                    it.visible && PositionSettingsModel.SEQS_SUPPORTED.contains(it.fieldName)
                }.mapNotNull {
                    it.fieldName
                }.also {
                    dataFieldMap[key] = it
                }
        }
    }
}
