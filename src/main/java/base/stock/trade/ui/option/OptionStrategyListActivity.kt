/*
 * Lists the option contracts the screener returns for one strategy request and lets the user open
 * order entry on a live or demo account. onCreate decodes the request from the intent, loads a
 * StrategyHit, sorts its options by rate and binds them. Quotes for the listed contracts are
 * subscribed while resumed and written into the rows. A demo order from a live account first
 * switches silently to the local virtual account and parks the option until the status change
 * arrives; the old account is restored later. An order-complete broadcast restores the account,
 * returns RESULT_OK and finishes.
 */
package base.stock.trade.ui.option

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.consts.Event
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.data.option.OptionStrategyRequest
import base.stock.tiger.trade.data.option.StrategyHit
import base.stock.tiger.trade.data.option.StrategyOption
import base.stock.tiger.trade.model.SwitchAccountModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.VirtualAccountModel
import base.stock.tiger.trade.network.api.StockOptionApi
import base.stock.tools.ResourceUtil
import base.stock.tools.compare
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.widget.SimpleViewHolder
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.account.IStatus
import com.quaroza.kernel.data.account.Status2
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.AppBehaviorPropes
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

/**
 * Intent extra key under which the caller passes the JSON-encoded OptionStrategyRequest.
 */
const val REQUEST_PARAMS = "requestParams"


class OptionStrategyListActivity : BaseStockActivity() {

    private val vName: TextView by lazyFind(R.id.name)
    private val vSortLayout: View by lazyFind(R.id.sort_layout)
    private val vSortText: TextView by lazyFind(R.id.sort_text)
    private val vSortImg: ImageView by lazyFind(R.id.sort_img)
    private val vDescription: TextView by lazyFind(R.id.description)
    private val strategyList: RecyclerView by lazyFind(R.id.strategy_list)

    private val adapter = ListAdapter()
    /**
     * True while a request or an account switch is running; the demo order button ignores clicks
     * while it is set.
     */
    private var isLoading: Boolean = false
    private var requestParams: OptionStrategyRequest? = null
    /**
     * Option chosen for a demo order while the account switch it needs is still running. It is
     * consumed once the status change arrives.
     */
    private var pendingStrategyOption: StrategyOption? = null
    /**
     * Read once when the activity is constructed, so a later account switch does not change which
     * buttons rows show.
     */
    private val showLivePlaceBtn = !TigerAccountModel.getCurrentStatus().isVirtual
    /**
     * Starts empty, so renderStrategy and the quote methods have nothing to do until the first
     * load succeeds.
     */
    private var strategyHit = StrategyHit()
    private var isSortByDesc = true
    /**
     * Underscore-form keys from the last subscription, kept so onPause unsubscribes exactly those.
     */
    private var preSubQuoteKeys: List<String>? = null
    /**
     * Baseline used to ignore account status broadcasts that do not change the account.
     */
    private var currentStatusUniqueId = TigerAccountModel.getCurrentStatus().uniqueId
    /**
     * Status that was active before switching to the virtual account for a demo order; null when
     * no switch back is owed.
     */
    private var accountToRestore: IStatus? = null

    /**
     * A non-empty delta range means rows show delta and orders open as buys. Otherwise rows show
     * expected annualized return and orders open as sells.
     */
    private val isDelta: Boolean
        get() = requestParams?.delta?.isNotEmpty() == true

    private val orderOrientation: OrderOrientation
        get() = if (isDelta) OrderOrientation.BUY else OrderOrientation.SELL

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string before parsing.
        val paramsJson = intent.getStringExtra("requestParams") ?: ""
        requestParams = OptionStrategyRequest.fromJson(paramsJson)
        useA1Mode()
        setBackEnabled(true)
        title = getString(R.string.common_option_screener)
        setContentView(R.layout.activity_option_strategies_list)
        strategyList.layoutManager = LinearLayoutManager(getContext())
        strategyList.adapter = adapter
        // Stays registered from creation until onDestroy, which covers the time order entry is on
        // top of this screen.
        BroadcastUtil.registerReceiver(Event.TRADE_PLACE_ORDER_COMPLETE, broadcastReceiver)
        if (isDelta) {
            vSortText.text = TEXT_DELTA
        } else {
            vSortText.setText(R.string.common_exp_arr_1)
        }
        vSortLayout.setOnClickListener {
            // Each accepted tap flips the direction and re-renders from strategyHit.options, which
            // stays sorted highest first.
            if (!ViewUtil.isFastClick(false)) {
                isSortByDesc = !isSortByDesc
                renderSortImg()
                renderList()
            }
        }
        loadStrategy()
    }

    /**
     * Keeps the action bar progress indicator and the isLoading flag in step.
     */
    private fun setLoadingStatus(isLoading: Boolean) {
        if (isLoading) {
            showActionBarProgress()
            this.isLoading = true
        } else {
            hideActionBarProgress()
            this.isLoading = false
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.ACCOUNT_STATUS_CHANGED, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val currentIdentifier = TigerAccountModel.getCurrentStatus().uniqueId
                // Only a real change of account triggers onStatusChanged; a broadcast with the
                // same uniqueId is ignored.
                if (currentStatusUniqueId != currentIdentifier) {
                    currentStatusUniqueId = currentIdentifier
                    onStatusChanged()
                }
            }
        })
        registerEvent(Event.OPTION_DETAIL_FUNDAMENTAL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Refreshes row prices from the quote service's option details when that load
                // reports success.
                onLoadOptionDetailComplete(intent)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Restore runs before subscribing, so coming back from order entry first switches away
        // from the demo account.
        restoreAccount()
        subOptionDetail()
    }

    override fun onPause() {
        super.onPause()
        // Quote subscriptions are held only while the screen is in the foreground.
        unsubOptionDetail()
    }

    private fun onStatusChanged() {
        setLoadingStatus(false)
        // Reached after the switch to the virtual account for a demo order. The parked option is
        // placed through the non-forced path, since the virtual account is now active.
        if (pendingStrategyOption != null && TigerAccountModel.isUsingDefaultVirtual()) {
            placeOrder(pendingStrategyOption)
            pendingStrategyOption = null
        }
    }

    /**
     * Switches back to the account that was active before a demo order was placed.
     */
    private fun restoreAccount() {
        val restore = accountToRestore
        if (restore != null) {
            val currStatus = TigerAccountModel.getCurrentStatus()
            // A switch back happens only when the saved and current statuses differ in being
            // virtual, and only if the saved status has an account. The owed restore is dropped
            // either way.
            if ((restore.isVirtual && !currStatus.isVirtual) || (!restore.isVirtual && currStatus.isVirtual)) {
                restore.account?.let { account ->
                    setLoadingStatus(true)
                    SwitchAccountModel.switchAccountMute(this, account, restore as? Status2, restore.accountId)
                }
            }
            accountToRestore = null
        }
    }

    private fun renderStrategy() {
        val strategy = strategyHit.strategy ?: return
        vName.text = strategy.name ?: ""
        vDescription.text = strategy.description ?: ""
    }

    private fun renderSortImg() {
        // The icon comes from a theme attribute, so it follows the current theme.
        vSortImg.setImageResource(ResourceUtil.getDrawableResId(this, if (isSortByDesc) R.attr.iconOptionScreenerSortDown else R.attr.iconOptionScreenerSortUp))
    }

    /**
     * Descending shows the stored order; ascending shows a reversed copy and leaves
     * strategyHit.options as it is.
     */
    private fun renderList() {
        if (isSortByDesc) {
            adapter.setData(strategyHit.options)
        } else {
            adapter.setData(strategyHit.options?.reversed())
        }
    }

    private fun loadStrategy() {
        setLoadingStatus(true)
        StockOptionApi.getOptionStrategies(requestParams).scheduleUIResumed(this).whenComplete { response, _ ->
            setLoadingStatus(false)
            val hit = response?.data as? StrategyHit
            if (hit != null) {
                strategyHit = hit

                // highest rate first
                strategyHit.options = strategyHit.options?.sortedWith { so, other -> -compare(so.getRateCompat(isDelta), other.getRateCompat(isDelta)) }

                // An empty result shows a message and closes the screen instead of showing an
                // empty list.
                if (strategyHit.options.isNullOrEmpty()) {
                    Toasts.show(getString(R.string.common_we_found_matches_please))
                    finish()
                } else {
                    renderStrategy()
                    renderList()
                    // Subscribes right away, because onResume ran before the list existed and
                    // found nothing to subscribe.
                    subOptionDetail()
                }
            }
        }
    }

    private fun subOptionDetail() {
        val options = strategyHit.options
        if (!options.isNullOrEmpty()) {
            // The brief quote is requested by full symbol, but the subscription uses the same
            // symbols with every space turned into an underscore.
            val keys = options?.map { o -> o.getContract().fullSymbol }
            val simpleKeys = keys?.map { o -> o.replace(" ", "_") }
            KernelService.getQuoteService().subQuoteSimple(simpleKeys)
            preSubQuoteKeys = simpleKeys
            KernelService.getQuoteService().loadQuoteBriefByKeys(keys) { success, data, _ ->
                if (success && data?.isNotEmpty() == true) {
                    val list = StockMarket.parsePortfolioFromJson(data)
                    if (list.isNotEmpty()) {
                        val map = list.map { s -> s.getKey() to s }.toMap()
                        // The callback result is applied on the UI thread. Rows are matched by
                        // contract key, then the whole list is rebound.
                        activity?.runOnUiThread {
                            adapter.data?.forEach {
                                map[it.getContract().key]?.let { s ->
                                    it.updatePrice(s)
                                }
                            }
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    private fun unsubOptionDetail() {
        val simpleKeys = preSubQuoteKeys
        // Clearing the keys after unsubscribing turns a second onPause into a no-op.
        if (!simpleKeys.isNullOrEmpty()) {
            KernelService.getQuoteService().unsubQuoteSimple(simpleKeys)
            preSubQuoteKeys = null
        }
    }

    private fun onLoadOptionDetailComplete(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            val list = adapter.data
            list?.forEach {
                val detail = KernelService.getQuoteService().getOptionDetail(it.getContract().key)
                if (detail != null) {
                    it.updatePrice(detail)
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * With forceVirtual on a live account, the order is deferred: the option is parked, a silent
     * switch to the local virtual account starts, and onStatusChanged places it later. Otherwise a
     * virtual account must allow US option trading. The user must then pass the option permission
     * check and trade verification before order entry opens in orderOrientation.
     */
    private fun placeOrder(data: StrategyOption?, forceVirtual: Boolean = false) {
        data ?: return
        if (forceVirtual && !TigerAccountModel.isUsingVirtual()) {
            // Without a locally opened virtual account, the user sees a message and no switch
            // starts.
            if (!VirtualAccountModel.isVirtualLocalOpen()) {
                Toasts.show(R.string.common_you_have_no_access_to)
                return
            }
            val virtualAccount = VirtualAccountModel.getLocalVirtualAccount()
            // If no local virtual account is found, the tap has no effect.
            if (virtualAccount != null) {
                pendingStrategyOption = data
                setLoadingStatus(true)
                SwitchAccountModel.switchAccountMute(this,
                        virtualAccount.account ?: Account.VIRTUAL, null, virtualAccount.accountId)
                // Saved after the switch call. restoreAccount compares its virtual flag with the
                // current one and switches back only when they differ.
                accountToRestore = TigerAccountModel.getCurrentStatus()
            }
        } else {
            if (TigerAccountModel.isUsingVirtual()) {
                val status = VirtualAccountModel.getCurrentVirtualAccount()
                if (status == null || !status.isUsOptTradeable()) {
                    Toasts.show(R.string.common_the_current_account_is_not_1)
                    return
                }
            }
            if (ITradeNavigations.checkOptActPermission(activity, data.getContract())) {
                ITradeNavigations.verifyTrade(activity) {
                    ITradeNavigations.startPlaceOrder(activity, data.getContract(), orderOrientation)
                }
            }
        }
    }

    /**
     * Initialized with the instance, so it exists when onCreate registers it. On order completion
     * it restores the previous account, reports RESULT_OK, which makes OptionTradeStrategyActivity
     * finish too, and closes this screen.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            restoreAccount()
            this@OptionStrategyListActivity.setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BroadcastUtil.unregisterReceiver(broadcastReceiver)
    }

    private inner class ListAdapter : RecyclerArrayAdapter<StrategyOption, ListAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = ViewUtil.newInstance(parent, R.layout.list_item_option_strategy)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindData(get(position))
        }

        inner class ViewHolder(itemView: View) : SimpleViewHolder(itemView) {

            val vRate: TextView = itemView.findViewById(R.id.rate)
            val vRateKey: TextView = itemView.findViewById(R.id.rate_key)
            val vOrientation: TextView = itemView.findViewById(R.id.orientation)
            val vSymbol: TextView = itemView.findViewById(R.id.symbol)
            val vLatestPriceText: TextView = itemView.findViewById(R.id.latest_price_text)
            val vLatestPrice: TextView = itemView.findViewById(R.id.latest_price)
            val vTryDemoAccount: TextView = itemView.findViewById(R.id.try_demo_account)
            val vPlaceOrder: TextView = itemView.findViewById(R.id.place_order)

            private var data: StrategyOption? = null

            init {
                vTryDemoAccount.setOnClickListener {
                    // Demo orders are also blocked while loading, since an account switch may
                    // still be running.
                    if (!isLoading && !ViewUtil.isFastClick(false)) {
                        placeOrder(data, true)
                        AppBehaviorPropes("期权筛选器", "期权筛选器_单个期权_模拟下单").setParams(mapOf(
                                "symbol" to requestParams?.symbol,
                                "strategy" to requestParams?.strategy
                        )).let { t -> TrackUtils.onAppBehavior(t) }
                    }
                }
                vPlaceOrder.setOnClickListener {
                    if (!ViewUtil.isFastClick(false)) {
                        placeOrder(data)
                        AppBehaviorPropes("期权筛选器", "期权筛选器_单个期权_实盘下单").setParams(mapOf(
                                "symbol" to requestParams?.symbol,
                                "strategy" to requestParams?.strategy
                        )).let { t -> TrackUtils.onAppBehavior(t) }
                    }
                }
                // When live orders are hidden, the demo button takes the live button's text
                // colours and background so it looks like the main action.
                if (showLivePlaceBtn) {
                    visible(vPlaceOrder)
                } else {
                    gone(vPlaceOrder)
                    val textColor = vPlaceOrder.textColors
                    if (textColor != null) {
                        vTryDemoAccount.setTextColor(textColor)
                    }
                    val bg = vPlaceOrder.background
                    if (bg != null) {
                        vTryDemoAccount.background = bg
                    }
                }
            }

            fun bindData(data: StrategyOption?) {
                data ?: return
                this.data = data
                val contract = data.getContract()

                if (isDelta) {
                    vRate.text = data.getDeltaString()
                    vRateKey.text = TEXT_DELTA
                } else {
                    val expectedArr = data.getExpectedArrPercentageString()
                    // For example "12.5%" gets a half-size span on its last character only, which
                    // shrinks just the percent sign.
                    if (expectedArr.endsWith("%")) {
                        val ssb = SpannableString(expectedArr).apply {
                            setSpan(RelativeSizeSpan(0.5f), expectedArr.length - 1, expectedArr.length,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                        vRate.text = ssb
                    } else {
                        vRate.text = expectedArr
                    }
                    vRateKey.setText(R.string.common_exp_arr_1)
                }

                // Every row shows the same orientation, since it comes from the request and not
                // from the option.
                val orientation = orderOrientation
                vOrientation.text = orientation.displayName
                vOrientation.setTextColor(ColorConfigs.getColor(orientation == OrderOrientation.BUY))

                vSymbol.text = contract.fullSymbol
                // Price and change ratio share one view and one colour, taken from the contract's
                // change.
                vLatestPrice.text = "${contract.latestPriceString} ${contract.changeRatioString}"
                vLatestPrice.setTextColor(contract.getChangeColor())
            }
        }
    }

    companion object {
        /**
         * Label for both the sort header and each row's rate key when the request filters by
         * delta.
         */
        const val TEXT_DELTA = "Delta"
    }
}
