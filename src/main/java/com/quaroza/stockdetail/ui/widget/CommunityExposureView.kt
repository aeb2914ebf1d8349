/*
 * Shows one community promotion row on a stock detail screen. The row is either a GPT
 * preset-question entry or an item picked from a list of content exposures fetched for the
 * contract. Hosting code calls loadContentExposures, which stores the contract and asks the
 * community service for a GPT entry first. Only when that entry is absent, hidden or already
 * closed does it fall back to the content exposure list. Row handlers reuse the stored contract to
 * reload after a close or GPT tap, and every load filters out the closed links kept in
 * StockDetailUIPrefs.
 */
package com.quaroza.stockdetail.ui.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import base.stock.consts.Event
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visible
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil
import base.stock.data.Gpt

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContentExposure
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.community.StockGptBean
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.ImpressionExposure
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.fullheight.FullHeightListView
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.StockDetailUIPrefs

/** Walks up the [ContextWrapper] chain, unwrapping tiger contexts, until a context of type [T] is found. */
private inline fun <reified T : Context> Context.findContext(): T? {
    // Starts from the unwrapped receiver, so the receiver itself is tested before any base
    // context.
    var current: Context? = unwrapTigerContext()
    while (current != null) {
        // isAssignableFrom also accepts subclasses, so asking for Activity matches an
        // AppCompatActivity too.
        if (T::class.java.isAssignableFrom(current.javaClass)) {
            return current as T
        }
        // A context that is not a ContextWrapper has no base to climb to, so the search ends with
        // null there.
        val baseContext = (current as? ContextWrapper)?.baseContext ?: return null
        current = baseContext.unwrapTigerContext()
    }
    return null
}

/**
 * The two-argument constructor lets the view be inflated from XML; it keeps its inflated
 * visibility until a load shows or hides it.
 */
class CommunityExposureView (context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Resolved lazily, so the first access must come after init has inflated the layout.
     */
    private val listExposure: FullHeightListView by lazyFind(R.id.layout_exposure)
    private val divider: View by lazyFind(R.id.divider_line)
    /**
     * Assigned near the start of loadContentExposures, before any row can be added, so row
     * handlers can read it.
     */
    private lateinit var contract: IBContract
    /**
     * Each load passes a one-element list to addAllAfterClear, so the list shows at most one row.
     */
    private val exposeAdapter = object : MyArrayAdapter<ContentExposure>(context, 0) {
        override fun getView(index: Int, view: View?, parent: ViewGroup): View {
            // Reuses the recycled row when one is given; otherwise it inflates a new one.
            val contentView = view ?: ViewUtil.newInstance(
                parent.context, this@CommunityExposureView, R.layout.list_item_quote_content_exposure)
            val item = getItem(index)

            val icTheme = contentView.findViewById<View>(R.id.ic_theme)
            val contentTextView = contentView.findViewById<TextView>(R.id.tv_exposure_content)
            // The theme icon and its page-position tag apply only to financial-theme jump items
            // outside trade-up; setPagePosition runs again each time the row is bound.
            if (item.isJumpFinancialTheme && !KernelService.getAndroidService().isTradeUp) {
                context.findContext<Activity>()?.let {
                    val pageName = TrackPageUtils.getPageName(it)
                    val entranceName = "个股推广位"
                    val pagePosition = TrackPageUtils.generatePagePosition(
                        pageName, entranceName
                    )
                    TrackPageUtils.setPagePosition(it, { pagePosition.orEmpty() })
                }
                icTheme.visible()
            } else {
                icTheme.gone()
            }
            contentTextView.text = item.content

            // Closing records every current link as closed and then reloads, so the same link is
            // filtered out and another candidate, or nothing, appears.
            contentView.findViewById<View>(R.id.btn_close).setOnClickListener {
                closeAllExposure()
                loadContentExposures(contract)
            }
            contentView.findViewById<ImageView>(R.id.ic_exposure_content)
                ?.setImageDrawable(item.getIconDrawable(context))
            // Every tap is tracked and tags the page position with an empty page title before
            // acting.
            contentView.setOnClickListener {
                TrackUtils.onAppBehavior("标的详情页", "行情Tab-社区导流栏")
                context.findContext<AppCompatActivity>()?.let {
                    TrackPageUtils.setPagePosition(it, {
                        val pageTitle = ""
                        val entranceName = "个股推广位"
                        TrackPageUtils.generatePagePosition(pageTitle, entranceName, true).orEmpty()
                    })
                }
                // GPT rows record the preset question, using empty strings when it is missing.
                // They then close and reload like the close button and return without opening any
                // link.
                if (item.isGptType) {
                    KernelService.getGptService().addGptClick(context, item.stockGpt?.presetQuestion?:"", item.stockGpt?.presetQuestionId?:"", contract.symbol, Gpt.SymbolPage.pageCh)
                    closeAllExposure()
                    loadContentExposures(contract)
                    TrackUtils.onActionClick(
                        "标的详情页",
                        "TigerGPT标的页推广位点击",
                        mapOf(
                            "symbol_name" to contract.symbol,
                            "rec_question_type" to item.stockGpt?.presetQuestionScene,
                            "rec_question_id" to item.stockGpt?.presetQuestionId,
                            "rec_question_variation" to item.stockGpt?.presetQuestionRelationId,
                            "rec_question_text" to item.stockGpt?.presetQuestion,
                        )
                    )
                    return@setOnClickListener
                }
                // Other rows open their link through inner-URL handling in browser mode; with an
                // empty link the tap is only tracked.
                if (!TextUtils.isEmpty(item.link)) {
                    Navigations.handleInnerUrlLoading(
                        item.link, context,
                        Navigations.InnerUrlLoadingExtra.openInBrowser()
                    )
                }
            }
            return contentView
        }
    }

    init {
        // Inflation must come before the adapter assignment because listExposure is looked up in
        // the inflated layout.
        inflate(context, R.layout.layout_stock_expose, this)
        listExposure.adapter = exposeAdapter
    }

    /**
     * Saves the links of all rows as closed before clearing, so the next load's filter drops them.
     */
    private fun closeAllExposure() {
        val list = exposeAdapter.list
        for (news in list) {
            StockDetailUIPrefs.addExposureNewsClosed(news.link)
        }
        exposeAdapter.clear()
    }

    /**
     * isOption replaces the region sent with the exposure request by "OPTION"; the GPT request
     * uses only the symbol.
     */
    fun loadContentExposures(contract: IBContract, isOption: Boolean = false) {
        // Trade-up or the CommunityHide feature flag skips loading entirely, leaving the contract
        // unassigned and the view's visibility unchanged.
        if (KernelService.getAndroidService().isTradeUp || FeaturesConfigModel.isTrue("CommunityHide")) return
        this.contract = contract
        val symbol = contract.symbol
        val region = contract.region?.name
        // With no symbol or no region name nothing is requested, although the contract is already
        // stored.
        if (TextUtils.isEmpty(symbol) || TextUtils.isEmpty(region))
            return

        // Read once; both callbacks filter against this snapshot, not a fresh read.
        val closeExposureList = StockDetailUIPrefs.getExposureNewsClosed()

        if (KernelService.getAndroidService().isTradeUp) return
        // A null result from loadStockGpt ends the load here, with no fallback to content
        // exposures.
        KernelService.getCommunityService().loadStockGpt(symbol)?.apply {
            (context.findContext<AppCompatActivity>() as AppCompatActivity).let {
                // The completion callback first broadcasts STOCK_DETAIL_GPT, whatever the GPT
                // result is.
                scheduleUIResumed(this, it)?.whenComplete { bean, throwable ->
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_GPT))
                    // The GPT entry is shown, alone and with its impression tracked, only when it
                    // is non-null, showAccess is true, isValid() passes and its link was not
                    // closed.
                    if (bean != null && bean.showAccess && bean.isValid() && !closeExposureList.contains(bean.toContentExposure().link.toString())) {
                        exposeAdapter.addAllAfterClear(listOf(bean.toContentExposure()))
                        listExposure.visible()
                        divider.visible()
                        visible()
                        TrackUtils.onImpressionExposure(
                            ImpressionExposure(
                                "标的详情页",
                                "TigerGPT标的页推广位曝光",
                                mapOf(
                                    "symbol_name" to contract.symbol,
                                    "rec_question_type" to bean.presetQuestionScene,
                                    "rec_question_id" to bean.presetQuestionId,
                                    "rec_question_variation" to bean.presetQuestionRelationId,
                                    "rec_question_text" to bean.presetQuestion,
                                )
                            )
                        )
                        return@whenComplete
                    }

                    // region already passed the emptiness check, so the non-null assertion holds
                    // when isOption is false.
                    val exposeRegion = if (isOption) "OPTION" else region
                    KernelService.getCommunityService().loadContextExpose(symbol, exposeRegion!!).apply {
                        (context.findContext<AppCompatActivity>() as AppCompatActivity).let {
                            scheduleUIResumed(this, it)?.whenComplete { exposeList, t ->
                                val filteredList = exposeList?.filterNotNull()?.filter { news ->
                                    !closeExposureList.contains(news.link.toString())
                                }
                                // A null response, an empty response or a list whose links are all
                                // closed hides the row, the divider and the whole view.
                                if (filteredList.isNullOrEmpty()) {
                                    listExposure.gone()
                                    divider.gone()
                                    gone()
                                } else {
                                    // Symbol-specific exposures are preferred. With three filtered
                                    // items of which one has symbolExposure, that one is always
                                    // shown; with none flagged, one of the three is picked at
                                    // random.
                                    val symbolList = filteredList.filter { item -> item.symbolExposure }
                                    val res = if (CollectionUtil.isEmpty(symbolList)) filteredList else symbolList
                                    exposeAdapter.addAllAfterClear(listOf(res.random()))
                                    listExposure.visible()
                                    divider.visible()
                                    visible()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
