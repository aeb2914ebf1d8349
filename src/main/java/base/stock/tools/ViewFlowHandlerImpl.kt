/*
 * Ties one flow to one view. setFlow records the flow and takes a scope from the caller's
 * coroutine context, so it must run before resumeFlow can start collecting. While collecting, each
 * new value is passed to valueSetter; pauseFlow stops collecting and cancel also runs the
 * registered cleanup. emit works in the other direction: when the flow is also a FlowCollector,
 * values coming from the view are emitted into it. savedStateValue is shared by both directions so
 * that a value the view sent is not set back on it.
 */
package base.stock.tools

import android.view.View
import kotlin.coroutines.coroutineContext
import kotlin.reflect.KFunction2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ViewFlowHandlerImpl<T, V : View>(
    private val view: V,
    private val valueSetter: KFunction2<V, T, Unit>?,
    private val viewFlowCollector: ((ViewFlowCollector<T>) -> (() -> Unit))? = null
) : ViewFlowCollector<T> {
    private var flow: Flow<T>? = null
    /**
     * A private sentinel, so the first collected value never matches it.
     */
    private var savedStateValue: Any? = INVALID_VALUE
    private var scope: CoroutineScope? = null
    private var collectJob: Job? = null
    private var onClearFlow: (() -> Unit)? = null

    suspend fun setFlow(flow: Flow<T>?) {
        this.flow = flow
        scope = CoroutineScope(coroutineContext)
        // Registers this handler with the callback only when the flow can accept values, and keeps
        // the cleanup it returns; with null it runs and clears the previous cleanup.
        setFlowCollector(flow as? FlowCollector<T>)
        L.d(TAG, " handler.setFlow coroutineScope")
    }

    fun resumeFlow() {
        if (flow == null || valueSetter == null || collectJob != null) return
        if (scope?.isActive != true) return
        collectJob = scope?.launch {
            flow?.collect(object : FlowCollector<T> {
                override suspend fun emit(value: T) {
                    // Skips values equal to the last one seen, including a value that emit just
                    // recorded and that has come back through the flow.
                    if (savedStateValue == value) {
                        return
                    }
                    savedStateValue = value
                    valueSetter.invoke(view, value)
                }
            })
        }
    }

    fun pauseFlow() {
        collectJob?.cancel()
        collectJob = null
    }

    fun cancel() {
        pauseFlow()
        setFlowCollector(null)
    }

    private fun setFlowCollector(flowCollector: FlowCollector<T>?) = flowCollector?.let {
        onClearFlow = viewFlowCollector?.invoke(this)
    } ?: onClearFlow?.let {
        onClearFlow?.invoke()
        onClearFlow = null
    }

    override fun emit(value: T) {
        if (scope?.isActive != true) return
        scope?.launch {
            if (null != valueSetter) {
                savedStateValue = value
            }
            flow?.let { (it as? FlowCollector<T>)?.emit(value) }
        }
    }

    companion object {
        const val TAG = "ViewFlowHandler"

        private val INVALID_VALUE = Any()
    }
}
