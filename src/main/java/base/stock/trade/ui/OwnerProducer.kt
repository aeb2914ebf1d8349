/*
 * Wraps a ViewModelStoreOwner lambda as a class, passing each invocation straight to it.
 */
package base.stock.trade.ui

import androidx.lifecycle.ViewModelStoreOwner

// Provides ViewModelStoreOwner
internal class OwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
): () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
