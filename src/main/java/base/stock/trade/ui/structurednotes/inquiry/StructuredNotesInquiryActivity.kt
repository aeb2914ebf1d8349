/*
 * Lets the user request a quote for an "FCN" structured-note product by merging chosen symbols and
 * entered settings into one InquiryCommitParams and submitting it. Callers fill the launch Intent
 * through addExtras, and onCreate reads those extras, wires the views and preselects symbols.
 * loadDataOnCreate fetches the product config, overlays the launch defaults and hands the result
 * to the settings view. configData stays null until that fetch succeeds, so until then submit does
 * nothing and reset only resets the symbols. Search-suggestion broadcasts feed results back into
 * the symbol view.
 */
package base.stock.trade.ui.structurednotes.inquiry

import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import base.stock.consts.Event
import base.stock.tiger.trade.network.api.TradeOmniApi
import base.stock.tools.GsonHelper
import base.stock.tools.component.IntentUtil
import base.stock.tools.lazyFind
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R

import com.quaroza.kernel.data.StockSuggest
import com.quaroza.kernel.data.trade.FCNConfig
import com.quaroza.kernel.data.trade.InquiryCommitParams
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.commonBottomSheet
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.keyboard.StockKeyboard

import java.util.ArrayList

class StructuredNotesInquiryActivity : BaseStockActivity() {

    companion object {
        private const val EXTRA_SYMBOL          = "symbol"
        private const val EXTRA_INQUIRY_CONFIG    = "inquiryConfig"

        /**
         * A null or empty list or string is skipped, so the extra is absent rather than empty and
         * onCreate leaves extraSymbols or extraConfig null; config is expected to be JSON that
         * GsonHelper can read as FCNConfig.
         */
        fun addExtras(intent: Intent, symbols: ArrayList<String>?, config: String?) {
            if (symbols?.isNotEmpty() == true) {
                intent.putStringArrayListExtra(EXTRA_SYMBOL, symbols)
            }
            if (config?.isNotEmpty() == true) {
                intent.putExtra(EXTRA_INQUIRY_CONFIG, config)
            }
        }
    }

    private val rootContentView: RelativeLayout by lazyFind(R.id.root_content_view)
    private val rootScrollView: NestedScrollView by lazyFind(R.id.root_scroll_view)
    private val symbolView: StrucNotesInquirySymbolView by lazyFind(R.id.symbol_view)
    private val fcnSettingView: FCNInquirySettingView by lazyFind(R.id.setting_view)
    private val submitButtonTv: TextView by lazyFind(R.id.submit_button)
    private val resetButtonTv: TextView by lazyFind(R.id.reset_button)
    private val keyboardView: StockKeyboard by lazyFind(R.id.keyboard)

    /**
     * Symbols from the launch Intent, added at startup and added again by onReset.
     */
    private var extraSymbols: ArrayList<String>? = null
    /**
     * Launch overrides for the server defaults; whether it is non-null is also passed to the
     * settings view as a flag.
     */
    private var extraConfig: FCNConfig? = null
    /**
     * Server config after the launch overrides are applied; every action that touches the settings
     * is gated on this being non-null.
     */
    private var configData: FCNConfig? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_structured_notes_inquiry)

        setActionBarA1()
        setBackEnabled(true)
        setTitle(getString(R.string.mobile_comm_common_quote))
        setActionTextRight(getString(R.string.mobile_comm_common_history))
        setOnClickTextRightListener { ITradeNavigations.startStructuredNotesInquiryHistoryActivity(this) }

        extraSymbols = intent.getStringArrayListExtra(EXTRA_SYMBOL)
        val configJson = intent.getStringExtra(EXTRA_INQUIRY_CONFIG)
        if (!configJson.isNullOrEmpty()) {
            // Parsed only for a non-empty string, so an empty extra behaves the same as no config.
            extraConfig = GsonHelper.fromJson(configJson, FCNConfig::class.java)
        }

        symbolView.setListener(object : StrucNotesInquirySymbolView.SymbolListener {
            override fun onSymbolSelected(symbol: List<String>) {
                // Settings are shown after a selection only once the config has loaded, since the
                // settings view has nothing to display before that.
                configData?.let { fcnSettingView.visible() }
            }

            override fun onSymbolClear() {

            }

            override fun onInputFocus(focus: Boolean) {
                // Settings are hidden while the symbol input has focus and shown again when it
                // loses focus.
                fcnSettingView.visibleOrGone(!focus)
            }
        })
        // The settings view is given the activity's StockKeyboard to use for its inputs.
        fcnSettingView.setKeyboardView(keyboardView)

        submitButtonTv.setOnClickListener {
            onCommit()
            TrackUtils.onActionClick("询价页", "提交询价按钮")
        }
        resetButtonTv.setOnClickListener {
            onReset()
            TrackUtils.onActionClick("询价页", "重置按钮")
        }

        extraSymbols?.let {
            if (it.isNotEmpty()) {
                symbolView.addSymbols(it)
            }
        }

        // Tapping the background gives the same result as losing focus: the symbol input is
        // cleared of focus and the settings reappear.
        rootContentView.setOnClickListener {
            symbolView.clearSymbolInputFocus()
            fcnSettingView.visible()
        }
        TrackUtils.onPageView("询价页", TrackPageUtils.getSourcePagePosition(this))
    }

    // Walks the wrapped contexts up to the hosting BaseStockActivity.
    private fun findHostActivity(): BaseStockActivity {
        // The result is passed to scheduleUIResumed for both network calls. The walk ends when a
        // context is not a ContextWrapper or has no base context, and then it throws.
        var current: Context? = context.unwrapTigerContext()
        while (current != null) {
            if (current is BaseStockActivity) {
                return current
            }
            val baseContext = (current as? ContextWrapper)?.baseContext ?: break
            current = baseContext.unwrapTigerContext()
        }
        throw NullPointerException("null cannot be cast to non-null type com.quaroza.stock.ui.BaseStockActivity")
    }

    override fun loadDataOnCreate() {
        TradeOmniApi.getStrucNotesConfig("FCN")
            .scheduleUIResumed(findHostActivity())
            .whenComplete { tradeData, _ ->
                tradeData?.data?.FCN?.let { config ->
                    configData = config
                    // A launch default replaces the server default only when it is a non-empty
                    // string or a non-zero number. For example, tenor 0.0 keeps the server tenor,
                    // while 6.0 replaces it. A field missing from the server config stays missing,
                    // because the assignment goes through a null-safe chain.
                    extraConfig?.let {
                        it.solve_for?.default?.takeIf { value -> value.isNotEmpty() }?.let { value -> configData?.solve_for?.default = value }
                        it.tenor?.default?.takeIf { value -> value != 0.0  }?.let { value -> configData?.tenor?.default = value }
                        it.coupon_percentage?.default?.takeIf { value -> value != 0.0  }?.let { value -> configData?.coupon_percentage?.default = value }
                        it.strike_percentage?.default?.takeIf { value -> value != 0.0  }?.let { value -> configData?.strike_percentage?.default = value }
                        it.knock_out_percentage?.default?.takeIf { value -> value != 0.0  }?.let { value -> configData?.knock_out_percentage?.default = value }
                        it.knock_out_type?.default?.takeIf { value -> value.isNotEmpty() }?.let { value -> configData?.knock_out_type?.default = value }
                        it.currency?.default?.takeIf { value -> value.isNotEmpty() }?.let { value -> configData?.currency?.default = value }
                    }

                    // The settings view receives the config only after the merge, so it never
                    // shows unmerged defaults.
                    configData?.also { c -> fcnSettingView.setConfigData(c, extraConfig != null)}
                }
            }
    }

    private fun onCommit() {
        configData?.let {
            // Symbols are checked before settings; on failure the view scrolls to the top and the
            // settings are not checked.
            if (!symbolView.checkParamValid()) {
                rootScrollView.smoothScrollTo(0, 0)
                return
            }

            if (fcnSettingView.checkParamValid()) {
                // The button is disabled so that taps while the request is pending do not send
                // duplicates, and it is re-enabled once a response arrives. The symbol view fills
                // params first, then the settings view.
                submitButtonTv.isClickable = false
                val params = InquiryCommitParams()
                params.productType = "FCN"
                symbolView.makeCommitParams(params)
                fcnSettingView.makeCommitParams(params)

                TradeOmniApi.commitStrucNotesInquiry(params)
                    .scheduleUIResumed(findHostActivity())
                    .whenComplete { tradeData, _ ->
                        tradeData?.data?.userInquiryId?.let {
                            // A returned inquiry id counts as success: the detail screen opens for
                            // that id and this screen finishes.
                            ITradeNavigations.startStructuredNotesInquiryDetailActivity(
                                context, it
                            )
                            finish()
                        } ?: run {
                            val hkTimeRange = configData?.available_quotation_time?.HK
                            val usTimeRange = configData?.available_quotation_time?.US

                            // Code 405 shows the outside-hours sheet. The format receives, for HK
                            // and then for US, the market name, the start time and "-" plus the
                            // end time. A missing range becomes "" and "-".
                            if (tradeData != null && tradeData.code == 405) {
                                commonBottomSheet {
                                    setTitle(R.string.mobile_comm_common_outside_trading_hours_reminder)
                                    val msgContent =
                                        getString(R.string.mobile_comm_common_quotations_not_available)
                                    val marketHK = getString(R.string.common_hk)
                                    val msgLimitHkStart = hkTimeRange?.start ?: ""
                                    val msgLimitHkEnd = "-" +(hkTimeRange?.end ?: "")
                                    val marketUS = getString(R.string.common_us)
                                    val msgLimitUsStart = usTimeRange?.start ?: ""
                                    val msgLimitUsEnd = "-" + (usTimeRange?.end ?: "")
                                    setContent(String.format(msgContent, marketHK, msgLimitHkStart, msgLimitHkEnd, marketUS, msgLimitUsStart, msgLimitUsEnd))
                                    setPositiveButton(R.string.common_i_know)
                                }.show(this)
                            } else {
                                // Any other failure, including a null response, shows the server
                                // message, or empty content when there is none.
                                commonBottomSheet {
                                    setContent(tradeData?.message ?: "")
                                    setPositiveButton(R.string.common_i_know)
                                }.show(this)
                            }
                        }

                        // Runs after every response branch, including after finish() was called on
                        // success.
                        submitButtonTv.isClickable = true
                    }
            }
        }
    }

    private fun onReset() {
        // The extra true argument is passed only on reset; the config and the launch flag are the
        // same ones used at load time.
        configData?.also { c -> fcnSettingView.setConfigData(c, extraConfig != null, true)}

        // If launch symbols exist they are added again and the method returns, so
        // symbolView.reset() runs only when there were none.
        extraSymbols?.let {
            if (it.isNotEmpty()) {
                symbolView.addSymbols(it)
                return
            }
        }
        symbolView.reset()
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Each search-suggestion broadcast is parsed from the intent message, and its stock list
        // is shown in the symbol view; when parsing yields null, nothing changes.
        registerEvent(Event.SEARCH_SUGGESTION_STOCK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                StockSuggest.fromJson(IntentUtil.extractMsg(intent))?.let { suggest ->
                    symbolView.setSearchResult(suggest.getStockList())
                }
            }
        })
    }
}
