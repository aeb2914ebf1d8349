/*
 * On each call, finds the given id inside the fragment's view, which must exist or requireView
 * throws.
 */
package com.quaroza.quote.ui

import android.view.View

import base.stock.app.BaseFragment

import kotlin.jvm.internal.Lambda

class LazyFindView16(private val fragment: BaseFragment, private val id: Int) : Lambda<View>(0), Function0<View> {
    override operator fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
