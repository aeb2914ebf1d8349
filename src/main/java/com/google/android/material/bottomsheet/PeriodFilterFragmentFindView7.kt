/*
 * Resolves a view id inside the fragment's root view on each call, and findViewById yields null
 * for unknown ids.
 */
package com.google.android.material.bottomsheet

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.internal.Lambda

class PeriodFilterFragmentFindView7(private val fragment: BaseFragment, private val id: Int) : Lambda<View?>(0), Function0<android.view.View?> {
  override operator fun invoke(): android.view.View? = fragment.requireView().findViewById(id)
}
