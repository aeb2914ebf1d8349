/*
 * Adds the write-redirecting `outside` flow to a mutable shared flow.
 */
package base.stock.tools

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

interface MutableSharedViewFlow<T> : MutableSharedFlow<T>, FlowCollector<T>, MutableViewFlowController<T>
