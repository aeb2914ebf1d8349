package com.quaroza.stock.utils

import android.view.View

import kotlin.reflect.KProperty

//A property delegate that returns a [LifeCycleOwnerForView] for a [View].
class ViewLifeCycleOwnerDelegate {
    lateinit var viewLifeCycleOwner: LifeCycleOwnerForView

    operator fun getValue(view: View, property: KProperty<*>): LifeCycleOwnerForView {
        // The owner is created on first access and then reused, bound to that first view.
        if (!::viewLifeCycleOwner.isInitialized) {
            viewLifeCycleOwner = LifeCycleOwnerForView(view)
        }
        return viewLifeCycleOwner
    }
}
