/*
 * Holds one row of a fee display, which is either a title row or a charge type with its original
 * and discounted amounts.
 */
package com.quaroza.kernel.data.trade

/**
 * 费用展示项的数据
 */
class ShowChargeItem(isTitle: Boolean, type: String?, typeDesc: String?, rebateStatusDesc: String?, originalAmount: Double, afterDiscountAmount: Double = Double.NaN) {

    val isTitle: Boolean
    val type: String?           // 若type为"USER_COMMISSION"代表申请返佣
    val typeDesc: String?
    val rebateStatusDesc: String?   // 申请返佣状态
    var originalAmount: Double
    /**
     * Stays NaN when no discounted amount was given, so callers test isNaN before showing it.
     */
    var afterDiscountAmount = Double.NaN    // 优惠后金额

    /**
     * Matches only the exact string, so a null type gives false.
     */
    fun isUserCommission() = type == "USER_COMMISSION"

    init {
        this.isTitle = isTitle
        this.type = type
        this.typeDesc = typeDesc
        this.rebateStatusDesc = rebateStatusDesc
        this.originalAmount = originalAmount
        // NaN is the parameter default meaning "not supplied", so the field keeps its NaN default
        // in that case.
        if (!afterDiscountAmount.isNaN()) {
            this.afterDiscountAmount = afterDiscountAmount
        }
    }
}
