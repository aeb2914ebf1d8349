/*
 * Presenter for DLC quotes that adds four date and price rows on top of the parent stock-detail
 * values. fillDataDlc stores each value in valueMap and marks it in flagMap with the
 * explanationIcon attribute. It also registers a click listener in onClickMap that opens a bottom
 * dialog with that row's title, an explanatory subtitle and a confirm button. fill2Text runs last,
 * once all three maps hold the new entries. The pro list of twelve keys includes all four rows,
 * while the eight-key short list includes only the expiry and settlement dates.
 */
package com.quaroza.stockdetail.ui.widget.fundamentpresenter

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import base.stock.tools.ResourceUtil
import base.stock.tools.unwrapTigerContext
import com.google.android.material.bottomsheet.AddViewCustomBottomDialog
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.stockdetail.R

class DlcStockFundamentalPresenter(contract: StockDetail, context: Context) : StockDetailFundamentalPresenter(contract, context) {

    override fun fillData(expand: Boolean, isPro: Boolean) {
        // Parent values are written first; the DLC entries are then added to the same maps.
        super.fillData(expand, isPro)

        fillDataDlc(isPro)
    }

    override fun showIndexExplain() = false

    private fun fillDataDlc(isPro: Boolean) {
        valueMap[R.string.common_intrinsic_close] = stockDetail.intrinsicCloseString
        valueMap[R.string.common_ltd_1] = stockDetail.getLastTradingDateString(true)
        valueMap[R.string.common_expiry_date] = stockDetail.getExpireDateString(true)
        valueMap[R.string.common_settlement_date] = stockDetail.getFinalSettlementDateString(true)

        flagMap[R.string.common_intrinsic_close] = R.attr.explanationIcon
        flagMap[R.string.common_ltd_1] = R.attr.explanationIcon
        flagMap[R.string.common_expiry_date] = R.attr.explanationIcon
        flagMap[R.string.common_settlement_date] = R.attr.explanationIcon

        // Each listener looks up the activity only when tapped, so a context without an
        // AppCompatActivity fails at click time rather than while data is being filled. The dialog
        // is shown with an empty fragment tag.
        onClickMap[R.string.common_intrinsic_close] = View.OnClickListener {
            AddViewCustomBottomDialog.newInstance {
                title = ResourceUtil.getString(R.string.common_intrinsic_close)
                subTitle = ResourceUtil.getString(R.string.common_intrinsic_close_is_the_value)
                positiveText = ResourceUtil.getString(R.string.mobile_comm_common_confirm)
            }.show(findActivity().supportFragmentManager, "")
        }

        onClickMap[R.string.common_ltd_1] = View.OnClickListener {
            AddViewCustomBottomDialog.newInstance {
                title = ResourceUtil.getString(R.string.common_ltd_1)
                subTitle = ResourceUtil.getString(R.string.common_last_trading_date_usually_falls)
                positiveText = ResourceUtil.getString(R.string.mobile_comm_common_confirm)
            }.show(findActivity().supportFragmentManager, "")
        }

        onClickMap[R.string.common_expiry_date] = View.OnClickListener {
            AddViewCustomBottomDialog.newInstance {
                title = ResourceUtil.getString(R.string.common_expiry_date)
                subTitle = ResourceUtil.getString(R.string.common_dlcs_will_be_delisted_after)
                positiveText = ResourceUtil.getString(R.string.mobile_comm_common_confirm)
            }.show(findActivity().supportFragmentManager, "")
        }

        onClickMap[R.string.common_settlement_date] = View.OnClickListener {
            AddViewCustomBottomDialog.newInstance {
                title = ResourceUtil.getString(R.string.common_settlement_date)
                subTitle = ResourceUtil.getString(R.string.common_the_cash_settlement_will_be)
                positiveText = ResourceUtil.getString(R.string.mobile_comm_common_confirm)
            }.show(findActivity().supportFragmentManager, "")
        }

        fill2Text(isPro)
    }

    // Walks the wrapped contexts until an AppCompatActivity is found
    private fun findActivity(): AppCompatActivity {
        // Starts from the unwrapped presenter context and steps inward through baseContext,
        // unwrapping again at each level.
        var current: Context? = context.unwrapTigerContext()
        while (current != null) {
            if (current is AppCompatActivity) return current
            // The walk stops when the current context is not a ContextWrapper or has no base
            // context, for example when it reaches a plain non-wrapper context without having
            // passed an AppCompatActivity.
            current = (current as? ContextWrapper)?.baseContext?.unwrapTigerContext() ?: break
        }
        // Reached when the walk ends without finding an AppCompatActivity, so the click listener
        // gets a NullPointerException rather than a null result.
        throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity")
    }

    override fun getTableContentKey(isPro: Boolean) = if (isPro) {
        intArrayOf(
            R.string.common_high,
            R.string.common_open,
            R.string.common_vol,
            R.string.common_low,
            R.string.common_prev_close,
            R.string.common_to,
            R.string.common_to_rate,
            R.string.common_intrinsic_close,
            R.string.common_expiry_date,
            R.string.common_amplitude,
            R.string.common_ltd_1,
            R.string.common_settlement_date
        )
    } else {
        intArrayOf(
            R.string.common_open,
            R.string.common_vol,
            R.string.common_prev_close,
            R.string.common_to,
            R.string.common_high,
            R.string.common_expiry_date,
            R.string.common_low,
            R.string.common_settlement_date
        )
    }
}
