/*
 * Home page item of type STOCKS that carries only an index, which defaults to 0.
 */
package base.stock.trade.data

import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData

class StockViewData @JvmOverloads constructor(index: Int = 0) : HomeViewItemData(index, HomePageViewType.STOCKS) {

}
