/*
 * Handler tied to a scene name that consumes a ModuleRuleListItem.
 */
package com.quaroza.common

import com.quaroza.kernel.data.config.ModuleRuleListItem

interface IModuleRuleSolver {

    fun getScene(): String

    fun handleData(moduleRules: ModuleRuleListItem)
}
