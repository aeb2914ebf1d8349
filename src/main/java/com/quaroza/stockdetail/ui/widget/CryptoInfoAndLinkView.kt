/*
 * Shows a crypto asset's logo, description and official or white-paper links in a panel that stays
 * hidden until profile data arrives. onAttach has to run before bindData: it gets the shared
 * CryptoInfoViewModel from the host and observes cryptoInfo, while bindData only draws the logo
 * and asks that view model for the symbol's info. The observer then fills the description, sets up
 * the expand and collapse toggle, and renders the links. onDetach removes that observer and clears
 * the view model, so bindData loads no info until onAttach runs again.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import base.stock.data.contract.Contract
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isNotNull
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.tools.view.TextViewUtil
import com.quaroza.kernel.data.quote.fundamental.MaterialTabData
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stock.utils.StockLogoHelper
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.viewmodel.CryptoInfoViewModel

class CryptoInfoAndLinkView @JvmOverloads constructor(private val context: Context, private val attrs: AttributeSet? = null, defStyleAttr: Int = 0)

    : LinearLayout(context, attrs, defStyleAttr) {


    private val textIntroValue by lazyFind<TextView>(R.id.text_crypto_info_value)
    private val textMore by lazyFind<TextView>(R.id.text_crypto_info_more)

    private val linkTitle by lazyFind<TextView>(R.id.text_title_link)
    private val officialLink by lazyFind<TextView>(R.id.text_official_link)
    private val whitePaper by lazyFind<TextView>(R.id.text_white_paper)

    /**
     * A var because rebuildViews swaps in a new ImageView when the attach context differs from the
     * construction context.
     */
    private var logo: ImageView

    /**
     * Null until onAttach and again after onDetach, so bindData's info request is skipped in those
     * windows.
     */
    private var viewModel: CryptoInfoViewModel? = null
    /**
     * Kept so onDetach can remove exactly the observer that onAttach registered.
     */
    private var infoObserver: Observer<MaterialTabData.DigiccyProfile?>? = null

    init {
        // Starts hidden; the observer shows the view only when a non-null profile arrives.
        this.gone()
        logo = View.inflate(context, R.layout.layout_crypto_info_and_link, this).findViewById<ImageView>(R.id.stock_logo)
    }

    fun bindData(contract: Contract) {
        StockLogoHelper.displayLogo(contract, logo)
        viewModel?.apply {
            getCryptoInfo(contract.symbol)
        }
    }

    fun onAttach(context: Context) {
        // The context must implement both ViewModelStoreOwner and LifecycleOwner, otherwise these
        // casts throw ClassCastException.
        val activity = context as ViewModelStoreOwner
        viewModel = ViewModelProvider(activity).get(CryptoInfoViewModel::class.java)
        viewModel?.cryptoInfo?.observe(context as LifecycleOwner, Observer<MaterialTabData.DigiccyProfile?> {
            this.visibleOrGone(it.isNotNull())
            val profile = it?.description
            var website = it?.websiteUrl
            var whitePaperUrl = it?.whitePaperUrl
            // A missing or empty description shows the no-data text and sets no toggle listener on
            // textMore.
            if (it == null || profile == null || profile.isEmpty()) {
                textIntroValue.text = resources.getText(R.string.common_no_data_1)
            } else {
                textIntroValue.text = it.description
                textMore.setOnClickListener {
                    // Integer.MAX_VALUE marks the expanded state, and resetTextIntro returns to
                    // the 5-line collapsed state.
                    if (textIntroValue.maxLines == Integer.MAX_VALUE) {
                        resetTextIntro()
                    } else {
                        textIntroValue.maxLines = Integer.MAX_VALUE
                        textMore.text = ResourceUtil.getString(R.string.common_fold)
                    }
                }
            }
            // Deferred with post so the ellipsis check runs after layout, when the TextView knows
            // whether its text was cut.
            this@CryptoInfoAndLinkView.post {
                textMore.visibleOrGone(TextViewUtil.isTextViewEllipsized(textIntroValue))
            }
            // Runs even for a null profile, in which case both URLs are null and every link view
            // is hidden.
            renderLinks(website, whitePaperUrl)
        }.also { infoObserver = it })

        // Compares the construction context with the attach context; only a different one triggers
        // rebuildViews.
        val needReAddView = this.context != context
        if (needReAddView) {
            rebuildViews(context)
        }
    }

    /**
     * Recreates the logo view with the given context at the same position.
     */
    private fun rebuildViews(context: Context) {
        logo.apply {

            val parent = parent as ViewGroup
            val params = layoutParams
            val index = parent.indexOfChild(this)
            parent.removeView(this)

            val newIcon = ImageView(context, attrs).apply {
                layoutParams = params
            }
            logo = newIcon
            parent.addView(newIcon, index)

        }
    }

    fun onDetach() {
        infoObserver?.let { viewModel?.cryptoInfo?.removeObserver(it) }
        viewModel = null
        // Collapses the description so the next attach starts in the 5-line state.
        resetTextIntro()
    }

    fun setDefaultData() {

    }


    private fun resetTextIntro() {
        textIntroValue.maxLines = 5
        textMore.text = ResourceUtil.getString(R.string.common_unfold)
    }

    private fun renderLinks(websiteUrl: String?, whitePaperUrl: String?) {
        // For example, websiteUrl "" with a non-empty whitePaperUrl shows the title and the
        // white-paper link and hides the official link.
        val hasOfficialWebsite = (websiteUrl != null && websiteUrl.isNotEmpty())
        val hasWhitePaperWebsite = (whitePaperUrl != null && whitePaperUrl.isNotEmpty())
        linkTitle.visibleOrGone(hasOfficialWebsite || hasWhitePaperWebsite)
        officialLink.visibleOrGone(hasOfficialWebsite)
        officialLink.setOnClickListener {
            if (!TextUtils.isEmpty(websiteUrl)) {
                websiteUrl.let {
                    Navigations.handleInnerUrlLoading(it, context, Navigations.InnerUrlLoadingExtra.openInBrowser())
                }
            }
        }
        whitePaper.visibleOrGone(hasWhitePaperWebsite)
        whitePaper.setOnClickListener {
            if (!TextUtils.isEmpty(whitePaperUrl)) {
                // URLs ending in .pdf open through startAppBrowser; any other URL goes through
                // handleInnerUrlLoading with the openInBrowser extra.
                if (whitePaperUrl?.endsWith(".pdf") == true)
                    Navigations.startAppBrowser(context, whitePaperUrl)
                else
                    Navigations.handleInnerUrlLoading(whitePaperUrl, context, Navigations.InnerUrlLoadingExtra.openInBrowser())
            }
        }
    }

}
