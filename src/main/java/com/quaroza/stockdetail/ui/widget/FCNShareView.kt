/*
 * Builds a shareable card for an FCN product from a JSON string. The constructor inflates the
 * layout and tints the container's background. bindDataToView then parses the fields and fills the
 * top share banner with an image, a hint and a region-dependent QR download link. It also sets the
 * currency, symbol, tenor and the current timestamp, and shows the coupon in one of three styled
 * forms: a dash when it is missing, the real figure below 12, and a masked figure otherwise.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.isNull
import base.stock.tools.lazyFind
import base.stock.tools.view.spannable

import com.quaroza.kernel.KernelPrefs
import com.quaroza.material.util.ShareMaterialUtil
import com.quaroza.stock.ui.editshare.BaseShareView
import com.quaroza.stock.ui.widget.ShareGenerateBottomView
import com.quaroza.stockdetail.R

import org.json.JSONObject

import java.util.Date

class FCNShareView(context: Context) : BaseShareView(context) {

    private val pnl by lazyFind<TextView>(R.id.text_pnl)
    private val shareDate by lazyFind<TextView>(R.id.share_date)
    private val termText by lazyFind<TextView>(R.id.term)
    private val currencyText by lazyFind<TextView>(R.id.currency)
    private val symbolText by lazyFind<TextView>(R.id.symbol)
    private val shareTopView by lazyFind<ShareGenerateBottomView>(R.id.layout_code)
    private val container by lazyFind<LinearLayout>(R.id.container)
    /**
     * Empty until bindDataToView runs, then replaced on every bind according to the region.
     */
    private var qrCodeLink: String = ""


    init {
        // The layout has to be inflated into this view before container is read, because container
        // comes from that layout.
        LayoutInflater.from(context).inflate(R.layout.layout_fcn_share_view, this)
        // The cast throws a ClassCastException unless the layout gives the container a
        // GradientDrawable background.
        val shape = container.background as GradientDrawable
        shape.setColor(ResourceUtil.getColor(R.color.color_FDF1D3))
    }

    override fun bindDataToView(data: String, utmSource: String, utmCampaign: String?) {
        val jsonData = JSONObject(data)
        val name = jsonData.optString("name")
        val currency = jsonData.optString("currency")
        val tenor = jsonData.optString("tenor")
        // org.json returns NaN from optDouble when the key is missing or not numeric, and the NaN
        // check below relies on that.
        val couponPercentage = jsonData.optDouble("couponPercentage")
        qrCodeLink = if (!KernelPrefs.isCHNRegion()) {
            "https://sg.download.example/dlapp"
        } else {
            "https://cn.download.example/dlapp"
        }

        // Logo image, hint, then the QR link with its campaign (the symbol) and source.
        shareTopView.bindDataToView(
                ShareMaterialUtil.getShareImageString(),
                ShareMaterialUtil.getShareTextString(),
                qrCodeLink,
                name,
                utmSource
        )
        shareTopView.setHintTextColor(ResourceUtil.getColor(context, R.color.color_993d0f))
        shareTopView.setBackground(ResourceUtil.getColor(R.color.color_FDF1D3))

        // Only USD and HKD get localized labels; any other code is shown as is, and a missing key
        // shows as an empty string.
        val newCurrency = when (currency) {
            "USD" -> context.getString(R.string.common_usd_2)
            "HKD" -> context.getString(R.string.common_hkd_2)
            else -> currency
        }
        currencyText.text = newCurrency
        symbolText.text = name
        termText.text = "${tenor ?: 0}${ResourceUtil.getString(R.string.mobile_comm_common_m_1)}"
        // The timestamp is the moment of binding, not a date taken from the data.
        shareDate.text = TimeUtil.toString(Date().getTime(), "yyyy/MM/dd HH:mm")

        // A missing or non-numeric coupon becomes a bold "--", and both of its characters are
        // bolded.
        if (isNull(couponPercentage) || couponPercentage.isNaN()) {
            pnl.text = spannable("--") {
                setSpan(StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else if (couponPercentage < 12) {
            val pnlStr = "+$couponPercentage%"
            pnl.text = spannable(pnlStr) {

                // For example, 8.5 gives "+8.5%", with the dot at index 2, so indices 3 to 5
                // ("5%") are shrunk.
                val indexOfDot = pnlStr.indexOfFirst { it == '.' }

                // Shrink the part after the decimal point
                setSpan(StyleSpan(Typeface.BOLD), 0, pnlStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // If there is no dot, only the final "%" is shrunk.
                setSpan(RelativeSizeSpan(0.6f), if (indexOfDot == -1) this.length - 1 else indexOfDot + 1, this.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        } else {
            // Coupons of 12% or more are shown masked
            pnl.text = spannable("+1X%") {

                // "+1X" is bold, the "X" at index 2 is drawn at 0.8 size and the trailing "%" at
                // 0.6.
                setSpan(StyleSpan(Typeface.BOLD), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(RelativeSizeSpan(0.8f), 2, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(RelativeSizeSpan(0.6f), 3, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
    }
}
