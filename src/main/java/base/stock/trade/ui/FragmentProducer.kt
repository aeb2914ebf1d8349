/*
 * Function object that returns the fragment it was constructed with, unchanged.
 */
package base.stock.trade.ui

import androidx.fragment.app.Fragment

internal class FragmentProducer(private val thisViewModels: Fragment): () -> Fragment {
    override fun invoke(): Fragment {
        return thisViewModels
    }
}
