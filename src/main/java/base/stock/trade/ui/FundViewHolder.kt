/*
 * Binds one fund holding as a card in a list. bind reads item.fundPosition and fills the currency
 * icon, name, TSP marker, amount, and yesterday and position income, taking the income colors from
 * the position. The show flag is passed unchanged to every string and color getter, so the same
 * holding can be drawn in two forms. A tap opens the fund position actions through the fund
 * service, using the activity given at construction.
 */
package base.stock.trade.ui

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Currency
import base.stock.tools.softenShadows
import base.stock.tools.visibleOrGone

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.Holding
import com.quaroza.stock.utils.UIUtils

/**
 * 基金-基金列表的cell
 */
class FundViewHolder(private val activity: Activity, itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Looked up once per holder. If an id is missing from the inflated layout, the assignment to a
     * non-null type fails at construction.
     */
    private var card: LinearLayout = itemView.findViewById(R.id.layout_card)
    private var currency: ImageView = itemView.findViewById(R.id.image_currency)
    private var name: TextView = itemView.findViewById(R.id.text_fund_name)
    private var tsp: TextView = itemView.findViewById(R.id.text_tsp)
    private var amount: TextView = itemView.findViewById(R.id.text_amount)
    private var yesterdayIncome: TextView = itemView.findViewById(R.id.text_yesterday_income)
    private var positionIncome: TextView = itemView.findViewById(R.id.text_position_income)

    init {
        // Card阴影
        card.softenShadows()
    }

    /**
     * All view state is overwritten on each call, so a recycled holder keeps nothing from its
     * previous holding.
     */
    fun bind(item: Holding, show: Boolean) {
        val position = item.fundPosition
        UIUtils.setCurrencyIcon(currency, Currency.getCurrencyByName(position.currency))
        name.text = position.name
        // The TSP view's visibility follows position.withTsp on every bind.
        tsp.visibleOrGone(position.withTsp)
        amount.text = position.getAmountString(show)
        yesterdayIncome.text = position.getYesterdayInterestString(show)
        yesterdayIncome.setTextColor(position.getYesterdayInterestColor(itemView.context, show))
        positionIncome.text = position.getHoldingInterestString(show)
        positionIncome.setTextColor(position.getHoldingInterestColor(itemView.context, show))
        // The listener is replaced on each bind, so a recycled view acts on the position it
        // currently shows.
        itemView.setOnClickListener {
            KernelService.getFundService().showFundPositionAction(activity, position)
        }
    }
}
