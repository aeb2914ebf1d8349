/*
 * Shows an account-statements screen. Each resume requests the current year's bill data, and the
 * receiver for Event.OMNIBUS_BILLS turns a successful reply into a BillDateRangeSelector that
 * feeds the month list and backs the preset range buttons. Every preset tap, or a custom date
 * pick, goes through onChooseBillRange, which builds a PDF bill URL for that range and account and
 * fetches it. A JSON reply shows the empty view; any other reply opens the PDF reader. If the
 * month list comes back empty, the custom range picker opens once on its own.
 */
package com.quaroza.stock.bill

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.tiger.trade.data.omnibus.BillDateRangeSelector
import base.stock.tiger.trade.data.omnibus.DateRangeType
import base.stock.tiger.trade.model.PnlModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.network.api.TradeApi
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.network.HttpConnect
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.kernel.utils.UrlUtils
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.dialogs.DataPickerDialogs
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable

import java.util.Date

import org.joda.time.LocalDate

class OmnibusBillsActivity : BaseStockActivity() {

    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.omnibus_bills_recycler_view) }
    private val emptyView by lazy { findViewById<View>(R.id.list_layout_empty_data) }
    private val adapter by lazy { YearBillAdapter(this) }
    /**
     * Stays null until the first successful reply arrives, and is replaced by each later
     * successful reply. While it is null, the four preset buttons ignore taps.
     */
    private var billRangeRangeSelector: BillDateRangeSelector? = null

    private val option1W by lazy { findViewById<View>(R.id.option_1w) }
    private val option3M by lazy { findViewById<View>(R.id.option_3m) }
    private val option1Y by lazy { findViewById<View>(R.id.option_1y) }
    private val optionYTD by lazy { findViewById<View>(R.id.option_ytd) }
    private val optionCustom by lazy { findViewById<View>(R.id.option_custom) }
    /**
     * Turns off the automatic custom picker after its first use, so it opens at most once per
     * activity instance even though every resume brings a new reply.
     */
    private var autoFocusCustom = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_omnibus_bills)
        setActionBarBackgroundColor(ResourceUtil.getColorFromTheme(this, R.attr.colorA1))
        setTitle(R.string.common_statements_1)
        backEnabled = true
        ViewUtil.setTextViewDrawable(actionBarView.actionTextRight, ResourceUtil.getDrawableResId(this, R.attr.arrowDownIcon), 2)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        emptyView.findViewById<ImageView>(R.id.list_data_no_img)
                .setImageResource(ResourceUtil.getDrawableResId(getContext(), R.attr.stockPoolEmpty))
        emptyView.findViewById<TextView>(R.id.list_data_no_text)
                .setText(ResourceUtil.getString(R.string.common_no_report_has_been_generated))

        initOptions()
    }

    /**
     * Builds a fresh two-state background on each call. The selected state passes colorA3 as the
     * third argument, and the unselected state passes 0. Each option gets its own instance because
     * a Drawable keeps its own state and bounds, so sharing one between views would let them
     * affect each other.
     */
    private fun createOptionBg(): Drawable {
        val color = ResourceUtil.getColorFromTheme(this, R.attr.colorA5)
        val radius = DensityUtil.dp2px(4f)
        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(
                intArrayOf(android.R.attr.state_selected),
                RoundedRectColorDrawable(color, radius, ResourceUtil.getColorFromTheme(this, R.attr.colorA3))
        )
        // A negated state attribute matches when the view is not selected.
        stateListDrawable.addState(
                intArrayOf(-android.R.attr.state_selected),
                RoundedRectColorDrawable(color, radius, 0)
        )
        return stateListDrawable
    }

    private fun initOptions() {
        option1W.background = createOptionBg()
        option3M.background = createOptionBg()
        option1Y.background = createOptionBg()
        optionYTD.background = createOptionBg()
        optionCustom.background = createOptionBg()

        option1W.setOnClickListener {
            // The elvis return skips both the request and the tracking call until range data has
            // loaded.
            val range = billRangeRangeSelector?.nearly1week ?: return@setOnClickListener
            onChooseBillRange(this@OmnibusBillsActivity,
                    DateRangeType.ONE_WEEK.titleFormatted, range.sinceParam, range.toParam)
            // Records a tracking event under the current account name. The same pattern follows
            // each preset.
            TrackUtils.onAppBehavior(ElmeRioModel.getAccountName().toString(), "点击\"近一周\"", mapOf("model" to "交易"))
        }
        option3M.setOnClickListener {
            val range = billRangeRangeSelector?.nearly3months ?: return@setOnClickListener
            onChooseBillRange(this@OmnibusBillsActivity,
                    DateRangeType.THREE_MONTH.titleFormatted, range.sinceParam, range.toParam)
            TrackUtils.onAppBehavior(ElmeRioModel.getAccountName().toString(), "点击\"近三个月\"", mapOf("model" to "交易"))
        }
        option1Y.setOnClickListener {
            val range = billRangeRangeSelector?.nearly1Year ?: return@setOnClickListener
            onChooseBillRange(this@OmnibusBillsActivity,
                    DateRangeType.ONE_YEAR.titleFormatted, range.sinceParam, range.toParam)
            TrackUtils.onAppBehavior(ElmeRioModel.getAccountName().toString(), "点击\"近一年\"", mapOf("model" to "交易"))
        }
        optionYTD.setOnClickListener {
            val range = billRangeRangeSelector?.sinceThisYear ?: return@setOnClickListener
            onChooseBillRange(this@OmnibusBillsActivity,
                    DateRangeType.SINCE_THIS_YEAR.titleFormatted, range.sinceParam, range.toParam)
            TrackUtils.onAppBehavior(ElmeRioModel.getAccountName().toString(), "点击\"今年以来\"", mapOf("model" to "交易"))
        }
        optionCustom.setOnClickListener {
            // The callback clears the selected state set by autoFocusCustom whether the user
            // confirms or cancels. Only a confirmed pick opens a bill.
            DataPickerDialogs.showChooseDateRangeDialog(activity, true) { chooseResult, beginDate, endDate ->
                optionCustom.isSelected = false
                if (chooseResult) {
                    // Both bounds arrive as epoch milliseconds and are turned into yyyyMMdd
                    // strings, which become the since_date and to_date parameters.
                    val begin = LocalDate.fromDateFields(Date(beginDate)).toString("yyyyMMdd")
                    val end = LocalDate.fromDateFields(Date(endDate)).toString("yyyyMMdd")
                    // The title shown in the reader is the two yyyyMMdd strings joined by a slash.
                    val bEndDate = "$begin/$end"
                    onChooseBillRange(this@OmnibusBillsActivity, bEndDate, begin, end)
                }
            }
            // Tracking fires as soon as the dialog is shown, before any choice is made.
            TrackUtils.onAppBehavior(ElmeRioModel.getAccountName().toString(), "点击\"月账单\"筛选类型", mapOf("model" to "交易"))
        }
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        // Only the current year is requested. The result comes back as a broadcast handled by the
        // receiver registered in onCreateEventHandler.
        PnlModel.requestOmnibusBills(Event.OMNIBUS_BILLS, LocalDate.now().year)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.OMNIBUS_BILLS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A failed reply is ignored, so the earlier selector and month list stay as they
                // were.
                if (IntentUtil.isSuccess(intent)) {
                    val json = IntentUtil.extractMsg(intent)
                    billRangeRangeSelector = BillDateRangeSelector.fromJson(json)
                    billRangeRangeSelector?.let {
                        adapter.setData(it.monthsList)
                        // takeIf gives null for an empty list, so autoFocusCustom runs only when
                        // no months came back.
                        it.monthsList.takeIf { it.isNotEmpty() } ?: let {
                            autoFocusCustom()
                        }
                    }
                }
            }
        })
    }

    /**
     * Waits 200 ms before opening the picker and skips it if the activity is finishing. It marks
     * the custom option selected and then runs its click listener.
     */
    private fun autoFocusCustom() {
        if (autoFocusCustom) {
            autoFocusCustom = false
            optionCustom.postDelayed({
                if (!isFinishing) {
                    optionCustom.isSelected = true
                    optionCustom.performClick()
                }
            }, 200L)
        }
    }

    /**
     * The fast-click guard drops repeated taps. With no bill URL configured, the call returns
     * without any feedback.
     */
    fun onChooseBillRange(context: Context, title: String, sinceDate: String, endDate: String) {
        if (ViewUtil.isFastClick()) return
        val url = TradeApi.getOmnibusPdfBillUrl()
        if (TextUtils.isEmpty(url)) {
            return
        }
        // Adds device info to the base URL, then sets the range, the withToken flag and the trade
        // account id as query parameters.
        val newUrl = UrlUtils.addOrUpdateParams(HttpConnect.addDeviceInfo(url),
                mapOf("since_date" to sinceDate,
                        "to_date" to endDate,
                        "withToken" to "true",
                        "account_id" to KernelService.tradeService.accountId))
        // A null result is ignored, so the empty view keeps its last state. View changes are
        // posted through handler rather than made directly inside the callback.
        HttpConnect.getInstance().getFile(newUrl, null) {
            it?.let {
                val contentType = it.response?.body?.contentType()
                // A JSON body instead of a PDF means there is no bill to show
                if (contentType != null && "Json".equals(contentType.subtype, true)) {
                    handler.post { emptyView.visible() }
                } else {
                    handler.post { emptyView.gone() }
                    // The reader receives the URL-encoded form of the same URL that was just
                    // fetched.
                    Navigations.startPdfWebReader(context, title, UrlUtils.toUrlEncoded(newUrl))
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Opens this screen through Navigations with a plain intent carrying no extras.
            Navigations.startActivity(context, Intent(context, OmnibusBillsActivity::class.java))
        }

        /**
         * Builds the same URL as onChooseBillRange but has no fast-click guard and makes no probe
         * fetch. It opens the reader directly, so a range with no bill never shows the empty view
         * here.
         */
        fun startBillPdf(context: Context, title: String, sinceDate: String, endDate: String) {
            val url = TradeApi.getOmnibusPdfBillUrl()
            if (TextUtils.isEmpty(url)) {
                return
            }
            val newUrl = UrlUtils.addOrUpdateParams(HttpConnect.addDeviceInfo(url),
                    mapOf("since_date" to sinceDate,
                            "to_date" to endDate,
                            "withToken" to "true",
                            "account_id" to KernelService.tradeService.accountId))

            Navigations.startPdfWebReader(context, title, UrlUtils.toUrlEncoded(newUrl))
        }
    }
}
