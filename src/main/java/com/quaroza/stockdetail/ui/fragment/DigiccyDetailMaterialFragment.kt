/*
 * Shows the profile of a digital-currency contract inside the stock material tab. The fragment
 * hides the profile section at start, asks FundamentalModel for the profile when the contract is a
 * digital currency, and listens for the DIGICCY_PROFILE broadcast that carries the reply. A
 * successful, non-empty reply is parsed into a DigiccyProfile and stored, then renderUI leads to
 * onUIRender, which shows the section and binds it through ProfileViewHolder. The holder fills the
 * text fields and makes the link rows open an in-app browser or PDF reader.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import base.stock.consts.Event
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.quote.fundamental.MaterialTabData
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.stockdetail.R

import kotlin.LazyThreadSafetyMode

open class DigiccyDetailMaterialFragment : StockDetailMaterialFragment() {

    /**
     * Stays null until a profile reply parses, and while null onUIRender keeps the profile section
     * hidden.
     */
    private var digiccyProfile: MaterialTabData.DigiccyProfile? = null

    override fun getRootLayoutId(): Int {
        return R.layout.fragment_digiccy_detail_material
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after the view exists, so profileHolder can use requireView; the section stays
        // hidden until data arrives.
        hideAllViews()
    }

    override fun loadMaterialTabData() {
        super.loadMaterialTabData()
        // Other contracts never request a profile, so digiccyProfile stays null and the section
        // stays hidden.
        if (contract.isDigiccy) {
            FundamentalModel.loadDigiccyProfile(contract, Event.DIGICCY_PROFILE)
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // The event key must match the one passed to loadDigiccyProfile, or the reply is never
        // received.
        registerEvent(Event.DIGICCY_PROFILE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadProfileComplete(intent)
            }
        })
    }

    private fun onLoadProfileComplete(intent: Intent) {
        // A failed or empty reply leaves the stored profile and the current UI unchanged.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val s = IntentUtil.extractMsg(intent)
            if (!TextUtils.isEmpty(s)) {
                digiccyProfile = MaterialTabData.DigiccyProfile.fromJson(s)
                renderUI()
            }
        }
    }

    override fun hideAllViews() {
        ViewUtil.hideViews(profileHolder.itemView)
    }

    override fun onUIRender() {
        // Hiding first resets the section on every render, so a null profile leaves it hidden.
        hideAllViews()
        if (digiccyProfile != null) {
            profileHolder.itemView.visible()
            profileHolder.bindData(digiccyProfile)
        }
    }

    /**
     * Built on first use from requireView(), which throws if the view does not exist; mode NONE
     * skips locking.
     */
    private val profileHolder by lazy(LazyThreadSafetyMode.NONE) {
        ProfileViewHolder(requireView().findViewById<View>(R.id.layout_digiccy_profile))
    }


    class ProfileViewHolder(val itemView: View) {
        private val textName: TextView = itemView.findViewById(R.id.text_name)
        private val textListingDate: TextView = itemView.findViewById(R.id.text_listing_date)
        private val textListingAmount: TextView = itemView.findViewById(R.id.text_listing_amount)
        private val textFloatAmount: TextView = itemView.findViewById(R.id.text_float_amount)
        private val textListingPrice: TextView = itemView.findViewById(R.id.text_listing_price)
        private val textWebsite: TextView = itemView.findViewById(R.id.text_website)
        private val textWhitePaperUrl: TextView = itemView.findViewById(R.id.text_white_paper_url)
        private val textExplorerUrl: TextView = itemView.findViewById(R.id.text_explorer_url)
        private val textDescription: TextView = itemView.findViewById(R.id.text_description)

        /**
         * A null profile leaves every view as it was.
         */
        fun bindData(data: MaterialTabData.DigiccyProfile?) {
            if (data != null) {
                textName.text = data.name
                textListingDate.text = data.listingDate
                textListingAmount.text = data.sharesString
                textFloatAmount.text = data.floatSharesString
                textListingPrice.text = data.listedPriceString
                textDescription.text = data.description

                // The listeners are replaced on each bind and use this data; a tap with an empty
                // URL does nothing.
                textWebsite.setOnClickListener {
                    if (!TextUtils.isEmpty(data.websiteUrl)) {
                        Navigations.startInnerBrowser(itemView.context, data.websiteUrl)
                    }
                }
                textWhitePaperUrl.setOnClickListener {
                    if (!TextUtils.isEmpty(data.whitePaperUrl)) {
                        Navigations.startPdfWebReader(itemView.context, "", data.whitePaperUrl)
                    }
                }
                // Only the white-paper row is hidden when its URL is empty; the website and
                // explorer rows stay visible but do nothing when tapped.
                textWhitePaperUrl.visibleOrGone(!TextUtils.isEmpty(data.whitePaperUrl))
                textExplorerUrl.setOnClickListener {
                    if (!TextUtils.isEmpty(data.explorerUrl)) {
                        Navigations.startInnerBrowser(itemView.context, data.explorerUrl)
                    }
                }
            }
        }

    }
}
