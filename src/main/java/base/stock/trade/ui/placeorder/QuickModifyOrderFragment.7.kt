package base.stock.trade.ui.placeorder

import android.view.View
import android.widget.TextView
import base.stock.app.BaseFragment
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.Contract
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.orFalse
import base.stock.tools.orZero
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.MaxTradeTypePopupWindow
import base.stock.trade.ui.R
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import kotlin.math.floor

// This excerpt is part 7 of 11 of the QuickModifyOrderFragment class. It covers quantity
// computation from quick-modify ratios, the visibility and clickability of the quick-modify
// buttons, and the trade-type choices offered for the current account and market.
// Members used here and declared in other parts:
//   private val adjustTradingCount: AdjustNumEditText
//   private val adjustAmount: AdjustNumEditText
//   private val adjustBtnBar: ModifyAmountQuickModeView
//   private val orderType: OrderType
//   private val maxShortSellingCount: Double
//   val position: Double
//   private fun calcMaxTradeNum(times: Double): Double
//   private fun calcMaxTradeAmount(times: Double): Double
//   private val lotSize: Int
//   private val isHolding: Boolean
//   private val isShortSelling: Boolean
//   private val isTradingFracShare: Boolean
//   private val isMonetaryOrder: Boolean
//   private val holding: Holding?
class QuickModifyOrderFragment : BaseFragment(), View.OnClickListener {

    private lateinit var order: Order
    private var stockMarket: StockMarket? = null

    /**
     * 底部快捷按钮计算全仓，1/2，1/3仓的数量
     */
    private fun computeQuantityFromQuickModify(times: Double) {
        // Monetary orders fill the amount field, not the quantity, and only when opening a new
        // long position; holding or short-selling monetary orders change neither field.
        val count = if (isMonetaryOrder) {
            if (!isShortSelling && !isHolding) {
                val ret = calcMaxTradeAmount(times)
                adjustAmount.setNum(ret)
            }
            return
        } else if (isShortSelling) {
            // Not rounded here; the short-selling quotient is floored below only when fractional
            // trading is on.
            maxShortSellingCount / times
        } else if (!isHolding) {
            calcMaxTradeNum(times)
        } else {
            // Full position: CN-market holdings use the usable salable quantity instead of the
            // position, and 0 when no holding is found.
            if (times == 1.0) {
                val alignToSalable = stockMarket?.isCn == true
                if (!alignToSalable) {
                    position
                } else {
                    holding?.usableSalable ?: 0.0
                }
            } else {
                // Fractional trading splits the position exactly, e.g. 7.5 / 2 = 3.75.
                if (isTradingFracShare) {
                    position / times
                } else {
                    // Whole-lot split with integer division, e.g. 1000 salable, lot 100, times 3:
                    // 10 lots / 3 = 3 lots = 300; times is truncated to an integer.
                    val alignToSalable = stockMarket?.isCn == true
                    // 按整手对齐
                    if (alignToSalable) {
                        (((holding?.usableSalable ?: 0.0) / lotSize).toInt() / times.toInt() * lotSize).toDouble()
                    } else {
                        ((position / lotSize).toInt() / times.toInt() * lotSize).toDouble()
                    }
                }
            }
        }
        //根据是否支持碎股下单修改数量
        val count1 = if (isTradingFracShare) {
            // A fractional holding keeps the fractional count so odd shares can be sold (2.5 / 2 =
            // 1.25); otherwise it is floored to whole shares (3 / 2 = 1.5 becomes 1).
            if (position > 0.0 && !NumberUtil.isInteger(position) && isHolding) {
                count
            } else {
                floor(count)
            }
        } else {
            count
        }
        setCount(count1)
    }

    private fun setCount(count: Double) {
        adjustTradingCount.setNum(
            count
        )
    }

    private fun updatePositionChooser(tradeTypeText: TextView) {
        // The bar shows only for omnibus accounts on non-additional, non-trail orders, and never
        // for futures, WI, options, digital currency or multi-leg orders.
        if (!TigerAccountModel.isUsingOmnibus() || order.isAdditional || (TigerAccountModel.isUsingOmnibus() && order.type?.isTrail.orFalse())) {
            ViewUtil.setVisibleOrGone(adjustBtnBar, false)
        } else {
            ViewUtil.setVisibleOrGone(adjustBtnBar, !order.isFuture && !order.isWI && !order.isOption && !order.isDigiccy && !order.isMLEG && !orderType.isTrail)
        }

        val childSize = adjustBtnBar.childCount
        for (i in 0 until childSize) {
            val v = adjustBtnBar.getChildAt(i)
            // Children are clickable only for non-omnibus accounts or additional orders.
            v.isClickable = !TigerAccountModel.isUsingOmnibus() || order.isAdditional
        }

        val data = getPurchaseTypes(tradeTypeText)
        if (data.isNotEmpty()) {
            // Reselect the first option whose text matches the bar's current trade type; fall back
            // to the first option when none matches, e.g. after switching between buy and sell.
            var index = -1
            data.forEachIndexed { i, tradeTypeData ->
                if (index == -1 && adjustBtnBar.tradeTypeText == tradeTypeData.text) {
                    index = i
                }
            }
            if (index < 0) {
                index = 0
            }
            adjustBtnBar.setPopWinData(data, index)
        }
    }

    private fun getPurchaseTypes(tradeTypeText: TextView): List<MaxTradeTypePopupWindow.TradeTypeData> {
        val data: MutableList<MaxTradeTypePopupWindow.TradeTypeData> = mutableListOf()
        // Cash accounts are checked first, so they get only cash-style options even on TBNZ or SI.
        if (ElmeRioDataModel.getAssets(false).isCashAccount) {
            val isBuy = isBuying(tradeTypeText)
            if (isBuy) {
                // When contra applies, buying power is listed first and so becomes the fallback
                // default.
                if (TigerAccountModel.isUsingContra()) {
                    data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.mobile_comm_common_bp), ColorConfigs.getColor(1.0)))
                }
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_cash), ColorConfigs.getColor(1.0)))
            } else {
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_position_5), ColorConfigs.getColor(-1.0)))
            }
        } else if (TigerAccountModel.isTBNZ()) {
            val isBuy = isBuying(tradeTypeText)
            if (isBuy) {
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_cash), ColorConfigs.getColor(1.0)))
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_financing), ColorConfigs.getColor(1.0)))
            } else {
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_position_5), ColorConfigs.getColor(-1.0)))
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.mobile_comm_common_shortselling), ColorConfigs.getColor(-1.0)))
            }
        } else if (stockMarket?.isSi == true) {
            val isBuy = isBuying(tradeTypeText)
            if (isBuy) {
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_cash), ColorConfigs.getColor(1.0)))
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_financing), ColorConfigs.getColor(1.0)))
            } else {
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_position_5), ColorConfigs.getColor(-1.0)))
            }
        } else {
            val isBuy = isBuying(tradeTypeText)
            if (isBuy) {
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_cash), ColorConfigs.getColor(1.0)))
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_financing), ColorConfigs.getColor(1.0)))
            } else {
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_position_5), ColorConfigs.getColor(-1.0)))
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.mobile_comm_common_shortselling), ColorConfigs.getColor(-1.0)))
            }
        }

        return data
    }

    private fun isBuying(textView: TextView): Boolean {
        // Any text other than the localized buy label counts as selling.
        return textView.text.toString() == ResourceUtil.getString(R.string.common_buy_)
    }

    private fun getSignPosition(): Double {
        val holding = ElmeRioDataModel.getHolding(stockMarket as Contract?)
        // 0 when no holding is found.
        return holding?.scaledPosition.orZero()
    }
}
