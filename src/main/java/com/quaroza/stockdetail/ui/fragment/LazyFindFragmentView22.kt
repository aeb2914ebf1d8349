/*
 * Resolves the view with the stored id from the fragment's current root view every time it is
 * invoked; not found gives null.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.internal.Lambda

class LazyFindFragmentView22(private val fragment: BaseFragment, private val id: Int): Lambda<View?>(0), kotlin.jvm.functions.Function0<View?> {
  override fun invoke(): View? {
    return fragment.requireView().findViewById(id)
  }
}
