/*
 * Resolves the id against whatever view the fragment holds at call time, so each call searches
 * afresh.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View
import base.stock.app.BaseFragment

internal class FragmentViewFinder(private val fragment: BaseFragment, private val id: Int) : () -> View {
    override fun invoke(): View {
        return fragment.requireView().findViewById<View>(id)

    }
}
