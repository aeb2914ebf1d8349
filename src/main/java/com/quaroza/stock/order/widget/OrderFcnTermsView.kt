/*
 * Shows the product-terms section of a structured-product order detail. The constructor inflates a
 * terms layout into the section and sets the title. setOrder then fills seven label/value rows
 * from the order's fcnResp. Issuer and tenor are filled for every order. The four middle rows are
 * relabeled and refilled by sub type (FCN, SHARKFIN or ELN), and settlement is filled only when
 * one of those three matches; any missing value shows "--".
 */
package com.quaroza.stock.order.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import base.stock.data.contract.SecSubType
import base.stock.tools.LanguageUtil
import base.stock.tools.lazyFind
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.trade.Order
import com.quaroza.stock.order.R
import com.quaroza.stock.ui.widget.LeftRightTextView

class OrderFcnTermsView(context: Context, attrs: AttributeSet? = null) : OrderDetailSectionView(context, attrs) {

    /**
     * Rows inside the layout inflated in init. Each LeftRightTextView holds its value in the right
     * text, and for some sub types its left text is replaced to serve as a different label.
     */
    private val vIssuer: LeftRightTextView by lazyFind(this, R.id.issuer)
    private val vTenor: LeftRightTextView by lazyFind(this, R.id.tenor)
    private val vKnockOut: LeftRightTextView by lazyFind(this, R.id.knock_out)
    private val vKoType: LeftRightTextView by lazyFind(this, R.id.ko_type)
    private val vKoFreq: LeftRightTextView by lazyFind(this, R.id.ko_freq)
    private val vDividendPaymentFreq: LeftRightTextView by lazyFind(this, R.id.dividend_payout_freq)
    private val vSettlement: LeftRightTextView by lazyFind(this, R.id.settlement)

    init {
        val contentView = ViewUtil.newInstance(this, R.layout.layout_order_fcn_terms)
        addView(contentView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The inflated content is added as a full-width, wrap-height child and also stored in the
        // parent section's vContent.
        vContent = contentView
        vSectionTitle.setText(R.string.mobile_comm_common_other_product_terms)
        // The title is bold only when LanguageUtil reports English.
        TextViewUtil.setTextBold(vSectionTitle, LanguageUtil.isEnglish())
    }

    /**
     * A null order, or one with no fcnResp, still gets "--" for issuer and tenor because both use
     * safe calls before the sub type check. For example, order == null gives secSubType null,
     * which reaches else and returns before settlement is touched.
     */
    override fun setOrder(order: Order?) {
        val secSubType = order?.secSubType
        val fcn = order?.fcnResp

        vIssuer.setTextRight(fcn?.issuer ?: "--")
        vTenor.setTextRight(fcn?.tenor ?: "--")

        when (secSubType) {
            // FCN sets only the right-hand values, so these rows keep whatever labels they
            // currently show; the fourth row shows observationFrequency.
            SecSubType.FCN -> {
                vKnockOut.setTextRight(fcn?.knockOutPercent ?: "--")
                vKoType.setTextRight(fcn?.knockOutType ?: "--")
                vKoFreq.setTextRight(fcn?.knockOutObFreq ?: "--")
                vDividendPaymentFreq.setTextRight(fcn?.observationFrequency ?: "--")
            }
            // SHARKFIN reuses all four middle rows for other terms, so each left label is replaced
            // from a string resource before its value: knock-out type, floor coupon, principal
            // protection, participation rate.
            SecSubType.SHARKFIN -> {
                vKnockOut.setTextLeft(context.getString(R.string.mobile_comm_common_coupon_ko_type))
                vKnockOut.setTextRight(fcn?.knockOutType ?: "--")
                vKoType.setTextLeft(context.getString(R.string.mobile_comm_common_floor_coupon))
                vKoType.setTextRight(fcn?.floorCoupon ?: "--")
                vKoFreq.setTextLeft(context.getString(R.string.mobile_comm_common_principal_protection))
                vKoFreq.setTextRight(fcn?.principalProtection ?: "--")
                vDividendPaymentFreq.setTextLeft(context.getString(R.string.mobile_comm_common_participation_rate))
                vDividendPaymentFreq.setTextRight(fcn?.participationRate ?: "--")
            }
            // ELN fills the first two rows as FCN does, but relabels the third and fourth rows for
            // issue price ratio and annual yield.
            SecSubType.ELN -> {
                vKnockOut.setTextRight(fcn?.knockOutPercent ?: "--")
                vKoType.setTextRight(fcn?.knockOutType ?: "--")
                vKoFreq.setTextLeft(context.getString(R.string.mobile_comm_common_issue_price_ratio))
                vKoFreq.setTextRight(fcn?.issuePriceRatio ?: "--")
                vDividendPaymentFreq.setTextLeft(context.getString(R.string.mobile_comm_common_annual_yield))
                vDividendPaymentFreq.setTextRight(fcn?.annualYield ?: "--")
            }
            else -> return
        }
        // Reached only for the three matched sub types, since any other sub type returns above and
        // leaves this row as it was.
        vSettlement.setTextRight(fcn?.settlementPeriod ?: "--")
    }
}
