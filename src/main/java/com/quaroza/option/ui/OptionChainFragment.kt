/*
 * Provides the shared behaviour of an option-chain screen: it loads the expiry list and the chain
 * for the chosen expiry, keeps a quote push subscription for that expiry, polls while trading is
 * open, and collects picked option legs for multi-leg strategies in a cart and a bottom bar.
 * Loading runs loadDataOnResume (picks a starting date), then onVisible, loadData, doLoad and
 * loadChains; results go to the abstract onLoadAllChainsComplete and onLoadSingleChainComplete,
 * which subclasses implement to render. When the stock detail is not cached yet, doLoad only
 * requests it, and the STOCK_DETAIL_DATA receiver resumes with loadChains. The currentDate setter
 * is the single place that moves the push subscription and the per-date symbol. selectedOptionMap
 * is the shared leg selection: adapters change it through updateSelectedOptionChainData, and the
 * cart, bottom bar and dialog listener read it.
 */
package com.quaroza.option.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import base.stock.consts.Event
import base.stock.data.contract.Contract
import base.stock.data.contract.OptRight
import base.stock.tools.L
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.Toasts
import base.stock.tools.isNotNull
import base.stock.tools.isVisible
import base.stock.tools.visibleOrGone
import base.stock.tools.isShowToUser
import com.quaroza.common.QuoteTime
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.SingleChoiceWithDefault
import com.quaroza.kernel.data.account.AccountAbilities
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.OptionChain
import com.quaroza.kernel.data.quote.OptionChainSelectedData
import com.quaroza.kernel.data.quote.OptionChains
import com.quaroza.kernel.data.quote.OptionCorporateActions
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.OptionResult
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.option.ui.util.OptionsPathGuideHelper
import com.quaroza.option.ui.widget.OptionChainBottomBar
import com.quaroza.option.ui.widget.OptionChainCart
import com.quaroza.option.ui.widget.OptionDateChooser
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.OptionModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.option.OptionCalcHelper
import com.quaroza.quote.option.OptionCalcUtils
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.guide.PopupBottomCloseComponent
import com.quaroza.stock.ui.guide.PopupComponent2
import com.quaroza.stock.ui.guide.PopupTopCloseComponent
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stock.ui.widget.ScrollableContentFragment
import com.quaroza.stockdetail.R
import com.elmerio.optionCalculation.CalcOptionComboStrategyParam
import com.elmerio.optionCalculation.CalcOptionComboStrategyResult
import com.elmerio.optionCalculation.StrategyOption
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.TimeZone
import java8.util.concurrent.CompletableFuture

/**
 * Abstract base that also serves as the OptionChainDataProvider for its list adapters, answering
 * show type, strategy, selected date, selection and pricing queries from the state held here.
 */
abstract class OptionChainFragment : BaseStockDetailFragment(), ScrollableContentFragment, OptionDateChooser.onDateChooseListener, OptionChainDataProvider {
    /**
     * Resolved once, on first access. Its RelativeLayout rules are rewritten on strategy refresh
     * and in toggleCartBottomBarVisibility so that the list ends above the bottom bar, above
     * viw_ref2, or at the parent bottom.
     */
    protected val ptrLayout by lazy {
        backgroundView?.findViewById<PtrClassicFrameLayout>(R.id.ptr_frame_layout)
    }
    /**
     * Receives every expiry picked in onChooseDate, after the forced reload has started.
     */
    private var dateChooseListener: OptionDateChooser.onDateChooseListener? = null
    /**
     * Shows the selected legs. It is refreshed from selectedOptionMap only while it is visible.
     */
    protected val optionChainCart by lazy {
        backgroundView?.findViewById<OptionChainCart>(R.id.view_option_chain_cart)
    }
    private val optionChainBottomBar by lazy {
        backgroundView?.findViewById<OptionChainBottomBar>(R.id.view_option_chain_bottom_bar)
    }

    /**
     * Value 0 is the only show type for which needShowMultiOptionsPathGuide can return true.
     */
    internal var showType: Int = 0
    /**
     * The setter calls switchQuoteSubscribe before assigning the field, so inside that call
     * currentDate still holds the old expiry and can be unsubscribed. The value is also written to
     * the activity intent as "expire_date", which loadDataOnResume reads back when the fragment
     * starts with no date.
     */
    var currentDate: String? = null
        set(value) {
            switchQuoteSubscribe(value)
            field = value
            activity?.intent?.putExtra("expire_date", value)
            // Looked up after the assignment, so it reflects the new date. It is null while chains
            // is not loaded or has no entry for the date.
            currentSymbol=chains?.dates?.get(currentDate);
        }
    /**
     * Told through onFresh when the date stored in preferences replaces currentDate after a full
     * chain load.
     */
    protected var currentDateListener: CurrentDateListener? = null
    @JvmField
    protected var chains: OptionChains? = null
    /**
     * True while a pollingData runnable is posted. scheduleNext checks it so that it does not
     * queue a second poll on top of a pending one.
     */
    protected var isNextInQueue: Boolean = false

    /**
     * Symbol that chains.dates gives for currentDate. It is used to subscribe and unsubscribe
     * non-HK expiries.
     */
    var currentSymbol:String?=null;
    override fun getShowType(): Int = showType

    /**
     * Stores the type and redraws the list. updateShowType below stores it without a redraw.
     */
    open fun setShowType(showType: Int) {
        this.showType = showType;
        adapterNotifyDataSetChanged();
    }

    protected fun updateShowType(showType: Int) {
        this.showType = showType
    }

    /**
     * When non-null the fragment is in select mode: tapping a row in single-option mode returns
     * the option to the calling activity instead of opening it. It is set from the intent extra
     * "right_type".
     */
    @JvmField
    var right: OptRight? = null
    /**
     * Gets its date list through setDates whenever chains are loaded or the date changes from
     * outside.
     */
    var chooser: OptionDateChooser? = null
    /**
     * Auto-dismiss timer for the strategy guide popup. onDestroy cancels it.
     */
    private var timer: CountDownTimer? = null

    /**
     * Both flags are set back to true on every date pick and on every bottom bar refresh; those
     * are the only writes shown here.
     */
    protected var strikeQuickLocation = true;
    protected var strikeQuickDefaultLocation = true;


    /**
     * "singleOption" means no multi-leg selection. The value comes from KernelPrefs in
     * onCreateView and again on the first full load, is forced to "singleOption" in dialog mode,
     * and is replaced by bottom bar refreshes. It is sent with every chain request.
     */
    private var currentStrategyKey = "singleOption"
    override fun getStrategy(): String = currentStrategyKey
    /**
     * Replaced only by a non-null width from the bottom bar refresh. It is passed as-is to the
     * full chain load.
     */
    var expiryWidthWrapper: SingleChoiceWithDefault<OptionChain.ExpiryWidth>? = KernelPrefs.getOptionChainExpiryWidth()
    /**
     * Null until the bottom bar supplies a width. Requests then send 0.0 in its place.
     */
    var strikeWidthWrapper: SingleChoiceWithDefault<Double>? = null
    var targetStrike: String? = null
    /**
     * Starts from QuotePrefs, and switchScrollable writes it back there.
     */
    private var canScrollHorizontal = QuotePrefs.isOptionChainScrollable()
    override fun getSelectedDate(): String? = currentDate

    /**
     * Set back to true on every date pick, so each new expiry counts as a first load.
     */
    protected var isFistLoad = true
    override fun canScrollHorizontal(): Boolean = canScrollHorizontal
    /**
     * Legs keyed by their complex chain key. Insertion order matters: the index and
     * standard/non-standard checks compare a new leg against the first inserted one.
     */
    protected val selectedOptionMap: MutableMap<String, OptionChainSelectedData> = LinkedHashMap()

    /**
     * Select mode depends only on whether right was supplied.
     */
    protected val isSelectMode get() = right != null

    override fun getSelectedOptionChainData() = selectedOptionMap;

    /**
     * In this mode selectedOptionMap holds at most one entry, the strategy is forced to
     * "singleOption", and the cart and bottom bar stay hidden.
     */
    var isOptionChainDialog: Boolean = false//是否为弹窗模式
    var dialogItemOnClickListener: OptionChainDialogItemOnClickListener? = null;

    fun setCurrentDateListener1(listener: CurrentDateListener) {
        currentDateListener = listener
    }

    /**
     * Applies one pick. In dialog mode a new key replaces the whole map and a known key just
     * updates its entry. Outside dialog mode nothing happens under "singleOption". Under other
     * strategies a known key is removed (a toggle). A new key is either appended after several
     * checks, for custom strategies, or replaces the whole selection. The cart and bottom bar are
     * refreshed only while the cart is visible.
     */
    override fun updateSelectedOptionChainData(key: String, data: OptionChainSelectedData, date: String?) {
        if (isOptionChainDialog) {
            if (selectedOptionMap.containsKey(key)) {
                selectedOptionMap[key] = data;
            } else {
                selectedOptionMap.clear();
                selectedOptionMap[key] = data;
            }
        } else {
            if (currentStrategyKey != "singleOption") {
                // A second tap on the same leg deselects it.
                if (selectedOptionMap.containsKey(key)) {
                    selectedOptionMap.remove(key);
                } else {
                    // Custom strategies build the combo leg by leg. Any failed check below shows a
                    // toast and leaves the map unchanged.
                    if (OptionChains.ItemStyleType.isCustomStrategy(contract.region, getStrategy())) {
                        // Example: with four-leg ability and four legs already selected, the first
                        // element is true and the four-legs tip is shown.
                        val cartFull = isCartFull()
                        if (cartFull.first) {
                            Toasts.show(ResourceUtil.getString(cartFull.second))
                            return
                        }
                        // For index underlyings, every leg must carry the same symbol as the first
                        // leg selected.
                        if (contract.isIndex() && selectedOptionMap.isNotEmpty()) {
                            val contracts: List<String?> = selectedOptionMap.values.map { it.data.symbol }
                            if (contracts[0] != data.data.symbol)  {
                                Toasts.show(ResourceUtil.getString(R.string.mobile_comm_common_index_option_weekly_combo_tip))
                                return
                            }
                        }
                        // The new leg's isOld flag must match the first leg's, so old and current
                        // contracts cannot be mixed in one combo.
                        if (selectedOptionMap.isNotEmpty() && selectedOptionMap.values.toList()[0].data.isOld != data.data.isOld) {
                            Toasts.show(ResourceUtil.getString(R.string.mobile_comm_common_unsupport_standard_nonstandard_combo_tip))
                            return
                        }
                        // New legs always start as buys. Direction can be changed later elsewhere.
                        data.data.direction = "buy"
                        selectedOptionMap[key] = data;
                        // Remembers which expiry the legs came from. The call/put switch event
                        // looks up rows in that expiry, which can differ from the date now shown.
                        selectedOptionDate = date ?: currentDate;
                    } else {
                        // Non-custom strategies keep only the latest pick.
                        selectedOptionMap.clear();
                        selectedOptionMap[key] = data;
                        selectedOptionDate = date ?: currentDate;
                    }
                }

                if (optionChainCart?.isVisible == true) {
                    optionChainCart?.update(selectedOptionMap, true)
                    optionChainBottomBar?.updateContractLegs(selectedOptionMap.values.map { it.data }, stockDetail?.latestPrice)
                }
            }
        }
    }

    /**
     * Wires the cart and bottom bar callbacks, then restores the saved strategy. A dialog
     * overrides that saved strategy to "singleOption".
     */
    override fun onCreateView() {
        super.onCreateView()
        // Deleting from the cart goes through updateSelectedOptionChainData. Since the key is
        // already in the map, it is removed in multi-leg mode, and the list is redrawn to clear
        // its checkmark.
        optionChainCart?.onDeleteCartItem {
            it?.let {
                updateSelectedOptionChainData(it.complexKey, OptionChainSelectedData(it, 0))
                adapterNotifyDataSetChanged()
            }
        }

        // Only legs still in the map are resized. The size is changed in place on the shared
        // option data and then pushed to the bottom bar.
        optionChainCart?.onEditQuantity { opt, size ->
            if (selectedOptionMap.containsKey(opt)) {
                selectedOptionMap[opt]?.data?.size = size;
                optionChainBottomBar?.updateSize(selectedOptionMap[opt]?.data)
            }
        }

        // Runs when the bottom bar changes strategy or widths. It re-anchors the list, stores
        // non-null widths and reloads. Because loadChains is asynchronous, the location flags,
        // adapter, selection and cart are reset before the new data arrives.
        optionChainBottomBar?.onRefresh { strategy, strikeWidth, expiryWidth ->
            if (!TextUtils.isEmpty(strategy)) {
                currentStrategyKey = strategy!!
                // "singleOption" keeps the list above the bottom bar. Other strategies stop it
                // above viw_ref2 to leave room for the cart.
                ptrLayout?.let { view ->
                    val params = view.layoutParams as RelativeLayout.LayoutParams
                    params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    if (currentStrategyKey == "singleOption") {
                        params.addRule(RelativeLayout.ABOVE, R.id.view_option_chain_bottom_bar)
                    } else {
                        params.addRule(RelativeLayout.ABOVE, R.id.viw_ref2)
                    }
                    view.layoutParams = params
                }
            }
            if (strikeWidth != null) {
                this.strikeWidthWrapper = strikeWidth
            }
            if (expiryWidth != null) {
                this.expiryWidthWrapper = expiryWidth
            }

            loadChains()
            strikeQuickDefaultLocation = true
            strikeQuickLocation = true
            initAdapter()
            resetSelectedOptionChainData()
            optionChainCart?.reset()
        }

        // Read after the callbacks are set, so a refresh fired later still overrides it.
        currentStrategyKey = KernelPrefs.getOptionChainStrategy(stockDetail)
        if(isOptionChainDialog){
            currentStrategyKey="singleOption";
        }
        //准备期权引导的数据
        OptionsPathGuideHelper.prepareGuide(stockDetail)
    }

    /**
     * Picks a starting expiry only when none is set. The order is the intent's "expire_date"
     * (which the currentDate setter keeps current), then the contract's own expiry. Assigning
     * either one triggers the setter's subscription switch even before chains exist.
     */
    override fun loadDataOnResume() {
        super.loadDataOnResume()
        if (currentDate == null) {
            activity?.intent?.run {
                val specialDate = getStringExtra("expire_date");
                if (!TextUtils.isEmpty(specialDate)) {
                    currentDate = specialDate;
                } else if (!contract.expiry.isNullOrEmpty()) {
                    currentDate = contract.getExpiry()
                }
                // A "right_type" extra turns on select mode.
                if (!TextUtils.isEmpty(getStringExtra("right_type")))
                    right = OptRight.get(getStringExtra("right_type"));
            }
        }
    }

    /**
     * Loads when forced, when the region's market is open, when chains are missing, or when the
     * server time falls within the chains' trading hours. It always tries to queue the next poll.
     * Clearing isNextInQueue here allows scheduleNext to post again after a forced load.
     */
    fun loadData(force: Boolean) {
        if (force || QuoteTime.isDuringMarket(contract.region) || chains == null || StockMarket.OpenAndCloseTime.isInTradingTime(BaseQuoteTime.serverTime, chains?.openAndCloseTime)) {
            isNextInQueue = false
            doLoad()
        }
        scheduleNext()
    }

    private fun scheduleNext() {
        // Unlike loadData, this check uses the chains' latest timestamp, or 0 with no chains,
        // instead of the server time. Outside trading hours nothing is posted and polling stops.
        if (QuoteTime.isDuringMarket(contract.region) || StockMarket.OpenAndCloseTime.isInTradingTime(chains?.getLatestTimestamp() ?: 0, chains?.openAndCloseTime)) {
            if (!isNextInQueue) {
                // The delay is the interval from AccountKernelModel, used as milliseconds by
                // postDelayed.
                handler.postDelayed(pollingData, AccountKernelModel.getOptionQuotePolling().toLong())
                isNextInQueue = true;
            }
        }
    }

    /**
     * Each run clears the flag and does an unforced load, which queues the next run, so polling
     * repeats until scheduleNext finds trading closed. onPause removes the pending run.
     * isNextInQueue stays true then, and the forced loadData from onVisible clears it again.
     */
    private val pollingData = Runnable {
        isNextInQueue = false
        loadData(false)
    }

    /**
     * Without a cached stock detail it only requests one. The STOCK_DETAIL_DATA receiver then
     * calls loadChains, but only while the chooser has no dates.
     */
    protected fun doLoad() {
        val stockDetail = QuoteModel.getStockDetail(contract.key)
        if (stockDetail == null) {
            QuoteModel.loadStockDetailData(contract, Event.STOCK_DETAIL_DATA)
        } else {
            loadChains();
        }
    }



    /**
     * Has two paths. The full path runs when no date is set, when chains are missing, or when the
     * bottom bar asks for a full load; it fetches every expiry and then the chain for currentDate.
     * Otherwise only the current expiry's chain is reloaded. lite is true while old chains are
     * shown.
     */
    private fun loadChains() {
        if (stockDetail == null) return
        val lite: Boolean = !QuotePrefs.isOldOptionChainHide()

        if (TextUtils.isEmpty(currentDate) || chains == null || optionChainBottomBar?.isLoadAll == true) {
            // The load-all request is consumed here, so the next call takes the short path again.
            optionChainBottomBar?.isLoadAll = false
            val method=OptionModel.loadAllOptionChains(stockDetail!!, lite, strikeWidthWrapper?.value ?: 0.0, expiryWidthWrapper?.value, currentStrategyKey);
            method.scheduleUIResumed(this).whenComplete { data, _ ->
                if (!isAdded) return@whenComplete
                // Captured before the subclass callback runs, so updateCartAndBottomBar can tell
                // the first full load from later ones.
                val firstLoad = chains == null
                onLoadAllChainsComplete(data)
                updateCartAndBottomBar(firstLoad)
                if (!isOptionChainDialog) {
                    // Dialogs keep their own date. Otherwise an expiry saved in preferences that
                    // exists in the new list replaces currentDate.
                    val fixDate = getFixDate(data?.dates?.keys)
                    if (fixDate != null) {
                        currentDate = fixDate
                        chooser?.setDates(data?.dates?.keys, currentDate)
                        currentDateListener?.onFresh(currentDate)
                    }
                }
                // The single-chain request needs the underlying symbol for this expiry, so it uses
                // a copy of the stock detail with symbol replaced by the per-date symbol. etf and
                // symbolType are set explicitly on the copy.
                val currentStockDetail = StockDetail(stockDetail)
                currentStockDetail.etf = stockDetail!!.etf;
                currentStockDetail.symbolType = stockDetail!!.symbolType
                currentStockDetail.symbol = chains?.dates?.get(currentDate);
                // On this path the chain is passed on even when null. The short path below drops
                // null results.
                OptionModel.loadSingleOptionChain(currentStockDetail, currentDate, lite, strikeWidthWrapper?.value ?: 0.0, currentStrategyKey).scheduleUIResumed(this).whenComplete { chain, _ ->
                    onLoadSingleChainComplete(chain)
                    updateBottomBar(chain)
                }
            }
        } else {
            val currentStockDetail = StockDetail(stockDetail)
            currentStockDetail.etf = stockDetail!!.etf;
            currentStockDetail.symbolType = stockDetail!!.symbolType
            currentStockDetail.symbol = chains?.dates?.get(currentDate);
            currentSymbol = chains?.dates?.get(currentDate)
            OptionModel.loadSingleOptionChain(currentStockDetail, currentDate, lite, strikeWidthWrapper?.value ?: 0.0, currentStrategyKey).scheduleUIResumed(this).whenComplete { data, _ ->
                if (data != null) {
                    onLoadSingleChainComplete(data)
                    updateBottomBar(data)
                }
            }
        }
    }

    /**
     * Matches the expiry stored by onChooseDate against the loaded keys, ignoring "W". For
     * calendar and diagonal spreads only the part before the first '-' is compared, so every key
     * must contain '-' there. Example: stored "123" matches the key "123W-456" and returns that
     * full key. It returns null when nothing is stored or nothing matches.
     */
    private fun getFixDate(dateList: Set<String>?): String? {
        val date = KernelPrefs.getOptionChainDate() ?: return null
        dateList ?: return null
        if (getStrategy() == "calendarSpread" || getStrategy() == "diagonalSpread") {
            dateList.forEach { item ->
                val currentDate = item.substring(0, item.indexOf('-'))
                if (date == currentDate.replace("W", "")) return item
            }
            return null
        } else  {
            dateList.forEach {
                if (date == it.replace("W", "")) return it
            }
            return null
        }
    }

    /**
     * On the first full load it sets the strategy again (forced to "singleOption" in dialogs),
     * shows or hides the cart and bar, and seeds the bar with strategies and widths.
     * strikeWidthWrapper then adopts the bar's current width. Later loads only refresh the bar
     * from the current expiry's chain.
     */
    private fun updateCartAndBottomBar(isFirst: Boolean) {
        chains?.let { chain ->
            if (isFirst) {
                chain.currentStrategy = if (isOptionChainDialog) "singleOption" else KernelPrefs.getOptionChainStrategy(stockDetail)
                currentStrategyKey = chain.currentStrategy ?: "singleOption"
                toggleCartBottomBarVisibility(chains != null)
                optionChainCart?.setStrategy(currentStrategyKey)
                optionChainCart?.setLastPrice(stockDetail?.latestPrice)
                if (optionChainCart?.isVisible == true) {
                    val data = chains?.get(currentDate);
                    optionChainCart?.update(selectedOptionMap, false)
                    optionChainBottomBar?.initStrategies(chains?.strategies, currentStrategyKey)
                    if (data != null) {
                        // defaultStrikeWidth must be non-null here, because it is unwrapped with
                        // !!.
                        optionChainBottomBar?.updateStrikeWidthAndExpiryWidth(data.strikeWidth, data.defaultStrikeWidth!!.toDouble(), strikeWidthWrapper, chains?.expiryWidth, chains?.defaultExpiryWidth, expiryWidthWrapper)
                    }
                    strikeWidthWrapper = optionChainBottomBar?.currentStrikeWidth
                    optionChainBottomBar?.updateContractLegs(selectedOptionMap.values.map { it.data }, stockDetail?.latestPrice)
                }
            } else {
                val data = chains?.get(currentDate)
                if (isNotNull(data)) updateBottomBar(data)
            }
        }
    }

    /**
     * Refreshes widths, the analyse button (enabled once any leg is selected) and the leg summary.
     * It does nothing while the bar is hidden or the chain is null.
     */
    private fun updateBottomBar(optionChain: OptionChain?) {
        if (optionChainBottomBar?.isVisible == true && optionChain != null) {
            optionChainBottomBar?.updateStrikeWidthAndExpiryWidth(optionChain.getStrikeWidth(), optionChain.defaultStrikeWidth!!.toDouble(), strikeWidthWrapper, chains?.expiryWidth, chains?.defaultExpiryWidth, expiryWidthWrapper)
            strikeWidthWrapper = optionChainBottomBar?.currentStrikeWidth
            optionChainBottomBar?.updateTradeAnalyseButton(selectedOptionMap.isNotEmpty())
            optionChainBottomBar?.updateContractLegs(selectedOptionMap.values.map { it.data }, stockDetail?.latestPrice)
        }
    }

    /**
     * A null date becomes "". loadChains treats an empty date as a reason to reload every expiry.
     */
    fun updateCurrentData(date: String?) {
        currentDate = date ?: "";
        if (chains != null) {
            chooser?.setDates(chains?.dates?.keys, currentDate);
        }
    }
    /**
     * Requires loaded chains. A cached chain is shown directly; otherwise loadChains fetches it.
     * With a date and chains set, that is the single-chain path unless the bottom bar asked for a
     * full load.
     */
    private fun loadTargetDataChain(date: String?) {
        currentDate = date;
        chooser?.setDates(chains!!.dates.keys, currentDate)
        val optionChain = chains!!.get(currentDate)
        if (optionChain != null) {
            setListData(optionChain)
        } else {
            loadChains();
        }
    }

    /**
     * Accepts either the plain key or the same key with "W" appended. Example: when "123" is
     * absent but "123W" exists, the "123W" chain is loaded and true is returned. False means
     * neither key exists.
     */
    fun needLoadTargetChains(date: String?): Boolean {
        if (chains!!.dates.containsKey(date)) {
            loadTargetDataChain(date);
            return true;
        } else if (chains!!.dates.containsKey(date + "W")) {
            loadTargetDataChain("$date" + "W")
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unsubscribes the shown expiry. HK uses the stock's single optionSymbol; other markets use
     * the per-date symbol from chains. It then drops pending calculations and every queued handler
     * task, including polling and delayed guide popups.
     */
    override fun onPause() {
        super.onPause()
        if (contract.isHk) {
            val hkStockDetail = QuoteModel.getStockDetail(contract.key)
            KernelService.getQuoteService().unsubOptionChain(hkStockDetail?.optionSymbol, currentDate)
        } else {
            val currentContract = IBContract(contract as Contract)
            currentContract.symbol=(chains?.dates?.get(currentDate))
            KernelService.getQuoteService().unsubOptionChain(currentContract.symbol, currentDate)
        }

        OptionCalcHelper.clearCalcTasks()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        optionChainCart?.clear()
        timer?.run {
            cancel()
            timer = null
        }
    }

    /**
     * An index option quote carried by the chains overrides the contract's own price.
     */
    override fun getLatestPrice(): Double {
        var latestPrice = contract.latestPrice
        chains?.let {
            if (it.getIndexOptionQuote() != null) latestPrice = it.getIndexOptionQuote().latestPrice
        }
        return latestPrice
    }

    /**
     * Looks up the stock detail by contract.symbol and parses the strike text to a double before
     * passing everything to OptionCalcHelper.
     */
    override fun showVolatility(targetPrice: Double, expiryLong: Long, strike: String, ratesBonds: Double, right: OptRight, optionLatestPrice: Double): CompletableFuture<OptionResult> {
        val stockDetail = QuoteModel.getStockDetail(contract.symbol) ?: return CompletableFuture<OptionResult>()
        return OptionCalcHelper.calcOptionIndex(stockDetail.isIndex, chains?.openAndCloseTime, expiryLong, ratesBonds, stockDetail.latestPrice, targetPrice, stockDetail.dividendRate, NumberUtil.parseDouble(strike), right, contract.region, optionLatestPrice)
    }

    override fun getOptionComboStrategy(optionDetail: OptionDetail, stockLatestPrice: Double, currentStrategy: String?): CompletableFuture<CalcOptionComboStrategyResult>? {
        // A null result means the parameters could not be built; see
        // buildCalcOptionComboStrategyParam.
        val param = buildCalcOptionComboStrategyParam(optionDetail, stockLatestPrice, currentStrategy) ?: return null;
        return OptionCalcHelper.calcOptionComboStrategy(chains?.openAndCloseTime, contract.region, param)
    }

    /**
     * Builds pricing input for exactly two legs, positions 0 and 1. It returns null when the
     * strategy is null, when the stock price is 0 (which would divide by zero in the dividend
     * rate), or when either leg lacks an original ask/bid. Dates are taken in New York time, and
     * each leg uses a 100 multiplier.
     */
    private fun buildCalcOptionComboStrategyParam(optionDetail: OptionDetail, stockLatestPrice: Double, currentStrategy: String?): CalcOptionComboStrategyParam? {
        if (currentStrategy == null || stockLatestPrice == 0.0) return null;
        val ratesBonds: Double
        val dividRate: Double
        val annualize: Int
        val initDate: IntArray
        var endDate: IntArray
        val options: List<StrategyOption>
        val originalAskBid0 = optionDetail.getOriginalAskBidFromPosition(0)
        // The target price comes from the leg's ask and bid through OptionCalcUtils.
        val targetPrice1: Double? = if (originalAskBid0 != null) {
            OptionCalcUtils.calcTargetPrice(originalAskBid0.askPrice, originalAskBid0.bidPrice)
        } else null
        val originalAskBid1 = optionDetail.getOriginalAskBidFromPosition(1)
        val targetPrice2: Double? = if (originalAskBid1 != null) {
            OptionCalcUtils.calcTargetPrice(originalAskBid1.askPrice, originalAskBid1.bidPrice)
        } else null
        if (targetPrice1 != null && targetPrice2 != null) {
            ratesBonds = optionDetail.ratesBonds
            // Example: a dividePrice of 2.0 with a stock price of 100.0 gives a dividend rate of
            // 0.02.
            dividRate = optionDetail.dividePrice / stockLatestPrice
            annualize = if (optionDetail.isIndexOption) 2 else 0
            // With two expiries, the chart ends at the earlier one. Otherwise both arguments are
            // the same single expiry.
            val expiryLatestDateTime: Long = if (optionDetail.expiryList.size > 1) {
                val expiry1 = optionDetail.getComplexOptionExpiryLong(optionDetail.expiryList[0] as String)
                val expiry2 = optionDetail.getComplexOptionExpiryLong(optionDetail.expiryList[1] as String)
                getPnlChartLastDateTime(expiry1, expiry2)
            } else {
                getPnlChartLastDateTime(optionDetail.expiryLong, optionDetail.expiryLong);
            }
            val calendar1: Calendar = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"))
            calendar1.timeInMillis = expiryLatestDateTime
            // Calendar.MONTH is zero-based, hence +1. A January timestamp gives month 1.
            initDate = intArrayOf(calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH) + 1, calendar1.get(Calendar.DAY_OF_MONTH))
            // Calls map to 1 and puts to -1. Buys map to 0 below, and any other direction maps to
            // 1.
            val s1 = if (optionDetail.getComplexOptRightFromPosition(0) == OptRight.CALL.value) 1 else -1
            val strike1 = optionDetail.getComplexStrikeDoubleFromPosition(0)!!.toDouble()

            val calendar2: Calendar = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"))
            // In a two-expiry combo each leg ends on its own expiry; otherwise both use the
            // option's expiry in New York time.
            calendar2.timeInMillis = if (optionDetail.expiryList.size > 1) optionDetail.getComplexOptionExpiryLong(optionDetail.expiryList[0] as String) else optionDetail.getExpiryLong("America/New_York")
            endDate = intArrayOf(calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH) + 1, calendar2.get(Calendar.DAY_OF_MONTH))
            val option1 = StrategyOption(s1, strike1, endDate, targetPrice1, 100, if (optionDetail.getComplexDirectionFromPosition(0) == "buy") 0 else 1, stockLatestPrice)
            val s2 = if (optionDetail.getComplexOptRightFromPosition(1) == OptRight.CALL.value) 1 else -1
            val strike2 = optionDetail.getComplexStrikeDoubleFromPosition(1)!!.toDouble()

            val calendar3 = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"))
            calendar3.timeInMillis = if (optionDetail.expiryList.size > 1) optionDetail.getComplexOptionExpiryLong(optionDetail.expiryList[1] as String) else optionDetail.getExpiryLong("America/New_York")
            endDate = intArrayOf(calendar3.get(Calendar.YEAR), calendar3.get(Calendar.MONTH) + 1, calendar3.get(Calendar.DAY_OF_MONTH))
            val option2 = StrategyOption(s2, strike2, endDate, targetPrice2, 100, if (optionDetail.getComplexDirectionFromPosition(1) == "buy") 0 else 1, stockLatestPrice)
            options = listOf(option1, option2)

            // The last value of the first openAndCloseTime entry, or the current time when there
            // is none.
            val getLastExpiryLatestDateTimeOfALGO = chains?.openAndCloseTime?.first()?.last() ?: System.currentTimeMillis();
            // Example: 3 days between the earliest expiry and that time gives 4, since the +1
            // below counts both ends.
            val restDays = TimeUtil.daysBetween(expiryLatestDateTime, getLastExpiryLatestDateTimeOfALGO, TimeZone.getTimeZone("America/New_York"))
            val doubleArray = DoubleArray(0);
            return CalcOptionComboStrategyParam(doubleArray, ratesBonds, dividRate, annualize, initDate, options.toTypedArray(), null, 0.0, 1, true, stockLatestPrice, getCurrentDateChainIV(), restDays + 1)
        }
        return null
    }
    /**
     * Returns the earlier of the two expiries after zeroing HOUR_OF_DAY, MINUTE and SECOND in New
     * York time.
     */
    private fun getPnlChartLastDateTime(expiry1: Long, expiry2: Long): Long {
        val calendar1 = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"))
        calendar1.timeInMillis = expiry1
        calendar1.set(Calendar.HOUR_OF_DAY, 0)
        calendar1.set(Calendar.MINUTE, 0)
        calendar1.set(Calendar.SECOND, 0)
        val calendar2 = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"))
        calendar2.timeInMillis = expiry2
        calendar2.set(Calendar.HOUR_OF_DAY, 0)
        calendar2.set(Calendar.MINUTE, 0)
        calendar2.set(Calendar.SECOND, 0)
        return kotlin.math.min(calendar1.timeInMillis, calendar2.timeInMillis)
    }
    /**
     * Looks up the chain IV for the shown expiry. currentDate must be set whenever IVs exist. The
     * key is stripped like in onChooseDate ("123W-456" becomes "123"), converted to New York
     * expiry millis and joined as symbol + "_" + millis. The raw double is returned.
     */
    private fun getCurrentDateChainIV(): Double? {
        val chainIVs = chains?.getChainIVs()
        if (!CollectionUtil.isEmpty(chainIVs)) {
            val date = this.currentDate!!
            val expiry = if (date.contains("-")) date.substring(0, date.indexOf('-')).replace("W", "") else date.replace("W", "")
            val expiryLong = Contract.getExpiryLong(expiry,"America/New_York")
            val iv = chainIVs!![contract.symbol + "_" + expiryLong]
            val chainIV: String? = if (iv != null) NumberUtil.doubleToPercentageString(iv) else null
            return iv
        }
        return null
    }
    /**
     * Pull-to-refresh here only shows the progress bar.
     */
    override fun onRefresh() {
        showProgressBar()
    }

    /**
     * Each time the page becomes visible it forces a reload and redraws the cart from the kept
     * selection.
     */
    override fun onVisible() {
        super.onVisible()
        loadData(true)
        optionChainCart?.update(selectedOptionMap, false)
    }

    override fun onUIRender() {
    }

    /**
     * Shows the strategy tip 300 ms after the call. The 3 s timer starts at once, so the popup
     * stays for about 2.7 s before onFinish dismisses it.
     */
    private fun showComboStrategyGuide() {
        handler.postDelayed({
            val key: GuideHelper.GuideEvent? = GuideHelper.GuideEvent.OPTION_CHAIN_STRATEGY
            val component = PopupComponent2(context, R.drawable.guide_pop_down_left_bg_white,
                    ResourceUtil.getString(R.string.mobile_comm_common_switch_strategy_tip), 2, 32, 0, 0)
            GuideHelper.showPopupGuide(key, activity as? Activity?, optionChainBottomBar?.popTarget, component, false)
        }, 300)

        // 引导显示一段时间后自动关闭
        timer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                GuideHelper.dismissGuide(GuideHelper.GuideEvent.OPTION_CHAIN_STRATEGY)
            }
        }
        timer?.start()
    }

    /**
     * The multi-leg path guide applies only in single-option list view (show type 0), when
     * OptionsPathGuideHelper enables it, and only if it has not fired before.
     */
    private fun needShowMultiOptionsPathGuide(): Boolean {
        return (currentStrategyKey == "singleOption") && getShowType() == 0 && OptionsPathGuideHelper.enableOptionsGuide()
                && !GuideHelper.hasFired(context, GuideHelper.GuideEvent.MULTI_OPTIONS_PATH_GUIDE)
    }

    /**
     * A user already on a multi-leg strategy gets the path guide marked as fired, so it is never
     * offered to them.
     */
    private fun beforeShowOptionsPathGuide() {
        if (currentStrategyKey != "singleOption" && OptionsPathGuideHelper.enableOptionsGuide()
                && !GuideHelper.hasFired(context, GuideHelper.GuideEvent.MULTI_OPTIONS_PATH_GUIDE)) {
            GuideHelper.setFired(context, GuideHelper.GuideEvent.MULTI_OPTIONS_PATH_GUIDE)
        }
    }

    /**
     * Starts the guided path at the strategy step. It stops if it is not needed, if a guide is
     * already running, or if the helper refuses the step. Tapping the highlight dismisses it and
     * clicks the bar's popTarget. Closing the popup ends the whole guide.
     */
    private fun showMultiOptionsPathGuide() {
        if (!needShowMultiOptionsPathGuide() || OptionsPathGuideHelper.isGuiding()) {
            return
        }
        if (!OptionsPathGuideHelper.nextStep(context, OptionsPathGuideHelper.GuideStep.StepSelectStrategy)) {
            return
        }

        handler.postDelayed({
            val key: GuideHelper.GuideEvent? = GuideHelper.GuideEvent.MULTI_OPTIONS_PATH_GUIDE
            val component = PopupTopCloseComponent(context, R.drawable.bg_guide_center_up_light,
                    ResourceUtil.getString(R.string.mobile_comm_common_options_strategy), 2, 32, 0, 0)
            component.setOnCloseClickListener {
                OptionsPathGuideHelper.finish(context)
                TrackUtils.onActionClick("组合期权页", "退出组合期权引导")
            }
            val target = optionChainBottomBar?.popTarget
            GuideHelper.showPopupGuideWithoutFired(key, activity as? Activity?, target, component, 102, DensityUtil.dp2px(8f), 10, true, false) { _, _ ->
                GuideHelper.dismissGuide(GuideHelper.GuideEvent.MULTI_OPTIONS_PATH_GUIDE)
                target?.performClick()
            }
            // The step is recorded after the popup has been requested.
            OptionsPathGuideHelper.step(OptionsPathGuideHelper.GuideStep.StepSelectStrategy)
        }, 500)
    }

    /**
     * Resets the location flags, switches the subscription through the setter, forces a reload and
     * notifies the listener. Outside dialogs, the expiry is stored stripped of "W" and of
     * everything from the first '-': "123W-456" and "123W" are both stored as "123", which is the
     * form getFixDate compares.
     */
    override fun onChooseDate(expiry: String?) {
        strikeQuickDefaultLocation = true
        strikeQuickLocation = true
        currentDate = expiry
        isFistLoad = true
        loadData(true)
        dateChooseListener?.onChooseDate(expiry);

        val currentDate = expiry?.run {
            if (contains("-")) substring(0, indexOf('-')).replace("W", "") else replace("W", "")
        }
        if (!isOptionChainDialog) KernelPrefs.setOptionChainDate(currentDate)
    }

    /**
     * Re-subscribes the shown expiry. The date is unchanged, so nothing is unsubscribed. A change
     * to the hide-old-chains preference since the last check reloads the chains and clears the
     * selection, because old and current legs must not mix.
     */
    override fun onResume() {
        super.onResume();
        switchQuoteSubscribe(currentDate);
        if (lastisOldOptionChainHide != QuotePrefs.isOldOptionChainHide()) {
            lastisOldOptionChainHide = QuotePrefs.isOldOptionChainHide()
            loadChains()
            resetSelectedOptionChainData()
            optionChainCart?.reset()
        }
    }

    private fun resetSelectedOptionChainData() {
        selectedOptionMap.clear()
        adapterNotifyDataSetChanged()
    }

    open fun adapterNotifyDataSetChanged() {
    }

    protected var lastisOldOptionChainHide = QuotePrefs.isOldOptionChainHide()

    /**
     * Called from the currentDate setter before the field changes, so currentDate is the old
     * expiry and date is the new one. The old one is dropped only when they differ. HK uses one
     * optionSymbol for every expiry; other markets look up each expiry's symbol in chains, which
     * is null before chains load.
     */
    private fun switchQuoteSubscribe(date: String?) {
        val hk = this.contract.isHk;
        if (hk) {
            val optionSymbol = QuoteModel.getStockDetail(contract.key)?.optionSymbol
            if (currentDate != date) {
                KernelService.getQuoteService().unsubOptionChain(optionSymbol, currentDate);
            }
            KernelService.getQuoteService().subOptionChain(optionSymbol, date);
        } else {
            val currentContract = IBContract(contract as Contract)
            currentContract.symbol=(chains?.dates?.get(currentDate))
            if (currentDate != date) {
                KernelService.getQuoteService().unsubOptionChain(currentContract.symbol, currentDate)
            }
            currentContract.symbol=(chains?.dates?.get(date))
            KernelService.getQuoteService().subOptionChain(currentContract.symbol, date)
        }
    }

    open fun initAdapter() {
    }

    override fun getIBContract(): IBContract? {
        return contract;
    }

    /**
     * A row without the chosen side only shows a toast. Precedence is (multi-leg and not HK) or
     * dialog: these cases only redraw the list, since the selection is already changed through
     * updateSelectedOptionChainData, and a dialog also passes the map to its listener. Select mode
     * returns the option to the caller. Otherwise the option detail is opened.
     */
    override fun onClickItem(line: OptionChain.Line, optRight: OptRight?) {
        if (line.get(optRight) == null) {
            Toasts.show(R.string.common_this_option_does_not_exis);
            return;
        }
        if (currentStrategyKey != "singleOption" && !contract.isHk || isOptionChainDialog) {
            adapterNotifyDataSetChanged();
            if(isOptionChainDialog){
                dialogItemOnClickListener?.onClick(selectedOptionMap)
            }
        }else if (isSelectMode) {
            //将选中的期权返回给调用页
            val fullOption = line.getFullOption(contract, optRight)
            val intent = activity?.intent
            intent?.putExtra("option", IBContract.toString(fullOption))
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
        } else {
            TrackUtils.onAppBehavior("标的详情页", "单期权页");
            val fullOption = line.getFullOption(contract, optRight)
            //透传是否老期权
            if (contract.isHk) {
                if (optRight == OptRight.CALL) {
                    fullOption.localSymbol = line.call.stockSymbol
                } else {
                    fullOption.localSymbol = line.put.stockSymbol
                }
                IQuoteNavigations.startStockDetail(context, fullOption);
            } else {
                fullOption.isOld = if (optRight == OptRight.CALL) line.callIsOld else line.putIsOld
                IQuoteNavigations.startStockDetail(context, fullOption)
            }
        }
    }



    /**
     * Request code 9022 returns a new expiry. It is applied through the setter, pushed to the
     * chooser when chains exist, and reloaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && requestCode == 9022 && resultCode == Activity.RESULT_OK) {
            currentDate = data.getStringExtra("expire_date");
            if (chains != null) {
                chooser?.setDates(chains?.dates?.keys, currentDate)
            }
            doLoad()
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Push quotes are dropped while the view is not shown. The returned Int from
        // updateQuoteByPush lets the subclass decide how much to redraw.
        registerEvent(Event.OPTION_CHAIN_ITEM_QUOTE_BY_PUSH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (view?.isShowToUser(false) == false) return
                val stockMarket = StockMarket.fromJson(IntentUtil.extractMsg(intent))
                val updateQuoteByPush = chains?.get(currentDate)?.updateQuoteByPush(stockMarket)
                quoteUpdateByPush(updateQuoteByPush, stockMarket)
            }
        })
        // The subclass sees the broadcast first, then the cached stock detail is read again.
        // Chains load only while the chooser is empty, so later stock detail broadcasts do not
        // refetch every expiry.
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadStockDataComplete(intent)
                stockDetail=QuoteModel.getStockDetail(contract.key)
                if (stockDetail == null) {
                    L.codeWithLogcat("OptionChainFragment -> ${contract.key}: stockDetail is null");
                }
                if (chooser?.isEmpty == true) {
                    loadChains()
                }
            }
        })
        // This event carries option corporate actions, of which only the dividend is kept.
        registerEvent(Event.US_STOCK_BANNERS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOptionCorporateActionComplete(intent);
            }
        })
        // Switches a selected leg to the other side of its row. It scans the chain of
        // selectedOptionDate; if the key matches a row's call it selects that row's put, and if it
        // matches the put it selects the call, then runs onClickItem for the new side.
        registerEvent(Event.OPTION_CHAIN_SWITCH_CALLPUT, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val key = intent.getStringExtra("key");
                if(!TextUtils.isEmpty(key)){
                    chains?.get(selectedOptionDate)?.run {
                        if(!data.isNullOrEmpty()){
                            data!!.forEach {
                                val keyCall = it.call.getOptionComlpexChainKey(it.call, selectedOptionDate, OptRight.CALL)
                                val keyPut = it.put.getOptionComlpexChainKey(it.put, selectedOptionDate, OptRight.PUT)
                                if(key.equals(keyCall)) {
                                    updateSelectedOptionChainData( keyPut, OptionChainSelectedData(it.put), selectedOptionDate)
                                    onClickItem(it, OptRight.PUT)
                                }else if(key.equals(keyPut)){
                                    updateSelectedOptionChainData( keyCall, OptionChainSelectedData(it.call), selectedOptionDate)
                                    onClickItem(it, OptRight.CALL)
                                }
                            }
                        }
                    }
                }
            }
        })
    }
    /**
     * Only successful responses with a dividend change the field, so an empty response keeps the
     * previous value.
     */
    private fun onLoadOptionCorporateActionComplete(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            OptionCorporateActions.fromJson(IntentUtil.extractMsg(intent))?.let {
                if (it.dividend != null) {
                    dividend = it.dividend;
                }
            }
        }
    }
    /**
     * Both load callbacks can receive null, because the full-load path passes the single chain on
     * without a null check.
     */
    protected abstract fun onLoadSingleChainComplete(chain: OptionChain?)

    protected abstract fun onLoadAllChainsComplete(chain: OptionChains?)

    protected abstract fun onLoadStockDataComplete(intent: Intent?)

    abstract fun setListData(chain: OptionChain?)

    protected open fun onLoadMore() {}

    /**
     * Persists the choice and redraws so rows use the new scroll mode.
     */
    open fun switchScrollable(enable: Boolean) {
        canScrollHorizontal = enable
        QuotePrefs.setOptionChainScrollable(enable)
        adapterNotifyDataSetChanged();
    }

    override fun getLifeCycle(): Lifecycle {
        return lifecycle
    }

    /**
     * 当Item数据返回时可能需要去刷新当前列表
     */
    abstract fun quoteUpdateByPush(updateQuoteByPush: Int?, stockMarket: StockMarket)

    fun setDateChooseListener(listener: OptionDateChooser.onDateChooseListener) {
        this.dateChooseListener = listener
    }

    /**
     * Null until a corporate action broadcast with a dividend arrives.
     */
    @JvmField
    var dividend: OptionCorporateActions.DividendBean? = null;

    /**
     * Shows the cart and bottom bar only with chain data, in portrait, for US ETFs or stocks, with
     * combo ability, outside the trade-up app and outside dialogs. When shown, at most one guide
     * is started and the list is anchored above the bar; when hidden, the list fills to the parent
     * bottom.
     */
    private fun toggleCartBottomBarVisibility(hasOptionChainData: Boolean) {
        if (stockDetail == null) return
        val visible = hasOptionChainData && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                && (stockDetail!!.isUs && (stockDetail!!.isEtf || stockDetail!!.isStock)) && !stockDetail!!.isHk && AccountAbilities.hasComboAbility()
                && !KernelService.getAndroidService().isTradeUp && !isOptionChainDialog
        visibleOrGone(optionChainCart, visible)
        visibleOrGone(optionChainBottomBar, visible)
        if (visible) {
            beforeShowOptionsPathGuide()
            if (needShowMultiOptionsPathGuide()) {
                showMultiOptionsPathGuide()
            } else {
                showComboStrategyGuide()
            }

            ptrLayout?.let { view ->
                val params = view.layoutParams as RelativeLayout.LayoutParams
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                if (currentStrategyKey == "singleOption") {
                    params.addRule(RelativeLayout.ABOVE, R.id.view_option_chain_bottom_bar)
                } else {
                    params.addRule(RelativeLayout.ABOVE, R.id.viw_ref2)
                }
                view.layoutParams = params
            }
        } else {
            ptrLayout?.let { view ->
                val params = view.layoutParams as RelativeLayout.LayoutParams
                params.removeRule(RelativeLayout.ABOVE)
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
                view.layoutParams = params
            }
        }
    }

    abstract fun goOptionTradeStrategyPage(stockDetail: StockDetail);

    /**
     * Continues the guided path after a bull vertical pick. It proceeds only while a guide is
     * running, the analysis step is allowed, a leg is selected and the strategy is "bullVertical".
     * After 500 ms it highlights the area around the cart's name and P&L curve views.
     */
    protected fun showOptionGuideAfterSelectVerticalCall() {
        if (!OptionsPathGuideHelper.isGuiding()) {
            return
        }

        if (!OptionsPathGuideHelper.nextStep(context, OptionsPathGuideHelper.GuideStep.StepOptionAnalysis)) {
            return
        }

        if (selectedOptionMap.isEmpty()) {
            return
        }

        if (currentStrategyKey != "bullVertical") {
            return
        }

        handler.postDelayed({
            val component = PopupTopCloseComponent(context, R.drawable.bg_guide_right_up_light,
                    getString(R.string.mobile_comm_common_profit_loss_curve), 2, 48, 0, 0)
            component.setOnCloseClickListener {
                OptionsPathGuideHelper.finish(context)
                TrackUtils.onActionClick("组合期权页", "退出组合期权引导")
            }
            component.setMaxWidth(DensityUtil.dp2px(270f))

            val component1 = PopupBottomCloseComponent(context, R.drawable.bg_guide_left_down_light,
                    getString(R.string.mobile_comm_common_quote_option), 4, 16, 20, 0)
            component1.setOnCloseClickListener {
                OptionsPathGuideHelper.finish(context)
                TrackUtils.onActionClick("组合期权页", "退出组合期权引导")
            }
            component1.setMaxWidth(DensityUtil.dp2px(270f))

            val view1 = optionChainCart!!.findViewById<View>(R.id.txt_name)
            val view2 = optionChainCart!!.findViewById<View>(R.id.text_profit_and_loss_curve)
            val targetRect = getOptionAnalysisGuideTargetRect(view1, view2)
            // Views that are not laid out give an empty rect, and then no popup is shown.
            if (targetRect.isEmpty) {
                return@postDelayed
            }
            GuideHelper.showPopupGuideWithoutFired(GuideHelper.GuideEvent.MULTI_OPTIONS_PATH_GUIDE, activity, targetRect, 102, DensityUtil.dp2px(8f),
                    4, 4, 4, 4, false, { x, y ->
                        val location1 = IntArray(2)
                        view1.getLocationInWindow(location1)
                        val statusBarHeight = AndroidUtil.getStatusBarHeight()
                        if (x > location1[0] && x < location1[0] + view1.measuredWidth
                                && y + statusBarHeight > location1[1] && y + statusBarHeight < location1[1] + view1.measuredHeight) {
                            OptionsPathGuideHelper.finish(context)
                            view1.performClick()
                            return@showPopupGuideWithoutFired
                        }

                        val location2 = IntArray(2)
                        view2.getLocationInWindow(location2)
                        if (x > location2[0] && x < location2[0] + view2.measuredWidth
                                && (y + statusBarHeight) > location2[1] && (y + statusBarHeight) < location2[1] + view2.measuredHeight) {
                            GuideHelper.dismissGuide(GuideHelper.GuideEvent.MULTI_OPTIONS_PATH_GUIDE)
                            view2.performClick()
                        }
                    }, component, component1)
            OptionsPathGuideHelper.step(OptionsPathGuideHelper.GuideStep.StepOptionAnalysis)
        }, 500)
    }

    /**
     * Union of both views' window bounds, shifted up by the status bar height. Example: view1 at
     * (10,200) sized 100x40 and view2 at (150,210) sized 80x50 give left 10, right 230, top 200
     * and bottom 260; a 60 px status bar makes top 140 and bottom 200.
     */
    private fun getOptionAnalysisGuideTargetRect(view1: View, view2: View): Rect {
        val rect = Rect()
        val location1 = IntArray(2)
        val location2 = IntArray(2)
        view1.getLocationInWindow(location1)
        view2.getLocationInWindow(location2)

        rect.left = location1[0].coerceAtMost(location2[0])
        rect.right = (location1[0] + view1.measuredWidth).coerceAtLeast(location2[0] + view2.measuredWidth)
        rect.top = location1[1].coerceAtMost(location2[1])
        rect.bottom = (location1[1] + view1.measuredHeight).coerceAtLeast(location2[1] + view2.measuredHeight)
        rect.offset(0, -AndroidUtil.getStatusBarHeight())
        return rect
    }

    /**
     * Returns whether the cart is full, with the message to show. Four-leg ability fills at 4
     * legs, combo ability at 2, and without either it is never full.
     */
    private fun isCartFull(): Pair<Boolean, Int> {
        return if (AccountAbilities.has4LegsAbility()) {
            Pair(selectedOptionMap.size >= 4, R.string.mobile_comm_common_supports_adding_up_four_legs)
        } else if (AccountAbilities.hasComboAbility()) {
            Pair(selectedOptionMap.size >= 2, R.string.mobile_comm_common_strategy_twolegs_tip)
        } else {
            Pair(false, R.string.common_22)
        }
    }
    /**
     * Each instance of this fragment keeps its own value.
     */
    private var selectedOptionDate: String? = null;
    companion object {
        private const val SHARES = 100;

        /**
         * Adds a vertical, vertically centred column 60dp wide and full height. When
         * linearLayoutParamsRemoveMargin is true, 2dp start and end margins are set. block runs
         * before the view is added to parent.
         */
        fun linearLayout(parent: ViewGroup, linearLayoutParamsRemoveMargin: Boolean = true, block: ViewGroup.() -> Unit): View {
            val layout = LinearLayout(parent.context).apply {
                layoutParams = LinearLayout.LayoutParams(DensityUtil.dp2px(60f), ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    if (linearLayoutParamsRemoveMargin) {
                        setMargins(DensityUtil.dp2px(2f), 0, DensityUtil.dp2px(2f), 0)
                    }
                    gravity = Gravity.CENTER_VERTICAL
                }

                gravity = Gravity.CENTER_VERTICAL
                orientation = LinearLayout.VERTICAL
            }
            layout.block()
            parent.addView(layout)
            return layout
        }

        /**
         * block runs after the defaults (centred, 13sp, single line, theme primary colour, default
         * font), so it can override any of them.
         */
        fun textView(parent: ViewGroup, block: TextView.() -> Unit): TextView {
            val view = TextView(parent.context).apply {
                gravity = Gravity.CENTER
                textSize = 13f
                setSingleLine()
                typeface = ResourceUtil.getDefaultFont(parent.context)
                setTextColor(ResourceUtil.getColorFromTheme(parent.context, android.R.attr.textColorPrimary))
            }
            view.block()
            parent.addView(view)
            return view
        }

        /** [linearLayout] and [textView] called on their parent. */
        @JvmName("linearLayoutIn")
        fun ViewGroup.linearLayout(linearLayoutParamsRemoveMargin: Boolean = true, block: ViewGroup.() -> Unit): View =
            linearLayout(this, linearLayoutParamsRemoveMargin, block)

        /**
         * The extension takes the same JVM parameters as textView(parent, block), so it needs its
         * own JVM name. The same applies to linearLayoutIn.
         */
        @JvmName("textViewIn")
        fun ViewGroup.textView(block: TextView.() -> Unit): TextView = textView(this, block)

        /**
         * Width is in pixels. Unlike textView it is not single-line and keeps the system font.
         */
        fun textViewFix(parent: ViewGroup, width: Int, block: TextView.() -> Unit): TextView {
            val view = TextView(parent.context).apply {
                gravity = Gravity.CENTER
                textSize = 13f
                setWidth(width)
                setTextColor(ResourceUtil.getColorFromTheme(parent.context, android.R.attr.textColorPrimary))
            }
            view.block()
            parent.addView(view)
            return view
        }

        /**
         * Offers list and T-type views. The second item starts selected whenever the stored show
         * type is not 0, and the listener gets the tapped item and its index.
         */
        fun showSwitchPopupWindow(context: Context, itemListener: ((DropdownPopupWindow.ItemData, Int) -> Unit)?, anchor: View) {
            val popupWindow = DropdownPopupWindow(context)
            val items = listOf(DropdownPopupWindow.ItemData(null, 0, ResourceUtil.getString(R.string.common_list), null, false),
                    DropdownPopupWindow.ItemData(null, 0, ResourceUtil.getString(R.string.common_ttype), null, false))
            val selectedIndex = if ((QuotePrefs.getOptionChainShowType() != 0)) 1 else 0
            popupWindow.setData(items, selectedIndex)
            popupWindow.setOnDropdownItemClickIndexedListener(itemListener)
            popupWindow.showAsDropDown(anchor)
        }
    }

    /**
     * onFresh receives the expiry restored from preferences after a full load.
     */
    interface CurrentDateListener {
        fun onFresh(data: String?)
    }

    /**
     * Receives the fragment's own live map, not a copy, so later picks change what the listener
     * holds.
     */
    interface OptionChainDialogItemOnClickListener{
        fun onClick(selectedOptionMap: MutableMap<String, OptionChainSelectedData>)

    }

    var defaultOptionChainIndex:Int?=null;//期权链选择的下标

    interface OnFindDefaultOptionChainListener{
        fun onFind(data: OptionDetail?);
        fun getSelectedOptionChain(): OptionDetail?;
    }

    var findDefaultOptionChainListener: OnFindDefaultOptionChainListener? = null

}
