/*
 * Builds a bottom-sheet panel of trade actions for one contract, namely buy, sell, close position,
 * CDP sell, options, warrants and regular investment, and routes each tap to checks or a
 * navigation before closing. The contract, stockDetail and contractInfo fields come from the
 * constructor or, after recreation, from the saved-state Bundle, and they decide which optional
 * buttons onCreateView shows. Buy, sell and CDP sell go through onClickTrade, which nests a series
 * of checks whose innermost callback calls startTrade to open the order page. While the
 * fractional-share guide is on screen, the dialog also reports the buy button's area to a shared
 * view model and performs a buy when that model signals a click.
 */
package base.stock.trade.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.graphics.RectF
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import base.stock.consts.Event
import base.stock.data.contract.Contract
import base.stock.tiger.trade.TradeConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.model.VirtualAccountModel
import base.stock.tiger.trade.utils.launch
import base.stock.tools.ResourceUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.isVisible
import base.stock.tools.layoutParamHeight
import base.stock.tools.orFalse
import base.stock.tools.toJson
import base.stock.tools.unwrapTigerContext
import base.stock.tools.view.ChoiceDialogUtil
import base.stock.tools.view.Toasts
import base.stock.tools.visibleOrGone
import base.stock.trade.TradeNavigationsImpl
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.ui.TradeDialogsKt
import com.google.android.material.bottomsheet.CustomBottomSheetDialog
import com.google.android.material.internal.FlowLayout
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.VirtualAccount
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.data.trade.PlaceOrderParam
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.model.StockDetailFracShareGuideViewModel
import com.quaroza.stock.navigation.IAuthNavigations
import com.quaroza.stock.navigation.IStockRINavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.widget.guide.FracShareGuideFragment
import kotlin.math.max
import kotlin.math.min

private const val STOCK_DETAIL = "stock detail"

private const val CONTRACT_INFO = "contract info"

private const val REAL_HOST_FRAGMENT = "real host fragment"


class StockTradeDialog : DialogFragment, View.OnClickListener {

    internal var contract: IBContract = IBContract.DEFAULT_CONTRACT
    /**
     * Passed on to the order page navigation, and null unless a caller sets it.
     */
    var hostFragment: Fragment? = null
    /**
     * Set in onCreate and overwritten by onClickTrade. The later steps of the check chain read
     * this field.
     */
    private var hostActivity: FragmentActivity? = null
    /**
     * Scoped to the hosting activity, so the guide screen and this dialog work with the same
     * instance.
     */
    internal val activityViewModel by activityViewModels<StockDetailFracShareGuideViewModel>()
    internal var stockDetail: StockDetail? = null
    internal var contractInfo: ContractInfo? = null

    constructor() : super()
    /**
     * Values given here live only in fields. onSaveInstanceState writes them into the Bundle so
     * that, when the no-argument constructor is used on recreation, onCreate can restore them.
     */
    constructor(contract: IBContract, stockDetail: StockDetail, contractInfo: ContractInfo) : this() {
        this.contract = contract
        this.stockDetail = stockDetail
        this.contractInfo = contractInfo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog)
        super.onCreate(savedInstanceState)
        hostActivity = requireActivity()
        isCancelable = true
        // Keys match those written in onSaveInstanceState. A missing key keeps the current value,
        // for example IBContract.DEFAULT_CONTRACT for contract.
        savedInstanceState?.also {
            if (it.containsKey("contract")) {
                contract = IBContract.fromString(it.getString("contract"))
            }
            if (it.containsKey("stock detail")) {
                stockDetail = StockDetail.fromString(it.getString("stock detail"))
            }
            if (it.containsKey("contract info")) {
                contractInfo = ContractInfo.fromJson(it.getString("contract info"))
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // contract is always saved, but the two nullable values only when present, which is why
        // onCreate checks each key separately.
        outState.putString("contract", contract.toJson())
        stockDetail?.also { outState.putString("stock detail", it.toJson()) }
        contractInfo?.also { outState.putString("contract info", it.toJson()) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = layoutInflater.inflate(R.layout.layout_trade_floating_buttons_2, container, false)
        val buttonsContainer = view.findViewById<FlowLayout>(R.id.buttons_container)
        view.findViewById<View>(R.id.layout_buy_in).setOnClickListener(this)
        view.findViewById<View>(R.id.layout_sell_out).setOnClickListener(this)
        view.findViewById<TextView>(R.id.btn_trade_cancel).setOnClickListener(this)

        // Each optional button is shown or removed from layout by its show check below, evaluated
        // once when the view is created.
        view.findViewById<View>(R.id.layout_close_position).apply {
            visibleOrGone(showClose())
            setOnClickListener(this@StockTradeDialog)
        }
        view.findViewById<View>(R.id.layout_cdp_sell).apply {
            visibleOrGone(showCdpSell())
            setOnClickListener(this@StockTradeDialog)
        }
        view.findViewById<View>(R.id.layout_position_opt).apply {
            visibleOrGone(showOption())
            setOnClickListener(this@StockTradeDialog)
        }
        view.findViewById<View>(R.id.layout_hk_position_opt).apply {
            visibleOrGone(showWI())
            setOnClickListener(this@StockTradeDialog)
        }
        // Colours follow the red-down preference: when red means down, buy uses the green image
        // and sell uses the red one, and the other way round otherwise.
        view.findViewById<ImageView>(R.id.bg_image_buy_in).setImageResource(
            if (KernelPrefs.isRedDown()) R.drawable.ic_btn_buy_green
            else R.drawable.ic_btn_buy_red
        )
        view.findViewById<ImageView>(R.id.bg_image_sell).setImageResource(
            if (KernelPrefs.isRedDown()) R.drawable.ic_btn_sell_red
            else R.drawable.ic_btn_sell_green
        )
        view.findViewById<ImageView>(R.id.bg_image_cdp_sell).setImageResource(
            if (KernelPrefs.isRedDown()) R.drawable.ic_btn_cdp_sell_red
            else R.drawable.ic_btn_cdp_sell_green
        )
        view.findViewById<View>(R.id.layout_ri).apply {
            visibleOrGone(showRI())
            setOnClickListener(this@StockTradeDialog)
        }
        listOf(
            view.rootView.findViewById<TextView>(R.id.account_name_in_buy),
            view.rootView.findViewById<TextView>(R.id.account_name_in_sell),
            view.rootView.findViewById<TextView>(R.id.account_name_in_close),
            view.rootView.findViewById<TextView>(R.id.account_name_in_cdp_sell),
            view.rootView.findViewById<TextView>(R.id.account_name_in_position_opt),
            view.rootView.findViewById<TextView>(R.id.account_name_in_hk_position),
            view.rootView.findViewById<TextView>(R.id.account_name_in_ri)
        ).forEach {
            // The first matching account type in this order gives the label, and when none matches
            // the label is empty.
            it.text = when {
                TigerAccountModel.isUsingContra() -> ResourceUtil.getString(R.string.mobile_comm_common_cba)
                ElmeRioModel.isUsingOmnibus() -> ResourceUtil.getString(R.string.common_prime)
                ElmeRioModel.isUsingVirtual() -> ResourceUtil.getString(R.string.common_demo)
                TigerAccountModel.isUsingFdOrNd() -> ResourceUtil.getString(R.string.common_global_1)
                else -> ""
            }
            // Resource 0 clears any background, so only virtual accounts show the tag background.
            it.setBackgroundResource(
                if (ElmeRioModel.isUsingVirtual()) R.drawable.bg_trade_shield_text_virtual
                else 0
            )
        }
        // Up to four buttons per row share the screen width; the container grows by one row per four buttons
        buttonsContainer.children.count { it.isVisible }.apply {
            // Example: with 6 visible buttons each gets the screen width / 4, and 6 / 4 gives 1
            // full row plus a remainder, so 2 rows and a height of 200 dp. With 3 visible buttons
            // each gets the screen width / 3 in one 100 dp row. Hidden children get the width too
            // but take no space while gone.
            val width = (DensityUtil.getScreenWidth().toFloat() / min(this, 4)).toInt()
            buttonsContainer.children.forEach {
                with(it.layoutParams) {
                    this.width = width
                    it.layoutParams = this
                }
            }
            val fullRows = this / 4
            val rows = if (this % 4 != 0) fullRows + 1 else fullRows
            buttonsContainer.layoutParamHeight(DensityUtil.dp2px(rows * 100f))
        }
        return view
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only while the fractional-share guide is displayed does the dialog measure the buy
        // button and listen for the guide's trade click.
        if (FracShareGuideFragment.displayed) {
            val topView = view.findViewById<View>(R.id.bg_image_buy_in)
            val bottomView = view.findViewById<View>(R.id.text_buy_in)
            topView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Returning true lets the frame draw, and the listener stays registered until
                    // both views have a non-zero size.
                    if (topView.width == 0 || topView.height == 0 || bottomView.width == 0 || bottomView.height == 0) {
                        return true
                    }
                    // The rect covers both the icon and its label plus expandSize on each side.
                    // Example with expandSize 10, icon at (100, 500) and 80 px wide, label at
                    // (110, 600) and 120 px wide and 40 px tall: left 90, right 230, top 490,
                    // bottom 650.
                    val expandSize = ResourceUtil.getDimension(R.dimen.dp_10)
                    val topViewLocation = IntArray(2)
                    topView.getLocationOnScreen(topViewLocation)
                    val bottomViewLocation = IntArray(2)
                    bottomView.getLocationOnScreen(bottomViewLocation)
                    val left = min(
                        topViewLocation[0],
                        bottomViewLocation[0]
                    ) - expandSize
                    val right = left + max(topView.width, bottomView.width) + 2 * expandSize
                    val top = topViewLocation[1] - expandSize
                    val bottom = bottomViewLocation[1] + expandSize + bottomView.height
                    val rectF = RectF(
                        left.toFloat(),
                        top.toFloat(),
                        right,
                        bottom
                    )
                    activityViewModel.setTargetRect(rectF)
                    // Removed after the first full measurement, so the rect is sent only once.
                    topView.viewTreeObserver.removeOnPreDrawListener(this)
                    return true
                }
            })
            // Mirrors the buy branch of onClick: the same page tracking, onClickTrade with BUY,
            // behaviour tracking, then dismiss.
            activityViewModel.clickTrade.observe(viewLifecycleOwner, {
                var actContext: Activity? = null
                context?.apply {
                    // Walks the ContextWrapper chain, unwrapping at each step, until it reaches an
                    // Activity. If the chain ends first, actContext stays null, and the !! below
                    // requires that an Activity was found.
                    var tempContext = unwrapTigerContext()
                    while (true) {
                        if (tempContext != null) {
                            if (Activity::class.java.isAssignableFrom(tempContext::class.java)) {
                                actContext = tempContext as Activity
                                break
                            } else {
                                tempContext = (tempContext as? ContextWrapper)?.baseContext?.unwrapTigerContext()
                                    ?: break
                            }
                        } else {
                            break
                        }
                    }
                }
                TrackPageUtils.setPagePosition(actContext!!, { "个股详情页底部交易按钮" })
                onClickTrade(
                    contract,
                    stockDetail,
                    OrderSide.BUY,
                    contractInfo,
                    hostActivity!!
                )
                TrackUtils.onAppBehavior(
                    "标的详情页",
                    "交易btn-买入btn"
                )
                dismiss()
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Records an impression of the trade panel for this contract each time the dialog resumes.
        ContractTrackUtils.onImpressionExposure(
            "标的详情页",
            "交易操作模块",
            contract
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A peek height equal to the screen height lets the sheet open at its full content height
        // instead of a partial peek.
        val dialog = CustomBottomSheetDialog(requireContext())
        dialog.behavior.peekHeight = AndroidUtil.getScreenHeight()
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.apply {
            attributes = attributes.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                width = ViewGroup.LayoutParams.MATCH_PARENT
                gravity = Gravity.BOTTOM
            }
        }
    }

    private fun showClose(): Boolean {
        // Close position needs a holding for the contract and is never offered for CN contracts.
        return !contract.isCn() && ElmeRioDataModel.haveHolding(contract)
    }

    private fun showCdpSell(): Boolean {
        // Both the global CDP switch and the contract's own flag must be true, so a null
        // contractInfo hides the button.
        return TradeConfigs.canCDPTrading() && (contractInfo?.canCDPTrading?.orFalse() == true)
    }

    private fun showWI(): Boolean {
        // The warrants button appears only for real accounts on HK contracts that are not futures.
        return !ElmeRioModel.isUsingVirtual() && contract.isHk() && !contract.isFuture
    }

    private fun showOption(): Boolean {
        // Trace: a virtual account must first allow US options. Then a US contract passes, an HK
        // contract passes only with a non-empty optionSymbol, and anything else fails, with
        // futures failing last. For example, an HK stock with no optionSymbol returns false.
        if (ElmeRioModel.isUsingVirtual()) {
            val currentVirtualAccount: VirtualAccount? = VirtualAccountModel.getCurrentVirtualAccount()
            if (currentVirtualAccount == null || !currentVirtualAccount.isUsOptTradeable()) {
                return false
            }
        }
        if (!contract.isUs && (!contract.isHk() || TextUtils.isEmpty(stockDetail?.optionSymbol))) {
            return false
        }
        if (contract.isFuture) {
            return false
        }
        return true
    }

    private fun showRI(): Boolean {
        // Needs account support for regular investment and supportRegularSavings exactly true, so
        // a null contractInfo gives false.
        return KernelService.getStockRIService().isAccountSupportStockRI() && contractInfo?.supportRegularSavings == true
    }

    override fun onClick(v: View?) {
        // The buy, sell and close branches share actContext, and each fills it with the same
        // wrapper walk used in onViewCreated.
        var actContext: Activity? = null
        when (v?.id) {
            R.id.layout_buy_in -> {
                context?.apply {
                    var tempContext = unwrapTigerContext()
                    while (true) {
                        if (tempContext != null) {
                            if (Activity::class.java.isAssignableFrom(tempContext::class.java)) {
                                actContext = tempContext as Activity
                                break
                            } else {
                                tempContext = (tempContext as? ContextWrapper)?.baseContext?.unwrapTigerContext()
                                    ?: break
                            }
                        } else {
                            break
                        }
                    }
                }
                TrackPageUtils.setPagePosition(actContext!!, { "个股详情页底部交易按钮" })
                onClickTrade(contract, stockDetail, OrderSide.BUY, contractInfo, hostActivity!!)
                TrackUtils.onAppBehavior(
                    "标的详情页",
                    "交易btn-买入btn"
                )
                dismiss()
            }
            R.id.layout_sell_out -> {
                context?.apply {
                    var tempContext = unwrapTigerContext()
                    while (true) {
                        if (tempContext != null) {
                            if (Activity::class.java.isAssignableFrom(tempContext::class.java)) {
                                actContext = tempContext as Activity
                                break
                            } else {
                                tempContext = (tempContext as? ContextWrapper)?.baseContext?.unwrapTigerContext()
                                    ?: break
                            }
                        } else {
                            break
                        }
                    }
                }
                TrackPageUtils.setPagePosition(actContext!!, { "个股详情页底部交易按钮" })
                onClickTrade(contract, stockDetail, OrderSide.SELL, contractInfo, hostActivity!!)
                TrackUtils.onAppBehavior(
                    "标的详情页",
                    "交易btn-卖出btn"
                )
                dismiss()
            }
            R.id.layout_close_position -> {
                context?.apply {
                    var tempContext = unwrapTigerContext()
                    while (true) {
                        if (tempContext != null) {
                            if (Activity::class.java.isAssignableFrom(tempContext::class.java)) {
                                actContext = tempContext as Activity
                                break
                            } else {
                                tempContext = (tempContext as? ContextWrapper)?.baseContext?.unwrapTigerContext()
                                    ?: break
                            }
                        } else {
                            break
                        }
                    }
                }
                TrackPageUtils.setPagePosition(actContext!!, { "个股详情页持仓-平仓按钮" })
                onClickPositionClose()
                TrackUtils.onAppBehavior(
                    "标的详情页",
                    "交易btn-平仓btn"
                )
                dismiss()
            }
            R.id.layout_position_opt -> {
                onClickOptDetail()
                TrackUtils.onAppBehavior("标的详情页", "交易btn-期权btn")
                dismiss()
            }
            R.id.layout_hk_position_opt -> {
                startStockWarPage()
                TrackUtils.onAppBehavior("标的详情页", "交易btn-轮证btn")
                dismiss()
            }
            R.id.layout_cdp_sell -> {
                // Skipped while the activity is finishing. The CDP selection runs in the block
                // passed to launch, and any result except false, including null, goes on to the
                // trade. The click tracking and dismiss run right after launch returns, without
                // waiting for that selection.
                hostActivity?.also {
                    if (!it.isFinishing) {
                        it.launch {
                            if (IAuthNavigations.selectCDP(it) != false) {
                                TrackPageUtils.setPagePosition(it, { "个股详情页底部交易按钮" })
                                onClickTrade(contract, stockDetail, OrderSide.CDP_SELL, contractInfo, it)
                            }
                        }
                        ContractTrackUtils.onActionClick(
                            "标的详情页",
                            "交易模块-CDP Sell按钮",
                            contract
                        )
                        dismiss()
                    }
                }
            }
            R.id.btn_trade_cancel -> {
                dismiss()
                TrackUtils.onAppBehavior("标的详情页", "取消交易")
            }
            R.id.layout_ri -> {
                onClickRI()
                TrackUtils.onActionClick("标的详情页", "交易-定投按钮")
                dismiss()
            }
        }
    }

    /**
     * The CN permission dialog check applies only to buys with a known stockDetail. The nested
     * callbacks fix the order as trading hours, cash limit, futures open limit, then the day-trade
     * notice, and startTrade runs only if the innermost callback is reached.
     */
    fun onClickTrade(
        contract: IBContract,
        stockDetail: StockDetail?,
        orderSide: OrderSide,
        contractInfo: ContractInfo?,
        hostActivity: FragmentActivity
    ) {
        val orientation = orderSide.orientation
        if (null != stockDetail && orientation == OrderOrientation.BUY) {
            if (TradeDialogsKt.checkShowCnStockTradePermissionDialog(hostActivity, stockDetail)) {
                return
            }
        }
        // Stored before the checks because checkCashLimit, the futures and day-trade steps and
        // startTrade read this field, not the parameter.
        this.hostActivity = hostActivity
        if (!TradeDialogsKt.checkPermissionBeforePlaceOrder(
                hostActivity,
                contract,
                orientation,
                contractInfo
            )
        ) {
            return
        }
        checkNoTradingHours(hostActivity) {
            checkCashLimit {
                checkFutureCashLimit(contract) {
                    checkDayTradeLimit(contract) { startTrade(orderSide) }
                }
            }
        }
    }

    private fun checkNoTradingHours(context: Context, callback: Runnable) {
        TradeDialogs.checkNoTradingHours(context, contract, callback)
    }

    private fun checkCashLimit(callback: Runnable) {
        TradeDialogs.checkCashLimit(hostActivity, contract, stockDetail, contractInfo, callback)
    }

    private fun checkFutureCashLimit(contract: Contract?, callback: Runnable) {
        // Only futures need the open-position check, and other contracts continue at once.
        if (contract != null && contract.isFuture()) {
            TradeDialogs.verifyFutureOpenPositionLimited(hostActivity, callback)
        } else {
            callback.run()
        }
    }

    private fun checkDayTradeLimit(contract: Contract?, callback: Runnable) {
        // && binds tighter than ||, so the notice is skipped in any of these cases: a futures
        // contract, the user hid the notice, no warning is needed, or the limit has not dropped
        // from unlimited to limited.
        if (contract != null && contract.isFuture() || TradePrefs.isHideDayTradeNotice() || !ElmeRioDataModel.needWarnDayTrade() || !TradePrefs.hasDayTradeDropFromUnlimitedToLimited()) {
            callback.run()
            return
        }
        ChoiceDialogUtil.showTwoButton(
            hostActivity, R.string.common_t_times_limited_1, R.string.common_if_the_current_total_assets,
            R.string.common_ok_4, R.string.common_do_not_remind_again,
            true, object : ChoiceDialogUtil.OnClickListener() {
                override fun onClickPositive(dialog: DialogInterface) {
                    callback.run()
                }

                // Both buttons continue the trade, and the negative one also stores the choice so
                // later checks skip the dialog.
                override fun onClickNegative(dialog: DialogInterface) {
                    TradePrefs.setHideDayTradeNotice(true)
                    callback.run()
                }
            })
    }

    private fun startTrade(orderSide: OrderSide) {
        val orientation = orderSide.orientation
        // Without stockDetail no order page opens and nothing is reported.
        val stock = stockDetail ?: return
        val hostActivity = this.hostActivity
        // Either permission limit stops here before any order page opens.
        if (TigerAccountModel.isUsOtcTradePermissionLimited(hostActivity, stock) || TigerAccountModel.isSgDlcTradePermissionLimited(
                this.hostActivity, stock
            )
        ) {
            return
        }
        FracShareGuideFragment.currentStep = if (FracShareGuideFragment.displayed) 2 else 0
        val holding = ElmeRioDataModel.getHolding(contract)
        // A CN sell with a holding pre-fills the quantity with the holding's usableSalable amount.
        // Every other case uses the seven-argument form without a quantity.
        if (orientation == OrderOrientation.SELL && contract.isCn() && holding != null) {
            val quantity = holding.usableSalable
            val param = PlaceOrderParam(
                contract,
                stock,
                null,
                orderSide,
                0.0,
                null,
                0.0,
                quantity
            )
            TradeNavigationsImpl.startPlaceStockOrder(hostActivity, hostFragment, param)
        } else {
            // For a main futures contract that has a referenced contract, the order goes to that
            // referenced contract: its code and name replace symbol and nameCN in a new IBContract
            // built from the stock detail.
            if (stock.isMainFuture && stock.referFutureContract != null) {
                val iContract =
                    IBContract(stock).also {
                        it.symbol = stock.referFutureContract!!.contractCode
                        it.nameCN = stock.referFutureContract!!.name
                        it.futureContract = stock.referFutureContract
                    }
                val param = PlaceOrderParam(
                    iContract,
                    stock,
                    null,
                    orderSide,
                    0.0,
                    null,
                    0.0
                )
                TradeNavigationsImpl.startPlaceStockOrder(hostActivity, hostFragment, param)
            } else {
                val param = PlaceOrderParam(
                    contract,
                    stock,
                    null,
                    orderSide,
                    0.0,
                    null,
                    0.0
                )
                TradeNavigationsImpl.startPlaceStockOrder(hostActivity, hostFragment, param)
            }
        }
    }

    private fun onClickPositionClose() {
        // All three checks must pass, and the permission check needs hostActivity, which onCreate
        // sets.
        if (!TradeDialogsKt.isInvalidOmnibusTrade(contract, contractInfo)
            && !TradeDialogsKt.isInvalidVirtualTrade(contract, contractInfo)
            && KernelService.getAccountService().isTradePermissionLimited(hostActivity!!).not()
        ) {
            ITradeNavigations.verifyTrade(activity) {
                val holding = ElmeRioDataModel.getHolding(contract)
                TradeDialogs.checkFractionalShare(
                    hostActivity!!,
                    holding
                ) {
                    // Without a holding, the close order opens for the contract with zero position
                    // and scale. Otherwise, the holding's position and positionScale are passed.
                    if (holding == null) {
                        ITradeNavigations
                            .startCloseOrder(
                                hostActivity!!,
                                contract, 0L, 0
                            )
                    } else {
                        ITradeNavigations
                            .startCloseOrder(
                                hostActivity!!,
                                holding, holding.position, holding.positionScale
                            )
                    }
                }
            }
        }
    }

    private fun startStockWarPage() {
        if (KernelService.getAccountService().isTradePermissionLimited(hostActivity!!)) {
            return
        }
        Navigations.startWIChain(hostActivity, contract)
    }

    private fun onClickRI() {
        IStockRINavigations.startStockRITradePage(context, contract)
    }

    private fun onClickOptDetail() {
        if (KernelService.getAccountService().isTradePermissionLimited(hostActivity!!)) {
            return
        }
        // The option chain is requested by broadcasting STOCK_DETAIL_OPEN_OPTION_CHAIN instead of
        // a direct navigation.
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_OPEN_OPTION_CHAIN))
    }

    /**
     * The checks stop at the first failure, and several of them show a toast, so calling this has
     * visible side effects. Unlike the companion version, it passes true as the third argument to
     * isInvalidVirtualTrade.
     */
    fun supportTradeType(): Boolean {
        return !isInvalidDepositAccount() && !TradeDialogsKt.isInvalidVirtualTrade(
            contract,
            contractInfo,
            true
        ) && !TradeDialogsKt.isInvalidOmnibusTrade(contract, contractInfo) && !isUnTradableStock(
            stockDetail
        )
    }

    fun show(fragment: Fragment) {
        // show commits a fragment transaction, and runCatching drops any exception it throws, such
        // as an IllegalStateException after state was saved, so the dialog simply does not appear.
        runCatching {
            show(fragment.childFragmentManager, "stock trade dialog")
        }
    }

    companion object {

        @JvmStatic
        private fun isInvalidDepositAccount(): Boolean {
            // Virtual accounts never need a deposit. For other accounts without one, a toast is
            // shown and true is returned.
            val needDeposit = !TigerAccountModel.isUsingVirtual() && !TigerAccountModel.isDeposit()
            if (needDeposit) {
                Toasts.show(R.string.common_you_need_deposit_before_you)
            }
            return needDeposit
        }

        @JvmStatic
        fun supportTradeType(
            contract: IBContract,
            contractInfo: ContractInfo?,
            stockDetail: StockDetail?
        ): Boolean {
            return !isInvalidDepositAccount() && !TradeDialogsKt.isInvalidVirtualTrade(
                contract,
                contractInfo
            ) && !TradeDialogsKt.isInvalidOmnibusTrade(contract, contractInfo) && !isUnTradableStock(
                stockDetail
            )
        }

        fun isUnTradableStock(stockDetail: StockDetail?): Boolean {
            // Only accounts for which isUsingFdOrNd is true block these stock kinds, and a null
            // stockDetail returns false. Futures get a generic not-supported message, while the
            // other kinds get a message naming the current account.
            if (TigerAccountModel.isUsingFdOrNd() && (stockDetail?.isAStockUnTradable == true || stockDetail?.isOTC == true || stockDetail?.isFuture == true || stockDetail?.isSi == true || stockDetail?.isAu == true)
            ) {
                if (stockDetail?.isFuture == true) {
                    Toasts.show(ResourceUtil.getString(R.string.common_current_account_does_not_support))
                } else {
                    Toasts.show(
                        ResourceUtil.getString(
                            R.string.common_the_s_does_not_support,
                            ElmeRioModel.getAccountName()
                        )
                    )
                }
                return true
            }
            return false
        }
    }
}
