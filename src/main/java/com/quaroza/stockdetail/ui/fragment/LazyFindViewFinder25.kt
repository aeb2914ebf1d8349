/*
 * On each invoke, looks up the view with the stored id in the fragment's root from requireView().
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.internal.Lambda

class LazyFindViewFinder25(private val fragment: BaseFragment, private val id: Int) : Lambda<View>(0), () -> View {
    override fun invoke() = fragment.requireView().findViewById<View>(id)
}
