/*
 * Shows the risk status of one trading segment of an omnibus account as a scrolling list. onCreate
 * settles the segment, mapping fund segments to SEC, then builds a list of Explain rows from that
 * segment's omnibus asset and hands it to the inner adapter. The adapter puts a header view at
 * position 0 and one row per Explain after it. On each resume a community content exposure is
 * loaded; if a valid risk video comes back, its name and link are stored and the list is rebuilt
 * so the excess-liquidity explanation ends with a tappable link. Each row keeps its expanded state
 * in its Explain object, so a rebuild resets that state from the "data_expand" intent extra.
 */
package base.stock.trade.ui

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.AccountRisk
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.debounceTextColor
import base.stock.tools.formatFloor
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.tools.view.SafeClickableSpanBuilder
import base.stock.tools.view.ViewUtil
import base.stock.trade.explain.PrimeMarginExplainComments
import base.stock.trade.ui.dialogs.RemarkPopupWindow
import base.stock.trade.ui.widget.AccountRiskHeaderViewNew
import base.stock.trade.utils.TradeUiUtils

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.community.CollegeContentExposure
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockActivity

/**
 * segType is lateinit and read by getLogPage, the list builder and the header holder, so onCreate
 * must assign it before any of those run.
 */
class OmnibusAccountRiskActivityNew : BaseStockActivity() {

    /**
     * View types used by the adapter. TYPE_HEADER is returned only for adapter position 0 and is
     * never stored in an Explain; rows default to TYPE_EXPLAIN.
     */
    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_EXPLAIN = 1
        const val TYPE_TITLE = 2
        const val TYPE_SIMPLE = 3
    }

    private val recyclerView: RecyclerView by lazyFind(R.id.account_risk_recycler)
    private val adapter: AccountRiskAdapterNew by lazy { AccountRiskAdapterNew() }
    /**
     * Segment whose data is shown. It is set once in onCreate, where any fund segment is replaced
     * with SEC.
     */
    private lateinit var segType: SegType
    private val vDeposit: View by lazyFind(R.id.deposit)

    /**
     * Name and link of the risk video. They stay empty until renderCollegeExposure accepts a valid
     * exposure, and while the name is empty the list builder adds no video link.
     */
    private var collegeVideoName: String = ""
    private var collegeVideoUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        // The segment is read into a local first so the requested value can be checked before the
        // field is set.
        val segType = SegType.fromString(intent.getStringExtra("seg_type"))
        // For a fund segment the page shows SEC data. The title gets an info icon, and tapping the
        // title shows a message about shared buying power.
        if (segType.isFund()) {
            this.segType = SegType.SEC
            title = "${ResourceUtil.getString(R.string.common_risk_state)}-${SegType.SEC.getName()}"
            ViewUtil.setTextViewDrawable(titleView, ResourceUtil.getDrawableResId(context, R.attr.explanationIcon), 2)
            titleView.setOnClickListener { MessageDialogs.showMessage(context, 0, R.string.mobile_comm_common_buying_power_shared) }
        } else {
            this.segType = segType
            title = "${ResourceUtil.getString(R.string.common_risk_state)}-${segType.getName()}"
        }
        backEnabled = true
        setContentView(R.layout.activity_omnibus_account_risk)
        // The right action text appears only when a learn-more URL exists. onClickTextRight reads
        // the URL again and does nothing if it is null.
        if (WebApi.getRiskLearnMoreUrl() != null) {
            setActionTextRight(ResourceUtil.getString(R.string.mobile_comm_common_learn_more))
            setActionTextRightColor(ResourceUtil.getColorRes(this, android.R.attr.textColorLink))
        }

        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter

        vDeposit.setOnClickListener {
            ITradeNavigations.startDepositPage(it.context, WebApi.URL_WEB_DEPOSIT)
            TrackUtils.onActionClick(getLogPage(), "入金按钮")
        }

        // The deposit button shows only for non-virtual accounts for which
        // FeaturesConfigModel.isFalse returns true for "DepositEntryHide".
        vDeposit.visibleOrGone(TigerAccountModel.isUsingVirtual().not()
                && FeaturesConfigModel.isFalse("DepositEntryHide"))

        // The first build runs with empty video fields; renderCollegeExposure may rebuild the list
        // later with the link.
        updateExplainList()

        TrackUtils.onPageView(getLogPage(), TrackPageUtils.getSourcePagePosition(this),
                mapOf("type" to "风控详情页",
                        "param1" to TrackPageUtils.getSourcePageExtra(this),
                        "name" to "页面曝光",
                        "model" to "交易"))
    }

    override fun onClickTextRight() {
        WebApi.getRiskLearnMoreUrl()?.let { Navigations.startInnerBrowser(context, it) }
    }

    /**
     * Page name passed to every tracking call on this screen. It reads segType, so it is valid
     * only after onCreate has set it.
     */
    private fun getLogPage(): String {
        return when {
            segType.isSec() -> "证券风控页"
            segType.isFut() -> "期货风控页"
            else -> "风控页"
        }
    }

    private fun updateExplainList() {
        // The "data_expand" extra names the title of the row to show expanded; every other row
        // starts collapsed.
        adapter.setData(getAssetIndexRISKNew(segType, intent.getStringExtra("data_expand")))
    }

    override fun onResume() {
        super.onResume()
        TrackPageUtils.setPagePosition(this, { getLogPage() }, true)
    }

    /**
     * Runs on every resume load. The error argument of whenComplete is ignored, and a null result
     * simply leaves the list unchanged.
     */
    override fun loadDataOnResume() {
        super.loadDataOnResume()
        KernelService.communityService.loadContentExposure().scheduleUIResumed(this).whenComplete { data, _ ->
            renderCollegeExposure(data)
        }
    }

    private fun renderCollegeExposure(data: CollegeContentExposure?) {
        val riskStock = data?.riskStock
        // All three conditions must hold: a valid risk exposure, a simplified Chinese app
        // language, and isTradeUp false. The !! on name and url relies on isValid() having passed.
        if (riskStock?.isValid() == true
                && LanguageUtil.isSimplifiedChinese(LanguageUtil.getAppLanguage())
                && KernelService.androidService.isTradeUp.not()) {
            collegeVideoName = riskStock.name!!
            collegeVideoUrl = riskStock.url!!
            updateExplainList()
        }
    }

    /**
     * Builds the rows in display order and then sets each row's expanded flag. Example: a
     * non-futures cash SEC segment yields 6 rows (overview title, current excess liquidity,
     * leverage, margin title, initial margin, maintenance margin). A margin SEC segment adds a
     * buying-power title, maximum buying power, available funds and frozen funds, plus the
     * accrued-interest link when allowed, for up to 11 rows.
     */
    private fun getAssetIndexRISKNew(segType: SegType, expandTitle: String?): List<Explain> {
        val explainList = ArrayList<Explain>()

        val asset = ElmeRioDataModel.getOmnibusAsset(segType, TradePrefs.getAssetCurrency())
        val isFut = segType.isFut()
        val isMarginAccount = asset.isMarginAccount

        // Default link text is empty, so appending it adds nothing after the newline.
        var learnMoreText = StringUtil.getColorTextSpannable("", R.color.text_link)
        // This check excludes English, while renderCollegeExposure already requires simplified
        // Chinese before the name is ever set.
        if (!TextUtils.isEmpty(collegeVideoName)
                && LanguageUtil.isEnglish().not()
                && KernelService.androidService.isTradeUp.not()) {
            learnMoreText = StringUtil.getColorTextSpannable(collegeVideoName, R.color.text_link2).apply {
                // The whole video name becomes one clickable span without underline. The click
                // reads collegeVideoUrl at tap time, not when the span is built.
                setSpan(object : SafeClickableSpanBuilder() {

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }

                    override fun onClick(widget: View) {
                        Navigations.handleInnerUrlLoading(collegeVideoUrl,
                                context, Navigations.InnerUrlLoadingExtra.openInBrowser())
                    }
                }.build(), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }

        explainList.apply {
            //账户总览
            ResourceUtil.getString(R.string.common_account_risk_profile).let { title ->
                val value = "(${asset.currency.getName()})"

                // Section title row. Its value is the asset currency in parentheses, which
                // TitleViewHolder shows as the tag text.
                add(Explain(title, null, value, TYPE_TITLE))
            }

            ElmeRioDataModel.hasOmnibusFundAsset()

            //当前超额流动性
            explainList.add(
                    Explain(
                            title = ResourceUtil.getString(
                                    if (isFut) R.string.common_current_excess_liquidity
                                    else R.string.mobile_comm_common_excess_liqudity
                            ),
                            spannableString = if (isFut) {
                                // Futures get a plain text explanation. Non-futures get the
                                // popup-remark spannable with the video link appended; that is the
                                // only place learnMoreText is used.
                                SpannableStringBuilder(
                                        ResourceUtil.getString(R.string.common_when_the_current_excess_liquidity)
                                )
                            } else {
                                RemarkPopupWindow.popupRemarkSpannable(
                                        Explain.Str(R.string.mobile_comm_common_excess_liquidity_explain),
                                        PrimeMarginExplainComments.textCurrentExcessLiquidityMap(),
                                        0)
                                        .append("\n")
                                        .append(learnMoreText)
                            },
                            value = asset.formatExcessLiquidationFloorString()
                    ).apply {
                        // The intraday risk level sets both the balloon icon after the value and
                        // the colour of the ratio shown as value2.
                        val risk = AccountRisk.accountRiskIntradayFrom(asset)
                        drawableRight = with(TradeUiUtils) { risk.getBalloonDrawable() }
                        value2 = asset.formatIntradayLiquidationRatioString()
                        value2Color = risk.getRiskColor(context)
                        trackEvent = "点击当前剩余流动性字段"
                    }
            )
            //隔夜超额流动性
            if (isFut) {
                // The overnight row exists only for futures. It uses accountRiskFrom and the
                // overnight ratio in place of the intraday ones.
                explainList.add(
                        Explain(
                                ResourceUtil.getString(R.string.mobile_comm_common_overnight_excess_liquidty),
                                if (isFut) {
                                    SpannableStringBuilder(
                                            ResourceUtil.getString(R.string.common_if_the_overnight_excess_liquidity)
                                    )
                                } else {
                                    RemarkPopupWindow.popupRemarkSpannable(
                                            text = Explain.Str(R.string.mobile_comm_common_overnight_excess_liquidity_explain),
                                            comments = PrimeMarginExplainComments.textOvernightMarginMap())
                                            .append("\n")
                                            .append(learnMoreText)
                                },
                                asset.formatOvernightLiquidationFloorString()
                        ).apply {
                            val risk = AccountRisk.accountRiskFrom(asset)
                            drawableRight = with(TradeUiUtils) { risk.getBalloonDrawable() }
                            value2 = asset.formatOvernightLiquidationRatioString()
                            trackEvent = "点击隔夜剩余流动性字段"
                            value2Color = risk.getRiskColor(context)
                        }
                )
            }
            //非期货账户，展示杠杆字段
            if (isFut.not()) {
                // The leverage explanation is picked from four strings by two tests: whether the
                // account is TBHK and whether an omnibus fund asset exists.
                explainList.add(Explain(ResourceUtil.getString(R.string.common_leverage), RemarkPopupWindow.popupRemarkSpannable(
                        text = Explain.Str(
                                if (TigerAccountModel.isTBHK()) {
                                    if (ElmeRioDataModel.hasOmnibusFundAsset())
                                        R.string.mobile_comm_common_mobile_comm_common_leverage_explain_fund_opened_tbhk
                                    else
                                        R.string.mobile_comm_common_mobile_comm_common_leverage_explain_fund_no_open_tbhk
                                } else {
                                    if (ElmeRioDataModel.hasOmnibusFundAsset())
                                        R.string.common_leverage_is_an_important_indicator_1
                                    else
                                        R.string.common_leverage_is_an_important_indicator_2
                                }
                        ),
                        comments = PrimeMarginExplainComments.textOvernightMarginMap()), asset.getLeverageText()).apply {
                    trackEvent = "点击杠杆字段"
                })
            }
            //保证金要求
            explainList.add(Explain(ResourceUtil.getString(R.string.common_margin_requirement), null, "", TYPE_TITLE))

            //初始保证金
            explainList.add(Explain(Explain.Str(R.string.common_initial_margin), RemarkPopupWindow.popupRemarkSpannable(
                    text = Explain.Str(if (isFut) R.string.common_the_sum_of_the_initial_1 else R.string.common_the_sum_of_the_initial),
                    comments = emptyMap()), asset.initMarginReq.formatFloor()).apply {
                trackEvent = "点击初始保证金字段"
            })
            //隔夜保证金
            if (isFut) {
                explainList.add(Explain(Explain.Str(R.string.common_overnight_margin_req), RemarkPopupWindow.popupRemarkSpannable(
                        text = Explain.Str(R.string.common_the_sum_of_the_maintenance_3),
                        comments = emptyMap()), asset.formatOvernightMarginReqFloorString()).apply {
                    trackEvent = "点击隔夜保证金字段"
                })
            }
            //维持保证金
            explainList.add(Explain(ResourceUtil.getString(R.string.common_maintenance_margin), RemarkPopupWindow.popupRemarkSpannable(
                    text = Explain.Str(when {
                        isFut -> R.string.common_the_sum_of_the_maintenance
                        isMarginAccount -> R.string.common_the_sum_of_the_maintenance_4
                        else -> R.string.common_the_sum_of_the_maintenance_1
                    })
                    , comments = PrimeMarginExplainComments.textOvernightMarginMap()), asset.formatMaintainMarginReqFloorString()).apply {
                trackEvent = "点击维持保证金字段"
            })
            //可用资金区域，杠杆户且非期货账户才展示
            if (asset.isMarginAccount && segType.isSec()) {

                // Whether the asset is consolidated with FUND decides which explanation the
                // maximum buying power and available funds rows use.
                val isConsolidated = asset.isConsolidated(SegType.FUND)
                //购买力
                explainList.add(Explain(ResourceUtil.getString(R.string.mobile_comm_common_buying_power), null, "", TYPE_TITLE))
                explainList.add(Explain(ResourceUtil.getString(R.string.common_max_bp), RemarkPopupWindow.popupRemarkSpannable(
                        text = Explain.Str(if (isConsolidated) {
                            R.string.mobile_comm_common_max_bp_explain
                        } else {
                            R.string.mobile_comm_common_maximum_bp_explain
                        })
                        , comments = PrimeMarginExplainComments.textBPMap()), asset.getTradeBuyingPower().formatFloor()).apply {
                    trackEvent = "最大购买力展开按钮"
                })
                explainList.add(Explain(ResourceUtil.getString(R.string.mobile_comm_common_available_funds), RemarkPopupWindow.popupRemarkSpannable(
                        text = Explain.Str(if (isConsolidated) {
                            R.string.mobile_comm_common_available_funds_explain2
                        } else {
                            R.string.mobile_comm_common_available_funds_explain1
                        })
                        , comments = PrimeMarginExplainComments.textBPMap()), asset.getAvailableFunds().formatFloor()).apply {
                    trackEvent = "可用资金展开按钮"
                })

                //冻结资金
                explainList.add(Explain(ResourceUtil.getString(R.string.mobile_comm_common_frozen_funds), RemarkPopupWindow.popupRemarkSpannable(
                        text = Explain.Str(R.string.mobile_comm_common_frozen_funds_explain)
                        , comments = PrimeMarginExplainComments.textBPMap()), asset.lockedEE.formatFloor()).apply {
                    trackEvent = "冻结资金展开按钮"
                })

                if (KernelService.androidService.isTradeUp.not() && TigerAccountModel.isUsingVirtual().not()) {
                    // Link-styled TYPE_SIMPLE row with no value. Its click listener opens the
                    // accrued-interest page and tracks the tap; SimpleViewHolder is what wires it
                    // to the layout.
                    explainList.add(Explain(SpannableString(ResourceUtil.getString(R.string.mobile_comm_common_view_accrued_interest)).apply { setSpan(ForegroundColorSpan(ResourceUtil.getColor(R.color.text_link2)), 0, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) }, null, "", TYPE_SIMPLE).apply {
                        titleClickListener = View.OnClickListener {
                            ITradeNavigations.startAccruedInterest(it.context)
                            TrackUtils.onActionClick(getLogPage(), "查看应计利息按钮")
                        }
                    })
                }
            }

            // Compares the row title's text with the requested title. With a null or unmatched
            // expandTitle, every row ends up collapsed, which overrides Explain's default of true.
            explainList.forEach {
                it.opened = TextUtils.equals(expandTitle, it.title)
            }
        }

        return explainList
    }

    /**
     * Position 0 is the header and position p > 0 maps to explains[p - 1]. Example: 6 rows give
     * itemCount 7, and position 3 shows explains[2].
     */
    inner class AccountRiskAdapterNew : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val explains = ArrayList<Explain>()

        /**
         * Replaces the whole list and refreshes every item. The rows are the same Explain objects
         * the builder made, so expand toggles change those objects directly.
         */
        fun setData(explainData: List<Explain>) {
            explains.clear()
            explains.addAll(explainData)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                TYPE_HEADER -> {
                    // The header view is built in code with the activity as context, not inflated
                    // into parent.
                    val view = AccountRiskHeaderViewNew(activity)
                    HeaderViewHolder(view)
                }

                TYPE_TITLE -> {
                    val view = ViewUtil.newInstance(parent, R.layout.list_item_account_risk_title_new)
                    TitleViewHolder(view)
                }

                TYPE_SIMPLE -> {
                    val view = ViewUtil.newInstance(parent, R.layout.list_item_account_risk_simple_new)
                    SimpleViewHolder(view)
                }

                else -> {
                    val view = ViewUtil.newInstance(parent, R.layout.list_item_account_risk_new)
                    ARViewHolder(view)
                }
            }
        }

        override fun getItemCount(): Int {
            return explains.size + 1
        }

        /**
         * Returns null for position 0 (the header) and for positions past the end.
         */
        fun getItem(position: Int): Explain? {
            return if (position in 1 until itemCount) {
                explains[position - 1]
            } else null
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            when (getItemViewType(position)) {
                TYPE_HEADER -> (holder as HeaderViewHolder).bind()
                TYPE_TITLE -> (holder as TitleViewHolder).bind(getItem(position))
                TYPE_SIMPLE -> (holder as SimpleViewHolder).bind(getItem(position))
                else -> (holder as ARViewHolder).bind(getItem(position), position)
            }
        }

        override fun getItemViewType(position: Int): Int {
            if (position == 0) return TYPE_HEADER
            // Every position from 1 to itemCount - 1 maps to a list entry, so the !! only fails
            // for an out-of-range position.
            val item = getItem(position)!!
            return item.type
        }

        inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val headerView: AccountRiskHeaderViewNew = view as AccountRiskHeaderViewNew
            fun bind() {
                // The header is refreshed from the activity's current segType on each bind.
                headerView.update(segType)
            }
        }


        inner class SimpleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val titleLayout: RelativeLayout = view.findViewById(R.id.index_title_layout)
            private val name: TextView = view.findViewById(R.id.tv_index_name)
            /**
             * A null item binds nothing, so a recycled view keeps its old content. The tap is
             * forwarded to the item's listener only when one is set.
             */
            fun bind(item: Explain?) {
                item?.apply {
                    name.text = this.title ?: ""
                    titleLayout.setOnClickListener {
                        titleClickListener?.onClick(it)
                    }
                }
            }
        }


        inner class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val titleLayout: TextView = view.findViewById(R.id.text_risk_subtitle)
            private val titleTag: TextView = view.findViewById(R.id.text_risk_subtitle_tag)

            fun bind(item: Explain?) {
                // Section titles are bold only when the app language is English.
                titleLayout.typeface = if (LanguageUtil.isEnglish()) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                titleLayout.text = item?.title
                titleTag.text = item?.value ?: ""
            }

        }


        inner class ARViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val titleLayout: RelativeLayout = view.findViewById(R.id.index_title_layout)
            private val name: TextView = view.findViewById(R.id.tv_index_name)
            private val explainTV: TextView = view.findViewById(R.id.tv_index_explain)
            private val valueTV: TextView = view.findViewById(R.id.tv_index_value)
            private val valueTV2: TextView = view.findViewById(R.id.tv_index_value2)
            private val indicator: ImageView = view.findViewById(R.id.iv_state_indicator)

            init {
                // LinkMovementMethod is what lets the clickable video span inside the explanation
                // text receive taps.
                explainTV.movementMethod = LinkMovementMethod.getInstance()
                explainTV.debounceTextColor()
            }

            /**
             * Expanded shows the explanation with an up arrow; collapsed hides it and shows a down
             * arrow. Both icons are resolved from theme attributes.
             */
            private fun bindOpened(opened: Boolean) {
                val id = ResourceUtil.getResIdByAttr(itemView.context, if (opened) R.attr.arrowUpIcon else R.attr.arrowDownIcon)
                indicator.setImageResource(id)
                explainTV.visibleOrGone(opened)
            }

            /**
             * isSpannable is true by default, so the spannable explanation is used unless a row
             * turns that off and sets the plain explain string.
             */
            fun bind(item: Explain?, position: Int) {
                item?.apply {
                    name.text = title
                    if (isSpannable) {
                        explainTV.setText(spannableString, TextView.BufferType.SPANNABLE)
                    } else {
                        explainTV.text = explain
                    }

                    bindOpened(item.opened)
                    // The toggle is stored in the item, so the state survives recycling and
                    // rebinding. Tracking fires only when a row opens, never when it closes.
                    titleLayout.setOnClickListener {
                        //更改item状态
                        item.opened = !item.opened
                        bindOpened(item.opened)
                        if (item.opened)
                            item.trackEvent?.let {
                                TrackUtils.onActionClick(getLogPage(), it)
                            }
                    }
                    // The main value is hidden when empty. value2 is hidden when null or empty, so
                    // rows that leave value2Color at its default of 0 never show that colour.
                    valueTV.text = value
                    ViewUtil.setTextViewDrawable(valueTV, item.drawableRight, 2)
                    ViewUtil.setVisibleOrGone(valueTV, !TextUtils.isEmpty(value))
                    valueTV2.text = value2 ?: ""
                    valueTV2.setTextColor(item.value2Color)
                    valueTV2.visibleOrGone(value2?.isNotEmpty() == true)
                }
            }
        }
    }

    /**
     * One list row. title is matched against the data_expand extra, type picks the view holder,
     * value is the main right-hand text, and spannableString is the expandable explanation.
     */
    class Explain(var title: CharSequence, var spannableString: SpannableStringBuilder?, var value: String, var type: Int = TYPE_EXPLAIN) {

        companion object {
            @JvmStatic
            fun Str(res: Int): String {
                return ResourceUtil.getString(res)
            }
        }

        var isSpannable = true
        var value2: String? = null
        var explain = ""
        /**
         * Defaults to true, but the list builder overwrites this flag on every row it returns.
         */
        var opened = true
        var trackEvent: String? = null
        var titleClickListener: View.OnClickListener? = null
        var drawableRight: Drawable? = null
        var value2Color: Int = 0

    }
}
