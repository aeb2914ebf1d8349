/*
 * Shows profit-and-loss figures in a grid: either one month of days under weekday headers (7
 * columns) or the twelve months of a year (6 columns). Callers pick a mode and a month or year,
 * then pass ItemPnlCalendar records to setData. setData keys the records by the last number of
 * their dash-separated date, builds a flat list of CalendarData cells and refreshes the adapter.
 * The adapter and view holder read that shared list, plus maxDateNum from the last parse and
 * showMode. Tapping a cell keeps at most one cell selected and reports its pnl and rate through
 * the listener.
 */
package com.quaroza.stock.pnl.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tools.NumberUtil
import base.stock.tools.getMonth
import base.stock.tools.getYear
import base.stock.tools.gone
import base.stock.tools.invisible
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import com.quaroza.kernel.data.trade.ItemPnlCalendar
import com.quaroza.stock.pnl.R
import java.util.Calendar

class PnlCalendarView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(context, attributeSet) {

    private val recyclerView by lazyFind<RecyclerView>(R.id.pnl_calendar_recyclerview)

    /**
     * Highest day (or month) number found by the last parseCalendarData call, reset to 0 on every
     * parse. Cells numbered above it are drawn blank.
     */
    private var maxDateNum = 0

    /**
     * Cells the adapter shows. setData replaces its contents, and the click handler changes the
     * selected flags in place.
     */
    private val listDate = mutableListOf<CalendarData>()
    private val adapter = CalendarAdapter()

    /**
     * Headers start on Sunday to match the DAY_OF_WEEK - 1 offset used for blank cells in setData.
     * They keep the default dateNum of 10000, so showEmpty is true for them.
     */
    private val weekData = listOf(
        CalendarData(context.getString(R.string.common_sun_1), isWeek = true),
        CalendarData(context.getString(R.string.common_mon_1), isWeek = true),
        CalendarData(context.getString(R.string.common_tue_1), isWeek = true),
        CalendarData(context.getString(R.string.common_wed_1), isWeek = true),
        CalendarData(context.getString(R.string.common_thu_1), isWeek = true),
        CalendarData(context.getString(R.string.common_fri_1), isWeek = true),
        CalendarData(context.getString(R.string.common_sat), isWeek = true),
    )

    /**
     * The same twelve instances are reused on every year-mode setData and changed in place, so
     * values stay on them until the next call overwrites them.
     */
    private val monthData = listOf(
        CalendarData(context.getString(R.string.mobile_comm_common_jan)),
        CalendarData(context.getString(R.string.mobile_comm_common_feb)),
        CalendarData(context.getString(R.string.mobile_comm_common_mar)),
        CalendarData(context.getString(R.string.mobile_comm_common_apr)),
        CalendarData(context.getString(R.string.mobile_comm_common_may)),
        CalendarData(context.getString(R.string.mobile_comm_common_jun)),
        CalendarData(context.getString(R.string.mobile_comm_common_jul)),
        CalendarData(context.getString(R.string.mobile_comm_common_aug)),
        CalendarData(context.getString(R.string.mobile_comm_common_sep)),
        CalendarData(context.getString(R.string.mobile_comm_common_oct)),
        CalendarData(context.getString(R.string.mobile_comm_common_nov)),
        CalendarData(context.getString(R.string.mobile_comm_common_dec)),
    )

    var calendarMode = CalendarMode.MONTH
    /**
     * setMode in init runs setCalendar on this instance, so from then on it holds day 1 of the
     * chosen month.
     */
    var selectedCalendar: Calendar = Calendar.getInstance()
    /**
     * Arguments are whether a cell is now selected, then its pnl and pnlRate; both values are null
     * on deselect.
     */
    private var selectListener: ((Boolean, Double?, Double?) -> Unit)? = null

    var showMode = ShowMode.ALL

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_pnl_calendar, this, true)
        recyclerView.layoutManager = GridLayoutManager(context, 7, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        // An empty or unrecognised saved value leaves the default MONTH.
        val currentMode = TradePrefs.getAccountPnlCalendarMode()
        if (currentMode.isNotEmpty()) {
            if (currentMode == CalendarMode.YEAR.name) {
                calendarMode = CalendarMode.YEAR
            } else if(currentMode == CalendarMode.MONTH.name) {
                calendarMode = CalendarMode.MONTH
            }
        }
        // Besides applying the layout manager, this saves the mode and fills the grid with empty
        // cells before any data arrives.
        setMode(calendarMode)
    }

    fun setMode(mode: CalendarMode) {
        calendarMode = mode
        if (mode == CalendarMode.YEAR) {
            // Six columns put the twelve months in two rows, which the divider rule in render
            // (position < 6) relies on.
            recyclerView.layoutManager = GridLayoutManager(context, 6, RecyclerView.VERTICAL, false)
        } else {
            recyclerView.layoutManager = GridLayoutManager(context, 7, RecyclerView.VERTICAL, false)
        }
        // Resets the day to 1 in place, keeping the year and month.
        setCalendar(selectedCalendar)
        TradePrefs.setAccountPnlCalendarMode(mode.name)
        // With no data, maxDateNum becomes 0, so every cell's showEmpty is true and the grid shows
        // dates without figures.
        setData(emptyList())
    }

    fun isMonthMode(): Boolean {
        return calendarMode == CalendarMode.MONTH
    }

    val yearOrMonthStr: String
        get() {
            return if (isMonthMode()) {
                // Indexes monthData directly, so getMonth must be zero-based, as the +1 in
                // parseCalendarData also assumes.
                monthData[selectedCalendar.getMonth()].dateStr
            } else {
                selectedCalendar.getYear().toString()
            }
        }

    fun setCalendar(calendar: Calendar) {
        // Only year and month are kept; pinning day 1 means a later change of month cannot roll
        // past its end, e.g. day 31 into a 30-day month.
        selectedCalendar.set(calendar.getYear(), calendar.getMonth(), 1)
    }

    /**
     * The millis are read in the default time zone, and only their year and month reach
     * selectedCalendar, on day 1.
     */
    fun setDate(date: Long) {
        selectedCalendar.apply {
            Calendar.getInstance().apply {
                timeInMillis = date
                selectedCalendar.set(this.getYear(), this.getMonth(), 1)
            }
        }
    }

    fun setData(data: List<ItemPnlCalendar>) {
        val listCalendarData = mutableListOf<CalendarData>()
        val mapCalendar = parseCalendarData(data)
        if (isMonthMode()) {
            listCalendarData.addAll(weekData)
            val calendar = Calendar.getInstance()
            calendar.set(selectedCalendar.getYear(), selectedCalendar.getMonth(), 1)
            // blank cells before the first day of the month
            val week = (calendar[Calendar.DAY_OF_WEEK] - 1) % 7
            for (index in 0 until week) {
                listCalendarData.add(CalendarData())
            }
            (1..selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)).forEach { index ->
                val obj = mapCalendar[index]
                // A day without a record shows 0.0 if it is at or before the last day with data,
                // else NaN (blank). Example: maxDateNum 15, a missing day 10 shows "+0.00" and day
                // 20 stays blank. The tips icon shows only when pendingSettled is 1.
                listCalendarData.add(
                    CalendarData(
                        index.toString(),
                        index,
                        pnl = obj?.pnl ?: if (index > maxDateNum) {
                            Double.NaN
                        } else {
                            0.0
                        },
                        obj?.pnlRate ?: if (index > maxDateNum) {
                            Double.NaN
                        } else {
                            0.0
                        },
                        showTips = obj?.pendingSettled == 1,
                    )
                )
            }
        } else {
            // Selection is cleared here because the month cells are reused across calls.
            monthData.forEach {
                it.selected = false
            }
            listCalendarData.addAll(monthData)

            var index = 0

            // index is the one-based month, looked up by the last part of each record's date. A
            // record with a three-part date outside the selected month was already dropped by
            // parseCalendarData.
            listCalendarData.forEach { item ->
                index += 1
                val obj = mapCalendar[index]
                item.dateNum = index
                // the fallback compares the zero-based position with maxDateNum
                item.pnl = obj?.pnl ?: if (index - 1 > maxDateNum) {
                    Double.NaN
                } else {
                    0.0
                }
                item.pnlRate = obj?.pnlRate ?: if (index - 1 > maxDateNum) {
                    Double.NaN
                } else {
                    0.0
                }
                item.showTips = obj?.pendingSettled == 1
            }
        }
        // The list is refilled rather than replaced, because the adapter and click handlers read
        // this same instance.
        listDate.clear()
        listDate.addAll(listCalendarData)
        adapter.notifyDataSetChanged()
    }

    /**
     * return dayNumber Map
     */
    private fun parseCalendarData(data: List<ItemPnlCalendar>): MutableMap<Int, ItemPnlCalendar> {
        val mapCalendar = mutableMapOf<Int, ItemPnlCalendar>()
        // Reset before every parse so stale numbers from an earlier month cannot leave extra cells
        // visible.
        maxDateNum = 0
        val month = selectedCalendar.getMonth() + 1
        data.forEach {
            val arr = it.date?.split("-")
            // Only three-part dates are filtered by month; dates with fewer parts pass through and
            // are keyed by their last part.
            if (arr?.size == 3 && arr[1].toInt() != month) {
                return@forEach
            }
            // A record without a date is keyed 0, which no cell looks up. A non-numeric part makes
            // toInt throw.
            val num = arr?.last()?.toInt() ?: 0
            // When two records share a number, the later one wins.
            mapCalendar[num] = it
            if (num > maxDateNum) maxDateNum = num
        }
        return mapCalendar
    }

    fun setOnSelectListener(selectListener: (Boolean, Double?, Double?) -> Unit) {
        this.selectListener = selectListener
    }

    /**
     * The default dateNum of 10000 exceeds any real day or month, so padding and header cells
     * always count as empty.
     */
    private inner class CalendarData(
        var dateStr: String = "",
        var dateNum: Int = 10000,
        var pnl: Double = Double.NaN,
        var pnlRate: Double = Double.NaN,
        var isWeek: Boolean = false,
        var showTips: Boolean = false,
        var selected: Boolean = false
    ) {
        fun getPnlStr(): String {
            if (showEmpty()) return ""
            // Zero is written as "+0.00" directly; other values go to NumberUtil with 2 decimals.
            return if (pnl == 0.0) "+0.00" else NumberUtil.doubleBigToStringWithUnit(pnl, 2, true)
        }

        fun getPnlRatePercentStr(): String {
            if (showEmpty()) return ""
            // pnlRate holds a percent number, so it is divided by 100 for the formatter, e.g. 1.5
            // becomes 0.015.
            return if (pnlRate == 0.0) "+0.00%" else NumberUtil.doubleToSignedPercentageString(pnlRate / 100)
        }

        fun showEmpty(): Boolean {
            // True when the value is NaN or the cell lies past the last number seen in the data.
            return pnl.isNaN() || dateNum > maxDateNum
        }
     }

    private inner class CalendarAdapter : RecyclerView.Adapter<ItemViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val view =
                LayoutInflater.from(context).inflate(R.layout.item_pnl_calendar, parent, false)
            return ItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.render(listDate[position], position)
        }

        override fun getItemCount(): Int {
            return listDate.size
        }

    }

    private inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val dayView: TextView = itemView.findViewById(R.id.calendar_day)
        private val pnlView: TextView = itemView.findViewById(R.id.calendar_day_pnl)
        private val pnlRateView: TextView = itemView.findViewById(R.id.calendar_day_pnl_rate)
        private val pnlTipsImg: ImageView = itemView.findViewById(R.id.calendar_tips)
        private val divider = itemView.findViewById<View>(R.id.pnl_calendar_divider)

        fun render(data: CalendarData, position: Int) {
            dayView.text = data.dateStr
            dayView.background = if (data.selected) {
                AppCompatResources.getDrawable(context, R.drawable.bg_pnl_calendar_selected)
            } else {
                null
            }
            if (data.isWeek) {
                pnlView.gone()
                pnlRateView.gone()
            } else {
                // ALL shows amount and rate. PNL leaves the rate slot invisible, not gone, so the
                // cell keeps its height. PNL_RATE puts the rate in the main slot.
                if (showMode == ShowMode.ALL) {
                    pnlRateView.visible()
                    pnlRateView.text = data.getPnlRatePercentStr()
                    pnlRateView.setTextColor(ColorConfigs.getColor(data.pnlRate))
                } else {
                    pnlRateView.invisible()
                }

                if (showMode == ShowMode.PNL_RATE) {
                    pnlView.text = data.getPnlRatePercentStr()
                    pnlView.setTextColor(ColorConfigs.getColor(data.pnlRate))
                } else {
                    pnlView.text = data.getPnlStr()
                    pnlView.setTextColor(ColorConfigs.getColor(data.pnl))
                }
            }
            pnlTipsImg.visibleOrGone(data.showTips)
            if (isMonthMode()) {
                // The divider is drawn on all rows but the last. Example: 7 headers, 3 blanks and
                // 31 days make 41 cells; (40 / 7) * 7 = 35, so only positions 35 to 40 lack it.
                divider.visibleOrGone(position < ((listDate.size - 1) / 7) * 7)
            } else {
                // Only the first of the two six-month rows gets a divider.
                divider.visibleOrGone(position < 6)
            }
            dayView.setOnClickListener {
                if (selectListener != null && !data.isWeek) {
                    // Blank padding cells have empty text and cannot be selected.
                    if (dayView.text.isEmpty()) return@setOnClickListener
                    if (data.selected) {
                        data.selected = false
                        selectListener?.invoke(false, null, null)
                    } else {
                        // Clearing every cell first keeps at most one cell selected.
                        listDate.forEach { it.selected = false }
                        data.selected = true
                        selectListener?.invoke(true, data.pnl, data.pnlRate)
                    }
                    // A full refresh redraws both the old and the new selected cell backgrounds.
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }


    /**
     * ALL shows amount and rate, PNL the amount only, and PNL_RATE the rate only.
     */
    enum class ShowMode {
        ALL, PNL, PNL_RATE
    }

    /**
     * Saved to TradePrefs by name, so renaming a constant drops the stored choice back to MONTH.
     */
    enum class CalendarMode {
        YEAR, MONTH,
    }
}
