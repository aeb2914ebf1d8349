/*
 * Supplies the view with the stored id from the fragment's root view, searching again on every
 * invoke call.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View
import base.stock.app.BaseFragment

public class ETFMaterialFragmentFindView40(private val fragment: BaseFragment,
    private val id: Int) : Function0<View> {
  public override operator fun invoke(): View {
          return fragment.requireView().findViewById<View>(id)
      }
}
