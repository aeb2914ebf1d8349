/*
 * Lets the user reorder the chart period choices and, except for type 1, the date-range choices,
 * either by dragging rows or by tapping a row's pin-to-top control. The type passed in the start
 * intent decides which period list is loaded, whether the second list is shown, which defaults the
 * restore action brings back and how the lists are saved. Both lists live in EditPeriodAdapter
 * instances. Their current order is written back through EditPeriodHelper each time the screen
 * pauses, so there is no separate save step.
 */
package com.quaroza.chartsetting.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import base.stock.data.ChartPeriod
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.quotechart.EditPeriodHelper
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.fullheight.FullHeightDraggableListView
import com.quaroza.stock.ui.widget.ViewHolder
import com.quaroza.stockdetail.R

class EditPeriodActivity : BaseStockActivity() {

    private val listEditPeriodByPeriod: FullHeightDraggableListView by lazy {
        findViewById(R.id.list_edit_period_by_period)
    }
    private val listEditPeriodByTime: FullHeightDraggableListView by lazy {
        findViewById(R.id.list_edit_period_by_time)
    }
    private val layoutPeriodHeader by lazy { findViewById<View>(R.id.layout_period_header) }
    private val layoutTimeHeader by lazy { findViewById<View>(R.id.layout_time_header) }
    /**
     * Screen variant read from the intent. A value of 1 hides the date-range list, 3 picks the
     * aStockPeriodList set, and any other value uses the stock lists.
     */
    private var type = 0

    /**
     * This is lazy, so the list is chosen on first access. type must already be read from the
     * intent by then, or the else branch would load stockPeriodList.
     */
    private val periodAdapter: EditPeriodAdapter by lazy {
        EditPeriodAdapter(this, when(type) {
            1 -> EditPeriodHelper.futPeriodList
            3 -> EditPeriodHelper.aStockPeriodList
            else -> EditPeriodHelper.stockPeriodList
        })
    }
    private val timeAdapter: EditPeriodAdapter by lazy {
        EditPeriodAdapter(this, EditPeriodHelper.timePeriodList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_period)
        // This must run before either adapter is first touched below, because periodAdapter picks
        // its list from type when it is created.
        type = intent.getIntExtra(INTENT_KEY_TYPE, 0)
        setBackEnabled(true)
        setActionTextRight(ResourceUtil.getString(R.string.common_restore))
        title = ResourceUtil.getString(R.string.common_edit_sequence)
        layoutPeriodHeader.findViewById<TextView>(R.id.txt_title).text = ResourceUtil.getString(R.string.common_period_1)
        layoutTimeHeader.findViewById<TextView>(R.id.txt_title).text = ResourceUtil.getString(R.string.common_date_range)

        listEditPeriodByPeriod.adapter = periodAdapter
        // A drop from row 2 to row 0 removes the item and reinserts it at 0, which shifts the rows
        // between down by one. A drop onto the same position is ignored.
        listEditPeriodByPeriod.setDropListener { from, to ->
            if(from != to) {
                val item = periodAdapter.getItem(from)
                periodAdapter.remove(item)
                periodAdapter.insert(item, to)
            }
        }
        // For type 1 the date-range list gets no adapter. timeAdapter is then never created,
        // because the restore and save paths for type 1 also skip it.
        if(type == 1) {
            layoutTimeHeader.visibility = View.GONE
            listEditPeriodByTime.visibility = View.GONE
        } else {
            listEditPeriodByTime.adapter = timeAdapter
            listEditPeriodByTime.setDropListener { from, to ->
                if (from != to) {
                    val item = timeAdapter.getItem(from)
                    timeAdapter.remove(item)
                    timeAdapter.insert(item, to)
                }
            }
        }
    }

    /**
     * Restore clears the lists and refills them with the defaults for the current type. The
     * restored order is only persisted by the save in onPause.
     */
    override fun onClickTextRight() {
        super.onClickTextRight()
        periodAdapter.clear()
        when(type) {
            1 -> periodAdapter.addAll(EditPeriodHelper.defaultFutPeriod)
            3 -> {
                timeAdapter.clear()
                periodAdapter.addAll(EditPeriodHelper.defaultAStockPeriod)
                timeAdapter.addAll(EditPeriodHelper.defaultTimePeriod)
            }
            else -> {
                timeAdapter.clear()
                periodAdapter.addAll(EditPeriodHelper.defaultPeriod)
                timeAdapter.addAll(EditPeriodHelper.defaultTimePeriod)
            }
        }
    }

    /**
     * Persists the current order on every pause. Type 3 and all other values except 1 make the
     * same call with both lists, while type 1 passes only the period list.
     */
    override fun onPause() {
        super.onPause()
        when(type) {
            1 -> EditPeriodHelper.save(type, periodAdapter.list)
            3 -> EditPeriodHelper.save(type, periodAdapter.list, timeAdapter.list)
            else -> EditPeriodHelper.save(type, periodAdapter.list, timeAdapter.list)
        }

    }

    /**
     * The data field keeps the list given at construction. Rows are bound from the adapter's own
     * items through getItem, and those are what the drag and pin actions reorder.
     */
    inner class EditPeriodAdapter(context: Context, data: List<ChartPeriod>) : MyArrayAdapter<ChartPeriod>(context, 0) {
        val data: List<ChartPeriod>

        init {
            this.data = data
            set(data)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var view: View? = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_item_edit_period, parent, false)
            val title = ViewHolder.get(view, R.id.txt_title) as TextView
            val topLayout = ViewHolder.get(view, R.id.lil_set_top) as LinearLayout
            val item = getItem(position)
            title.text = item.text
            // Pinning moves this row's item to position 0. The listener is set again on each bind,
            // so a recycled view always pins the item it currently shows.
            topLayout.setOnClickListener {
                remove(item)
                insert(item, 0)
            }
            return view!!
        }
    }

    companion object {
        private const val INTENT_KEY_TYPE = "type"
        /**
         * Opens the screen with the type that drives its list selection, its restore defaults and
         * its save call.
         */
        @JvmStatic
        fun startThisActivity(context: Context, type: Int) {
            val intent = Intent(context, EditPeriodActivity::class.java)
            intent.putExtra(INTENT_KEY_TYPE, type)
            Navigations.startActivity(context, intent)
        }
    }
}
