/*
 * Finds a module by name, then its config item by key; a null list, module, additions or item all
 * yield null.
 */
@file:JvmName("ModuleRuleListItemKt")

package com.quaroza.kernel.data.config

/**
 * 指定大模块的指定个性化配置项
 * @param moduleName 参考[ModuleName]
 * @param configItemDataKey 参考[BFFPersonalizeRuleItem]
 */
fun List<ModuleRule>?.getConfigData(moduleName: String, configItemDataKey: String): String? {
    return this?.firstOrNull { it.moduleName == moduleName }?.addition?.firstOrNull { it.configItemDataKey == configItemDataKey }?.data
}
