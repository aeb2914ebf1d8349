/*
 * Feeds futures fund transfer records to a pinned-section recycler view. Row 0 is always a pinned
 * header, and the records follow from row 1. getItemViewType marks row 0 as VIEW_TYPE_PINNED, and
 * onCreateViewHolder uses that type to pick the header or the item layout. onBindViewHolder maps
 * each later row back to the backing list by subtracting one.
 */
package base.stock.trade.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import base.stock.tiger.trade.data.SegmentFundsTransfer
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView

/**
 * Must differ from 0, the value the base getItemViewType returns for ordinary rows.
 */
private const val VIEW_TYPE_PINNED = 2

/**
 * 期货资金流水
 */
class FutureTransferRecordAdapter(val context : Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() , PinnedSectionRecyclerView.Adapter{

    /**
     * Owned by the adapter: setData copies rows into this list rather than keeping the caller's
     * list.
     */
    private var data = ArrayList<SegmentFundsTransfer>()

    /**
     * Sorts in place with whatever order the caller's comparator defines, and does nothing when
     * the list is empty.
     */
    fun sortDataByTime(comparator: Comparator<SegmentFundsTransfer>) {
        if (data.isNotEmpty()) {
            data.sortWith(comparator)
            notifyDataSetChanged()
        }
    }

    /**
     * A null or empty argument is ignored, so the list cannot be cleared through this method. Any
     * other list fully replaces the current rows.
     */
    fun setData(data: List<SegmentFundsTransfer>?) {
        if (data.isNullOrEmpty().not()) {
            this.data.clear()
            this.data.addAll(data!!)
            notifyDataSetChanged()
        }
    }


    override fun getItemViewType(position: Int): Int {
        if (isPinnedSectionItem(position)) {
            return VIEW_TYPE_PINNED
        }
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_PINNED){
            val view = LayoutInflater.from(context).inflate( R.layout.layout_future_transfer_record_list_pinned, parent, false)
            return PinnedHolder(view,this)
        }
        val view = LayoutInflater.from(context).inflate(R.layout.layout_future_transfer_record_list_item, parent, false)
        return ViewHolder(context, view)
    }

    override fun getItemCount() : Int {
        // one extra row for the pinned header at position 0
        return data.size + 1
    }

    override fun onBindViewHolder(holder : RecyclerView.ViewHolder , position : Int) {
        // The header at position 0 is never bound with data. For example, position 3 binds
        // data[2], and positions outside 1..data.size are skipped.
        if (!isPinnedSectionItem(position) && holder is ViewHolder && position >= 1 && position <= data.size ){
            val idx = position - 1
            if (data[idx] != null) {
                holder.bindData(data[idx]!!)
            }
        }
    }

    /**
     * Only the first row is pinned, which is why getItemCount adds one.
     */
    override fun isPinnedSectionItem(position: Int): Boolean {
        return position == 0
    }

}
