package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.widget.AdjustNumEditText

/**
 * 下单数量加减符号点击埋点.
 */
class TradeCountStatsListener(private val activity: BasePlaceOrderActivity) : AdjustNumEditText.OnBtnModifyListener {
    /**
     * Increase and reduce log the same action name, so the two are not told apart.
     */
    override fun onClickIncrease() = PlaceOrderProHelper.onActionClick(activity.contract, "调整数量加减符号")
    override fun onClickReduce() = PlaceOrderProHelper.onActionClick(activity.contract, "调整数量加减符号")

    /** A tap on the quantity label, which switches between quantity and amount entry. */
    fun onClickTitle() = PlaceOrderProHelper.onActionClick(activity.contract, "切换数量金额")
}
