/*
 * Collects the module name of every rule in the "LitePortfolioPageModule" scene, in order and with
 * null names as empty strings, and hands the list to TradePrefs.
 */
package base.stock.tiger.trade

import com.quaroza.common.IModuleRuleSolver
import com.quaroza.kernel.data.config.ModuleRuleListItem

object LitePortfolioEntryConfig : IModuleRuleSolver {
    override fun getScene(): String {
        return "LitePortfolioPageModule"
    }

    override fun handleData(moduleRules: ModuleRuleListItem) {
        mutableListOf<String>().apply {
            // Every rule is kept, duplicates included, whether or not it has sub-modules.
            moduleRules.moduleRules.forEach { item ->
                val itemModuleName = item.moduleName ?: ""
                add(itemModuleName)
            }
        }.let {
            TradePrefs.setLitePortfolioEntryBff(it)
        }
    }
}
