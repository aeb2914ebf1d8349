/*
 * Abstracts a text-bearing view: its backing View, its text, a click listener and visibility
 * control.
 */
package com.quaroza.stockdetail.ui.widget

import android.view.View

interface ITextView {
    val selfView: View

    var text: CharSequence?

    fun setOnClickListener(l: View.OnClickListener?)

    fun gone()

    fun setVisibility(visibility: Int)

    fun visible()

    fun visibleOrGone(isVisible: Boolean)
}
