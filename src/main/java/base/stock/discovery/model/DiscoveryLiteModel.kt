package base.stock.discovery.model

import base.stock.data.Region

/**
 * The markets the lite discovery pages offer, in menu order.
 */
object DiscoveryLiteModel {

    @JvmStatic
    fun getDiscoveryLiteMarkets2(): List<Region> = listOf(Region.US, Region.HK, Region.SI, Region.AU)
}
