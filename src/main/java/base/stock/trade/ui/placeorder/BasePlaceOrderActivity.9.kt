package base.stock.trade.ui.placeorder

import android.graphics.Paint
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.Contract
import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.model.AutoRepayHelper
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.gone
import base.stock.tools.orFalse
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.BaseTradeActivity
import base.stock.trade.ui.R
import base.stock.trade.ui.placeorder.poi.OrderInfoGenerator
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.stock.ui.drawable.TextDrawable
import com.quaroza.stock.ui.richText.VerticalImageSpan
import java.math.RoundingMode
import kotlin.math.pow

abstract class BasePlaceOrderActivity : BaseTradeActivity(),
        View.OnClickListener, OrderInfoGenerator {

    private var contract: IBContract? = null

    private var modifyOrder: Order? = null

    private var isClose: Boolean = false

    private var isHkOddLotsSell: Boolean = false

    protected fun autoUpdateTradeCount() {
        // isModify() implies modifyOrder is set. This branch returns before any close or odd-lot
        // logic.
        if (isModify()) {
            if (modifyOrder!!.isMonetaryOrder()) {
                setAmount(modifyOrder!!.totalCashAmount)
            } else {
                setCount(modifyOrder!!.scaledTotalQuantity)
            }
            return
        }
        if (isClose || isHkOddLotsSell) {
            val position = intent.getDoubleExtra("position", 0.0)
            val scale = intent.getIntExtra("position_scale", 0)
            // The step is 0.1^scale, and position is scaled by it. Example: scale 2 gives step
            // 0.01, and position 150 becomes 1.5. Without fractional trading this is floored to 1.
            // Missing extras give 0 and step 1.
            val step = 0.1.pow(scale.toDouble())
            adjustTradingCount.setStep(Contract.Step(scale, step), true)

            val targetCount = position * step
            if (!isTradingFracShare() && !NumberUtil.isInteger(targetCount)) {
                setCount(Math.floor(targetCount))
            } else {
                setCount(targetCount)
            }
        } else {
            autoUpdateCountDecrease()
            updateTradeCountStep(false)
            if (!isTradingFracShare()) {
                val totalQuantity = totalQuantity

                if (contract?.isOption.orFalse() || contract?.isMLEG.orFalse()) {
                    // The local totalQuantity was read before setCount(1.0). The floor check below
                    // therefore sees 0.0, which is an integer, so it never overwrites the 1.
                    if (totalQuantity == 0.0) {
                        setCount(1.0)
                    }
                }
                if (!NumberUtil.isInteger(totalQuantity)) {
                    setCount(Math.floor(totalQuantity))
                }
            }
        }
    }

    protected fun updateTradeCountStep(isUpdateByPrice: Boolean) {
        // A non-US step takes precedence. A quantity-driven update sizes the US step from the
        // current count. A price-driven update only does so for increasing, non-leverage orders,
        // using the max tradable count at the latest price.
        if (updateNonUsStockStep()) {
            // bypass us stock step calculation
            return
        }
        if (!isUpdateByPrice) {
            updateUsStockCountStep(totalQuantity)
            return
        }
        if (isIncrease() && !isLeverage()) {
            updateUsStockCountStep(calcMaxTradeNum(latestPrice, 1.0))
        }
    }

    protected fun updateTotalValue() {
        val orderType = orderType

        var isOrderValid =
            orderType.hasLimit() ||
            orderType.isTWAP() ||
            orderType.isVWAP() ||
            orderType.isMarket() ||
            orderType.isStop() ||
            orderType.isTrail() ||
            orderType.isAtAuction()

        // Hidden for HK odd-lot sells and futures. It is still shown when no contract is loaded.
        ViewUtil.setVisibleOrGone(layoutTotalValue,
            !isHkOddLotsSell && (contract == null || (isOrderValid && contract?.isFuture == false))
        )

        if (isOrderValid) {
            if (isAmountOrder()) {
                textTotalValue.text = NumberUtil.formatNumber(
                    totalQuantityCompat, 0, quantityScale, true, RoundingMode.FLOOR
                )
                textTotalValueLabel.setText(R.string.common_quantitynestimated)
            } else {
                var formatTotalValue = NumberUtil.formatNumber(totalValue, 2)
                if (contract?.isMLEG.orFalse()) {
                    // For multi-leg orders the sign is dropped here. Direction is shown instead by
                    // the debit or credit badge in the label.
                    formatTotalValue = if (formatTotalValue.startsWith("-")) {
                        formatTotalValue.substring(1)
                    } else formatTotalValue
                }
                textTotalValue.text = formatTotalValue
                if (contract?.isMLEG.orFalse()) {
                    val builder = SpannableStringBuilder(ResourceUtil.getString(R.string.mobile_comm_common_est))
                    // A positive price is a debit. At a zero price the order side decides.
                    val isDebit = priceCompat > 0 || (priceCompat == 0.0 && orderOrientation == OrderOrientation.BUY)
                    val debitDrawable = TextDrawable(textTotalValueLabel.context).apply {
                        setText(ResourceUtil.getString(if (isDebit) R.string.mobile_comm_common_debit else R.string.mobile_comm_common_credit))
                        setTextColor(ColorConfigs.getColor(if (isDebit) -1.0 else 1.0))
                        setTextSize(2, 10.0f)

                        val dpHorizontalPadding = DensityUtil.dp2px(this@BasePlaceOrderActivity.context, 4.0f)
                        val dpVerticalPadding = DensityUtil.dp2px(this@BasePlaceOrderActivity.context, 2.0f)
                        setPadding(
                            dpHorizontalPadding,
                            dpVerticalPadding,
                            dpHorizontalPadding,
                            dpVerticalPadding
                        )

                        setBackgroundStyle(
                            Paint.Style.STROKE,
                            DensityUtil.dp2px(this@BasePlaceOrderActivity.context, 0.5f)
                        )
                        setBackground(
                            ColorConfigs.getColor(if (isDebit) -1.0 else 1.0),
                            DensityUtil.dp2px(this@BasePlaceOrderActivity.context, 2.0f)
                        )
                    }.apply {
                        // The image span draws the drawable within its bounds, so they must be set
                        // before it is wrapped.
                        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                    }
                    // The span covers the badge's own characters, so the drawable is drawn in
                    // place of that text.
                    val debitText = SpannableString(debitDrawable.getText()).apply {
                        setSpan(
                            VerticalImageSpan(debitDrawable, 0, 0),
                            0,
                            length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    builder.append(" ").append(debitText)
                    val debitCaption = SpannableString(
                        ResourceUtil.getString(if (isDebit) R.string.mobile_comm_common_youpay else R.string.mobile_comm_common_youget)
                    ).apply {
                        val textColorTertiary = ResourceUtil.getColorFromTheme(textTotalValueLabel.context, android.R.attr.textColorTertiary)
                        setSpan(
                            ForegroundColorSpan(textColorTertiary),
                            0,
                            length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    builder.append("\n").append(debitCaption)

                    textTotalValueLabel.text = builder
                } else {
                    textTotalValueLabel.setText(
                        if (orderType.hasLimit() || isWapLimit()) R.string.common_amount
                        else R.string.mobile_comm_common_amount_estimated
                    )
                }
            }
            sendGetMaxDiscountCardMsg(CouponOrderType.MainOrder)
        }
        updateTipsOfFinancingOrShortSelling()
    }

    protected fun updateTipsOfFinancingOrShortSelling() {
        // Reset first, so every early return below leaves both tips hidden with no icon or click
        // handler.
        tipsOfFinancingOrShortSelling.gone()
        tipsOfFinancingOrShortSelling.setCompoundDrawablesWithIntrinsicBounds(null)
        tipsOfFinancingOrShortSelling.setOnClickListener(null)
        tipsOfFinancingOrShortSelling2.gone()

        // Skips futures, options, multi-leg, WI, crypto and odd-lot sells. Cash accounts are
        // skipped too, unless contra is in use and auto-repay is off for the segment.
        if (isHkOddLotsSell ||
            contract == null ||
            contract!!.isFuture ||
            contract!!.isOption ||
            contract!!.isMLEG ||
            contract!!.isWI ||
            contract!!.isDigiccy ||
            (!ElmeRioDataModel.getAssets(contract!!).isMarginAccount &&
                !(TigerAccountModel.isUsingContra() && !AutoRepayHelper.isAutoRepayEnabled(SegType.fromContract(contract!!))))
        ) {
            return
        }
        // A zero or negative amount or quantity shows no tip.
        if (isAmountOrder()) {
            if (totalAdjustAmount <= 0) {
                return
            }
        } else if (totalQuantity <= 0) {
            return
        }

        if (!isBuy()) {
            // With no holding, the whole sell quantity counts as beyond the position. Example:
            // selling 150 while holding 100 leaves 50, which shows the margin tip.
            var bulkQuantity = totalQuantity

            if (holding != null) {
                bulkQuantity -= holding!!.position
            }
            if (bulkQuantity > 0) {
                tipsOfFinancingOrShortSelling.setText(R.string.common_margin_trading_will_generate_margin)
            }

            tipsOfFinancingOrShortSelling.visibleOrGone(bulkQuantity > 0)
            return
        }

        var total = totalValue
        val assets = ElmeRioDataModel.getAssets(contract!!)
        var curr = currency
        // cashByCurrency wins when set. Otherwise a UK quote in GBX (pence) is turned into GBP
        // before the cash lookup. Example: 2500 GBX becomes 25 GBP.
        val actualCash: Double =
            cashByCurrency ?: if (contract!!.isUk && Currency.GBX.isSameName(curr)) {
                total /= 100.0
                curr = Currency.GBP.getName()
                assets.getCashBalanceByCurrency(Currency.GBP, false)
            } else {
                assets.getCashBalanceByCurrency(Currency.getCurrencyByName(curr), false)
            }

        // Negative cash counts as zero, so the whole shortfall is treated as borrowed. Example:
        // total 1000 with cash 300 gives 700; with cash -200 it gives 1000.
        var thisExtraCash = total - if (actualCash < 0) 0.0 else actualCash

        val grossPositionValue: Double
        val netLiquidation: Double
        // Under omnibus, a securities order also counts the fund segment's gross position and net
        // liquidation in the leverage ratio.
        if (KernelService.getTradeService().isUsingOmnibus && SegType.fromContract(contract!!).isSec) {
            val fundAssets = ElmeRioDataModel.getAssets(SegType.FUND)
            grossPositionValue = fundAssets.grossPositionValue
            netLiquidation = fundAssets.netLiquidation
        } else {
            grossPositionValue = Double.NaN
            netLiquidation = Double.NaN
        }
        // NaN marks "no fund segment" and counts as 0 here. Example: gross 10000 plus an 8000
        // order over net 10000 gives 1.8, which is not above the 1.8 threshold.
        val fundGrossPositionValue = if (grossPositionValue.isNaN()) 0.0 else grossPositionValue
        val fundNetLiquidation = if (netLiquidation.isNaN()) 0.0 else netLiquidation
        // leverage once the order is filled
        val leverageAfterOrder = (assets.grossPositionValue + fundGrossPositionValue +
            ExchangeModel.exchange(total, curr, assets.currency.getName())) /
            (assets.netLiquidation + fundNetLiquidation)

        if (thisExtraCash > 0) {
            // Amounts below 0.01 pass a larger decimal count, so a tiny loan does not print as
            // zero.
            val loanString = NumberUtil.formatNumber(thisExtraCash, 2, if (thisExtraCash >= 0.01) 2 else 5, true) + curr
            tipsOfFinancingOrShortSelling.visible()
            val loanTips = if (ElmeRioModel.showAutoRepayWhenPlaceOrder(SegType.fromContract(contract!!))) {
                ResourceUtil.getString(R.string.mobile_comm_common_insufficient_fund_currency, loanString)
            } else {
                ResourceUtil.getString(R.string.common_after_the_order_is_placed_2, loanString)
            }
            tipsOfFinancingOrShortSelling.text =
                StringUtil.getColorTextSpannable(loanTips, R.color.red_f75d, true, loanString)
            tipsOfFinancingOrShortSelling.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_notice_serious)
            tipsOfFinancingOrShortSelling.setOnClickListener {
                // isFastClick drops repeated taps, so the dialog is not opened twice.
                if (!ViewUtil.isFastClick(false)) {
                    onClickLoan(loanString)
                    PlaceOrderProHelper.onActionClick(contract, "\u501f\u6b3e\u63d0\u793a")
                }
            }
            // When a loan tip already uses the first view, the leverage warning goes to the second
            // view. Without a loan it uses the first view.
            if (leverageAfterOrder > 1.8 && !TigerAccountModel.isUsingContra()) {
                tipsOfFinancingOrShortSelling2.visibleOrGone(!TigerAccountModel.isUsingContra())
                val leverage = NumberUtil.formatNumber(leverageAfterOrder, 2)
                val leverageTips = if (contract?.let { it.isUs && it.isStock } == true) {
                    getString(R.string.mobile_comm_common_after_order_leverage_excess_liquidity, leverage)
                } else {
                    getString(R.string.mobile_comm_common_xleverage_after_order, leverage)
                }
                tipsOfFinancingOrShortSelling2.text =
                    StringUtil.getColorTextSpannable(leverageTips, R.color.red_f75d, true, leverage)
                tipsOfFinancingOrShortSelling2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_notice_serious)
                tipsOfFinancingOrShortSelling2.setOnClickListener {
                    if (!ViewUtil.isFastClick(false)) {
                        onClickHighLeverage(tipsOfFinancingOrShortSelling2, leverage)
                    }
                }
            }
        } else if (leverageAfterOrder > 1.8 && !TigerAccountModel.isUsingContra()) {
            tipsOfFinancingOrShortSelling.visible()
            val leverage = NumberUtil.formatNumber(leverageAfterOrder, 2)
            val leverageTips = if (contract?.let { it.isUs && it.isStock } == true) {
                getString(R.string.mobile_comm_common_after_order_leverage_excess_liquidity, leverage)
            } else {
                getString(R.string.mobile_comm_common_xleverage_after_order, leverage)
            }
            tipsOfFinancingOrShortSelling.text =
                StringUtil.getColorTextSpannable(leverageTips, R.color.red_f75d, true, leverage)
            tipsOfFinancingOrShortSelling.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_notice_serious)
            tipsOfFinancingOrShortSelling.setOnClickListener {
                if (!ViewUtil.isFastClick(false)) {
                    onClickHighLeverage(tipsOfFinancingOrShortSelling, leverage)
                }
            }
        } else {
            tipsOfFinancingOrShortSelling.gone()
        }

        // This check runs last and overrides any loan or leverage tip. It replaces the text,
        // clears the icon and click handler, and hides the second tip.
        if (isIncrease()) {
            val contract = contract
            if (contract != null && ElmeRioModel.isTotalValueBiggerThanCash(contract, totalValue, curr)) {
                tipsOfFinancingOrShortSelling.visible()
                tipsOfFinancingOrShortSelling.setText(R.string.common_order_amount_should_not_be)
                tipsOfFinancingOrShortSelling.setCompoundDrawablesWithIntrinsicBounds(null)
                tipsOfFinancingOrShortSelling.setOnClickListener(null)
                tipsOfFinancingOrShortSelling2.gone()
            }
        }
    }
}
