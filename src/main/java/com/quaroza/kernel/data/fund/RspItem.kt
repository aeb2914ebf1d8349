/*
 * Carries one product's code, name, change rate, fee rate and minimum amount, and formats the
 * amount and the signed change rate for display.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import com.quaroza.tigerkernel.R

data class RspItem(
    val productId: Int = 0,
    val code: String? = null,
    val name: String? = null,
    val changeRate: Double = 0.0,       //涨跌幅
    val discountFeeRate: Double = 0.0,  //费率
    val minAmount: Double = 0.0,        //最低申购
    val currency: String? = null
) {

    val feeRateString: String
        get() {
            // Built from minAmount and currency only; discountFeeRate is not read here.
            return ResourceUtil.getString(R.string.common_rsp_amount_s_s,
                NumberUtil.formatPrice(minAmount, 0, 2),
                currency)
        }

    val changeRateString: String
        get() = NumberUtil.doubleToSignPercentageString(changeRate)
}
