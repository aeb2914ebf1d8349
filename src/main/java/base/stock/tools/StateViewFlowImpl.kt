/*
 * Wraps a MutableStateFlow as a StateViewFlow, delegating all its members to it.
 */
package base.stock.tools

import kotlinx.coroutines.flow.MutableStateFlow

@JvmInline
value class StateViewFlowImpl<T>(val flow: MutableStateFlow<T>) :
    MutableStateFlow<T> by flow, StateViewFlow<T>
