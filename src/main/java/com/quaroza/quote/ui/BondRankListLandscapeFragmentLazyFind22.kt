/*
 * On every call, finds the view with the stored id under the fragment's root view; the result is
 * null when nothing matches.
 */
package com.quaroza.quote.ui

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class BondRankListLandscapeFragmentLazyFind22(val fragment: BaseFragment, val id: Int) : Lambda<View>(0), Function0<View> {
    override fun invoke() = fragment.requireView().findViewById<View>(id)
}
