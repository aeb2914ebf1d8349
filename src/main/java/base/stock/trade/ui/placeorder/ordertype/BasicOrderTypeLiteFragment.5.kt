package base.stock.trade.ui.placeorder.ordertype

import android.view.Gravity
import android.view.View
import base.stock.tiger.trade.TradeCons
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.isVisible
import base.stock.tools.orDefault
import base.stock.tools.orFalse
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import base.stock.trade.ui.placeorder.PlaceOrderLiteHelper
import base.stock.trade.ui.placeorder.SetFrequencyDialogFragment
import base.stock.trade.utils.TradeUiUtils

import com.google.android.material.bottomsheet.BaseBottomDialog
import com.quaroza.common.QuoteTime
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.SDKFeatureConfig
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.OrderValidTime
import com.quaroza.kernel.data.trade.TradingHour
import com.quaroza.kernel.utils.TrackUtils
import kotlin.math.min

class BasicOrderTypeLiteFragment : BaseOrderTypeLiteFragment() {
    private var enableAutoCheckInputErrorByInput = false
    private var isOrderPriceInputTouchOnce = false
    private var selFrequencyType = 1

    private fun updateInputQuantity(byOrderTypeSelected: Boolean = false) {
        // Switching order type keeps a quantity the user already entered; only a zero or empty
        // quantity is reset below.
        if (byOrderTypeSelected && vOrderQuantity.getDisplayValue() > 0) {
            // 该方法被切换委托类型调用且已经输入了股数时,不用重置股数为初始值
            return
        }
        if (isModify()) {
            val order = getModifyOrder()!!
            vOrderQuantity.updateStepAndSetNum(true, order.getScaledTotalQuantity())
        } else if (KernelService.getAndroidService().isTradeUp()) {
            vOrderQuantity.updateStepAndSetNum(true, 1.0)
        } else {
            val position = getHolding()?.getScaledPosition() ?: 0.0
            if (getOrderOrientation() == OrderOrientation.SELL) {
                if (getContract()?.isBond().orFalse()) { // 债券专属逻辑
                    // If the face value is missing, the quantity is left as it was; otherwise
                    // selling defaults to the face value capped by the position.
                    getContractInfo()?.bondResp?.faceValue?.toDouble()?.let { bondFaceValue ->
                        vOrderQuantity.updateStepAndSetNum(true, min(bondFaceValue, position))
                    }
                }
                // 持仓数量为小数时,默认卖出全部持仓
                else if (position > 0 && !NumberUtil.isInteger(position)) {
                    vOrderQuantity.updateStepAndSetNum(true, position)
                } else {
                    // A zero or whole-number position does not prefill the full position; the
                    // minimum tradable unit is used instead.
                    vOrderQuantity.updateStepAndSetNum(true, getCountStep(0.0).mechanicalIncreaseUnit)
                }
            } else if (getContract()?.isBond().orFalse()) { // 债券专属逻辑
                getContractInfo()?.bondResp?.faceValue?.toDouble()?.let { bondFaceValue ->
                    vOrderQuantity.updateStepAndSetNum(true, bondFaceValue)
                }
            } else if (getContract()?.isDigiccy().orFalse()) { // 加密货币专属逻辑
                val countStep = getCountStep(0.0)
                // Crypto sets only a hint, so the quantity field stays empty until the user types.
                vOrderQuantity.hint = NumberUtil.formatNumber(countStep.mechanicalIncreaseUnit, countStep.increaseStep)
            } else if (getContract() != null) {
                vOrderQuantity.updateStepAndSetNum(true, getCountStep(0.0).mechanicalIncreaseUnit)
            }
        }
        // Every path that passes the early return also resets the amount, including modify.
        updateInputAmount()
    }

    private fun updateInputAmount() {
        vOrderAmount.setNum(TradeCons.getMonetaryOrderInitAmount())
    }

    private fun cleanInputQuantity() {
        val position = getHolding()?.getScaledPosition() ?: 0.0
        // Selling prefills the whole long position. Buying with a negative (short) position
        // prefills its absolute value, e.g. -30 gives 30. Otherwise the field is cleared.
        if (getOrderOrientation() == OrderOrientation.SELL) {
            if (position > 0) {
                vOrderQuantity.updateStepAndSetNum(true, position)
            } else {
                vOrderQuantity.setText("")
            }
        } else {
            if (position < 0) {
                vOrderQuantity.updateStepAndSetNum(true, -position)
            } else {
                vOrderQuantity.setText("")
            }
        }
        vOrderAmount.setText("")
    }

    private fun updateMoreSettingVisibility() {
        var visible = false
        // return@repeat ends only the current iteration and later children are still checked. The
        // result is unaffected because visible is only ever set to true.
        repeat(vMoreSettings.childCount) { idx ->
            if (vMoreSettings.getChildAt(idx).isVisible()) {
                visible = true
                return@repeat
            }
        }
        vLayoutMoreSettings.visibleOrGone(visible)
    }

    private fun onMoreSettingsClick() {
        if (vMoreSettingsExpand.isExpand()) {
            vMoreSettingsExpand.collapse()
        } else {
            vMoreSettingsExpand.expand()
        }
        TradePrefs.setTradeLiteMoreSettingsExpand(vMoreSettingsExpand.isExpand())
        onActionClick("more-settings")
    }

    private fun isSupportFrequency(): Boolean {
        // The non-null market check here is what the later getStockMarket()!! calls in
        // updateFrequency rely on.
        return getOrderType().isMarket()
                && isMonetaryOrder()
                && getContract()?.isStock() == true
                && getStockMarket() != null
                && getStockMarket() is StockDetail
                && QuoteTime.isDuringMarket(getStockMarket()?.region)
                && getOrderOrientation() == OrderOrientation.BUY
                && KernelService.getStockRIService().isAccountSupportStockRI()
                && !isModify()
    }

    fun updateFrequency() {
        if (isSupportFrequency()) {
            vLayoutFrequency.visible()
            vFrequencyType.text = PlaceOrderLiteHelper.getFrequencyTypeName(getSelFrequencyType(),
                QuoteTime.serverTime, getStockMarket()!!.region)
            vLayoutFrequency.setOnClickListener {
                if (ViewUtil.isFastClick(false)) return@setOnClickListener
                // Declared before the fragment so its callbacks can dismiss it. It is assigned
                // before show, and the callbacks only run after that.
                var dialog: BaseBottomDialog<*>? = null
                val fragment = SetFrequencyDialogFragment.newInstance(
                    getSelFrequencyType(),
                    getStockMarket()!!.symbol.orEmpty(),
                    getContract()?.market.orEmpty(),
                    getStockMarket()!!.region,
                    {
                        dialog!!.dismiss()
                    },
                    { selFreq: Int ->
                        selFrequencyType = selFreq
                        vFrequencyType.text = PlaceOrderLiteHelper.getFrequencyTypeName(selFrequencyType,
                            QuoteTime.serverTime, getStockMarket()!!.region)
                        dialog!!.dismiss()
                    })
                dialog = BaseBottomDialog.newInstance(fragment)
                dialog!!.show(childFragmentManager, "")
                TrackUtils.onActionDropDownSelection("lite版下单页", "frequency")
            }
        } else {
            vLayoutFrequency.gone()
        }
        // Frequency visibility takes part in whether the more-settings block is shown.
        updateMoreSettingVisibility()
    }

    fun setTimeInForce(gtc: Boolean) {
        vTimeInForce.setTimeInForce(gtc)
    }

    private fun updateTimeInForceVisibility() {
        val onlyDay = getOrderType() == OrderType.LMT
                || getOrderType() == OrderType.STP_LMT
                || getContract()?.isMLEG() == true
                || getContract()?.isBond().orFalse()
                || getContract()?.isDigiccy().orFalse()
        if (isModify()) {
            // When modifying, the control is read-only and shown only for day-only cases or an
            // order that is already GTC.
            val isReady = onlyDay
                    || getModifyOrder()?.isGtc(TigerAccountModel.isUsingOmnibus() || TigerAccountModel.isUsingVirtual())
                    .orFalse()
            vTimeInForce.visibleOrGone(isReady)
            vTimeInForce.setEnabled(false)
        } else {
            vTimeInForce.visibleOrGone(onlyDay || getContractInfo()?.supportTimeInForceDay() == false)
            // Enabled unless contract info explicitly reports no DAY-and-GTC support; missing info
            // keeps it enabled.
            vTimeInForce.setEnabled(getContractInfo()?.supportTimeInForceDayAndGtc() != false)
        }

        updateMoreSettingVisibility()
    }

    fun setTradingHours(tradingHour: TradingHour) {
        vTradingHour.setTradingHour(tradingHour)
    }

    private fun validateTradingHours() {
        if (tradingHour.getTradingSessionType() == "OVERNIGHT"
            && canOvernightTrading.not()
        ) {
            // An overnight session is dropped when overnight trading is not allowed, and is
            // rebuilt from the outside-RTH preference.
            setTradingHours(TradingHour.from(null, TradePrefs.isOutsideRthEnable().not()))
        }
    }

    private fun updateTradingHoursVisibility() {
        getContract()?.let { ct ->
            // 仅美股股票（非OTC）支持盘前盘后的交易时段
            val shouldShow = ct.isUs() && ct.isStock()
                    && ((getStockMarket() as? StockDetail)?.isOTC() != true)
                    && getOrderType().isMarket().not()
                    && (getOrderType().isLimit().not() || isAmountOrder().not())

            if (isModify()) {
                // With no modify order the quantity falls back to 0.0, which counts as an integer.
                // Fractional orders never show the session picker.
                vTradingHour.visibleOrGone(
                    (shouldShow || getModifyOrder()?.outsideRth.orDefault(false))
                            && NumberUtil.isInteger(getModifyOrder()?.scaledTotalQuantity ?: 0.0)
                )
            } else {
                vTradingHour.visibleOrGone(shouldShow)
            }
        } ?: vTradingHour.gone()

        if (SDKFeatureConfig.getConfig().isTUApp) {
            if (validTime == OrderValidTime.GTC) {
                // GTC时固定为常规时段, 并禁用交易时段的选择
                vTradingHour.setTradingHour(TradingHour.getRTH())
                vTradingHour.setEnabled(false)
            } else {
                vTradingHour.setEnabled(true)
            }
        } else {
            // Outside the TU app, the session is fixed while modifying.
            vTradingHour.setEnabled(isModify().not())
        }
        updateMoreSettingVisibility()
    }

    private fun toShowOvernightHint(): Boolean {
        if (view == null) return false
        if (canOvernightTrading.not()) return false
        if (getStockMarket()?.isOvernightTrading().orFalse().not()) return false
        val tag = TradePrefs.getCommon("OverNightPopupTry")
        // Only the exact value "1" enables the hint. It is set to "0" once shown, so it appears at
        // most once.
        if (tag != "1") { return false }
        return true
    }

    private fun showOvernightHint() {
        val hintTag = vTradingHour.getTag(R.id.text_hint) as? String
        // A non-empty tag means a hint is already scheduled, which stops duplicate delayed posts.
        if (hintTag.isNullOrEmpty().not()) return
        if (toShowOvernightHint().not()) return
        vTradingHour.setTag(R.id.text_hint, "pending")
        vTradingHour.postDelayed({
            vTradingHour.setTag(R.id.text_hint, "")
            // State may change during the 1200 ms delay, so it is checked again.
            if (toShowOvernightHint().not()) return@postDelayed
            val horiOffset: Int
            val targetView: View
            if (vTradingHour.isShown) {
                targetView = vTradingHour
                horiOffset = 0
            } else {
                // 交易时段未显示时, 以更多设置标题为锚点并做水平偏移
                targetView = vMoreSettingsTitle
                horiOffset = DensityUtil.dp2px(context, -12.0f)
            }
            val location = intArrayOf(0, 0).also { targetView.getLocationOnScreen(it) }
            val posBottom = location[1] + DensityUtil.dp2px(context, 120.0f)
            // The hint needs 120 dp below the anchor's top. If that does not fit, the flag is left
            // unchanged so a later call can try again.
            if (posBottom <= AndroidUtil.getScreenHeight()) {
                // 展示完一次后标记不再展示
                TradePrefs.setCommon("OverNightPopupTry", "0")
                val hintText = ResourceUtil.getString(R.string.mobile_comm_common_days_overnight_experience)
                val marginTOP = DensityUtil.dp2px(context, 12.0f)
                TradeUiUtils.showHint(targetView, hintText, Gravity.TOP or Gravity.RIGHT, horiOffset, marginTOP)
            }
        }, 1200)
    }

    override fun onLoadDetailComplete() {
        // When the price shortcut handles the input, the bond reference-price fill is skipped.
        if (takeInputPriceShortcut()) return
        // 债券在用户未触碰过价格输入框且非改单时, 自动填入参考价
        if (getContract()?.isBond().orFalse() && !isOrderPriceInputTouchOnce && !isModify()) {
            updateInputPrice(false, true)
        }
    }

    override fun onDetailAndContractInfoOk() {
        renderOptionContracts()
        updateTimeInForceVisibility()
        updateTradingHoursVisibility()
        updateFrequency()
        checkLifeTimeFree()
        updateInputQuantityVisibility()
        // 债券非平仓时按面值初始化数量
        if (getContract()?.isBond().orFalse() && !isClose()) {
            // This runs after the visibility updates and before auto-checking is enabled, so the
            // programmatic fill happens first.
            updateInputQuantity()
        }
        // 此后输入框内容变化时自动校验输入错误
        enableAutoCheckInputErrorByInput = true
        showOvernightHint()
        checkCryptoETFRiskTips()
    }
}
