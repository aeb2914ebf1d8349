/*
 * Collects the module rules for the "AllFunction_OMNIBUS" scene into Module entries and saves them
 * through TradePrefs. Only rules with at least one sub-module rule are kept, each holding its name
 * (empty if null) and its sub-module names in order.
 */
package base.stock.tiger.trade

import base.stock.tools.data.CollectionUtil

import com.quaroza.common.IModuleRuleSolver
import com.quaroza.kernel.data.config.Module
import com.quaroza.kernel.data.config.ModuleRuleListItem

object AllFunctionOmnibusConfig : IModuleRuleSolver {
    override fun getScene(): String {
        return "AllFunction_OMNIBUS"
    }

    override fun handleData(moduleRules: ModuleRuleListItem) {
        val module = mutableListOf<Module>()
        moduleRules.moduleRules?.forEach { item ->
            if (!CollectionUtil.isEmpty(item.subModuleRules)) {
                val subModuleList = mutableListOf<String>()
                subModuleList.addAll(item.subModuleRules!!.map { it!!.moduleName })
                module.add(Module(item.moduleName ?: "", subModuleList))
            }
        }
        // An empty list is still passed when no rule has sub-modules.
        TradePrefs.setAllFunctionBsBff(module)
    }
}
