/*
 * Runs the bar below the option chain, which has a trade button, a strategy picker, a third column
 * and a watchlist toggle. The third column's meaning depends on the strategy: strike width, expiry
 * interval, or both. Callers pass in strategies through initStrategies, width choices through
 * updateStrikeWidthAndExpiryWidth, and the selected legs through updateContractLegs and
 * updateSize. That input lives in legList, gcd and the current strategy and width fields, which
 * every button handler reads. Choices made in the strategy and width dialogs go back through the
 * onRefresh callback. Trade builds an IBContract from legList. Two broadcast receivers, registered
 * at construction and unregistered on detach, flip leg directions and refresh the watchlist state.
 */
package com.quaroza.option.ui.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import base.stock.consts.Event
import base.stock.data.contract.ContractLeg
import base.stock.data.contract.SecType
import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.clearAndAddAll
import base.stock.tools.view.ViewUtil
import com.google.android.material.bottomsheet.BaseBottomDialog
import com.google.android.material.bottomsheet.SingleChoiceDialog2
import com.quaroza.common.OmnibusLimitedParam
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.SingleChoiceWithDefault
import com.quaroza.kernel.data.quote.OptionChain
import com.quaroza.kernel.data.quote.OptionComboStrategy
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.PlaceOrderParam
import com.quaroza.kernel.utils.MathUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.option.ui.OptionChainViewModel
import com.quaroza.option.ui.OptionComboSelectStrategyFragment
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stockdetail.R


/**
 * The parent layout is built with the context returned by FontScaleUtil.createContextWithMaxScale
 * for FontScaleType.Normal. The init block inflates with this.context, so the children share that
 * context.
 */
class OptionChainBottomBar @JvmOverloads constructor(context: Context, attr: AttributeSet) : RelativeLayout(FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal), attr), View.OnClickListener {

    private val txtTrade: TextView by lazy { findViewById(R.id.txt_trade) }
    private val txtStrategy: TextView by lazy { findViewById(R.id.txt_strategy) }
    private val txt3rdColumn: TextView by lazy { findViewById(R.id.txt_3rd_column) }
    private val txtToggleWatchlist: TextView by lazy { findViewById(R.id.txt_toggle_watchlist) }

    /**
     * Null input is stored as 0.0.
     */
    private var stockLatestPrice = 0.0
    private var strategyList: List<OptionComboStrategy>? = null
    private var currentStrategy: OptionComboStrategy? = null
    var isLoadAll = false // true表示需要重新load全量数据
    private val legList = ArrayList<ContractLeg>()
    /**
     * Greatest common divisor of all leg sizes, kept for building the combo symbol. It is 1 until
     * legs arrive; for example, sizes 2 and 4 give 2. It is recomputed whenever legs or sizes
     * change.
     */
    private var gcd = 1

    /**
     * An empty message flips every leg. So does any message when there is only one leg. Otherwise
     * the message is parsed as a ContractLeg and only the first matching leg is flipped. The
     * watchlist state is read again afterwards because the combo symbol is built from the legs.
     */
    private val switchBuySellReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val legString = IntentUtil.extractMsg(intent)
            if (TextUtils.isEmpty(legString)) {
                legList.onEach { it.switchDirection() }
            } else {
                if (legList.size == 1) {
                    legList.onEach { it.switchDirection() }
                } else {
                    val curLeg = GsonHelper.fromJson(legString, ContractLeg::class.java)
                    legList.firstOrNull { it.isSame(curLeg) }?.switchDirection()
                }
            }

            updateWatchlistButton()
        }
    }

    private val toggleWatchlistReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Only combos of two or more legs have a watchlist state here. The broadcast's
            // "string" extra must equal the current combo symbol, so a toggle for some other
            // symbol is ignored.
            if (!legList.isNullOrEmpty() && legList.size >= 2
                    && IntentUtil.isSuccessWithoutError(intent)) {    // multile legs
                val symbol = intent?.getStringExtra("string")
                val complexSymbol = getComplexSymbol()
                if (symbol == complexSymbol) {
                    txtToggleWatchlist.isSelected = KernelService.getQuoteService().isInPortfolio(complexSymbol)
                }
            }
        }
    }

    init {
        View.inflate(this.context, R.layout.layout_option_chain_bottom_bar, this)

        txtTrade.setOnClickListener(this)
        txtStrategy.setOnClickListener(this)
        txt3rdColumn.setOnClickListener(this)
        txtToggleWatchlist.setOnClickListener(this)

        // Both receivers stay registered until onDetachedFromWindow unregisters them.
        BroadcastUtil.registerReceiver(Event.OPTION_CHAIN_SWITCH_BUYSELL, switchBuySellReceiver)
        BroadcastUtil.registerReceiver(Event.PORTFOLIO_SINGLE_TOGGLE, toggleWatchlistReceiver)
    }

    /**
     * A null or empty list returns early and keeps the previous strategies. An empty key picks the
     * first strategy. A key that matches nothing leaves currentStrategy null, and
     * updateStrikeWidthAndExpiryWidth then hides the third column.
     */
    fun initStrategies(strategies: List<OptionComboStrategy>?, curStrategyKey: String) {
        if (strategies.isNullOrEmpty())
            return

        strategyList = strategies
        currentStrategy = if (TextUtils.isEmpty(curStrategyKey))
            strategyList?.get(0)
        else
            strategyList?.firstOrNull { it.key == curStrategyKey }
        txtStrategy.text = currentStrategy?.name
    }

    /**
     * Entry 0 is always the default width; the remaining entries follow in the caller's order.
     */
    private var strikeWidthList: List<SingleChoiceWithDefault<Double>>? = null  // 选项列表
    var currentStrikeWidth: SingleChoiceWithDefault<Double>? = null  // 当前选定
    /**
     * Works only for vertical or strangle strategies. The caller's default is put first, so
     * default 5.0 with widths [2.5, 10.0] gives [(default, 5.0), (2.5), (10.0)]. The first
     * constructor argument is true only for index 0.
     */
    private fun updateStrikeWidth(strikeWidth: List<Double>, defaultStrikeWidth: Double, strikeWidthWrapper: SingleChoiceWithDefault<Double>?) {
        if (currentStrategy?.isVertical() != true && currentStrategy?.isStrangle() != true) {
            gone(txt3rdColumn)
            return
        }

        val list = mutableListOf(defaultStrikeWidth).apply { addAll(strikeWidth) }
        strikeWidthList = list.mapIndexed { i: Int, it: Double -> SingleChoiceWithDefault(i == 0, it) }

        currentStrikeWidth = strikeWidthWrapper ?: SingleChoiceWithDefault(true, defaultStrikeWidth)
        // A saved width that is no longer on offer falls back to entry 0. For example, a stored
        // 7.5 against [5.0, 2.5, 10.0] becomes the default 5.0.
        if (strikeWidthList?.any { it.value == currentStrikeWidth?.value } != true)
            currentStrikeWidth = strikeWidthList?.get(0)

        // The default entry shows the "default" label rather than its number; any other entry
        // shows its value as text.
        txt3rdColumn.text = if (currentStrikeWidth?.isDefault == true)
            ResourceUtil.getString(R.string.mobile_comm_common_default)
        else
            currentStrikeWidth?.value.toString()

        visible(txt3rdColumn)
    }

    private var expiryWidthList: List<SingleChoiceWithDefault<OptionChain.ExpiryWidth>>? = null  // 选项列表
    private var currentExpiryWidth: SingleChoiceWithDefault<OptionChain.ExpiryWidth>? = null  // 当前选定

    fun updateStrikeWidthAndExpiryWidth(strikeWidthList: List<Double>,
                                        defaultStrikeWidth: Double,
                                        strikeWidthWrapper: SingleChoiceWithDefault<Double>?,
                                        expiryWidthList: List<OptionChain.ExpiryWidth>? = null,
                                        defaultExpiryWidth: OptionChain.ExpiryWidth? = null,
                                        expiryWidthWrapper: SingleChoiceWithDefault<OptionChain.ExpiryWidth>? = null) {
        // With no current strategy, every branch below is skipped and the column stays hidden.
        if (currentStrategy == null) {
            gone(txt3rdColumn)
            return
        }

        when {
            currentStrategy?.isVertical() == true || currentStrategy?.isStrangle() == true -> {
                updateStrikeWidth(strikeWidthList, defaultStrikeWidth, strikeWidthWrapper)
            }
            // Calendar strategies use only the expiry interval. If either expiry argument is null,
            // this branch changes nothing, and the column keeps its earlier text and visibility.
            currentStrategy?.isCalendar() == true -> {
                if (expiryWidthList != null && defaultExpiryWidth != null) {
                    // The default interval goes in at index 0, and only that entry is flagged as
                    // default, the same way as for strike widths.
                    val list = mutableListOf(defaultExpiryWidth!!).apply { addAll(expiryWidthList!!) }
                    this.expiryWidthList = list.mapIndexed { i: Int, it: OptionChain.ExpiryWidth -> SingleChoiceWithDefault(i == 0, it) }

                    currentExpiryWidth = expiryWidthWrapper ?: SingleChoiceWithDefault(true, defaultExpiryWidth)
                    if (this.expiryWidthList?.any { it.value == currentExpiryWidth?.value } != true)
                        currentExpiryWidth = this.expiryWidthList?.get(0)

                    txt3rdColumn.text = if (currentExpiryWidth?.isDefault == true)
                        ResourceUtil.getString(R.string.mobile_comm_common_default)
                    else
                        currentExpiryWidth?.value?.toSimpleString()
                    visible(txt3rdColumn)
                }
            }
            // Diagonal strategies need both choices. Strike widths and expiry intervals are each
            // rebuilt with their own default first and their own fallback to entry 0.
            currentStrategy?.isDiagonal() == true -> {
                if (expiryWidthList != null && defaultExpiryWidth != null) {
                    // strike width
                    this.strikeWidthList = (mutableListOf(defaultStrikeWidth).apply { addAll(strikeWidthList) })
                            .mapIndexed { i: Int, it: Double -> SingleChoiceWithDefault(i == 0, it) }

                    currentStrikeWidth = strikeWidthWrapper ?: SingleChoiceWithDefault(true, defaultStrikeWidth)
                    if (this.strikeWidthList?.any { it.value == currentStrikeWidth?.value } != true)
                        currentStrikeWidth = this.strikeWidthList?.get(0)

                    // expiry width
                    val list = mutableListOf(defaultExpiryWidth!!).apply { addAll(expiryWidthList!!) }
                    this.expiryWidthList = list.mapIndexed { i: Int, it: OptionChain.ExpiryWidth -> SingleChoiceWithDefault(i == 0, it) }

                    currentExpiryWidth = expiryWidthWrapper ?: SingleChoiceWithDefault(true, defaultExpiryWidth)
                    if (this.expiryWidthList?.any { it.value == currentExpiryWidth?.value } != true)
                        currentExpiryWidth = this.expiryWidthList?.get(0)

                    // Shows "strikeWidth/expiryWidth" and never the "default" label, even when
                    // both choices are defaults.
                    txt3rdColumn.text = ("${currentStrikeWidth?.value}" +
                            "/${currentExpiryWidth?.value}")
                    visible(txt3rdColumn)
                }
            }
            else -> {
                // Other strategies have no third-column choice, so the column is hidden.
                gone(txt3rdColumn)
            }
        }
    }

    /**
     * Called with false when there are no legs and with true once legs exist, so trading is
     * possible only with at least one leg.
     */
    fun updateTradeAnalyseButton(enable: Boolean) {
        txtTrade.isEnabled = enable
    }

    /**
     * The toggle is enabled only when the strategy is not single and there are at least two legs.
     * In that case its selected state mirrors whether the combo symbol is in the portfolio; every
     * other case is disabled and unselected.
     */
    private fun updateWatchlistButton() {
        when {
            currentStrategy?.isSingle() == true -> {
                txtToggleWatchlist.isEnabled = false
                txtToggleWatchlist.isSelected = false
            }
            legList.isEmpty() -> {
                txtToggleWatchlist.isEnabled = false
                txtToggleWatchlist.isSelected = false
            }
            legList.size > 1 -> {
                txtToggleWatchlist.isEnabled = true
                txtToggleWatchlist.isSelected = KernelService.getQuoteService().isInPortfolio(getComplexSymbol())
            }
            else -> {
                txtToggleWatchlist.isEnabled = false
                txtToggleWatchlist.isSelected = false
            }
        }
    }

    /**
     * The previous legs are cleared first, so empty input leaves no legs and disables trade and
     * watchlist. A custom strategy copies each item into its own leg, keeping the item's
     * direction. Any other strategy expands only the first item through toContractLegs, passing
     * whether the strategy is a calendar.
     */
    fun updateContractLegs(items: List<OptionDetail>?, stockLatestPrice: Double?) {
        this.stockLatestPrice = stockLatestPrice ?: 0.0

        legList.clear()
        if (items.isNullOrEmpty()) {
            updateTradeAnalyseButton(false)
            updateWatchlistButton()
            return
        }

        if (currentStrategy?.isCustom() == true) {
            for (item in items) {
                val legItem = ContractLeg(item.symbol, item.nameCN, item.region, item.secType, item.expiry, item.strike, item.right)
                legItem.direction = item.direction   // 方向也从原始数据上取得
                legItem.latestPrice = item.latestPrice
                legItem.preClose = item.preClose
                legItem.isOld = item.isOld
                legItem.size = item.size
                legList.add(legItem)
            }
        } else {
            items[0].let {
                legList.clearAndAddAll(it.toContractLegs(currentStrategy?.isCalendar() == true))
            }
        }

        // Recomputed from the new legs. Each of buildContract, getComplexSymbol and onClickTrade
        // depends on it, or on the sizes it comes from.
        gcd = MathUtils.getGCD(legList.map { it.size })
        // 根据买卖方向设置legList的方向
        legList.onEach {
            // When the view model is in sell mode, every leg is inverted: "buy" in any letter case
            // becomes "sell", and any other value becomes "buy". In buy mode each direction is
            // kept as it is.
            it.direction = if (OptionChainViewModel.isBuy)
                it.direction
            else if (it.direction.equals("buy", ignoreCase = true))
                "sell"
            else
                "buy"
        }

        updateTradeAnalyseButton(true)
        updateWatchlistButton()
    }

    // 更新某组合腿size
    fun updateSize(optionDetail: OptionDetail?) {
        // A null detail is ignored. With a single leg, that leg takes the new size with no
        // matching. With several legs, only the first leg that matches on symbol, expiry, strike
        // and right changes; no match changes nothing. The gcd and watchlist state are refreshed
        // either way.
        if (optionDetail == null) {
            return
        }
        if (legList.size == 1) {
            legList.forEach {
                it.size = optionDetail.size
            }
        } else {
            val findItem = legList.firstOrNull {
                (it.symbol == optionDetail.symbol)
                        && (it.expiry == optionDetail.expiry)
                        && (it.strike == optionDetail.strike)
                        && (it.right == optionDetail.right)
            }
            findItem?.size = optionDetail.size
        }
        gcd = MathUtils.getGCD(legList.map { it.size })

        updateWatchlistButton()
    }

    /**
     * Exposes the strategy text view, for example as an anchor for something shown above the bar.
     */
    val popTarget: View
        get() = txtStrategy

    override fun onClick(v: View?) {
        // Taps that come too close together are dropped, so one tap cannot open two dialogs or two
        // order screens.
        if (ViewUtil.isFastClick())
            return

        when (v?.id) {
            R.id.txt_trade -> onClickTrade()
            R.id.txt_strategy -> onClickStrategy()
            R.id.txt_3rd_column -> onClick3rdColumn()
            R.id.txt_toggle_watchlist -> onToggleWatchlist()
        }
    }

    /**
     * Does nothing when there are no legs or the current activity is not an AppCompatActivity. Two
     * account and permission checks can stop it first. After verifyTrade, an omnibus limit check
     * can still stop it; otherwise it opens the order screen with the legs' gcd as the quantity.
     */
    private fun onClickTrade() {
        buildContract()?.let { contract ->
            val activity = AndroidUtil.getCurrentActivity(context) as? AppCompatActivity ?: return
            if (ITradeNavigations.isStockUsingAccountTypeLimited(context, contract, null)
                    || ITradeNavigations.isOauthTradePermissionLimited(activity, contract))
                return

            ITradeNavigations.verifyTrade(activity) {
                val omnibusParam = OmnibusLimitedParam("基金超市")
                if (ITradeNavigations.isUsingOmnibusLimited(context, omnibusParam)) {
                    return@verifyTrade
                }

                navigateTrade(contract, MathUtils.getGCD(legList.map { it.size }).toDouble())
            }
        }
    }

    /**
     * Strategy changes pass the new key with both widths null. Width changes pass an empty key
     * with the width that changed, so the receiver can tell which choice moved.
     */
    private var _onRefresh: ((strategyKey: String?,
                              strikeWidth: SingleChoiceWithDefault<Double>?,
                              expiryWidth: SingleChoiceWithDefault<OptionChain.ExpiryWidth>?) -> Unit)? = null
    fun onRefresh(action: (strategyKey: String?,
                           strikeWidth: SingleChoiceWithDefault<Double>?,
                           expiryWidth: SingleChoiceWithDefault<OptionChain.ExpiryWidth>?) -> Unit) {
        _onRefresh = action
    }

    /**
     * One leg gives a plain contract for that leg, carrying its isOld flag. Two or more legs give
     * an MLEG contract named "firstSymbol strategyKey"; for example, legs on AAPL with key K give
     * "AAPL K". It is marked old if either of the first two legs is old.
     */
    private fun buildContract(): IBContract? {
        if (legList.isEmpty()) {
            return null
        } else if (legList.size <= 1) {
            val list = IBContract(legList.getOrNull(0))
            list.isOld = legList.getOrNull(0)?.isOld ?: false
            return list
        }

        val contract = IBContract()
        contract.secType = SecType.MLEG
        contract.symbol = "${legList.getOrNull(0)?.symbol} ${currentStrategy?.strategyKey}"
        contract.mlegKey = currentStrategy?.strategyKey
        contract.mlegName = currentStrategy?.name
        contract.isOld = legList.getOrNull(0)?.isOld == true || legList.getOrNull(1)?.isOld == true
        contract.mlegLegs = legList
        return contract
    }

    /**
     * A single leg is ordered in its own direction with no quantity set. A combo is ordered with
     * the given quantity and no direction.
     */
    private fun navigateTrade(contract: IBContract, quantity: Double) {
        if (legList.isEmpty()) {
            return
        }
        TrackUtils.onActionClick("期权链", "策略交易", mapOf("symbol_name" to legList.getOrNull(0)?.symbol))
        val item = legList.getOrNull(0)
        when {
            legList.size <= 1 -> ITradeNavigations.startPlaceOrder(
                    context,
                    PlaceOrderParam.build(contract, OrderOrientation.get(item?.direction))
            )
            else -> ITradeNavigations.startPlaceOrder(context, PlaceOrderParam.build(contract).apply {
                this.quantity = quantity
            })
        }
    }

    /**
     * Does nothing without strategies. The done handler closes the dialog and acts only on a real
     * selection. isLoadAll is set to true only when the calendar-spread flag differs between the
     * old and new strategy, and to false when there was no old strategy. The key is then saved,
     * broadcast and passed to onRefresh.
     */
    private fun onClickStrategy() {
        if (!strategyList.isNullOrEmpty()) {
            val fragment = OptionComboSelectStrategyFragment.newInstance(currentStrategy?.key, strategyList)
            val dialog = BaseBottomDialog.newInstance(fragment)
            fragment.onDoneClick { item, selected ->
                dialog.dismissAllowingStateLoss()
                if (selected && item != null) {
                    isLoadAll = currentStrategy?.let { it.isCalendarSpread() != item.isCalendarSpread() } ?: false
                    currentStrategy = item
                    KernelPrefs.setOptionChainStrategy(item.key)
                    txtStrategy.text = item.name
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.OPTION_CHAIN_SWITCH_STRATEGY, true, item.key))
                    _onRefresh?.invoke(item.key ?: "", null, null)
                }
            }

            // The dialog and its handler are already built at this point, but nothing is shown
            // unless the current activity is an AppCompatActivity.
            val activity = AndroidUtil.getCurrentActivity(context) as? AppCompatActivity ?: return
            dialog.show(activity.supportFragmentManager, "strategy")
        }
    }

    /**
     * Opens the picker that fits the strategy: strike width for vertical or strangle, interval for
     * calendar, and a combined dialog for diagonal. A missing or empty option list opens nothing.
     */
    private fun onClick3rdColumn() {
        val activity = AndroidUtil.getCurrentActivity(context) as? AppCompatActivity ?: return

        when {
            currentStrategy?.isVertical() == true || currentStrategy?.isStrangle() == true -> {
                if (!strikeWidthList.isNullOrEmpty()) {
                    val myDialog = SingleChoiceDialog2.newInstance<SingleChoiceWithDefault<Double>> {
                        title = ResourceUtil.getString(R.string.mobile_comm_common_strike_width)
                        current = currentStrikeWidth
                        adapterList = strikeWidthList
                        onItemClick {
                            currentStrikeWidth = it
                            txt3rdColumn.text = if (currentStrikeWidth?.isDefault == true)
                                ResourceUtil.getString(R.string.mobile_comm_common_default)
                            else
                                currentStrikeWidth?.value.toString()
                            // Strike width changes are not saved to preferences and do not set
                            // isLoadAll; only the calendar interval branch below does both.
                            _onRefresh?.invoke("", currentStrikeWidth, null)
                        }
                    }
                    myDialog.show(activity.supportFragmentManager, "strike_width")
                }
            }
            currentStrategy?.isCalendar() == true -> {
                if (!expiryWidthList.isNullOrEmpty()) {
                    val myDialog = SingleChoiceDialog2.newInstance<SingleChoiceWithDefault<OptionChain.ExpiryWidth>> {
                        title = ResourceUtil.getString(R.string.mobile_comm_common_time_interval)
                        current = currentExpiryWidth
                        adapterList = expiryWidthList
                        onItemClick {
                            // A new interval always asks for a full reload and is saved, so it
                            // survives the next initialisation.
                            isLoadAll = true
                            currentExpiryWidth = it
                            KernelPrefs.setOptionChainExpiryWidth(currentExpiryWidth)
                            txt3rdColumn.text = if (currentExpiryWidth?.isDefault == true)
                                ResourceUtil.getString(R.string.mobile_comm_common_default)
                            else
                                currentExpiryWidth?.value?.toSimpleString()
                            _onRefresh?.invoke("", null, currentExpiryWidth)
                        }
                    }
                    myDialog.show(activity.supportFragmentManager, "expiry_width")
                }
            }
            currentStrategy?.isDiagonal() == true -> {
                if (!strikeWidthList.isNullOrEmpty() && !expiryWidthList.isNullOrEmpty()) {
                    val myDialog = SelectStrikeWidthExpiryWidthDialog.newInstance {
                        initData(currentStrikeWidth, strikeWidthList, currentExpiryWidth, expiryWidthList)
                        // The text is updated only after the dialog's positive action, using the
                        // simple form of the interval.
                        onPositiveClick { strikeWidth, expiryWidth ->
                            currentStrikeWidth = strikeWidth
                            currentExpiryWidth = expiryWidth
                            txt3rdColumn.text = ("${currentStrikeWidth?.value}" +
                                    "/${currentExpiryWidth?.value?.toSimpleString()}")
                            _onRefresh?.invoke("", currentStrikeWidth, currentExpiryWidth)
                        }
                    }
                    myDialog.show(activity.supportFragmentManager, "strike_expiry")
                }
            }
        }
    }

    /**
     * Single strategies are ignored. The region comes from the first leg. This method does not
     * change the button state; toggleWatchlistReceiver updates it when the portfolio toggle
     * broadcast arrives.
     */
    private fun onToggleWatchlist() {
        if (currentStrategy?.isSingle() == true)
            return
        val complexSymbol = getComplexSymbol().takeUnless { it.isEmpty() }
        KernelService.getQuoteService().let {
            val contract = IBContract(complexSymbol, "", legList[0].region.toString(), SecType.MLEG.toString())
            it.togglePortfolio(contract, false)
        }
        TrackUtils.onActionClick("期权链", "期权链组合期权加自选点击", mapOf("symbol_name" to legList[0].symbol, "symbol_type" to "MLEG"))
    }

    /**
     * Returns "" for fewer than two legs. Otherwise each leg is encoded with the shared gcd, and
     * the codes are sorted and joined with "|". Sorting gives the same symbol whatever order the
     * legs arrive in, and the watchlist checks compare against that symbol.
     */
    private fun getComplexSymbol(): String {
        if (legList.isNullOrEmpty() || legList.size < 2) {
            return ""
        }
        return legList.map { it.toComplexSymbol(gcd) }.sorted().joinToString("|")
    }

    /**
     * Unregisters the receivers that the init block registered.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        BroadcastUtil.unregisterReceiver(switchBuySellReceiver)
        BroadcastUtil.unregisterReceiver(toggleWatchlistReceiver)
    }
}
