/*
 * Shows the underlying contracts of a structured-note holding as a list whose columns depend on
 * the note's sub-type. setData stores the sub-type and click listener, replaces the rows and
 * redraws the whole list. onBindViewHolder hands each row to ViewHolder.bind along with whether it
 * is at position 0. Every holder reads the shared secType and onItemClickListener when it binds,
 * so the values from the latest setData call decide every row.
 */
package base.stock.trade.ui.portfoliosection.pro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.contract.SecSubType
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import com.quaroza.kernel.data.trade.FcnResp

class TradeHoldingNoteContractsAdapter : RecyclerView.Adapter<TradeHoldingNoteContractsAdapter.ViewHolder>() {
    /**
     * Stays null until setData runs. While it is null, bind takes the empty else branch and only
     * sets the header visibility and the symbol.
     */
    private var secType: SecSubType? = null
    /**
     * Holds only non-null entries, so an adapter position indexes it directly.
     */
    private val contracts = ArrayList<FcnResp.Underlying>()
    private var onItemClickListener : View.OnClickListener? = null

    /**
     * Null entries are skipped, so an input of [A, null, B] yields two rows. The full
     * notifyDataSetChanged redraws every row because a new sub-type can change the columns of all
     * of them.
     */
    fun setData(secType: SecSubType, contracts: List<FcnResp.Underlying?>, onItemClickListener: View.OnClickListener?){
        this.secType = secType
        this.contracts.clear()
        contracts.forEach {
            it?.let { this.contracts.add(it) }
        }
        this.onItemClickListener = onItemClickListener
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater.inflate(R.layout.list_item_position_note_contract, parent, false))
    }

    override fun getItemCount(): Int {
        return contracts.size
    }

    /**
     * Only the row at position 0 shows the header, so the column titles appear once, above the
     * first contract.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(contracts[position], position == 0)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once per holder, on its first use in bind, and is then reused
         * across rebinds.
         */
        private val header: View by lazy { itemView.findViewById(R.id.header) }
        private val symbolValueTv: AppCompatTextView by lazy { itemView.findViewById(R.id.symbol_value) }
        private val headerItem1: AppCompatTextView by lazy { itemView.findViewById(R.id.header_item_1) }
        private val headerItem2: AppCompatTextView by lazy { itemView.findViewById(R.id.header_item_2) }
        private val headerItem3: AppCompatTextView by lazy { itemView.findViewById(R.id.header_item_3) }
        private val contentItem1: AppCompatTextView by lazy { itemView.findViewById(R.id.content_item_1) }
        private val contentItem2: AppCompatTextView by lazy { itemView.findViewById(R.id.content_item_2) }
        private val contentItem3: AppCompatTextView by lazy { itemView.findViewById(R.id.content_item_3) }

        fun bind(data: FcnResp.Underlying, isFirst: Boolean){
            // Uses visibleOrGone rather than only showing the header, so a recycled holder that
            // moves off position 0 hides it again.
            header.visibleOrGone(isFirst)
            symbolValueTv.text = data.symbol
            // Any price that is missing is shown as "--". Column 1 is hidden for FCN. The ELN and
            // SHARKFIN branches show it again, because a recycled holder may still be hidden from
            // an earlier FCN binding.
            when(secType){
                SecSubType.FCN -> {
                    headerItem1.gone()
                    headerItem2.text = ResourceUtil.getString(R.string.mobile_comm_common_strike_value)
                    headerItem3.text = ResourceUtil.getString(R.string.mobile_comm_common_ko_value)

                    contentItem1.gone()
                    contentItem2.text = data.strikePrice ?: "--"
                    contentItem3.text = data.knockOutPrice ?: "--"

                    // Only FCN rows are clickable.
                    itemView.setOnClickListener(onItemClickListener)
                }
                SecSubType.ELN -> {
                    headerItem1.visible()
                    headerItem1.text = ResourceUtil.getString(R.string.mobile_comm_common_initial_price)
                    headerItem2.text = ResourceUtil.getString(R.string.mobile_comm_common_strike_value)
                    headerItem3.text = ResourceUtil.getString(R.string.mobile_comm_common_ko_value)

                    contentItem1.visible()
                    contentItem1.text = data.initialPrice ?: "--"
                    contentItem2.text = data.strikePrice ?: "--"
                    contentItem3.text = data.knockOutPrice ?: "--"

                    // The listener is cleared here so a holder recycled from an FCN row does not
                    // keep its click action.
                    itemView.setOnClickListener(null)
                }
                SecSubType.SHARKFIN -> {
                    headerItem1.visible()
                    headerItem1.text = ResourceUtil.getString(R.string.mobile_comm_common_strike_value)
                    headerItem2.text = ResourceUtil.getString(R.string.mobile_comm_common_lower_barrier)
                    headerItem3.text = ResourceUtil.getString(R.string.mobile_comm_common_upper_barrier)

                    contentItem1.visible()
                    contentItem1.text = data.strikePrice ?: "--"
                    contentItem2.text = data.downBarrierPrice ?: "--"
                    contentItem3.text = data.upBarrierPrice ?: "--"
                    itemView.setOnClickListener(null)
                }
                else -> {}
            }
        }
    }
}
