package com.quaroza.quote.data

import base.stock.tools.GsonHelper

/**
 * Reply of the warrant filter: like a warrant chain, each topic also carries the bounds the
 * filter can choose from and the rise/fall counts of the matching warrants.
 */
class WarrantsFilterResult {
    var ret: Int = 0
    var serverTime: Long = 0
    var topics: List<TopicsBean> = emptyList()

    class TopicsBean : WarrantsChain.TopicsBean() {
        val bounds: BoundsBean? = null
        val riseFallCount: RiseFallCountBean? = null

        /**
         * The choices of the filter sheet: issuers, expiry dates and the range of each figure.
         */
        class BoundsBean {
            var issuerName: MutableList<String> = ArrayList()
            var expireDate: MutableList<String> = ArrayList()
            var minEffectiveGearing: Double = 0.0
            var maxEffectiveGearing: Double = 0.0
            var minGearing: Double = 0.0
            var maxGearing: Double = 0.0
            var minStrike: Double = 0.0
            var maxStrike: Double = 0.0
            var minCallPrice: Double = 0.0
            var maxCallPrice: Double = 0.0
            var minOS: Double = 0.0
            var maxOS: Double = 0.0
            var minPremium: Double = 0.0
            var maxPremium: Double = 0.0
            var minIV: Double = 0.0
            var maxIV: Double = 0.0
        }

        class RiseFallCountBean {
            var riseCount: Int = 0
            var fallCount: Int = 0
        }
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String?): WarrantsFilterResult = GsonHelper.fromJson(json, WarrantsFilterResult::class.java)
    }
}
