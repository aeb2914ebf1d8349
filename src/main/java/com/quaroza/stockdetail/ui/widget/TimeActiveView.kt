/*
 * Shows a stock's latest intraday activity events for one contract. It has a horizontal timeline
 * of event cards, a vertical list of article titles linked to those events, and a date line.
 * loadTimeActiveSymbol first checks the quote mode and contract type and hides the view for
 * delayed or unsupported contracts. Otherwise it requests the latest events and, once the stored
 * lifecycle is resumed, fills both adapters and switches between the list and an empty
 * placeholder. registerLifeCycle must run before loading, because a null lifecycle means no
 * request is sent; setDefaultData clears the lifecycle again, so each reuse needs a fresh
 * registration.
 */
package com.quaroza.stockdetail.ui.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.contract.SecType
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.invisible
import base.stock.tools.isNotNull
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.discovery.ActiveSymbolLatest
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stockdetail.R
import java.util.LinkedHashMap

class TimeActiveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), ViewBroadCastHelper.OnRegisterEvent {
    /**
     * Set by registerLifeCycle and nulled by setDefaultData; loadTimeActiveSymbol stores the
     * contract but sends no request while this is null.
     */
    private var lifecycle: Lifecycle? = null
    /**
     * Read by ViewHolder.bind to pick the time zone for each event time, so it must be set before
     * the list is bound.
     */
    private var contract: IBContract? = null
    /**
     * Host for the brief dialog that opens when an event card is tapped; while it is null, taps do
     * nothing.
     */
    var activity: Activity? = null

    private val viewBroadCastHelper: ViewBroadCastHelper = ViewBroadCastHelper(this)
    private val vDate: TextView
    private val vNone: View
    private val vListContainer: ViewGroup
    private val vList: RecyclerView
    private val adapter: Adapter

    private val explanation: RecyclerView
    private val explanationAdapter: ExplanationAdapter

    /**
     * The horizontal list gets every event, while the vertical list gets only the events that
     * carry article data.
     */
    init {
        inflate(context, R.layout.view_time_active, this)
        vDate = findViewById(R.id.date)
        vNone = findViewById(R.id.none)
        vListContainer = findViewById(R.id.list_container)
        vList = findViewById(R.id.list)
        vList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = Adapter()
        vList.adapter = adapter

        explanation = findViewById(R.id.list_explanation)
        explanation.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        explanationAdapter = ExplanationAdapter()
        explanation.adapter = explanationAdapter
    }

    /**
     * The same lifecycle is handed to the broadcast helper, so both follow one owner.
     */
    override fun registerLifeCycle(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
        viewBroadCastHelper.registerLifeCycle(lifecycle)
    }

    override fun registerEvent() {

    }

    fun loadTimeActiveSymbol(contract: IBContract?) {
        val isDelay = AccountKernelModel.isDelayQuote(contract?.getRegion(), SecType.STK)
        // For a region on delayed quotes the request is dropped and the view is hidden; a null
        // contract passes a null region here and falls through to the next check.
        if (isDelay) {
            // 当前是延时策略，丢弃请求
            KernelService.getAndroidService().appHandler.post { gone(this) }
            return
        }

        // Only plain US, HK, SI or AU stocks qualify; for example an HK index or any contract with
        // BK detail hides the view instead of loading.
        if (contract == null
            || !(contract.isUs || contract.isHk || contract.isSi || contract.isAu)
            || !contract.isStock
            || contract.isIndex
            || contract.isForex
            || contract.isBondYield
            || contract.isNz
            || contract.hasBKDetail()
        ) {
            KernelService.getAndroidService().appHandler.post { gone(this) }
            return
        }
        // Stored before the lifecycle check, so the holders use this contract's time zone even
        // when no request is sent.
        this.contract = contract
        if (lifecycle != null) {
            post { visible(this) }
            val future = KernelService.getDiscoveryService().getActiveSymbolLatest(contract.getSymbol(), contract.getRegion().name)
            // On failure the response is null, so data is null and the branches below treat it as
            // having no timestamp.
            future.scheduleUIResumed(lifecycle!!).whenComplete { response, e ->
                val data = response?.data
                adapter.setData(data?.items)
                val explanationData = data?.items?.filter { it.articleItemData != null }
                explanationAdapter.setData(explanationData)
                // US dates use New York time wrapped in the common_sedt string; other markets use
                // the contract's own time zone, and a missing timestamp falls back to the current
                // time.
                vDate.text = if (contract.isUs) {
                    ResourceUtil.getString(R.string.common_sedt, TimeUtil.toString(data?.timeStamp ?: System.currentTimeMillis(), "yyyy/MM/dd", "America/New_York"))
                } else {
                    TimeUtil.toString(data?.timeStamp ?: System.currentTimeMillis(), "yyyy/MM/dd", contract.getTimeZone())
                }
                // The date is hidden only for an explicit 0 timestamp; when data is null the
                // comparison is null != 0, which is true, so the current date is shown.
                visibleOrGone(vDate, data?.timeStamp != 0L)

                // The placeholder appears when there are no items, and also when items exist but
                // the server timestamp is 0.
                if (adapter.getData().isEmpty() || (data != null && data.timeStamp == 0L)) {
                    gone(vListContainer)
                    visible(vNone)
                } else {
                    visible(vListContainer)
                    gone(vNone)
                }
            }
        }
    }

    /**
     * Resets the view to its blank state; because lifecycle becomes null, a later load fetches
     * nothing until registerLifeCycle is called again.
     */
    fun setDefaultData() {
        contract = null
        lifecycle = null
        adapter.clear()
        explanationAdapter.clear()
        vDate.text = ResourceUtil.getString(R.string.common_22)
    }

    inner class Adapter : RecyclerArrayAdapter<ActiveSymbolLatest, ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_time_active))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // With 3 items, position 0 is passed as first and position 2 as last.
            holder.bind(get(position), position == 0, position == size() - 1)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val context: Context = itemView.getContext()
        private val vTime: TextView
        private val vLine1: View
        private val vIndicator: View
        private val vTextContainer: ViewGroup
        private val vText: TextView
        private val vSpace: View

        var data: ActiveSymbolLatest? = null
        private val bgContentNeutralRes: Int = R.drawable.bg_time_active_neutral
        /**
         * These stay 0 until updateBackgroundResource runs at the start of each bind.
         */
        private var bgContentLongRes: Int = 0
        private var bgContentShortRes: Int = 0
        private val textColorContentNeutral: Int = ResourceUtil.getColorFromTheme(context, R.attr.textColorTimeActiveContentNeutral)
        private var textColorContentLong: Int = 0
        private var textColorContentShort: Int = 0

        init {
            vTime = itemView.findViewById(R.id.time)
            vLine1 = itemView.findViewById(R.id.line1)
            vIndicator = itemView.findViewById(R.id.indicator)
            vTextContainer = itemView.findViewById(R.id.text_container)
            vText = itemView.findViewById(R.id.text)
            vSpace = itemView.findViewById(R.id.space)
            val layoutParams: ViewGroup.LayoutParams? = vTextContainer.getLayoutParams()
            // Sizes each card so three fit the screen width minus 74dp; for example, a 1080px
            // screen at density 3 gives (1080 - 222) / 3 = 286px.
            layoutParams?.width = (AndroidUtil.getScreenWidth() - DensityUtil.dp2px(vTextContainer.getContext(), 74f)) / 3
            vTextContainer.setOnClickListener(this)
        }

        /**
         * Null data leaves the holder unchanged, including its previously bound data and colours.
         */
        fun bind(data: ActiveSymbolLatest?, isFirst: Boolean, isLast: Boolean) {
            data?.let {
                // Colours are recomputed on every bind, so a change to the red-down preference
                // takes effect when the item is rebound.
                updateBackgroundResource()
                this.data = data

                vTime.text = if (contract?.isUs == true) {
                    TimeUtil.toString(data.timeStamp, "HH:mm", "America/New_York")
                } else {
                    TimeUtil.toString(data.timeStamp, "HH:mm", contract?.timeZone)
                }
                vText.text = data.activeName.orEmpty()

                // Neutral is checked first, and any event that is neither neutral nor short is
                // styled as long.
                if (data.isNeutral) {
                    vTextContainer.setBackgroundResource(bgContentNeutralRes)
                    vText.setTextColor(textColorContentNeutral)
                } else if (data.isShort) {
                    vTextContainer.setBackgroundResource(bgContentShortRes)
                    vText.setTextColor(textColorContentShort)
                } else {
                    vTextContainer.setBackgroundResource(bgContentLongRes)
                    vText.setTextColor(textColorContentLong)
                }

                // Only the first card is selected and has its leading line hidden; the else branch
                // resets both states because holders are recycled.
                if (isFirst) {
                    vTime.isSelected = true
                    vIndicator.isSelected = true
                    vTextContainer.isSelected = true
                    vText.isSelected = true
                    invisible(vLine1)
                } else {
                    visible(vLine1)
                    vTime.isSelected = false
                    vIndicator.isSelected = false
                    vTextContainer.isSelected = false
                    vText.isSelected = false
                }

                // Each card except the last gets a trailing spacer.
                visibleOrGone(vSpace, !isLast)
            }
        }

        /**
         * When red-down is on, long events are green and short events red; otherwise the colours
         * are swapped.
         */
        private fun updateBackgroundResource() {
            if (KernelPrefs.isRedDown()) {
                bgContentLongRes = R.drawable.bg_time_active_green
                bgContentShortRes = R.drawable.bg_time_active_red
                textColorContentLong = ResourceUtil.getColorFromTheme(context, R.attr.textColorTimeActiveContentGreen)
                textColorContentShort = ResourceUtil.getColorFromTheme(context, R.attr.textColorTimeActiveContentRed)
            } else {
                bgContentLongRes = R.drawable.bg_time_active_red
                bgContentShortRes = R.drawable.bg_time_active_green
                textColorContentLong = ResourceUtil.getColorFromTheme(context, R.attr.textColorTimeActiveContentRed)
                textColorContentShort = ResourceUtil.getColorFromTheme(context, R.attr.textColorTimeActiveContentGreen)
            }
        }

        /**
         * Shows the brief of the most recently bound event.
         */
        override fun onClick(v: View) {
            activity?.let {
                MessageDialogs.showMessage(it, null, data?.brief, R.string.common_ok_4, null)
            }
        }

    }

    inner class ExplanationAdapter : RecyclerArrayAdapter<ActiveSymbolLatest, ExplanationViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExplanationViewHolder {
            return ExplanationViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_explanation))
        }

        override fun onBindViewHolder(holder: ExplanationViewHolder, position: Int) {
            holder.bind(get(position))
        }
    }

    inner class ExplanationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textExplanation: TextView = itemView.findViewById(R.id.text_explanation)

        /**
         * Items reach this holder already filtered to those with article data, so the null check
         * only guards direct calls.
         */
        fun bind(data: ActiveSymbolLatest?) {
            if (data?.articleItemData != null) {
                textExplanation.text = data.articleItemData!!.title
                textExplanation.setOnClickListener {
                    // Navigation and click tracking happen only when the article id is non-null;
                    // otherwise the tap does nothing.
                    if (data.articleItemData.isNotNull() && data.articleItemData!!.articleId.isNotNull()) {
                        ICommunityNavigations.startNewsDetailImportantNews(itemView.context, data.articleItemData!!.articleId!!, false)
                        TrackUtils.onActionClick("标的详情页-盘中异动", "异动解读入口点击")
                    }
                }
                // An exposure target is added on every bind, including rebinds of recycled
                // holders.
                ContractTrackUtils.addExposureTarget(textExplanation, "标的详情页-盘中异动", "资讯入口可见曝光", null, LinkedHashMap())
            }
        }
    }
}
