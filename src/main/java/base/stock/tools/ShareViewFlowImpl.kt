/*
 * Wraps a MutableSharedFlow as a ShareViewFlow, delegating all its members to it.
 */
package base.stock.tools

import kotlinx.coroutines.flow.MutableSharedFlow

@JvmInline
value class ShareViewFlowImpl<T>(val flow: MutableSharedFlow<T>) :
    MutableSharedFlow<T> by flow, ShareViewFlow<T>
