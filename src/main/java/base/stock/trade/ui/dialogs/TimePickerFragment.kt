/*
 * One page of the date-range dialog: a fragment whose view is a single DatePicker, set up from its
 * arguments each time the view is created. TimePickerPageAdapter builds two of these and reads
 * their datePicker directly. Only the start page is given the adapter as its date-change listener.
 */
package base.stock.trade.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import base.stock.app.BaseFragment
import base.stock.trade.ui.R

import com.quaroza.stock.ui.widget.DatePicker

import kotlin.Triple

/**
 * Holds one DatePicker. selectTime is the initial date, configStartTime the earliest and
 * configEndTime the latest selectable date. The dates go into the arguments, so the system can
 * recreate this page; the listener is not kept.
 */
class TimePickerFragment() : BaseFragment() {
    /**
     * Handed to the picker unchanged in onCreateView, null included.
     */
    private var dateChangedListener: DatePicker.OnDateChangedListener? = null

    constructor(selectTime: Triple<Int, Int, Int>, configStartTime: Triple<Int, Int, Int>,
                configEndTime: Triple<Int, Int, Int>, dateChangedListener: DatePicker.OnDateChangedListener? = null
    ) : this() {
        this.dateChangedListener = dateChangedListener
        arguments = Bundle().apply {
            putSerializable("selectTime", selectTime)
            putSerializable("configStartTime", configStartTime)
            putSerializable("configEndTime", configEndTime)
        }
    }

    /**
     * Set only in onCreateView. The adapter and the dialog read it from outside, and any read
     * before the view exists throws.
     */
    internal lateinit var datePicker: DatePicker
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.pager_item_date_picker, container, false)
        datePicker = v.findViewById(R.id.date_picker)
        @Suppress("UNCHECKED_CAST")
        val selectTime = requireArguments().getSerializable("selectTime") as Triple<Int, Int, Int>
        @Suppress("UNCHECKED_CAST")
        val configStartTime = requireArguments().getSerializable("configStartTime") as Triple<Int, Int, Int>
        @Suppress("UNCHECKED_CAST")
        val configEndTime = requireArguments().getSerializable("configEndTime") as Triple<Int, Int, Int>
        // setDate takes the selected date, then the latest, then the earliest, each as year,
        // month, day. This order differs from the constructor's.
        datePicker.setDate(selectTime.first, selectTime.second, selectTime.third, configEndTime.first, configEndTime.second, configEndTime.third, configStartTime.first, configStartTime.second, configStartTime.third)
        datePicker.setOnDateChangedListener(dateChangedListener)
        return v
    }
}
