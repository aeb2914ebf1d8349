/*
 * Binds one holding row inside a sectioned list. render takes the holding at sectionPosition from
 * a PlainHolding section, and bind fills in the name, currency icon, second-line text, market
 * value and position PnL. The row also holds a nested list of underlying contracts, which has its
 * own adapter. Taps on the row and on the nested list both go to onItemClick, which opens a detail
 * screen only for FCN holdings.
 */
package base.stock.trade.ui.portfoliosection.pro

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.data.SegType
import base.stock.data.contract.SecSubType
import base.stock.tools.NumberUtil
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import base.stock.trade.ui.portfoliosection.pro.data.PlainHolding

import com.quaroza.kernel.data.Holding
import com.quaroza.stock.model.CommonPrefs
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter
import com.quaroza.stock.utils.UIUtils

class HoldingViewHolderNote(
        view: View,
        val adapter: TradeHoldingAdapter,
        segType: SegType? = null
) : BaseSectionAdapter.BaseSectionViewHolder(view) {

    private val vPositionName: TextView = itemView.findViewById(R.id.position_name)
    private val vPositionCurrency: ImageView = itemView.findViewById(R.id.position_currency)
    private val vTextPositionCode: TextView = itemView.findViewById(R.id.text_position_code)
    private val vPositionMktValue: TextView = itemView.findViewById(R.id.position_mkt_value)
    private val vPositionPnlValue: TextView = itemView.findViewById(R.id.position_pnl_value)
    private val vContracts: RecyclerView = itemView.findViewById(R.id.contracts)

    private val contractsAdapter = TradeHoldingNoteContractsAdapter()

    /**
     * The nested list gets its layout manager and adapter once per holder. bind only swaps the
     * data, so recycled rows reuse this setup.
     */
    init {

        vContracts.layoutManager = LinearLayoutManager(vContracts.context)
        vContracts.adapter = contractsAdapter
        vContracts.isEnabled = false

    }

    /**
     * If the section is not a PlainHolding or has no entry at sectionPosition, nothing is bound
     * and the recycled views keep their previous contents.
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

        // The listener is replaced on every bind, so a recycled row acts on the holding it now
        // shows.
        itemView.setOnClickListener {
            onItemClick(item)
        }

        // A missing sub type falls back to FCN, and a missing FCN response gives an empty contract
        // list. The trailing lambda sends taps to the same onItemClick as the row.
        contractsAdapter.setData(item.secSubType ?: SecSubType.FCN, item.getFcnResp()?.underlyingContracts ?: emptyList())  {
            onItemClick(item)
        }

        // PnL visibility follows isFCN, yet the PnL text and color below are set for every
        // holding.
        visibleOrGone(vPositionPnlValue, item.isFCN())
        item.positionPnl
        vPositionPnlValue.text = NumberUtil.formatNumber(item.positionPnl, 2, 2, true)
        vPositionPnlValue.setTextColor(CommonPrefs.getDisplayColor(item.positionPnl))

    }


    private fun onItemClick(item: Holding) {
        if (item.isFCN()) {
            ITradeNavigations.startFCNLifeCycleDetailActivity(itemView.context, item.contractId)
        }
    }

}
