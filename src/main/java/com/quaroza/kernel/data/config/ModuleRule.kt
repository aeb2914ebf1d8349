/*
 * Personalization rule for one large module, holding its active flag, extra config items and
 * sub-module rules, and keyed by moduleName.
 */
package com.quaroza.kernel.data.config

class ModuleRule : RuleField() {
    var moduleName: String? = null
    var active: Boolean = true
    var addition: MutableList<BFFPersonalizeRuleItem>? = null
    var subModuleRules: List<SubModuleRule?>? = null
    override val fieldName: String?
        get() = moduleName

    override fun toString(): String {
        // Prints only the data of the watchlistIconSelected item, or null.
        return "ModuleRule(moduleName=$moduleName, watchlist=${addition?.firstOrNull { it.configItemDataKey == "watchlistIconSelected" }?.data })"
    }
}
