/*
 * Shows one structured-note inquiry, identified by a Long id taken from the launching intent, and
 * keeps it current while it is still open. loadData fetches the detail, marks which quote row is
 * selected, stores the result in inquiryDetail and calls updateUI, which fills the term rows and
 * hands the quotes to QuoteAdapter; QuoteViewHolder binds each issuer row and changes the
 * selection. A reload can come from the refresh icon, from a broadcast naming this inquiry id, or
 * from detailHandler, which repeats every 5 seconds until the inquiry is Completed or Expired. The
 * selected quote drives the place-order button, the issue and maturity dates, the price label and
 * the share payload.
 */
package base.stock.trade.ui.structurednotes.inquiry

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.tiger.trade.data.structurednotes.FCNInquiryReplyStatus
import base.stock.tiger.trade.data.structurednotes.FCNInquiryStatus
import base.stock.tiger.trade.data.structurednotes.StructuredNotesInquiryDetail
import base.stock.tiger.trade.data.structurednotes.StructuredNotesInquiryDetailInquiryResult
import base.stock.tiger.trade.model.TradeConnectModel
import base.stock.tiger.trade.network.api.TradeOmniApi
import base.stock.tools.ColorUtil
import base.stock.tools.GsonHelper
import base.stock.tools.toJson
import base.stock.tools.isNull
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.Volatiles
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.ViewUtil
import base.stock.tools.lazyFind
import base.stock.tools.invisible
import base.stock.tools.visible
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.visibleOrGone
import base.stock.tools.unwrapTigerContext
import base.stock.trade.ui.R

import com.quaroza.kernel.data.trade.FCNConfig
import com.quaroza.kernel.data.trade.KnockOutType
import com.quaroza.kernel.data.trade.KnockOutTypeEnum
import com.quaroza.kernel.data.trade.StringList
import com.quaroza.kernel.data.trade.ValueRange
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.AccountStatusModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.editshare.ShareEditViewActivity
import com.quaroza.stock.ui.editshare.ShareEditViewData
import com.quaroza.stock.ui.widget.LeftRightTextView

import org.libpag.PAGFile
import org.libpag.PAGView

class StrucNotesInquiryDetailActivity : BaseStockActivity() {
    companion object {
        private const val EXTRA_INQUIRY_ID = "userInquiryId"

        /**
         * Callers put the inquiry id here before starting the activity; without it the id reads as
         * -1 and onCreate finishes.
         */
        fun addExtras(intent: Intent, userInquiryId: Long) {
            intent.putExtra(EXTRA_INQUIRY_ID, userInquiryId)
        }

        /**
         * This is the only message detailHandler acts on. loadData posts it 5 seconds after each
         * load while the inquiry can still change.
         */
        private const val MSG_LOAD_INQUIRY_DETAIL = 100

        /**
         * Page name passed to every tracking call and to the page position set before the
         * quote-again navigation.
         */
        private const val PAGE_NAME_INQUIRY_DETAIL = "询价详情页"
    }
    private val progressView: FCNOrderDetailProcessView by lazyFind(R.id.progress_view)
    private val productTypeTv: LeftRightTextView by lazyFind(R.id.product_type)
    private val symbolTv: LeftRightTextView by lazyFind(R.id.symbol)
    private val selectQuotePriceTv: TextView by lazyFind(R.id.select_quote_price)
    private val quoteListLayout: View by lazyFind(R.id.quote_list_layout)
    private val quoteListView: RecyclerView by lazyFind(R.id.quote_list)
    private val quoteListViewEmptyView: View by lazyFind(R.id.quote_list_empty_view)
    private val quoteListViewEmptyPagView: PAGView by lazyFind(R.id.quote_list_empty_pag_view)

    private val strikeTv: LeftRightTextView by lazyFind(R.id.strike)
    private val knockOutTv: LeftRightTextView by lazyFind(R.id.knock_out)
    private val koTypeTv: LeftRightTextView by lazyFind(R.id.ko_type)
    private val koObservationFreqTv: LeftRightTextView by lazyFind(R.id.ko_observation_freq)
    private val redemptionMethodTv: LeftRightTextView by lazyFind(R.id.redemption_method)
    private val currencyTv: LeftRightTextView by lazyFind(R.id.currency)
    private val tensorTv: LeftRightTextView by lazyFind(R.id.tensor)
    private val settlementTv: LeftRightTextView by lazyFind(R.id.settlement)
    private val predictedIssuedDateTv: LeftRightTextView by lazyFind(R.id.predicted_issued_date)
    private val predictedExpiredDateTv: LeftRightTextView by lazyFind(R.id.predicted_expired_date)
    private val placeOrderButton: TextView by lazyFind(R.id.place_order_button)
    private val quoteAgainButton: TextView by lazyFind(R.id.quote_again_button)

    /**
     * Only one adapter instance is created; each load replaces its list through setData.
     */
    private val quoteAdapter = QuoteAdapter()
    /**
     * Built once in onCreate and attached to the list only when rows appear after the empty state
     * was showing.
     */
    private var quoteListAnim: LayoutAnimationController? = null

    /**
     * -1 means no id was supplied; onCreate rejects any negative value.
     */
    private var userInquiryId = -1L
    /**
     * Holds the last detail that loaded; it stays null until the first load succeeds. While it is
     * null, canRefresh returns true, because a null status matches neither final state.
     */
    private var inquiryDetail: StructuredNotesInquiryDetail? = null
    /**
     * Set to true by the first row tap. After that, reloads keep the user's pick by issuerId
     * instead of reselecting the best result.
     */
    private var userCheckedQuotePrice = false

    /**
     * The handler uses the main looper, so a polled loadData runs on the UI thread. Each load
     * removes pending messages first, so at most one poll is queued.
     */
    private val detailHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_LOAD_INQUIRY_DETAIL -> {
                    loadData()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_structured_notes_inquiry_details)
        setActionBarA1()
        setBackEnabled(true)
        setTitle(getString(R.string.mobile_comm_common_quote_detail))
        setIconRight(ResourceUtil.getResIdByAttr(this, R.attr.refreshIcon))

        userInquiryId = intent.getLongExtra(EXTRA_INQUIRY_ID, -1L)
        // A missing or negative id ends the activity.
        if (userInquiryId < 0) {
            finish()
        }
        quoteListView.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        quoteListView.adapter = quoteAdapter

        // With a zero delay between children, every row starts the expand animation at the same
        // time.
        quoteListAnim = LayoutAnimationController(
            AnimationUtils.loadAnimation(this, R.anim.list_item_expand_in_anim)
        ).apply {
            order = LayoutAnimationController.ORDER_REVERSE
            delay = 0f
        }

        // Ordering needs a selected quote with a non-empty issuerId and loaded inquiry info. The
        // issuerId is sent as the quote id, together with this inquiry id and the risk score.
        placeOrderButton.setOnClickListener {
            if (!ViewUtil.isFastClick()) {
                val quoteId = getSelectedQuoteId()
                if (quoteId.isEmpty()) return@setOnClickListener
                val inquiryInfo = inquiryDetail?.inquiryInfo ?: return@setOnClickListener
                TrackUtils.onActionClick(PAGE_NAME_INQUIRY_DETAIL, "提交下单按钮")
                ITradeNavigations.startStructuredNotesPlaceOrderPage(
                    this,
                    quoteId,
                    userInquiryId,
                    inquiryInfo.riskScore
                )
            }
        }
        // Quote again needs the underlyings and a config built from the current inquiry. It opens
        // the inquiry form with the symbols and the config as JSON, then finishes so the new
        // inquiry replaces this page.
        quoteAgainButton.setOnClickListener {
            if (!ViewUtil.isFastClick()) {
                val symbolList = inquiryDetail?.inquiryInfo?.underlyings?.map { it.symbol }
                    ?: return@setOnClickListener
                val quoteParam = makeQuoteParam() ?: return@setOnClickListener
                TrackPageUtils.setPagePosition(this, { PAGE_NAME_INQUIRY_DETAIL })
                ITradeNavigations.startStructuredNotesInquiryActivity(
                    this,
                    ArrayList(symbolList),
                    GsonHelper.toJson(quoteParam)
                )
                finish()
                TrackUtils.onActionClick(PAGE_NAME_INQUIRY_DETAIL, "询价再次询价按钮")
            }
        }

        TrackUtils.onPageView(PAGE_NAME_INQUIRY_DETAIL)
    }

    /**
     * The refresh icon forces an immediate load and also resets the 5-second poll.
     */
    override fun onClickIconRight() {
        loadData()
    }

    /**
     * Builds the share payload from the share fields that updateUI and setSelectedQuotePrice fill
     * in. The icon that triggers this is only set up once the inquiry is Completed.
     */
    override fun onClickIconRight2() {
        super.onClickIconRight2()
        val structNotesDetail = StructNotesDetailShareData(
            shareSymbol,
            shareCurrency,
            shareCoupon,
            shareTenor
        )
        val shareData = ShareEditViewData(
            false,
            true,
            false,
            "",
            false,
            true,
            true,
            false,
            false,
            "FCN询价详情页",
            "",
            "fcn_price",
            shareSymbol,
            "",
            "com.quaroza.stockdetail.ui.widget.FCNShareView",

            structNotesDetail.toJson(),
            ResourceUtil.getColor(R.color.color_share_bkg),
            ResourceUtil.getDimensionPixelSize(R.dimen.dp_20),
            ResourceUtil.getDimensionPixelSize(R.dimen.dp_44),
            ResourceUtil.getDimensionPixelSize(R.dimen.dp_20),
            ResourceUtil.getDimensionPixelSize(R.dimen.dp_10)
        )
        ShareEditViewActivity.startShareEditActivity(context, shareData)
        TrackUtils.onActionClick("FCN询价详情页", "FCN询价详情页分享按钮")
    }

    /**
     * The first load runs through the base-class hook rather than directly in onCreate.
     */
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        loadData()
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // The broadcast's message holds an inquiry id as text; only a successful event for this
        // page's id triggers a reload.
        registerEvent(Event.STRUC_NOTE_INQUIRY_STATUS_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccess(intent)) {
                    val inquiryId: Long = IntentUtil.extractMsg(intent).toLong()
                    if (inquiryId == userInquiryId) {
                        loadData()
                    }
                }
            }
        })
    }

    private fun loadData() {
        // Clears any queued poll, then swaps the refresh icon for the action-bar progress until
        // the reply arrives.
        detailHandler.removeMessages(MSG_LOAD_INQUIRY_DETAIL)
        actionBarView.iconRight.invisible()
        showActionBarProgress()
        val future = TradeOmniApi.getStructuredNotesInquiry(userInquiryId)

        // Walk up the context wrappers to find the hosting BaseStockActivity
        var current: Context? = context.unwrapTigerContext()
        var hostActivity: BaseStockActivity? = null
        while (current != null) {
            if (current is BaseStockActivity) {
                hostActivity = current
                break
            }
            val baseContext = (current as? ContextWrapper)?.baseContext ?: break
            current = baseContext.unwrapTigerContext()
        }

        // The reply is delivered through scheduleUIResumed, bound to the activity found above.
        future
            .scheduleUIResumed(hostActivity as BaseStockActivity)
            .whenComplete { data, e ->
                actionBarView.postDelayed({
                    if (canRefresh()) actionBarView.iconRight.visible()
                    hideActionBarProgress()
                }, 1000)
                // Only a non-null reply replaces inquiryDetail, so a failed load keeps the
                // previous data on screen.
                data?.data?.let { detail ->
                    if (userCheckedQuotePrice) {
                        // getSelectedQuoteId still reads the previous detail, because
                        // inquiryDetail is replaced only below. If that issuer is missing from the
                        // new results, no row stays checked.
                        val userCheckItem = getSelectedQuoteId()
                        if (userCheckItem.isNotEmpty()) {
                            detail.results?.onEach { it.isChecked = userCheckItem == it.issuerId }
                        }
                    } else {
                        // Every row whose result equals bestResult is checked. With a tie, several
                        // rows are checked and getSelectedQuote returns the first; when bestResult
                        // is null, the flags stay as received.
                        detail.results?.onEach { itemData ->
                            detail.bestResult?.let { bestQuote ->
                                itemData.isChecked = bestQuote == itemData.result
                            }
                        }
                    }
                    inquiryDetail = detail
                    updateUI()
                }

                // canRefresh sees the detail just stored, so the poll stops on the first reply
                // whose status is final.
                if (canRefresh() && !isDestroyed) {
                    detailHandler.removeMessages(MSG_LOAD_INQUIRY_DETAIL)
                    detailHandler.sendEmptyMessageDelayed(MSG_LOAD_INQUIRY_DETAIL, 5000L)
                } else {
                    actionBarView.iconRight.invisible()
                }
            }
    }

    /**
     * For example, a status of "Expired" gives false and stops polling, while "Pending" or a null
     * detail gives true.
     */
    private fun canRefresh(): Boolean {
        val inquiryStatus = inquiryDetail?.inquiryInfo?.inquiryStatus
        return inquiryStatus != FCNInquiryStatus.Completed.name && inquiryStatus != FCNInquiryStatus.Expired.name
    }

    override fun onResume() {
        super.onResume()
        // Asks for a permission update only while FCN trading is not yet permitted.
        if (!AccountKernelModel.isFcnTradePermitted()) {
            AccountStatusModel.doUpdatePermissionStatus()
        }
        // The push subscription is kept only while the page is resumed; onPause cancels it.
        TradeConnectModel.subStrucNotesInquiry()
    }

    override fun onPause() {
        super.onPause()
        TradeConnectModel.unSubStrucNotesInquiry()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the queued poll so that loadData is not started by the handler after
        // destruction.
        detailHandler.removeMessages(MSG_LOAD_INQUIRY_DETAIL)
    }

    /**
     * Shows one row per issuer quote. setData replaces the list and the best price, then rebinds
     * every row.
     */
    private inner class QuoteAdapter : RecyclerView.Adapter<QuoteViewHolder>() {

        var dataList: List<StructuredNotesInquiryDetailInquiryResult> = emptyList()
        var bestPrice: Double? = null

        @SuppressLint("NotifyDataSetChanged")
        fun setData(
            dateList: List<StructuredNotesInquiryDetailInquiryResult>,
            bestPrice: Double?
        ) {
            this.dataList = dateList
            this.bestPrice = bestPrice
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuoteViewHolder {
            val view = LayoutInflater.from(this@StrucNotesInquiryDetailActivity)
                .inflate(R.layout.item_fcn_inquiry_detail_quote_list, parent, false)
            return QuoteViewHolder(view)
        }

        override fun onBindViewHolder(holder: QuoteViewHolder, position: Int) {
            // The holder gets the whole list, not one item, because its click handler clears the
            // flags on every row.
            holder.bindView(dataList, position, bestPrice)
        }

        override fun getItemCount(): Int {
            return dataList.size
        }
    }

    /**
     * Binds one issuer row: its quote or state text, its checkbox, the best-price badge and a
     * highlight for the selected row.
     */
    inner class QuoteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val itemContent: View = view.findViewById(R.id.item_content)
        private val name: TextView = view.findViewById(R.id.name)

        private val itemCheck: CheckBox = view.findViewById(R.id.item_check)
        private val itemProcessView: ProgressBar = view.findViewById(R.id.item_progress_bar)
        private val value: TextView = view.findViewById(R.id.value)
        private val bestPriceView: View = view.findViewById(R.id.quote_price)
        private val threshold: TextView = view.findViewById(R.id.threshold)
        private val dividendLineView: View = view.findViewById(R.id.divider_line)

        fun bindView(
            dataList: List<StructuredNotesInquiryDetailInquiryResult>,
            position: Int,
            bestPrice: Double?
        ) {
            // Holders are recycled, so each bind first restores the defaults: checkbox visible and
            // enabled, spinner and threshold hidden.
            val dataItem = dataList[position]
            // Every row except the first gets a divider line above it.
            dividendLineView.visibleOrGone(position != 0)

            name.text = dataItem.issuerShortName
            itemCheck.isEnabled = true
            itemProcessView.gone()
            itemCheck.visible()

            threshold.gone()

            // A quoted result is stored as a whole percentage; for example, 8.5 is passed as 0.085
            // to the percentage formatter. A threshold text, formatted for the inquiry currency,
            // is shown with a label in front of it.
            if (null != dataItem.result) {
                value.text = NumberUtil.doubleToPercentageString(dataItem.result!! / 100.0)
                val currencyName = inquiryDetail?.inquiryInfo?.currency
                val currency = if (null != currencyName) Currency.getCurrencyByName(currencyName) else null
                val thresholdText = dataItem.threshold?.getThresholdText(currency)
                if (!thresholdText.isNullOrEmpty()) {
                    val availableTxt = ResourceUtil.getString(R.string.mobile_comm_common_available_amount)+" "+thresholdText
                    threshold.text = availableTxt
                    threshold.visible()
                }
            } else if (dataItem.issuerStatus == FCNInquiryReplyStatus.NORMAL_STATE.name) {
                value.text = ResourceUtil.getString(R.string.mobile_comm_common_upcoming_fcn)
                itemCheck.isEnabled = false
                itemProcessView.visible()
                itemCheck.invisible()
            } else if (dataItem.issuerStatus == FCNInquiryReplyStatus.UNABLE_TO_QUOTE.name) {
                value.text = ResourceUtil.getString(R.string.mobile_comm_common_unable_to_quote)
                itemCheck.isEnabled = false
            }

            // The badge appears only when the result exactly equals bestPrice as a Double.
            bestPriceView.visibleOrGone(bestPrice != null && bestPrice == dataItem.result)
            itemCheck.isChecked = dataItem.isChecked
            // A checked row pushes its text to the price label above the list. If several rows are
            // checked, the last one bound wins.
            if (itemCheck.isChecked) {
                setSelectedQuotePrice(value.text.toString(), bestPriceView.isVisible)
            }

            // All flags are cleared before the toggle, so the tapped row always ends up checked.
            // Tapping a row that is already selected keeps it selected.
            itemContent.setOnClickListener {
                if (!itemCheck.isEnabled) {
                    return@setOnClickListener
                }
                dataList.forEach { it.isChecked = false }
                dataItem.isChecked = !dataItem.isChecked
                userCheckedQuotePrice = true
                quoteAdapter.notifyDataSetChanged()
                setIssuedExpiredDate()
                setPlaceButtonStatus()
            }
            // The background comes from a theme attribute: one color for the checked row and
            // another for all other rows.
            itemContent.setBackgroundColor(
                ResourceUtil.getColorFromTheme(
                    this@StrucNotesInquiryDetailActivity,
                    if (dataItem.isChecked) R.attr.colorB4Alpha10 else R.attr.colorA1
                )
            )
        }
    }

    /**
     * Returns an empty string when no quote is selected; callers treat an empty string as no
     * selection.
     */
    private fun getSelectedQuoteId(): String {
        return getSelectedQuote()?.issuerId ?: ""
    }

    /**
     * Returns the first checked result, in server order, or null.
     */
    private fun getSelectedQuote(): StructuredNotesInquiryDetailInquiryResult? {
        inquiryDetail?.results?.forEach {
            if (it.isChecked) {
                return it
            }
        }
        return null
    }

    /**
     * Rebuilds the form settings from the current inquiry. Missing numbers become 0, missing
     * strings become "", and observation_frequency is always null. symbol_quantity is the number
     * of underlyings.
     */
    private fun makeQuoteParam(): FCNConfig? {
        val param = inquiryDetail?.inquiryInfo
        param ?: return null
        return FCNConfig(
            symbol_quantity = param.underlyings?.size ?: 0,
            solve_for = StringList(param.solveFor ?: ""),
            tenor = ValueRange(param.tenor?.toDouble() ?: 0.0),
            coupon_percentage = ValueRange(param.couponPercentage ?: 0.0),
            strike_percentage = ValueRange(param.strikePercentage ?: 0.0),
            knock_out_percentage = ValueRange(param.knockOutPercentage ?: 0.0),
            knock_out_type = KnockOutType(param.knockOutType ?: ""),
            observation_frequency = null,

            currency = StringList(param.currency ?: "")
        )
    }

    /**
     * The share fields are written by updateUI and setSelectedQuotePrice and read only when the
     * share icon is clicked.
     */
    private var shareSymbol: String = ""
    private var shareCurrency: String? = null
    private var shareCoupon: Double? = null
    private var shareTenor: String = ""

    /**
     * Fills the term rows from inquiryInfo, then switches between the empty state and the quote
     * list, and finally updates the order button.
     */
    private fun updateUI() {
        inquiryDetail?.inquiryInfo?.let { detailInfo ->
            progressView.updateProgressUI(detailInfo)
            productTypeTv.textRight.text = detailInfo.productType ?: ""
            shareSymbol = detailInfo.symbolListString ?: ""
            symbolTv.textRight.text = shareSymbol

            // When the inquiry solves for the strike, the row shows the fixed coupon instead of
            // the strike. Percentages arrive as whole numbers, so a knockOutPercentage of 103 is
            // formatted from 1.03.
            if (detailInfo.solveFor == "STRIKE_PERCENTAGE") {
                strikeTv.textLeft.text = getString(R.string.mobile_comm_common_coupon_notes)
                strikeTv.textRight.text =
                    NumberUtil.doubleToPercentageString((detailInfo.couponPercentage ?: 0.0) / 100.0)
            } else {
                strikeTv.textLeft.text = getString(R.string.mobile_comm_common_strike)
                strikeTv.textRight.text =
                    NumberUtil.doubleToPercentageString((detailInfo.strikePercentage ?: 0.0) / 100.0)
            }
            knockOutTv.textRight.text =
                NumberUtil.doubleToPercentageString((detailInfo.knockOutPercentage ?: 0.0) / 100.0)
            // The label for the knock-out key is looked up through the PERIOD_END entry, using the
            // key from the inquiry.
            koTypeTv.textRight.text =
                KnockOutTypeEnum.PERIOD_END.getTextByKey(detailInfo.knockOutType ?: "")
            koObservationFreqTv.textRight.text =
                "${detailInfo.observationFrequency ?: 0}${getString(R.string.mobile_comm_common_m_1)}"
            redemptionMethodTv.textRight.text =
                "${detailInfo.paymentFrequency ?: 0}${getString(R.string.mobile_comm_common_m_1)}"
            // USD and HKD are shown with localized names; any other code is shown as received.
            shareCurrency = if (detailInfo.currency == "USD") context.getString(R.string.common_usd_2)
            else if (detailInfo.currency == "HKD") context.getString(R.string.common_hkd_2)
            else detailInfo.currency
            currencyTv.textRight.text = shareCurrency
            tensorTv.textRight.text = "${detailInfo.tenor ?: 0}${getString(R.string.mobile_comm_common_m_1)}"
            shareTenor = detailInfo.tenor?.toString() ?: ""

            settlementTv.textRight.text =
                "${detailInfo.effectiveDateOffset ?: 0}${getString(R.string.mobile_comm_common_notes_day)}"

            setIssuedExpiredDate()
            // The share icon is set only for Completed inquiries, and it is shown only when
            // Volatiles.isTBNZ() is true.
            if (detailInfo.inquiryStatus == FCNInquiryStatus.Completed.name) {
                setIconRight2(ResourceUtil.getDrawableResId(context, R.attr.shareIcon))
                if (Volatiles.isTBNZ()){
                    showIconRight2()
                }else{
                    hideIconRight2()
                }

            }
        }

        var quoteListNewVisible = false
        // With no results, the price label is cleared and the empty view plays its animation.
        if (inquiryDetail?.results.isNullOrEmpty()) {
            setSelectedQuotePrice("", false)
            quoteListViewEmptyView.visible()
            showQuoteListEmptyAnim()
        } else {
            // Rows that replace a visible empty view are posted after 100 ms with the layout
            // animation. Rows that update a list already showing wait 2000 ms and have no
            // animation.
            if (quoteListViewEmptyView.isVisible) {
                quoteListViewEmptyView.gone()
                quoteListNewVisible = true
            }
            if (quoteListViewEmptyPagView.isPlaying) {
                quoteListViewEmptyPagView.stop()
            }
            inquiryDetail?.results?.let {
                val delay = if (quoteListNewVisible) 100L else 2000L
                quoteListView.postDelayed(
                {
                    // bestResult is read when the posted block runs, not when it is posted.
                    quoteAdapter.setData(it, inquiryDetail?.bestResult)
                    quoteListView.layoutAnimation = if (quoteListNewVisible) quoteListAnim else null
                },
                 delay
                )
            }
        }
        // The button state is set right away from the flags loadData already set; it does not wait
        // for the delayed list update.
        setPlaceButtonStatus()
    }

    /**
     * Shows the selected quote's issue and maturity dates, or "--" when there is no selection or
     * no date.
     */
    private fun setIssuedExpiredDate() {
        predictedIssuedDateTv.visible()
        predictedExpiredDateTv.visible()

        getSelectedQuote().let {
            predictedIssuedDateTv.textRight.text =
                it?.issueDate?.let { time -> TimeUtil.toDate(time) } ?: "--"
            predictedExpiredDateTv.textRight.text =
                it?.maturityDate?.let { time -> TimeUtil.toDate(time) } ?: "--"
        }

    }

    private fun showQuoteListEmptyAnim() {
        // This check keeps each poll from restarting an animation that is already playing.
        if (quoteListViewEmptyPagView.isPlaying) {
            return
        }
        val path = ResourceUtil.getStringByAttr(context, R.attr.pagResultListLoading)
        // The animation file is loaded from the asset path stored in a theme attribute.
        val file = PAGFile.Load(context.assets, path)
        quoteListViewEmptyPagView.setComposition(file)
        quoteListViewEmptyPagView.setRepeatCount(0)
        quoteListViewEmptyPagView.play()
    }

    /**
     * The button is disabled and drawn at half opacity when the inquiry has expired or no quote is
     * selected.
     */
    private fun setPlaceButtonStatus() {
        val isExpired = inquiryDetail?.inquiryInfo?.inquiryStatus == FCNInquiryStatus.Expired.name
        if (isExpired || getSelectedQuoteId().isEmpty()) {
            placeOrderButton.isEnabled = false
            placeOrderButton.alpha = 0.5f
        } else {
            placeOrderButton.isEnabled = true
            placeOrderButton.alpha = 1f
        }
    }

    private fun setSelectedQuotePrice(price: String, isBest: Boolean) {
        if (!TextUtils.isEmpty(price)) {
            // Strips the percent sign and parses the rest, so "8.5%" becomes 8.5. shareCoupon
            // keeps only the first value parsed this way.
            val couponPercentage = price.replace("%", "").toDouble()
            if (!couponPercentage.isNaN() && shareCoupon.isNull()) {
                shareCoupon = couponPercentage
            }
        }
        val quotation = inquiryDetail?.inquiryInfo?.quotation ?: ""
        // The label joins the quotation text and the price, separated by a space. A best price
        // uses a fixed color; any other price uses the theme's colorB1.
        selectQuotePriceTv.text = "$quotation $price"
        selectQuotePriceTv.setTextColor(
            if (isBest) ColorUtil.parseColor("#BE8F2B") else ResourceUtil.getColorFromTheme(this, R.attr.colorB1)
        )
    }

    /**
     * Serialized to JSON and passed as the payload of the share view.
     */
    data class StructNotesDetailShareData(
        val name: String?,
        val currency: String?,
        val couponPercentage: Double?,
        val tenor: String?
    )
}
