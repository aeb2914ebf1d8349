/*
 * Builds the fee breakdown rows for an order and holds the coupon rebates read with it.
 * getShowChargeListItems adds an optional upfront-fee row first. For each charge it then adds a
 * title row and, except for the "TIGER" category, one row per detail. Rebates are matched by
 * category and then by detail type. Rebated amounts lower both the detail row and its title row,
 * and a final row sums the title rows only.
 */
package base.stock.tiger.trade.data.omnibus

import android.content.Context

import base.stock.tools.ResourceUtil

import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.data.trade.Charge
import com.quaroza.kernel.data.trade.ShowChargeItem
import com.quaroza.tigerkernel.R

class CouponOrderDetailData {
    var charges: List<ChargeRebate>? = null
    var failMsg: List<String>? = null

    @SerializedName("ORDER_REBATE")
    var orderRebate: RebateDetail? = null

    companion object {
        fun getShowChargeListItems(
            context: Context,
            upfrontFee: Double,
            charges: List<Charge>?,
            chargeRebates: List<ChargeRebate>?
        ): MutableList<ShowChargeItem> {
            val listData = mutableListOf<ShowChargeItem>()

            // With no upfront fee (NaN) and no charges, the result is an empty list, without even
            // a total row.
            if (upfrontFee.isNaN() && (charges == null || charges.isEmpty())) {
                return listData
            }

            if (!upfrontFee.isNaN()) {
                listData.add(
                    ShowChargeItem(
                        true,
                        null,
                        ResourceUtil.getString(R.string.mobile_comm_common_upfront_fee),
                        null,
                        upfrontFee,
                        upfrontFee
                    )
                )
            }
            // Only the first rebate whose category matches is used; a missing rebate leaves the
            // amounts unchanged.
            charges?.forEach { charge ->
                val chargeRebate = chargeRebates?.firstOrNull { chargeRebate ->
                    chargeRebate.category == charge.category
                }

                val categoryItem = ShowChargeItem(
                    true,
                    null,
                    if (charge.category == "TIGER") {
                        ResourceUtil.getString(R.string.common_commissions)
                    } else {
                        charge.categoryDesc
                    },
                    null,
                    charge.total,
                    charge.total
                )

                listData.add(categoryItem)

                // The "TIGER" category gets no detail rows, so its title row keeps the charge
                // total as its after-discount amount.
                if (charge.category != "TIGER") {
                    charge.details?.forEach { detail ->
                        val detailRebate = chargeRebate?.details?.firstOrNull { rebate ->
                            rebate.type == detail.type
                        }
                        var subTotal = detail.originalAmount
                        if (detailRebate != null && detailRebate.isRebated) {
                            subTotal -= detailRebate.amount
                            // The title row is already in the list, so changing it here updates
                            // that row. Example: a total of 10 with a detail of 6 rebated by 2
                            // gives a detail row of 6 to 4 and a title row of 10 to 8.
                            categoryItem.afterDiscountAmount -= detailRebate.amount
                        }

                        listData.add(
                            ShowChargeItem(
                                false,
                                detail.type,
                                detail.typeDesc,
                                detailRebate?.statusDesc,
                                detail.originalAmount,
                                subTotal
                            )
                        )
                    }
                }
            }
            // Only title rows are summed, so detail rows are not counted twice; with an upfront
            // fee of 1 and the title above, the total row shows 11 and 9.
            var originalTotalAmount = 0.0
            var afterDiscountTotalAmount = 0.0
            listData.forEach { item ->
                if (item.isTitle) {
                    originalTotalAmount += item.originalAmount
                    afterDiscountTotalAmount += item.afterDiscountAmount
                }
            }
            listData.add(
                ShowChargeItem(
                    true,
                    null,
                    context.getString(R.string.common_total_cost),
                    null,
                    originalTotalAmount,
                    afterDiscountTotalAmount
                )
            )
            return listData
        }


    }

}
