/*
 * Home page item of type ORDER_REVIEW that carries only an index, which defaults to 0.
 */
package base.stock.trade.data

import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData

class OrderApprovalData @JvmOverloads constructor(index: Int = 0) : HomeViewItemData(index, HomePageViewType.ORDER_REVIEW) {
}
