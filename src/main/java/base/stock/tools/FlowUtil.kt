/*
 * Throttles a flow: each value is emitted, then collection pauses, and conflation keeps only the
 * newest value that arrived meanwhile.
 */
package base.stock.tools

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flow

fun <T> Flow<T>.throttleLatest(delayMillis: Long): Flow<T> {
    val originalFlow = this
    val conflateFlow = originalFlow.conflate()
    return flow {
        conflateFlow.collect { value ->
                emit(value)
                delay(delayMillis)
            }
    }
}
