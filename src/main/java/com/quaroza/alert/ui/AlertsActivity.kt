/*
 * Shows the price alerts set on one contract, which arrives as a JSON extra: a quote header, the
 * alert list, a row with the day's triggered-alert count, and a banner while alert notifications
 * are off. loadDataOnResume asks QuoteModel and AlertModel for data, and each reply comes back as
 * a broadcast event registered in onCreateEventHandler and handled by one of the onLoad methods.
 * The contract field is the shared state: initViews reads it from the intent, a loaded detail
 * object later replaces it, and each change is copied into adapter.contract. Edits and deletes
 * from the adapter go to AlertModel, and their result events decide whether the list is reloaded.
 */
package com.quaroza.alert.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.NotificationUtil
import base.stock.tools.gone
import base.stock.tools.permissions.PermissionsAuth
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.widget.PrefItemView
import com.google.gson.JsonParser
import com.quaroza.StockDetailNavigations
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.data.Alert
import com.quaroza.quote.data.AlertQuote
import com.quaroza.quote.model.AlertModel
import com.quaroza.quote.model.OptionModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.WIModel
import com.quaroza.stock.navigation.IMessageCenterNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.divider.SimpleItemDecoration
import com.quaroza.stockdetail.R

class AlertsActivity : BaseStockActivity(), View.OnClickListener {

    companion object {

        /**
         * Key under which addExtra stores the contract JSON and initViews reads it back.
         */
        private const val EXTRA_CONTRACT = "extra_contract"

        /**
         * 新建 Quote Alert 成功后需要刷新界面状态
         */
        const val REQUEST_UPDATE_ALERT = 1

        /**
         * Serialises the contract with GsonHelper so initViews can rebuild it through
         * IBContract.fromString; a null intent is ignored.
         */
        fun addExtra(intent: Intent?, contract: IBContract?) {
            intent?.putExtra(EXTRA_CONTRACT, GsonHelper.toJson(contract))
        }
    }

    /**
     * Null until initViews runs; onLoadStockDetailComplete may replace it with a detail object so
     * the header can show the richer price fields.
     */
    private var contract: IBContract? = null

    private val dailyAlertCountPIV: PrefItemView by lazy { findViewById(R.id.alerts_daily_count) }

    private val quoteLayout: LinearLayout by lazy { findViewById(R.id.alerts_quote_layout) }
    private val quoteNameTV: TextView by lazy { findViewById(R.id.alerts_quote_name) }
    private val quoteCodeTV: TextView by lazy { findViewById(R.id.alerts_quote_code) }
    private val quoteHourTradeTV: TextView by lazy { findViewById(R.id.alerts_quote_hour_trade) }
    private val quotePriceTV: TextView by lazy { findViewById(R.id.alerts_quote_price_info) }

    private val createAlertTV: TextView by lazy { findViewById(R.id.alerts_create) }

    private val bannerTipsLayout: LinearLayout by lazy { findViewById(R.id.alerts_banner) }
    private val bannerTipsTV: TextView by lazy { findViewById(R.id.text_tips) }
    private val bannerLeftBtn: TextView by lazy { findViewById(R.id.tips_button_left) }
    private val bannerRightBtn: TextView by lazy { findViewById(R.id.tips_button_right) }
    /**
     * Set once the user closes the banner, so updateBannerStatus keeps it hidden on later resumes
     * of this activity even while push stays off.
     */
    private var isBannerSetGone: Boolean = false

    private val alertRV: RecyclerView by lazy { findViewById(R.id.alerts_recycler_view) }
    private val emptyView: View by lazy { findViewById(R.id.layout_alert_empty) }
    private val bannerHK: TextView by lazy { findViewById(R.id.layout_banner_tips) }

    /**
     * Built on first access, which happens in initViews after contract is read; its contract is
     * still reassigned there and on every detail load.
     */
    private val adapter: AlertAdapter by lazy { AlertAdapter(this, contract) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setTitle(R.string.common_alert)
        setBackEnabled(true)
        setActionTextRight(R.string.common_all_alerts)
        setContentView(R.layout.activity_alerts)
        initViews()
    }

    private fun initViews() {
        // Must run first: the HK banner, the header, the adapter and loadDataOnResume all read
        // contract.
        contract = IBContract.fromString(intent?.getStringExtra(EXTRA_CONTRACT))
        // Starts on the empty view; onLoadStockAlertListComplete switches to the list once alerts
        // arrive.
        showEmptyView(true)
        // The HK delayed-quote banner needs three things: the feature flag off, an HK stock or
        // HKEX future, and an account on delayed quotes for that security type.
        if (!FeaturesConfigModel.isTrue("HighLevelQuoteHide")) {
            contract?.let { c ->
                if (c.isHk || c.isHKEXFuture) {
                    if (AccountKernelModel.getInstance().isDelayQuote(Region.HK, c.secType)) {
                        bannerHK.visible()
                        val clickToUpgrade = ResourceUtil.getString(R.string.mobile_comm_common_click_to_upgrade)
                        // The link text is appended to the reminder so addLink can find that exact
                        // substring and make only it clickable.
                        val reminder = ResourceUtil.getString(R.string.mobile_comm_common_hkdelayquote_reminder) + clickToUpgrade
                        ViewUtil.addLink(bannerHK, reminder, clickToUpgrade) { _, _ ->
                            Navigations.startInnerBrowserForResult(activity, WebApi.URL_MARKET_BUY_FEE_DESC_HK, 5)
                        }
                    }
                }
            }
        }
        bannerTipsTV.text = ResourceUtil.getString(R.string.common_notifications_are_turned_off)
        bannerLeftBtn.text = ResourceUtil.getString(R.string.common_open_5)
        bannerLeftBtn.setOnClickListener { makeAlertPushSettingOK() }
        bannerRightBtn.setBackgroundResource(ResourceUtil.getDrawableResId(activity, R.attr.tipsBarClose))
        // Hides the banner for this screen only; push settings are left unchanged.
        bannerRightBtn.setOnClickListener { isBannerSetGone = true; bannerTipsLayout.gone() }
        // Shows a zero count until the PUSH_ALERT_COUNT reply arrives.
        dailyAlertCountPIV.textTitle.text = ResourceUtil.getString(R.string.common_triggered_alertsd, 0)
        dailyAlertCountPIV.setOnClickListener(this)
        createAlertTV.setOnClickListener(this)
        quoteLayout.setOnClickListener(this)
        alertRV.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val divider = ResourceUtil.getDrawable(ResourceUtil.getDrawableResId(this, android.R.attr.listDivider))
        alertRV.addItemDecoration(SimpleItemDecoration(divider))
        adapter.contract = contract
        // The listener only forwards to AlertModel; the outcome arrives later as a
        // PUSH_ALERT_MODIFY or PUSH_ALERT_DELETE event.
        adapter.setOnAlertModifyListener(object : AlertAdapter.OnAlertModifyListener {
            override fun onModify(alert: Alert?) {
                alert?.let { AlertModel.modifyAlert(listOf(it)) }
            }

            override fun onDelete(id: Long) {
                AlertModel.deleteAlert(id)
            }
        })
        alertRV.adapter = adapter
        // Fills the header from the intent's contract before any detail data has loaded.
        updateStockQuote()
    }

    /**
     * Runs on every resume, so the banner follows settings the user changed in system pages; a
     * manual close outranks disabled push.
     */
    private fun updateBannerStatus() {
        if (!AlertModel.isAlertPushEnabled(this) && !isBannerSetGone) {
            bannerTipsLayout.visible()
        } else {
            bannerTipsLayout.gone()
        }
    }

    /**
     * Handles three cases in order. If system notifications are off, it requests permission or
     * opens the system page and stops. If the push switch and the stock-alert switch are both
     * already on, it does nothing. Otherwise it turns both on, saves them locally, sends them to
     * the user service and hides the banner.
     */
    private fun makeAlertPushSettingOK() {
        if (!NotificationUtil.isNotificationEnabled(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13 and later need the runtime notification permission; the callback
                // hides the banner whatever the outcome, and the next updateBannerStatus can show
                // it again.
                PermissionsAuth.requestNotification(this) { _, _ -> bannerTipsLayout.gone() }
            } else {
                NotificationUtil.openSystemNotificationPage(this)
            }
            // The app switches stay untouched until the system allows notifications, so enabling
            // everything can take a second tap.
            return
        }
        if (KernelPrefs.getPushSettings().isPushSwitchOpen && KernelPrefs.getPushSettings().stockAlertSwitch) {
            return
        }
        val pushSetting = KernelPrefs.getPushSettings()
        pushSetting.stockAlertSwitch = true
        pushSetting.pushSwitch = true
        pushSetting.save()
        KernelService.getUserService().updatePushSetting(AccountKernelModel.getUuid() ?: "", pushSetting)
        bannerTipsLayout.gone()
    }

    override fun onResume() {
        super.onResume()
        updateBannerStatus()
    }

    /**
     * Does nothing without a contract. Options hide the code row. A StockDetail supplies the real
     * price strings, colour and hour-trading tag; any other contract uses its basic price strings
     * and hides the tag.
     */
    private fun updateStockQuote() {
        contract?.let {
            quoteNameTV.text = it.nameCN
            if (it.isOption) {
                quoteCodeTV.gone()
            } else {
                quoteCodeTV.visible()
                quoteCodeTV.text = it.pureSymbol
            }
            if (it is StockDetail) {
                quotePriceTV.text = "${it.realLatestPriceString} ${it.realChangeString} ${it.realChangeRatioString}"
                quotePriceTV.setTextColor(it.realChangeColor)
                quoteHourTradeTV.text = it.hourTradingTagString
                quoteHourTradeTV.visibility = if (it.isHourTrading) View.VISIBLE else View.GONE
            } else {
                quotePriceTV.text = "${it.latestPriceString} ${it.changeString} ${it.changeRatioString}"
                quotePriceTV.setTextColor(it.changeColor)
                quoteHourTradeTV.text = ""
                quoteHourTradeTV.visibility = View.GONE
            }
        }
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        // The requests do not return results here; each reply is delivered as the event named in
        // the call or registered in onCreateEventHandler.
        QuoteModel.loadStockDetailData(contract!!, Event.STOCK_DETAIL_DATA)
        AlertModel.getQuoteAlertDailyCount()
        updateQuoteAlerts()
    }

    /**
     * A crypto contract gets a toast and no request, so the list keeps its current state, which is
     * empty on first load.
     */
    private fun updateQuoteAlerts() {
        contract?.let {
            if (it.isDigiccy) {
                Toasts.show(R.string.common_sorry_cryptos_does_not_support)
                return@let
            }
            AlertModel.getQuoteAlerts(it)
        }
    }

    /**
     * Shared by the stock, WI and option detail events. It takes the cached detail from the model
     * that matches the contract type, keyed by contract key. A non-null result becomes the
     * contract for later header updates and for the adapter; a failed reply or a missing detail
     * leaves everything unchanged.
     */
    private fun onLoadStockDetailComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val stockDetail = when {
                contract?.isOption == true -> OptionModel.getOptionDetail(contract?.key)
                contract?.isWI == true -> WIModel.getWIDetail(contract?.key)
                else -> QuoteModel.getStockDetail(contract?.key)
            }
            stockDetail?.let {
                contract = it
                adapter.contract = it
                updateStockQuote()
            }
        }
    }

    /**
     * The row shows only when the reply succeeds and holds a positive size. For example, a size of
     * 3 shows three triggered alerts. A missing size, a size of 0, or a failed reply hides the row
     * and resets its text to 0.
     */
    private fun onLoadStockAlertCountComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val jsonObject = JsonParser().parse(IntentUtil.extractMsg(intent)).asJsonObject
            if (jsonObject != null) {
                if (jsonObject.has("size") && jsonObject["size"].asInt > 0) {
                    dailyAlertCountPIV.textTitle.text =
                            ResourceUtil.getString(R.string.common_triggered_alertsd, jsonObject["size"].asInt)
                    dailyAlertCountPIV.visibility = View.VISIBLE
                } else {
                    dailyAlertCountPIV.textTitle.text = ResourceUtil.getString(R.string.common_triggered_alertsd, 0)
                    dailyAlertCountPIV.visibility = View.GONE
                }
            }
        } else {
            dailyAlertCountPIV.textTitle.text = ResourceUtil.getString(R.string.common_triggered_alertsd, 0)
            dailyAlertCountPIV.visibility = View.GONE
        }
    }

    /**
     * Each alert is given the parent's symbol, market and secType before the adapter gets the
     * list. A null parse or a failed reply clears the adapter, and the empty view then follows
     * adapter.isEmpty().
     */
    private fun onLoadStockAlertListComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val alertQuote = AlertQuote.fromJson(IntentUtil.extractMsg(intent))
            alertQuote?.let {
                it.item?.forEach { alert ->
                    alert.symbol = it.symbol
                    alert.market = it.market
                    alert.secType = it.secType
                }
                adapter.setData(it.item)
            } ?: run {
                adapter.setData(null)
            }
        } else {
            adapter.setData(null)
        }
        showEmptyView(adapter.isEmpty())
    }

    /**
     * Keeps exactly one of the empty view and the list visible.
     */
    private fun showEmptyView(show: Boolean) {
        if (show) {
            emptyView.visibility = View.VISIBLE
            alertRV.visibility = View.GONE
        } else {
            alertRV.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }

    /**
     * Three detail events share one handler because the detail can arrive from the stock, WI or
     * option models.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.WI_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadStockDetailComplete(intent)
            }
        })
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadStockDetailComplete(intent)
            }
        })
        registerEvent(Event.OPTION_DETAIL_FUNDAMENTAL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadStockDetailComplete(intent)
            }
        })
        registerEvent(Event.PUSH_ALERT_COUNT, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadStockAlertCountComplete(intent)
            }
        })
        registerEvent(Event.PUSH_ALERT_LIST, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadStockAlertListComplete(intent)
            }
        })
        // The list is reloaded only when a modify fails, which brings it back to the server's
        // alerts; a successful modify triggers no reload.
        registerEvent(Event.PUSH_ALERT_MODIFY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (!IntentUtil.isSuccess(intent)) {
                    updateQuoteAlerts()
                }
            }
        })
        // A delete reloads the list only on success, so the removed alert disappears.
        registerEvent(Event.PUSH_ALERT_DELETE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccess(intent)) {
                    updateQuoteAlerts()
                }
            }
        })
    }

    /**
     * The right-hand action text opens the screen that manages all alerts.
     */
    override fun onClickTextRight() {
        super.onClickTextRight()
        StockDetailNavigations.startManageAlerts(this)
    }

    /**
     * Rapid repeat clicks are dropped. Creating an alert needs alert push enabled and a non-crypto
     * contract, and it is started for a result so onActivityResult can refresh the list.
     */
    override fun onClick(v: View?) {
        if (ViewUtil.isFastClick())
            return
        when (v?.id) {
            R.id.alerts_daily_count -> IMessageCenterNavigations.startPushMessageActivity(context)
            R.id.alerts_create -> {
                if (!AlertModel.isAlertPushEnabled(this)) {
                    Toasts.show(R.string.common_you_have_turned_off_the)
                } else {
                    if (contract?.isDigiccy == true) {
                        Toasts.show(R.string.common_sorry_cryptos_does_not_support)
                    } else {
                        StockDetailNavigations.startCreateAlerts(this, contract, REQUEST_UPDATE_ALERT)
                    }
                }
            }

            R.id.alerts_quote_layout -> {
                contract?.let { Navigations.startStockDetail(this, it) }
            }
        }
    }

    /**
     * Only a RESULT_OK return from the create screen reloads the alerts; a cancelled create leaves
     * the list as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_UPDATE_ALERT -> {
                if (resultCode == Activity.RESULT_OK) {
                    updateQuoteAlerts()
                }
            }
        }
    }
}
