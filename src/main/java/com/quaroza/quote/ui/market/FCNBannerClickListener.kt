/*
 * Reports a banner tap to analytics with fixed section and action labels.
 */
package com.quaroza.quote.ui.market

import com.quaroza.kernel.data.BannersItem
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.adapter.OnClickItemListener

class FCNBannerClickListener : OnClickItemListener {
    /**
     * The tapped item is ignored.
     */
    override fun onClickItem(item: BannersItem) {
        TrackUtils.onActionClick("FCN专区","Banner点击")
    }
}
