/*
 * Forwards a shortcut-tier click to the activity, which updates the price shortcut keyboard; the
 * listener keeps no state besides the activity reference.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.keyboard.OnPriceShortcutTypeClickListener
import com.quaroza.stock.ui.keyboard.PriceShortcut

/**
 * 处理联动键盘挡位的点击
 */
class PlaceOrderPriceShortcutTypeListener(activity: BasePlaceOrderActivity) : OnPriceShortcutTypeClickListener {
    private val mActivity = activity
    override fun onItemClick(pricelinkType: PriceShortcut) {
        //更新键盘样式
        mActivity.updatePriceShortcut(pricelinkType)

    }

}
