/*
 * Finds the view by id in the fragment's current view and, if it implements OnRegisterEvent,
 * registers the fragment's lifecycle with it on every call.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View
import base.stock.app.BaseFragment
import base.stock.tools.component.ViewBroadCastHelper

internal class LifeCycleViewFinder(private val fragment: BaseFragment, private val id: Int): () -> View {
    override fun invoke(): View {
        return fragment.requireView().findViewById<View>(id).apply {
            if (this is ViewBroadCastHelper.OnRegisterEvent) {
                this.registerLifeCycle(fragment.lifecycle)
            }

        }
    }

}
