/*
 * Finds the view with the stored id within the fragment's current root view.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.internal.Lambda

class `RelatedContractFragment$special$$inlined$lazyFind$22`(
    private val fragment: BaseFragment,
    private val id: Int
) : Lambda<View>(0), Function0<View> {

    override fun invoke(): View {
        // requireView throws when the fragment has no view, so call this only while that view is
        // alive.
        return fragment.requireView().findViewById(id)
    }
}
