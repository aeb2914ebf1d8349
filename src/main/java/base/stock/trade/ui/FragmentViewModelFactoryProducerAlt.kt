/*
 * Picks the ViewModelProvider.Factory for a ViewModel. Each call reads the lazy owner and uses
 * that owner's default factory when it provides one. Otherwise it uses the wrapped fragment's own
 * default factory. Nothing is cached in this class beyond the Lazy itself.
 */
package base.stock.trade.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

// Provides fallback mechanism to obtain ViewModel Factory
internal class FragmentViewModelFactoryProducerAlt(
    private val thisViewModels: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerDelegate.value
        return if (owner is HasDefaultViewModelProviderFactory)
            owner.defaultViewModelProviderFactory
        else
            thisViewModels.defaultViewModelProviderFactory
    }
}
