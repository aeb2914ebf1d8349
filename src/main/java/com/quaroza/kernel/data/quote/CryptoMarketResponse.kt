package com.quaroza.kernel.data.quote

/**
 * Crypto home page data.
 */
data class CryptoMarketResponse(
        var tops: MutableList<CryptoBriefData>? = null,
        var popular: CryptoDataResponse? = null,
        var exploreMore: MutableList<ExploreMoreItem>? = null,
        var ranking: CryptoDataResponse? = null,
        var averageReturn: CryptoDataResponse? = null)
