/*
 * Lets implementers push a value into a ViewFlow by casting it to FlowCollector and emitting.
 */
package base.stock.tools

import kotlinx.coroutines.flow.FlowCollector

interface ViewFlowMutable{
    suspend fun <T> ViewFlow<T>.emit(t:T){
        (this as FlowCollector<T>).emit(t)
    }
}
