/*
 * Supplies a View by looking up id under fragment.requireView() when invoked, not when
 * constructed.
 */
package base.stock.trade.ui

import android.view.View
import base.stock.app.BaseFragment

class BaseVirtualTradeFragmentSpecialInlinedLazyFind4(private val fragment: BaseFragment, private val id: Int) : Function0<View> {
  override fun invoke(): View {
    val id = id
    return fragment.requireView().findViewById(id)
  }
}
