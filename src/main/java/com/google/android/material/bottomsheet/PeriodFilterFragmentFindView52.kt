/*
 * Finds the child with the stored id under the fragment's current root view, looking it up afresh
 * on every call and yielding null when no child matches.
 */
package com.google.android.material.bottomsheet

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.internal.Lambda

class PeriodFilterFragmentFindView52(
  private val fragment: BaseFragment,
  private val id: Int
) : Lambda<View?>(0), kotlin.jvm.functions.Function0<android.view.View?> {
  override operator fun invoke(): android.view.View? = this.fragment.requireView().findViewById(id)
}
