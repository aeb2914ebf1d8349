/*
 * Each invoke asks the captured fragment for its current view and returns the child found under
 * the captured id.
 */
package com.quaroza.option.ui

import android.view.View

import base.stock.app.BaseFragment

import kotlin.jvm.internal.Lambda

class `OptionDetailFragment$special$$inlined$lazyFind$25`(private val `$this_lazyFind`: BaseFragment, private val `$id`: Int) : Lambda<View>(0), Function0<View> {
    override fun invoke(): View {
        return `$this_lazyFind`.requireView().findViewById<View>(`$id`)
    }

}
