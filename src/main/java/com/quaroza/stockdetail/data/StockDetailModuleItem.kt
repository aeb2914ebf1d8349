/*
 * Adapts a StockDetailModule to ModuleCustomizeItem, taking its title from the module's string
 * resource (id 0 when type is null) and keeping a mutable display flag for show and hide.
 */
package com.quaroza.stockdetail.data

import base.stock.tools.ResourceUtil
import com.quaroza.kernel.data.config.ModuleCustomizeItem

class StockDetailModuleItem(val type: StockDetailModule?, var display: Boolean) : ModuleCustomizeItem {
    override fun getName2(): String {
        return ResourceUtil.getString(type?.nameRes ?: 0)
    }

    override fun isShow(): Boolean {
        return display
    }

    override fun setShow(show: Boolean) {
        display = show
    }
}
