/*
 * Shows a stock-detail strip in two parts: an AdapterViewFlipper that rotates promotional content
 * items and live-stream banners, and a separate trade-sharing tip row the user can close.
 * loadContentExposures is the entry point. It stores the contract and requests the merged exposure
 * data, which onExposureLoadFinished turns into the flipper's list. It may also launch a coroutine
 * that fetches the same endpoint for the trade-sharing row. Dismissals are saved through
 * StockDetailUIPrefs and BaseUIPrefs so closed items stay filtered out on later loads, while
 * removeExposeData rebuilds the adapter list in place. Visibility changes report TYPE_LIVE or
 * TYPE_EXPOSURE to OnAddBannerListener, and activity must be set before loading or no request is
 * made.
 */
package com.quaroza.stockdetail.ui.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterViewFlipper
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import base.stock.data.Gpt
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.isGone
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.padding
import base.stock.tools.unwrapTigerContext
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone

import com.google.gson.JsonObject
import com.quaroza.stockdetail.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContentExposure
import com.quaroza.kernel.data.ExposureType
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.fundamental.BannerType
import com.quaroza.kernel.data.quote.fundamental.CompanyAction
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.network.Responses
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.ImpressionExposure
import com.quaroza.kernel.utils.TrackMetadata
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.data.ExposureLiveData
import com.quaroza.stock.data.ExposureSymbolMergedData
import com.quaroza.stock.data.ExposureSymbolOrderSharing
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.ui.adapter.AbsListAdapter
import com.quaroza.stock.utils.CustomURLSpan
import com.quaroza.stock.utils.HtmlUtils
import com.quaroza.stockdetail.StockDetailUIPrefs

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.json.JSONObject

import retrofit2.Response

class CommunityExposureView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * The two values serve both as the adapter's item view types and as the code passed to
     * OnAddBannerListener.onAdd. In the load and removal callbacks, TYPE_LIVE is sent when a
     * flipper item or the trade-sharing row is showing.
     */
    companion object {
        private const val TYPE_EXPOSURE = 0 // 推广位
        private const val TYPE_LIVE = 1 // 直播
    }

    /**
     * Each view is looked up by id in the layout inflated in init.
     */
    private val divider by lazyFind<View>(R.id.divider_line)
    private val dividerOrderSharing by lazyFind<View>(R.id.divider_order_sharing)
    private val viewSymbolOrderSharing by lazyFind<View>(R.id.view_symbol_order_sharing)
    private val communityExposeFlipper by lazyFind<AdapterViewFlipper>(R.id.community_expose_flipper)
    private val textOrderSharingTips by lazyFind<TextView>(R.id.text_order_sharing_tips)
    private val btnOrderSharingClose by lazyFind<View>(R.id.btn_order_sharing_close)
    /**
     * Host used for request scheduling, the coroutine scope, the settings dialog's FragmentManager
     * and page tracking. While it is null, loadContentExposures issues no requests and newLiveAd
     * returns null.
     */
    var activity: FragmentActivity? = null
    /**
     * Set by loadContentExposures. The load callbacks, view holders and tweet navigation all read
     * contract.symbol, so they rely on a load having happened first.
     */
    private lateinit var contract: IBContract
    /**
     * Holds exposure ids already reported as impressions, so rebinding the same item while
     * flipping does not report it again. It is never cleared, so it spans contract changes for the
     * life of this view.
     */
    private val exposedIds = mutableListOf<String>()
    /**
     * A non-null job means a trade-sharing request was already launched for the current contract,
     * so reloading the same key skips it. It is reset to null only when the contract key changes.
     */
    private var orderSharingJob: Job? = null
    /**
     * Set once the user closes the trade-sharing row and never reset. It blocks further
     * trade-sharing requests for the life of this view, including for other contracts.
     */
    private var hideExposureOrderSharingView = false
    /**
     * Created on first use without synchronization; init first touches it on the main thread.
     */
    private val exposeAdapter by lazy(LazyThreadSafetyMode.NONE) { EventsFlipperAdapter() }
    var listener : OnAddBannerListener? = null
    /**
     * Written by whichever ExposureViewHolder bound last: true only for super moderators viewing a
     * dataSource 1 item. go2TweetDetail reads it, so its value follows the most recent bind, not
     * the tapped item.
     */
    private var isSystemExposureStrategy = false
    /**
     * A single instance is reused for every settings tap; its exposureId is overwritten before
     * each show.
     */
    var communityExposureSettingDialog : CommunityExposureSettingDialog? = null

    init {
        // The layout is chosen by BaseUIPrefs.isProVersion, and both variants must contain every
        // id looked up by the fields above.
        inflate(context, if (BaseUIPrefs.isProVersion()) R.layout.layout_stock_expose2_pro else R.layout.layout_stock_expose2_lite, this)
        communityExposeFlipper.adapter = exposeAdapter
        // Advances to the next adapter item every 3000 ms, once startFlipping has been called.
        communityExposeFlipper.flipInterval = 3_000
        divider.visible()
        communityExposureSettingDialog = CommunityExposureSettingDialog()
    }

    /**
     * Does nothing, not even the listener call, when isTradeUp is true. Example: loading key A and
     * then key B cancels and clears A's trade-sharing job so B can launch its own. Loading A twice
     * keeps the existing job and does not request again.
     */
    fun loadContentExposures(contract: IBContract) {
        if (KernelService.getAndroidService().isTradeUp()) return
        // The isInitialized check covers the first call, when there is no previous contract to
        // compare with.
        if (this::contract.isInitialized && this.contract.key != contract.key) {
            this.orderSharingJob?.cancel()
            this.orderSharingJob = null
        }
        this.contract = contract
        val symbol = contract.symbol
        val market = contract.region?.name
        // Both requests need a non-empty symbol and a region; without them only the listener is
        // notified.
        if (!TextUtils.isEmpty(symbol) && market != null) {
            activity?.apply {
                val communityService = KernelService.getCommunityService()
                // scheduleUIResumed ties delivery to the activity, and whenComplete hands
                // onExposureLoadFinished either a response or an error.
                communityService
                    .getExposureSymbolMerged(
                        symbol, market,
                        ICommunityNavigations.getTradeFeedMergeGrayTestPermission()
                    )
                    .scheduleUIResumed(this)
                    .whenComplete(::onExposureLoadFinished)
            }
            // Three conditions must hold: no job yet for this contract, the star investor entry is
            // allowed, and the user has not closed the row.
            if (this.orderSharingJob == null
                && ICommunityNavigations.isAllowShowStarInvestorEntry()
                && !hideExposureOrderSharingView
            ) {
                this.orderSharingJob = activity?.lifecycleScope?.launch {
                    // Checked again inside the coroutine because the close button may be tapped
                    // between launch and start.
                    if (hideExposureOrderSharingView) return@launch
                    requestExposureSymbolOrderSharing(symbol, market)
                }
            }
        }
        // Sent before any response arrives, so the initial state is TYPE_EXPOSURE; the load
        // callbacks later send the final type.
        listener?.onAdd(TYPE_EXPOSURE)
    }

    /**
     * Calls the same merged endpoint with the same arguments as the main load. The result goes to
     * onOrderSharingLoadFinished, which reads only orderSharingV2.
     */
    private fun requestExposureSymbolOrderSharing(symbol: String, market: String) {
        activity?.apply {
            KernelService.getCommunityService()
                .getExposureSymbolMerged(
                    symbol, market,
                    ICommunityNavigations.getTradeFeedMergeGrayTestPermission()
                )
                .scheduleUIResumed(this)
                .whenComplete(::onOrderSharingLoadFinished)
        }
    }

    /**
     * Errors and unsuccessful responses leave the row as it is, and a null body is parsed as an
     * empty string. Only the first orderSharingV2 entry is used, and it is shown unless the saved
     * closed map already holds its tweetId for this symbol. Example: with map {AAPL: t1}, an entry
     * with tweetId t2 is shown and one with t1 is hidden.
     */
    private fun onOrderSharingLoadFinished(r: Response<JsonObject>?, e: Throwable?) {
        if (e != null) return
        val bodyJson = r?.body()?.toString() ?: ""
        val response = Responses.parse(bodyJson, null)
        if (response.isSuccess) {
            val data = response.optJsonObjectFromData("data")
            val exposureSymbolMergedData = GsonHelper.fromJson<ExposureSymbolMergedData>(
                data?.toString(),
                ExposureSymbolMergedData::class.java
            )
            val orderSharingBean = exposureSymbolMergedData?.orderSharingV2?.getOrNull(0)
            if (orderSharingBean != null) {
                // The symbol is overwritten with the current contract's, so the closed-map lookup
                // and the close action use the key this view loaded.
                orderSharingBean.symbol = contract.symbol
                if (StockDetailUIPrefs.getTradeShareExposureClosed()[orderSharingBean.symbol] != orderSharingBean.tweetId) {
                    renderExposureSymbolOrderSharing(orderSharingBean)
                } else {
                    goneExposureOrderSharingView()
                }
            } else {
                goneExposureOrderSharingView()
            }
        }
    }

    /**
     * Saves the pair only when both values are present. If symbol or tweetId is null, the
     * dismissal is not remembered across loads.
     */
    private fun closeTradeShareExposure(symbol: String?, tweetId: String?) {
        if (symbol != null && tweetId != null) {
            StockDetailUIPrefs.addTradeShareExposureClosed(symbol, tweetId)
        }
    }

    /**
     * Hides only the trade-sharing row; the type reported depends on whether the flipper still
     * holds items.
     */
    private fun goneExposureOrderSharingView() {
        dividerOrderSharing.gone()
        viewSymbolOrderSharing.gone()
        listener?.onAdd(if (exposeAdapter.count > 0) TYPE_LIVE else TYPE_EXPOSURE)
    }

    /**
     * The content is HTML. Its URLSpans are replaced with CustomURLSpans so link taps set page
     * tracking and go through Navigations. A null bean or empty content hides the row. The
     * impression target is registered on every call, whichever branch ran.
     */
    private fun renderExposureSymbolOrderSharing(orderSharingBean: ExposureSymbolOrderSharing?) {
        val content = orderSharingBean?.content
        if (orderSharingBean == null || content.isNullOrEmpty()) {
            goneExposureOrderSharingView()
        } else {
            dividerOrderSharing.visible()
            viewSymbolOrderSharing.visible()
            listener?.onAdd(TYPE_LIVE)

            // Closing sets the view-wide flag, hides the row, cancels the job and saves the
            // symbol/tweetId pair. Together these keep the row hidden both in this view and on
            // later loads.
            btnOrderSharingClose.setOnClickListener {
                hideExposureOrderSharingView = true
                goneExposureOrderSharingView()
                orderSharingJob?.cancel()
                closeTradeShareExposure(orderSharingBean.symbol, orderSharingBean.tweetId)
            }
            // A tap on the tip text opens the tweet detail page and logs the action.
            textOrderSharingTips.setOnClickListener {
                go2TweetDetail(orderSharingBean)
                TrackUtils.onActionClick(
                    "标的详情页", "个股页信息条-交易分享",
                    mapOf(
                        "behavior_details" to "点击信息条内容",
                        "requirement_id" to 150,
                        "track_sign" to "adetails.b15889.d15907.behavior.action"
                    )
                )
            }
            val builder = SpannableStringBuilder()
            builder.append(HtmlUtils.fromHtml(orderSharingBean.content))
            // Each link tap records the page position and the tweetId as page extra before passing
            // the url to Navigations.
            clearInnerHtmlSpanStyle(context, builder, object : CustomURLSpan.OnUrlClickListener {
                override fun onUrlClick(widget: View, url: String?, content: String?): Boolean {
                    activity?.also {
                        TrackPageUtils.setPagePosition(it, { "个股推广位-交易分享" })
                        TrackPageUtils.setPageExtra(it, {
                            val json = JSONObject()
                            json.put("postID", orderSharingBean.tweetId)
                            json.toString()
                        })
                    }
                    Navigations.handleInnerUrlLoading(url, context, null)
                    return true
                }
            })
            textOrderSharingTips.text = builder
            // LinkMovementMethod is needed for the clickable spans in the text to receive taps.
            textOrderSharingTips.movementMethod = LinkMovementMethod.getInstance()
        }
        KernelService.getAndroidService().addExposureTarget(textOrderSharingTips, {
            TrackMetadata("impression", JSONObject().apply {
                put("component", "个股推广位-交易分享")
                put("uuid", orderSharingBean?.tweetId)
                put("stockSymbol", orderSharingBean?.symbol)
                put("author", orderSharingBean?.authorId)
                put("type", "交易分享贴")
                put("actionType", "page_view")
                put("requirement_id", "207")
                put("track_sign", "aquote.b15457.c16036.exposure.impression")
            })
       })
    }
    /**
     * 将内嵌的url的span都删除，替换为设置了自定义onUrlClickListener的CustomURLSpan
     * */
    private fun clearInnerHtmlSpanStyle(
        context: Context,
        spanned: SpannableStringBuilder,
        onUrlClickListener: CustomURLSpan.OnUrlClickListener?
    ) {
        val urlSpans = spanned.getSpans(0, spanned.length, URLSpan::class.java)
        for (urlSpan in urlSpans) {
            // Start and end must be read before removeSpan, because getSpanStart and getSpanEnd
            // return -1 for a span no longer attached. The replacement covers the same range, and
            // its content is the linked text. Example: for "see AAPL" with a link over 4..8, the
            // content is "AAPL".
            val start = spanned.getSpanStart(urlSpan)
            val end = spanned.getSpanEnd(urlSpan)
            val url = urlSpan.url
            spanned.removeSpan(urlSpan)
            val customUrlSpan = CustomURLSpan(context, url)
            customUrlSpan.onUrlClickListener = onUrlClickListener
            customUrlSpan.content = spanned.subSequence(start, end).toString()
            spanned.setSpan(customUrlSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Passes a one-item list holding "systemExposureStrategy" or an empty string, depending on the
     * flag left by the last ExposureViewHolder bind, together with the current contract symbol.
     */
    private fun go2TweetDetail(orderSharingBean: ExposureSymbolOrderSharing) {
        activity?.also {
            TrackPageUtils.setPagePosition(it, { "个股推广位" })
        }
        ICommunityNavigations.startTweetDetailPage(
            viewSymbolOrderSharing.context,
            orderSharingBean.tweetId,
            arrayListOf(if (isSystemExposureStrategy) "systemExposureStrategy" else ""),
            contract.symbol,
        )
    }

    private fun setStockDetailPageExtra(tweetId: String) {
        AndroidUtil.getCurrentActivity()?.also {
            TrackPageUtils.setPageExtra(it, {
                JSONObject().apply {
                    put("pageFromPosition", "个股推广位")
                    put("arriveFromUuid", tweetId)
                }.toString()
            })
        }
    }


    /**
     * Builds the flipper list in a fixed order: all labeled exposures, the first GPT entry if it
     * is shown, valid and not closed, one randomly chosen plain exposure, then the first live item
     * as a banner. Items whose link is in the closed set are dropped. Example: 2 labeled items, a
     * valid GPT entry, 5 exposures and 1 live item give 2+1+1+1 = 5 items. Errors or unsuccessful
     * responses leave the flipper untouched.
     */
    private fun onExposureLoadFinished(r: Response<JsonObject>?, e: Throwable?) {
        if (e != null) return
        val result = mutableListOf<Any>()
        val bodyJson = r?.body()?.toString() ?: ""
        val response = Responses.parse(bodyJson, null)
        if (response.isSuccess) {
            val exposureNewsClosed = StockDetailUIPrefs.getExposureNewsClosed()
            val data = response.optJsonObjectFromData("data")
            val exposureSymbolMergedData = GsonHelper.fromJson<ExposureSymbolMergedData>(data?.toString(), ExposureSymbolMergedData::class.java)
            val stockGPTS = exposureSymbolMergedData?.tigerGPT?: emptyList()
            val exposures = exposureSymbolMergedData?.exposure?.filter { !exposureNewsClosed.contains(it.link.toString()) }?: emptyList()
            val labeledExposures = exposureSymbolMergedData?.labeledExposure?.filter { !exposureNewsClosed.contains(it.link.toString()) }?: emptyList()
            val lives = exposureSymbolMergedData?.live?: emptyList()
            if (labeledExposures.isNotEmpty()) {
                result.addAll(labeledExposures)
            }
            if (stockGPTS.isNotEmpty()) {
                val stockGPT = stockGPTS[0]
                if(stockGPT.showAccess &&
                    stockGPT.isValid() &&
                    !exposureNewsClosed.contains(stockGPT.toContentExposure().link.toString())) {
                    result.add(stockGPT.toContentExposure())
                    // The GPT impression is logged when the item is added to the list, not when
                    // the flipper first displays it.
                    val data = mapOf(
                        "symbol_name" to contract.symbol,
                        "rec_question_type" to stockGPT.presetQuestionScene, // 预设问题的场景
                        "rec_question_id" to stockGPT.presetQuestionId, // 预设问题ID
                        "rec_question_variation" to stockGPT.presetQuestionRelationId, // 预设问题变体ID
                        "rec_question_text" to stockGPT.presetQuestion // 预设问题文本
                    )
                    TrackUtils.onImpressionExposure(ImpressionExposure("标的详情页", "TigerGPT标的页推广位曝光", data))
                }
            }
            if (exposures.isNotEmpty()) {
                // random() picks from the filtered exposures, so repeated loads can show different
                // items.
                result.add(exposures.random())
            }
            if (lives.isNotEmpty()) {
                newLiveAd(lives[0])?.also {
                    result.add(it)
                }
            }
            exposeAdapter.setData(result)
            // Flipping starts even for an empty list; the next line hides the flipper in that
            // case.
            communityExposeFlipper.startFlipping()
            communityExposeFlipper.visibleOrGone(!result.isNullOrEmpty())
            // Reports TYPE_LIVE if either the trade-sharing row is visible or the flipper holds at
            // least one item.
            listener?.onAdd(if (viewSymbolOrderSharing.isVisible() || exposeAdapter.count > 0) TYPE_LIVE else TYPE_EXPOSURE)
        }
    }

    /**
     * Returns null when there is no activity, when the text is empty, or when this live_id was
     * closed before. The left view button appears only when there is a source_url, and opens it
     * with the openInBrowser extra.
     */
    private fun newLiveAd(data : ExposureLiveData?) : CompanyAction? {
        val activity = activity ?: return null
        if (data == null || TextUtils.isEmpty(data.text)) return null
        if (BaseUIPrefs.isCompanyActionClosed(data.live_id)) return null
        // The banner is dated with the current time string from TimeUtil.
        val companyAction = CompanyAction(data.live_id, BannerType.LIVE_AD, TimeUtil.currDateToString(), data.text)
        if(!TextUtils.isEmpty(data.source_url)) {
            companyAction.setLeftBtnText(com.quaroza.common.ui.R.string.mobile_comm_common_view) {
                Navigations.handleInnerUrlLoading(
                    data.source_url,
                    this@CommunityExposureView2.activity,
                    Navigations.InnerUrlLoadingExtra.openInBrowser()
                )
                TrackUtils.onActionClick(
                    "标的详情页", "个股页信息条-直播",
                    mapOf(
                        "behavior_details" to "点击查看按钮",
                        "requirement_id" to 150,
                        "track_sign" to "adetails.b15889.d15907.behavior.action"
                    )
                )
            }
        }
        // The close icon saves the live_id, so newLiveAd skips this live on later loads, and then
        // removes this banner instance from the flipper.
        companyAction.setRightBtnRes(ResourceUtil.getDrawableResId(activity, com.quaroza.common.ui.R.attr.icBannerClose) ) {
            BaseUIPrefs.putCompanyActionClosed(data.live_id)
            removeExposeData(companyAction)
        }
        return companyAction
    }

    /**
     * Works on a copy of mDatas and then resets the adapter. indexOf matches by equality, and an
     * item not in the list is ignored. The listener is called only when the flipper becomes empty.
     * Example: [A,B] minus A leaves [B] with no callback; removing B then hides the flipper and
     * reports TYPE_LIVE only if the trade-sharing row is visible.
     */
    private fun removeExposeData(data: Any) {
        val list = exposeAdapter.mDatas!!.toMutableList()
        val index = list.indexOf(data)
        if (index < 0) return
        list.removeAt(index)
        exposeAdapter.setData(list)
        communityExposeFlipper.visibleOrGone(!list.isNullOrEmpty())
        if (communityExposeFlipper.isGone()) {
            listener?.onAdd(if (viewSymbolOrderSharing.isVisible()) TYPE_LIVE else TYPE_EXPOSURE)
        }
    }

    /**
     * Holds a mixed list: CompanyAction items use the live banner layout, and every other item
     * uses the content exposure layout.
     */
    inner class EventsFlipperAdapter : AbsListAdapter<Any, AbsListAdapter.ViewHolder>(), View.OnClickListener {
        override fun getItemViewType(position: Int): Int {
            // Anything that is not a CompanyAction, including an out-of-range position, maps to
            // TYPE_EXPOSURE.
            return if (mDatas?.getOrNull(position) is CompanyAction) TYPE_LIVE else TYPE_EXPOSURE
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsListAdapter.ViewHolder {
            return if (viewType == TYPE_LIVE) {
                LiveViewHolder(
                    ViewUtil.newInstance(
                        parent, R.layout.banner_tips_double_button_quote
                    )
                )
            } else {
                ExposureViewHolder(
                    ViewUtil.newInstance(
                        parent, R.layout.list_item_quote_content_exposure
                    )
                )
            }
        }

        /**
         * The holder class decides the cast. An item of the other type is bound as null, and both
         * bindData methods return early on null.
         */
        override fun onBindViewHolder(holder: AbsListAdapter.ViewHolder, position: Int) {
            if (holder is LiveViewHolder) {
                val data = mDatas?.getOrNull(position)
                holder.bindData(data as? CompanyAction)
            }
            if (holder is ExposureViewHolder) {
                val data = mDatas?.getOrNull(position)
                holder.bindData(data as? ContentExposure)
            }
        }

        override fun onClick(v: View?) {
            val context = v?.context ?: return

        }


        /**
         * Adds symbol only for symbol exposures and keeps any existing query parameters. Example:
         * "/page?a=1" with symbolExposure and symbol AAPL becomes "/page?a=1&symbol=AAPL".
         */
        private fun appendQueryParameter(link : String, data: ContentExposure) : String {
            return run {
                val appendQuery = Uri.parse(link).buildUpon()
                if(data.symbolExposure) {
                    appendQuery.appendQueryParameter("symbol",contract.symbol)
                }
                appendQuery.build().toString()
            }
        }


        /**
         * Saves the link as closed so onExposureLoadFinished filters it out on later loads, then
         * removes the item from the flipper right away.
         */
        private fun closeAllExposure(data: ContentExposure) {
            StockDetailUIPrefs.addExposureNewsClosed(data.link)
            removeExposeData(data)
        }

        inner class ExposureViewHolder(itemView: View) : AbsListAdapter.ViewHolder(itemView) {
            private val themeIv : View = itemView.findViewById(R.id.ic_theme)
            private val tvExposureContent : TextView = itemView.findViewById(R.id.tv_exposure_content)
            private val btnClose : View = itemView.findViewById(R.id.btn_close)
            private val icExposureContent : ImageView = itemView.findViewById(R.id.ic_exposure_content)
            private val imageSetting : ImageView = itemView.findViewById(R.id.image_setting)

            init {
                // Every exposure item is fixed to the screen width.
                ViewUtil.setViewWidth(itemView, AndroidUtil.getScreenWidth())
            }

            fun bindData(data: ContentExposure?) {
                // Padding is set again on each bind; the start padding keeps its current value.
                itemView.padding(
                    itemView.paddingStart,
                    DensityUtil.dp2px(context, 8f),
                    DensityUtil.dp2px(context, 15f),
                    DensityUtil.dp2px(context, 8f)
                )
                // 沿 ContextWrapper 链向上查找承载 itemView 的 ComponentActivity
                var unwrapped: Context? = itemView.context.unwrapTigerContext()
                var lifecycleOwner: ComponentActivity? = null
                // Follows baseContext links until a ComponentActivity is found or the chain ends;
                // a context that is not a ContextWrapper ends the walk. If none is found, or data
                // is null, the bind stops after setting padding.
                while (unwrapped != null) {
                    if (unwrapped is ComponentActivity) {
                        lifecycleOwner = unwrapped
                        break
                    }
                    unwrapped = (unwrapped as? ContextWrapper)?.baseContext?.unwrapTigerContext()
                }
                if (data == null || lifecycleOwner == null) return
                themeIv.visibleOrGone(data.isJumpFinancialTheme)
                tvExposureContent.text = data.content
                btnClose.setOnClickListener {
                    closeAllExposure(data)
                    TrackUtils.onActionClick(
                        "标的详情页", getComponentString(data),
                        mapOf(
                            "behavior_details" to "点击关闭按钮",
                            "requirement_id" to 150,
                            "track_sign" to "adetails.b15889.d15907.behavior.action"
                        )
                    )
                }
                // Announcement and news items with at least one label get an icon from their first
                // label; all other items use the generic icon.
                val drawable = if (data.isAnnouncementType && !data.labels.isNullOrEmpty()) {
                   data.getAnnouncementIconDrawable(itemView.context, data.labels?.get(0))
                } else if(data.isNewsType && !data.labels.isNullOrEmpty()){
                    data.getNewsIconDrawable(itemView.context, data.labels?.get(0))
                }else {
                    data.getIconDrawable(context)
                }
                icExposureContent.setImageDrawable(drawable)
                itemView.setOnClickListener {
                    onClickExposureView(itemView.context, data)
                }
                val user = KernelService.getCommunityService().getUser()
                val isSuperModerator = user?.superModerator ?: false
                // The settings icon shows only for super moderators on items with dataSource 1.
                // This also sets the view-wide flag that go2TweetDetail reads.
                if (isSuperModerator && data.dataSource == 1) {
                    imageSetting.visible()
                    isSystemExposureStrategy = true
                } else {
                    imageSetting.gone()
                    isSystemExposureStrategy = false
                }
                imageSetting.setOnClickListener {
                    activity?.apply {
                        communityExposureSettingDialog?.exposureId = data.exposureId
                        communityExposureSettingDialog?.show(supportFragmentManager, "communityExposureSettingDialog")
                    }
                }
                // Reported once per exposureId. Tweets, news and announcements log an impression
                // at once with their own properties, while other types register an exposure target
                // on the text view. Items that share an id produce a single report.
                if (!exposedIds.contains(data.exposureId)) {
                    if (data.exposureType == ExposureType.TWEET.value) {
                        val properties = mapOf(
                            "uuid" to data.objectId,
                            "title" to data.content,
                            "arriveFrom" to "个股推广位",
                            "stockSymbol" to contract.symbol,
                            "strategy" to if(data.dataSource == 1) "系统" else "人工",
                            "length" to data.length,
                            "author" to data.author,
                            "type" to data.getTypeDescription()
                        )
                        TrackUtils.onImpressionExposure(ImpressionExposure("标的详情页", "", properties))
                    } else if (data.exposureType == ExposureType.NEWS.value || data.exposureType == ExposureType.ANNOUNCEMENT.value) {
                        val componentString = getComponentString(data)
                        val properties = mapOf(
                            "stock_symbol" to contract.symbol, // 标的
                            "uuid" to data.objectId, // 帖子ID
                            "title" to data.content, // 帖子标题
                            "content_tag" to data.labels.toString() // 完整的news标签数组
                        )
                        TrackUtils.onImpressionExposure(ImpressionExposure("标的详情页", componentString, properties))
                    } else {
                        KernelService.getAndroidService().addExposureTarget(
                            tvExposureContent, "标的详情页", getComponentString(data), mapOf(
                                "requirement_id" to 150,
                                "track_sign" to "adetails.b15889.d15907.exposure.impression"
                            )
                        )
                    }
                    exposedIds.add(data.exposureId)
                }
            }

            /**
             * Prefixes the strip component name to getExposureTypeString, so tracking groups
             * clicks and impressions by exposure type.
             */
            private fun getComponentString(data: ContentExposure): String {
                return "个股页信息条-" + data.getExposureTypeString()
            }


            /**
             * Logs the click and sets the page position on the host Activity. It then either
             * triggers the GPT action and dismisses the item for good, or opens the link.
             */
            private fun onClickExposureView(
                context: Context,
                data: ContentExposure
            ) {
                TrackUtils.onAppBehavior("标的详情页", "行情Tab-社区导流栏")
                if (data.exposureType == ExposureType.NEWS.value || data.exposureType == ExposureType.ANNOUNCEMENT.value) {
                    val componentString = getComponentString(data)
                    val properties = mapOf(
                        "stock_symbol" to contract.symbol, // 标的
                        "uuid" to data.objectId, // 帖子ID
                        "title" to data.content, // 帖子标题
                        "content_tag" to data.labels.toString() // 完整的news标签数组
                    )
                    TrackUtils.onActionClick("标的详情页", componentString, properties)
                } else {
                    TrackUtils.onActionClick(
                        "标的详情页", getComponentString(data),
                        mapOf(
                            "behavior_details" to "点击信息条内容",
                            "requirement_id" to 150,
                            "track_sign" to "adetails.b15889.d15907.behavior.action"
                        )
                    )
                }
                val link = data.link
                // 沿 ContextWrapper 链向上查找 Activity
                var unwrapped: Context? = context.unwrapTigerContext()
                var activity: Activity? = null
                // Same walk as in bindData, but any Activity qualifies. Without one the click
                // still goes ahead, and only the page position is left unset.
                while (unwrapped != null) {
                    if (unwrapped is Activity) {
                        activity = unwrapped
                        break
                    }
                    unwrapped = (unwrapped as? ContextWrapper)?.baseContext?.unwrapTigerContext()
                }
                if (activity != null) {
                    // Financial-theme items put the current page name into the position; other
                    // items pass an empty page name with the extra flag.
                    if (data.isJumpFinancialTheme) {
                        val pageName = TrackPageUtils.getPageName(activity)
                        val pagePosition = TrackPageUtils.generatePagePosition(pageName, "个股推广位")
                        TrackPageUtils.setPagePosition(activity, { pagePosition.orEmpty() })
                    } else {
                        TrackPageUtils.setPagePosition(activity, {
                            TrackPageUtils.generatePagePosition("", "个股推广位", true).orEmpty()
                        })
                    }
                }
                if (data.isGptType) {
                    KernelService.getGptService().addGptClick(context, data.stockGpt?.presetQuestion?: "", data.stockGpt?.presetQuestionId ?: "", contract.symbol, Gpt.SymbolPage.pageCh)
                    // A GPT item is saved as closed right after one tap, so it never shows again
                    // for that link.
                    closeAllExposure(data)
                    val dim = mapOf(
                        "symbol_name" to contract.symbol,
                        "rec_question_type" to data.stockGpt?.presetQuestionScene, // 预设问题的场景
                        "rec_question_id" to data.stockGpt?.presetQuestionId, // 预设问题ID
                        "rec_question_variation" to data.stockGpt?.presetQuestionRelationId, // 预设问题变体ID
                        "rec_question_text" to data.stockGpt?.presetQuestion // 预设问题文本
                    )
                    TrackUtils.onActionClick("标的详情页", "TigerGPT标的页推广位点击", dim)
                } else {
                    // Empty links do nothing, and announcements open only when the contract is a
                    // US one.
                    if (link.isNullOrEmpty()) return
                    if (data.isAnnouncementType && !contract.isUs) return
                    Navigations.handleInnerUrlLoading(appendQueryParameter(link, data), context, Navigations.InnerUrlLoadingExtra.openInBrowser())
                }
            }
        }

        /**
         * Each button shows only when its listener is set. A non-zero rightButtonResId shows the
         * image button in place of the text button. Every bind registers a new exposure target on
         * itemView.
         */
        inner class LiveViewHolder(itemView: View) : AbsListAdapter.ViewHolder(itemView) {
            private val bannerIcon = itemView.findViewById<ImageView>(R.id.ic_banner)
            private val tipsTxt = itemView.findViewById<TextView>(R.id.text_tips)
            private val buttonLeft = itemView.findViewById<TextView>(R.id.tips_button_left)
            private val buttonRight = itemView.findViewById<TextView>(R.id.tips_button_right)
            private val imageRight = itemView.findViewById<ImageView>(R.id.tips_image_right)


            fun bindData(companyAction: CompanyAction?) {
                if (companyAction == null) return
                bannerIcon.setImageDrawable(
                    ResourceUtil.getDrawableFromTheme(context, R.attr.icQuoteExposureLive)
                )
                bannerIcon.visible()
                tipsTxt.text = companyAction.bannerContent
                ViewUtil.setVisibleOrGone(buttonLeft, companyAction.onClickLeftListener != null)
                if(companyAction.onClickLeftListener != null) {
                    buttonLeft.text = companyAction.leftButtonString
                    buttonLeft.setOnClickListener(companyAction.onClickLeftListener)
                    buttonLeft.minHeight = DensityUtil.dp2px(context, 43f)
                }
                ViewUtil.setVisibleOrGone(buttonRight, companyAction.onClickRightListener != null)
                if(companyAction.onClickRightListener != null) {
                    if (companyAction.rightButtonResId != 0) {
                        imageRight.visible()
                        imageRight.setImageResource(companyAction.rightButtonResId)
                        imageRight.setOnClickListener(companyAction.onClickRightListener)
                        buttonRight.gone()
                    } else {
                        buttonRight.text = companyAction.rightButtonString
                        buttonRight.visible()
                        imageRight.gone()
                        buttonRight.setOnClickListener(companyAction.onClickRightListener)
                    }
                }
                KernelService.getAndroidService().addExposureTarget(
                    itemView, "标的详情页", "个股页信息条-直播", mapOf(
                        "requirement_id" to 150,
                        "track_sign" to "adetails.b15889.d15907.exposure.impression"
                    )
                )
            }
        }
    }


    /**
     * Every call in this class passes TYPE_EXPOSURE or TYPE_LIVE as the value.
     */
    interface OnAddBannerListener {
        fun onAdd(count : Int)
    }
}
