/*
 * Configures the bulk-order unusual-option list for volume: the init block sets the unusual type
 * to VOL and supplies four localized column headers.
 */
package com.quaroza.quote.ui.stockPackage.fragment

import base.stock.tools.ResourceUtil
import com.quaroza.market.R

class UnusualOptionVolFragment : UnusualOptionBulkOrderFragment() {

    init {
        unusualType = UnusualType.VOL
        headerList = arrayListOf(
                ResourceUtil.getString(R.string.common_name_3),
                ResourceUtil.getString(R.string.common_price_4),
                ResourceUtil.getString(R.string.common_chg),
                ResourceUtil.getString(R.string.common_unusual_details)
        )
    }
}
