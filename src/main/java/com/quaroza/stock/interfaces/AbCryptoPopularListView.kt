package com.quaroza.stock.interfaces

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Popular crypto list that the stock detail page hosts without depending on the quote module; the
 * host forwards its page lifecycle to it.
 */
abstract class AbCryptoPopularListView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    abstract fun onResume()
    abstract fun onPause()
    abstract fun onAttach(context: Context)
    abstract fun onDetach()
}
