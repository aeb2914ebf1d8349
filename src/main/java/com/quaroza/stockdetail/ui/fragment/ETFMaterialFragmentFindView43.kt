/*
 * Each time it is invoked, looks up the stored id in the fragment's current root view, keeping no
 * cached result itself.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View
import base.stock.app.BaseFragment

public class ETFMaterialFragmentFindView43(private val fragment: BaseFragment,
    private val id: Int) : Function0<View> {
  public override operator fun invoke(): View {
          return fragment.requireView().findViewById<View>(id)
      }
}
