/*
 * Returns the Fragment given at construction on every invocation, unchanged.
 */
package base.stock.trade.ui

import androidx.fragment.app.Fragment

class MainHomeFragmentViewModelDefault1 (private val viewModels: Fragment) : Function0<Fragment> {

  override fun invoke(): Fragment {
    return viewModels
  }
}
