package com.quaroza.kernel.data.quote

/**
 * One bond of the bond ranking: its code and name, yield to maturity and coupon rate (both in
 * percent, 4.25 = 4.25%), mid price and its decimals, maturity date (epoch ms), rating of its
 * region's risk, currency and smallest purchase amount.
 */
data class BondRankItem(
    val symbol: String = "",
    val name: String? = null,
    val ytm: Double? = null,
    val mid: Double? = null,
    val maxScale: Int? = null,
    val couponRate: Double? = null,
    val maturityDate: Long? = null,
    val regionRisk: String? = null,
    val currency: String? = null,
    val minPurchaseAmount: Double? = null
)

/** A page of the bond ranking; pages are counted from 0. */
data class BondRankData(
    val items: List<BondRankItem>? = null,
    val page: Int = 0,
    val totalPage: Int = 0,
    val totalCount: Int = 0
)

/**
 * A treasury bond of the wealth page: tenor ("1M", "2Y"...), yield to maturity in percent,
 * currency, its short name and expiry text, and its code and full name.
 */
data class WealthBondRankItem(
    val symbol: String = "",
    val name: String? = null,
    val simpleName: String? = null,
    val expireDate: String? = null,
    val tenor: String? = null,
    val ytm: Double? = null,
    val currency: String? = null
)

/** A government bond yield of the global bond list; prices and changes are NaN when unknown. */
data class BondItem(
    val symbol: String = "",
    val nameCN: String? = null,
    val maxScale: Int = 3,
    val latestPrice: Double = Double.NaN,
    val change: Double = Double.NaN,
    val changeRate: Double = Double.NaN,
    val high: Double = Double.NaN,
    val low: Double = Double.NaN,
    val open: Double = Double.NaN,
    val preClose: Double = Double.NaN,
    val changeRate5Day: Double = Double.NaN,
    val changeRate20Day: Double = Double.NaN,
    val changeRateYTD: Double = Double.NaN,
    val amplitude: Double = Double.NaN
)
