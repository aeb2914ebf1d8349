/*
 * Shows one expiry date's option chain as a vertical list with sticky headers, pull-to-refresh and
 * load-more, and keeps the list scrolled near the strike closest to the underlying's price. Data
 * comes in through inherited callbacks: onLoadAllChainsComplete stores every expiry and picks the
 * current date, and onLoadSingleChainComplete caches one expiry and hands it to the adapter. After
 * that the scroll helpers queue one-shot global-layout listeners that scroll once rows exist. The
 * strikeQuickLocation and strikeQuickDefaultLocation flags gate those scrolls. In dialog mode the
 * row matching targetStrike is also found and its option preselected, while item decorations draw
 * grid lines and the outline around selected options.
 */
package com.quaroza.option.ui

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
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
import base.stock.data.contract.OptRight
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.unwrapTigerContext
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.SingleChoiceWithDefault
import com.quaroza.kernel.data.quote.OptionChain
import com.quaroza.kernel.data.quote.OptionChainSelectedData
import com.quaroza.kernel.data.quote.OptionChains
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.option.ui.adapter.OptionChainListAdapter
import com.quaroza.option.ui.util.OptionsPathGuideHelper
import com.quaroza.option.ui.widget.OptionChainBottomHalfDecoration
import com.quaroza.option.ui.widget.OptionChainItemDecoration
import com.quaroza.option.ui.widget.OptionChainTopHalfDecoration
import com.quaroza.quote.model.OptionSeqModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.divider.RecyclerViewDivider
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.guide.PopupTopCloseComponent
import com.quaroza.stock.ui.loadmore.LoadMoreRecyclerContainer
import com.quaroza.stock.ui.ptr.PtrRecyclerController
import com.quaroza.stock.ui.recyclerview.sticky.StickyHeaderListener
import com.quaroza.stock.ui.recyclerview.sticky.StickyHeadersLinearLayoutManager
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar

import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * Registers itself as the StickyHeaderListener of every StickyHeadersLinearLayoutManager it
 * creates, so isStickyHeader below decides which rows pin to the top.
 */
class OptionChainListFragment : OptionChainFragment, StickyHeaderListener {
    constructor()

    /**
     * Copies the caller's entries into selectedOptionMap rather than keeping the caller's map, so
     * later edits to that map are not seen here. updateShowType runs only when the requested type
     * differs from the current one.
     */
    constructor(selectedMap: MutableMap<String, OptionChainSelectedData>, strikeWidthWrapper: SingleChoiceWithDefault<Double>?, showType: Int) : this() {
        selectedOptionMap.clear()
        selectedOptionMap.putAll(selectedMap)
        this.strikeWidthWrapper = strikeWidthWrapper

        if (showType != this.showType) {
            updateShowType(showType)
        }
    }

    //================================== 声明 ============================================/
    private val rootLayoutId = R.layout.fragment_option_chain_list
    /**
     * Passed as the top margin of all three selection decorations in onCreateView.
     */
    private val headerHeight = DensityUtil.dp2px(30f)
    /**
     * Its draw position is set by updateDividerPosition to the nearest-strike row, or -1 when
     * there is none.
     */
    private lateinit var dividerDecor: RecyclerViewDivider  // 表格线 Decoration
    /**
     * Drawn on every row because setDrawAll(true); its height is switched by setShowType.
     */
    private lateinit var dividerDecor2: RecyclerViewDivider  // 品种区分线 Decoration
    private lateinit var selectedCallDividerDecor: OptionChainTopHalfDecoration
    private lateinit var selectedPutDividerDecor: OptionChainBottomHalfDecoration
    private lateinit var selectedMergeDividerDecor: OptionChainItemDecoration

    private lateinit var recyclerView: RecyclerView
    lateinit var adapter: OptionChainListAdapter

    private lateinit var emptyView: View
    private lateinit var llRelatedOption: LinearLayout
    private lateinit var tvRelatedOption: TextView
    lateinit var ptrController: PtrRecyclerController
    /**
     * Separator height used by dividerDecor2 when showType is 0.
     */
    var twoDp: Int = DensityUtil.dp2px(2f)
    /**
     * Fires on each layout pass until the list has children, then scrolls once and removes itself;
     * strikeQuickLocation is cleared on every call, even before rows exist. Example: a list 1200px
     * tall whose first child is 100px high gives offset 1200 / 2 - 100 = 500, so the
     * nearest-strike row lands 500px below the top.
     */
    private val scroll2NearestPrice = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            strikeQuickLocation = false
            if (recyclerView.childCount > 0) {
                // 将目标行滚动到列表中部附近
                val loadViewOffset: Int = recyclerView.getChildAt(0).height
                val offset: Int = recyclerView.height / 2 - loadViewOffset
                (recyclerView.layoutManager as LinearLayoutManager)
                        .scrollToPositionWithOffset(adapter.nearestStrikeIndex, offset)
                ViewUtil.removeOnGlobalLayoutListener(recyclerView.viewTreeObserver, this)

                // The guide needs the nearest-strike row on screen, so it starts only after this
                // scroll.
                showSelectVerticalOptionsGuide()
            }
        }
    }
    /**
     * Same one-shot pattern for the dialog's target strike. When defaultOptionChainIndex is null
     * nothing scrolls, but the listener is still removed once rows exist.
     */
    private val scrollToStrikePrice = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            strikeQuickDefaultLocation = false
            if (recyclerView.childCount > 0) {
                // 将目标行滚动到列表中部附近
                val loadViewOffset: Int = recyclerView.getChildAt(0).height
                val offset: Int = recyclerView.height / 2 - loadViewOffset
                defaultOptionChainIndex?.let { index ->
                    (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, offset)
                }
                ViewUtil.removeOnGlobalLayoutListener(recyclerView.viewTreeObserver, this)
            }
        }
    }

    //================================== 方法 ============================================/
    override fun getRootLayoutId() = rootLayoutId
    /**
     * Every view lookup below relies on backgroundView having been inflated by super.onCreateView.
     */
    override fun onCreateView() {
        super.onCreateView()

        val btnRight = backgroundView!!.findViewById<View>(R.id.image_btn_action_right)
        emptyView = backgroundView!!.findViewById(R.id.list_layout_empty_data)
        // 设置主题
        backgroundView!!.findViewById<ImageView>(R.id.list_data_no_img)
                .setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.portfolioInsightEmpty))
        backgroundView!!.findViewById<TextView>(R.id.list_data_no_text)
                .setText(R.string.common_no_options_for_the_underlyin)
        llRelatedOption = backgroundView!!.findViewById(R.id.ll_related_option)
        tvRelatedOption = backgroundView!!.findViewById(R.id.tv_related_option)

        val ptrFrameLayout = backgroundView!!.findViewById<PtrFrameLayout>(R.id.ptr_frame_layout)
        val rv = ptrFrameLayout.findViewById<LoadMoreRecyclerContainer>(R.id.load_more_container)
        // ptr
        ptrController = PtrRecyclerController(rv, ptrFrameLayout)
        ptrController.setLoadMoreHandler {
            onLoadMore()
        }
        // init decorator
        dividerDecor = RecyclerViewDivider(context,
                0,
                R.dimen.divider_padding_height,
                R.attr.colorB3)
        dividerDecor2 = RecyclerViewDivider(context,
                0,
                R.dimen.tab_bar_bottom_line_width,
                R.attr.dividerBlockBg)

        selectedCallDividerDecor = OptionChainTopHalfDecoration(this)
        selectedPutDividerDecor = OptionChainBottomHalfDecoration(this)
        selectedMergeDividerDecor = OptionChainItemDecoration(this)
        selectedCallDividerDecor.setTopMargin(headerHeight)
        selectedPutDividerDecor.setTopMargin(headerHeight)
        selectedMergeDividerDecor.setTopMargin(headerHeight)


        dividerDecor2.setDrawAll(true)

        // init recyclerView
        recyclerView = ptrFrameLayout.findViewById(R.id.pinned_section_header)
        // With no item animator, the frequent notifyItemChanged calls from quote pushes rebind
        // rows in place without change animations.
        recyclerView.itemAnimator = null
        // Lets up to 20 detached views of view type 0 wait for reuse.
        recyclerView.recycledViewPool.apply { setMaxRecycledViews(0, 20) }
        recyclerView.addItemDecoration(dividerDecor)
        recyclerView.addItemDecoration(dividerDecor2)
        // The layout manager must be set before initAdapter attaches the adapter, and it calls
        // back into isStickyHeader on this fragment.
        recyclerView.layoutManager = StickyHeadersLinearLayoutManager<OptionChainListAdapter>(context, LinearLayoutManager.VERTICAL, false, this)

        initAdapter()

        chooser?.apply {
            setOnChooseListener(this@OptionChainListFragment)
        }

        // checkCanDoRefresh always returns false, so a pull gesture never starts onRefreshBegin.
        ptrController.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                onRefresh()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return false
            }
        })

        btnRight.setOnClickListener { v -> recyclerView.smoothScrollBy(100, 0) }
    }

    /**
     * The adapter is rebuilt only when the option sequence setting changed or none is attached. In
     * that case the cached chain for currentDate is reloaded, and both scroll flags are set again
     * so the list jumps back to the nearest and target strikes.
     */
    override fun loadDataOnResume() {
        super.loadDataOnResume()
        if (OptionSeqModel.isSettingChanged() || recyclerView.adapter == null) {
            initAdapter()
            chains?.let {
                adapter.setData(it.get(currentDate))
                strikeQuickLocation = true
                strikeQuickDefaultLocation = true
                scrollToLatestPrice()
                if (isOptionChainDialog) {
                    scrollToSpecifiedStrikePrice()
                }
            }
        }

        // Runs one second after every resume whether or not the adapter was rebuilt.
        handler.postDelayed({
            adapter.calcEnabled = true
        }, 1000)
    }

    /**
     * Each call creates a new adapter that has no data yet, so callers must call setData
     * afterwards, as loadDataOnResume does.
     */
    override fun initAdapter() {
        adapter = OptionChainListAdapter(recyclerView, this, contract)
        (getParentFragmentFix() as? OptionChainPortraitFragment)?.let {
            adapter.showOptionStrategyEntry = it.isShowOptionStrategyEntry()
        }
        adapter.calcEnabled = true
        recyclerView.adapter = adapter
    }

    override fun switchScrollable(enable: Boolean) {
        super.switchScrollable(enable)
        // switchScrollable can run before initAdapter, which is when the lateinit adapter is still
        // unset.
        if (::adapter.isInitialized) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Type 0 gets 2dp separators and types 1 and 2 get 1px; any other value keeps the current
     * height. The adapter is detached, a new sticky layout manager is installed, and the adapter
     * is reattached so every row is laid out again in the new form.
     */
    override fun setShowType(showType: Int) {
        super.setShowType(showType)
        when (showType) {
            0 -> {
                dividerDecor2.setDividerHeight(twoDp)
            }
            1, 2 -> {
                dividerDecor2.setDividerHeight(1)
            }
        }
        adapter.changeShowType()
        recyclerView.swapAdapter(null, false)
        recyclerView.layoutManager = StickyHeadersLinearLayoutManager<OptionChainListAdapter>(context, LinearLayoutManager.VERTICAL, false, this)
        recyclerView.swapAdapter(adapter, false)
        // A true flag means a scroll is already armed, so a second listener is queued only once
        // the earlier one has run.
        if (!strikeQuickLocation) {
            strikeQuickLocation = true
            scrollToLatestPrice()
        }
        if (isOptionChainDialog && !strikeQuickDefaultLocation) {
            strikeQuickDefaultLocation = true
            scrollToSpecifiedStrikePrice()
        }
    }



    /**
     * 更新表格线
     */
    private fun updateDividerPosition() {
        // The nearest strike is computed before its index is read. An index of 0 or less becomes
        // -1, so 12 draws the line at row 12 and 0 draws none.
        adapter.chooseNearestStrike()
        dividerDecor.setDrawDividerPosition(if (adapter.nearestStrikeIndex > 0) adapter.nearestStrikeIndex else -1)
    }

    /**
     * The loaded chain is cached under its own date, but the visible list changes only when that
     * date is currentDate, so a late reply for another expiry does not replace what is shown. If
     * chains is null the reply is dropped, and only the refresh indicator is stopped.
     */
    override fun onLoadSingleChainComplete(chain: OptionChain?) {
        ptrController.refreshComplete()
        chains?.let { chains ->
            chain?.let { optionChain ->
                val date = optionChain.date
                chains.put(date, optionChain)
                if (date == currentDate) {
                    adapter.setData(chains.get(date))
                }
                scrollToLatestPrice()
                if (isOptionChainDialog) {
                    scrollToSpecifiedStrikePrice()
                }
            }
        }
    }

    /**
     * Outside dialog mode, a successful non-repeated stock load replaces contract with the latest
     * cached detail for the same symbol; a null detail leaves it unchanged.
     */
    override fun onLoadStockDataComplete(intent: Intent?) {
        if (IntentUtil.isSuccessNotRepeat(intent) && !isOptionChainDialog) {
            val symbol = contract.symbol
            val stockDetail = QuoteModel.getStockDetail(symbol)
            stockDetail?.let { it -> contract = it }
        }
    }

    /**
     * A non-empty result stores the chains, hides the empty view and decides which expiry to show.
     * An empty or null result shows the empty view instead and, for US indices, may offer a
     * related option.
     */
    override fun onLoadAllChainsComplete(chain: OptionChains?) {
        if (chain != null && !chain.chains.isNullOrEmpty()) {
            // 期权链非空广播
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_OPTION_CHAIN_NOT_EMPTY))
            if (isOptionChainDialog) {
                // 未选定期权链时，定位到晚于当前日期的最近到期日
                if (findDefaultOptionChainListener?.getSelectedOptionChain() == null) {
                    // This runs only on the first load (chains still null). It takes the first key
                    // in the dates map's iteration order whose expiry is later than currentDate's;
                    // when none is later, currentDate is kept.
                    if (!TextUtils.isEmpty(currentDate) && chains == null) {
                        val contractLong = IBContract.getExpiryLong(currentDate, contract.timeZone)
                        val closestExpiryStr = chain.dates.keys.firstOrNull {
                            IBContract.getExpiryLong(it, contract.timeZone) > contractLong
                        }
                        closestExpiryStr?.let { currentDate = closestExpiryStr }
                    }
                }
            }
            this.chains = chain
            gone(emptyView)
            // When the chosen date still has to be fetched, the chooser shows it and loadData
            // fetches it, and the list fills in onLoadSingleChainComplete. Otherwise, outside
            // dialog mode, currentDate is reset to the chains' default date.
            if (!TextUtils.isEmpty(currentDate) && needLoadTargetChains(currentDate)) {
                chooser?.setDates(this.chains!!.dates.keys, currentDate)
                loadData(true)
            } else {
                if (!isOptionChainDialog) {
                    currentDate = this.chains!!.getDefaultDate()
                }
                chooser?.setDates(this.chains!!.dates.keys, currentDate)
            }
            // Only the flags are armed here; the actual scrolls happen when a single chain is
            // shown.
            strikeQuickLocation = true
            strikeQuickDefaultLocation = true
        } else {
            // 期权链为空广播
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_OPTION_CHAIN_EMPTY))
            visible(emptyView)
            if (contract.isUs && contract.isIndex) {
                // 美股指数无期权时展示相关期权入口
                val mContract = UniversalQuoteModel.getRelateContract(contract.symbol)
                // 沿 ContextWrapper 链查找宿主 Activity
                var hostActivity: AppCompatActivity? = null
                // Walks down the ContextWrapper chain, unwrapping at each step, until it reaches
                // an AppCompatActivity. The walk stops when a context is not a ContextWrapper.
                var wrapped: Context? = unwrapTigerContext(context!!)
                while (wrapped != null) {
                    if (AppCompatActivity::class.java.isAssignableFrom(wrapped.javaClass)) {
                        hostActivity = wrapped as AppCompatActivity
                        break
                    }
                    val baseContext = (wrapped as? ContextWrapper)?.baseContext ?: break
                    wrapped = unwrapTigerContext(baseContext)
                }
                // Failures and null results are ignored, so the related-option entry stays hidden.
                scheduleUIResumed(mContract, hostActivity as AppCompatActivity)
                        .whenComplete { result, exception ->
                    if (exception != null) return@whenComplete
                    val relateQuote = result ?: return@whenComplete
                    // The entry appears only when there is at least one related option and
                    // isTradeUp is false. Its label and click target are both the first related
                    // option.
                    if (!relateQuote.opt.isNullOrEmpty()
                            && !KernelService.getAndroidService().isTradeUp) {
                        ViewUtil.setVisibleOrGone(llRelatedOption, true)
                        tvRelatedOption.setOnClickListener {
                            IQuoteNavigations.startStockDetail(
                                    context,
                                    relateQuote.opt!!.toMutableList()[0],
                                    false, false,
                                    StockInfoTabBar.TabType.OPTION.name, null, false, null, null, contract.expiry)
                            ContractTrackUtils.onActionClick("组合期权页", "相关期权_点击", contract)
                        }
                        tvRelatedOption.text = relateQuote.opt!!.toMutableList()[0].nameCN
                    }
                }
            }
        }
    }

    /**
     * Scans rows in order for the first one whose strike equals the parsed targetStrike exactly,
     * as a double. When targetStrike is null the index stays null.
     */
    private fun updateDefaultOptionChainIndex() {
        defaultOptionChainIndex = null
        for (i in 0 until adapter.itemCount) {
            if (targetStrike != null) {
                if (adapter.getItem(i)?.strikePrice() == NumberUtil.parseDouble(targetStrike)) {
                    defaultOptionChainIndex = i
                    break
                }
            }
        }

        var option: OptionDetail? = null
        defaultOptionChainIndex?.let { index ->
            // 找到期权并且用户无选定期权链，才默认选中期权单
            if (index >= 0 && IBContract.getExpiryLong(currentDate, contract.timeZone) > contract.expiryLong && findDefaultOptionChainListener != null
                    && findDefaultOptionChainListener?.getSelectedOptionChain() == null) {
                adapter.getItem(index)?.let {
                    // A PUT contract selects the row's put and any other right selects its call.
                    option = if (contract.right == OptRight.PUT) {
                        it.put
                    } else {
                        it.call
                    }
                }
                option?.let { opt ->
                    val key = opt.getOptionChainKey(opt
                            , currentDate
                            , contract.right)
                    opt.setComplexKey(key)

                    this.updateSelectedOptionChainData(key, OptionChainSelectedData(opt, index))
                    adapterNotifyDataSetChanged()
                    findDefaultOptionChainListener?.onFind(opt)
                }
                // Returning here skips the onFind(null) below, so the listener gets exactly one
                // callback per call in either case.
                return
            }
        }

        findDefaultOptionChainListener?.onFind(null)

    }

    override fun setListData(chain: OptionChain?) {
        adapter.setData(chain)
    }

    /**
     * Adapter positions are one past updateQuoteByPush, so a pushed index of 4 updates row 5. Rows
     * are left alone while the user is dragging.
     */
    override fun quoteUpdateByPush(updateQuoteByPush: Int?, stockMarket: StockMarket) {
        updateQuoteByPush?.let {
            if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                adapter.notifyItemChanged(it + 1, stockMarket)
            }
        }
    }

    /**
     * Requires at least one expiry. The date is currentDate, or the default date when that is
     * null, and the method returns if the date has no entry in dates.
     */
    override fun goOptionTradeStrategyPage(stock: StockDetail) {
        if (chains != null && chains?.dates?.size ?: 0 > 0) {
            var option: OptionDetail? = null
            val date = currentDate ?: chains?.getDefaultDate()

            date?.let { chains?.dates?.get(it) } ?: return
            // The first row's call is used only for the permission check. When there is no row the
            // check is skipped.
            chains?.get(date)?.data?.firstOrNull()?.let {
                option = it.call
            }

            val activity = activity
            activity?.run {
                option?.let {
                    if (!ITradeNavigations.checkOptActPermission(requireActivity(), it)) {
                        return
                    }
                }
            }

            // Dates and their descriptions are built as parallel lists in the map's iteration
            // order, so index i in one matches index i in the other.
            val dateList: MutableList<String> = arrayListOf()
            val dateDescList: MutableList<String> = arrayListOf()
            chains?.let { chains ->
                chains.dates?.let { dateMap ->
                    for ((key, value) in dateMap) {
                        dateList.add(key)
                        dateDescList.add(value)
                    }
                }
            }
            val context  = context!!
            ITradeNavigations.startOptionTradeStrategyPage(context, stock, ArrayList(dateList), date, ArrayList(dateDescList))
        }
    }

    /**
     * The divider is updated on every call, but the scroll listener is queued only while
     * strikeQuickLocation is true.
     */
    private fun scrollToLatestPrice() {
        updateDividerPosition()
        if (strikeQuickLocation) {
            ViewUtil.addOnGlobalLayoutListener(recyclerView.viewTreeObserver, scroll2NearestPrice)
        }
    }

    /**
     * Scrolls only when a target row was found and strikeQuickDefaultLocation is armed.
     */
    private fun scrollToSpecifiedStrikePrice() {
        updateDefaultOptionChainIndex()
        if (defaultOptionChainIndex != null && strikeQuickDefaultLocation) {
            ViewUtil.addOnGlobalLayoutListener(recyclerView.viewTreeObserver, scrollToStrikePrice)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes listeners that may still be pending, so they do not run against a destroyed
        // view.
        ViewUtil.removeOnGlobalLayoutListener(recyclerView.viewTreeObserver, scroll2NearestPrice)
        ViewUtil.removeOnGlobalLayoutListener(recyclerView.viewTreeObserver, scrollToStrikePrice)
    }

    override val scrollableView: ViewGroup get() = recyclerView

    /**
     * The selection decorations are given a left margin from the item style: 54dp for
     * SINGLE_WITH_DIRECTION and 98dp otherwise. Each one receives the current selection map.
     */
    override fun adapterNotifyDataSetChanged() {
        val currentSelectedOptionMap = selectedOptionMap
        val styleType = OptionChains.ItemStyleType.getStyleType(contract, getStrategy())
        val leftMarginPixel = DensityUtil.dp2px(if (styleType == OptionChains.ItemStyleType.SINGLE_WITH_DIRECTION) 54f else 98f)

        selectedPutDividerDecor.setLeftMargin(leftMarginPixel)
        selectedPutDividerDecor.setDrawDividerPosition(currentSelectedOptionMap)
        selectedPutDividerDecor.forceLine = false
        selectedCallDividerDecor.setLeftMargin(leftMarginPixel)
        selectedCallDividerDecor.setDrawDividerPosition(currentSelectedOptionMap)
        selectedCallDividerDecor.forceLine = false

        selectedMergeDividerDecor.setLeftMargin(leftMarginPixel)
        selectedMergeDividerDecor.setDrawDividerPosition(currentSelectedOptionMap)

        // COMPLEX rows use the single merged outline with forceLine on, and every other style uses
        // the separate call and put halves. Only one set stays attached at a time.
        if (styleType == OptionChains.ItemStyleType.COMPLEX) {
            selectedMergeDividerDecor.forceLine = true
            recyclerView.removeItemDecoration(selectedCallDividerDecor)
            recyclerView.removeItemDecoration(selectedPutDividerDecor)
            recyclerView.addItemDecoration(selectedMergeDividerDecor)
        } else {
            recyclerView.addItemDecoration(selectedCallDividerDecor)
            recyclerView.addItemDecoration(selectedPutDividerDecor)
            recyclerView.removeItemDecoration(selectedMergeDividerDecor)
        }

        adapter.notifyDataSetChanged()
    }
    override fun isStickyHeader(position: Int): Boolean {
        val adapter = recyclerView.adapter  as OptionChainListAdapter
        // Rows of view type 2 pin as sticky headers.
        return adapter.getItemViewType(position) == 2
    }


    /**
     * Runs only while the options path guide is active and nextStep allows the complex-option
     * step. It then waits 500ms for the list to settle.
     */
    private fun showSelectVerticalOptionsGuide() {
        if (!OptionsPathGuideHelper.isGuiding()) return
        if (!OptionsPathGuideHelper.nextStep(context!!, OptionsPathGuideHelper.GuideStep.StepSelectComplexOption)) return

        handler.postDelayed({
            val lm = recyclerView.layoutManager ?: return@postDelayed
            // Uses the same one-row shift as quote pushes; the guide is skipped if that row or its
            // call-type label is not laid out.
            val nearestPosition = adapter.nearestStrikeIndex + 1
            val nearestRecyclerItem = lm.findViewByPosition(nearestPosition) ?: return@postDelayed
            val tvOptionType = nearestRecyclerItem.findViewById<View?>(R.id.tv_option_type_call) ?: return@postDelayed

            val nearestRecyclerItemLocation = IntArray(2)
            nearestRecyclerItem.getLocationInWindow(nearestRecyclerItemLocation)
            val optionTypeLocation = IntArray(2)
            tvOptionType.getLocationInWindow(optionTypeLocation)

            val popupClose = PopupTopCloseComponent(context!!, R.drawable.bg_guide_center_up_light, getString(R.string.mobile_comm_common_depth_analysis),
                    2, 16, -6, 0)
            popupClose.setOnCloseClickListener {
                OptionsPathGuideHelper.finish(context!!)
                TrackUtils.onActionClick("组合期权页", "退出组合期权引导")
            }
            popupClose.setMaxWidth(DensityUtil.dp2px(270f))

            // The highlight runs from the label's top-left corner to the row's right edge minus
            // 5dp, and it is as tall as the label. Window coordinates are shifted up by the status
            // bar height.
            val guideRect = Rect().apply {
                left = optionTypeLocation[0]
                top = optionTypeLocation[1]
                right = nearestRecyclerItemLocation[0].plus(nearestRecyclerItem.measuredWidth)
                bottom = top + tvOptionType.measuredHeight
                offset(0, -AndroidUtil.getStatusBarHeight())
                right -= DensityUtil.dp2px(5f)
            }
            if (guideRect.isEmpty) return@postDelayed

            GuideHelper.showPopupGuideWithoutFired(GuideHelper.GuideEvent.MULTI_OPTIONS_PATH_GUIDE,
                    activity,
                    guideRect,
                    102,
                    DensityUtil.dp2px(8f), 0, 0, 0, 0,
                    false,
                    { x, y ->
                        GuideHelper.dismissGuide(GuideHelper.GuideEvent.MULTI_OPTIONS_PATH_GUIDE)
                        // Tapping the highlight closes the guide, clicks the row's call cell and
                        // moves on to the next guide step.
                        nearestRecyclerItem.findViewById<View>(R.id.layout_option_chain_call).performClick()
                        showOptionGuideAfterSelectVerticalCall()
                    },
                    popupClose
            )
            // Records the step once the popup has been requested.
            OptionsPathGuideHelper.step(OptionsPathGuideHelper.GuideStep.StepSelectComplexOption)
        }, 500)
    }

}
