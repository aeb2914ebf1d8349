/*
 * Describes one label row: icon, title, optional key and a mutable status.
 */
package com.quaroza.portfolio.ui.setting

import com.quaroza.kernel.data.config.ModuleRule

data class LabelListBean(
        val iconRes: Int,
        val titleRes: Int,
        var status: String? = "",
        val key: String? = "") {

    companion object {

        /**
         * Returns the shared labelMap bean for item.moduleName, after overwriting its status with
         * the rule's "watchlistIconSelected" data. Unknown names return null.
         */
        fun fromModuleRuleItem(item: ModuleRule): LabelListBean? {
            return LabelExplanationViewModel.labelMap[item.moduleName]?.let {
                it.status = item.addition?.find { addItem -> addItem.configItemDataKey == "watchlistIconSelected" }?.data
                it
            }
        }
    }
}
