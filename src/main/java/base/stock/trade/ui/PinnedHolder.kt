/*
 * Holds the pinned date header of the future transfer record list. A touch on the date flips the
 * comparator's sort order, re-sorts the adapter's data by time and refreshes the date label.
 */
package base.stock.trade.ui

import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

internal class PinnedHolder(view: View, adapter: FutureTransferRecordAdapter)
    : RecyclerView.ViewHolder(view) {

    val view: View = view
    val adapter: FutureTransferRecordAdapter = adapter
    val textDate: TextView? = view.findViewById(R.id.text_date)

    val comparator: SegmentTransferComparator = SegmentTransferComparator()
    init {
        textDate?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                comparator.turnStrategy()
                adapter.sortDataByTime(comparator)
                // The label update is posted, so it runs after the current UI-thread work, which
                // includes the re-sort request.
                textDate?.post {
                    textDate?.let {
                        comparator.updateTextViewState(it)
                    }
                }
                return@setOnTouchListener true
            }
            return@setOnTouchListener false
        }
    }
}
