/*
 * Wraps a state or shared flow so that reads and collection come from the wrapped flow, while
 * writes through value, tryEmit and emit go to a separate `outside` flow instead. Whoever collects
 * `outside` decides what to do with those values. The wrapped state changes only through its own
 * owner or through compareAndSet.
 */
package base.stock.tools

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

fun <T> MutableStateFlow<T>.toViewFlow(): MutableStateViewFlow<T> {
    val that = this
    // With no replay or buffer, values emitted while nothing collects are lost.
    val outsideFlow = MutableSharedFlow<T>()
    return object : MutableStateViewFlow<T>,
        MutableStateFlow<T> by that {
        override val outside: Flow<T> = outsideFlow

        override var value: T
            get() = that.value
            set(value) {
                // Reading value back shows no change; the new value is sent to outside from a
                // coroutine on the main dispatcher, run at once when already on the main thread.
                CoroutineScope(Dispatchers.Main.immediate).launch { outsideFlow.emit(value) }
            }

        override fun tryEmit(value: T): Boolean {
            CoroutineScope(Dispatchers.Main.immediate).launch { outsideFlow.emit(value) }
            // The result is true whatever becomes of the launched emission.
            return true
        }

        override suspend fun emit(value: T) {
            outsideFlow.emit(value)
        }

        // Only this write changes the wrapped state; on success the new value is also sent to
        // outside.
        override fun compareAndSet(expect: T, update: T): Boolean {
            return that.compareAndSet(expect, update)
                    .also { if (it) tryEmit(update) }
        }

        // Collectors see the wrapped flow's values, never the ones sent to outside.
        override suspend fun collect(collector: FlowCollector<T>): Nothing {
            return that.collect(collector)
        }
    }
}


fun <T> MutableSharedFlow<T>.toViewFlow(): MutableSharedViewFlow<T> {
    val that = this
    val outsideFlow = MutableSharedFlow<T>()
    return object : MutableSharedViewFlow<T>,
        MutableSharedFlow<T> by that {
        override val outside: Flow<T> = outsideFlow

        override fun tryEmit(value: T): Boolean {
            CoroutineScope(Dispatchers.Main.immediate).launch { outsideFlow.emit(value) }
            return true
        }

        override suspend fun emit(value: T) {
            outsideFlow.emit(value)
        }

        override suspend fun collect(collector: FlowCollector<T>): Nothing {
            return that.collect(collector)
        }
    }
}
