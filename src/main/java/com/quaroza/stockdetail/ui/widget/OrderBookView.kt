/*
 * Renders a stock detail order book: two RecyclerViews of bid and ask levels, a bar comparing
 * summed ask and bid volume, and a no-permission panel or an empty panel in their place, with
 * showListView, showEmptyView and showNoPermissionView each making one of these visible. The
 * presenter from AbOrderBookView supplies the permission list, the selected permission and the
 * size levels. presenterPermissionUpdate rebuilds the permission dropdown and calls
 * switchPermission with init true, which picks the panel and configures the adapters and the
 * title; only a user switch from the level dropdown also reports back to the presenter and
 * broadcasts the quote type change. Quote data then arrives through onLoadFinished, or
 * updateOptionDetail for options, and flows into StockOrderBookAdapter, which trims or pads rows
 * to the selected size level and keeps the previous rows so OrderBookViewHolder can animate
 * changes.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.data.config.ColorConfigs
import base.stock.tools.gone
import base.stock.tools.ignoreNullOrNaN
import base.stock.tools.isShowToUser
import base.stock.tools.isVisible
import base.stock.tools.orDefault
import base.stock.tools.ResourceUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.SDKFeatureConfig
import com.quaroza.kernel.data.account.AccountPermission
import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockOrderBookPermissionData
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.UrlUtils
import com.quaroza.quote.data.UsLv2DataSource
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quotechart.tradedata.AbOrderBookView
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.interfaces.MarketTradeItemClickListener3
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.quote.AskBidBar
import com.quaroza.stock.ui.widget.OrderBookDropdownPopupWindow
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.popup.PermissionIconDialogs

import java.util.HashMap

import org.libpag.PAGFile
import org.libpag.PAGView

/**
 * 标的详情页 OrderBook 组件
 */
class OrderBookView : AbOrderBookView, View.OnClickListener {


    private val titleView: TextView
    private val noPermissionLayout: LinearLayout
    private val noPermissionTips: TextView
    private val noPermissionButton: TextView
    private val noPermissionBg: PAGView
    private val bidAndAskListLayout: LinearLayout
    private val bidListView: RecyclerView
    private val askListView: RecyclerView
    private val levelTypeButton: TextView
    private val sizeLimitButton: TextView
    private val sizeAnchorView: View
    private val askBidBar: AskBidBar
    private val emptyView: LinearLayout
    private val bidListAdapter: StockOrderBookAdapter
    private val askListAdapter: StockOrderBookAdapter
    /**
     * Dropdown items built in switchPermission from the presenter's size levels; each item's tag
     * is the Int size level, which onClick reads back.
     */
    private var sizeDropdownData: MutableList<OrderBookDropdownPopupWindow.ItemData>? = null
    /**
     * Dropdown items built in updatePermissionList; each tag is the StockOrderBookPermissionData
     * itself, so onClick and its dropdown callback cast tags to that type.
     */
    private var permissionDropdownData: MutableList<OrderBookDropdownPopupWindow.ItemData>? = null
    /**
     * When false, setVisibility ignores the requested value and forces GONE; setDefaultData resets
     * it to true.
     */
    var enableShow = true
    /**
     * Kept in a field so popupWindowButtonListener can dismiss the open permission popup before
     * navigating.
     */
    private var permissionPopupWindow: OrderBookDropdownPopupWindow<StockOrderBookPermissionData>? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        // The layout is inflated into this view itself, so every findViewById below resolves
        // against its children.
        View.inflate(context, R.layout.layout_stock_detail_order_book, this)
        titleView = findViewById(R.id.order_book_title)
        noPermissionLayout = findViewById(R.id.order_book_no_permission_layout)
        noPermissionTips = findViewById(R.id.order_book_tips)
        noPermissionButton = findViewById(R.id.order_book_button)
        noPermissionBg = findViewById(R.id.order_book_no_permission_image)
        bidAndAskListLayout = findViewById(R.id.order_book_bid_and_ask_list)
        bidListView = findViewById(R.id.order_book_bid_list)
        askListView = findViewById(R.id.order_book_ask_list)
        levelTypeButton = findViewById(R.id.stock_detail_market_trade_level)
        sizeLimitButton = findViewById(R.id.stock_detail_market_trade_size)
        sizeAnchorView = findViewById(R.id.stock_detail_market_trade_size_anchor)
        askBidBar = findViewById(R.id.order_book_askbid_bar)
        emptyView = findViewById(R.id.empty_view)

        // The constructor argument is the side flag read by the adapter and holder: 1 builds bid
        // rows with the rise color, 2 builds ask rows with the down color.
        bidListAdapter =
            StockOrderBookAdapter(1)
        askListAdapter =
            StockOrderBookAdapter(2)
        bidListView.adapter = bidListAdapter
        askListView.adapter = askListAdapter

        // The title gets its click listener later, in switchPermission, and only when more than
        // one size level exists.
        sizeLimitButton.setOnClickListener(this)
        levelTypeButton.setOnClickListener(this)
    }

    override fun updateContract(contract: IBContract) {
        super.updateContract(contract)
        // Shown only when a presenter is attached and showOrderBook accepts the contract;
        // otherwise the view is set GONE.
        visibleOrGone(presenter != null && showOrderBook(contract))
        if (BaseUIPrefs.isProVersion()) {
            titleView.setText(R.string.common_order_book_1)
        } else {
            titleView.setText(R.string.common_order_book)
        }
    }

    /**
     * Builds one ask row and one bid row from the option's best quote, hides the level and size
     * selectors and shows the list; setAllData then trims or pads each side to the adapter's
     * current size, adding NaN placeholder rows when the size is above 1.
     */
    fun updateOptionDetail(data: OptionDetail) {
        val askData: ArrayList<MarketAskBidTape.Item> =
            arrayListOf(
                MarketAskBidTape.Item(
                    data.askPrice,
                    data.askSize
                )
            )
        val bidData: ArrayList<MarketAskBidTape.Item> =
            arrayListOf(
                MarketAskBidTape.Item(
                    data.bidPrice,
                    data.bidSize
                )
            )
        if (CollectionUtil.isEmpty(askData) && CollectionUtil.isEmpty(bidData)) {
            showEmptyView()
            askBidBar.setData(0.0, 0.0)
        } else {
            levelTypeButton.visibility = View.GONE
            sizeLimitButton.visibility = View.GONE
            showListView()
            bidListAdapter.setAllData(bidData)
            askListAdapter.setAllData(askData)
            setAskBidBarData()
        }
    }

    /**
     * Runs the refresh in order: rebuild the dropdown and apply the selected permission first,
     * then re-evaluate visibility through updateContract, and only then apply the feature-flag
     * override, so the override wins over the title click and arrow set by switchPermission.
     */
    override fun presenterPermissionUpdate() {
        super.presenterPermissionUpdate()
        updatePermissionList()
        updateContract(contract)
        // When the HighLevelQuoteHide flag is on or the app is the TU app, both selectors appear
        // only with premium data permission, and the title loses its click action and arrow
        // drawable.
        if (FeaturesConfigModel.isTrue("HighLevelQuoteHide") || SDKFeatureConfig.config.isTUApp) {
            val isShowLevelTypeSelector = havePremiumDataPermission()
            levelTypeButton.visibleOrGone(isShowLevelTypeSelector)
            sizeLimitButton.visibleOrGone(isShowLevelTypeSelector)
            titleView.setOnClickListener(null)
            titleView.setCompoundDrawables(null, null, null, null)
        }
    }


    /**
     * Maps each presenter permission to a dropdown item labelled by its name, then re-applies the
     * currently selected permission with init true, which refreshes the panels without notifying
     * the presenter or broadcasting.
     */
    private fun updatePermissionList() {
        // With no presenter the dropdown data becomes null, and onClick then skips setData for the
        // level popup.
        permissionDropdownData = presenter?.getPermissionList()?.map {
            OrderBookDropdownPopupWindow.ItemData(
                it.name,
                it
            )
        }?.toMutableList()
        presenter?.getSelectedPermission()?.let {
            switchPermission(it.permissionLevel, true)
        }
    }

    /**
     * Applies a permission level to the view, running only when the level differs from the
     * presenter's current selection or when init is true. init true is the refresh path from
     * updatePermissionList; init false is a user choice from the level dropdown, which also
     * notifies the presenter, selects the US level-2 data source and broadcasts the switch.
     */
    private fun switchPermission(permissionData: AccountPermission, init: Boolean) {

        if (permissionData != presenter?.getSelectedPermission()?.permissionLevel || init) {
            // The level is resolved to the presenter's permission record; if that yields null
            // nothing below runs, so panels and buttons stay as they were.
            val currentPermission = presenter?.getPermissionFromKeyOrDefault(permissionData)
            // The volume bar is zeroed first and stays at zero until new quote data or a size
            // change calls setAskBidBarData.
            currentPermission?.let { permission ->
                askBidBar.setData(0.0, 0.0)
                // 无权限且该市场不展示买卖盘时隐藏整个组件，后续状态仍继续更新
                run permissionState@{
                    // Markets checked here are CN, UK and digital currency contracts, plus US
                    // contracts whose stockDetail reports OTC; any other market falls through to
                    // the panel choice below.
                    when {
                        !permission.hasPermission -> {
                            when {
                                contract.isCn || contract.isUk || contract.isDigiccy -> {
                                    gone()
                                    return@permissionState
                                }
                                contract.isUs && stockDetail?.isOTC == true -> {
                                    gone()
                                    return@permissionState
                                }
                            }
                        }
                    }

                    when {
                        // Without permission, an unrestricted US_STOCK_QUOTE level still shows the
                        // list rather than the no-permission panel.
                        !permission.hasPermission && !permission.permissionLimited && permission.permissionLevel == AccountPermission.US_STOCK_QUOTE -> {
                            showListView()
                        }
                        !permission.hasPermission -> {
                            when {
                                // SI level 1 without any live trading account opened offers
                                // account opening instead of a subscription.
                                permission.permissionLevel == AccountPermission.SI_STOCK_QUOTE_LV1 && !KernelService.getTradeService().isAnyLiveOpened -> {
                                    noPermissionTips.text = ResourceUtil.getString(permission.tipStringNoPermission)
                                    noPermissionButton.text = ResourceUtil.getString(R.string.common_open_account_6)
                                    noPermissionButton.setOnClickListener {
                                        Navigations.startOpenAccount(context)
                                        ContractTrackUtils.onActionClick(
                                            "标的详情页",
                                            "买卖盘-开户",
                                            contract
                                        )
                                    }
                                }
                                (AccountKernelModel.isLogIn() && !AccountKernelModel.isTouristAccount() || permission.permissionLevel != AccountPermission.US_STOCK_LV2_TAPE_ARCA && permission.permissionLevel != AccountPermission.AU_STOCK_QUOTE_LV0) && permission.permissionLevel != AccountPermission.NZ_STOCK_QUOTE_LV0 -> {
                                    // Reached when the user is logged in as a non-tourist, or the
                                    // level is neither ARCA nor AU level 0, and in both cases the
                                    // level is not NZ level 0; every other case falls to the else
                                    // branch that asks the user to log in.
                                    when {
                                        // ARCA level 2 before the professional questionnaire is
                                        // done links to the ARCA trial page in the inner browser.
                                        permission.permissionLevel == AccountPermission.US_STOCK_LV2_TAPE_ARCA && !AccountKernelModel.getInstance().isProfessionalQuestionnaireDone -> {
                                            noPermissionTips.text = ResourceUtil.getString(R.string.common_us_stock_l_arca_deep)
                                            noPermissionButton.text = ResourceUtil.getString(R.string.common_free_trial_1)
                                            noPermissionButton.setOnClickListener {
                                                Navigations.startInnerBrowser(context, WebApi.URL_MARKET_ARCA_LV2, "", 5, false, false, false)
                                            }
                                        }
                                        // A limited permission offers a switch button that records
                                        // the click and opens the quote tips dialog, only when an
                                        // activity is available.
                                        permission.permissionLimited -> {
                                            noPermissionTips.text = ResourceUtil.getString(R.string.common_only_the_latest_login_device)
                                            noPermissionButton.text = ResourceUtil.getString(R.string.common_switch)
                                            noPermissionButton.setOnClickListener {
                                                ContractTrackUtils.onActionClick(
                                                    "标的详情页",
                                                    "买卖盘-抢占切换",
                                                    contract
                                                )
                                                activity?.let { activity ->
                                                    PermissionIconDialogs.showQuoteTipsDialog(
                                                        activity,
                                                        R.id.image_stock_detail_market_status,
                                                        contract,
                                                        null,
                                                        ContractInfo()
                                                    )
                                                }
                                            }
                                        }
                                        else -> {
                                            // Future contracts format the tip with the exchange
                                            // code, falling back to an empty string when the
                                            // contract has no future details.
                                            noPermissionTips.text = if (contract.isFuture) {
                                                ResourceUtil.getString(
                                                    permission.tipStringNoPermission,
                                                    contract.futureContract?.exchangeCode ?: ""
                                                )
                                            } else {
                                                ResourceUtil.getString(permission.tipStringNoPermission)
                                            }
                                            noPermissionButton.text = ResourceUtil.getString(R.string.common_subscribe_3)
                                            noPermissionButton.setOnClickListener {
                                                ContractTrackUtils.onActionClick(
                                                    "标的详情页",
                                                    "买卖盘-订阅",
                                                    contract
                                                )
                                                // Subscribing needs a logged-in non-tourist account;
                                                // others are sent to login verification, and a url
                                                // that UrlUtils rejects makes subscribePermission do
                                                // nothing.
                                                if (AccountKernelModel.isLogIn() && !AccountKernelModel.isTouristAccount()) {
                                                    subscribePermission(permission.url ?: "")
                                                } else {
                                                    Navigations.startLogInVerify(context)
                                                }
                                            }
                                        }
                                    }
                                }
                                else -> {
                                    noPermissionTips.text = ResourceUtil.getString(permission.tipStringNoPermission)
                                    noPermissionButton.text = ResourceUtil.getString(R.string.common_login_1)
                                    noPermissionButton.setOnClickListener {
                                        ContractTrackUtils.onActionClick(
                                            "标的详情页",
                                            "买卖盘-登陆",
                                            contract
                                        )
                                        Navigations.startLogInVerify(context)
                                    }
                                }
                            }
                            // Every no-permission branch above only rewires the tip text and
                            // button; this then shows the panel and starts its animation.
                            showNoPermissionView()
                        }
                        else -> {
                            showListView()
                        }
                    }
                }
                // Uses the requested level rather than the presenter's selection, so the layout
                // flag is correct even before changedPermission runs below.
                val isUSOptionL2 = (contract.isUsOption && permissionData == AccountPermission.US_OPTION_QUOTE_LV2)
                // Only sets a flag; it takes effect for view holders created after this and for
                // each later bind.
                askListAdapter.updateViewLayout(isUSOptionL2)
                bidListAdapter.updateViewLayout(isUSOptionL2)

                if (!init) {
                    presenter?.changedPermission(permissionData)
                    when {
                        // Reads the selection after changedPermission, so the data source follows
                        // the new level; other levels leave the current source unchanged.
                        presenter?.getSelectedPermission()?.permissionLevel == AccountPermission.US_STOCK_LV2_TAPE_ARCA -> {
                            QuoteModel.setUsLv2DataSource(UsLv2DataSource.Arca)
                        }
                        presenter?.getSelectedPermission()?.permissionLevel == AccountPermission.US_STOCK_LV2_TAPE_TOTAL_VIEW -> {
                            QuoteModel.setUsLv2DataSource(UsLv2DataSource.TotalView)
                        }
                        presenter?.getSelectedPermission()?.permissionLevel == AccountPermission.US_STOCK_OVER_NIGHT -> {
                            QuoteModel.setUsLv2DataSource(UsLv2DataSource.OverNight)
                        }
                    }
                    // The switch event is posted on the app handler after a 300 ms delay.
                    BroadcastUtil.delayBroadcast(
                        KernelService.getAndroidService().appHandler,
                        IntentUtil.makeIntent(Event.STOCK_DETAIL_SWITCH_QUOTE_TYPE),
                        300L
                    )
                }

                // The level label falls back to "--" when no permission is selected.
                levelTypeButton.text = presenter?.getSelectedPermission()?.name ?: "--"
                sizeLimitButton.text = presenter?.getSelectedSizeLevel().toString()
                // Clearing both old and current rows means the forced setSizeLimited below fills
                // each side with NaN placeholder rows, and the next bind has no previous row to
                // animate against. For example, size level 5 gives five placeholder rows per side
                // until quote data arrives.
                askListAdapter.clearOldData()
                bidListAdapter.clearOldData()
                askListAdapter.setSizeLimited(presenter?.getSelectedSizeLevel() ?: 1, true)
                bidListAdapter.setSizeLimited(presenter?.getSelectedSizeLevel() ?: 1, true)
                sizeDropdownData = presenter?.getSizeLevelList()?.map {
                    OrderBookDropdownPopupWindow.ItemData(
                        it.toString(),
                        it
                    )
                }?.toMutableList()

                // With one size level or none, the size button is disabled and the title neither
                // opens statistics nor shows an arrow; options, futures and grey-trading contracts
                // never get the title action.
                val isShowSizeChangeIcon = CollectionUtil.getCount(presenter?.getSizeLevelList()) > 1
                sizeLimitButton.isEnabled = isShowSizeChangeIcon
                if (isShowSizeChangeIcon && !contract.isOption && !contract.isFuture && !QuoteModel.isGreyTrading(contract.key)) {
                    titleView.setOnClickListener(this@OrderBookView)
                    titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0, 0, ResourceUtil.getDrawableResId(
                            context,
                            R.attr.arrowRightIcon3
                        ), 0
                    )
                } else {
                    titleView.setOnClickListener(null)
                    titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0, 0, 0, 0
                    )
                }
            }
        }
    }

    /**
     * Every visibility change passes through here, so enableShow false keeps the view GONE
     * whatever callers request.
     */
    override fun setVisibility(visibility: Int) {
        if (enableShow) {
            super.setVisibility(visibility)
        } else {
            super.setVisibility(View.GONE)
        }
    }

    /**
     * Opens the url through startInnerBrowserForResult only when UrlUtils accepts it; otherwise
     * nothing happens.
     */
    private fun subscribePermission(url: String) {
        if (UrlUtils.isValid(url)) {
            Navigations.startInnerBrowserForResult(activity, url, 5);
        }
    }

    /**
     * Applies a quote snapshot only when isShowToUser passes, given whether the bid list is empty
     * or starts with a NaN price, and the data is not invalid. Data with rows on either side fills
     * both lists and the volume bar; null data, or data with both sides empty, switches to the
     * empty panel and zeros the bar.
     */
    override fun onLoadFinished(data: MarketAskBidTape?) {
        if (isShowToUser(bidListAdapter.data.isEmpty() || bidListAdapter.data[0].price.isNaN()) && !isInvalidData(data)) {
            // Size level falls back to 1 without a presenter; for example, with level 5 and only 3
            // ask rows, createDefaultData(5) runs before the lists are filled.
            val sizeLevel = presenter?.getSelectedSizeLevel().orDefault(1)
            if (data != null && (!CollectionUtil.isEmpty(data.ask) || !CollectionUtil.isEmpty(data.bid))) {
                // 档数不足时补齐默认数据
                if (CollectionUtil.getCount(data.ask) < sizeLevel || CollectionUtil.getCount(data.bid) < sizeLevel) {
                    data.createDefaultData(sizeLevel)
                }
                showListView()
                // Each adapter keeps its current rows as old rows before taking the new ones, then
                // trims or pads them to its own size.
                bidListAdapter.setAllData(
                    data.bid
                )
                askListAdapter.setAllData(
                    data.ask
                )
                setAskBidBarData()
            } else {
                showEmptyView()
                askBidBar.setData(0.0, 0.0)
            }
        }
    }

    /**
     * True when the no-permission panel is on screen, so quotes never replace it, or when the data
     * reports itself invalid for this contract; null data counts as valid here and the caller
     * treats it as empty.
     */
    private fun isInvalidData(data: MarketAskBidTape?): Boolean {
        return noPermissionLayout.isVisible() || (data?.isInvalidData(contract) ?: false)
    }

    /**
     * Sums the volumes of the first sizeLevel rows on each side, counting NaN as 0, and does
     * nothing while the no-permission panel is visible. Example: level 2 with ask volumes 100,
     * NaN, 50 gives 100 for the ask side.
     */
    private fun setAskBidBarData() {
        if (noPermissionLayout.isVisible()) return
        val sizeLevel = presenter?.getSelectedSizeLevel().orDefault(1)
        askBidBar.setData(askListAdapter.data.take(sizeLevel).sumOf {
            if (it.volume.isNaN()) 0.0 else it.volume
        }.ignoreNullOrNaN(0.0), bidListAdapter.data.take(sizeLevel).sumOf {
            if (it.volume.isNaN()) 0.0 else it.volume
        }.ignoreNullOrNaN(0.0)
        )
    }

    /**
     * Each of the three show methods makes one of the empty, no-permission and list panels visible
     * and hides the other two; the animation view is visible only together with the no-permission
     * panel.
     */
    private fun showEmptyView() {
        emptyView.visible()
        noPermissionLayout.gone()
        noPermissionBg.gone()
        bidAndAskListLayout.gone()
    }

    private fun showListView() {
        emptyView.gone()
        noPermissionLayout.gone()
        noPermissionBg.gone()
        bidAndAskListLayout.visible()
    }

    /**
     * The animation file path comes from a theme attribute, and the file is loaded from assets and
     * restarted every time the panel is shown; onPause stops it.
     */
    private fun showNoPermissionView() {
        noPermissionLayout.visible()
        noPermissionBg.visible()
        bidAndAskListLayout.gone()
        emptyView.gone()
        val filePath = ResourceUtil.getTypedValue(context, R.attr.orderBookNoPermissionPagFile).string
        val file: PAGFile = PAGFile.Load(context.assets, filePath.toString())
        this.noPermissionBg.setComposition(file)
        // 设置循环次数，0为无限次播放
        this.noPermissionBg.setRepeatCount(0)
        this.noPermissionBg.play() // 开始播放动画
    }


    /**
     * Routes clicks from the size button, the level button and the title, which has this listener
     * only when switchPermission attached it.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.stock_detail_market_trade_size -> {
                // The size popup opens only with more than one size level; indexOfFirst yields -1
                // when no tag matches, and the 0 fallback applies only when the dropdown data is
                // null.
                if (CollectionUtil.getCount(presenter?.getSizeLevelList()) > 1) {
                    val selectIndex =
                        sizeDropdownData?.indexOfFirst { presenter != null && it.tag as Int == presenter?.getSelectedSizeLevel() }
                            ?: 0
                    // Choosing a different index re-trims both adapters to the new level, stores
                    // it in the presenter, and refreshes the label and the volume bar; choosing
                    // the current index does nothing, and a null tag counts as level 1.
                    OrderBookDropdownPopupWindow<Any>(context).apply {
                        sizeDropdownData?.let { setData(it, selectIndex) }
                        setOnDropdownItemClickListener { data ->
                            if (sizeDropdownData?.indexOf(data).orDefault(0) != selectIndex) {
                                askListAdapter.setSizeLimited(data.tag as Int? ?: 1)
                                bidListAdapter.setSizeLimited(data.tag as Int? ?: 1)
                                presenter?.changedSize(data.tag as Int? ?: 1)
                                sizeLimitButton.text = presenter?.getSelectedSizeLevel().toString()
                                setAskBidBarData()
                            }
                        }
                    }
                        .showAsDropDown(sizeAnchorView)
                    ContractTrackUtils.onActionClick(
                        "标的详情页",
                        "买卖盘-切换档数",
                        contract
                    )
                }
            }
            R.id.stock_detail_market_trade_level -> {
                // The selected index is found by matching each item's permission level against the
                // presenter's selection.
                val selectIndex =
                    permissionDropdownData?.indexOfFirst { (it.tag as StockOrderBookPermissionData).permissionLevel == presenter?.getSelectedPermission()?.permissionLevel }
                        ?: 0
                // Stored in the field so popupWindowButtonListener can dismiss this popup.
                permissionPopupWindow =
                    OrderBookDropdownPopupWindow<StockOrderBookPermissionData>(
                        context,
                        popupWindowButtonListener
                    ).apply {
                        permissionDropdownData?.let { setData(it, selectIndex) }
                    }.also {
                        // Choosing a different level first shows the empty panel, then
                        // switchPermission with init false picks the panel and notifies the
                        // presenter.
                        it.setOnDropdownItemClickListener { data ->
                            if (permissionDropdownData?.indexOf(data).orDefault(0) != selectIndex) {
                                showEmptyView()
                                switchPermission((data.tag as StockOrderBookPermissionData).permissionLevel, false)
                            }
                        }
                    }
                permissionPopupWindow?.showAsDropDown(v)
                ContractTrackUtils.onActionClick(
                    "标的详情页",
                    "买卖盘-切换数据源",
                    contract
                )
            }
            R.id.order_book_title -> {
                ContractTrackUtils.onActionClick(
                    "标的详情页",
                    "买卖盘-查看更多",
                    contract
                )
                Navigations.startTransactionStatistics(context, contract, 0)
            }
        }
    }

    /**
     * Stops the no-permission animation when the host pauses; showNoPermissionView restarts it the
     * next time the panel is shown.
     */
    override fun onPause() {
        if (noPermissionBg.isPlaying) {
            noPermissionBg.stop() // 如果动画在播放，则停止动画
        }
    }


    /**
     * Handles the popup's button click with a url: it closes the permission popup, then follows
     * the same subscription path as the no-permission button.
     */
    private val popupWindowButtonListener: OrderBookDropdownPopupWindow.OnClickButtonListener =
        object : OrderBookDropdownPopupWindow.OnClickButtonListener {

            override fun onClick(url: String) {
                permissionPopupWindow?.dismiss()
                subscribePermission(url)
            }
        }

    /**
     * Resets to a blank state: re-enables showing, empties both lists, drops both dropdown
     * datasets until the next permission update rebuilds them, and zeros the bar. An adapter that
     * was at size 5 pads its cleared list with one NaN row on setSizeLimited(1); one already at
     * size 1 returns early and stays empty.
     */
    override fun setDefaultData() {
        super.setDefaultData()
        enableShow = true
        bidListAdapter.setAllData(null)
        askListAdapter.setAllData(null)
        sizeDropdownData = null
        permissionDropdownData = null
        askListAdapter.setSizeLimited(1)
        bidListAdapter.setSizeLimited(1)
        askBidBar.setData(0.0, 0.0)
    }

    /**
     * The listener is passed to each holder when it is created, so it reaches only holders built
     * after this call.
     */
    fun setMarketTradeItemClickListener(itemClickListener: MarketTradeItemClickListener3?) {
        askListAdapter.setItemClickListener(itemClickListener)
        bidListAdapter.setItemClickListener(itemClickListener)
    }


    /**
     * bid/ask RecycleView Adapter
     * @param type 1:bid 2:ask
     */
    internal inner class StockOrderBookAdapter(val type: Int) :
        RecyclerArrayAdapter<MarketAskBidTape.Item, OrderBookViewHolder>() {
        /**
         * Current row count limit; setSizeLimited compares against it to skip redundant updates.
         */
        private var size = 1

        /** 买卖盘列表显示的真实数据  */
        private var data = ArrayList<MarketAskBidTape.Item>()

        /** 买卖盘老的列表显示的真实数据  */
        private var oldData = ArrayList<MarketAskBidTape.Item>()
        private var listener: MarketTradeItemClickListener3? = null
        /**
         * Read in onCreateViewHolder to pick the option layout and in onBindViewHolder to label
         * rows by code.
         */
        private var isUSOptionL2 = false

        private fun setUSOptionL2(isUSOptionL2: Boolean) {
            this.isUSOptionL2 = isUSOptionL2
        }

        /**
         * Copies the current rows into oldData before replacing them, so binding can compare each
         * position with its previous value. Null or empty input clears the shown list and returns
         * without padding; otherwise the new rows are trimmed or padded to the current size by a
         * forced setSizeLimited.
         */
        fun setAllData(data: ArrayList<MarketAskBidTape.Item>?) {
            oldData.clear()
            oldData.addAll(this.data)
            this.data.clear()
            if (CollectionUtil.isEmpty(data)) {
                super.setData(null)
                return
            }
            data?.let { this.data.addAll(it) }
            setSizeLimited(size, true)
        }

        /**
         * Skips work when the size is unchanged unless forced. With at least size rows it shows
         * the first size rows; with fewer it appends NaN rows to the stored list until it holds
         * exactly size rows.
         */
        fun setSizeLimited(size: Int, forceUpdate: Boolean = false) {
            if (this.size == size && !forceUpdate) {
                return
            }

            this.size = size
            if (CollectionUtil.getCount(data) >= size) {
                super.setData(
                    CollectionUtil.safeSubList(
                        data,
                        0,
                        size
                    )
                )
            } else {
                // Worked example: 2 rows with size 5 add a row at i = 3, 4 and 5, giving 5 rows; 0
                // rows with size 3 add rows at i = 1, 2 and 3.
                for (i in 0..size) {
                    if (CollectionUtil.getCount(data) < i) {
                        data.add(MarketAskBidTape.Item(Double.NaN, Double.NaN))
                    }
                }
                super.setData(data)
            }
        }

        fun setItemClickListener(listener: MarketTradeItemClickListener3?) {
            this.listener = listener
        }


        /**
         * Empties both previous and current rows; unlike setAllData, it leaves the shown list
         * unchanged until setSizeLimited or setAllData runs.
         */
        fun clearOldData() {
            oldData.clear()
            this.data.clear()
        }

        /**
         * 美股期权二档数据返回的数据结构需要重新布局
         */
        fun updateViewLayout(isUSOptionL2: Boolean) {
            setUSOptionL2(isUSOptionL2)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderBookViewHolder {
            return OrderBookViewHolder(
                ViewUtil.newInstance(parent, getLayoutResourceId()),
                listener,
                type
            )
        }

        /**
         * Picks one of four layouts: option level 2 or regular, each for bid (type 1) or ask (any
         * other type).
         */
        @LayoutRes
        private fun getLayoutResourceId(): Int {
            return if (isUSOptionL2) {
                if (type == 1) R.layout.item_us_option_detail_order_book_bid else R.layout.item_us_option_detail_order_book_ask
            } else {
                if (type == 1) R.layout.item_stock_detail_order_book_bid else R.layout.item_stock_detail_order_book_ask
            }
        }

        /**
         * The row label is the item's code in option level-2 mode, otherwise the 1-based position,
         * such as "3" for position 2; the old row at the same position, if any, goes to the holder
         * for the change animation.
         */
        override fun onBindViewHolder(holder: OrderBookViewHolder, position: Int) {
            holder.bindData(
                get(position),
                if (isUSOptionL2) (get(position)?.code ?: "") else (position + 1).toString(),
                CollectionUtil.getItemNullable(oldData, position) as MarketAskBidTape.Item?,
                isUSOptionL2
            )
        }
    }

    /**
     * bid/ask RecycleView ViewHolder
     * @param type 1:bid 2:ask
     */
    internal inner class OrderBookViewHolder(
        itemView: View, val listener: MarketTradeItemClickListener3?,
        val type: Int
    ) : RecyclerView.ViewHolder(itemView) {
        private val positionView: TextView
        private val priceView: TextView
        private val volumeView: TextView
        private val animationView: View
        private var animateHelper: OrderBookAnimateHelper
        /**
         * Maps a raw price to its formatted text, valid only for priceFormatContract.
         */
        private val priceFormatCache: HashMap<Double, String>
        private var priceFormatContract: IBContract? = null
        /**
         * Null items show the label with dashes for price and volume and skip animation and
         * coloring. Otherwise it records the change with the animation helper, colors the
         * animation view, shows "--" for zero volume and colors the price by its difference from
         * the presenter's previous close.
         */
        fun bindData(
            data: MarketAskBidTape.Item?,
            position: String,
            oldData: MarketAskBidTape.Item?,
            isUSOptionL2: Boolean
        ) {
            if (data == null) {
                positionView.text = position
                priceView.text = "--"
                volumeView.text = "--"
                return
            }
            itemView.setOnClickListener { }
            animateHelper.recordUpdate(oldData, data, position)
            animationView.setBackgroundColor(animateHelper.getAnimationColor(position))
            positionView.text = position
            volumeView.text = if (data.volume == 0.0) "--" else data.getVolumeString()
            // A zero price gives zero change, and a missing presenter makes the previous close 0,
            // so the change equals the price. Example: price 10.5 with previous close 10.0 gives a
            // change of 0.5.
            var change = if (data.price == 0.0) 0.0 else {
                data.price -
                    (presenter?.preClose ?: 0.0)
            }
            // Regular rows get a position badge, a 3 dp rounded rectangle filled with the down
            // color for ask (type 2) and the rise color otherwise, with a transparent 0.5 dp
            // stroke; option level-2 rows have no badge.
            if (!isUSOptionL2) {
                val drawable = GradientDrawable()
                drawable.setColor(
                    if (type == 2) ColorConfigs.getDownColor() else ColorConfigs.getRiseColor()
                )
                drawable.cornerRadius =
                    DensityUtil.dp2px(3.0f).toFloat()
                drawable.setStroke(
                    DensityUtil.dp2px(0.5f),
                    ResourceUtil.getColor(R.color.transparent)
                )
                positionView.background = drawable
            } else {
                positionView.background = null
            }
            val price: Double = data.price
            // Formatted prices are cached per holder, keyed by the raw price value, and dropped
            // when the contract changes.
            if (priceFormatContract !== contract) {
                priceFormatCache.clear()
                priceFormatContract = contract
            }
            val priceText: String =
                priceFormatCache.getOrPut(price) { contract.formatPrice(data.price) }
            UIUtils.setTextWithColor(priceView, priceText, change)
        }

        /**
         * Each holder creates its own animation helper and price cache, so neither is shared
         * across rows; the animation view is drawn at 10% opacity.
         */
        init {
            positionView = itemView.findViewById(R.id.order_item_position)
            priceView = itemView.findViewById(R.id.order_item_price)
            volumeView = itemView.findViewById(R.id.order_item_volume)
            animationView = itemView.findViewById(R.id.animation_view)
            animateHelper = OrderBookAnimateHelper()
            priceFormatCache = HashMap()
            animationView.setAlpha(0.1f)
        }
    }
}
