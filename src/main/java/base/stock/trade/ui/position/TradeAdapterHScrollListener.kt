/*
 * Keeps horizontally scrollable rows in step: when one row is dragged, its offset is saved under
 * scrollKey and every other layout in the same group is scrolled by the same delta.
 */
package base.stock.trade.ui.position

import android.view.View
import android.view.ViewGroup
import com.quaroza.stock.ui.hscroll.ItemDraggableLayout

class TradeAdapterHScrollListener(
    var recyclerView: ViewGroup,
    var scrollKey: String,
    var horizontalScrollMarketMap: HashMap<String, HashSet<ItemDraggableLayout>>,
    var horizontalLayoutMarketMap: HashMap<ItemDraggableLayout, String>,
    var hScrolloffsetXMap: HashMap<String, Int>
) : ItemDraggableLayout.OnPositionChangeListener {

    override fun calculateOffsetX(parent: ItemDraggableLayout, child: View): Int {
        return 0
    }

    override fun getOffsetX(): Int {
        // New rows start at the last saved offset, or at 0 if none is stored.
        return hScrolloffsetXMap[scrollKey] ?: 0
    }

    override fun onPositionChanged(layout: ItemDraggableLayout, changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
        hScrolloffsetXMap[scrollKey] = left
        // A layout with no group name scrolls no other layout.
        horizontalLayoutMarketMap[layout]?.let { horizontalScrollMarketMap[it] }?.forEach { child ->
            if (child != layout) {
                child.scrollItem(dx, dy)
            }
        }
        recyclerView.invalidate()
    }
}
