/*
 * Shows, inside a stock detail screen, either the same security's listings in other markets or one
 * futures quote tied to the current contract, switching a single ListView between two adapters and
 * their click listeners. Data comes from three paths: a one-shot request in bindDataToView, a
 * repeating task on a Timer that runs only in pro version, and a broadcast for
 * Event.STOCK_DETAIL_INDEX_FUTURE. Each request's future is passed to scheduleUIResumed with the
 * hosting activity, which is found by walking ContextWrapper base contexts. Callers must set
 * contract before bindDataToView, and onPause and setDefaultData cancel and null the timer so a
 * later start can create a fresh one.
 */
package com.quaroza.stockdetail.ui.widget

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.formatPrice
import base.stock.tools.gone
import base.stock.tools.toJson
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visibleOrGone
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.component.extractMsg
import base.stock.tools.component.isSuccessWithoutError
import base.stock.tools.view.ViewUtil

import com.google.android.material.bottomsheet.AddViewCustomBottomDialog
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.RelatedContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.data.FutureContractQuote
import com.quaroza.quote.data.FutureRelateQuote
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.utils.DslAdapter
import com.quaroza.stock.utils.DslBindableInflater
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stock.utils.notifyOnFinishInflate
import com.quaroza.stockdetail.R

import java.util.Timer
import java.util.TimerTask

/**
 * Registers itself as both the event source and the activity-state listener of its
 * ViewBroadCastHelper, so registerEvent, onResume and onPause are driven through that helper.
 */
open class RelatedContractsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs),
    ViewBroadCastHelper.OnRegisterEvent,
    ViewBroadCastHelper.ActivityStateListener {

    /**
     * Null means no schedule exists, because startTimer only creates a Timer when this is null. A
     * cancelled java.util.Timer rejects new tasks, so stopping must also null this field if the
     * timer is to restart.
     */
    var timer: Timer? = null
    /**
     * When this matches the symbol of the tapped related-contract row, the click finishes the
     * hosting activity instead of opening another detail screen.
     */
    var prevSymbol: String? = null
    /**
     * Read from the timer thread on every tick and cleared by setDefaultData, so tasks copy it to
     * a local before use.
     */
    var contract: IBContract? = null
    private lateinit var relatedList: ListView
    private lateinit var adapter: RelatedContractsAdapter
    private lateinit var relatedFutureAdapter: RelatedFutureAdapter
    /**
     * Saved copy of the related-contracts click listener, because setRelativeFutureQuote replaces
     * the list's listener and the timer callback must put this one back when it returns to the
     * related-contracts adapter.
     */
    private var contractsClickListener: AdapterView.OnItemClickListener? = null

    private val viewBroadCastHelper = ViewBroadCastHelper(this, this)

    init {
        init(context)
    }

    /**
     * Starts with the related-contracts adapter attached; the futures adapter is only created here
     * and gets attached later by setRelativeFutureQuote.
     */
    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.widget_related_contracts, this)
        relatedList = findViewById(R.id.list_related_contract)
        adapter = RelatedContractsAdapter(context)
        relatedFutureAdapter = RelatedFutureAdapter(context)
        relatedList.adapter = adapter
        relatedList.setOnItemClickListener { _, _, position, _ ->
            if (ViewUtil.isFastClick()) {
                return@setOnItemClickListener
            }

            TrackUtils.onAppBehavior("标的详情页", "行情Tab-多地上市栏")
            //点击相同 市场，则 模拟系统选中并返回
            if (!prevSymbol.isNullOrEmpty() && prevSymbol!!.equals(adapter.getItem(position).symbol)) {
                var activity: Activity? = null
                // Walks the wrapper chain, unwrapping each level and then stepping to baseContext,
                // until an Activity appears. If the chain ends first, an exception is thrown
                // instead of finishing.
                var context = context.unwrapTigerContext()
                while (context != null) {
                    if (context is Activity) {
                        activity = context
                        break
                    }
                    context = (context as? ContextWrapper)?.baseContext ?: break
                    context = context.unwrapTigerContext()
                }
                (activity
                    ?: throw NullPointerException("null cannot be cast to non-null type android.app.Activity")).finish()
                return@setOnItemClickListener
            }
            // For any other symbol, opens a new detail screen for the tapped row and passes the
            // current contract's symbol along.
            IQuoteNavigations.startStockDetail(
                context,
                IBContract(adapter.getItem(position).symbol, ""),
                false,
                false,
                null,
                null,
                false,
                null,
                contract?.symbol,
                null
            )
        }
        // Must run after the listener above is set, since it captures that exact instance for the
        // timer to restore later.
        contractsClickListener = relatedList.onItemClickListener
    }

    /**
     * Runs only when the view's own context is an AppCompatActivity. In pro version it also starts
     * the repeating timer. It then makes one related-futures request and, unless the trade-up flag
     * is set and when the fut list is non-empty, shows the first futures quote whose contractCode
     * ends with "main".
     */
    fun bindDataToView() {
        if (context is AppCompatActivity) {
            if (BaseUIPrefs.isProVersion()) {
                startTimer()
            }

            // contract!! throws if no contract was set before this call.
            val relateContract = UniversalQuoteModel.getRelateContract(contract!!.symbol)
            var context = context.unwrapTigerContext()
            // return@run leaves the block as soon as an AppCompatActivity is found. Falling out of
            // the loop reaches the throw.
            run {
                var candidate = context
                while (candidate != null) {
                    if (candidate is AppCompatActivity) {
                        context = candidate
                        return@run
                    }
                    candidate = (candidate as? ContextWrapper)?.baseContext ?: break
                    candidate = candidate.unwrapTigerContext()
                }
                throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity")
            }
            scheduleUIResumed(
                relateContract,
                context as ComponentActivity
            ).whenComplete { r: FutureRelateQuote?, e: Throwable? ->
                if (r == null) {
                    return@whenComplete
                }
                if (!KernelService.getAndroidService().isTradeUp) {
                    if (!r.fut.isNullOrEmpty()) {
                        setRelativeFutureQuote(
                            r.fut?.filter { it.contractCode.endsWith("main") }?.getOrNull(0)?.toJson()
                        )
                    }
                }
            }
        }
    }

    /**
     * Resets for reuse: the timer is cancelled and nulled so startTimer can create a new one, and
     * both adapters are emptied. Nulling contract makes later timer ticks skip both requests.
     */
    fun setDefaultData() {
        stopTimer()
        adapter.clear()
        relatedFutureAdapter.clear()
        timer = null
        contract = null
    }

    /**
     * Does nothing while a Timer exists, so repeated bindDataToView calls never stack schedules.
     */
    private fun startTimer() {
        if (timer == null) {
            timer = Timer()
            scheduleTask(timer!!)
        }
    }

    /**
     * Leaves the field set, so startTimer will not restart until the field is also nulled.
     */
    fun stopTimer() {
        timer?.cancel()
    }

    /**
     * Runs on the Timer's background thread: first right away (delay 0), then every 6000 ms. Each
     * tick requests related contracts for the current symbol. For futures, ".SPX" or HK-index
     * contracts outside tourist mode, it also requests the related futures quote. Both callbacks
     * can swap the list's adapter, so the one that completes last decides what is shown.
     */
    protected open fun scheduleTask(timer: Timer) {
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Snapshot, so the null check and the symbol read see the same contract even if
                // setDefaultData clears the field meanwhile.
                val current = contract
                if (current != null) {

                    val relateContractsFuture = UniversalQuoteModel.getRelateContracts(current.symbol)
                    // The same activity lookup as in bindDataToView, done here from the timer
                    // thread.
                    var context = context.unwrapTigerContext()
                    run {
                        var candidate = context
                        while (candidate != null) {
                            if (candidate is AppCompatActivity) {
                                context = candidate
                                return@run
                            }
                            candidate = (candidate as? ContextWrapper)?.baseContext ?: break
                            candidate = candidate.unwrapTigerContext()
                        }
                        throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity")
                    }
                    scheduleUIResumed(
                        relateContractsFuture,
                        context as ComponentActivity
                    ).whenComplete { relateContracts, e ->
                        if (e == null && relateContracts != null) {
                            val items = relateContracts.items
                            if (items.isEmpty()) {
                                stopTimer()
                            } else {
                                relatedList.adapter = adapter
                                relatedList.onItemClickListener = contractsClickListener
                            }
                            // Reads the field again rather than current, so results that arrive
                            // after setDefaultData are dropped. The adapter's lateinit contract is
                            // set before items are added, because its getView needs it.
                            contract?.let {
                                adapter.contract = it
                                adapter.addAllAfterClear(items)
                            }
                        }
                    }
                }

                // When current is null all three tests are false, so the current!! below is
                // reached only with a non-null contract.
                if (current?.isFuture == true || current?.symbol == ".SPX" || current?.isHkIndex == true) {
                    // Returning ends only this tick; the timer keeps firing and re-checks on the
                    // next one.
                    if (AccountKernelModel.getInstance().isTouristMode) {
                        return
                    }

                    val relateContract = UniversalQuoteModel.getRelateContract(current!!.symbol)
                    var context = context.unwrapTigerContext()
                    run {
                        var candidate = context
                        while (candidate != null) {
                            if (candidate is AppCompatActivity) {
                                context = candidate
                                return@run
                            }
                            candidate = (candidate as? ContextWrapper)?.baseContext ?: break
                            candidate = candidate.unwrapTigerContext()
                        }
                        throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity")
                    }
                    scheduleUIResumed(
                        relateContract,
                        context as ComponentActivity
                    ).whenComplete { r: FutureRelateQuote?, e: Throwable? ->
                        if (r == null) {
                            return@whenComplete
                        }
                        // Unlike bindDataToView, there is no trade-up or empty-list check here. A
                        // missing or empty fut list, or no "main" code, yields null.
                        setRelativeFutureQuote(
                            r.fut?.filter { it.contractCode.endsWith("main") }
                                ?.getOrNull(0)?.toJson()
                        )
                    }
                }
            }
        }, 0, 6000)
    }

    /**
     * Delegates to the helper, which drives the ActivityStateListener callbacks of this view.
     */
    override fun registerLifeCycle(lifecycle: Lifecycle) {
        viewBroadCastHelper.registerLifeCycle(lifecycle)
    }

    override fun registerEvent() {
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_INDEX_FUTURE, object :
            BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Acts only on a successful broadcast in pro version. The message extracted from
                // the intent is the JSON of a FutureContractQuote.
                if (intent.isSuccessWithoutError() && BaseUIPrefs.isProVersion()) {
                    if (intent != null) {
                        setRelativeFutureQuote(intent.extractMsg())
                    } else {
                        setRelativeFutureQuote(null)
                    }
                }
            }
        })
    }

    /**
     * Parses JSON into one FutureContractQuote and returns without touching the list if the result
     * is null. Otherwise it switches the list to the futures adapter and its own click listener.
     * The adapter content is replaced only when contract is set; without it, the adapter keeps any
     * earlier items.
     */
    private fun setRelativeFutureQuote(data: String?) {
        val futureContractQuote = GsonHelper.fromJson(data, FutureContractQuote::class.java)
            ?: return
        relatedList.adapter = relatedFutureAdapter

        if (contract != null) {
            relatedFutureAdapter.contract = contract!!
            relatedFutureAdapter.clear()
            relatedFutureAdapter.add(futureContractQuote)
        }
        // Replaces the related-contracts listener; the timer puts the saved one back once related
        // items arrive.
        relatedList.setOnItemClickListener { _, _, position, _ ->
            if (ViewUtil.isFastClick()) {
                return@setOnItemClickListener
            }
            TrackUtils.onAppBehavior("标的详情页", "期货栏")
            // Opens the detail screen of a futures contract built from the tapped row's symbol.
            Navigations.startStockDetail(
                context,
                StockMarket.newFutureContract(
                    relatedFutureAdapter.getItem(position).symbol
                ) as IBContract
            )
        }
    }

    /**
     * Decides the label each futures row starts with: the first 10 characters of nameCN, or the
     * generic futures string. Takes effect the next time a row is drawn.
     */
    fun setIsIndexOption(isIndexOption: Boolean) {
        relatedFutureAdapter.isIndexOption = isIndexOption
    }

    /**
     * The timer is not restarted here; a new one starts only on the next bindDataToView in pro
     * version.
     */
    override fun onResume() {
    }

    /**
     * Nulls after cancelling so a later startTimer builds a new Timer, since the cancelled one
     * cannot take new tasks.
     */
    override fun onPause() {
        stopTimer()
        timer = null
    }

    /**
     * contract is lateinit and read in getView, so it must be set before any item is added; the
     * timer callback does this.
     */
    class RelatedContractsAdapter @JvmOverloads constructor(
        context: Context, resource: Int = Resources.ID_NULL
    ) : MyArrayAdapter<RelatedContract>(
        context, resource
    ) {
        lateinit var contract: IBContract

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            // A new row is inflated and gets its holder stored in tag; a recycled row reuses the
            // holder from its tag.
            val holder: ItemViewHolder = if (view == null) {

                view = ViewUtil.newInstance(parent, R.layout.list_item_related_contracts)
                ItemViewHolder(view!!).also {
                    view.tag = it
                }
            } else {
                view.tag as ItemViewHolder
            }
            val item = getItem(position)
            holder.bindData(item, contract, context)
            return view
        }
    }

    class ItemViewHolder(rootView: View) {
        private val textPrice: TextView = rootView.findViewById(R.id.text_stock_detail_pre_market_price)
        private val textChangeValue: TextView =
            rootView.findViewById(R.id.text_stock_detail_pre_market_change_value)
        private val textChangeRatio: TextView =
            rootView.findViewById(R.id.text_stock_detail_pre_market_change_ratio)
        private val textTag: TextView = rootView.findViewById(R.id.text_stock_detail_pre_market_tag)
        private val textTime: TextView = rootView.findViewById(R.id.text_stock_detail_pre_market_time)
        private val delayTag: TextView = rootView.findViewById(R.id.text_stock_detail_delay_tag)
        private val textPremium: TextView = rootView.findViewById(R.id.text_stock_detail_ah_premium)

        /**
         * Regions without a code map to an empty string, so a premium label can come out as, for
         * example, "US/".
         */
        private fun getSimpleCode(region: Region): String {
            when (region) {
                Region.CN, Region.SH, Region.SZ -> return "A"
                Region.US -> return "US"
                Region.HK -> return "H"
                Region.SI -> return "SG"
                else -> return ""
            }
        }

        /**
         * The first argument is the row's market and the second is the shown contract's region.
         * Example: a US row on an HK contract gives "US/H", the one pair that gets the conversion
         * arrow.
         */
        private fun getPremiumString(requestMarket: Region, region: Region): String {
            return "${getSimpleCode(requestMarket)}/${getSimpleCode(region)}"
        }

        /**
         * HKNTL is labelled as HK shares here, but getSimpleCode has no case for it, so its
         * premium code is empty.
         */
        private fun getMarketString(currentMarket: Region?): String {
            return when (currentMarket) {
                Region.CN,
                Region.SH,
                Region.SZ -> ResourceUtil.getString(base.stock.R.string.common_ashares)
                Region.US -> ResourceUtil.getString(base.stock.R.string.common_us)
                Region.HK,
                Region.HKNTL -> ResourceUtil.getString(base.stock.R.string.common_hk_shares)
                Region.SI -> ResourceUtil.getString(base.stock.R.string.mobile_comm_common_sg_shares)
                Region.UK -> ResourceUtil.getString(base.stock.R.string.common_uk)
                else -> ""
            }
        }

        fun bindData(
            item: RelatedContract,
            contract: IBContract,
            context: Context
        ) {
            // The delay tag is shown for any non-zero delay value.
            delayTag.visibleOrGone(item.delay != 0)
            textPrice.text = NumberUtil.formatPrice(item.latestPrice)
            // The change is latestPrice minus preClose, e.g. 10.5 - 10.0 = 0.5, and preClose is
            // passed along as well.
            textChangeValue.text =
                NumberUtil.changeToString(item.latestPrice - item.preClose, item.preClose)
            textChangeRatio.text = NumberUtil.doubleToSignPercentageString(item.changeRate)
            // requestBasedPremium is displayed as-is with "%" appended; it is parsed to a double
            // later only to pick its color.
            textPremium.text = "${item.requestBasedPremium}%"

            val premiumString =
                getPremiumString(Region.fromString(item.market), contract.region!!)
            textTime.text = "${ResourceUtil.getString(R.string.common_prem)}($premiumString)"
            // Only the "US/H" pair gets the arrow and the conversion dialog. The else branch
            // clears both, because recycled rows would otherwise keep a previous row's drawable
            // and listener.
            if (premiumString == "US/H") {
                // drawable index 2 is the right side
                ViewUtil.setTextViewDrawable(
                    textTag,
                    ResourceUtil.getDrawableResId(context, R.attr.StockDetailMore),
                    2
                )
                textTag.setOnClickListener {
                    showCurrencyDialog(item.conversionPrice, context)
                }
            } else {
                ViewUtil.setTextViewDrawable(
                    textTag,
                    0,
                    2
                )
                textTag.setOnClickListener(null)
            }

            // One color from the price change is shared by price, change value and ratio, while
            // the premium is colored by its own parsed value.
            val color = ColorConfigs.getColor(item.latestPrice - item.preClose)
            textTag.text = getMarketString(Region.fromString(item.market))
            textPrice.setTextColor(color)
            textPremium.setTextColor(ColorConfigs.getColor(NumberUtil.parseDouble(item.requestBasedPremium)))
            textChangeValue.setTextColor(color)
            textChangeRatio.setTextColor(color)
        }

        /**
         * Builds a one-row RecyclerView listing only HKD, showing amount next to the currency's
         * name and flag, and shows it in a bottom dialog with the conversion-price title.
         */
        private fun showCurrencyDialog(amount: Double, context: Context) {
            val listRefresh = DslAdapter(listOf(Currency.HKD)).apply {
                onInvoked { parent: ViewGroup ->
                    val resId = R.layout.stock_currency_list_item
                    // without a layout resource the view is created by reflection
                    val view: View = if (resId == -1) {
                        ViewGroup::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
                            .newInstance(parent.context, null)
                    } else {
                        LayoutInflater.from(parent.context).inflate(resId, parent, false) as ViewGroup
                    }
                    val inflater = DslBindableInflater<Currency>(view, ArrayList())
                    val group = view as ViewGroup
                    val image: ImageView = group.findViewById(R.id.image)
                    val text: TextView = group.findViewById(R.id.text)
                    val info: TextView = group.findViewById(R.id.info)

                    inflater.onBind { currency: Currency ->
                        image.setImageResource(UIUtils.getNationalFlag(currency.region))
                        info.gone()
                        text.text = "$amount ${currency.detailName}"
                    }
                    // When inflation left no layout params, the RecyclerView layout manager's
                    // defaults are used; this assumes parent is a RecyclerView.
                    if (view.layoutParams == null) {
                        view.layoutParams =
                            (parent as RecyclerView).layoutManager!!.generateDefaultLayoutParams()
                    }
                    inflater.setLayoutParams.invoke()
                    if (resId == -1) {
                        inflater.notifyOnFinishInflate(view)
                    }
                    return@onInvoked inflater
                }
            }


            //setup view for currency dialog
            val currencyDialogView =
                LayoutInflater.from(context).inflate(R.layout.dialog_adr_conversion, null)
            val list = currencyDialogView.findViewById<RecyclerView>(R.id.list)
            list.layoutManager = LinearLayoutManager(list.context)
            list.adapter = listRefresh

            //init dialog
            val bottomRefreshDialog = AddViewCustomBottomDialog.newInstance {
                title = ResourceUtil.getString(R.string.common_adr_conversion_price)
                addView = currencyDialogView
            }
            // The dialog needs a supportFragmentManager, so the context chain is walked for an
            // AppCompatActivity. If none is found, an exception is thrown instead of showing the
            // dialog.
            var candidate = context.unwrapTigerContext()
            while (candidate != null) {
                if (candidate is AppCompatActivity) {
                    bottomRefreshDialog.show(candidate.supportFragmentManager, "")
                    return
                }
                candidate = (candidate as? ContextWrapper)?.baseContext ?: break
                candidate = candidate.unwrapTigerContext()
            }
            throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity")
        }
    }

    /**
     * Builds two texts per futures row. The first holds a label, the price with an optional delay
     * marker, the change and the change ratio, separated by two spaces and colored with the
     * quote's changeColor. The second holds a premium or discount against the underlying's latest
     * price.
     */
    class IndexFutureViewHolder(rootView: View) {
        private val SPACE = "  "
        private val textFuture: TextView = rootView.findViewById(R.id.text_future_quote)
        private val textPriceDiff: TextView = rootView.findViewById(R.id.text_price_diff)

        fun bindData(item: FutureContractQuote, contract: IBContract, context: Context, isIndexOption: Boolean) {
            val builder = SpannableStringBuilder()

            if (isIndexOption) {
                builder.append(item.nameCN.take(10))
            } else {
                builder.append(ResourceUtil.getString(R.string.common_futures))
            }
            textFuture.setTextColor(
                ResourceUtil.getColorFromTheme(
                    context,
                    android.R.attr.textColorPrimary
                )
            )
            builder.append(SPACE)
            builder.append(
                StringUtil.getColorIntTextSpannable(
                    item.portfolioPriceText,
                    item.changeColor
                )
            )
            if (item.delay != 0) {
                builder.append(ResourceUtil.getString(R.string.common_delay))
            }
            builder.append(SPACE)
            builder.append(StringUtil.getColorIntTextSpannable(item.changeString, item.changeColor))
            builder.append(SPACE)
            builder.append(StringUtil.getColorIntTextSpannable(item.changeRatioString, item.changeColor))

            val builder7 =
                SpannableStringBuilder()
            builder7.append(SPACE)
            // If no detail is cached for the contract, a load is requested and this bind shows
            // only the leading space in the second text.
            val stockDetailContract = QuoteModel.getStockDetail(contract.key)
            if (stockDetailContract == null) {
                QuoteModel.loadStockDetailData(contract, null)
            } else {
                // For DJX and .IXIC the arrow is removed and no premium or discount is shown.
                if ("DJX" == stockDetailContract.symbol || ".IXIC" == stockDetailContract.symbol) {
                    textFuture.setCompoundDrawables(null, null, null, null)
                } else {
                    textFuture.setCompoundDrawables(
                        null,
                        null,
                        ResourceUtil.getDrawableFromTheme(context, R.attr.StockDetailMore),
                        null
                    )
                    // Example: future 4510.25 against underlying 4500.00 gives diff 10.25, so the
                    // premium label is used and the value is colored by its sign. A diff of
                    // exactly zero also counts as premium.
                    val diff =
                        item.latestPrice - stockDetailContract.latestPrice
                    builder7.append(
                        if (diff >= 0)
                            ResourceUtil.getString(R.string.common_prem_1)
                        else
                            ResourceUtil.getString(R.string.common_disc)
                    )
                    builder7.append(SPACE)
                    builder7.append(
                        StringUtil.getColorIntTextSpannable(
                            formatPrice(diff),
                            ColorConfigs.getColor(diff)
                        )
                    )
                }
            }

            // The explanation dialog is attached in every branch, including the ones that show no
            // difference.
            textPriceDiff.setOnClickListener {
                MessageDialogs.showMessage(
                    context,
                    R.string.empty,
                    R.string.common_the_futures_price_is_higher
                )
            }
            textFuture.text = builder
            textPriceDiff.text = builder7
        }
    }

    /**
     * contract is lateinit; setRelativeFutureQuote sets it before adding a quote, and getView
     * passes it and isIndexOption to each row's holder.
     */
    class RelatedFutureAdapter @JvmOverloads constructor(
        context: Context, resource: Int = Resources.ID_NULL
    ) : MyArrayAdapter<FutureContractQuote>(
        context, resource
    ) {
        lateinit var contract: IBContract
        var isIndexOption = false

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            val holder: IndexFutureViewHolder

            if (view == null) {
                view = ViewUtil.newInstance(parent, R.layout.list_item_related_future)
                holder = IndexFutureViewHolder(view!!).also {
                    view.tag = it
                }
            } else {
                holder = view.tag as IndexFutureViewHolder
            }
            val item = getItem(position)
            holder.bindData(item, contract, context, isIndexOption)
            return view
        }
    }
}
