package base.stock.trade.ui.widget

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.vm.CouponViewModel
import base.stock.tools.ResourceUtil
import base.stock.tools.orFalse
import base.stock.trade.ui.R
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stock.ui.widget.DropdownPopupWindow.ItemData

class PlaceOrderBasicOrderAdditionalOmnibus @JvmOverloads constructor(
        context: Context
) : FrameLayout(context) {

    interface IDataFetcher {
        fun getAllOrderType(): OrderType?

        val masterOrderOrientation: OrderOrientation?
        fun getMasterOrderQty(): Double
        fun isMonetaryOrder(): Boolean
        fun isMasterPriceInputEmpty(): Boolean
        fun getMasterOrderQtyScale(): Int
        fun getMasterPrice(): Double
        fun getCurrency(): String?
        fun showKeyboard(price: Double, ane: AdjustNumEditText, onHideListener: () -> Unit)
        fun getContractInfo(): ContractInfo?
        fun getContract(): IBContract?
        fun getStockMarket(): StockMarket?
        fun couponViewModel(): CouponViewModel?
    }

    // 触发类型: 0 价格, 1 百分比, 2 金额
    private var selectedTakeProfitTriggerType = 0
    private var selectedStopLossTriggerType = 0

    private var dataFetcher: IDataFetcher? = null
    private var isLite = false

    private val takeProfitTriggerTypeList: List<Int>
    private val stopLossTriggerTypeList: List<Int>
    private var onOrderTypeSelectedListener: ((PlaceOrderBasicOrderAdditionalOmnibus, OrderType?) -> Unit)? = null

    private fun updateAdjustTakeProfitTriggerMaxMin() {
        if (dataFetcher == null || dataFetcher!!.getContract() == null) {
            return
        }
        val contract = dataFetcher!!.getContract()!!
        val masterPrice = dataFetcher!!.getMasterPrice()
        val isOption = contract.isOption()
        // Only options scale by the market multiplier; every other contract, or a missing market,
        // uses 1.0.
        val multiplier = if (isOption && dataFetcher != null && dataFetcher!!.getStockMarket() != null) dataFetcher!!.getStockMarket()!!.getMultiplier() else 1.0
        val quantity: Double = dataFetcher!!.getMasterOrderQty()
        when (selectedTakeProfitTriggerType) {
            0 -> {
                if (orderOrientation === OrderOrientation.SELL) {
                    // Futures may trigger at negative prices, so their lower bound is opened to
                    // -Double.MAX_VALUE; other contracts stop at 0.
                    adjustTakeProfitTrigger.setMin(if (dataFetcher?.getContract()?.isFuture() == true) -Double.MAX_VALUE else 0.0)
                    adjustTakeProfitTrigger.setMax(Double.MAX_VALUE)
                } else {
                    adjustTakeProfitTrigger.setMin(if (dataFetcher?.getContract()?.isFuture() == true) -Double.MAX_VALUE else 0.0)
                    adjustTakeProfitTrigger.setMax(Double.MAX_VALUE)
                }
            }
            1 -> {
                adjustTakeProfitTrigger.setMin(0.0)
                adjustTakeProfitTrigger.setMax(Double.MAX_VALUE)
            }
            2 -> {
                adjustTakeProfitTrigger.setMin(0.0)
                adjustTakeProfitTrigger.setMax(Double.MAX_VALUE)
            }
        }
        // When closing by SELL, stepping the take-profit price down stops at the master price so
        // the target stays above entry. Futures skip this and keep the plain minimum.
        if (selectedTakeProfitTriggerType == 0 && orderOrientation === OrderOrientation.SELL) {
            if (dataFetcher?.getContract()?.isFuture().orFalse())
                adjustTakeProfitTrigger.setMinForClickReduce(adjustTakeProfitTrigger.getMin())
            else
                adjustTakeProfitTrigger.setMinForClickReduce(masterPrice)
        } else {
            adjustTakeProfitTrigger.setMinForClickReduce(adjustTakeProfitTrigger.getMin())
        }
        // The step limits only bound the +/- buttons; setMin/setMax above still bound what can be
        // typed.
        if (selectedTakeProfitTriggerType == 0 && orderOrientation === OrderOrientation.BUY) {
            // When closing by BUY, stepping the price up stops at the master price so the target
            // stays below entry.
            adjustTakeProfitTrigger.setMaxForClickIncrease(masterPrice)
        } else if (selectedTakeProfitTriggerType == 2 && orderOrientation === OrderOrientation.BUY) {
            // The amount cap is the master order's full value, e.g. price 2.0 × qty 3 × multiplier
            // 100 = 600.
            adjustTakeProfitTrigger.setMaxForClickIncrease(masterPrice * quantity * multiplier)
        } else if (selectedTakeProfitTriggerType == 1 && orderOrientation === OrderOrientation.BUY) {//百分比范围0-100
            adjustTakeProfitTrigger.setMaxForClickIncrease(100.0)
        } else {
            adjustTakeProfitTrigger.setMaxForClickIncrease(adjustTakeProfitTrigger.getMax())
        }
    }

    private fun updateAdjustStopLossTriggerMaxMin() {
        if (dataFetcher == null || dataFetcher!!.getContract() == null) {
            return
        }
        val contract = dataFetcher!!.getContract()!!
        val masterPrice = dataFetcher!!.getMasterPrice()
        val isOption = contract.isOption()
        val multiplier: Double = if (isOption && dataFetcher != null && dataFetcher!!.getStockMarket() != null) dataFetcher!!.getStockMarket()!!.getMultiplier() else 1.0
        val quantity: Double = dataFetcher!!.getMasterOrderQty()
        when (selectedStopLossTriggerType) {
            0 -> {
                if (orderOrientation === OrderOrientation.SELL) {
                    adjustStopLossTrigger.setMin(if (dataFetcher?.getContract()?.isFuture() == true) -Double.MAX_VALUE else 0.0)
                    adjustStopLossTrigger.setMax(Double.MAX_VALUE)
                } else {
                    adjustStopLossTrigger.setMin(if (dataFetcher?.getContract()?.isFuture() == true) -Double.MAX_VALUE else 0.0)
                    adjustStopLossTrigger.setMax(Double.MAX_VALUE)
                }
            }
            // Stop-loss percentage and amount are signed, so both are allowed below zero, unlike
            // take-profit.
            1 -> {
                adjustStopLossTrigger.setMin(-Double.MAX_VALUE)
                adjustStopLossTrigger.setMax(Double.MAX_VALUE)
            }
            2 -> {
                adjustStopLossTrigger.setMin(-Double.MAX_VALUE)
                adjustStopLossTrigger.setMax(Double.MAX_VALUE)
            }
        }
        //期货特殊处理逻辑
        if (selectedStopLossTriggerType == 0 && orderOrientation === OrderOrientation.BUY
                && !dataFetcher?.getContract()?.isFuture().orFalse()) {
            adjustStopLossTrigger.setMinForClickReduce(masterPrice)
        } else if (selectedStopLossTriggerType == 1 && orderOrientation === OrderOrientation.SELL) {
            // A percentage loss can step down to -100, a total loss.
            adjustStopLossTrigger.setMinForClickReduce(-100.0)
        } else if (selectedStopLossTriggerType == 2 && orderOrientation === OrderOrientation.SELL) {
            // The amount steps down to minus the order value, e.g. price 10 × qty 100 × multiplier
            // 1 gives -1000.
            adjustStopLossTrigger.setMinForClickReduce(-masterPrice * quantity * multiplier)
        } else {
            adjustStopLossTrigger.setMinForClickReduce(adjustStopLossTrigger.getMin())

        }
        // Percentage and amount loss are non-positive, so stepping up stops at zero.
        if (selectedStopLossTriggerType == 1 || selectedStopLossTriggerType == 2) {
            adjustStopLossTrigger.setMaxForClickIncrease(0.0)
        } else {
            adjustStopLossTrigger.setMaxForClickIncrease(adjustStopLossTrigger.getMax())
        }
    }

    /**
     * The attached order always runs opposite to the master order: a SELL master gives BUY, and
     * any other value, null included, gives SELL.
     */
    private val orderOrientation: OrderOrientation
        get() = if (dataFetcher?.masterOrderOrientation === OrderOrientation.SELL) {
            OrderOrientation.BUY
        } else {
            OrderOrientation.SELL
        }

    /**
     * 追加订单下拉选择框 默认选中"无"
     */
    fun selectNone() {
        basicOrderAddiDialogOrderType.setSelection(0)
    }

    val orderType: OrderType?
        get(): OrderType? {
            val type = basicOrderAddiDialogOrderType.getSelOrderType()
            return type
        }

    /**
     * Trigger type codes: 0 price, 1 percentage, 2 amount. Unknown codes give an empty label.
     */
    private fun getTakeProfitTriggerTypeName(triggerType: Int): String {
        return when (triggerType) {
            1 -> ResourceUtil.getString(R.string.mobile_comm_common_tigger_perc_tp)
            0 -> ResourceUtil.getString(R.string.mobile_comm_common_trigger_price)
            2 -> ResourceUtil.getString(R.string.mobile_comm_common_tigger_amount_tp)
            else -> ""
        }
    }

    private fun getStopLossTriggerTypeName(triggerType: Int): String {
        return when (triggerType) {
            1 -> ResourceUtil.getString(R.string.mobile_comm_common_tigger_perc_sl)
            0 -> ResourceUtil.getString(R.string.mobile_comm_common_trigger_price)
            2 -> ResourceUtil.getString(R.string.mobile_comm_common_tigger_amount_sl)
            else -> ""
        }
    }

    private fun showTakeProfitTriggerTypeDropdownPopupWindow(anchor: View) {
        val window = DropdownPopupWindow(context).apply {
            setTickMode(true)
            setShowLine(isLite)
            setShowBarrier(true)
        }

        window.setData(ArrayList<ItemData>(takeProfitTriggerTypeList.size).apply {
            takeProfitTriggerTypeList.forEachIndexed { index, it ->
                add(ItemData(text = getTakeProfitTriggerTypeName(it).toString(), tag = index))
            }
        }, selectedTakeProfitTriggerType)
        window.setOnDropdownItemClickListener {
            // The tag is mapped back through the list to get the type code, so list order and
            // codes may differ.
            selectedTakeProfitTriggerType = takeProfitTriggerTypeList[it.tag as Int]
            TrackUtils.onActionDropDownSelection(
                    if (isLite) "lite版下单页" else "pro版下单页",
                    if (isLite) "tpsl_lite_trigger" else "tpsl_pro_trigger",
                    mapOf(
                            "tpsl_trigger_type" to when (selectedTakeProfitTriggerType) {
                                1 -> "percentage"
                                0 -> "price"
                                2 -> "amount"
                                else -> ""
                            }
                    )
            )
        }
        window.showAsDropDown(anchor)
    }

    private fun showStopLossTriggerTypeDropdownPopupWindow(anchor: View) {
        DropdownPopupWindow(context).apply {
            setTickMode(true)
            setShowLine(isLite)
            setShowBarrier(true)
        }.let { window ->
            window.setData(ArrayList<ItemData>(stopLossTriggerTypeList.size).apply {
                stopLossTriggerTypeList.forEachIndexed { index, it ->
                    add(ItemData(text = getStopLossTriggerTypeName(it).toString(), tag = index))
                }
            }, selectedStopLossTriggerType)
            window.setOnDropdownItemClickListener {
                selectedStopLossTriggerType = stopLossTriggerTypeList[it.tag as Int]
                TrackUtils.onActionDropDownSelection(
                        if (isLite) "lite版下单页" else "pro版下单页",
                        if (isLite) "tpsl_lite_trigger" else "tpsl_pro_trigger",
                        mapOf(
                                "tpsl_trigger_type" to when (selectedStopLossTriggerType) {
                                    1 -> "percentage"
                                    0 -> "price"
                                    2 -> "amount"
                                    else -> ""
                                }
                        )
                )
            }
            window.showAsDropDown(anchor)
        }
    }

    private fun onOrderTypeSelected(orderType: OrderType?) {

        setTopBarDesc()
        /**
         * 追加订单类型切换时同步 下单Top信息显示
         */
        if (orderType == null) {
            // No attached order type means nothing to fill in, so the panel is folded.
            collapseContent()
        } else {
            // Fields are reset before expanding so values from the previous type are not shown.
            resetContent()
            expandContent()
        }
        // Coupon lookups are sent for both take-profit and stop-loss on every change, including a
        // change to none.
        sendGetMaxDiscountCardMsg(CouponOrderType.BasicProfit)
        sendGetMaxDiscountCardMsg(CouponOrderType.BasicLoss)
        // The external listener runs last, after this view's layout and coupon requests are
        // updated.
        onOrderTypeSelectedListener?.invoke(this, orderType)
    }

}
