/*
 * Binds an IPO schedule to a row of step labels, date texts and a TimelineView, in one of three
 * layouts. If IPO details are given, it shows a five-step timeline when grey-market details are
 * also present and a four-step one when they are not. If only grey-market details are given, it
 * shows a three-step timeline. Each layout sets the view's step count, then its whole-step
 * progress plus a fraction for the step in flight (from calProgressSecondary against
 * BaseQuoteTime.serverTime). It then reads that progress back from the view to mark passed labels
 * selected and colour the current one.
 */
package com.quaroza.stockdetail.ui.widget

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.ipo.IpoDetail
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.GreyDetail
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.ui.widget.TimelineView
import com.quaroza.stockdetail.R

/**
 * The getter of itemView is renamed for the JVM so that the explicit getItemView() below does not
 * clash with the getter Kotlin would otherwise generate under that name.
 */
open class SimpleIpoTimeHolder(@get:JvmName("itemViewValue") val itemView: View) {

    private val vIpoTimelineLayout: LinearLayout = itemView.findViewById(R.id.ipo_timeline_layout)
    private val vTextOpenProspectus: TextView = itemView.findViewById(R.id.text_open_prospectus)
    private val vTimeOpenProspectus: TextView = itemView.findViewById(R.id.time_open_prospectus)

    private val txtOffering:TextView = itemView.findViewById(R.id.txt_offering)
    private val txtOfferingTime:TextView = itemView.findViewById(R.id.txt_offering_time)
    private val vTextPurchaseEnd: TextView = itemView.findViewById(R.id.text_purchase_end)
    private val vTimePurchaseEnd: TextView = itemView.findViewById(R.id.time_purchase_end)
    private val vTextWinningDate: TextView = itemView.findViewById(R.id.text_winning_date)
    private val vTimeWinningDate: TextView = itemView.findViewById(R.id.time_winning_date)

    private val vTextGreyTrading: TextView = itemView.findViewById(R.id.text_grey_trading)
    private val vTimeGreyTrading: TextView = itemView.findViewById(R.id.time_grey_trading)

    private val vTextListing: TextView = itemView.findViewById(R.id.text_listing)
    private val vTimeListing: TextView = itemView.findViewById(R.id.time_listing)
    private val vTimelineView: TimelineView = itemView.findViewById(R.id.timeline_view)

    /**
     * Puts the attribute-resolved explanation icon on the right side of the grey-trading label,
     * and makes that label open the grey-market info page when tapped.
     */
    init {
        vTextGreyTrading.setCompoundDrawablesWithIntrinsicBounds(
            null, null,
            ResourceUtil.getDrawableFromAttr(
                vTextGreyTrading,
                R.attr.explanationIcon
            ), null
        )
        vTextGreyTrading.setOnClickListener {
            val context = it.context
            ICommunityNavigations.startGreyMarketInfoPage(context)

        }
    }

    /**
     * Each call sets visibility, texts and progress again from scratch. When both ipoDetail and
     * greyDetail are null, only the US placeholder texts below (if any) are written, and
     * visibility and progress stay as a previous call left them.
     */
    open fun bindData(contract: IBContract?, ipoDetail: IpoDetail?, greyDetail: GreyDetail?) {

        // The placeholder is written first so that any branch below replaces it with real dates.
        // Time texts that no branch writes keep "to be confirmed" for US contracts.
        if (contract != null && contract.isUs) {
            val string = ResourceUtil.getString(R.string.common_to_be_confirmed)
            vTimeOpenProspectus.text = string
            txtOfferingTime.text = string
            vTimePurchaseEnd.text = string
            vTimeWinningDate.text = string
            vTimeListing.text = string
        }

        // With IPO details the prospectus row is hidden and the offering, purchase-end and
        // winning-date rows are shown.
        if (ipoDetail != null) {
            vTextOpenProspectus.gone()
            vTimeOpenProspectus.gone()

            txtOffering.visible()
            txtOfferingTime.visible()
            vTextPurchaseEnd.visible()
            vTimePurchaseEnd.visible()
            vTextWinningDate.visible()
            vTimeWinningDate.visible()

            vTimeOpenProspectus.text = ipoDetail.simpleOpenProspectusDateString
            txtOfferingTime.text = ipoDetail.simplePurchaseBeginDateString
            vTimePurchaseEnd.text = ipoDetail.simplePurchaseEndDateString
            vTimeWinningDate.text = ipoDetail.simpleWinningDateString
            vTimeListing.text = ipoDetail.simpleListingDateString
            if (greyDetail != null) {
                vTextGreyTrading.visible()
                vTimeGreyTrading.visible()

                vTimeGreyTrading.text = greyDetail.simpleGreyMarketDateString()

                // The checks run from the latest milestone back to the earliest, so the furthest
                // milestone reached decides the step. For example, if purchase has ended but
                // allotment has not, the step is 2 and the fraction is the elapsed share of the
                // time from purchase end to allotment.
                vTimelineView.setMax(5)
                if (ipoDetail.hasListed()) {
                    vTimelineView.setProgress(5, 0f)
                } else if (greyDetail.hasGreyOpened()) {
                    vTimelineView.setProgress(
                        4,
                        calProgressSecondary(greyDetail.greyCloseTimestamp, ipoDetail.listedTimestamp)
                    )
                } else if (ipoDetail.hasAllotmented()) {
                    vTimelineView.setProgress(
                        3,
                        calProgressSecondary(ipoDetail.allotmentedTimestamp, greyDetail.greyOpenTimestamp)
                    )
                } else if (ipoDetail.hasPurchaseEnd()) {
                    vTimelineView.setProgress(
                        2,
                        calProgressSecondary(ipoDetail.purchaseEndTimestamp, ipoDetail.allotmentedTimestamp)
                    )
                } else if (ipoDetail.hasPurchaseBegan()) {
                    vTimelineView.setProgress(
                        1,
                        calProgressSecondary(ipoDetail.purchaseBeganTimestamp, ipoDetail.purchaseEndTimestamp)
                    )
                } else {
                    vTimelineView.setProgress(0, 0f)
                }
                // Label i stands for step i + 1. With progress 2, the offering and purchase-end
                // labels are selected and only purchase-end gets the activated colour. With
                // progress 0, none is selected or highlighted.
                listOf(
                    txtOffering,
                    vTextPurchaseEnd,
                    vTextWinningDate,
                    vTextGreyTrading,
                    vTextListing
                ).forEachIndexed { index, tv ->
                    tv.isSelected = (index + 1) <= vTimelineView.progress
                    setTimelineItemTextColor(tv, (index + 1) == vTimelineView.progress)
                }
                // Date texts follow the same selection rule as the labels but keep their own text
                // colour.
                listOf(
                    txtOfferingTime,
                    vTimePurchaseEnd,
                    vTimeWinningDate,
                    vTimeGreyTrading,
                    vTimeListing
                ).forEachIndexed { index, tv ->
                    tv.isSelected = (index + 1) <= vTimelineView.progress
                }
            } else {
                vTextGreyTrading.gone()
                vTimeGreyTrading.gone()

                // Without grey-market details the grey step is removed, so the allotment step
                // advances straight toward the listing timestamp.
                vTimelineView.setMax(4)
                if (ipoDetail.hasListed()) {
                    vTimelineView.setProgress(4, 0f)
                } else if (ipoDetail.hasAllotmented()) {
                    vTimelineView.setProgress(
                        3,
                        calProgressSecondary(ipoDetail.allotmentedTimestamp, ipoDetail.listedTimestamp)
                    )
                } else if (ipoDetail.hasPurchaseEnd()) {
                    vTimelineView.setProgress(
                        2,
                        calProgressSecondary(ipoDetail.purchaseEndTimestamp, ipoDetail.allotmentedTimestamp)
                    )
                } else if (ipoDetail.hasPurchaseBegan()) {
                    vTimelineView.setProgress(
                        1,
                        calProgressSecondary(ipoDetail.purchaseBeganTimestamp, ipoDetail.purchaseEndTimestamp)
                    )
                } else {
                    vTimelineView.setProgress(0, 0f)
                }
                listOf(txtOffering, vTextPurchaseEnd, vTextWinningDate, vTextListing).forEachIndexed { index, tv ->
                    tv.isSelected = (index + 1) <= vTimelineView.progress
                    setTimelineItemTextColor(tv, (index + 1) == vTimelineView.progress)
                }
                listOf(txtOfferingTime, vTimePurchaseEnd, vTimeWinningDate, vTimeListing).forEachIndexed { index, tv ->
                    tv.isSelected = (index + 1) <= vTimelineView.progress
                }
            }

        } else if (greyDetail != null) {
            // Grey-only layout: the prospectus row replaces the three subscription rows, which
            // leaves prospectus, grey trading and listing as steps 1 to 3.
            vTextOpenProspectus.visible()
            vTimeOpenProspectus.visible()

            txtOffering.gone()
            txtOfferingTime.gone()
            vTextPurchaseEnd.gone()
            vTimePurchaseEnd.gone()
            vTextWinningDate.gone()
            vTimeWinningDate.gone()
            vTextGreyTrading.visible()
            vTimeGreyTrading.visible()
            vTimeOpenProspectus.text = greyDetail.simpleOpenProspectusDateString
            vTimeGreyTrading.text = greyDetail.simpleGreyMarketDateString()
            vTimeListing.text = greyDetail.simpleListingDateString
            vTimelineView.setMax(3)
            if (greyDetail.hasListed()) {
                vTimelineView.setProgress(3, 0f)
            } else if (greyDetail.hasGreyOpened()) {
                vTimelineView.setProgress(
                    2,
                    calProgressSecondary(greyDetail.greyCloseTimestamp, greyDetail.listedTimestamp)
                )
            } else if (greyDetail.hasProspectusOpened()) {
                vTimelineView.setProgress(
                    1,
                    calProgressSecondary(greyDetail.openProspectusTimestamp, greyDetail.greyOpenTimestamp)
                )
            } else {
                vTimelineView.setProgress(0, 0f)
            }
            // The same rule applies as above, over the three visible labels in order.
            listOf(vTextOpenProspectus, vTextGreyTrading, vTextListing).forEachIndexed { index, tv ->
                tv.isSelected = (index + 1) <= vTimelineView.progress
                setTimelineItemTextColor(tv, ((index + 1) == vTimelineView.progress))
            }
            listOf(vTimeOpenProspectus, vTimeGreyTrading, vTimeListing).forEachIndexed { index, tv ->
                tv.isSelected = ((index + 1) <= vTimelineView.progress)
            }
        }

    }

    fun getItemView(): View = itemView

    /**
     * Returns the share of the span from begin to end that serverTime has covered, clamped to 0 to
     * 1. For example, with begin 1000, end 3000 and serverTime 1500, it gives 500 / 2000 = 0.25.
     */
    private fun calProgressSecondary(begin: Long, end: Long): Float {
        // A missing (non-positive) timestamp or an empty or reversed span yields no partial
        // progress rather than dividing by zero or a negative span.
        if (begin <= 0 || end <= 0 || end <= begin) {
            return 0f
        }
        val serverTime = BaseQuoteTime.serverTime
        if (serverTime >= end) {
            return 1f
        } else if (serverTime > begin) {
            return (serverTime - begin) * 1f / (end - begin)
        }
        return 0f
    }

    /**
     * Only the current step gets the single activated colour. Other labels get a colour state
     * list, which can resolve differently for the selected state set in bindData.
     */
    private fun setTimelineItemTextColor(textView: TextView, isHit: Boolean) {
        if (isHit) {
            textView.setTextColor(
                ResourceUtil.getColorFromTheme(
                    textView.context,
                    R.attr.colorActivatedTimelineIndicator
                )
            )
        } else {
            textView.setTextColor(
                ResourceUtil.getColorStateListFromAttr(
                    textView.context,
                    R.attr.textColorSimpleIpoTimeline
                )
            )
        }
    }
}
