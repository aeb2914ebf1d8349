/*
 * Finds a view by the given id under fragment.requireView(), returning null when no descendant
 * carries that id.
 */
package base.stock.trade.ui

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class PositionSettingsFragmentLazyFindView46(private val fragment: BaseFragment, private val id: Int) :
    Lambda<View?>(0), Function0<View?> {

  override fun invoke(): View? {
    return fragment.requireView().findViewById(id)
  }
}
