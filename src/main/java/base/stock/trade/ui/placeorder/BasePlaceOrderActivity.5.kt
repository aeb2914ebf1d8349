package base.stock.trade.ui.placeorder

import android.os.Bundle
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.IAsset
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.network.TradeNetworkState
import base.stock.tools.ActivityStatusUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.observe
import base.stock.tools.orFalse
import base.stock.tools.setTextColorAttr
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.BaseTradeActivity
import base.stock.trade.ui.R
import base.stock.trade.ui.dialogs.OrderPreTradeCheckDialog
import base.stock.trade.ui.placeorder.poi.OrderInfoGenerator
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.config.ConfigAll
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.user.BFFModel
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.stock.model.ExtremeScenarioModel
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.keyboard.PriceShortcut
import com.quaroza.stock.ui.widget.CustomNestedScrollView
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stock.ui.widget.IBannerView
import com.quaroza.stock.utils.horizontalMoveOptimized
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

abstract class BasePlaceOrderActivity : BaseTradeActivity(), View.OnClickListener, OrderInfoGenerator {

    //基本数据定义区域，记录内存态数据，关联相关标的询价逻辑。
    protected var contract: IBContract? = null
    protected var contractInfo: ContractInfo? = null

    //留存页面来源信息
    private var arriveFrom: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewRes())
        extractExtras()
        // Read before setPagePosition marks this page, so it keeps the page that led here; empty
        // when none is known.
        arriveFrom = TrackPageUtils.getSourcePagePosition(this) ?: ""
        TrackPageUtils.setPagePosition(this, { TigerClickEvent.PagePosition.place_order_page }, true)

        progressBar = findViewById(R.id.progress_container_with_text_solid)
        this.initView()

        //账号切换过来的币种信息不全
        if (intent.getBooleanExtra("is_contract_empty", false) &&
                IBContract.fromString(intent.getStringExtra("account_switch_contract")) != null) {
            // Runs only when the switch flag is set and the extra parses to a contract.
            val switchContract = IBContract.fromString(intent.getStringExtra("account_switch_contract"))
            startCheckContract(switchContract)
        }

        ExtremeScenarioModel.bindBannerView(if (isModify()) "16" else "15", bannerView as IBannerView)
        setNotificationPriority(4)
        showOrNotBrokersBottomTips()
        horizontalMoveOptimized(vRefreshLayout)
        vRefreshLayout.ptrHandler = object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                // Without a contract, a refresh reruns the contract-switch update instead of
                // loading details.
                if (contract == null) {
                    updateViewWhenContractSwitched()
                } else {
                    refreshDetailData()
                    loadDetailData()
                }
            }

            // Pull-to-refresh is allowed only when content is at the top, the press did not start
            // on the level data, a contract is set and no keyboard is shown.
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header)
                        && !isTouchingLevelData
                        && contract != null
                        && !isKeyboardShown()
            }
        }
        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // isUnderTouch is true only for a CustomNestedScrollView being touched; any other
                // scroll view reports false.
                onPageScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY, (v is CustomNestedScrollView) && v.isUnderTouch)
            }

        })
        observe(priceViewModel.price) { price ->
            setLimitPrice(price)
        }
        observe(priceViewModel.priceShortcut) {
            when {
                // Following bid, ask or last copies that price into the limit field. Other
                // shortcuts only change the label and keep the entered price.
                it.isBid -> {
                    limitPriceDescriptor.setTextColor(ColorConfigs.getColor(1.0))
                    limitPriceDescriptor.setText(R.string.mobile_comm_common_follow_bid)
                    setLimitPrice(getBidPrice())
                }
                it.isAsk -> {
                    limitPriceDescriptor.setTextColor(ColorConfigs.getColor(-1.0))
                    limitPriceDescriptor.setText(R.string.mobile_comm_common_follow_ask)
                    setLimitPrice(getAskPrice())
                }
                it.isLatest -> {
                    limitPriceDescriptor.setTextColorAttr(android.R.attr.textColorSecondary)
                    limitPriceDescriptor.setText(R.string.mobile_comm_common_last_price)
                    setLimitPrice(latestPrice)
                }
                else -> {
                    limitPriceDescriptor.setTextColorAttr(android.R.attr.textColorSecondary)
                    if (orderType.isStopProfit) {
                        limitPriceDescriptor.setText(R.string.mobile_comm_common_take_profit)
                    } else {
                        limitPriceDescriptor.setText(if (contract?.isMLEG.orFalse()) R.string.mobile_comm_common_net_price else R.string.mobile_comm_common_lmt)
                    }
                }
            }
        }
        // Pass proceeds directly, a failed check shows a dialog whose confirm proceeds, and a
        // network error proceeds anyway, so the check never blocks the order. order.value must be
        // set before a preview arrives, or the !! throws.
        observe(pretradeViewModel.pretradePreview) {
            if (it is TradeNetworkState.Success) {
                if (it.data.isPass.orFalse()) {
                    onPretradeOrderCheck(pretradeViewModel.order.value!!)
                } else {
                    val dialog = OrderPreTradeCheckDialog()
                    dialog.showPreCheckDialog(context, it.data, { onPretradeOrderCheck(pretradeViewModel.order.value!!) }, pretradeViewModel.order.value, contractInfo?.canContraTrading)
                }
            } else if (it is TradeNetworkState.Error) {
                onPretradeOrderCheck(pretradeViewModel.order.value!!)
            }
        }
        // The page view is reported only if the activity is still active after 3000 ms, so visits
        // shorter than that are not counted.
        KernelService.getAndroidService().appHandler.postDelayed({
            if (ActivityStatusUtil.isActive(this@BasePlaceOrderActivity)) {
                PlaceOrderProHelper.onPageView(contract, "pro版下单页", arriveFrom)
            }
        }, 3000)
        KernelService.getThirdPartService().setRecordPlaceOrderTrace()
    }

    /**
     * Only scrolls made by the user's finger hide the keyboards; programmatic scrolls leave them
     * open.
     */
    protected open fun onPageScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int, isUnderTouch: Boolean) {
        if (isUnderTouch) {
            if (stockKeyboard.isVisible) {
                stockKeyboard.hideKeyboardWithAnimation()
            }
            if (futureKeyboard.isVisible) {
                futureKeyboard.hideKeyboardWithAnimation()
            }
        }
    }

    /**
     * Uses the live market snapshot first, then the contract's value, and 0.0 when neither has
     * one.
     */
    private fun getAskPrice(): Double {
        return stockMarket?.askPrice ?: contract?.askPrice ?: 0.0
    }

    private fun getBidPrice(): Double {
        return stockMarket?.bidPrice ?: contract?.bidPrice ?: 0.0
    }

    /**
     * Setting Nil stops following bid, ask or last; the current price stays in the field.
     */
    protected fun stopRefreshAskBidInput() {
        priceViewModel.updatePriceShortcut(PriceShortcut.Nil)
    }

    protected fun initFakeActionBar() {
        hideActionBar()
        fakeActionBar.disableDivider()
        fakeActionBar.setBackEnabled(true)
        fakeActionBar.textTitle!!.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
        fakeActionBar.setOnClickIconLeftListener {
            onBackPressed()
        }
        fakeActionBar.setIconRight(ResourceUtil.getResIdByAttr(this, R.attr.abSettingIcon))
        fakeActionBar.setActionTextRight("")
        fakeActionBar.actionTextRight2.setPadding(0, 0, 0, 0)
        fakeActionBar.setActionTextRight2("Pro")
        fakeActionBar.actionTextRight2.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceUtil.getDrawableResId(this, R.attr.arrowDownIcon2), 0)
        fakeActionBar.setOnClickTextRight2Listener {
            doOnClickTextRight2()
        }
        // Both right-side actions are configured and then hidden; their listeners stay attached.
        fakeActionBar.hideTextRight2()
        fakeActionBar.hideIconRight()
        fakeActionBar.setOnClickIconRightListener {
            ITradeNavigations.startTradeSettingPage(context)
            PlaceOrderProHelper.onActionClick(contract, "设置")
        }
        updateActionBarRiskIcon()
    }

    /**
     * Ignores fast repeat clicks. Pro is preselected at index 1. Picking Lite saves the mode
     * locally and in ConfigAll before switching, while picking Pro does nothing.
     */
    fun doOnClickTextRight2(callback: ((width: Int, height: Int) -> Unit)? = null) {
        if (!ViewUtil.isFastClick(false)) {
            val dropdownPopupWindow = DropdownPopupWindow(this)
            dropdownPopupWindow.setData(listOf(
                    DropdownPopupWindow.ItemData(text = "Lite"),
                    DropdownPopupWindow.ItemData(text = "Pro")), 1)
            dropdownPopupWindow.setOnDropdownItemClickListener {
                if (it.text != "Pro") {
                    TradePrefs.setTradeProMode(false)
                    BFFModel.putConfigAll(ConfigAll(tradeMode = "Lite"))
                    switchLiteMode()
                }
            }
            dropdownPopupWindow.contentView.measure(0, 0)
            dropdownPopupWindow.showAsDropDown(fakeActionBar.actionTextRight2)

            // Posted so the popup has been laid out and its content width and height are real when
            // passed to the callback.
            fakeActionBar.post {
                callback?.invoke(dropdownPopupWindow.contentView.width, dropdownPopupWindow.contentView.height)
            }
        }
    }

    /**
     * The bell shows only when the feature flag is on and the account is not a cash account. FD or
     * ND accounts then use isDanger, omnibus or virtual accounts use isDayRisk, and any other
     * account never shows it.
     */
    fun updateActionBarRiskIcon() {
        val assets: IAsset = ElmeRioDataModel.getAssets(contract)
        if (FeaturesConfigModel.isTrue("PlaceOrderActionBarRiskIcon") && !assets.isCashAccount() && when {
                    ElmeRioModel.isUsingFdOrNd() -> assets.isDanger()
                    ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual() -> assets.isDayRisk()
                    else -> false
                }) {
            fakeActionBar.setTitleDrawableLeft(ResourceUtil.getResourceIdFromTheme(this, R.attr.iconBell))
            fakeActionBar.titleDrawableStart.setOnClickListener {
                // Omnibus and virtual accounts get a fixed high-risk or at-risk text; the others
                // use the asset's own notice.
                val msg = if (ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual())
                    ResourceUtil.getString(if (assets.isDayRiskVeryHigh()) R.string.mobile_comm_common_mobile_comm_common_risk_level_high_risk_tradepage_alert else R.string.mobile_comm_common_mobile_comm_common_risk_level_at_risk_tradepage_alert)
                else assets.getRiskNoticeText()
                MessageDialogs.showMessage(context, R.string.common_prompt_1, msg)
            }
        } else {
            fakeActionBar.titleDrawableStart.gone()
        }
    }

    private fun showOrNotBrokersBottomTips() {
        val tip = KernelService.getAccountService().getTip("trade")
        requestShowBrokersTips(tip)
        renderBrokersBottomTips(textBrokersTips, tip)
    }

    /**
     * Records whether a press starts on marketTradeView so the refresh check can refuse to start.
     * The flag clears on ACTION_UP.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN ->
                isTouchingLevelData = ViewUtil.isPointInsideView(ev.rawX, ev.rawY, marketTradeView as View)
            MotionEvent.ACTION_UP ->
                isTouchingLevelData = false
        }
        return super.dispatchTouchEvent(ev)
    }

    //按下时是否落在盘口区域，落在时不允许下拉刷新
    private var isTouchingLevelData = false
    private var stockMarket: StockMarket? = null

    /**
     * Does nothing without a contract. Stock data always loads; option, WI and MLEG data load on
     * top as the contract requires.
     */
    protected fun loadDetailData() {
        if (contract == null) {
            return
        }
        loadStockDetailData()
        if (contract!!.isOption) {
            loadOptionDetailData()
        }
        if (contract!!.isWI) {
            loadWIDetailData()
        }
        if (contract!!.isMLEG) {
            loadOptionComplexAskBid()
        }

        // Schedules message 4097 three seconds out only if none is pending, so repeated loads
        // never stack timers.
        if (!mainHandler.hasMessages(4097)) {
            mainHandler.sendEmptyMessageDelayed(4097, 3_000)
        }
    }
}
