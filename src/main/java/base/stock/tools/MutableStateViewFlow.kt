/*
 * Adds the write-redirecting `outside` flow to a mutable state flow.
 */
package base.stock.tools

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

interface MutableStateViewFlow<T> : MutableStateFlow<T>, FlowCollector<T>, MutableViewFlowController<T>
