package base.stock.trade.ui.optionexercise

import base.stock.tiger.trade.data.OptionExerciseItem
import base.stock.tools.ResourceUtil
import base.stock.tools.view.Toasts
import base.stock.trade.ui.R
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.utils.api

/**
 * One tab of the option exercise screen: the pending requests of [type] ("Expire" or "Exercise"),
 * shown collapsed to [pendingCountCollapsed] rows until expanded, and the positions that can be
 * submitted.
 */
class OptionExerciseViewModel : BaseViewModel() {

    var type: String = "Expire"

    val pendingCountCollapsed = 3

    val pendingList = ViewModelWriteableLiveData<List<OptionExerciseItem>>()
    val pendingListExpand = ViewModelWriteableLiveData(false)
    val positionsList = ViewModelWriteableLiveData<List<OptionExerciseItem>>()

    fun togglePendingListExpand() {
        pendingListExpand.setValue(!(pendingListExpand.value ?: false))
    }

    /** Loads both lists; [onComplete] runs once both requests have ended, well or not. */
    fun loadData(onComplete: (() -> Unit)? = null) {
        var left = 2
        val done = { if (--left == 0) onComplete?.invoke() }
        api {
            request { OptionExerciseApi.getPendingList(type) }
            onSuccess { pendingList.setValue(it.data.orEmpty()); done() }
            onFail { done() }
            onError { done() }
        }
        api {
            request { OptionExerciseApi.getPositionList(type) }
            onSuccess { positionsList.setValue(it.data.orEmpty()); done() }
            onFail { done() }
            onError { done() }
        }
    }

    /** Cancels one pending request, then reloads both lists. */
    fun cancelPendingData(id: Long) {
        api {
            request { OptionExerciseApi.cancel(id) }
            onSuccess { loadData() }
            onFail {
                Toasts.show(it.message.ifBlank { ResourceUtil.getString(R.string.mobile_comm_common_loading_failed) })
            }
            onError { Toasts.show(ResourceUtil.getString(R.string.mobile_comm_common_loading_failed)) }
        }
    }
}
