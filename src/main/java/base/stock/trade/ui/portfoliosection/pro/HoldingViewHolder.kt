/*
 * Binds one holding row: a main part plus, for multi-leg holdings, leg parts joined to it by a
 * dashed line. Leg part views are created on demand, keep their HoldingViewHolderPart in the view
 * tag, and are reused across binds. Surplus leg views are hidden, not removed. Each leg gets a key
 * built from the parent key plus its own full symbol.
 */
package base.stock.trade.ui.portfoliosection.pro

import android.view.View
import android.view.ViewGroup
import base.stock.data.SegType
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.portfoliosection.pro.data.PinnedData
import base.stock.trade.ui.portfoliosection.pro.data.PlainHolding
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.ui.HoldingLinkView
import com.quaroza.stock.ui.hscroll.ItemDraggableLayout
import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter

class HoldingViewHolder constructor(view: View, val adapter: TradeHoldingAdapter, segType: SegType? = null)
    : BaseHoldingViewHolder(view, segType) {

    val itemDraggableLayout: ItemDraggableLayout
    private val partLegs: ViewGroup
    private val partMain: HoldingViewHolderPart
    private val dashLine: HoldingLinkView

    init {
        partMain = HoldingViewHolderPart(view.findViewById(R.id.position_part_main), adapter, segType)
        // The draggable layout exposed to the adapter is the main part's.
        itemDraggableLayout = partMain.itemDraggableLayout
        partLegs = view.findViewById(R.id.position_part_legs)
        dashLine = view.findViewById(R.id.dash_line)
        for (holdingValue in partMain.holdingValues) {}
        // The dash line receives its parent, the main part's view and the leg container once, at
        // construction.
        dashLine.bindMainAndLegs((dashLine.parent as View), partMain.itemView, partLegs)
    }

    override fun render(section: BaseSectionAdapter.BaseSection?, sectionPosition: Int, position: Int) {
        if (section is PlainHolding) {
            val holding = section.getData(sectionPosition)
            // Rows whose data lookup yields null keep whatever was bound before.
            if (holding != null) {
                bind(holding, section.pinnedData, holding.getFullSymbol())
            }
        }
    }

    private fun bind(item: Holding, itemPinnedHolding: PinnedData, keyOperationOpened: String) {
        partMain.bind(item, itemPinnedHolding, keyOperationOpened)
        if (item.isMLEG) {
            partLegs.visible()
            val legs = item.legPositions
            // A null leg list counts as zero legs, so every existing leg view is hidden.
            ensureLegsView(legs?.size ?: 0)
            for (i in 0 until partLegs.childCount) {
                val legV = partLegs.getChildAt(i)
                val legR = legs?.getOrNull(i)
                if (legR != null) {
                    legV.visible()
                    val holderPart = legV.tag as? HoldingViewHolderPart
                    if (holderPart != null) {
                        holderPart.bind(legR, itemPinnedHolding, keyOperationOpened + "_" + legR.fullSymbol, item)
                        // Each leg's draggable layout is registered with the adapter under the
                        // holding's group and region.
                        adapter.bindHScrollListener(item.secGroupType, itemPinnedHolding.region, holderPart.itemDraggableLayout)
                    }
                } else {
                    legV.gone()
                }
            }
            dashLine.visible()
        } else {
            partLegs.gone()
            dashLine.gone()
        }
    }

    /**
     * Only grows the container; e.g. 2 children and 3 legs adds one part, while 3 children and 1
     * leg adds none.
     */
    private fun ensureLegsView(size: Int) {
        val diff = size - partLegs.childCount
        if (diff > 0) {
            for (i in 0 until diff) {
                val part = ViewUtil.newInstance(partLegs, R.layout.list_item_position_part)
                val holderPart = HoldingViewHolderPart(part, adapter, segType)
                holderPart.itemDraggableLayout.setDragEnable(true)
                holderPart.itemDraggableLayout.setScrollableViewId(R.id.layout_child_position_scrollable)
                holderPart.itemView.tag = holderPart
                partLegs.addView(holderPart.itemView)
            }
        }
    }
}
