/*
 * Unnamed simple section that stores one pinned group's holdings alongside its segment, group type
 * and PinnedData.
 */
package base.stock.trade.ui.portfoliosection.pro.data

import base.stock.data.SegType

import com.quaroza.kernel.data.Holding
import com.quaroza.stock.ui.recyclerview.section.SimpleSection

class PlainHolding(
    val segType: SegType,
    val secGroupType: String,

    val pinnedData: PinnedData,
    viewType: Int
) : SimpleSection<Holding>("", viewType)
