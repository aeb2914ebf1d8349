/*
 * Builds label/value rows describing one fund order and shows them in a RecyclerView, every row
 * using the same layout and FundOrderDetailItemHolder. setData stores the order and a mode, and
 * the two coupon setters store optional coupons; these may be called in any order. Each of the
 * three setters rebuilds the whole row list from whatever is stored and then refreshes the entire
 * list. TYPE_FEES yields fee rows, and any other mode yields order detail rows that include a row
 * for each coupon already stored.
 */
package com.quaroza.stock.order.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.fund.CouponRebate
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.stock.order.R

class FundOrderDetailAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only TYPE_FEES is tested in generateData; TYPE_ORDER, the initial -1 and any other value all
     * select the order detail rows.
     */
    companion object {
        const val TYPE_FEES = 0
        const val TYPE_ORDER = 1
    }

    private var type = -1

    /**
     * Kept between calls so that a coupon arriving before or after setData still appears on every
     * later rebuild.
     */
    private var fundCoupon: CouponRebate? = null
    private var yieldCoupon: CouponRebate? = null

    /**
     * Row content in display order: first is the label, second is the value; CharSequence lets the
     * coloured direction span reach the view intact.
     */
    private val data: MutableList<Pair<String, CharSequence>> = mutableListOf()

    private var order: Order? = null

    fun setData(order: Order?, type: Int) {
        this.type = type
        this.order = order
        generateData()
        notifyDataSetChanged()
    }

    fun setFundCoupon(fundCoupon: CouponRebate) {
        this.fundCoupon = fundCoupon
        generateData()
        notifyDataSetChanged()
    }

    fun setYieldCoupon(yieldCoupon: CouponRebate) {
        this.yieldCoupon = yieldCoupon
        generateData()
        notifyDataSetChanged()
    }


    /**
     * Rows are cleared only when an order is present, so while order is null the list is left
     * unchanged. For example, setFundCoupon called before setData adds no rows, and the later
     * setData call includes that coupon.
     */
    private fun generateData() {
        order?.let { order ->
            data.clear()
            when (type) {
                TYPE_FEES -> {
                    // A NaN fee is treated as absent and its row is skipped rather than shown as a
                    // number.
                    if (!order.upfrontFee.isNaN()) {
                        data.add(Pair(ResourceUtil.getString(base.stock.R.string.mobile_comm_common_upfront_fee), order.getUpfrontFeeText()))
                    }
                    data.add(Pair(ResourceUtil.getString(base.stock.R.string.common_commissions), order.getCommissionText()))
                    // The GST row appears only when the trade service's isTBSG check is true.
                    if (KernelService.tradeService.isTBSG()) {
                        data.add(Pair(ResourceUtil.getString(R.string.common_gst), order.gstString))
                    }
                    data.add(Pair(ResourceUtil.getString(R.string.common_total_2), order.totalCommissionString))
                }

                else -> {
                    data.add(Pair(ResourceUtil.getString(base.stock.R.string.common_trading_account), KernelService.tradeService.tradeAccountName))
                    // The direction value is a spannable coloured with the order's fund action
                    // colour.
                    data.add(Pair(ResourceUtil.getString(base.stock.R.string.common_trade_direction), StringUtil.getColorIntTextSpannable(order.fundActionString, order.getFundActionColor())))
                    // A NaN amount omits this row, as with the upfront fee.
                    if (!order.reqCashAmount.isNaN()) {
                        data.add(Pair(ResourceUtil.getString(base.stock.R.string.mobile_comm_common_total_amount_with_upfront_fee), order.reqCashAmountString))
                    }
                    // For SELL orders the amount row shows the fixed common_22 string instead of
                    // totalCashAmountString.
                    if (order.orientation != OrderOrientation.SELL) {
                        data.add(Pair(ResourceUtil.getString(base.stock.R.string.common_order_amount), order.totalCashAmountString))
                    } else {
                        data.add(Pair(ResourceUtil.getString(base.stock.R.string.common_order_amount), ResourceUtil.getString(base.stock.R.string.common_22)))
                    }
                    data.add(Pair(ResourceUtil.getString(base.stock.R.string.common_filled_amt), order.getFilledCashAmountString()))
                    data.add(Pair(ResourceUtil.getString(base.stock.R.string.common_quantity_1), order.filledQuantityString))
                    data.add(Pair(ResourceUtil.getString(base.stock.R.string.common_transaction_price), order.getFundNavString()))
                    // The value prefers coupon.amount and falls back to rebateStatus when amount
                    // is null or empty.
                    fundCoupon?.let { coupon ->
                        data.add(Pair(ResourceUtil.getString(R.string.common_txcoupon_rebates, ResourceUtil.getString(R.string.mobile_comm_common_cash_voucher)), if (!coupon.amount.isNullOrEmpty()) coupon.amount else coupon.rebateStatus))
                    }
                    yieldCoupon?.let { coupon ->
                        data.add(Pair(ResourceUtil.getString(R.string.common_txcoupon_rebates, ResourceUtil.getString(R.string.mobile_comm_common_yield_coupon)), if (!coupon.amount.isNullOrEmpty()) coupon.amount else coupon.rebateStatus))
                    }
                    data.add(Pair(ResourceUtil.getString(base.stock.R.string.mobile_comm_common_currency), order.currency.toString()))
                    if (order.isBankCardPayment) {
                        data.add(Pair(ResourceUtil.getString(base.stock.R.string.common_payment_method), ResourceUtil.getString(base.stock.R.string.mobile_comm_common_bank_account)))
                    }
                    // The settlement row is added only for a positive settlementTime; zero or a
                    // negative value omits it.
                    if (order.settlementTime > 0) {
                        data.add(Pair(ResourceUtil.getString(base.stock.R.string.mobile_comm_common_est_settle_time), order.getSettlementDateString()))
                    }
                }
            }
        }
    }


    /**
     * Every position gets the same row layout, because getItemViewType returns a single value.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = ViewUtil.newInstance(context, parent, R.layout.list_item_fund_order_detail)
        return FundOrderDetailItemHolder(view)
    }

    /**
     * The cast holds because onCreateViewHolder creates no other holder type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as FundOrderDetailItemHolder).bindData(data[position])
    }

    override fun getItemCount(): Int = data.size

    /**
     * Always 0; TYPE_FEES and TYPE_ORDER select row content, not view types.
     */
    override fun getItemViewType(position: Int): Int = 0
}
