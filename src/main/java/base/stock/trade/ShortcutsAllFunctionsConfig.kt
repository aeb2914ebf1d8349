/*
 * Handles module rules for the "ShortcutsAllFunctions" scene by saving the received rule list into
 * the trade preferences.
 */
package base.stock.trade

import base.stock.tiger.trade.TradePrefs

import com.quaroza.common.IModuleRuleSolver
import com.quaroza.kernel.data.config.ModuleRuleListItem

object ShortcutsAllFunctionsConfig : IModuleRuleSolver {

    override fun getScene(): String {
        return "ShortcutsAllFunctions"
    }

    override fun handleData(moduleRules: ModuleRuleListItem) {
        TradePrefs.setAllFunctionShortCut(moduleRules.moduleRules)
    }
}
