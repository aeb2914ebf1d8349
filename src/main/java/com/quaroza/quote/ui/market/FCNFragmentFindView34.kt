package com.quaroza.quote.ui.market

import android.view.View
import base.stock.app.BaseFragment

/**
 *
 * view lazy finder
 * @property fragment BaseFragment
 * @property id Int
 */
class FCNFragmentFindView34(private val fragment: BaseFragment, private val id: Int) : Function0<View> {
    /**
     * requireView() throws when the fragment has no view, so resolve this only while the view
     * exists.
     */
    override fun invoke() = fragment.requireView().findViewById<View>(id)
}
