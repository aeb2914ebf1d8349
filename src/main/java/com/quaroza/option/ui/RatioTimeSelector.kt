/*
 * Returns a ratio item's time; a null time throws NullPointerException.
 */
package com.quaroza.option.ui

import com.quaroza.quote.data.RatioItem

object RatioTimeSelector : Function1<RatioItem, Long> {
    override fun invoke(it: RatioItem): Long {
        return it.time!!
    }

}
