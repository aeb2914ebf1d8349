/*
 * Callbacks for picking a region by position or an order group, which defaults to no-op.
 */
package base.stock.trade.ui.placeorder

import base.stock.data.Region
import base.stock.trade.ui.OrderGroup

interface OnGroupedItemClickListener {
     fun onGroupSelected(region: Region, position: Int)
     fun onOrderGroupSelected(orderGroup: OrderGroup){

     }
}
