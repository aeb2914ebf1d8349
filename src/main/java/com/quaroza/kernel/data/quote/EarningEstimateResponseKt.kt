/*
 * Treats data as empty when it is null, or when detail and summary are each null or report
 * isNull().
 */
package com.quaroza.kernel.data.quote

fun EarningEstimateData?.isNull2() : Boolean {
    return if (this == null || this.detail?.isNull() != false && this.summary?.isNull() != false) {
        true
    } else {
        false
    }
}
