/*
 * Renders an option chain as a T-shaped quote table built from three vertically linked
 * RecyclerViews: a call list, a middle strike column and a put list. Chain data arrives through
 * onLoadAllChainsComplete and onLoadSingleChainComplete (or setListData) and is copied into two
 * OptionLineAdapter instances and one StrikeAdapter, each of which appends one empty Line as a
 * footer so that row positions match across the three lists. Binding a row fills quote text at
 * once and starts asynchronous greek/volatility calculations, whose results are cached per option
 * key and per row position and drawn when they complete. The three scroll listeners mirror each
 * other's vertical scrolling, and the shared OffsetXCache objects and draggable-layout lists keep
 * every row's horizontal scroll position in step. onCreateView must run before loadDataOnResume,
 * initAdapter or any load callback, because they use the lateinit views and the scroll listeners
 * it assigns.
 */
package com.quaroza.option.ui

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.OptRight
import base.stock.tools.ColorUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.isNotNull
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.SingleChoiceWithDefault
import com.quaroza.kernel.data.quote.OptionChain
import com.quaroza.kernel.data.quote.OptionChainSelectedData
import com.quaroza.kernel.data.quote.OptionChains
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.OptionResult
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.option.ui.adapter.OptionChainPortraitAdapter
import com.quaroza.option.ui.util.OptionsPathGuideHelper
import com.quaroza.option.ui.widget.complexOptionCalculator
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.data.FutureRelateQuote
import com.quaroza.quote.model.OptionSeqModel
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.quote.option.OptionCalcUtils
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.guide.PopupTopCloseComponent
import com.quaroza.stock.ui.hscroll.HorizontalScrollViewSwitcher
import com.quaroza.stock.ui.hscroll.ItemDraggableLayout
import com.quaroza.stock.ui.recyclerview.RecyclerListView
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stock.utils.horizontalMoveOptimized
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import java8.util.concurrent.CompletableFuture

class OptionChainTFragment : OptionChainFragment {

    companion object {
        /**
         * Runs once when the class is first used and fills the shared field-code → view-id table;
         * buildTViewItemBySetting gives each generated cell the id found here, and both holder
         * classes then locate the cells by those same ids, so call rows and put rows share one set
         * of ids. A field code missing from this table gets View.NO_ID, and its cell cannot be
         * found by the holders.
         */
        init {
            // T型报价各列字段对应的view id
            OptionChainPortraitAdapter.viewIdMapCall.put("ASK", R.id.text_option_item_call_sell_one)
            OptionChainPortraitAdapter.viewIdMapCall.put("BID", R.id.text_option_item_call_buy_one)
            OptionChainPortraitAdapter.viewIdMapCall.put("VOL", R.id.text_option_item_call_volume)
            OptionChainPortraitAdapter.viewIdMapCall.put("CHA", R.id.text_option_item_call_change)
            OptionChainPortraitAdapter.viewIdMapCall.put("CHG", R.id.text_option_item_call_change_ratio)
            OptionChainPortraitAdapter.viewIdMapCall.put("OPE", R.id.text_option_item_call_open_count)
            // The key is a Unicode escape and must match, character for character, the field code
            // returned by OptionSeqModel.getOptionSortable, or the open-interest-change cell is
            // created without an id.
            OptionChainPortraitAdapter.viewIdMapCall.put("\u0394OP", R.id.text_option_item_call_text_open_int_change)
            OptionChainPortraitAdapter.viewIdMapCall.put("BRE", R.id.text_option_item_call_breakeven)
            OptionChainPortraitAdapter.viewIdMapCall.put("PRE", R.id.text_option_item_call_text_premium_rate)
            OptionChainPortraitAdapter.viewIdMapCall.put("PRO", R.id.text_option_item_call_profit_rate)
            OptionChainPortraitAdapter.viewIdMapCall.put("IV", R.id.text_option_item_call_implied_volaility)
            OptionChainPortraitAdapter.viewIdMapCall.put("IV/", R.id.text_option_item_call_text_volailty_rate)
            OptionChainPortraitAdapter.viewIdMapCall.put("INT", R.id.text_option_item_call_intrinsic)
            OptionChainPortraitAdapter.viewIdMapCall.put("TIM", R.id.text_option_item_call_time_value)
            OptionChainPortraitAdapter.viewIdMapCall.put("DEL", R.id.text_option_item_call_delta)
            OptionChainPortraitAdapter.viewIdMapCall.put("GAM", R.id.text_option_item_call_gamma)
            OptionChainPortraitAdapter.viewIdMapCall.put("THE", R.id.text_option_item_call_theta)
            OptionChainPortraitAdapter.viewIdMapCall.put("VEG", R.id.text_option_item_call_vega)
            OptionChainPortraitAdapter.viewIdMapCall.put("LAT", R.id.text_option_item_call_price)
            OptionChainPortraitAdapter.viewIdMapCall.put("RHO", R.id.text_option_item_call_rho)
        }
    }

    /**
     * Stays null until initAdapter or loadDataOnResume creates it; setListData and the load
     * callbacks dereference it with !!, so they rely on one of those two having run first.
     */
    private var strikeAdapter: StrikeAdapter? = null
    /**
     * Middle strike column; scrollableView exposes it to the base class, and its scroll listener
     * drives the call and put lists.
     */
    lateinit var strikeList:RecyclerListView
    lateinit var strikeContainer: LinearLayout
    /**
     * Assigned in onCreateView; the call and put listeners read it with !!, so it must be set
     * before either list can report a scroll, which holds because all three listeners are created
     * before any is registered.
     */
    var strikeScrollListener: RecyclerView.OnScrollListener? = null

    private lateinit var emptyView: View
    private lateinit var horizontalScrollCall: HorizontalScrollViewSwitcher
    private lateinit var horizontalScrollPut: HorizontalScrollViewSwitcher
    private lateinit var llRelatedOption: LinearLayout
    private lateinit var tvRelatedOption: TextView
    private var showOptionStrategyEntry = false
    /**
     * Every call-side draggable row layout ever created, appended by the holders' init blocks; it
     * is passed to TOptionChainHScrollListener together with the put-side list so that a drag on
     * one row can reach the others.
     */
    private val horizontalScrollCalls: MutableList<ItemDraggableLayout> = ArrayList()
    private val horizontalScrollPuts: MutableList<ItemDraggableLayout> = ArrayList()

    /**
     * The strategy seen at the last layout; onLoadSingleChainComplete compares it with
     * getStrategy() to detect a strategy switch and then rebuilds the width and row holders.
     * onCreateView refreshes it.
     */
    private var preStrategy: String = getStrategy()
    /**
     * Snapshot of strikeWidthWrapper; when a loaded chain finds it changed, isFistLoad is raised
     * so the list re-scrolls to the nearest strike.
     */
    private var preOptionChainExpiryWidth: SingleChoiceWithDefault<Double>? = strikeWidthWrapper

    /**
     * 组合期权的行权价列需要比普通期权/自组期权宽。
     */
    private var strikeWidthForT:Int = DensityUtil.dp2px(if ("singleOption" == getStrategy() || "custom" == getStrategy()) 67f else 96f)

    /**
     * Pixel width applied to every scrollable header label and to every single-value cell, so that
     * headers and row cells line up column by column.
     */
    val scrollCallWidth = DensityUtil.dp2px(60f)

    /**
     * Horizontal offset shared by all call rows; the position-change listener writes offsetX, and
     * initOffset is reset to false whenever a new chain set or strategy arrives.
     */
    val offsetXCall = OffsetXCache(0)
    val offsetXPut = OffsetXCache(0)

    /**
     * 单一期权/自组期权的行holder。
     */
    class CallPutHolder(val recyclerView: RecyclerView, view: View, horizontalScrollViews: MutableSet<ItemDraggableLayout>, isCall: Boolean, horizontalScrollCalls: MutableList<ItemDraggableLayout>, horizontalScrollPuts: MutableList<ItemDraggableLayout>) : RecyclerView.ViewHolder(view) {

        // Row container that scrolls horizontally; it is registered with the adapter's set and
        // with the side-specific list during init.
        var draggableLayout: ItemDraggableLayout

        var rootLayout: View
        var change: TextView
        var bidPrice: TextView
        var askPrice: TextView
        var bidSize: TextView
        var askSize: TextView
        var ratio: TextView
        var latestPrice: TextView
        var openCount: TextView
        var volume: TextView
        var theta: TextView
        var delta: TextView
        var gamma: TextView
        var vega: TextView
        var rho: TextView
        var profitRate: TextView
        var premiumRate: TextView
        var impliedVolailty: TextView
        var volailtyRate: TextView
        var openChange: TextView
        var intrinsic: TextView//内涵值
        var breakeven: TextView//盈亏平衡点
        var timeValue: TextView//timevalue
        var chooseBg: View
        var callBg: ImageView
        var putBg: ImageView

        // Pending greek calculation for the row this holder currently shows; onBindViewHolder
        // cancels it before rebinding, and the completion callback clears it only if it is still
        // the same future.
        var future: CompletableFuture<OptionResult>? = null

        // Looks up each cell by the ids that buildTViewItemBySetting assigned from viewIdMapCall,
        // then enables dragging of the scrollable child and registers the draggable layout both in
        // the adapter-wide set and in the call or put list chosen by isCall.
        init {
            draggableLayout = view.findViewById(R.id.item_draggable_layout)
            rootLayout = view.findViewById(R.id.layout_option_chain)
            change = view.findViewById(R.id.text_option_item_call_change)
            bidPrice = view.findViewById(R.id.text_option_item_call_buy_one)
            askPrice = view.findViewById(R.id.text_option_item_call_sell_one)
            bidSize = view.findViewById(R.id.text_option_item_call_buy_one_size)
            askSize = view.findViewById(R.id.text_option_item_call_sell_one_size)
            ratio = view.findViewById(R.id.text_option_item_call_change_ratio)
            latestPrice = view.findViewById(R.id.text_option_item_call_price)
            openCount = view.findViewById(R.id.text_option_item_call_open_count)
            volume = view.findViewById(R.id.text_option_item_call_volume)
            theta = view.findViewById(R.id.text_option_item_call_theta)
            delta = view.findViewById(R.id.text_option_item_call_delta)
            gamma = view.findViewById(R.id.text_option_item_call_gamma)
            vega = view.findViewById(R.id.text_option_item_call_vega)
            rho = view.findViewById(R.id.text_option_item_call_rho)
            profitRate = view.findViewById(R.id.text_option_item_call_profit_rate)
            premiumRate = view.findViewById(R.id.text_option_item_call_text_premium_rate)
            impliedVolailty = view.findViewById(R.id.text_option_item_call_implied_volaility)
            volailtyRate = view.findViewById(R.id.text_option_item_call_text_volailty_rate)
            openChange = view.findViewById(R.id.text_option_item_call_text_open_int_change)
            intrinsic = view.findViewById(R.id.text_option_item_call_intrinsic)
            breakeven = view.findViewById(R.id.text_option_item_call_breakeven)
            timeValue = view.findViewById(R.id.text_option_item_call_time_value)
            chooseBg = view.findViewById(R.id.view_option_chain_choose)
            callBg = view.findViewById(R.id.view_option_chain_call)
            putBg = view.findViewById(R.id.view_option_chain_put)

            draggableLayout.setScrollableViewId(R.id.layout_child_position_scrollable)
            draggableLayout.addListener()
            horizontalScrollViews.add(draggableLayout)
            if (isCall) {
                horizontalScrollCalls.add(draggableLayout)
            } else {
                horizontalScrollPuts.add(draggableLayout)
            }
        }

        /**
         * 计算完毕后，更新到此list_item.
         */
        fun bindOptionResult(optionResult: OptionResult?, item: IBContract, latestPrice: Double?, isCall: Boolean) {
            // A null result leaves every computed cell as it was, so whatever resetTextValue or an
            // earlier result wrote remains visible.
            if (optionResult != null) {
                val index = optionResult.index
                // Open-interest change is only written when a previous open interest exists; when
                // preOpenInt is 0 the value set by onBindViewHolder stays.
                if (item.preOpenInt != 0) {
                    openChange.setText(NumberUtil.doubleBigToStringWithUnit(item.openInt.toDouble() - item.preOpenInt, true))
                }
                theta.setText(NumberUtil.formatNumber(index.theta, 3))
                delta.setText(NumberUtil.formatNumber(index.delta, 3))
                gamma.setText(NumberUtil.formatNumber(index.gamma, 3))
                vega.setText(NumberUtil.formatNumber(index.vega, 3))
                rho.setText(NumberUtil.formatNumber(index.rho, 3))
                profitRate.setText(optionResult.profitRate.toString())
                impliedVolailty.setText(NumberUtil.doubleToPercentageString(optionResult.impliedVolailty))
                // Volatility ratio is implied volatility divided by the contract's parsed
                // volatility, with two decimals: 0.30 / 0.25 → 1.20.
                volailtyRate.setText(NumberUtil.formatNumber(optionResult.impliedVolailty / NumberUtil.parseDouble(item.volatility), 2, 2))
                premiumRate.setText(optionResult.premiumRate.toString())
                //hk option 多一位小数
                val defNum = if (item.isHKOption) 3 else 2
                timeValue.setText(optionResult.getTimeValueString(defNum))
                // Intrinsic value needs the underlying price; with none the cell is set to null
                // text, so it appears empty rather than showing a dash.
                intrinsic.setText(if (latestPrice == null) null else OptionCalcUtils.calcInstrinics(item, latestPrice))
                if (isCall) {
                    // Call breakeven is strike plus the bid/ask midpoint: strike 100, ask 2.2, bid
                    // 1.8 → 100 + 2.0 = 102.00; the put branch subtracts it instead, giving 98.00.
                    breakeven.setText(NumberUtil.formatNumber(item.getStrikeDouble() + (item.askPrice + item.bidPrice) / 2, defNum))
                } else {
                    breakeven.setText(NumberUtil.formatNumber(item.getStrikeDouble() - (item.askPrice + item.bidPrice) / 2, defNum))
                }
            }
        }

        // Puts placeholders only in the computed columns; price, size, volume and open-interest
        // cells are left to onBindViewHolder.
        fun resetTextValue() {
            theta.setText("--")
            delta.setText("--")
            gamma.setText("--")
            vega.setText("--")
            rho.setText("--")
            profitRate.setText("--")
            impliedVolailty.setText("--")
            volailtyRate.setText("--")
            premiumRate.setText("--")
            timeValue.setText("--")
            intrinsic.setText("--")
            breakeven.setText("--")

        }
    }

    /**
     * 组合期权的行holder。
     */
    class CombinationHolder(val recyclerView: RecyclerView, view: View, horizontalScrollViews: MutableSet<ItemDraggableLayout>, isCall: Boolean, horizontalScrollCalls: MutableList<ItemDraggableLayout>, horizontalScrollPuts: MutableList<ItemDraggableLayout>) : RecyclerView.ViewHolder(view) {
        /**
         * Same cell layout as CallPutHolder, but used for multi-leg strategies; its computed
         * values come from merging two per-leg calculations.
         */
        var draggableLayout: ItemDraggableLayout

        var rootLayout: View
        var change: TextView
        var bidPrice: TextView
        var askPrice: TextView
        var bidSize: TextView
        var askSize: TextView
        var ratio: TextView
        var latestPrice: TextView
        var openCount: TextView
        var volume: TextView
        var theta: TextView
        var delta: TextView
        var gamma: TextView
        var vega: TextView
        var rho: TextView
        var profitRate: TextView
        var premiumRate: TextView
        var impliedVolailty: TextView
        var volailtyRate: TextView
        var openChange: TextView
        var intrinsic: TextView//内涵值
        var breakeven: TextView//盈亏平衡点
        var timeValue: TextView//timevalue
        var chooseBg: View
        var callBg: ImageView
        var putBg: ImageView

        /**
         * One pending calculation per leg; both are cancelled and cleared on every rebind.
         */
        var firstFuture: CompletableFuture<OptionResult>? = null
        var secondFuture: CompletableFuture<OptionResult>? = null
        /**
         * Per-leg results; the merged row value is only computed once both are non-null, and both
         * are reset to null on rebind so a leg from a previous row cannot be merged with a leg of
         * the new row.
         */
        var firstOptionResult: OptionResult? = null
        var secondOptionResult: OptionResult? = null
        init {
            draggableLayout = view.findViewById(R.id.item_draggable_layout)
            rootLayout = view.findViewById(R.id.layout_option_chain)
            change = view.findViewById(R.id.text_option_item_call_change)
            bidPrice = view.findViewById(R.id.text_option_item_call_buy_one)
            askPrice = view.findViewById(R.id.text_option_item_call_sell_one)
            bidSize = view.findViewById(R.id.text_option_item_call_buy_one_size)
            askSize = view.findViewById(R.id.text_option_item_call_sell_one_size)
            ratio = view.findViewById(R.id.text_option_item_call_change_ratio)
            latestPrice = view.findViewById(R.id.text_option_item_call_price)
            openCount = view.findViewById(R.id.text_option_item_call_open_count)
            volume = view.findViewById(R.id.text_option_item_call_volume)
            theta = view.findViewById(R.id.text_option_item_call_theta)
            delta = view.findViewById(R.id.text_option_item_call_delta)
            gamma = view.findViewById(R.id.text_option_item_call_gamma)
            vega = view.findViewById(R.id.text_option_item_call_vega)
            rho = view.findViewById(R.id.text_option_item_call_rho)
            profitRate = view.findViewById(R.id.text_option_item_call_profit_rate)
            premiumRate = view.findViewById(R.id.text_option_item_call_text_premium_rate)
            impliedVolailty = view.findViewById(R.id.text_option_item_call_implied_volaility)
            volailtyRate = view.findViewById(R.id.text_option_item_call_text_volailty_rate)
            openChange = view.findViewById(R.id.text_option_item_call_text_open_int_change)
            intrinsic = view.findViewById(R.id.text_option_item_call_intrinsic)
            breakeven = view.findViewById(R.id.text_option_item_call_breakeven)
            timeValue = view.findViewById(R.id.text_option_item_call_time_value)
            chooseBg = view.findViewById(R.id.view_option_chain_choose)
            callBg = view.findViewById(R.id.view_option_chain_call)
            putBg = view.findViewById(R.id.view_option_chain_put)

            draggableLayout.setScrollableViewId(R.id.layout_child_position_scrollable)
            draggableLayout.addListener()
            horizontalScrollViews.add(draggableLayout)
            if (isCall) {
                horizontalScrollCalls.add(draggableLayout)
            } else {
                horizontalScrollPuts.add(draggableLayout)
            }
         }

        /**
         * 计算完毕后，更新到此list_item.
         */
        fun bindOptionResult(optionResult: OptionResult?, item: IBContract, latestPrice: Double?, isCall: Boolean) {
            // Greeks and time value come from the merged result, while premium, implied volatility
            // and volatility ratio are always shown as dashes for combinations; profit rate and
            // breakeven are not touched here and are filled by the strategy callback in
            // onBindViewHolder.
            if (optionResult != null) {
                val index = optionResult.index
                if (item.preOpenInt != 0) {
                    openChange.setText(NumberUtil.doubleBigToStringWithUnit(item.openInt.toDouble() - item.preOpenInt, true))
                }
                theta.setText(NumberUtil.formatNumber(index.theta, 3))
                delta.setText(NumberUtil.formatNumber(index.delta, 3))
                gamma.setText(NumberUtil.formatNumber(index.gamma, 3))
                vega.setText(NumberUtil.formatNumber(index.vega, 3))
                rho.setText(NumberUtil.formatNumber(index.rho, 3))
                premiumRate.setText("--")
                impliedVolailty.setText("--")
                volailtyRate.setText("--")
                val defNum = if (item.isHKOption) 3 else 2
                timeValue.setText(optionResult.getTimeValueString(defNum))
                // The contract is cast to OptionDetail for the multi-leg intrinsic value; when no
                // underlying price is given the cell gets null text.
                intrinsic.setText(latestPrice?.let { OptionCalcUtils.calcInstrinicsComplex(item as OptionDetail, it) })
            }
        }

        fun resetTextValue() {
            theta.setText("--")
            delta.setText("--")
            gamma.setText("--")
            vega.setText("--")
            rho.setText("--")
            profitRate.setText("--")
            impliedVolailty.setText("--")
            volailtyRate.setText("--")
            premiumRate.setText("--")
            timeValue.setText("--")
            intrinsic.setText("--")
            breakeven.setText("--")
        }
    }

    /**
     * No-argument constructor; it relies on the base class defaults for the selection map, width
     * and show type.
     */
    constructor()

    /**
     * Starts from an existing selection: the map is copied entry by entry, and updateShowType is
     * called only when the requested show type differs from the current one.
     */
    constructor(selectedMap: Map<String, OptionChainSelectedData>, strikeWidthWrapper: SingleChoiceWithDefault<Double>?, showType: Int) : this() {
        selectedOptionMap.clear()
        selectedOptionMap.putAll(selectedMap)
        this.strikeWidthWrapper = strikeWidthWrapper
        if (showType != this.showType) {
            updateShowType(showType)
        }
    }

    /**
     * The T-shaped table uses the landscape layout resource in both orientations; setChainIV and
     * locateToNearestStrike branch on orientation at runtime.
     */
    override fun getRootLayoutId(): Int {
        return R.layout.fragment_option_chain_landscape
    }

    /**
     * Get the scrollable list.
     */
    override val scrollableView: ViewGroup
        get() {
        // The strike column is the list the base class treats as scrollable; the other two follow
        // it through the scroll listeners.
        return strikeList
    }

    /**
     * Switch all rows scrollable.
     */
    override fun switchScrollable(enable: Boolean) {
        // Returns early when callAdapter is missing (its flag reads as null) or already has the
        // requested value; otherwise both side adapters get the new flag and rebind every row so
        // setDragEnable is applied to visible holders.
        super.switchScrollable(enable)
        if (isNotNull(callAdapter?.canHorizontalScroll)) {
            if (callAdapter?.canHorizontalScroll == enable) {
                return
            }
            callAdapter?.canHorizontalScroll = enable
            putAdapter?.canHorizontalScroll = enable
            callAdapter?.notifyDataSetChanged()
            putAdapter?.notifyDataSetChanged()
        }
    }
    /**
     * Call-side list; it also serves as the reference for the pull-to-refresh check, push updates
     * and the initial scroll.
     */
    lateinit var callList: RecyclerView
    lateinit var putList: RecyclerView
    private var callAdapter: OptionLineAdapter? = null
    private var putAdapter: OptionLineAdapter? = null


    /**
     * Created in onCreateView; each of the three sync listeners removes the other two while it
     * scrolls them, so these fields must keep pointing at the registered instances.
     */
    var callScrollListener: RecyclerView.OnScrollListener? = null
    var putScrollListener: RecyclerView.OnScrollListener? = null
    private lateinit var chainIVNameView: TextView
    private lateinit var chainIVValueView: TextView

    /**
     * Finds the views, sizes the strike column, wires pull-to-refresh and installs the scroll
     * listeners that keep the three lists aligned; the lateinit fields used everywhere else are
     * assigned here.
     */
    override fun onCreateView() {
        super.onCreateView()

        // backgroundView is dereferenced with !!, so this method must only run once the base class
        // has inflated the root layout.
        emptyView = backgroundView!!.findViewById(R.id.list_layout_empty_data)
        (backgroundView!!.findViewById<View>(R.id.list_data_no_img) as ImageView)
                .setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.portfolioInsightEmpty))
        (backgroundView!!.findViewById<View>(R.id.list_data_no_text) as TextView).setText(R.string.common_no_options_for_the_underlyin)
        llRelatedOption = backgroundView!!.findViewById(R.id.ll_related_option)
        tvRelatedOption = backgroundView!!.findViewById(R.id.tv_related_option)

        callList = backgroundView!!.findViewById(R.id.list_call)
        putList = backgroundView!!.findViewById(R.id.list_put)

        // Allows up to 20 recycled row views of type 0 (data rows) per list; the footer uses type
        // 1 and keeps the default pool.
        callList.recycledViewPool.setMaxRecycledViews(0, 20)
        putList.recycledViewPool.setMaxRecycledViews(0, 20)
        // With no item animator, payload updates from quote pushes redraw rows in place instead of
        // running the default change animation.
        callList.itemAnimator = null
        putList.itemAnimator = null

        strikeList = backgroundView!!.findViewById(R.id.list_strike)
        strikeContainer = backgroundView!!.findViewById(R.id.ll_list_strike)

        // call/put滚动条
        horizontalScrollCall = backgroundView!!.findViewById(R.id.scroll_option_chain_pinned_header_call)
        horizontalScrollPut = backgroundView!!.findViewById(R.id.scroll_option_chain_pinned_header_put)

        (backgroundView!!.findViewById<View>(R.id.text_option_chain_head_call) as TextView).setTextColor(ColorConfigs.getRiseColor())
        (backgroundView!!.findViewById<View>(R.id.text_option_chain_head_put) as TextView).setTextColor(ColorConfigs.getDownColor())
        chainIVNameView = backgroundView!!.findViewById(R.id.text_option_chain_head_chainiv_name)
        chainIVValueView = backgroundView!!.findViewById(R.id.text_option_chain_head_chainiv_value)


        // The field initializers ran at construction time; reading the strategy again here means
        // the strike column width reflects the strategy current at view creation: 67 dp for single
        // or custom options, 96 dp for combinations.
        preStrategy = getStrategy()
        strikeWidthForT = DensityUtil.dp2px(if ("singleOption" == getStrategy() || "custom" == getStrategy()) 67f else 96f)

        val layoutParams = strikeContainer.layoutParams
        layoutParams.width = strikeWidthForT
        strikeContainer.layoutParams = layoutParams

        (parentFragmentFix as? OptionChainPortraitFragment)?.let {
            // Whether the strategy entry is shown decides which footer layout both line adapters
            // and the strike adapter inflate.
            showOptionStrategyEntry = it.isShowOptionStrategyEntry()
        }

        chooser?.setOnChooseListener(this)


        // Pull-to-refresh is adjusted for horizontal moves so that dragging a row sideways does
        // not start a refresh.
        ptrLayout.horizontalMoveOptimized()
        ptrLayout?.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(ptrFrameLayout: PtrFrameLayout, view: View, header: View): Boolean {
                // Only the call list is checked for being at the top; the three lists scroll
                // together, so its position stands for all of them.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, callList, header)
            }

            override fun onRefreshBegin(ptrFrameLayout: PtrFrameLayout) {
                // Without a selected expiry date there is nothing to reload, so the refresh
                // indicator is closed on the next message-loop turn and no load starts.
                if (TextUtils.isEmpty(currentDate)) {
                    handler.post { ptrLayout?.refreshComplete() }
                    return
                }
                doLoad()
            }
        })


        callList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        putList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        progressBar = backgroundView!!.findViewById(R.id.progress_container)

        // Shared by the call and put lists: calculations are enabled only in the idle state, and
        // because the calcEnabled setter rebinds everything on true, rows skipped during a fling
        // are computed as soon as scrolling stops.
        val listener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                putAdapter?.calcEnabled = newState == RecyclerView.SCROLL_STATE_IDLE
                callAdapter?.calcEnabled = newState == RecyclerView.SCROLL_STATE_IDLE
            }
        }
        callList.addOnScrollListener(listener)
        putList.addOnScrollListener(listener)
        // 使用touch监听器消化掉触摸事件
        horizontalScrollCall.setOnTouchListener { _, _ -> true }
        // The pinned headers swallow all touches so they cannot be scrolled directly; they only
        // move when row drags move them.
        horizontalScrollPut.setOnTouchListener { _, _ -> true }

        // put列表滚动时同步call列表和行权价列表
        putScrollListener = object : RecyclerView.OnScrollListener() {
            // While the user drags and more content lies below, the parent hides the strategy
            // entry; it is shown again when scrolling comes to rest.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val parent = parentFragmentFix
                if (parent is OptionChainPortraitFragment) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        parent.setOptionStrategyEntry(true)
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING && putList.canScrollVertically(1)) {
                        parent.setOptionStrategyEntry(false)
                    }
                }
            }

            // Sync step: the other two listeners are removed, the same delta is applied to both
            // other lists, and then the listeners are added back, so a scrollBy here cannot call
            // back into this listener.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 要先remove掉，否则会导致3个RV无限循环相互联动滚动
                callList.removeOnScrollListener(callScrollListener!!)
                strikeList.removeOnScrollListener(strikeScrollListener!!)
                // 手动同步滚动
                callList.scrollBy(dx, dy)
                // Applies the identical dx/dy, which keeps rows aligned only as long as all three
                // lists share the same row heights and item count.
                strikeList.scrollBy(dx, dy)
                // 2个滚完了再加回来
                callList.addOnScrollListener(callScrollListener!!)
                strikeList.addOnScrollListener(strikeScrollListener!!)
            }
        }
        // call列表滚动时同步put列表和行权价列表
        callScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val parent = parentFragmentFix
                if (parent is OptionChainPortraitFragment) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        parent.setOptionStrategyEntry(true)
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING && callList.canScrollVertically(1)) {
                        parent.setOptionStrategyEntry(false)
                    }
                }
            }

            // Mirror of the put listener: the put and strike lists receive the call list's delta
            // while their own listeners are detached.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 要先remove掉，否则会导致3个RV无限循环相互联动滚动
                putList.removeOnScrollListener(putScrollListener!!)
                strikeList.removeOnScrollListener(strikeScrollListener!!)
                // 手动同步滚动
                putList.scrollBy(dx, dy)
                strikeList.scrollBy(dx, dy)
                // 2个滚完了再加回来
                putList.addOnScrollListener(putScrollListener!!)
                strikeList.addOnScrollListener(strikeScrollListener!!)
            }
        }
        // 这里是联动中间行权价位置变化
        strikeScrollListener =  object : RecyclerView.OnScrollListener() {
            // Same strategy-entry rule as the two side lists, applied to drags that start on the
            // strike column.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val parent = parentFragmentFix
                if (parent is OptionChainPortraitFragment) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        parent.setOptionStrategyEntry(true)
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING && strikeList.canScrollVertically(1)) {
                        parent.setOptionStrategyEntry(false)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Dragging the strike column moves both side lists by the same delta, with their
                // listeners detached for the duration.
                putList.removeOnScrollListener(putScrollListener!!)
                callList.removeOnScrollListener(callScrollListener!!)
                putList.scrollBy(dx, dy)
                callList.scrollBy(dx, dy)
                putList.addOnScrollListener(putScrollListener!!)
                callList.addOnScrollListener(callScrollListener!!)
            }
        }
        // Registered only after all three objects exist, because each listener's onScrolled
        // dereferences the other two with !!.
        callList.addOnScrollListener(callScrollListener!!)
        putList.addOnScrollListener(putScrollListener!!)
        strikeList.addOnScrollListener(strikeScrollListener!!)

    }

    /**
     * 加入期权设置中三列表头部改变。
     */
    private fun modifyHeaderText(headerView: ViewGroup, isCall: Boolean) {
        // Header labels are built from the same sortable field list as the row cells and reversed
        // for calls, so label i sits above cell i on both sides; each label gets the shared column
        // width.
        val headTexts: List<Int> = OptionSeqModel.getOptionSortable(1)
                .let {
                    // call逆序
                    if (isCall) {
                        it.asReversed()
                    } else {
                        it
                    }
                }
                .map { OptionSeqModel.getReadableText(it) }

        // HK contracts replace the labels at indices 9 and 10 with their own strings. Every header
        // child reads textIds[i], so the field list must have at least as many entries as the
        // header has children.
        val textIds = headTexts.toIntArray()
        if (contract.isHk) {
            textIds[9] = R.string.common_iv_1
            textIds[10] = R.string.common_ivhist_vol_2
        }
        headerView.run {
            for (i in 0 until headerView.childCount) {
                val child = getChildAt(i) as TextView
                child.setText(textIds[i])

                run {
                    val layoutParams = child.layoutParams
                    layoutParams.width = scrollCallWidth
                    child.layoutParams = layoutParams
                }
            }
        }

    }

    /**
     * Adapters are rebuilt only when the column settings have changed or no adapter exists yet,
     * because row cells and headers are generated from the settings at creation time and existing
     * holders cannot adopt a new order.
     */
    override fun loadDataOnResume() {
        super.loadDataOnResume()
        if (!OptionSeqModel.isSettingChanged() && callList.adapter != null) {
            return
        }
        modifyHeaderText(backgroundView!!.findViewById<ViewGroup>(R.id.option_chain_pinned_header_call), true)
        modifyHeaderText(backgroundView!!.findViewById<ViewGroup>(R.id.option_chain_pinned_header_put), false)
        callAdapter = OptionLineAdapter(true, callList)
        putAdapter = OptionLineAdapter(false, putList)
        strikeAdapter = StrikeAdapter()
        callList.adapter = callAdapter
        putList.adapter = putAdapter
        strikeList.adapter = strikeAdapter
        // When the current date's chain is already in memory it is shown at once, and isFistLoad
        // is raised so locateToNearestStrike scrolls to the strike nearest the underlying price.
        if (chains?.get(currentDate) != null) {
            callAdapter!!.chainsData = chains!![currentDate].data
            putAdapter!!.chainsData = chains!![currentDate].data
            strikeAdapter!!.setData(chains!![currentDate].data)
            isFistLoad = true
            locateToNearestStrike()
        }
        // New adapters start with calculations disabled; they are enabled 500 ms later, and the
        // setter then rebinds every row to start computing. onPause removes this callback if the
        // fragment pauses first.
        handler.postDelayed({
            callAdapter?.calcEnabled = true
            putAdapter?.calcEnabled = true
        }, 500)
    }

    override fun onPause() {
        super.onPause()
        // Clears every pending callback on the shared handler, including the delayed calculation
        // enable, refresh completion and guide popups.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onLoadStockDataComplete(intent: Intent?) {
        callAdapter!!.chooseNearestStrike()
    }

    /**
     * A null chain is ignored and the lists keep their current data.
     */
    override fun setListData(chain: OptionChain?) {
        if (chain != null) {
            callAdapter!!.chainsData = chain.data
            putAdapter!!.chainsData = chain.data
            strikeAdapter!!.setData(chain.data)
        }
    }

    /**
     * The pushed index is applied as the same row position in both side adapters, with the market
     * as payload; updates are dropped while the call list is being dragged and shown at the next
     * full bind.
     */
    override fun quoteUpdateByPush(updateQuoteByPush: Int?, stockMarket: StockMarket) {
        if (updateQuoteByPush != null && callList.scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
            callAdapter?.notifyItemChanged(updateQuoteByPush, stockMarket)
            putAdapter?.notifyItemChanged(updateQuoteByPush, stockMarket)
        }
    }

    /**
     * Uses the selected date, falling back to the default date, and does nothing unless that date
     * exists in the chain set; the date map's keys and values are passed as two parallel lists in
     * its iteration order.
     */
    override fun goOptionTradeStrategyPage(stock: StockDetail) {
        if (chains != null) {
            if ((chains?.dates?.size ?: 0) > 0) {
                val date = currentDate ?: chains?.defaultDate
                if (date != null && chains?.dates!![date] != null) {
                    val detail = chains?.get(date)?.data?.firstOrNull()?.call
                    if (activity != null && detail != null) {
                        // The permission check uses the call of the first line on that date; when
                        // there is no activity or no such call, the check is skipped and
                        // navigation proceeds.
                        if (!ITradeNavigations.checkOptActPermission(requireActivity(), detail)) {
                            return
                        }
                    }
                    val dates = ArrayList<String>()
                    val dateValues = ArrayList<String>()
                    chains?.dates?.forEach { (key, value) ->
                        dates.add(key)
                        dateValues.add(value)
                    }
                    ITradeNavigations.startOptionTradeStrategyPage(context, stock, dates, date, dateValues)
                }
            }
        }
    }

    /**
     * 载入所有期权日期完毕
     */
    override fun onLoadAllChainsComplete(chain: OptionChains?) {
        // A null or empty chain map broadcasts the empty event and shows the empty view; otherwise
        // the chains are stored, the date chooser is filled and horizontal offsets are reset.
        val map = chain?.chains
        if (map == null || map.isEmpty()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_OPTION_CHAIN_EMPTY))
            emptyView.visible()
            // 美国指数期权触发
            if (contract.isUs && contract.isIndex) {
                // For US index contracts with no chains, a related contract is looked up so the
                // user can be sent to its options instead.
                val relateContract = UniversalQuoteModel.getRelateContract(contract.symbol)
                var activityContext: Context? = context.unwrapTigerContext()
                var hostActivity: AppCompatActivity? = null
                // Walks the ContextWrapper chain until an AppCompatActivity is found or a context
                // without a base context is reached.
                while (activityContext != null) {
                    if (activityContext is AppCompatActivity) {
                        hostActivity = activityContext
                        break
                    }
                    val baseContext = (activityContext as? ContextWrapper)?.baseContext ?: break
                    activityContext = baseContext.unwrapTigerContext()
                }
                scheduleUIResumed(relateContract, hostActivity as AppCompatActivity).whenComplete { result, _ ->
                    val quote = result as? FutureRelateQuote ?: return@whenComplete
                    // The related-option link is shown only when the related quote has at least
                    // one option entry and isTradeUp is false; it opens the first entry on the
                    // option tab, keeping this contract's expiry.
                    if (!quote.opt.isNullOrEmpty() && !KernelService.getAndroidService().isTradeUp) {
                        ViewUtil.setVisibleOrGone(llRelatedOption, true)
                        tvRelatedOption.setOnClickListener {
                            IQuoteNavigations.startStockDetail(
                                    context,
                                    ArrayList<StockMarket>(quote.opt!!)[0],
                                    tab = StockInfoTabBar.TabType.OPTION.name,
                                    expiryData = contract.expiry
                            )
                            ContractTrackUtils.onActionClick("组合期权页", "相关期权_点击", contract)
                        }

                        tvRelatedOption.text = ArrayList<StockMarket>(quote.opt!!)[0].nameCN
                    }
                }
            }
            return
        }
        // From here on the chain set is known to be non-empty.
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_OPTION_CHAIN_NOT_EMPTY))
        chains = chain

        hideProgressBar()
        if (chains != null && chains!![chains!!.defaultDate] != null) {
            // A date chosen earlier is kept when needLoadTargetChains reports it still has to be
            // fetched, and is loaded with loadData(true); otherwise the chooser moves to the
            // default date.
            if (!TextUtils.isEmpty(currentDate) && needLoadTargetChains(currentDate)) {
                chooser?.setDates(chains!!.dates.keys, currentDate)
                loadData(true)
            } else {
                currentDate = chains!!.defaultDate
                chooser?.setDates(chains!!.dates.keys, currentDate)

            }
            // Clearing initOffset on both sides lets the horizontal scroll listeners re-establish
            // their starting offset for the new data.
            offsetXCall.initOffset = false
            offsetXPut.initOffset = false
            setChainIV(chains!!.chainIV)
            isFistLoad = true
        }
    }

    /**
     * Handles one expiry's chain: closes the refresh indicator, applies any width or strategy
     * change, caches the chain under its date, and shows it only if that date is the one currently
     * selected.
     */
    override fun onLoadSingleChainComplete(chain: OptionChain?) {
        ptrLayout?.refreshComplete()
        hideProgressBar()
        // A different strike-width choice invalidates the previous scroll position, so the list is
        // re-centred on the nearest strike.
        if (preOptionChainExpiryWidth != strikeWidthWrapper) {
            preOptionChainExpiryWidth = strikeWidthWrapper
            isFistLoad = true
        }

        // A strategy switch changes the strike column width (67 dp vs 96 dp) and the holder type,
        // so the width is reapplied and both horizontal offsets are reset.
        if (preStrategy != getStrategy()) {
            preStrategy = getStrategy()
            isFistLoad = true
            strikeWidthForT = DensityUtil.dp2px(if ("singleOption" == getStrategy() || "custom" == getStrategy()) 67f else 96f)
            val layoutParams = strikeContainer.layoutParams
            layoutParams.width = strikeWidthForT
            strikeContainer.layoutParams = layoutParams
            offsetXCall.initOffset = false
            offsetXPut.initOffset = false
        }
        if (chains != null) {
            if (chain != null) {
                val date = chain.date
                // The chain is stored even when its date is not the current one, so switching to
                // that date later can reuse it.
                chains!!.put(date, chain)
                if (date == currentDate && chains!![date] != null) {
                    callAdapter!!.chainsData = chains!![date].data
                    putAdapter!!.chainsData = chains!![date].data
                    strikeAdapter!!.setData(chains!![date].data)
                }
                // The chain-level volatility is updated for any loaded chain, not only for the
                // displayed date.
                setChainIV(chain.chainIV)
            }
            if (isFistLoad) {
                // Reassigning the adapters drops all existing holders, so rows are recreated with
                // the holder type that matches the current strategy before scrolling to the
                // nearest strike.
                callList.adapter = callAdapter
                putList.adapter = putAdapter
                strikeList.adapter = strikeAdapter
                locateToNearestStrike()
            }
        }
    }

    /**
     * A null value leaves both views unchanged; in portrait both views are hidden, and in
     * landscape they show the label (the HK variant for HK contracts) and the value as a
     * percentage.
     */
    private fun setChainIV(value: Double?) {
        if (value == null) return
        //竖屏不显示
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val chainIVName = ResourceUtil.getString(if (contract.isHk) {
                R.string.common_iv_for_the_exp_1
            } else {
                R.string.common_iv_for_the_exp
            })
            chainIVNameView.text = chainIVName
            chainIVValueView.text = NumberUtil.doubleToPercentageString(value)
            return
        }
        chainIVNameView.visibility = View.GONE
        chainIVValueView.visibility = View.GONE
    }

    /**
     * 首次加载时滚动到最接近最新价的行权价附近。
     */
    private fun locateToNearestStrike() {
        // Runs once per isFistLoad: the flag is cleared immediately, and a layout listener scrolls
        // the call list (and, through the sync listeners, the other two) so the nearest strike
        // sits 3 rows from the top in landscape or 4 in portrait. Example: nearest index 10 in
        // landscape → scrollBy(0, 7 × 45 dp).
        if (isFistLoad) {
            isFistLoad = false
            ViewUtil.addOnGlobalLayoutListener(callList.viewTreeObserver, object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val offsetRows = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        callAdapter!!.chooseNearestStrike() - 3
                    } else {
                        callAdapter!!.chooseNearestStrike() - 4
                    }
                    // The listener stays registered until a layout pass in which the call list has
                    // children and has not been scrolled, so the scroll is applied once the rows
                    // actually exist.
                    if (callList.childCount != 0 && callList.scrollY == 0) {
                        callList.scrollBy(0, offsetRows * DensityUtil.dp2px(45f))
                        ViewUtil.removeOnGlobalLayoutListener(callList.viewTreeObserver, this)
                    }
                    if (callList.childCount > 0) {
                        // The guide check runs on every layout pass that reaches this listener
                        // while it is registered and the list has rows.
                        showSelectVerticalOptionsGuide()
                    }
                }
            })
        }
    }

    private fun showSelectVerticalOptionsGuide() {
        // Only while the options-path guide is active and nextStep accepts the complex-option
        // step; the popup is placed 500 ms later, after the scroll has settled.
        if (OptionsPathGuideHelper.isGuiding()) {
            if (OptionsPathGuideHelper.nextStep(context, OptionsPathGuideHelper.GuideStep.StepSelectComplexOption)) {
                handler.postDelayed({
                    val layoutManager = callList.layoutManager
                    if (layoutManager != null) {
                        // Targets the row at the nearest-strike position; if that row has not been
                        // laid out, findViewByPosition returns null and no popup is shown.
                        val itemView = layoutManager.findViewByPosition(callAdapter!!.chooseNearestStrike())
                        val targetView = itemView?.findViewById<View>(R.id.item_draggable_layout)
                        if (targetView != null) {
                            val component = PopupTopCloseComponent(context, R.drawable.bg_guide_left_up_light,
                                    getString(R.string.mobile_comm_common_depth_analysis), 2, 16, 24, 0)
                            component.setOnCloseClickListener {
                                OptionsPathGuideHelper.finish(context)
                                TrackUtils.onActionClick("组合期权页", "退出组合期权引导")
                            }
                            component.setMaxWidth(DensityUtil.dp2px(270f))
                            GuideHelper.showPopupGuideWithoutFired(GuideHelper.GuideEvent.MULTI_OPTIONS_PATH_GUIDE,
                                    activity, targetView, 102, DensityUtil.dp2px(8f), 0, 0, 0, 0, true, false,
                                    { _, _ ->
                                        GuideHelper.dismissGuide(GuideHelper.GuideEvent.MULTI_OPTIONS_PATH_GUIDE)
                                        // Tapping the guide clicks the row's root layout, which
                                        // goes through OptionLineAdapter.onClick as a user tap
                                        // would, then moves on to the next guide step.
                                        targetView.findViewById<View>(R.id.layout_option_chain).performClick()
                                        showOptionGuideAfterSelectVerticalCall()
                                    }, component)
                            OptionsPathGuideHelper.step(OptionsPathGuideHelper.GuideStep.StepSelectComplexOption)
                        }
                    }
                }, 500)
            }
        }
    }


    /**
     * Unlike loadDataOnResume, calculations are enabled right away, so the first bind of each row
     * already starts computing.
     */
    override fun initAdapter() {
        callAdapter = OptionLineAdapter(true, callList)
        putAdapter = OptionLineAdapter(false, putList)
        strikeAdapter = StrikeAdapter()
        callAdapter?.calcEnabled = true
        putAdapter?.calcEnabled = true
        callList.adapter = callAdapter
        putList.adapter = putAdapter
        strikeList.adapter = strikeAdapter

    }

    override fun adapterNotifyDataSetChanged() {
        // Only the two side adapters rebind; the strike column is left as it is because its
        // content does not depend on quote values.
        callAdapter?.notifyDataSetChanged()
        putAdapter?.notifyDataSetChanged()
    }

    /**
     * 组合期权的多个盈亏平衡点，每行一个。
     */
    protected fun getComplexBreakEvens(data: DoubleArray?, decimalCount: Int): String {
        // Joins the breakeven values with newlines, one per line: [98.5, 101.25] with 2 decimals →
        // "98.50\n101.25". Null or empty input gives "--".
        if (data != null && data.isNotEmpty()) {
            var text = ""
            data.forEachIndexed { index, value ->
                text = if (index == 0) {
                    text + NumberUtil.formatNumber(value, decimalCount)
                } else {
                    text + "\n" + NumberUtil.formatNumber(value, decimalCount)
                }
            }
            return text
        }
        return "--"
    }

    /**
     * chain item data with bind
     */
    inner class OptionLineAdapter(private var isCall: Boolean, private var recyclerView: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
        /**
         * After chainsData is set, the list holds the chain's lines plus one trailing empty Line
         * used as the footer; only positions below size - 1 are data rows.
         */
        private val chainsDataList = arrayListOf<OptionChain.Line>()
        /**
         * Setting true rebinds every row so rows skipped while disabled start their calculations;
         * setting false only stops new calculations and does not cancel running ones.
         */
        var calcEnabled = false
            set(value) {
                field = value
                if (value) {
                    notifyDataSetChanged()
                }
            }
        /**
         * Results by option key; it is not cleared when chainsData is replaced, so a key seen
         * earlier shows its stored result straight away on later binds.
         */
        private val calcResultCache = HashMap<String, OptionResult>()
        var chainsData: List<OptionChain.Line>
            get() = chainsDataList
            set(value) {
                chainsDataList.clear()
                positionMap.clear()
                chainsDataList.addAll(value)
                chainsDataList.add(OptionChain.Line())
                chooseNearestStrike()
                notifyDataSetChanged()

            }
        /**
         * Results by row position, consulted only when the key cache misses; cleared whenever
         * chainsData is replaced.
         */
        private val positionMap = SparseArray<OptionResult>()

        /**
         * 加入滚动区域的set集合。
         */
        private val horizontalScrollViews = mutableSetOf<ItemDraggableLayout>()
        /**
         * 是否可以滚动。
         */
        var canHorizontalScroll = QuotePrefs.isOptionChainScrollable()

        /**
         * The last position is always the footer (type 1); every other position is a data row
         * (type 0).
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == chainsDataList.size - 1) {
                1
            } else {
                0
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 1) {
                // The footer height follows whether the strategy entry is shown, and the same
                // choice is made in StrikeAdapter so the three lists end at the same offset.
                val view = LayoutInflater.from(parent.context).inflate(if (showOptionStrategyEntry) R.layout.option_chain_item_footer else R.layout.option_chain_item_footer_small, parent, false)
                return FooterViewHolder(view)
            }
            val view = if ("singleOption" == getStrategy() || "custom" == getStrategy()) {
                buildTViewItemBySetting(parent, isCall)
            } else {
                buildTViewItemBySetting(parent, isCall)
            }
            // The holder type is fixed at creation from the current strategy, which is why a
            // strategy change needs the adapters reassigned to drop old holders.
            return if ("singleOption" == getStrategy() || "custom" == getStrategy()) {
                CallPutHolder(recyclerView, view, horizontalScrollViews, isCall, horizontalScrollCalls, horizontalScrollPuts)
            } else {
                CombinationHolder(recyclerView, view, horizontalScrollViews, isCall, horizontalScrollCalls, horizontalScrollPuts)

            }
        }

        /**
         * 根据用户设置生成T报价item。
         */
        private fun buildTViewItemBySetting(parent: ViewGroup, isCall: Boolean): View {
            // Fills the inflated row with one cell per configured field in setting order, reversed
            // for calls; BID and ASK get a price cell plus a size cell, and every other field gets
            // one fixed-width text cell.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_option_line_t, parent, false)
            val rootView = view.findViewById<ViewGroup>(R.id.layout_option_chain)
            OptionSeqModel.getOptionSortable(1)
                    .let {
                        // call逆序
                        if (isCall) {
                            it.asReversed()
                        } else {
                            it
                        }
                    }
                    .forEach { field ->
                        when (field) {
                            "BID", "ASK" -> {
                                // 买卖价与数量两格
                                OptionChainFragment.linearLayout(rootView, false) {
                                    addView(TextView(context).apply {
                                        id = OptionChainPortraitAdapter.viewIdMapCall[field] ?: View.NO_ID
                                        text = "--"
                                    })
                                    addView(TextView(context).apply {
                                        id = if (field == "ASK") R.id.text_option_item_call_sell_one_size else R.id.text_option_item_call_buy_one_size
                                        text = "--"
                                    })
                                }
                            }
                            else -> {
                                OptionChainFragment.textView(rootView) {
                                    id = OptionChainPortraitAdapter.viewIdMapCall[field] ?: View.NO_ID
                                    setWidth(scrollCallWidth)
                                }
                            }
                        }
                    }
            return view
        }


        /**
         * RecyclerView's default payload bind already runs the full bind for every holder type, so
         * combination rows refresh without applying the payload; call/put rows first merge the
         * pushed quote into the line and then bind again.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
            super.onBindViewHolder(holder, position, payloads)
            // 这个分支为推送数据
            if (holder is CallPutHolder && position < chainsDataList.size - 1) {
                if (!payloads.isEmpty()) {
                    val market = payloads[0] as StockMarket
                    val item = chainsDataList[position]
                    // The pushed symbol is checked for "PUT" before "CALL"; a symbol containing
                    // neither leaves the line unchanged.
                    if (market.symbol.contains("PUT")) {
                        OptionChainPortraitAdapter.update(item.put, item.putHelper, market)
                    } else if (market.symbol.contains("CALL")) {
                        OptionChainPortraitAdapter.update(item.call, item.callHelper, market)
                    }
                }
                onBindViewHolder(holder, position)
            }
        }

        /**
         * Binds a data row; the footer position and the footer holder type are skipped by both
         * branches.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // call/put view绑定交易数据更新
            if (holder is CallPutHolder && position < chainsDataList.size - 1) {
                // A new horizontal-scroll listener is attached on every bind so the row writes
                // into the offset cache of its own side and drives both side lists and both pinned
                // headers.
                holder.draggableLayout.setDragEnable(canHorizontalScroll)
                if (isCall) {
                    holder.draggableLayout.setOnPositionChangeListener(TOptionChainHScrollListener(recyclerView, offsetXCall, true, horizontalScrollCalls, horizontalScrollPuts, horizontalScrollCall, horizontalScrollPut, { offset -> offsetXCall.offsetX = offset }))
                } else {
                    holder.draggableLayout.setOnPositionChangeListener(TOptionChainHScrollListener(recyclerView, offsetXPut, false, horizontalScrollPuts, horizontalScrollCalls, horizontalScrollCall, horizontalScrollPut, { offset -> offsetXPut.offsetX = offset }))
                }
                // The previous row's calculation is cancelled without interrupting it, so a
                // recycled holder does not start from a stale pending future.
                holder.future?.cancel(false)
                holder.future = null
                val line = chainsDataList[position]
                holder.rootLayout.setOnClickListener(this)
                // The line and its position are stored as tags because onClick receives only the
                // view.
                holder.rootLayout.tag = line
                holder.rootLayout.setTag(R.id.layout_option_chain, position)
                val item = if (isCall) line.call else line.put
                // Price used for the calculation, derived from the ask and bid of the chosen side.
                val latestPrice = OptionCalcUtils.calcTargetPrice(item.askPrice, item.bidPrice)
                val key = item.getOptionChainKey(item, currentDate, if (isCall) OptRight.CALL else OptRight.PUT)
                // The selection background is updated only under the custom strategy; under the
                // single-option strategy it keeps whatever visibility it had.
                if ("custom" == getStrategy()) {
                    holder.chooseBg.visibleOrGone(getSelectedOptionChainData().containsKey(key))
                }

                holder.callBg.visibleOrGone(isCall)
                holder.putBg.visibleOrGone(!isCall)
                // The default background is set first so recycled rows lose an earlier tint; then
                // calls with strike ≤ underlying and puts with strike ≥ underlying get a tint at
                // alpha 25. Example: underlying 100 → call strike 95 and put strike 105 are
                // tinted.
                holder.rootLayout.setBackgroundColor(ResourceUtil.getColorFromTheme(context, R.attr.itemBgColor))
                val ratio: Double
                val openCount: String
                val openChange: String
                val askSize: Double
                val bidSize: Double
                if (item != null) {
                    if (isCall && NumberUtil.parseDouble(item.strike) <= NumberUtil.parseDouble(contract.latestPriceString)) {
                        holder.rootLayout.setBackgroundColor(ColorUtil.getAlphaColor(25, ColorConfigs.getRiseColor()))
                    } else if (!isCall && NumberUtil.parseDouble(item.strike) >= NumberUtil.parseDouble(contract.latestPriceString)) {
                        holder.rootLayout.setBackgroundColor(ColorUtil.getAlphaColor(25, ColorConfigs.getDownColor()))
                    }
                    ratio = item.changeRatio
                    askSize = item.askSize.toDouble()
                    bidSize = item.bidSize.toDouble()
                    openCount = item.openCountText
                    // Open-interest change is computed here for every row; bindOptionResult may
                    // rewrite it, but only when preOpenInt is non-zero.
                    openChange = NumberUtil.doubleBigToStringWithUnit(item.openInt.toDouble() - item.preOpenInt, true)
                    //更新T表格计算后结果，已经使用相同key使用cache内计算过结果
                    calcResultCache[key]?.let {
                        holder.bindOptionResult(it, item, contract.latestPrice, isCall)
                    } ?: run {
                        // On a key-cache miss, a result stored for this row position is shown if
                        // present; otherwise the computed cells go back to dashes while a new
                        // calculation may start.
                        val optionResult = positionMap[position]
                        optionResult?.let {
                            holder.bindOptionResult(it, item, contract.latestPrice, isCall)
                        } ?: run {
                            holder.resetTextValue()
                        }
                        //未在滚动时才计算
                        if (calcEnabled) {
                            // Starts the calculation from the ask/bid-derived price, expiry,
                            // strike, rate and side; the completion runs through scheduleUIResumed
                            // tied to this fragment.
                            holder.future = showVolatility(latestPrice, item.expiryLong, item.strike, item.ratesBonds, if (isCall) OptRight.CALL else OptRight.PUT, item.latestPrice)
                            holder.future?.let { future ->
                                scheduleUIResumed(future, this@OptionChainTFragment)
                                        ?.whenComplete { result, _ ->
                                            if (holder.future === future) holder.future = null
                                            // A non-null result is stored under the key and
                                            // position captured at bind time and then drawn into
                                            // the holder.
                                            result?.let {
                                                calcResultCache.put(key, result)
                                                positionMap.put(position, result)
                                                holder.bindOptionResult(it, item, contract.latestPrice, isCall)
                                            }
                                        }
                            }

                        }
                    }
                    // Quote text comes straight from the contract and does not depend on the
                    // calculation.
                    holder.latestPrice.text = item.latestPriceString
                    holder.change.text = item.changeString

                    holder.askPrice.text = item.sellText
                    holder.bidPrice.text = item.buyText
                    holder.ratio.text = item.changeRatioString
                } else {
                    holder.latestPrice.text = "--"
                    holder.change.text = "--"
                    holder.askPrice.text = "--"
                    holder.bidPrice.text = "--"
                    holder.ratio.text = "--"
                    openCount = "--"
                    openChange = "--"
                    askSize = 0.0
                    bidSize = 0.0
                    ratio = 0.0
                }
                // Volume comes from the line's helper for the chosen side, which also exists when
                // the contract is null.
                val helper = if (isCall) line.callHelper else line.putHelper
                holder.volume.text = helper.volumeIntText
                holder.openChange.text = openChange
                holder.openCount.text = openCount
                // Ratio and change colours follow the sign of the change ratio, which is 0.0 when
                // there is no contract.
                holder.ratio.setTextColor(ColorConfigs.getColor(ratio))
                holder.change.setTextColor(ColorConfigs.getColor(ratio))
                // Without a previous close the ratio cell is redrawn with NaN through UIUtils
                // instead of the computed ratio.
                if (item != null && item.preClose == 0.0) {
                    UIUtils.setRatioWithColor(holder.ratio, Double.NaN)
                }
                // Bid and ask sizes are truncated to whole numbers before formatting.
                UIUtils.setSizeText(holder.askSize, askSize.toLong())
                UIUtils.setSizeText(holder.bidSize, bidSize.toLong())

            }

            // 若当前holder为组合期权holder,将绑定数据进行更新
            if (holder is CombinationHolder && position < chainsDataList.size - 1) {
                // Same drag and horizontal-listener setup as the call/put branch, so both holder
                // types scroll together.
                holder.draggableLayout.setDragEnable(canHorizontalScroll)
                if (isCall) {
                    holder.draggableLayout.setOnPositionChangeListener(TOptionChainHScrollListener(recyclerView, offsetXCall, true, horizontalScrollCalls, horizontalScrollPuts, horizontalScrollCall, horizontalScrollPut, { offset -> offsetXCall.offsetX = offset }))
                } else {
                    holder.draggableLayout.setOnPositionChangeListener(TOptionChainHScrollListener(recyclerView, offsetXPut, false, horizontalScrollPuts, horizontalScrollCalls, horizontalScrollCall, horizontalScrollPut, { offset -> offsetXPut.offsetX = offset }))
                }

                // Both leg calculations are cancelled and both leg results cleared, so the merge
                // below only combines legs computed for this binding.
                holder.firstFuture?.cancel(false)
                holder.firstFuture = null
                holder.secondFuture?.cancel(false)
                holder.secondFuture = null
                holder.firstOptionResult = null
                holder.secondOptionResult = null

                val line = chainsDataList[position]
                holder.rootLayout.setOnClickListener(this)
                holder.rootLayout.tag = line
                holder.rootLayout.setTag(R.id.layout_option_chain, position)
                val item = if (isCall) line.call else line.put
                val helper = if (isCall) line.callHelper else line.putHelper
                // 组合期权的key
                val key = item.getOptionComlpexChainKey(item, currentDate, if (isCall) OptRight.CALL else OptRight.PUT)
                // 显示已选择的背景
                holder.chooseBg.visibleOrGone(getSelectedOptionChainData().containsKey(key))
                // The selection background is always updated for combinations, using the
                // combination key.
                holder.callBg.visibleOrGone(isCall)
                holder.putBg.visibleOrGone(!isCall)
                holder.rootLayout.setBackgroundColor(ResourceUtil.getColorFromTheme(context, R.attr.itemBgColor))
                if (item != null) {
                    // Combination strikes hold several values separated by '/'; the first one
                    // decides the tint: "100/105" with underlying 102 → the call row is tinted and
                    // the put row is not.
                    if (isCall && NumberUtil.parseDouble(line.strike.substringBefore('/')) <= NumberUtil.parseDouble(contract.latestPriceString)) {
                        holder.rootLayout.setBackgroundColor(ColorUtil.getAlphaColor(25, ColorConfigs.getRiseColor()))
                    } else if (!isCall && NumberUtil.parseDouble(line.strike.substringBefore('/')) >= NumberUtil.parseDouble(contract.latestPriceString)) {
                        holder.rootLayout.setBackgroundColor(ColorUtil.getAlphaColor(25, ColorConfigs.getDownColor()))
                    }
                    // The strike is stored on the two cells so the asynchronous strategy callback
                    // can check that the row still shows the same line before writing.
                    holder.breakeven.tag = line.strike
                    holder.profitRate.tag = line.strike

                    // Breakeven and profit rate start as dashes and are only replaced by the
                    // strategy callback.
                    holder.breakeven.text = "--"
                    holder.profitRate.text = "--"

                    // With a cached merged result the greeks are drawn immediately, but breakevens
                    // and profit probability are still fetched again on every bind.
                    if (calcResultCache[key] != null) {
                        calcResultCache[key]?.let {
                            holder.bindOptionResult(it, item, contract.latestPrice, isCall)
                        }
                        // Decimal count for breakevens: 3 when the contract reports isHKOption,
                        // otherwise 2.
                        val defNum = if (item.isHKOption) 3 else 2
                        // 获取期权组合盈亏平衡点
                        getOptionComboStrategy(item, this@OptionChainTFragment.getLatestPrice(), getStrategy())?.let {
                            // Delivery is tied to the lifecycle from getLifeCycle(); when
                            // getOptionComboStrategy returns null, nothing is scheduled and the
                            // cells keep their dashes.
                            scheduleUIResumed(it, getLifeCycle())
                        }?.whenComplete { result, _ ->
                            if (holder.breakeven.tag == line.strike) {
                                holder.breakeven.setSingleLine(false)
                                holder.breakeven.setLineSpacing(4f, 1f)
                                holder.breakeven.text = getComplexBreakEvens(result?.breakEvens, defNum)
                                // Profit probability is shown as a percentage, with 0.0 or a
                                // missing result shown as "--".
                                holder.profitRate.text = if (result == null || result.profitProbability == 0.0) "--" else NumberUtil.doubleToPercentageString(result.profitProbability)
                            }
                        }
                    } else {
                        // On a key-cache miss the position cache supplies an earlier merged result
                        // if there is one; otherwise the computed cells are reset.
                        val optionResult = positionMap[position]
                        optionResult?.let {
                            holder.bindOptionResult(it, item, contract.latestPrice, isCall)
                        } ?: run {
                            holder.resetTextValue()
                        }

                        if (calcEnabled) {
                            // Computes each of the two legs separately, using that leg's own
                            // ask/bid, strike and expiry; a leg without ask/bid data is skipped,
                            // and the merged value then never forms for this binding.
                            for (i in 0..1) {
                                // 获取第i条腿的原始买卖价
                                val askBid = item.getOriginalAskBidFromPosition(i)
                                val strike = item.getComplexStrikeFromPosition(i)
                                if (askBid != null) {
                                    val targetPrice1 = OptionCalcUtils.calcTargetPrice(askBid.askPrice, askBid.bidPrice)
                                    if (i == 0) {
                                        holder.firstFuture = showVolatility(targetPrice1, item.getComplexOptionExpiryLong(item.getComplexExpiryFromPosition(0)), strike, item.ratesBonds, if (isCall) OptRight.CALL else OptRight.PUT, item.latestPrice)
                                        holder.firstFuture?.let { future ->
                                            scheduleUIResumed(future, this@OptionChainTFragment)
                                                    ?.whenComplete { result, _ ->
                                                        if (holder.firstFuture === future) holder.firstFuture = null
                                                        result?.let { res ->
                                                            holder.firstOptionResult = res
                                                            val temp1 = holder.firstOptionResult
                                                            val temp2 = holder.secondOptionResult
                                                            // Whichever leg finishes second finds both results
                                                            // present and builds the merged result, which is
                                                            // cached by key and by position and drawn.
                                                            if (temp2 != null && temp1 != null) {
                                                                val optionResult1 = OptionResult()
                                                                complexOptionCalculator(temp1, temp2, optionResult1, item)
                                                                calcResultCache.put(key, optionResult1)
                                                                positionMap.put(position, optionResult1)
                                                                holder.bindOptionResult(optionResult1, item, contract.latestPrice, isCall)
                                                            }
                                                        }
                                                    }
                                        }
                                    } else {
                                        // Second leg, identical except that it uses the expiry at
                                        // position 1 and fills secondOptionResult.
                                        holder.secondFuture = showVolatility(targetPrice1, item.getComplexOptionExpiryLong(item.getComplexExpiryFromPosition(1)), strike, item.ratesBonds, if (isCall) OptRight.CALL else OptRight.PUT, item.latestPrice)
                                        holder.secondFuture?.let { future ->
                                            scheduleUIResumed(future, this@OptionChainTFragment)
                                                    ?.whenComplete { result2, _ ->
                                                        if (holder.secondFuture === future) holder.secondFuture = null
                                                        result2?.let { res ->
                                                            holder.secondOptionResult = res
                                                            val temp1 = holder.firstOptionResult
                                                            val temp2 = holder.secondOptionResult
                                                            if (temp1 != null && temp2 != null) {
                                                                val optionResult1 = OptionResult()
                                                                complexOptionCalculator(temp1, temp2, optionResult1, item)
                                                                calcResultCache.put(key, optionResult1)
                                                                positionMap.put(position, optionResult1)
                                                                holder.bindOptionResult(optionResult1, item, contract.latestPrice, isCall)
                                                            }
                                                        }
                                                    }
                                        }
                                    }
                                }
                            }
                            // Breakevens and profit probability are requested even when
                            // calculations are disabled, because they come from the strategy call
                            // rather than the per-leg volatility calculation.
                            val defNum = if (item.isHKOption) 3 else 2
                            // 获取期权组合盈亏平衡点
                            getOptionComboStrategy(item, this@OptionChainTFragment.getLatestPrice(), getStrategy())?.let {
                                scheduleUIResumed(it, getLifeCycle())
                            }?.whenComplete { result, _ ->
                                if (holder.breakeven.tag == line.strike) {
                                    holder.breakeven.setSingleLine(false)
                                    holder.breakeven.setLineSpacing(4f, 1f)
                                    holder.breakeven.text = getComplexBreakEvens(result?.breakEvens, defNum)
                                    holder.profitRate.text = if (result == null || result.profitProbability == 0.0) "--" else NumberUtil.doubleToPercentageString(result.profitProbability)
                                }
                            }
                        }
                    }

                    // Latest price comes from the contract, while change, bid/ask and ratio come
                    // from the line helper.
                    holder.latestPrice.text = item.latestPriceString
                    holder.change.text = helper.changeString
                    holder.askPrice.text = helper.sellText
                    holder.bidPrice.text = helper.buyText
                    holder.ratio.text = helper.changeRatioString
                } else {
                    holder.latestPrice.text = "--"
                    holder.change.text = "--"
                    holder.askPrice.text = "--"
                    holder.bidPrice.text = "--"
                    holder.ratio.text = "--"

                }
                // Volume and open-interest cells always show dashes for combinations.
                holder.volume.text = "--"
                holder.openChange.text = "--"
                holder.openCount.text = "--"
                // Colours come from the shared portrait adapter's rule for the contract, and a
                // zero previous close replaces the ratio with NaN.
                holder.ratio.setTextColor(OptionChainPortraitAdapter.getChangeColor(item))
                holder.change.setTextColor(OptionChainPortraitAdapter.getChangeColor(item))
                if (item.preClose == 0.0) {
                    UIUtils.setRatioWithColor(holder.ratio, Double.NaN)
                }
                // Sizes are shown with an "x" prefix taken from the helper's preformatted text.
                holder.askSize.text = "x" + helper.sellSizeText
                holder.bidSize.text = "x" + helper.buySizeText

            }
        }

        /**
         * Includes the footer, so a set chain of n lines yields n + 1 items.
         */
        override fun getItemCount(): Int {
            return CollectionUtil.getCount(chainsDataList)
        }


        /**
         * Reads the line and position stored at bind time; only the row root is handled.
         */
        override fun onClick(v: View) {
            val line = v.tag as OptionChain.Line
            val position = v.getTag(R.id.layout_option_chain) as Int
            when (v.id) {
                R.id.layout_option_chain -> {
                    // 单一期权或港股直接处理点击
                    if ("singleOption" == getStrategy() || contract.isHk) {
                        onClickItem(line, if (isCall) OptRight.CALL else OptRight.PUT)
                    } else {
                        if (isCall) {
                            val key = if ("custom" == getStrategy()) {
                                line.call.getOptionChainKey(line.call, currentDate, OptRight.CALL)
                            } else {
                                line.call.getOptionComlpexChainKey(line.call, currentDate, OptRight.CALL)
                            }
                            // The key (single-option style under custom, combination style
                            // otherwise) is written onto the contract and used for the selection
                            // entry, stored with the 1-based row number.
                            line.call.complexKey = key
                            updateSelectedOptionChainData(key, OptionChainSelectedData(line.call, position + 1))
                            onClickItem(line, OptRight.CALL)
                        } else {
                            val key = if ("custom" == getStrategy()) {
                                line.put.getOptionChainKey(line.put, currentDate, OptRight.PUT)
                            } else {
                                line.put.getOptionComlpexChainKey(line.put, currentDate, OptRight.PUT)
                            }
                            line.put.complexKey = key
                            updateSelectedOptionChainData(key, OptionChainSelectedData(line.put, position + 1))
                            onClickItem(line, OptRight.PUT)
                        }
                    }
                }

            }
        }

        /**
         * 返回第一个不低于最新价的行权价位置。
         */
        fun chooseNearestStrike(): Int {
            // Returns the first position whose strike is at least the underlying price; with
            // strikes 95, 100, 105 and price 101 it returns 2. It returns 0 for an empty list or
            // when no strike qualifies. For combinations only the part before '/' is compared.
            if (chainsDataList.size == 0) {
                return 0
            }
            for (i in 0..chainsDataList.size - 1) {
                val strike = if ("singleOption" == getStrategy() || "custom" == getStrategy()) chainsDataList[i].strike else chainsDataList[i].strike?.substringBefore('/')
                val strikePrice = NumberUtil.parseDouble(strike)
                if (strikePrice >= contract.latestPrice) {
                    return i
                }
            }
            return 0
        }
    }

    /**
     * 中间行权价列的adapter。
     */
    inner class StrikeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Mirrors the side adapters' lines so that position i in the strike column is the same
         * Line as position i in the call and put lists.
         */
        var dataList: MutableList<OptionChain.Line> = mutableListOf<OptionChain.Line>()


        /**
         * The data is copied into a new list with a trailing empty footer Line, matching
         * OptionLineAdapter's footer so all three lists have equal counts.
         */
        fun setData(data: List<OptionChain.Line>) {
            dataList.clear()
            dataList = ArrayList(data)
            dataList.add(OptionChain.Line())
            notifyDataSetChanged()
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == dataList.size - 1) {
                1
            } else {
                0
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 1) {
                val view = LayoutInflater.from(parent.context).inflate(if (showOptionStrategyEntry) R.layout.option_chain_item_footer else R.layout.option_chain_item_footer_small, parent, false)
                return FooterViewHolder(view)
            }
            val view = ViewUtil.newInstance(parent, R.layout.list_item_strike)
            return StrikeHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The footer row receives no binding.
            if (holder is StrikeHolder && position < dataList.size - 1) {
                holder.bindData(dataList.get(position))
            }
        }

        override fun getItemCount(): Int {
            // Counts the footer too, matching the side adapters' item count.
            return CollectionUtil.getCount(dataList)
        }

    }
    /**
     * 行权价holder。
     */
    class StrikeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Shows the line's strike text as given, including '/'-separated values for combinations.
         */
        val text: TextView = itemView.findViewById(R.id.list_item_strike)
        val icon: View = itemView.findViewById(R.id.list_item_strike_tag)

        fun bindData(data: OptionChain.Line) {
            text.text = data.strike
            // The tag icon marks lines flagged as old option data, unless the preference to hide
            // old option chains is on.
            icon.visibleOrGone(data.isOldOptionData && !QuotePrefs.isOldOptionChainHide())
        }

    }

    /**
     * 最后一行。
     */
    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
