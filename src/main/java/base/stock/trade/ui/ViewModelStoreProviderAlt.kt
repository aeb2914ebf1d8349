/*
 * Returns the lazily resolved owner's ViewModelStore; the first call forces the Lazy to produce
 * that owner.
 */
package base.stock.trade.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

// Provides the owner's ViewModelStore
internal class ViewModelStoreProviderAlt(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
): () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
