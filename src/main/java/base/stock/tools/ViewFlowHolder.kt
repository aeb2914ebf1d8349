/*
 * Keeps one handler per key for a view, stored in a view tag so later calls find the same holder.
 * Attaching the view resumes every handler and detaching pauses them, so collection runs only
 * while the view is in a window. setFlow with null cancels and drops that key's handler; with a
 * flow it reuses or creates the handler, points it at the new flow, and resumes it at once if the
 * view is already attached.
 */
package base.stock.tools

import android.view.View
import base.stock.R
import kotlin.reflect.KFunction2
import kotlinx.coroutines.flow.Flow

class ViewFlowHolder<V: View>(private val view: V): View.OnAttachStateChangeListener {
    private val map = HashMap<Class<*>, ViewFlowHandlerImpl<*, V>>()
    init {
        view.addOnAttachStateChangeListener(this)
    }

    suspend fun <T> setFlow(key: Class<*>, flow: Flow<T>?,
                            valueSetter: KFunction2<V, T, Unit>?,
                            flowCollector: ((ViewFlowCollector<T>) -> (() -> Unit))? = null) {
        if (flow == null) {
            (map[key] as? ViewFlowHandlerImpl<T, V>)?.let {
                it.cancel()
                map.remove(key)
            }
            return
        }
        var isAdd = false
        // A reused handler keeps the valueSetter and flowCollector it was created with; the ones
        // passed now are used only when a new handler is made.
        val handler = (map[key]?: ViewFlowHandlerImpl(view, valueSetter, flowCollector).also {
            isAdd = true
            map[key] = it
        }) as ViewFlowHandlerImpl<T, V>
        if (!isAdd) {
            // Stops the old collection and cleanup, so the new flow isn't collected alongside the
            // old one.
            handler.cancel()
        }
        handler.setFlow(flow)
        if (view.isAttachedToWindow == true) {
            handler.resumeFlow()
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        map.values.forEach { it.resumeFlow() }
        L.d(ViewFlowHandlerImpl.TAG, "onViewAttachedToWindow")
    }

    override fun onViewDetachedFromWindow(v: View) {
        map.values.forEach { it.pauseFlow() }
        L.d(ViewFlowHandlerImpl.TAG, "onViewDetachedFromWindow")
    }

    companion object {
        suspend fun <T, V: View> createViewFlowHandlerIfNotExist(
            view: V, key: Class<*>, flow: Flow<T>?, valueSetter: KFunction2<V, T, Unit>?,
            flowCollector: ((ViewFlowCollector<T>) -> (() -> Unit))? = null) {
            // The tag survives across calls, so each view gets at most one holder and one attach
            // listener.
            var holder = view.getTag(R.id.tag_key_flow_tag) as? ViewFlowHolder<V>
            if (null == holder) {
                holder = ViewFlowHolder(view)
                view.setTag(R.id.tag_key_flow_tag, holder)
            }
            holder.setFlow(key, flow, valueSetter, flowCollector)
        }
    }
}
