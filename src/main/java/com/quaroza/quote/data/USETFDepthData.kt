/*
 * Holds the ETF depth figures, built either by Gson from a JSON reply or field by field from the
 * protobuf EtfDepthDetailRespPB reply. Every number defaults to 0.0 and optionsAvailable to false,
 * so a figure the JSON leaves out keeps that default instead of failing the parse.
 */
package com.quaroza.quote.data

import base.stock.tools.GsonHelper
import com.google.protobuf.ByteString
import com.google.protobuf.InvalidProtocolBufferException
import com.quaroza.quote.common.pb.EtfDepthDetailRespPB

/**
 * ETF depth figures of the fundamentals panel: size, NAV, premium, trading and option volumes.
 */
class USETFDepthData {
    var assetSize: Double = 0.0
    var sharesOutstanding: Double = 0.0
    var aum: Double = 0.0
    var nav: Double = 0.0
    var discountPremium: Double = 0.0
    var bidAskSpread: Double = 0.0
    var numHoldings: Double = 0.0
    var distributionFrequency: String? = null
    var avgDailyTradingVolume: Double = 0.0
    var shortInterest: Double = 0.0
    var netExpenses: Double = 0.0
    var optionsAvailable: Boolean = false
    var optionsVolume: Double = 0.0
    var callVolume: Double = 0.0
    var putVolume: Double = 0.0

    companion object {
        @JvmStatic
        fun fromJson(json: String?): USETFDepthData? = GsonHelper.fromJson(json, USETFDepthData::class.java)

        /**
         * From the quote gateway's protobuf reply.
         */
        @JvmStatic
        @Throws(InvalidProtocolBufferException::class)
        fun fromPB(data: Any?): USETFDepthData {
            // data must be a ByteString: any other value, null included, fails the cast, and bytes
            // that are not a valid message throw InvalidProtocolBufferException.
            val pb = EtfDepthDetailRespPB.parseFrom(data as ByteString)
            // Each field is copied by hand, so a field not assigned here stays at its default.
            return USETFDepthData().apply {
                assetSize = pb.assetSize
                sharesOutstanding = pb.sharesOutstanding
                aum = pb.aum
                nav = pb.nav
                discountPremium = pb.discountPremium
                bidAskSpread = pb.bidAskSpread
                numHoldings = pb.numHoldings
                // Protobuf getters never return null, so after fromPB this is non-null, unlike
                // after fromJson.
                distributionFrequency = pb.distributionFrequency
                avgDailyTradingVolume = pb.avgDailyTradingVolume
                shortInterest = pb.shortInterest
                netExpenses = pb.netExpenses
                optionsAvailable = pb.optionsAvailable
                optionsVolume = pb.optionsVolume
                callVolume = pb.callVolume
                putVolume = pb.putVolume
            }
        }
    }
}
