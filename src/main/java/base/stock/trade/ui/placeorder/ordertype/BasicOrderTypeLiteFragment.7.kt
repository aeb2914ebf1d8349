package base.stock.trade.ui.placeorder.ordertype

import android.os.Handler
import android.os.Looper
import android.os.Message
import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.makeGetCouponCardListParams
import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.ColorUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.format
import base.stock.tools.formatFloor
import base.stock.tools.formatUp
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.orFalse
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.widget.ChooseCouponCardView
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.ui.commonBottomSheet
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.utils.StockLogoHelper
import com.quaroza.stock.utils.formatCurrency

class BasicOrderTypeLiteFragment : BaseOrderTypeLiteFragment() {

    companion object {
        private const val MSG_GET_COUPON_CARD = 4100
    }

    private val mainHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_GET_COUPON_CARD -> {
                    //main线程请求最优卡券
                    getMaxDiscountCard(CouponOrderType.MainOrder)
                }
            }
        }
    }

    /**
     * Limit MLEG prices are signed by side: a sell becomes negative, so the sign later marks a
     * debit or a credit. A zero price stays zero.
     */
    fun getPriceCompat(): Double {
        var result = when {
            orderType.hasLimit() -> {
                if (contract?.isMLEG.orFalse()) {
                    if (priceFromEdit == 0.0) {
                        priceFromEdit
                    } else if (orderOrientation == OrderOrientation.BUY) {
                        priceFromEdit
                    } else {
                        -priceFromEdit
                    }
                } else {
                    priceFromEdit
                }
            }
            orderType.isMarket -> {
                if (contract?.isOption.orFalse()) {
                    if (orderOrientation == OrderOrientation.BUY) {
                        // option buy price fetch from ask
                        val optionAskPrice = stockMarket?.askPrice
                        if (optionAskPrice != null && optionAskPrice > 0) {
                            optionAskPrice
                        } else {
                            latestPrice
                        }
                    } else {
                        // option sell price fetch from bid
                        val optionBidPrice = stockMarket?.bidPrice
                        if (optionBidPrice != null && optionBidPrice > 0) {
                            optionBidPrice
                        } else {
                            latestPrice
                        }
                    }
                } else {
                    latestPrice
                }
            }
            else -> latestPrice
        }
        return result
    }

    /**
     * For amount orders, shares are derived from the amount and rounded up to the quantity scale.
     * For example, 1000 at price 30 gives 33.33, which becomes 34 when the scale is 0.
     */
    fun getQuantityCompat(): Double {
        val result = if (isAmountOrder) {
            val priceCompat = getPriceCompat()

            // Without this, a zero price would divide the amount into Infinity or NaN.
            if (priceCompat == 0.0) {
                0.0
            } else {
                val quantity = amountFromEdit / priceCompat
                NumberUtil.parseDouble(formatUp(quantity, 0, getQuantityScale(quantity)))
            }
        } else {
            quantityFromEdit
        }
        return result
    }

    /**
     * The notional may be negative for an MLEG sell. It is 0 when bond data is missing, and that
     * hides the coupon entry.
     */
    fun getEstimatedCredit(): Double {
        val result: Double
        val price = getPriceCompat()
        val quantity = getQuantityCompat()
        var estimatedCredit = price * quantity
        result = if (stockMarket?.isOption.orFalse() && contractInfo?.multiplier != null) {
            estimatedCredit *= contractInfo!!.multiplier
            estimatedCredit
        } else if (stockMarket?.isMLEG.orFalse()) {
            val mleg = contractInfo?.legs?.firstOrNull()
            // Only the first leg's multiplier is used, and it defaults to 100 when there are no
            // legs.
            val multiplier = mleg?.multiplier ?: 100.0
            estimatedCredit *= multiplier
            estimatedCredit
        } else if (contract?.isBond.orFalse()) {
            val multiplier = contractInfo?.multiplier
            val interestPerFaceValue = contractInfo?.bondResp?.interestPerFaceValue
            val faceValue = contractInfo?.bondResp?.faceValue
            if (multiplier == null || interestPerFaceValue == null || faceValue == null) {
                0.0
            } else {
                // Accrued interest scales with the number of face-value units. For example, with
                // price 100, quantity 2000, multiplier 0.01, face value 1000 and
                // interestPerFaceValue 5, the result is 2000 + 10 = 2010.
                val interest = interestPerFaceValue * (getQuantityCompat() / faceValue)
                estimatedCredit * multiplier + interest
            }
        } else {
            estimatedCredit
        }
        return result
    }

    private fun isDiscountCardSupported() = ChooseCouponCardView.isDiscountCardSupported()

    private fun updateOrderCouponTypes() {
        // MainOrder always comes first, and basicOrderAddi may append further order types to the
        // same list.
        val couponOrderTypes = mutableListOf(CouponOrderType.MainOrder)
        basicOrderAddi.getCouponOrderTypes(couponOrderTypes)
        couponViewModel.couponOrderTypes = couponOrderTypes
    }

    private fun checkLifeTimeFree() {
        if (isDiscountCardSupported()) {
            couponViewModel.checkLifeTimeFreeCommission(
                    contractInfo?.market ?: "",
                    contract?.secTypeString ?: "",
                    contractInfo?.currency ?: ""
            )

            // When modifying, the coupon already attached to that order is fetched instead of a
            // best card.
            modifyOrder?.let {
                couponViewModel.getOrderCouponCardInfo(it.orderId.toString())
            }
        }
    }

    override fun sendGetMaxDiscountCardMsg(couponOrderType: CouponOrderType) {
        // Modify orders and unsupported setups never query a best card, so the entry is hidden.
        if (!isDiscountCardSupported() || isModify) {
            chooseCouponCardView.setSelectEntryVisible(false)
            return
        }
        when (couponOrderType) {
            CouponOrderType.MainOrder -> {
                // While a request is pending, further calls are dropped rather than rescheduled.
                // The request fires 500ms after the first change and reads the fields as they are
                // at that moment.
                if (!mainHandler.hasMessages(MSG_GET_COUPON_CARD))
                    mainHandler.sendEmptyMessageDelayed(MSG_GET_COUPON_CARD, 500) // 输入 500ms 后再去请求
            }
            else -> {}
        }
    }

    private fun getMaxDiscountCard(couponOrderType: CouponOrderType) {
        if (!isDiscountCardSupported() || isModify) {
            chooseCouponCardView.setSelectEntryVisible(false)
            return
        }
        if (contractInfo != null) {
            var estimatedCredit = 0.0
            val order = when (couponOrderType) {
                CouponOrderType.MainOrder -> {
                    estimatedCredit = getEstimatedCredit()
                    // A zero notional covers zero prices and incomplete bond data, and no coupon
                    // can apply to it.
                    if (estimatedCredit == 0.0) {
                        chooseCouponCardView.setSelectEntryVisible(false)
                        return
                    }
                    createOrderForm(false)
                }
                else -> null
            }
            order?.let {
                val getParams = makeGetCouponCardListParams(
                        it,
                        contractInfo?.market ?: it.region.name,
                        !NumberUtil.isInteger(it.scaledTotalQuantity),
                        false,
                        it.scaledTotalQuantity,
                        estimatedCredit)
                // The params are stored per order type before the request, so they match the
                // result that comes back.
                couponViewModel.getCouponListParam(couponOrderType).value = getParams
                couponViewModel.getMaxDiscountCard(getParams, couponOrderType)
            }
        }
    }

    private fun updateEstimatedSharesAndEstimatedCreditVisibility() {
        // Amount orders show derived shares in place of the estimated total.
        vLayoutEstimatedShares.visibleOrGone(isAmountOrder)
        vLayoutEstimatedCredit.visibleOrGone(!isAmountOrder)
    }

    private fun renderEstimatedCreditText() {
        when {
            contract?.isOption.orFalse() -> {
                vEstimatedCreditText.setText(if (orderOrientation == OrderOrientation.BUY) R.string.common_estimated_debit_1 else R.string.common_estimated_credit_1)
                vEstimatedCreditTextTag.gone()
                vEstimatedCreditTextExtra.gone()
                vEstimatedCreditTextExplainIcon.gone()
                vEstimatedCreditTextContainer.setOnClickListener(null)
            }
            contract?.isMLEG.orFalse() -> {
                vEstimatedCreditText.setText(R.string.mobile_comm_common_est)

                // 价格为正，或价格为0且下“买单”时为支出；否则为收取权利金
                val priceCompat = getPriceCompat()
                // A positive price, or a zero price on a buy, is money paid. A negative price, or
                // a zero price on a sell, is premium received.
                if (priceCompat > 0.0 ||
                        (priceCompat == 0.0 && orderOrientation == OrderOrientation.BUY)) {
                    vEstimatedCreditTextTag.background =
                            RoundedRectColorDrawable(
                                    0,
                                    DensityUtil.dp2px(context, 2.0f),
                                    ColorUtil.getAlphaColor(0.5f, ColorConfigs.getColor(-1.0)),
                                    DensityUtil.dp2px(context, 0.5f))
                    vEstimatedCreditTextTag.setTextColor(ColorConfigs.getColor(-1.0))
                    vEstimatedCreditTextTag.text = ResourceUtil.getString(R.string.mobile_comm_common_debit)
                    vEstimatedCreditTextExtra.text = "(" + ResourceUtil.getString(R.string.mobile_comm_common_youpay) + ")"
                } else {
                    vEstimatedCreditTextTag.background =
                            RoundedRectColorDrawable(
                                    0,
                                    DensityUtil.dp2px(context, 2.0f),
                                    ColorUtil.getAlphaColor(0.5f, ColorConfigs.getColor(1.0)),
                                    DensityUtil.dp2px(0.5f))
                    vEstimatedCreditTextTag.setTextColor(ColorConfigs.getColor(1.0))
                    vEstimatedCreditTextTag.text = ResourceUtil.getString(R.string.mobile_comm_common_credit)
                    vEstimatedCreditTextExtra.text = "(" + ResourceUtil.getString(R.string.mobile_comm_common_youget) + ")"
                }
                vEstimatedCreditTextTag.visible()
                vEstimatedCreditTextExtra.visible()
                vEstimatedCreditTextExplainIcon.gone()
                vEstimatedCreditTextContainer.setOnClickListener(null)
            }
            contract?.isBond.orFalse() -> {
                vEstimatedCreditText.setText(R.string.mobile_comm_common_estimated_total)
                vEstimatedCreditTextTag.gone()
                vEstimatedCreditTextExtra.gone()
                vEstimatedCreditTextExplainIcon.visible()

                vEstimatedCreditTextContainer.setOnClickListener {
                    commonBottomSheet { }.show(context)
                }
            }
            else -> {
                vEstimatedCreditText.setText(R.string.mobile_comm_common_estimated_total)
                vEstimatedCreditTextTag.gone()
                vEstimatedCreditTextExtra.gone()
                vEstimatedCreditTextExplainIcon.gone()
                vEstimatedCreditTextContainer.setOnClickListener(null)
            }
        }
    }

    private fun updateEstimatedShares() {
        val quantity = getQuantityCompat()
        vEstimatedShares.text = NumberUtil.formatNumber(quantity, 0, getQuantityScale(quantity))
    }

    internal fun updateEstimatedCredit() {
        // The sign is dropped here because the debit or credit tag already shows the direction.
        vEstimatedCredit.text = format(Math.abs(getEstimatedCredit())).formatCurrency(Currency.getCurrencyByName(currency))
    }

    /**
     * With onlyCheckOrderOrientationBuy set, the section can only be hidden, for non-buy orders.
     * It is never shown or refreshed on this path.
     */
    private fun updateAvailableCashAndMaxBuyingPowerForContract(onlyCheckOrderOrientationBuy: Boolean = false) {
        // 检查是否订单方向为买
        if (onlyCheckOrderOrientationBuy) {
            if (orderOrientation != OrderOrientation.BUY) {
                vAvailableCashAndMaxBuyingPowerForContract.gone()
            }
            return
        }
        // The cash and buying-power section only applies to non-MLEG buy orders that have quantity
        // data.
        if (contract == null || tradeQuantityData == null || orderOrientation != OrderOrientation.BUY || contract?.isMLEG.orFalse()) {
            vAvailableCashAndMaxBuyingPowerForContract.gone()
            return
        }

        // valuevisible available fund
        currency?.let {
            // Cash accounts read funds from assets. With FD/ND the main asset is converted into
            // the order currency, and otherwise the segment's omnibus asset in that currency is
            // used. Rounding down keeps the shown cash from overstating what is available. Other
            // accounts use tradeQuantityData.
            val amount = if (ElmeRioDataModel.getAssets(contract).isCashAccount) {
                formatFloor(if(TigerAccountModel.isUsingFdOrNd()) {
                    val asset = ElmeRioDataModel.getMainAssets()
                    ExchangeModel.exchange(
                            asset.availableFunds.toDouble(),
                            asset.currency.name,
                            it
                    )
                } else {
                    ElmeRioDataModel.getOmnibusAsset(SegType.fromContract(contract!!), Currency.getCurrencyByName(it)).availableFunds
                })
            } else {
                format(tradeQuantityData?.availableCash)
            }.formatCurrency(Currency.getCurrencyByName(it))
            // If formatting fails, the row is hidden rather than shown blank. A null currency
            // hides it too.
            if (amount.isNullOrEmpty()) {
                vAvailableCash.gone()
            } else {
                vAvailableCash.visible()
                vAvailableCashValue.text = amount

                // 数字货币时不显示问号及其交互
                if (contract?.isDigiccy == true) {
                    availableCashValueIcon.gone()
                    vAvailableCashValueContainer.setOnClickListener(null)
                } else {
                    availableCashValueIcon.visible()
                    vAvailableCashValueContainer.setOnClickListener {
                        commonBottomSheet(AvailableCashValueExplanationSheet()).show(context)
                    }
                }
            }
        } ?: vAvailableCash.gone()

        // value visible max buying power
        if (ElmeRioDataModel.getAssets(contract).isCashAccount && !TigerAccountModel.isUsingContra()) {
            // A cash account that is not using contra has no buying power beyond its cash.
            vMaxBuyingPowerForContract.gone()
        } else {
            // max buy power
            val maxBuyingPowerForContract = format(
                    tradeQuantityData?.let {
                        // A NaN buying power falls back to the financing cash amount.
                        if (!it.availableBuyingPower.isNaN()) {
                            it.availableBuyingPower
                        } else {
                            it.financingCashAmount
                        }
                    }).formatCurrency(Currency.getCurrencyByName(currency))

            if (maxBuyingPowerForContract.isNotEmpty()) {
                vMaxBuyingPowerForContract.visible()

                // The title names the instrument: symbol plus combo description for MLEG,
                // underlying plus right for options, and the description for bonds.
                val symbol = if (contract?.isMLEG().orFalse()) {
                    val mlegName = when (contract) {
                        is Order -> {
                            (contract as Order).comboTypeDesc ?: (contract as Order).mlegName
                        }
                        else -> {
                            contract?.mlegName
                        }
                    }
                    StockLogoHelper.getStockSymbol(contract!!) + " " + mlegName
                } else if (contract?.isOption.orFalse()) {
                    contract?.pureSymbol + " " + contract?.right
                } else if (contract?.isBond.orFalse()) {
                    contractInfo?.majorDescription ?: ""
                } else {
                    contract?.fullSymbol
                } ?: ""
                // In contra mode the title is generic rather than tied to a symbol.
                vMaxBuyingPowerForContractTitle.text =
                        if (TigerAccountModel.isUsingContra()) {
                            getString(R.string.mobile_comm_common_buying_power)
                        } else {
                            getString(R.string.mobile_comm_common_max_bp_for, symbol)
                        }
                vMaxBuyingPowerForContractValue.text = maxBuyingPowerForContract

                // The explanation is offered only in contra mode, for contracts that cannot be
                // contra-traded.
                if (contractInfo?.canContraTrading.orFalse() || !TigerAccountModel.isUsingContra()) {
                    vMaxBuyingPowerForContractValueExplain.gone()
                    vMaxBuyingPowerForContractValueContainer.setOnClickListener(null)
                } else {
                    vMaxBuyingPowerForContractValueExplain.visible()
                    vMaxBuyingPowerForContractValueContainer.setOnClickListener {
                        commonBottomSheet(MaxBuyingPowerValueExplanationSheet()).show(it.context)
                    }
                }
            } else {
                vMaxBuyingPowerForContract.gone()
            }
        }

        // The wrapper stays visible while either child row is visible.
        vAvailableCashAndMaxBuyingPowerForContract.visibleOrGone(vAvailableCash.isVisible() || vMaxBuyingPowerForContract.isVisible())
    }
}
