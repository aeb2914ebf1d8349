/*
 * Binds a holding row that has no PnL and no underlying contracts. render takes the holding at
 * sectionPosition from a PlainHolding section, and bind fills in the name, currency icon,
 * second-line text and market value, then sets a click handler.
 */
package base.stock.trade.ui.portfoliosection.pro

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import base.stock.data.SegType
import base.stock.trade.ui.R
import base.stock.trade.ui.portfoliosection.pro.data.PlainHolding

import com.quaroza.kernel.data.Holding
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter
import com.quaroza.stock.utils.UIUtils

class HoldingViewHolderSimple(
        view: View,
        val adapter: TradeHoldingAdapter,
        segType: SegType? = null
) : BaseSectionAdapter.BaseSectionViewHolder(view) {

    val vPositionName: TextView = itemView.findViewById(R.id.position_name)
    val vPositionCurrency: ImageView = itemView.findViewById(R.id.position_currency)
    val vTextPositionCode: TextView = itemView.findViewById(R.id.text_position_code)
    val vPositionMktValue: TextView = itemView.findViewById(R.id.position_mkt_value)

    /**
     * Anything other than a PlainHolding with data at sectionPosition leaves the row showing its
     * previous contents.
     */
    override fun render(section: BaseSectionAdapter.BaseSection?, sectionPosition: Int, position: Int) {
        (section as? PlainHolding)?.getData(sectionPosition)?.let {
            bind(it)
        }
    }
    fun bind(item: Holding) {

        vPositionName.text = item.getFirstLineInfo()
        UIUtils.setCurrencyIcon(vPositionCurrency, item.currency)
        vTextPositionCode.text = item.getSecondLineInfo()
        vPositionMktValue.text = item.getMarketValueString()

        // The listener is replaced on every bind, so a recycled row opens the holding it now
        // shows. Taps on non-FCN holdings do nothing.
        itemView.setOnClickListener {
            if (item.isFCN()) {
                ITradeNavigations.startFCNLifeCycleDetailActivity(itemView.context, item.contractId)
            }
        }

    }
}
