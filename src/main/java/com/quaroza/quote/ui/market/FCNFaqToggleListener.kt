/*
 * Logs an FAQ arrow tap to analytics, whether expanding or collapsing.
 */
package com.quaroza.quote.ui.market

import com.quaroza.kernel.utils.TrackUtils

object FCNFaqToggleListener : (Boolean) -> Unit {
    override fun invoke(expanded: Boolean) {
        TrackUtils.onActionClick("FCN专区","FAQ折叠箭头点击")
    }
}
