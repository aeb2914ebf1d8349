package com.quaroza.kernel.data.quote

/**
 * Data bean for pagination.
 */
data class CryptoRankData(
        var id: String?,
        var name: String?,
        var packageName: String?,
        var headers: List<String>?,
        var keys: List<String>?,
        var data: List<CryptoBriefData>?,
        var page: Int,
        var totalPage: Int,
        var totalCount: Long)
