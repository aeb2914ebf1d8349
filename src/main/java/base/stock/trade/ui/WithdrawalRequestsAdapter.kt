/*
 * Backs a three-row-type list of withdrawal records: one pinned header row at position 0, then one
 * row per record, then one footer row. updateInfo replaces the whole backing list, and records
 * keep the order they were given in until the header's sort label is clicked. That click turns the
 * shared comparator, sorts withdrawInfo in place and refreshes the list. Rebinding the header then
 * redraws the label from the comparator's state. PinnedHolder is an inner class so it can reach
 * both the comparator and the list that the adapter renders.
 */
package base.stock.trade.ui

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import base.stock.tiger.trade.data.WithdrawalInfo
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.utils.StrategyTurnable
import base.stock.tools.format
import base.stock.tools.view.ViewUtil
import base.stock.trade.TradeNavigationsImpl

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.stock.ui.BaseStockActivity

import java.util.Collections
import java.util.Comparator

private const val TYPE_ITEM = 0
private const val TYPE_PINNED = 1
private const val TYPE_FOOTER = 2

class WithdrawalRequestsAdapter(private val context: BaseStockActivity) : BaseAdapter() {

    /**
     * Shared by the header row's click handler, which sorts with it, and by the header's bindData,
     * which shows its state on the label.
     */
    private val comparator = WithdrawalComparator()

    /**
     * The adapter reads this list directly, so any change to it must be followed by
     * notifyDataSetChanged.
     */
    val withdrawInfo = ArrayList<WithdrawalInfo>()

    @SuppressLint("NotifyDataSetChanged")
    fun updateInfo(list: List<WithdrawalInfo>) {
        withdrawInfo.clear()
        withdrawInfo.addAll(list)
        notifyDataSetChanged()
    }

    // One pinned header row before the records and one footer row after them
    override fun getCount(): Int {
        return withdrawInfo.size + 2
    }

    /**
     * Shifts past the header row. With 3 records, count is 5: position 1 maps to index 0, and
     * position 4 (the footer) maps to index 3, which is out of range, so it returns null. The
     * header also returns null.
     */
    override fun getItem(position: Int): WithdrawalInfo? {
        val i = position - 1
        return if (i in 0 until withdrawInfo.size) { withdrawInfo[i] } else { null }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getViewTypeCount(): Int {
        return 3
    }

    /**
     * Position 0 is checked first. With no records, count is 2, so position 0 is the header and
     * position 1 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> {
                TYPE_PINNED
            }
            count - 1 -> {
                TYPE_FOOTER
            }
            else -> {
                TYPE_ITEM
            }
        }
    }

    /**
     * This looks only at the records, so it returns true while getCount still reports the 2 fixed
     * rows.
     */
    override fun isEmpty(): Boolean {
        return withdrawInfo.isEmpty()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view is always of the same view type, because getViewTypeCount reports 3. Its
        // tag therefore already holds the matching holder, and no inflate is needed.
        var view = convertView
        if (view == null) {
            view = when (getItemViewType(position)) {
                TYPE_PINNED -> {
                    LayoutInflater.from(context).inflate(R.layout.list_withdraw_deposit_apply_record_pinned, parent, false).also {
                        it.tag = PinnedHolder(it)
                    }
                }
                TYPE_FOOTER -> {
                    LayoutInflater.from(context).inflate(R.layout.list_withdraw_deposit_apply_record_footer, parent, false).also {
                        it.tag = FooterHolder(context, it)
                    }
                }
                else -> {
                    LayoutInflater.from(context).inflate(R.layout.list_withdraw_deposit_apply_record_item, parent, false).also {
                        it.tag = ItemHolder(it)
                    }
                }
            }

        }
        val holder = view?.tag as? ViewHolder
        // Every row is rebound on each call. The header and footer receive null from getItem.
        holder?.bindData(getItem(position))
        return view!!
    }

    abstract class ViewHolder(val itemView: View) {
        abstract fun bindData(item: WithdrawalInfo?)
    }
    class ItemHolder(itemView: View) : ViewHolder(itemView) {
        private val date: TextView = itemView.findViewById(R.id.text_date)
        private val currency: TextView = itemView.findViewById(R.id.text_currency)
        private val amount: TextView = itemView.findViewById(R.id.text_amount)
        private val status: TextView = itemView.findViewById(R.id.text_status)
        private val more: TextView = itemView.findViewById(R.id.text_more)

        /**
         * The click listener is replaced on each bind, so a recycled row opens the record it
         * currently shows. A null item leaves the text empty and makes clicks do nothing.
         */
        override fun bindData(item: WithdrawalInfo?) {
            date.text = item?.createdTime
            currency.text = item?.currency
            amount.text = item?.amount?.format()
            status.text = item?.statusDesc
            itemView.setOnClickListener {
                item?.also {
                    TradeNavigationsImpl.startWithdrawalDetailPage(itemView.context, it)
                }
            }
        }

    }

    class FooterHolder(private val context: BaseStockActivity, itemView: View) : ViewHolder(itemView) {
        private val textTips: TextView = itemView.findViewById(R.id.text_withdrawal_tips)

        /**
         * The customer-service link is attached once per inflated footer. bindData has nothing
         * left to update.
         */
        init {
            ViewUtil.addLink(textTips, R.string.mobile_comm_common_according_to_the_relevant_1, R.string.mobile_comm_common_customer_service) { _, _ ->
                KernelService.getUserService().showCustomerService(context as FragmentActivity)
            }
        }

        override fun bindData(item: WithdrawalInfo?) {
        }

    }

    inner class PinnedHolder(itemView: View) : ViewHolder(itemView) {
        private val sortLabel = itemView.findViewById<TextView>(R.id.text_date_label)
        private val textTips = itemView.findViewById<View>(R.id.text_pinned_status)

        init {
            textTips.setOnClickListener {
                MessageDialogs.showMessage(itemView.context, 0,
                    if (TigerAccountModel.isUsingIbNd()) R.string.common_below_are_some_common_withdrawal_2 else R.string.common_below_are_some_common_withdrawal_3,
                    0, null
                )
            }
            // The comparator is turned before sorting, so each click re-sorts with the new
            // strategy. notifyDataSetChanged then rebinds every row, including this header's
            // label.
            sortLabel.setOnClickListener {
                comparator.turnStrategy()
                Collections.sort(withdrawInfo, comparator)
                notifyDataSetChanged()
            }
        }

        override fun bindData(item: WithdrawalInfo?) {
            comparator.updateTextViewState(sortLabel)
        }

    }

    class WithdrawalComparator : StrategyTurnable(), Comparator<WithdrawalInfo> {

        override fun compare(lhs: WithdrawalInfo, rhs: WithdrawalInfo): Int {
            // Orders by createdAt. The result is multiplied by the inherited strategy value, so
            // turning the strategy changes the sign and can reverse the order.
            return lhs.createdAt.compareTo(rhs.createdAt) * strategy
        }

    }
}
