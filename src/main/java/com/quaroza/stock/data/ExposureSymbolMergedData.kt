/*
 * Bundles five nullable lists of content items into one mutable object; each stays null until set,
 * so readers must check each one.
 */
package com.quaroza.stock.data

import com.quaroza.kernel.data.ContentExposure
import com.quaroza.kernel.data.community.StockGptBean

class ExposureSymbolMergedData {
    var orderSharingV2: List<ExposureSymbolOrderSharing>? = null
    var exposure: List<ContentExposure>? = null
    var labeledExposure: List<ContentExposure>? = null
    var tigerGPT: List<StockGptBean>? = null
    var live: List<ExposureLiveData>? = null
}
