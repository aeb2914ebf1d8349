/*
 * Hosts the portrait option-chain screen for one contract by placing either a list-style or a
 * T-style child fragment in a container and keeping the shared toolbar in step with it: date
 * chooser, All/Call/Put tabs, settings dropdown, strategy button and IV label. loadDataOnResume
 * picks the child type from the saved strategy, the US flag and the companion showType, then wires
 * the tabs. switchListType and switchTType build a new child from the old one's selection and
 * strike width and commit it through replaceFragment. The chosen expiry is carried across swaps in
 * initData, and broadcast events toggle the toolbar, update the IV figure, react to strategy
 * changes and refresh the contract after stock-detail loads.
 */
package com.quaroza.option.ui

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import base.stock.app.BaseFragment
import base.stock.consts.Event
import base.stock.data.contract.Contract
import base.stock.tools.L
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.Toasts
import com.quaroza.StockDetailNavigations
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.utils.PageViewPropes
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.option.ui.widget.OptionDateChooser
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.loadmore.LoadMoreRecyclerContainer
import com.quaroza.stock.ui.ptr.PtrRecyclerController
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stock.ui.widget.ScrollableContentFragment
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.fragment.StockDetailPortraitFragment
import com.quaroza.stockdetail.ui.widget.CommunityExposureView
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

open class OptionChainPortraitFragment : BaseStockDetailFragment(), ScrollableContentFragment {

    companion object {
        /**
         * Kept on the companion, so the tab choice (0 All, 1 Call, 2 Put, per the tab handlers) is
         * shared by every instance and outlives a recreated fragment.
         */
        var showType = 0
    }

    /**
     * The child now committed in option_chain_fragment_container; it is replaced wholesale on each
     * layout switch and stays null until loadDataOnResume first builds one.
     */
    var currentFragment: OptionChainFragment? = null
    /**
     * Assigned in onCreateView, so the IV receiver, which calls refreshComplete, depends on
     * onCreateView having run first.
     */
    lateinit var ptrController: PtrRecyclerController
    private val rootLayoutId = R.layout.fragment_option_chain_portrait_v2
    /**
     * These lazy views read backgroundView on first access, so none may be touched before
     * onCreateView has the layout inflated.
     */
    private val chooser: OptionDateChooser by lazy { backgroundView!!.findViewById(R.id.option_chain_chooser) }
    private val btnTypeAll: TextView by lazy { backgroundView!!.findViewById(R.id.tab_item_all) }
    private val btnTypeCall: TextView by lazy { backgroundView!!.findViewById(R.id.tab_item_call) }
    private val btnTypePut: TextView by lazy { backgroundView!!.findViewById(R.id.tab_item_put) }
    /**
     * Assigned in loadDataOnResume; the strategy-switch receiver also calls setTabClickListener,
     * which reads this field, so it needs a prior resume.
     */
    private lateinit var tabClickListener: View.OnClickListener
    protected val btnOptionChainSetting: View by lazy { backgroundView!!.findViewById(R.id.btn_option_chain_setting) }
    private val tvIvPercentValue: TextView by lazy { backgroundView!!.findViewById(R.id.tv_iv_percent_value) }
    private val btnTradeStrategiesWrapper: View by lazy { backgroundView!!.findViewById(R.id.btn_trade_strategies_wrapper) }
    private val btnTradeStrategies: View by lazy { backgroundView!!.findViewById(R.id.btn_trade_strategies) }
    private val listExposure by lazyFind<CommunityExposureView>(R.id.list_expose)
    /**
     * When true, onVisible hides the exposure list and onLoadStockDataComplete ignores
     * stock-detail results.
     */
    protected var isOptionChainDialog = false

    override fun getRootLayoutId() = rootLayoutId

    /**
     * Expiry to apply to the next child; seeded from the launch intent, then overwritten by child
     * date callbacks and by request 9022 results.
     */
    protected var initData: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData = activity?.intent?.getStringExtra("expire_date")
    }

    override fun onCreateView() {
        super.onCreateView()
        // Empty-state image and text shown when the chain has no options.
        backgroundView!!.findViewById<ImageView>(R.id.list_data_no_img).setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.portfolioInsightEmpty))
        backgroundView!!.findViewById<TextView>(R.id.list_data_no_text).setText(R.string.common_no_options_for_the_underlyin)
        chooser.setIsOptionChainPage(true)
        chooser.setCurrentLocation(contract.isUs)
        val ptrFrameLayout = backgroundView!!.findViewById<PtrFrameLayout>(R.id.ptr_frame_layout)
        val loadMoreContainer = ptrFrameLayout.findViewById<LoadMoreRecyclerContainer>(R.id.load_more_container)
        ptrController = PtrRecyclerController(loadMoreContainer, ptrFrameLayout)
        // onRefreshBegin only forwards to onRefresh, which refreshes the current child.
        ptrController.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                this@OptionChainPortraitFragment.onRefresh()
            }

            // Pull gesture is disabled; refreshing is triggered from code only
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return false
            }
        })
        btnOptionChainSetting.setOnClickListener {
            // Items are positional: 0 settings, 1 lock or unlock depending on the current scroll
            // preference, 2 landscape only when the SupportLandscape flag is true. Each item's tag
            // is its index, which the click handler switches on.
            val titles = mutableListOf(
                    R.string.common_settings,
                    if (QuotePrefs.isOptionChainScrollable()) R.string.common_lock else R.string.common_unlock_
            ).apply {
                if (FeaturesConfigModel.isTrue("SupportLandscape")) {
                    add(R.string.mobile_comm_common_landscape)
                }
            }
            // Indexed in step with titles; it always has three entries, so the landscape icon is
            // unused when that item is absent.
            val icons = listOf(
                    R.attr.option_chain_more_setting_bottom_icon,
                    if (QuotePrefs.isOptionChainScrollable()) R.attr.option_chain_more_lock_bottom_icon else R.attr.option_chain_more_unlock_bottom_icon,
                    R.attr.optionChainLandscapeIcon
            )
            DropdownPopupWindow(this@OptionChainPortraitFragment.context!!).apply {
                setData(ArrayList<DropdownPopupWindow.ItemData>().apply {
                    titles.forEachIndexed { index, titleId ->
                        add(DropdownPopupWindow.ItemData(icons[index], titleId, tag = index))
                    }
                }, -1)
                setOnDropdownItemClickListener {
                    when (it.tag as Int) {
                        0 -> IQuoteNavigations.startOptionChainSettingActivity(this@OptionChainPortraitFragment.context!!, contract)

                        1 -> {
                            // Passes the opposite of the current scroll preference to the child;
                            // the menu label is recomputed from the preference the next time it
                            // opens.
                            currentFragment?.switchScrollable(!QuotePrefs.isOptionChainScrollable())
                        }
                        2 -> {
                            // Landscape opens only under the singleOption strategy and is given
                            // the child's current date, so it shows the same expiry.
                            if (KernelPrefs.getOptionChainStrategy(stockDetail) != "singleOption") {
                                Toasts.show(ResourceUtil.getString(R.string.mobile_comm_common_landscape_unavaiable_under_strategy))
                            } else {
                                StockDetailNavigations.startOptionChainLandscape(activity, this@OptionChainPortraitFragment, contract, currentFragment!!.currentDate)
                            }
                        }
                    }
                }
                showAsDropDown(btnOptionChainSetting)
            }
        }

        // The entry is hidden when isTradeUp is true, when the stock is not known to be US (a null
        // stockDetail counts), or when there is no default virtual account.
        val fakeStrategyBtn = KernelService.getAndroidService().isTradeUp() || stockDetail?.isUs != true
                || KernelService.getTradeService().getDefaultVirtualAccount() == null
        if (fakeStrategyBtn) {
            btnTradeStrategiesWrapper.visibleOrGone(false)
        }
        btnTradeStrategies.setOnClickListener {
            // The stock detail comes from the grandparent StockDetailPortraitFragment; with any
            // other parent chain the click does nothing.
            val stockDetailFragment = (parentFragmentFix as? BaseFragment)?.parentFragmentFix as? StockDetailPortraitFragment
            stockDetailFragment?.stockDetail?.let {
                currentFragment?.goOptionTradeStrategyPage(it)
                val map = hashMapOf<String, String>()
                // The tracked symbol falls back to empty when stockDetail is null.
                map["symbol"] = stockDetail?.symbol.orEmpty()
                TrackUtils.onAppBehavior("期权筛选器", "期权筛选器_入口_点击", map)
            }
        }
        // Show type 1 maps to one label and every other value to the other.
        val optionChainType = if (QuotePrefs.getOptionChainShowType() == 1) "T型" else "列表型"
        TrackUtils.onPageView(PageViewPropes("期权链布局_页面曝光", "", mapOf(Pair("page", "期权链"), Pair("Setting_type", optionChainType))))
        // Reset on each view creation; the strategy-switch receiver resets it too.
        OptionChainViewModel.isBuy = true
    }

    /**
     * Kept so a running slide can be checked and ended by the next call.
     */
    var animator: ObjectAnimator? = null
    fun isShowOptionStrategyEntry(): Boolean {
        return btnTradeStrategiesWrapper.isVisible()
    }

    fun setOptionStrategyEntry(show: Boolean) {
        // Acts only while the wrapper is visible. A hide request is dropped while any animation
        // runs, but a show request ends it and starts from the current offset.
        if (btnTradeStrategiesWrapper.isVisible()) {
            if (!show && (animator?.isRunning == true)) return
            if (animator?.isRunning == true) {
                animator?.end()
            }
            // Hiding slides the wrapper down by its height plus 50 px, e.g. 120 px tall gives 170;
            // showing returns it to 0.
            animator = if (!show) ObjectAnimator.ofFloat(btnTradeStrategiesWrapper, View.TRANSLATION_Y, btnTradeStrategiesWrapper.translationY, btnTradeStrategiesWrapper.height.toFloat() + 50)
            else ObjectAnimator.ofFloat(btnTradeStrategiesWrapper, View.TRANSLATION_Y, btnTradeStrategiesWrapper.translationY, 0f)
            animator?.start()
        }
    }

    fun loadStockDetail() {
        // The result comes back as STOCK_DETAIL_DATA, handled by the receiver in
        // onCreateEventHandler.
        QuoteModel.loadStockDetailData(contract, Event.STOCK_DETAIL_DATA)
    }

    fun refreshOptionChainData() {
        // Only an attached child is touched: refresh first, then loadData(true).
        if (currentFragment?.isAdded == true) {
            currentFragment?.refresh()
            currentFragment?.loadData(true)
        }
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()

        // Straddle and strangle on US contracts, or any tab other than All, force the list layout;
        // otherwise the saved show type decides. E.g. US, singleOption and showType 1 give a list
        // even with T preferred.
        val strategy = KernelPrefs.getOptionChainStrategy(stockDetail)
        if (contract.isUs && (strategy == "straddle" || strategy == "strangle" || showType != 0)) {
            initOptionChainTToList()
        } else {
            initOptionChainByType()
        }
        // Clears all three tab selections and selects only the clicked one.
        tabClickListener = View.OnClickListener {
            btnTypeAll.isSelected = false
            btnTypeCall.isSelected = false
            btnTypePut.isSelected = false
            it.isSelected = true
            val tvView = it as TextView
            UIUtils.setBoldIfLightMode(tvView, true)
            when (tvView.id) {
                R.id.tab_item_all -> {
                    // Re-clicking All is a no-op beyond selection; the layout is rebuilt only when
                    // leaving Call or Put.
                    if (showType != 0) {
                        showType = 0
                        val strategy = KernelPrefs.getOptionChainStrategy(stockDetail)

                        // The same check as in loadDataOnResume, minus showType, which is now 0.
                        if (contract.isUs && (strategy == "straddle" || strategy == "strangle")) {
                            initOptionChainTToList()
                        } else {
                            initOptionChainByType()
                        }
                        // Posted so the child receives the new type after the current click
                        // handling has finished.
                        KernelService.getAndroidService().appHandler.post {
                            currentFragment?.setShowType(0)
                        }
                        TextViewUtil.setTextMedium(btnTypeAll, true)
                        TextViewUtil.setTextMedium(btnTypeCall, false)
                        TextViewUtil.setTextMedium(btnTypePut, false)
                    }
                }
                R.id.tab_item_call -> {
                    showType = 1
                    // With the T layout preferred, choosing Call or Put moves to the list layout.
                    if (QuotePrefs.getOptionChainShowType() == 1) {
                        switchListType()
                    }
                    KernelService.getAndroidService().appHandler.post {
                        currentFragment?.setShowType(1)
                    }
                    TextViewUtil.setTextMedium(btnTypeAll, false)
                    TextViewUtil.setTextMedium(btnTypeCall, true)
                    TextViewUtil.setTextMedium(btnTypePut, false)
                }
                R.id.tab_item_put -> {
                    showType = 2
                    if (QuotePrefs.getOptionChainShowType() == 1) {
                        switchListType()
                    }
                    KernelService.getAndroidService().appHandler.post {
                        currentFragment?.setShowType(2)
                    }
                    TextViewUtil.setTextMedium(btnTypeAll, false)
                    TextViewUtil.setTextMedium(btnTypeCall, false)
                    TextViewUtil.setTextMedium(btnTypePut, true)
                }
            }
        }
        setTabClickListener()
        // After the tabs are wired, the child's chooser is refreshed and a listener keeps initData
        // equal to the child's chosen date.
        currentFragment?.chooser?.refresh()
        currentFragment?.setCurrentDateListener1(object : OptionChainFragment.CurrentDateListener {
            override fun onFresh(currentDate: String?) {
                initData = currentDate
            }

        })
    }

    /**
     * All is always wired. Call and Put are made non-clickable and regain a listener, which makes
     * them clickable again, only for the listed strategies or HK contracts.
     */
    private fun setTabClickListener() {
        btnTypeAll.setOnClickListener(tabClickListener)
        val strategy = KernelPrefs.getOptionChainStrategy(stockDetail)
        btnTypeCall.setClickable(false)
        btnTypePut.setClickable(false)
        if (strategy == "singleOption" || strategy == "custom" || strategy == "bullVertical" || strategy == "calendarSpread" || strategy == "diagonalSpread" || contract.isHk) {
            btnTypeCall.setOnClickListener(tabClickListener)
            btnTypePut.setOnClickListener(tabClickListener)
        }
    }

    private fun initOptionChainByType() {
        // Show type 0 wants a list child and 1 a T child; a new child is built only when the
        // current one is missing, detached or of the other class.
        if (QuotePrefs.getOptionChainShowType() == 0 && (currentFragment == null || !currentFragment!!.isAdded || (currentFragment !is OptionChainListFragment))) {
            switchListType()
            setShowType()
            return
        } else if (QuotePrefs.getOptionChainShowType() == 1 && (currentFragment == null || !currentFragment!!.isAdded || (currentFragment !is OptionChainTFragment))) {
            switchTType()
            setShowType()
            return
        }
        // Otherwise the existing child is kept and only moved to initData when that is non-empty.
        if (!initData.isNullOrEmpty()) {
            currentFragment?.updateCurrentData(initData!!)
            currentFragment?.refresh()
        }
    }

    protected fun initOptionChainTToList() {
        // An attached list child is reused and refreshed on its own current date; anything else is
        // swapped for a new list child.
        if (currentFragment is OptionChainListFragment && (currentFragment == null || currentFragment!!.isAdded)) {
            currentFragment?.updateCurrentData(currentFragment?.currentDate)
            currentFragment?.refresh()
            return
        }
        switchListType()
        setShowType()
    }

    private fun setShowType() {
        // Call and Put are replayed through performClick so the tab listener's whole path runs;
        // All only restyles and then sends type 0 in a second post, after this one.
        KernelService.getAndroidService().appHandler.post {
            when (showType) {
                1 -> {
                    btnTypeCall.performClick()
                }
                2 -> {
                    btnTypePut.performClick()
                }
                0 -> {
                    btnTypeAll.isSelected = true
                    TextViewUtil.setTextMedium(btnTypeAll, true)
                    TextViewUtil.setTextMedium(btnTypeCall, false)
                    TextViewUtil.setTextMedium(btnTypePut, false)

                    KernelService.getAndroidService().appHandler.post {
                        currentFragment?.setShowType(0)
                    }
                }
            }
        }
    }

    private fun switchTType() {
        // saveInitData runs first so the outgoing child holds the date before its selection and
        // strike width pass to the new child; the map is empty when no child exists yet.
        saveInitData()
        currentFragment = OptionChainTFragment(currentFragment?.getSelectedOptionChainData()
                ?: mutableMapOf(), currentFragment?.strikeWidthWrapper, showType)
        currentFragment!!.setDateChooseListener { initData = it }
        currentFragment?.chooser = this.chooser
        replaceFragment()
    }

    private fun switchListType() {
        saveInitData()
        currentFragment = OptionChainListFragment(currentFragment?.getSelectedOptionChainData()
                ?: mutableMapOf(), currentFragment?.strikeWidthWrapper, showType)
        currentFragment!!.setDateChooseListener { initData = it }
        currentFragment?.chooser = this.chooser
        replaceFragment()
    }

    private fun saveInitData() {
        // The outgoing child gets initData only while the host activity is resumed.
        if (activity?.lifecycle?.currentState == Lifecycle.State.RESUMED) currentFragment?.updateCurrentData(initData)
    }

    private fun replaceFragment() {
        // Contract, detail and date are set before commitNow, which runs the transaction at once,
        // so the child has them when its lifecycle starts.
        currentFragment?.contract = contract
        currentFragment?.stockDetail = stockDetail
        currentFragment?.isNestedScrollEnabled = true
        initData?.let { currentFragment?.updateCurrentData(it) }
        currentFragment?.let {
            childFragmentManager.beginTransaction().replace(R.id.option_chain_fragment_container, it).commitNow()
            // A data refresh is started only when this page is visible in the pager.
            if (isVisibleInViewPager) {
                it.refresh()
            }
        }
        // The scroll preference is applied after the commit, to the child that is now attached.
        currentFragment?.switchScrollable(QuotePrefs.isOptionChainScrollable())
    }

    private fun setShowOrHideToolsBar(isShow: Boolean) {
        // Toggles the tools bar, index row and chooser row together.
        val toolsBarLayout = view?.findViewById<View>(R.id.layout_option_chain_tools_bar)
        toolsBarLayout?.visibleOrGone(isShow)
        val indexLayout = view?.findViewById<View>(R.id.layout_option_chain_index)
        indexLayout?.visibleOrGone(isShow)
        val chooserLayout = view?.findViewById<View>(R.id.layout_option_chain_chooser)
        chooserLayout?.visibleOrGone(isShow)

    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // An empty chain hides the tools bar and the strategy wrapper; a non-empty one shows only
        // the tools bar, so the wrapper stays hidden once hidden.
        registerEvent(Event.STOCK_DETAIL_OPTION_CHAIN_EMPTY, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                setShowOrHideToolsBar(false)
                btnTradeStrategiesWrapper.visibleOrGone(false)
            }
        })
        registerEvent(Event.STOCK_DETAIL_OPTION_CHAIN_NOT_EMPTY, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                setShowOrHideToolsBar(true)
            }
        })
        registerEvent(Event.OPTION_CHAIN_DATE_CHAIN_IV, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val iv = IntentUtil.extractMsg(intent)
                // Any IV message ends the refresh indicator, whether or not a value is shown.
                ptrController.refreshComplete()
                // A valid plain number in the message wins; otherwise the chainIVs map is used,
                // and an empty map leaves the label unchanged.
                if (iv != null && !NumberUtil.invalid(NumberUtil.parseDouble(iv))) {
                    tvIvPercentValue.text = NumberUtil.doubleToPercentageString(NumberUtil.parseDouble(iv))
                } else {
                    @Suppress("UNCHECKED_CAST")
                    val map = intent.extras?.getSerializable("chainIVs") as HashMap<String, Double>?
                    if (!CollectionUtil.isEmpty(map)) {
                        // A date containing "-" keeps the text before the last "-" and then drops
                        // a trailing "W", so "X W-suffix" style values reduce to the bare expiry
                        // text.
                        val currentDate = if (currentFragment?.currentDate?.contains("-") == true) {
                            var expiryDate = currentFragment?.currentDate?.substringBeforeLast("-")
                            if (expiryDate != null && expiryDate.endsWith("W")) {
                                expiryDate = expiryDate.substring(0, expiryDate.length - 1)
                            }
                            expiryDate
                        } else currentFragment?.currentDate
                        // The expiry becomes a long in the New York zone, forming map keys as
                        // symbol_expiry.
                        val date =
                                Contract.getExpiryLong(currentDate, "America/New_York")
                        // US index contracts key by the child's current symbol; other contracts by
                        // the contract symbol. A missing key shows "--".
                        val ivPercent = if (contract.isUs && contract.isIndex) {
                            map!!["${currentFragment?.currentSymbol}_$date"]
                        } else {
                            map!!["${contract.symbol}_$date"]
                        }?.let { NumberUtil.doubleToPercentageString(it) } ?: "--"
                        tvIvPercentValue.text = ivPercent
                    }
                }
            }
        })
        // Rewires tabs and resets isBuy. US straddle and strangle always land in a list child and
        // force showType 0, with every tab deselected until setShowType reselects All.
        registerEvent(Event.OPTION_CHAIN_SWITCH_STRATEGY, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                setTabClickListener()
                OptionChainViewModel.isBuy = true
                val strategy = KernelPrefs.getOptionChainStrategy(stockDetail)
                if (contract.isUs && (strategy == "straddle" || strategy == "strangle")) {
                    if (QuotePrefs.getOptionChainShowType() == 0) {
                        initOptionChainByType()
                    } else {
                        initOptionChainTToList()
                    }
                    showType = 0
                    KernelService.getAndroidService().appHandler.post {
                        currentFragment?.setShowType(0)
                    }
                    btnTypeCall.isSelected = false
                    btnTypePut.isSelected = false
                    btnTypeAll.isSelected = false

                } else {
                    // For other strategies a list child on All switches to T only when T is the
                    // saved preference.
                    if (QuotePrefs.getOptionChainShowType() == 1 && currentFragment is OptionChainListFragment && showType == 0) {
                        switchTType()
                    }
                }
                setShowType()
            }
        })
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadStockDataComplete(intent)
                // Detail is reread by contract.key after onLoadStockDataComplete; a null result is
                // only logged.
                stockDetail = QuoteModel.getStockDetail(contract.key)
                if (stockDetail == null) L.codeWithLogcat("OptionChainPortraitFragment -> ${contract.key}: stockDetail is null")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            // On request 9022 success the returned expiry is stored and applied by the next
            // initOptionChainByType pass.
            if (requestCode == 9022 && resultCode == Activity.RESULT_OK) {
                initData = data.getStringExtra("expire_date")
            }
        }
    }

    override fun onRefresh() {
        currentFragment?.refresh()
    }

    override fun onVisible() {
        super.onVisible()

        // Outside dialog mode the exposure list loads for this contract; in dialog mode it is
        // hidden.
        if (!isOptionChainDialog) {
            listExposure.loadContentExposures(contract, true)
        } else {
            listExposure.gone()
        }
    }

    override val scrollableView: ViewGroup?
        get() {
        // Falls back to this fragment's own root view when the child is null or its view cannot be
        // read.
        return try {
            currentFragment!!.scrollableView
        } catch (e: Exception) {
            view as ViewGroup?
        }
    }

    private fun onLoadStockDataComplete(result: Intent) {
        // Acts only when IntentUtil.isSuccessNotRepeat accepts the result and not in dialog mode;
        // detail is looked up by symbol.
        if (IntentUtil.isSuccessNotRepeat(result) && !isOptionChainDialog) {
            val data = QuoteModel.getStockDetail(contract.symbol)
            if (data != null) {
                // Prices are compared before contract is replaced, so the adapter is redrawn only
                // when latestPrice changed; equal prices skip the redraw.
                val isPriceEquals = data.latestPrice == contract.latestPrice
                contract = data
                currentFragment?.contract = contract
                this.chooser.setCurrentLocation(contract.isUs)
                if (!isPriceEquals) {
                    currentFragment?.adapterNotifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Does nothing.
     */
    override fun onUIRender() {}
}
