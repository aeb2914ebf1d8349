/*
 * Wraps a portfolio group with its type and a count for display. The name, icon and tracking label
 * are each chosen by the group type, while the id and the hidden flag come straight from the
 * wrapped group.
 */
package com.quaroza.portfolio.ui

import android.content.Context
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.data.quote.PortfolioGroup
import com.quaroza.kernel.data.quote.PortfolioGroupType
import com.quaroza.portfolio.ui.widget.PortfolioGroupAdapter
import com.quaroza.tigerkernel.R
import java.io.Serializable

data class PortfolioGroupItem(val portfolioGroupType: PortfolioGroupType, val portfolioGroup: PortfolioGroup, val count: Int) : Serializable {

    companion object {

        val EMPTY = PortfolioGroupItem(PortfolioGroupType.ALL, PortfolioGroup.getDefaultGroupItemALL(), 0)
    }

    /**
     * CUSTOM and CC groups show their own name, or an empty string when it is null. Every other
     * type uses the type's name.
     */
    val name: String
        get() = if (portfolioGroupType == PortfolioGroupType.CUSTOM || portfolioGroupType == PortfolioGroupType.CC) portfolioGroup.name
                ?: "" else portfolioGroupType.getName()

    val groupId: String
        get() = portfolioGroup.id

    /**
     * CUSTOM resolves a themed drawable attribute. All other types defer to the adapter's per-type
     * icon.
     */
    fun getIcon(context: Context): Int {
        if (portfolioGroupType == PortfolioGroupType.CUSTOM) {
            return ResourceUtil.getDrawableResId(context, R.attr.icWatchListCustom)
        }
        return with(PortfolioGroupAdapter) { portfolioGroupType.getGroupIcon() }
    }

    val trackProp: String
        get() = if (portfolioGroupType == PortfolioGroupType.CUSTOM) "自定义分组" else "系统分组"

    fun isHidden() = portfolioGroup.isHidden

    /**
     * This writes through to the wrapped PortfolioGroup, so the change is seen wherever that group
     * object is shared.
     */
    fun setHidden(hidden: Boolean) {
        portfolioGroup.isHidden = hidden
    }
}
