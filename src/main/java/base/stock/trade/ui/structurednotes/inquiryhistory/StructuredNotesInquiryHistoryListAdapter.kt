/*
 * Shows a list of structured-note inquiry records in a RecyclerView and opens an inquiry's detail
 * screen when its row is tapped. setData replaces the whole backing list and redraws every row.
 * onBindViewHolder passes each record to its holder, together with whether it is the final row.
 * The holder fills in the name, product type, quotation, best result, status and a status-specific
 * time, and it calls canLoadMore while binding the last row to decide on extra bottom padding.
 */
package base.stock.trade.ui.structurednotes.inquiryhistory

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import base.stock.tiger.trade.data.structurednotes.FCNInquiryStatus
import base.stock.tiger.trade.data.structurednotes.StructuredNotesInquiryDetail
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.quickLazy
import base.stock.tools.hardware.DensityUtil
import base.stock.trade.ui.R

import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable

/**
 * canLoadMore is not cached; it is evaluated each time the last row binds.
 */
class StructuredNotesInquiryHistoryListAdapter(
    val canLoadMore: () -> Boolean,
) : RecyclerView.Adapter<StructuredNotesInquiryHistoryListAdapter.ViewHolder>() {

    private val list = mutableListOf<StructuredNotesInquiryDetail>()
    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * show only after another setData call.
     */
    fun setData(quoteList: List<StructuredNotesInquiryDetail>) {
        list.clear()
        list.addAll(quoteList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_structured_notes_inquiry_history, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int = list.size

    /**
     * isLast is true only for the final position; for example, with 5 items only position 4 gets
     * true.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        holder.bind(list[position], position == itemCount - 1)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val symbolText: AppCompatTextView by quickLazy { itemView.findViewById(R.id.symbol) }
        private val productTypeText: AppCompatTextView by quickLazy { itemView.findViewById(R.id.productType) }
        private val quotationType: AppCompatTextView by quickLazy { itemView.findViewById(R.id.quotationType) }
        private val quotationResult: AppCompatTextView by quickLazy { itemView.findViewById(R.id.quotationResult) }
        private val status: AppCompatTextView by quickLazy { itemView.findViewById(R.id.status) }
        private val time: AppCompatTextView by quickLazy { itemView.findViewById(R.id.time) }
        private val container: ConstraintLayout by quickLazy { itemView.findViewById(R.id.container) }

        // The product-type background is built once, when the holder is created, rather than on
        // every bind.
        init {
            productTypeText.background = RoundedRectColorDrawable(
                0,
                DensityUtil.dp2px(2f),
                Color.parseColor("#31C7D2"),
                DensityUtil.dp2px(0.5f)
            )
        }

        fun bind(inquiryDetail: StructuredNotesInquiryDetail, isLast: Boolean) {
            // Without a product name, show the underlying symbols joined by " + "
            symbolText.text = inquiryDetail.inquiryInfo?.name.let {
                // If the name is blank and there are no underlyings, the original blank or null
                // name is shown; underlyings A and B give "A + B".
                if (it.isNullOrBlank()) {
                    inquiryDetail.inquiryInfo?.underlyings?.map { it.symbol }
                        ?.joinToString(separator = " + ") ?: it
                } else {
                    it
                }
            }
            productTypeText.text = inquiryDetail.inquiryInfo?.productType ?: ""
            quotationType.text = inquiryDetail.inquiryInfo?.quotation ?: ""
            // A null best result shows "--"; otherwise the formatted number gets a "%" suffix.
            quotationResult.text = inquiryDetail.bestResult?.let {
                NumberUtil.formatPrice(
                    it,
                    0,
                    2
                ) + "%"
            } ?: "--"
            status.text = inquiryDetail.inquiryInfo?.inquiryStatus?.let {
                // valueOf throws on a status string that is not an enum name; runCatching turns
                // that into empty text, and a null status also gives empty text.
                runCatching {
                    ResourceUtil.getString(
                        FCNInquiryStatus.valueOf(it).nameResId
                    )
                }.getOrDefault("")
            } ?: ""
            // The time shown is the one belonging to the current inquiry status
            time.text = inquiryDetail.inquiryInfo?.inquiryStatus?.let {
                runCatching {
                    val status = FCNInquiryStatus.valueOf(it)
                    // The when covers every status, so no else branch is needed; a missing
                    // timestamp becomes -1, which the takeIf below filters out to an empty string.
                    when (status) {
                        FCNInquiryStatus.Submitted -> inquiryDetail.inquiryInfo?.submittedTime
                            ?: -1L
                        FCNInquiryStatus.Quoting -> inquiryDetail.inquiryInfo?.quotingTime
                            ?: -1L
                        FCNInquiryStatus.Quoted -> inquiryDetail.inquiryInfo?.quotedTime
                            ?: -1L
                        FCNInquiryStatus.Completed -> inquiryDetail.inquiryInfo?.completedTime
                            ?: -1L
                        FCNInquiryStatus.Expired -> inquiryDetail.inquiryInfo?.expiredTime
                            ?: -1L
                    }.takeIf { it != -1L }?.let {
                        TimeUtil.toString(
                            it,
                            "yyyy-MM-dd HH:mm:ss"
                        )
                    } ?: ""
                }.getOrDefault("")
            } ?: "--"
            // Holders are reused, so bottom padding is always set explicitly: 40dp on the last row
            // while more can load, and 0 otherwise to clear padding left from an earlier bind.
            container.setPadding(
                0,
                DensityUtil.dp2px(10f),
                0,
                if (isLast && canLoadMore()) DensityUtil.dp2px(40f) else 0
            )
            // Without a userInquiryId the tap does nothing, and no tracking event is sent.
            container.setOnClickListener {
                inquiryDetail.userInquiryId?.let {
                    TrackUtils.onActionClick("询价列表页", "订单查看按钮")
                    ITradeNavigations.startStructuredNotesInquiryDetailActivity(
                        container.context,
                        it
                    )
                }
            }
        }


    }
}
