/*
 * Base for a row of trade-entry shortcuts. Subclasses fill in the empty hooks for i18n config,
 * reset and refresh. This class maps entry names to TradeEntry values and splits the children of
 * an inner flex container into equal columns. Clicks go through the listener property, which this
 * class only stores.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.google.android.flexbox.FlexboxLayout

import base.stock.trade.ui.R

open class BaseTradeEntriesLayout @JvmOverloads constructor(context: Context,
                                                            attrs: AttributeSet? = null,
                                                            defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    open fun updateViewByI18nConfig() {

    }

    open fun resetEntries() {

    }

    /**
     * Each child of the flex container gets a basis of 0.99/num of the width; for num 3 that is
     * 0.33 each, leaving 1% spare. A num of zero or less changes nothing. Every child must carry
     * FlexboxLayout layout params, or the cast throws.
     */
    fun setColumnNum(num: Int) {
        when (num > 0) {
            true -> {
                val size = 0.99 / num
                layoutFlex?.let {
                    for (i in 0 until it.childCount) {
                        it.getChildAt(i)?.let { child ->
                            (child.layoutParams as FlexboxLayout.LayoutParams).setFlexBasisPercent(size.toFloat())
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Looked up on first access and cached, a null result included. It must not be read before the
     * layout_flex child has been inflated.
     */
    private val layoutFlex: FlexboxLayout? by lazy { findViewById<FlexboxLayout>(R.id.layout_flex) }

    open fun refresh() {
    }

    /**
     * Linear scan over all TradeEntry constants, matching the exact, case-sensitive enum name; an
     * unknown name gives null.
     */
    fun getEntryByName(name: String): TradeEntry? {
        TradeEntry.values().forEach {
            if (it.name == name) {
                return it
            }
        }
        return null
    }

    /**
     * Maps item keys, which often differ from the enum names, to entries. Several keys share one
     * entry: TradingHistory and TradeRecord both give TradeRecord, and Analysis and ProfitAndLoss
     * both give ProfitAndLoss. Keys match only exactly as spelled here.
     */
    fun getEntryByBff(item: String): TradeEntry? {
        when (item) {
            "Autolnvest" -> return TradeEntry.AutoInvest
            "MaxPurchasingPower" -> return TradeEntry.MaxPurchasingPower
            "HotList" -> return TradeEntry.HotList
            "Withdrawl" -> return TradeEntry.Withdraw
            "TradingHistory" -> return TradeEntry.TradeRecord
            "Deposit" -> return TradeEntry.Deposit
            "Analysis" -> return TradeEntry.ProfitAndLoss
            "TradeRecord" -> return TradeEntry.TradeRecord
            "OutstandingPosition" -> return TradeEntry.OutstandingPosition
            "MyFundsRsp" -> return TradeEntry.MyAutoInvest
            "ProfitAndLoss" -> return TradeEntry.ProfitAndLoss
            "ContraAccount" -> return TradeEntry.ContraAccount
            "CurrencyExchange" -> return TradeEntry.Convert
            "IPO" -> return TradeEntry.IPO
            "TSP" -> return TradeEntry.TargetPlan
            "Notes" -> return TradeEntry.Notes
            "Order" -> return TradeEntry.Order
            "Trade" -> return TradeEntry.Trade
            "OpenAccount" -> return TradeEntry.OpenAccount
            "Academy" -> return TradeEntry.School
            "Account" -> return TradeEntry.Account
            "Transfer" -> return TradeEntry.Transfer
            "FundsPnL" -> return TradeEntry.IncomeDetail
            "RiskRating" -> return TradeEntry.RiskRanking
            "Statements" -> return TradeEntry.Statements
            "OptionsChannel" -> return TradeEntry.OptionList
            "MoreFunction" -> return TradeEntry.MoreFunction
            else -> {

            }

        }
        return null
    }

    var onStockTradeEntryClickListener: OnStockTradeEntryClickListener? = null
}
