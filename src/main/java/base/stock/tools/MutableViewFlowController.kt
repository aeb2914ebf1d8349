/*
 * Exposes the flow that receives writes made through a view flow.
 */
package base.stock.tools

import kotlinx.coroutines.flow.Flow

interface MutableViewFlowController<T> {
    val outside: Flow<T>
}
