/*
 * Returns one fixed tracking label, the same string on every call.
 */
package base.stock.trade.ui.placeorder

object QuickModifyOrderTrackName : () -> String {
    override fun invoke(): String {
        return "个股详情页订单-修改按钮"
    }

}
