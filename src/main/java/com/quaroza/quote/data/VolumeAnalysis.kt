package com.quaroza.quote.data

/**
 * Daily option volume and open interest history.
 */
class VolumeAnalysis {
    var items: List<VolumeItem>? = null
}
