package base.stock.trade.ui.placeorder.vm

import base.stock.tiger.trade.TradePrefs
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.livedata.DistinctLiveData

/**
 * 快捷买卖操作
 */
class QuickOrderOpViewModel : ViewModel() {

    /**
     * 操作阶段
     * QuickOrderOpStage.Editing = 修改订单
     * QuickOrderOpStage.Previewing = 预览订单
     * QuickOrderOpStage.Submitted = 已提交
     */
    private val _stage: MutableLiveData<QuickOrderOpStage> =
        MutableLiveData(QuickOrderOpStage.Editing)
    val stage: MutableLiveData<QuickOrderOpStage>
        get() = _stage

    /**
     * 返回(修改订单)
     */
    private val _back: DistinctLiveData<Boolean> = DistinctLiveData.Builder<Boolean>().allowNullableValue(false).build(false)
    val back: DistinctLiveData<Boolean>
        get() = _back

    /**
     * 关闭快捷买卖
     */
    private val _dismiss: DistinctLiveData<Boolean> = DistinctLiveData.Builder<Boolean>().allowNullableValue(false).build(false)
    val dismiss: DistinctLiveData<Boolean>
        get() = _dismiss

    /**
     * 订单信息
     */
    private val _order: DistinctLiveData<Order> = DistinctLiveData.Builder<Order>().allowNullableValue(false).build()
    val order: DistinctLiveData<Order>
        get() = _order

    /**
     * This is null until updateOrder is first called, because _order has no initial value.
     */
    fun currentOrder(): Order? = order.value

    fun updateDismiss(dismiss: Boolean) {
        _dismiss.value = dismiss
    }

    fun updateOrder(order: Order) {
        _order.value = order
    }

    fun updateStage(opStage: QuickOrderOpStage) {
        _stage.value = opStage
    }

    /**
     * The order type the shown error marks were last dropped for. Picking a new type drops them,
     * since they were checked against the old type's fields.
     */
    private val _errorsInvalidatedFor: MutableLiveData<OrderType> = MutableLiveData()
    val errorsInvalidatedFor: LiveData<OrderType>
        get() = _errorsInvalidatedFor

    fun invalidateErrorMessages(orderType: OrderType) {
        _errorsInvalidatedFor.value = orderType
    }

    fun updateBack(back: Boolean) {
        _back.value = back
    }

    /**
     * Confirms the preview. A checked box hides the quick-order preview from then on; the order
     * then moves on to Submitted, where it is sent.
     */
    fun updateConfirm(hidePreview: Boolean) {
        if (hidePreview) TradePrefs.setQuickOrderPreviewHidden(true)
        updateStage(QuickOrderOpStage.Submitted)
    }

    /** Confirms [order] as previewed: it becomes the order to send, and the stage moves on to Submitted. */
    fun onConfirm(order: Order, isModifying: Boolean) {
        order.modify = isModifying
        updateOrder(order)
        updateStage(QuickOrderOpStage.Submitted)
    }
}
