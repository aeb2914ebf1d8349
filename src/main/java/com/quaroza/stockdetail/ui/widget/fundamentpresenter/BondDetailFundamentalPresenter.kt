/*
 * Fills the table for bonds straight from StockDetail fields, without reading fundamentalData.
 * Each value is turned into text, stored under its label key, and then fill2Text lays out the
 * grid. Through three private helpers, missing strings, numbers and dates mostly become "--",
 * which keeps those cells visible.
 */
package com.quaroza.stockdetail.ui.widget.fundamentpresenter

import android.content.Context
import android.text.TextUtils
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.TimeUtil
import base.stock.tools.isNotNull
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.stockdetail.R

/**
 * 行情右上角基本面数据表格
 */
class BondDetailFundamentalPresenter(contract: StockDetail,
                                     context: Context) : AbStockFundamentalPresenter<StockDetail>(contract, context) {

    override fun fillData(expand: Boolean, isPro: Boolean) {
        valueMap.put(R.string.common_prev_close, legalValue(contract.preCloseString))
        valueMap.put(R.string.mobile_comm_common_dividend_freq, legalValue(contract.couponFrequency))

        valueMap.put(R.string.mobile_comm_common_next_coupon, toDate(contract.couponDate))
        // This value is stored raw, as is remains below, so empty text is dropped by the
        // empty-value filter instead of showing "--".
        valueMap.put(R.string.mobile_comm_common_issuer_call, contract.redeemableString)
        // Accrued interest uses scale 4, and the other numbers use the default scale of 3.
        valueMap.put(R.string.mobile_comm_common_accrued_int, legalValue(format(contract.accruedInterest, 4)))

        valueMap.put(R.string.mobile_comm_common_maturity_date, toDate(contract.maturityDate))
        valueMap.put(R.string.mobile_comm_common_macaulay_d, legalValue(format(contract.macDuration)))
        valueMap.put(R.string.mobile_comm_common_convexity, legalValue(format(contract.convexity)))

        valueMap.put(R.string.mobile_comm_common_tendor_bond, contract.remains)
        valueMap.put(R.string.mobile_comm_common_modified_d, legalValue(format(contract.modDuration)))
        valueMap.put(R.string.mobile_comm_common_last_trading_day, toDate(contract.lastTradingDate))

        fill2Text(isPro)
    }

    override fun getTableContentKey(isPro: Boolean): IntArray {
        return if (isPro) {
            // fillData writes no value for the 0 entry. Unless valueMap holds text for key 0, it
            // is filtered out and last_trading_day moves into its slot.
            intArrayOf(
                    R.string.common_prev_close, R.string.mobile_comm_common_dividend_freq,
                    R.string.mobile_comm_common_next_coupon, R.string.mobile_comm_common_issuer_call,
                    R.string.mobile_comm_common_accrued_int, R.string.mobile_comm_common_maturity_date,
                    R.string.mobile_comm_common_macaulay_d, R.string.mobile_comm_common_convexity,
                    R.string.mobile_comm_common_tendor_bond, R.string.mobile_comm_common_modified_d,
                    0, R.string.mobile_comm_common_last_trading_day
            )
        } else {
            intArrayOf(
                    R.string.common_prev_close, R.string.mobile_comm_common_dividend_freq,
                    R.string.mobile_comm_common_issuer_call, R.string.mobile_comm_common_next_coupon,
                    R.string.mobile_comm_common_maturity_date, R.string.mobile_comm_common_accrued_int,
                    R.string.mobile_comm_common_tendor_bond, R.string.mobile_comm_common_last_trading_day
            )
        }
    }

    private fun legalValue(value: String?): String {
        // Null or empty text becomes "--", so the !! below is reached only with non-empty text.
        if (TextUtils.isEmpty(value)) {
            return "--"
        }
        return value!!
    }

    private fun format(value: Double?, scale: Int = 3): String {
        if (isNotNull(value)) {
            // The same scale is passed to formatPrice twice, and a null value yields "--".
            return NumberUtil.formatPrice(value!!, scale, scale)
        }
        return "--"
    }

    private fun toDate(value: Long): String {
        // -1 marks a missing date and yields "--". Otherwise non-Chinese locales get day first
        // (dd/MM/yy) and the rest get year first (yy/MM/dd).
        if (isNotNull(value) && value != -1L) {
            return if (LanguageUtil.isNonChinese()) {
                TimeUtil.toString(value, "dd/MM/yy")
            } else {
                TimeUtil.toString(value, "yy/MM/dd")
            }
        }
        return "--"
    }

    override fun showIndexExplain(): Boolean {
        // This always returns true for bonds and skips the base class's index and BK checks.
        return true
    }
}
