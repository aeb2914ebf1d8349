/*
 * Immutable display and ordering rule for one sub-module, with additional personalize items.
 */
package com.quaroza.kernel.data.config

data class SubModuleRule(
    val active: Boolean,
    val addition: List<BFFPersonalizeRuleItem>,
    val moduleName: String,
    val removable: Boolean,
    val sortable: Boolean,
    val visible: Boolean
)
