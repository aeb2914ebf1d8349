package com.quaroza.kernel.data.config

/**
 * 个性化显示通用模块[ModuleRule]列表包装类
 * @param moduleRules 大模块列表
 * @param scene 个性化配置的场景（全局、详情tab）
 */
data class ModuleRuleListItem(var moduleRules: List<ModuleRule>, val scene: String)
