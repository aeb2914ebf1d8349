/*
 * Factory: with a value it wraps a MutableStateFlow; with no value it makes a Unit shared flow
 * that holds one buffered event and drops the oldest, so emitting never suspends.
 */
package base.stock.tools

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

sealed interface ViewFlow<T> {

    companion object {
        operator fun <T> invoke(v: T): StateViewFlow<T> {
            return StateViewFlowImpl(MutableStateFlow(v))
        }

        operator fun invoke(): ShareViewFlow<Unit> {
            return ShareViewFlowImpl(MutableSharedFlow(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST))
        }
    }
}
