/*
 * Abstract base for a portfolio holding group: a header-footer multi-section whose subclasses
 * split a holding list into PinnedHolding sections. updateHoldings is the one entry point, and
 * each subclass override extends it.
 */
package base.stock.trade.ui.portfoliosection.pro.data

import androidx.annotation.CallSuper
import base.stock.data.SegType

import com.quaroza.kernel.data.Holding
import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter
import com.quaroza.stock.ui.recyclerview.section.HeaderFooterMultiSection
import com.quaroza.stock.ui.recyclerview.section.SectionComparators

/**
 * Description: 基础的持仓类型
 *
 */

abstract class HoldingGroup constructor(
    val segType: SegType,
    val secGroupType: String,
    comparator: Comparator<BaseSectionAdapter.BaseSection> = SectionComparators.nullComparator,
) : HeaderFooterMultiSection<PinnedHolding>(
    secGroupType,
    comparator = comparator,
    viewTypeHead = 3,
    viewTypeTail = 1024
) {

    var holdingCount = 0
    var showGroupTitle = true

    /**
     * 更新分组数据
     */
    @CallSuper
    open fun updateHoldings(holdings: List<Holding>?) {
        // A null list counts as zero. @CallSuper makes overrides run this, and every override
        // below calls it first.
        holdingCount = holdings?.size ?: 0
    }
}
