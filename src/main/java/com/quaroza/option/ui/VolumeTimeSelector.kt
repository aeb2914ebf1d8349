/*
 * Returns a volume item's time; a null time throws NullPointerException.
 */
package com.quaroza.option.ui

import com.quaroza.quote.data.VolumeItem

object VolumeTimeSelector : Function1<VolumeItem, Long> {
    override fun invoke(it: VolumeItem): Long {
        return it.time!!
    }

}
