/*
 * Groups a nullable list of FCNItem products with an effective time and coupon-percentage text.
 */
package com.quaroza.kernel.data.quote

data class FCNData(
    val structuredProducts: List<FCNItem>?,
    val effectiveTime: Long,
    val couponPercentageText: String
)
