/*
 * Fetches the view with the saved id from the fragment's required root view every time it is
 * invoked.
 */
package base.stock.trade.ui

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.internal.Lambda

class PositionSettingsFragmentSpecialLazyFind37(private val fragment: BaseFragment, private val id: Int) : Lambda<View>(
  0
), Function0<View> {
  override fun invoke(): View {
      return fragment.requireView().findViewById(id)
  }
}
