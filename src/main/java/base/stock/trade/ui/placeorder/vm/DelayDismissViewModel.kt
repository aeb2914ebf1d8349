/*
 * Exposes a single non-null Boolean flag, read-only, through delayDismiss. Every write goes
 * through invokeDelayedDismiss.
 */
package base.stock.trade.ui.placeorder.vm

import androidx.lifecycle.ViewModel

import com.quaroza.kernel.livedata.DistinctLiveData

class DelayDismissViewModel : ViewModel() {

    /**
     * 切换页面后延迟dismiss
     */
    private val _delayDismiss: DistinctLiveData<Boolean> = DistinctLiveData.Builder<Boolean>()
        .allowNullableValue(false)
        .build()
    val delayDismiss: DistinctLiveData<Boolean>
        get() = _delayDismiss

    fun invokeDelayedDismiss(dismiss: Boolean) {
        _delayDismiss.value = dismiss
    }
}
