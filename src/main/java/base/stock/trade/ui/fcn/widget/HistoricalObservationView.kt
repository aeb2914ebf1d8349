/*
 * Shows a list of historical observations inside a FrameLayout built from an inflated layout that
 * has a title, a subtitle row, an empty placeholder and a RecyclerView. bindData stores the id and
 * the detail flag, switches which of these views are visible, and then hands a sorted copy of the
 * items to the inner adapter. The adapter reads the outer view's isDetail when it creates each
 * holder, so the flag must be set before the refresh. Tapping the title opens
 * HistoricalObservationActivity, but only after a non-null id has been bound.
 */
package base.stock.trade.ui.fcn.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.tiger.trade.data.HistoricalObservation
import base.stock.tools.TimeUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.fcn.HistoricalObservationActivity

import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

import java.io.Serializable

class HistoricalObservationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val tvTitle: TextView
    private val recyclerView: RecyclerView
    private val data: ArrayList<HistoricalObservation>
    private val adapter: HistoricalObservationAdapter
    private val empty: LinearLayout
    private val subtitle: LinearLayout
    private var isDetail: Boolean = false
    private var id: Long? = null

    init {
        View.inflate(context, R.layout.layout_historical_observation, this)
        tvTitle = findViewById(R.id.tv_historical_observation_title)
        recyclerView = findViewById(R.id.rv_historical_observation)
        // The listener is attached once, but it reads the id field at click time. Until bindData
        // supplies an id, taps do nothing; after that, the id is passed under the key "id".
        tvTitle.setOnClickListener {
            id?.let {
                val intent: Intent = Intent(context, HistoricalObservationActivity::class.java)
                intent.putExtra("id", id as Serializable?)
                context.startActivity(intent)
            }
        }
        data = arrayListOf()
        adapter = HistoricalObservationAdapter()
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        empty = findViewById(R.id.ll_historical_observation_empty)
        subtitle = findViewById(R.id.ll_historical_observation_subtitle)
    }

    /**
     * In detail mode the title is hidden and every item is shown. Otherwise the title is visible
     * and at most three items are shown. In both modes the items appear newest date first.
     */
    fun bindData(datas: List<HistoricalObservation>?, isDetail: Boolean = false, id: Long? = null) {
        this.id = id
        this.isDetail = isDetail
        ViewUtil.setVisibleOrGone(tvTitle, !isDetail)
        // Null and empty input look the same: the placeholder is shown and the list is hidden. The
        // adapter's previous items are not cleared.
        if (datas == null || datas.isEmpty()) {
            ViewUtil.setVisibleOrGone(empty, true)
            ViewUtil.setVisibleOrGone(subtitle, false)
            ViewUtil.setVisibleOrGone(recyclerView, false)
        } else {
            ViewUtil.setVisibleOrGone(empty, false)
            ViewUtil.setVisibleOrGone(subtitle, true)
            ViewUtil.setVisibleOrGone(recyclerView, true)
            if (isDetail) {
                adapter.setData(datas.sortedByDescending { it.date })
            } else {
                // The first three positions of the caller's list are cut off before sorting. With
                // five items, indices 0 to 2 are kept and then sorted, so a newer item at index 4
                // is never shown. With two items, subList(0, 2) takes the whole list.
                adapter.setData(datas.subList(0, if (datas.size <= 3) datas.size else 3).sortedByDescending { it.date })
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * This is an inner class so that onCreateViewHolder can read the enclosing view's isDetail.
     * The viewType argument is ignored, and one row layout is chosen per holder from that flag.
     */
    inner class HistoricalObservationAdapter : RecyclerArrayAdapter<HistoricalObservation, ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            if (isDetail) {
                return ViewHolder(ViewUtil.newInstance(parent, R.layout.item_list_historical_observation_in_detail))
            } else {
                return ViewHolder(ViewUtil.newInstance(parent, R.layout.item_list_historical_observation))
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindData(get(position))

        }

    }

    class ViewHolder : RecyclerView.ViewHolder {
        val tvEvent: TextView
        val tvResult: TextView
        val tvDate: TextView

        constructor(itemView: View) : super(itemView) {
            tvEvent = itemView.findViewById(R.id.tv_historical_observation_event)
            tvResult = itemView.findViewById(R.id.tv_historical_observation_result)
            tvDate = itemView.findViewById(R.id.tv_historical_observation_date)
        }

        fun bindData(item: HistoricalObservation) {
            tvEvent.text = item.eventString
            tvResult.text = item.resultString
            // The date is rendered in month/day/year order, for example 03/07/2024.
            tvDate.text = TimeUtil.toString(item.date, "MM/dd/yyyy")
        }
    }

}
