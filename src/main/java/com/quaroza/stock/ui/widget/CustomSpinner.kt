/*
 * A spinner that calls an optional callback each time performClick runs, before the normal
 * handling opens its dropdown.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

class CustomSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : AppCompatSpinner(context, attrs, defStyle) {

    private var onSpinnerClickListener: (() -> Unit)? = null

    fun setOnSpinnerClickListener(onSpinnerClickListener: (() -> Unit)) {
        this.onSpinnerClickListener = onSpinnerClickListener
    }


    override fun performClick(): Boolean {
        onSpinnerClickListener?.invoke()
        return super.performClick()
    }
}
