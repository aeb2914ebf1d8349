/*
 * Holds a bond's face value, annual interest per face unit and pending and settled interest, and
 * derives their sum plus two-decimal display strings.
 */
package com.quaroza.kernel.data

import base.stock.tools.NumberUtil

data class BondResp(
    /**
     * 面值
     */
    val faceValue: Int?,
    /**
     * 单位面值年化利息
     */
    val interestPerFaceValue: Double?,
    /**
     * 当前待结算利息
     */
    var leavesInterest: Double? = null,
    /**
     * 当前已经结算利息
     */
    var filledInterest: Double? = null
) {
    /**
     * 当前委托利息
     */
    val commissionedInterest: Double? get() {
        // Local copies of the mutable properties let the compiler smart-cast them, so the null
        // check and the sum see the same values.
        val leavesInterest =  leavesInterest
        val filledInterest = filledInterest

        // Null unless both parts are known; for example, 1.5 pending and 2.25 settled give 3.75.
        return if (leavesInterest != null && filledInterest != null) {
            leavesInterest + filledInterest
        } else null
    }

    /**
     * 当前委托利息文本
     */
    val commissionedInterestString get() = commissionedInterest?.let {
        val min = 2
        val max = 2
        NumberUtil.formatPrice(it, min, max)
    }

    val leavesInterestString get() = leavesInterest?.let {
        val min = 2
        val max = 2
        NumberUtil.formatPrice(it, min, max)
    }

    val filledInterestString get() = filledInterest?.let {
        val min = 2
        val max = 2
        NumberUtil.formatPrice(it, min, max)
    }
}
