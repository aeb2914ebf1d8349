/*
 * Shows a two-step date-range picker in a dialog. A pager that cannot be swiped holds the
 * start-date page at position 0 and the end-date page at position 1, and TimePickerPageAdapter
 * builds both pages from the dates in the arguments. On the start page the positive button moves
 * to the end page. On the end page it passes both pickers' dates to the listener and dismisses.
 * Each page change rewrites the title, subtitle, arrow states and button text from the pickers and
 * from the adapter's today and tomorrow.
 */
package base.stock.trade.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R

import com.quaroza.stock.ui.widget.SwipeableViewPager

import kotlin.Triple
import kotlin.jvm.JvmStatic

class TimePickerDialog() : DialogFragment() {
    /**
     * Kept only in this instance: a dialog the system recreates has no listener, and confirming
     * then just closes it.
     */
    private var timePickerListener: TimePickerListener? = null
    /**
     * Set in onCreateView, and reading it before then throws. The page listener and the confirm
     * click read its two pages' pickers.
     */
    lateinit var adapter: TimePickerPageAdapter

    /** The dates go into the arguments, so a recreated dialog starts from them again. */
    constructor(timePickerListener: TimePickerListener? = null, startTime: Triple<Int, Int, Int>, endTime: Triple<Int, Int, Int>) : this() {
        this.timePickerListener = timePickerListener
        arguments = Bundle().apply {
            putSerializable(ARG_START_TIME, startTime)
            putSerializable(ARG_END_TIME, endTime)
        }
    }

    companion object {
        private const val ARG_START_TIME = "start_time"
        private const val ARG_END_TIME = "end_time"

        @JvmStatic fun showDialog(fm: FragmentManager, startTime: Triple<Int, Int, Int>, endTime: Triple<Int, Int, Int>,
                listener: TimePickerListener
        ) {
            TimePickerDialog(listener, startTime, endTime).show(fm, "order date picker")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_order_filter_time_picker, container, false)

        val pager = view.findViewById<SwipeableViewPager>(R.id.view_pager)
        @Suppress("UNCHECKED_CAST")
        val startTime = requireArguments().getSerializable(ARG_START_TIME) as Triple<Int, Int, Int>
        @Suppress("UNCHECKED_CAST")
        val endTime = requireArguments().getSerializable(ARG_END_TIME) as Triple<Int, Int, Int>
        // Pages and a page position restored after a recreation are dropped, so the pager shows
        // the adapter's own pages, which the code below reads, from page 0.
        childFragmentManager.beginTransaction().apply { childFragmentManager.fragments.forEach { remove(it) } }.commitNow()
        pager.isSaveEnabled = false
        // Built after that removal, so the pager attaches this adapter's own fragment instances.
        adapter = TimePickerPageAdapter(childFragmentManager, startTime, endTime)
        pager.adapter = adapter
        val negativeBtn = view.findViewById<Button>(R.id.negative_btn)
        val positiveBtn = view.findViewById<Button>(R.id.positive_btn)
        val imageLeft = view.findViewById<ImageView>(R.id.image_left_arrow)
        val imageRight = view.findViewById<ImageView>(R.id.image_right_arrow)
        val title = view.findViewById<TextView>(R.id.title)
        val subTitle = view.findViewById<TextView>(R.id.subtitle)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // End page: the subtitle shows the picked start date and tomorrow, the latest end
                // date. Months are 0-based, so month 0 prints as 1.
                if (position == 1) {
                    title.text = ResourceUtil.getString(R.string.common_ending_time)
                    subTitle.text = "${ResourceUtil.getString(R.string.common_start_time)}: ${adapter.startTimeFragment.datePicker.year}-${adapter.startTimeFragment.datePicker.month + 1}-${adapter.startTimeFragment.datePicker.dayOfMonth}\n" +
                            "${ResourceUtil.getString(R.string.common_end_date)}: ${adapter.currentTimeAddOneDay.first}-${adapter.currentTimeAddOneDay.second + 1}-${adapter.currentTimeAddOneDay.third}"
                    imageLeft.isEnabled = true
                    imageRight.isEnabled = false
                    positiveBtn.text = ResourceUtil.getString(R.string.common_ok_4)
                } else {
                    // Start page: the subtitle shows today, which is also the start picker's
                    // latest date.
                    title.text = ResourceUtil.getString(R.string.common_start_time)
                    subTitle.text = "${ResourceUtil.getString(R.string.common_end_date)}: ${adapter.currentTime.first}-${adapter.currentTime.second + 1}-${adapter.currentTime.third}"
                    imageLeft.isEnabled = false
                    imageRight.isEnabled = true
                    positiveBtn.text = ResourceUtil.getString(R.string.mobile_comm_common_next_step)
                }
            }
        })
        //forbid slide the viewpager by user
        pager.setSwipeable(false)
        //keep both time fragments created offscreen
        pager.offscreenPageLimit = 2
        // setCurrentItem(…, false) jumps without animation, and onPageSelected then flips which
        // arrow is enabled.
        imageLeft.setOnClickListener { pager.setCurrentItem(0, false) }
        imageRight.setOnClickListener { pager.setCurrentItem(1, false) }
        negativeBtn.setOnClickListener { dismiss() }
        positiveBtn.setOnClickListener {
            // The click branches on the text that onPageSelected set, so these comparisons must
            // use the same strings. A text matching neither makes the click do nothing.
            if (positiveBtn.text.toString() == ResourceUtil.getString(R.string.common_ok_4)) {
                // Reads both pages' lateinit pickers, which are set once the pager has created
                // both pages.
                timePickerListener?.onSelected(adapter.startTimeFragment.datePicker.date, adapter.endTimeFragment.datePicker.date)
                dismiss()
            } else if (positiveBtn.text.toString() == ResourceUtil.getString(R.string.mobile_comm_common_next_step)) {
                // Setting currentItem fires onPageSelected(1), which switches the button to the
                // confirm text.
                pager.currentItem = 1
            }
        }

        // These lines set the page-0 state, the same state the else branch in onPageSelected sets
        // on later returns to page 0.
        positiveBtn.text = ResourceUtil.getString(R.string.mobile_comm_common_next_step)
        negativeBtn.text = ResourceUtil.getString(R.string.mobile_comm_common_cancel)
        positiveBtn.visibleOrGone(true)
        negativeBtn.visibleOrGone(true)
        imageLeft.isEnabled = false
        imageRight.isEnabled = true
        subTitle.text = "${ResourceUtil.getString(R.string.common_end_date)}: ${adapter.currentTime.first}-${adapter.currentTime.second + 1}-${adapter.currentTime.third}"
        return view
    }

    /**
     * A plain Dialog with a transparent theme replaces the default one; its content comes from
     * onCreateView.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.DialogTheme_Transparent)
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart has shown the dialog, so the window exists. The width comes
        // from a dimension and the height fits the content.
        dialog?.window?.setLayout(ResourceUtil.getDimensionPixelSize(base.stock.R.dimen.dialog_large_width), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
