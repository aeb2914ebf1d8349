/*
 * A coroutine exception handler that logs the uncaught exception's formatted stack trace at info
 * level under the PretradeViewModel tag and does not rethrow it.
 */
package base.stock.tiger.trade.vm

import base.stock.tools.L
import base.stock.tools.format
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class PretradeExceptionHandler(key: CoroutineContext.Key<*>) :  AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        L.i("PretradeViewModel", "coroutine exception: ${exception.stackTrace.format()}")
    }

}
