/*
 * A banner that, for a Hong Kong or Australian contract that names a main or temporary reference
 * symbol, shows that symbol with a tip saying which kind it is. It starts hidden, and only
 * bindDataToView makes it visible. Both click handlers read the lateinit contract that
 * bindDataToView stores. Tapping the symbol either finishes the hosting activity, when the
 * referred symbol is the page we came from, or opens that symbol's detail page and passes the
 * current symbol along as prevSymbol. Tapping delete records a per-symbol flag that makes later
 * binds skip this contract.
 */
package com.quaroza.stockdetail.ui.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visible
import base.stock.tools.visibleOrGone

import com.quaroza.kernel.data.IBContract
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.StockDetailUIPrefs

class HKSplitView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private lateinit var textTips: TextView
    private lateinit var textSymbol: TextView
    private lateinit var iconDelete: ImageView
    private lateinit var bannerCountView: View

    private lateinit var contract: IBContract
    /**
     * Symbol of the page that opened this one; the symbol click compares it with the referred
     * symbol to decide whether to go back.
     */
    var prevSymbol: String? = null

    init {
        init(context)
    }

    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.widget_hk_split, this)
        // Stays hidden unless bindDataToView finds a symbol to show.
        gone()
        textTips = findViewById(R.id.tv_hk_split_tips)
        textSymbol = findViewById(R.id.tv_hk_split_symbol)
        iconDelete = findViewById(R.id.iv_hk_split_delete)
        bannerCountView = findViewById(R.id.banner_count_view)
        textSymbol.setOnClickListener {
            // A null or empty prevSymbol skips the back check, so the click always navigates
            // forward.
            prevSymbol?.takeIf {
                TextUtils.isEmpty(it).not()
            }?.apply {
                // Main symbol is preferred and the temporary symbol is the fallback, the same
                // choice bindDataToView uses for the text.
                val contractSymbol = contract.referMainSymbol.takeIf {
                    it.isNullOrEmpty().not()
                } ?: contract.referTempSymbol
                // Example: page A refers to B, and tapping opens B with prevSymbol = A. On B,
                // which refers to A, tapping matches and finishes B, so the user returns to A
                // instead of stacking a new A page.
                if (this == contractSymbol) {
                    // Walk the context wrappers up to the hosting activity and close it
                    var activityContext: Context? = unwrapTigerContext(context)
                    while (activityContext != null && activityContext !is Activity) {
                        val baseContext = (activityContext as? ContextWrapper)?.baseContext
                        activityContext = if (baseContext != null) unwrapTigerContext(baseContext) else null
                    }
                    (activityContext as Activity).finish()
                    return@setOnClickListener
                }
            }
            // The current symbol becomes the new page's prevSymbol, which is what lets the back
            // check above match there.
            IQuoteNavigations.startStockDetail(
                    context,
                    IBContract(contract.referMainSymbol.takeIf {
                        it.isNullOrEmpty().not()
                    } ?: contract.referTempSymbol, ""),
                    prevSymbol = contract.symbol)
        }
        iconDelete.setOnClickListener {
            // Persisted per symbol, so bindDataToView returns early for this contract from then
            // on.
            StockDetailUIPrefs.setHkSplitClose(contract.symbol)
            gone()
        }
        iconDelete.visibleOrGone(BaseUIPrefs.isProVersion())
    }

    fun bindDataToView(contract: IBContract) {
        // On either early return, the view's visibility and any earlier contract stay as they
        // were.
        if (contract.referMainSymbol.isNullOrEmpty() && contract.referTempSymbol.isNullOrEmpty()) {
            return
        }
        if (StockDetailUIPrefs.getHkSplitClose(contract.symbol) || (!contract.isHk() && !contract.isAu())) {
            return
        }
        visible()
        this.contract = contract
        // The tip text follows whichever symbol is displayed.
        val tips = if (contract.referMainSymbol.isNullOrEmpty().not()) {
            textSymbol.text = contract.referMainSymbol
            ResourceUtil.getString(R.string.mobile_comm_common_share_cs_main_code)
        } else {
            textSymbol.text = contract.referTempSymbol
            ResourceUtil.getString(R.string.mobile_comm_common_share_cs_temporary_code)
        }
        textTips.text = tips
    }

    fun updateBannerCountView(newWidth: Int) {
        val params = bannerCountView.layoutParams as ViewGroup.LayoutParams
        params.width = newWidth
        // Reassigning the params object is what applies the new width.
        bannerCountView.layoutParams = params
        bannerCountView.visible()
    }
}
