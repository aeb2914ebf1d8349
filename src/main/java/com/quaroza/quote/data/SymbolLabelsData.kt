/*
 * Groups symbol label entries with module rule items; neither list is declared nullable.
 */
package com.quaroza.quote.data

import com.quaroza.kernel.data.config.ModuleRuleListItem

data class SymbolLabelsData(
    val items: List<SymbolLabelItem>,
    val moduleRuleList: List<ModuleRuleListItem>
)
