package base.stock.trade.ui.placeorder

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import base.stock.data.contract.Contract
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.gone
import base.stock.tools.orFalse
import base.stock.tools.visible
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.FutureUtils
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.view.Toasts
import base.stock.trade.ui.BaseTradeActivity
import base.stock.trade.ui.R
import base.stock.trade.ui.placeorder.poi.OrderInfoGenerator
import base.stock.trade.utils.TradeUiUtils
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.BaseContractInfo
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.OrderValidTime
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.keyboard.PriceShortcut
import com.quaroza.stock.ui.widget.AdjustNumEditText
import kotlin.math.roundToInt

// This file shows part 12 of 16 of the partial class BasePlaceOrderActivity. This part covers
// resetting the contract state, keyboard handling, quantity step and price warning display,
// and the handlers that apply results from contract, stock, option, WI and MLEG loads.
// Members of the class used here and declared in other parts:
//   protected val mainHandler: POHandler
//   protected val poAskBidView: POAskBidView
//   protected val marketTradeView: MarketTradeGroupLayoutOrder
//   protected val priceWarning: TextView
//   protected val switchOrientationLayout: FrameLayout
//   protected val switchOrientation: OrderSideView
//   protected val tvOrderType: TextView
//   protected val stockKeyboard: StockKeyboard
//   protected val futureKeyboard: FutureKeyboard
//   protected val adjustLimitPrice: AdjustNumEditText
//   protected val adjustStopPrice: AdjustNumEditText
//   protected val adjustTradingCount: AdjustNumEditText
//   protected val timeInForceView: TimeInForceView
//   protected val switchOutsideRth: TradingHourView
//   protected val positionsAndOrdersView: POPositionsAndOrdersView
//   private fun checkEtfRisk(contract: IBContract)
//   protected val couponViewModel: CouponViewModel
//   private fun unsubTopicCurrentContract()
//   protected open val orderType: OrderType
//   protected fun isInputInvalid(adjustNumEditText: AdjustNumEditText?, v: Double): Boolean
//   protected open fun updatePositionInfo()
//   protected fun updateWhenContractSwitched()
//   protected val totalQuantity: Double
//   protected val validTime: OrderValidTime
//   protected fun isModify(): Boolean
//   protected val latestPrice: Double
//   protected fun checkInitialPrice(contractInfoCheck: Boolean, priceDataCheck: Boolean)
//   protected fun showUnTradeableToast(showToast: Boolean)
//   abstract fun updateContractInfo(contractInfo: ContractInfo)
//   abstract fun updatePositionChooser()
//   abstract fun updateWhenAccountOrContractSwitched(contract: IBContract)
abstract class BasePlaceOrderActivity : BaseTradeActivity(), View.OnClickListener, OrderInfoGenerator {

    private var contract: IBContract? = null
    private var addiOptionDetail: IBContract? = null
    private var stockMarket: StockMarket? = null
    private var tmpContract: IBContract? = null
    private var isHkOddLotsSell: Boolean = false

    private var shouldHoldingsAndOrdersFollowContractRegion = false

    private var setNullWhenContractInvalid = false

    private var contractInfo: ContractInfo? = null
    private var hasLoadPriceData = false
    private var initialOrderType: OrderType? = null
    private var initialOrientation: OrderSide? = null
    private var initialPrice = 0.0
    private var initialStopPrice = 0.0
    private var isAddiLimitPriceMinTickUpdated = false
    private var isAddiStopPriceMinTickUpdated = false
    private var isBracketLimitPriceMinTickUpdated = false
    private var isBracketStopPriceMinTickUpdated = false
    private var isClose = false
    private var isConditionPriceMinTickUpdated = false
    private var isLimitPriceMinTickUpdated = false
    private var isOrderSubmitted = false
    private var isQuantityUnitUpdated = false
    private var isStopPriceMinTickUpdated = false
    private var modifyOrder: Order? = null
    private var recurOrderType = false
    private var initialPriceShortCut: PriceShortcut? = null
    private var checkInitialPrice: InitialPriceCheck? = null
    private var initQuantity = 0.0
    private var initAmount = 0.0

    protected fun setNullContract() {
        // Keyboards, pending refreshes and the quote subscription are torn down before the fields
        // are cleared, so no callback for the old contract runs against the null state.
        hideAllKeyboards()
        removeRefreshEvents()
        unsubTopicCurrentContract()

        isHkOddLotsSell = false
        isOrderSubmitted = false
        shouldHoldingsAndOrdersFollowContractRegion = true
        contract = null
        modifyOrder = null
        stockMarket = null
        addiOptionDetail = null
        contractInfo = null

        hasLoadPriceData = false
        initialOrientation = OrderSide.BUY
        initialOrderType = null

        recurOrderType = false

        // Int.MIN_VALUE is a sentinel far below any real count, and NaN is unequal to every value
        // including itself, so checks on initAmount must use isNaN rather than ==.
        initQuantity = Int.MIN_VALUE.toDouble()
        initAmount = Double.NaN

        initRequestMonetary = false

        initialPrice = 0.0
        initialStopPrice = 0.0
        initialPriceShortCut = PriceShortcut.Nil

        isLimitPriceMinTickUpdated = false
        isStopPriceMinTickUpdated = false
        isConditionPriceMinTickUpdated = false

        isAddiLimitPriceMinTickUpdated = false
        isAddiStopPriceMinTickUpdated = false

        isBracketLimitPriceMinTickUpdated = false
        isBracketStopPriceMinTickUpdated = false

        isQuantityUnitUpdated = false

        poAskBidView.updateAskBidPriceAndQuantity(null, false)
        marketTradeView.setDefaultData()

        positionsAndOrdersView.reset()

        // Time in force, outside-RTH and order side go back to their defaults only when this flag
        // is set. Otherwise the user's choices survive the reset.
        if (setNullWhenContractInvalid) {
            timeInForceView.setTimeInForce(TradePrefs.isValidTimeGTC())
            timeInForceView.isEnabled = true

            switchOutsideRth.isOutsideRth = TradePrefs.isOutsideRthEnable()
            switchOutsideRth.isEnabled = true

            switchOrientation.reset()
        }
    }

    private fun removeRefreshEvents() {
        // A null token removes every pending callback and message on this handler, not just
        // refresh ones.
        mainHandler.removeCallbacksAndMessages(null)
    }

    protected open val isKeyboardShown: Boolean
        get() = stockKeyboard.isShown || futureKeyboard.isShown

    protected open fun hideAllKeyboards() {
        if (stockKeyboard.isShown) {
            stockKeyboard.hideKeyboardWithAnimation()
        }
        if (futureKeyboard.isShown) {
            futureKeyboard.hideKeyboardWithAnimation()
        }
        KeyboardUtil.setNotAutoShowSoftInput(adjustLimitPrice.editText)
        KeyboardUtil.setNotAutoShowSoftInput(adjustStopPrice.editText)
        KeyboardUtil.setNotAutoShowSoftInput(adjustTradingCount.editText)
    }

    /**
     * 非修改单时更新盘前盘后开关：
     * 特定账户状态下的 GTC 单不允许盘前盘后；
     * 美股股票或港股允许设置，其余合约不允许；
     * 没有合约时默认允许
     */
    protected fun updateOutsideRth() {
        if (isModify()) {
            // When modifying, we do not need to update OutsideRth.
            return
        }
        contract?.let { contract ->
            if (KernelService.getAndroidService().isTradeUp && TigerAccountModel.getActualCurrentStatus().isMarsco && validTime == OrderValidTime.GTC) {
                switchOutsideRth.isOutsideRth = false
                switchOutsideRth.isEnabled = false
            } else if (contract.isUs && contract.isStock || contract.isHk) {
                // For HK this is always true, whatever the saved preference.
                val isOutsideRth = if (TradePrefs.isOutsideRthEnable() || contract.isHk) {
                    // 港股筛选：默认显示
                    true
                } else {
                    false
                }
                // 考虑当前筛选的情况 使用默认值
                switchOutsideRth.isOutsideRth = isOutsideRth
                switchOutsideRth.isEnabled = true
            } else {
                switchOutsideRth.isOutsideRth = false
                switchOutsideRth.isEnabled = false
            }
        } ?: run {
            switchOutsideRth.isOutsideRth = true
            switchOutsideRth.isEnabled = true
        }
    }

    protected fun setCount(count: Double) {
        adjustTradingCount.setNum(count)
    }

    protected fun setCountStep(unit: Double) {
        // Scale 0 is passed in the lotSizeScale position, as in the overload below.
        setCountStep(Contract.Step(0, unit))
    }

    protected fun setCountStep(step: Contract.Step) {
        // Once the quantity unit has been applied, later calls keep it. Only setNullContract
        // clears this flag.
        if (isQuantityUnitUpdated) {
            return
        }

        // A missing contract counts as not an HK option.
        val isNotHKOption = !(contract?.isHKOption ?: false)
        adjustTradingCount.setStep(step, isNotHKOption)
    }

    protected fun setCountStep(contractInfo: BaseContractInfo) {
        if (isQuantityUnitUpdated) {
            return
        }

        val step = Contract.Step(contractInfo.lotSizeScale, contractInfo.lotSize)
        val isNotHKOption = !(contract?.isHKOption ?: false)
        adjustTradingCount.setStep(step, isNotHKOption)
    }

    protected fun popupPriceWarning(editText: AdjustNumEditText?, text: String?, x: Int = DensityUtil.dp2px(context, 80f)) {
        // A null field or empty text hides any shown warning.
        if (editText == null || text.isNullOrEmpty()) {
            gone(priceWarning)
            return
        }

        priceWarning.setTextColor(Color.WHITE)
        priceWarning.text = text

        val v: View = priceWarning.parent as View
        // y is the field's top inside the warning's parent, moved up 20dp so the text sits above
        // the field.
        var y = TradeUiUtils.getLocationInTopView(v, editText)[1]
        y -= DensityUtil.dp2px(context, 20f)
        // The position is only applied for margin-based layout params. Otherwise the warning shows
        // wherever it already is.
        if (priceWarning.layoutParams is MarginLayoutParams) {
            val layoutParams: MarginLayoutParams = priceWarning.layoutParams as MarginLayoutParams
            layoutParams.setMargins(x, y, 0, 0)
        }
        visible(priceWarning)
    }

    protected open fun popupPriceWarning(editText: AdjustNumEditText?, isPrice: Boolean) {
        if (contract == null || editText == null || !editText.isShown || isHkOddLotsSell) {
            gone(priceWarning)
            return
        }

        priceWarning.setTextColor(Color.WHITE)
        var x = DensityUtil.dp2px(context, 80f)
        val countMarginTop = 30f

        if (isPrice) {
            // 当前修改的价格为0时或最初价格为0时，为合理范围
            if (editText.displayValue == 0.0 || latestPrice == 0.0 || editText.displayValue == latestPrice
                    || orderType.isTrail || orderType == OrderType.STP || orderType == OrderType.STP_LMT && editText == adjustStopPrice) {
                gone(priceWarning)
                return
            } else {
                priceWarning.setTextColor(ResourceUtil.getColor(R.color.white))

                val result = isInputInvalid(editText, editText.displayValue)
                // Futures divide by |latestPrice| so the sign still means above or below the last
                // price when prices are negative. With last -20 and input -10, this gives +0.5,
                // where input / last - 1 would give -0.5.
                val abs = if (contract!!.isFuture) {
                    ((editText.displayValue) - latestPrice) / Math.abs(latestPrice)
                } else {
                    ((editText.displayValue) / latestPrice) - 1
                }
                // 期货利率(期望回报率, 无小数点)
                if (contract?.isInterestFuture.orFalse()
                        && !FutureUtils.isInterestPriceValid(editText.rawDisplayValueString)) {
                    priceWarning.text = getString(R.string.common_the_price_does_not_meet_1, editText.increaseUnitString)
                } else if (result) {
                    priceWarning.text = getString(R.string.common_the_price_does_not_meet_1, editText.increaseUnitString)
                } else if (!contract?.isOption.orFalse() && (abs > 0.3 || abs < -0.3)) {
                    priceWarning.setText(R.string.common_deviates_from_the_market_pric)
                } else {
                    // 期权不提示偏离所有偏离,期权偏离规则:委托价格与最新价偏差超过30%
                    val priceWarningText = NumberUtil.doubleToSignPercentageString(abs)
                    // A deviation that formats to "0.00%" counts as none and hides the warning.
                    if ("0.00%" == priceWarningText) {
                        gone(priceWarning)
                        return
                    } else {
                        // The percentage is centred on screen at width / 2 - 30dp, not at the 80dp
                        // default.
                        x = DensityUtil.getScreenWidth() / 2 - DensityUtil.dp2px(context, countMarginTop)
                        priceWarning.text = priceWarningText
                        if (abs > 0.1 || abs < -0.1) {
                            // 偏离10%才显示红
                            priceWarning.setTextColor(ResourceUtil.getColor(R.color.red_f35))
                        }
                    }
                }
            }
        } else {
            // Without market data the lot size is 1, so any whole quantity passes. With lot 100, a
            // quantity of 250 warns with 100.
            val lotSize = stockMarket?.getLotSize() ?: 1.0
            if (NumberUtil.isIntegerMultiple(totalQuantity, lotSize)) {
                gone(priceWarning)
                return
            }
            priceWarning.text = ResourceUtil.getString(R.string.common_the_entered_quantity_does_not, lotSize.roundToInt())
        }

        // A zero height means these views have not been laid out yet, so the computed y would be
        // wrong and the warning stays hidden.
        if (tvOrderType.height == 0 || switchOrientationLayout.height == 0) {
            gone(priceWarning)
            return
        }
        val v: View = priceWarning.parent as View
        var y = TradeUiUtils.getLocationInTopView(v, editText)[1]
        // The quantity field sits 30dp below its warning and price fields 20dp. The same offsets
        // apply in the text-only overload.
        y -= DensityUtil.dp2px(context, if (editText === adjustTradingCount) countMarginTop else 20f)
        if (priceWarning.layoutParams is MarginLayoutParams) {
            val layoutParams: MarginLayoutParams = priceWarning.layoutParams as MarginLayoutParams
            layoutParams.setMargins(x, y, 0, 0)
        }
        visible(priceWarning)
    }

    protected fun onPositionUpdate(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            updatePositionChooser()
            updatePositionInfo()
            // The holdings are copied into a new list before the view gets them.
            val holdings = ArrayList(ElmeRioDataModel.getCurrentAccountHoldings().values)
            positionsAndOrdersView.updateHoldings(holdings, contract, stockMarket)
        }
        // The progress bar is hidden whether or not the load succeeded.
        hideProgressBar()
    }

    private var initRequestMonetary: Boolean = false

    protected fun onLoadContractInfoComplete(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            val contractInfoJson = IntentUtil.extractMsg(intent)
            val contractInfo = ContractInfo.fromJson(contractInfoJson)
            updateContractInfo(contractInfo)

            checkInitialPrice(contractInfoCheck = true, priceDataCheck = false)

            // Only the omnibus screen checks the commission coupon. A missing market, sec type or
            // currency is sent as "".
            if (this is OmnibusPlaceOrderActivity) {
                couponViewModel.checkLifeTimeFreeCommission(
                        contractInfo.market ?: "",
                        contract?.secTypeString ?: "",
                        contractInfo.currency ?: ""
                )
            }
        }
    }

    protected fun onLoadStockDetailCheck(intent: Intent) {
        // tmpContract holds the contract awaiting a switch. Without one, the result is ignored.
        tmpContract ?: return
        if (IntentUtil.isSuccess(intent)) {
            val stockDetail = KernelService.getQuoteService().getStockDetail(tmpContract!!.key)
            if (stockDetail != null
                    && !TigerAccountModel.isUsOtcTradePermissionLimited(this, stockDetail)
                    && !TigerAccountModel.isSgDlcTradePermissionLimited(this, stockDetail)) {
                // The detail is merged before the future fields are copied, so those two fields
                // come from this detail.
                tmpContract!!.update(stockDetail)
                if (stockDetail.isFuture) {
                    // 期货相关字段
                    tmpContract!!.futureContract = stockDetail.futureContract
                    tmpContract!!.futureQuote = stockDetail.futureQuote
                }
                // A leveraged ETF without a signed disclaimer goes to the risk check and the
                // pending contract is dropped. No switch happens here.
                if (stockDetail.isETFLeverage && !AccountKernelModel.isSignETFDisclaimer()) {
                    // 杠杆ETF风险提示
                    checkEtfRisk(tmpContract!!)
                    tmpContract = null
                    return
                }

                // isClose is cleared before the switch so the new contract is treated as a fresh
                // order.
                isClose = false
                updateWhenAccountOrContractSwitched(tmpContract!!)
                updateWhenContractSwitched()

                tmpContract = null
            } else {
                // Whether the toast shows depends on the second permission check, which also
                // receives a null detail.
                showUnTradeableToast(!TigerAccountModel.isUsOtcTradePermissionLimited2(stockDetail))
            }
        } else {
            // On a failed request the pending contract is kept and only the message is shown.
            Toasts.show(IntentUtil.extractMsg(intent))
        }
    }

    protected fun onLoadOptionDetailCheck(intent: Intent) {
        tmpContract ?: return
        if (IntentUtil.isSuccess(intent)) {
            val optionDetail = OptionDetail.fromJson(IntentUtil.extractMsg(intent))
            // A null or permission-limited option detail leaves tmpContract pending.
            if (optionDetail == null || TigerAccountModel.isUsOtcTradePermissionLimited(this, optionDetail)) {
                showUnTradeableToast(!TigerAccountModel.isUsOtcTradePermissionLimited2(optionDetail))
            } else {
                tmpContract!!.update(optionDetail)
                updateWhenAccountOrContractSwitched(tmpContract!!)
                updateWhenContractSwitched()
                tmpContract = null
            }
        } else {
            Toasts.show(IntentUtil.extractMsg(intent))
        }
    }

    protected fun onLoadWIDetailCheck(intent: Intent) {
        tmpContract ?: return
        if (IntentUtil.isSuccess(intent)) {
            // WI details are looked up by symbol, not by key as stock details are.
            val stockDetail = KernelService.getQuoteService().getWIDetail(tmpContract!!.symbol)
            if (stockDetail == null || TigerAccountModel.isUsOtcTradePermissionLimited(this, stockDetail)) {
                showUnTradeableToast(!TigerAccountModel.isUsOtcTradePermissionLimited2(stockDetail))
            } else {
                tmpContract!!.update(stockDetail)

                updateWhenAccountOrContractSwitched(tmpContract!!)
                updateWhenContractSwitched()
                tmpContract = null
            }
        } else {
            Toasts.show(IntentUtil.extractMsg(intent))
        }
    }
  protected fun onLoadMlegDetailCheck() {
    tmpContract?.let {
      // Only MLEG contracts are handled. Any other pending contract is left untouched.
      if (it.isMLEG) {
        if (!ITradeNavigations.isOauthTradePermissionLimited(this,it)) {
          isClose = false
          updateWhenAccountOrContractSwitched(it)
          updateWhenContractSwitched()
          tmpContract = null
        } else {
          // A limited MLEG stays pending, and the toast flag is always false here.
          showUnTradeableToast(false)
        }
      }
    }
  }
}
