/*
 * Provides a two-sided date picker view: a start date and an end date, each chosen with three
 * vertical snapping wheels for year, month and day. A tab header switches which side's wheels are
 * visible. Callers must call init after construction, because init sets the time zone and the
 * allowed range, clamps the initial dates and wires every wheel. Wheel lists are rebuilt from the
 * shared timeFrom, timeEnd, calendarMin and calendarMax, so the options a side offers follow the
 * stored dates. When a wheel comes to rest, its side's three wheel values are read back and stored
 * through setTime, dependent lists are rebuilt, and the wheels are scrolled back if the pick had
 * to be clamped.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.getDayOfMonth
import base.stock.tools.getMonth
import base.stock.tools.getYear
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.quickLazy
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil

import com.quaroza.common.ui.R
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable

import java.util.Calendar
import java.util.TimeZone

/**
 * A FrameLayout whose content comes from the layout inflated in the init block. The date views are
 * looked up lazily from that content, so none of them may be touched before construction finishes.
 */
class DateRangeSelector @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
	defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

	/**
	 * Selected start as epoch milliseconds. It is written only by init and changeTimeFrom, and
	 * adjustTime keeps it between calendarMin and calendarMax.
	 */
	var timeFrom: Long = 0
		private set
	/**
	 * Selected end as epoch milliseconds, which adjustTime keeps between timeFrom and calendarMax.
	 * When onlyTimeFrom is set, changeTimeEnd ignores writes, so it keeps the value init stored,
	 * or 0 if init got null.
	 */
	var timeEnd: Long = 0
		private set
	/**
	 * Invoked from a posted task each time the start is stored. It can fire more than once for one
	 * user action when clamping stores the start again.
	 */
	private var onTimeFromUpdate: (() -> Unit)? = null
	private var onTimeEndUpdate: (() -> Unit)? = null
	/**
	 * When true, the from/end header is hidden and changeTimeEnd ignores every call.
	 */
	private var onlyTimeFrom: Boolean = false
	/**
	 * Time zone ID passed to TimeZone.getTimeZone for every Calendar built here; null leaves each
	 * Calendar in the device default zone.
	 */
	private var timeZone: String? = null

	private val fromDateText by lazyFind<AppCompatTextView>(R.id.fromDateText)
	private val fromDateDivider by lazyFind<View>(R.id.fromDateDivider)
	private val endDateText by lazyFind<AppCompatTextView>(R.id.endDateText)
	private val endDateDivider by lazyFind<View>(R.id.endDateDivider)
	private val fromTimeScrolls by lazyFind<View>(R.id.fromTimeScrolls)
	private val endTimeScrolls by lazyFind<View>(R.id.endTimeScrolls)
	private val fromEndHeader by lazyFind<View>(R.id.from_end_header)

	/**
	 * Lower bound in epoch milliseconds: midnight of the timeMin day given to init, or of year
	 * 2014, month 0, day 1 when none was given.
	 */
	val timeMin: Long
		get() {
			return calendarMin.timeInMillis
		}
	private val calendarMin = Calendar.getInstance()

	/**
	 * Upper bound: midnight at the start of the timeMax day, or of the current day when init got
	 * none. Later hours of that day therefore lie above it.
	 */
	val timeMax: Long
		get() {
			return calendarMax.timeInMillis
		}
	private val calendarMax = Calendar.getInstance()

	/**
	 * Zero-based month numbers as Calendar.MONTH uses them; the month lists filter these and store
	 * the survivors.
	 */
	private val allMonthList = listOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11)

	private val fromMonthScroll: RecyclerView by lazyFind(R.id.fromMonthScroll)
	/**
	 * Each wheel owns its own vertical layout manager and snap helper; the value getters and
	 * updateScrollItemText always take the pair belonging to one wheel.
	 */
	private val fromMonthLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
	private val fromMonthScrollSnapHelper by quickLazy { ScrollSnapHelper() }
	/**
	 * Row label: the -1 padding entry shows blank and any other entry is shown one higher, because
	 * month entries are zero-based Calendar months (0 is shown as 1).
	 */
	private val fromMonthScrollAdapter = ScrollAdapter { position ->
		if (position == -1) return@ScrollAdapter ""
		return@ScrollAdapter "${position + 1}"
	}

	private val fromDayScroll: RecyclerView by lazyFind(R.id.fromDayScroll)
	private val fromDayLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
	private val fromDayScrollSnapHelper by quickLazy { ScrollSnapHelper() }
	/**
	 * Day and year rows show their entry unchanged; -1 padding shows blank.
	 */
	private val fromDayScrollAdapter = ScrollAdapter { position ->
		if (position == -1) return@ScrollAdapter ""
		return@ScrollAdapter "$position"
	}

	private val fromYearScroll: RecyclerView by lazyFind(R.id.fromYearScroll)
	private val fromYearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
	private val fromYearScrollSnapHelper by quickLazy { ScrollSnapHelper() }
	private val fromYearScrollAdapter = ScrollAdapter { position ->
		if (position == -1) return@ScrollAdapter ""
		return@ScrollAdapter "$position"
	}

	private val endMonthScroll: RecyclerView by lazyFind(R.id.endMonthScroll)
	private val endMonthLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
	private val endMonthScrollSnapHelper by quickLazy { ScrollSnapHelper() }
	private val endMonthScrollAdapter = ScrollAdapter { position ->
		if (position == -1) return@ScrollAdapter ""
		return@ScrollAdapter "${position + 1}"
	}

	private val endDayScroll: RecyclerView by lazyFind(R.id.endDayScroll)
	private val endDayLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
	private val endDayScrollSnapHelper by quickLazy { ScrollSnapHelper() }
	private val endDayScrollAdapter = ScrollAdapter { position ->
		if (position == -1) return@ScrollAdapter ""
		return@ScrollAdapter "$position"
	}

	private val endYearScroll: RecyclerView by lazyFind(R.id.endYearScroll)
	private val endYearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
	private val endYearScrollSnapHelper by quickLazy { ScrollSnapHelper() }
	private val endYearScrollAdapter = ScrollAdapter { position ->
		if (position == -1) return@ScrollAdapter ""
		return@ScrollAdapter "$position"
	}

	/**
	 * Inflates the picker layout into this view; every lazyFind field depends on it having run.
	 */
	init {
		View.inflate(context, R.layout.view_date_rante_selector, this)
	}


	/**
	 * Must be called before the picker is used. Time zone and bounds are set before the dates are
	 * stored, because changeTimeFrom clamps against calendarMin and calendarMax and
	 * getDayBeginTime reads timeZone. Both dates are truncated to midnight. A null timeEnd becomes
	 * 0, which the later adjustTime call lifts to timeFrom.
	 */
	fun init(
		timeFrom: Long,
		timeEnd: Long?,
		timeMin: Long? = null,
		timeMax: Long? = null,
		onTimeFromUpdate: (() -> Unit)? = null,
		onTimeEndUpdate: (() -> Unit)? = null,
		timeZone: String? = null,
		onlyTimeFrom: Boolean = false
	) {
		this.timeZone = timeZone
		this.onlyTimeFrom = onlyTimeFrom
		this.timeFrom = timeFrom
		this.timeEnd = timeEnd ?: 0
		this.onTimeFromUpdate = onTimeFromUpdate
		this.onTimeEndUpdate = onTimeEndUpdate

		fromEndHeader.visibleOrGone(!this.onlyTimeFrom)

		// set(2014, 0, 1) keeps the current time of day, so the fields below zero it to reach
		// midnight.
		this.calendarMin.apply {
			timeZone?.also { this.timeZone = TimeZone.getTimeZone(it) }
			if (timeMin != null) {
				timeInMillis = timeMin
			} else {
				set(2014, 0, 1)
			}
			set(Calendar.HOUR_OF_DAY, 0)
			set(Calendar.MINUTE, 0)
			set(Calendar.SECOND, 0)
			set(Calendar.MILLISECOND, 0)
		}

		this.calendarMax.apply {
			timeZone?.also { this.timeZone = TimeZone.getTimeZone(it) }
			timeInMillis = timeMax ?: System.currentTimeMillis()
			set(Calendar.HOUR_OF_DAY, 0)
			set(Calendar.MINUTE, 0)
			set(Calendar.SECOND, 0)
			set(Calendar.MILLISECOND, 0)
		}

		// changeTimeEnd does not clamp, so the end stored here may still lie outside the range
		// until adjustTime runs further down.
		changeTimeFrom(this.getDayBeginTime(this.timeFrom))
		changeTimeEnd(this.getDayBeginTime(this.timeEnd))

		// Rounded background with a 5dp corner radius, filled with the theme's colorA0.
		findViewById<View>(R.id.scrollCenterBg).background =
			RoundedRectColorDrawable(
				ResourceUtil.getColorFromTheme(context, R.attr.colorA0),
				DensityUtil.dp2px(5f)
			)

		fromMonthScroll.apply {
			layoutManager = fromMonthLayoutManager
			fromMonthScrollSnapHelper.attachToRecyclerView(this)
			this.adapter = fromMonthScrollAdapter

			// All six wheels share this listener shape: restyle rows while moving, commit on rest.
			// The from listeners read the from wheels and pass true; the end listeners read the
			// end wheels and pass false.
			addOnScrollListener(object : RecyclerView.OnScrollListener() {
				override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
					updateScrollItemText(fromMonthLayoutManager, fromMonthScrollSnapHelper)
				}

				override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
					// On rest, all three from wheels are read, not only this one, because setTime
					// needs a full year, month and day.
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						updateScrollItemText(fromMonthLayoutManager, fromMonthScrollSnapHelper)

						val canScroll = setTime(
							getYearValue(true),
							getMonthValue(true),
							getDayValue(true),
							true
						)

						// A new month can change how many days exist and which ones are in range,
						// so the day list is rebuilt from the stored start.
						refreshFromDay()

						// setTime returns true when the pick was clamped. After 200 ms the wheels
						// are moved onto the stored start so they stop showing an out-of-range
						// date.
						if (canScroll) {
							postDelayed({ this@DateRangeSelector.scrollToFromTime() }, 200)
						}
					}
				}
			})
		}

		fromDayScroll.apply {
			layoutManager = fromDayLayoutManager
			fromDayScrollSnapHelper.attachToRecyclerView(this)
			this.adapter = fromDayScrollAdapter

			addOnScrollListener(object : RecyclerView.OnScrollListener() {
				override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
					updateScrollItemText(fromDayLayoutManager, fromDayScrollSnapHelper)
				}

				override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						updateScrollItemText(fromDayLayoutManager, fromDayScrollSnapHelper)

						val canScroll = setTime(
							getYearValue(true),
							getMonthValue(true),
							getDayValue(true),
							true
						)

						// Changing only the day leaves the month and year lists valid, so nothing
						// is rebuilt here.
						if (canScroll) {
							postDelayed({ this@DateRangeSelector.scrollToFromTime() }, 200)
						}
					}
				}
			})
		}

		fromYearScroll.apply {
			layoutManager = fromYearLayoutManager
			fromYearScrollSnapHelper.attachToRecyclerView(this)
			this.adapter = fromYearScrollAdapter

			addOnScrollListener(object : RecyclerView.OnScrollListener() {
				override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
					updateScrollItemText(fromYearLayoutManager, fromYearScrollSnapHelper)
				}

				override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						updateScrollItemText(fromYearLayoutManager, fromYearScrollSnapHelper)

						val canScroll = setTime(
							getYearValue(true),
							getMonthValue(true),
							getDayValue(true),
							true
						)

						// A new year can change which months and days are allowed near the range
						// edges, so both lists are rebuilt, month first.
						refreshFromMonth()
						refreshFromDay()

						if (canScroll) {
							postDelayed({ this@DateRangeSelector.scrollToFromTime() }, 200)
						}
					}
				}
			})
		}

		endMonthScroll.apply {
			layoutManager = endMonthLayoutManager
			endMonthScrollSnapHelper.attachToRecyclerView(this)
			this.adapter = endMonthScrollAdapter

			addOnScrollListener(object : RecyclerView.OnScrollListener() {
				override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
					updateScrollItemText(endMonthLayoutManager, endMonthScrollSnapHelper)
				}

				override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						updateScrollItemText(endMonthLayoutManager, endMonthScrollSnapHelper)

						val canScroll = setTime(
							getYearValue(false),
							getMonthValue(false),
							getDayValue(false),
							false
						)

						// End lists are bounded below by timeFrom, so the day list is rebuilt from
						// both stored dates.
						refreshEndDay()

						if (canScroll) {
							postDelayed({ this@DateRangeSelector.scrollToEndTime() }, 200)
						}
					}
				}
			})
		}

		endDayScroll.apply {
			layoutManager = endDayLayoutManager
			endDayScrollSnapHelper.attachToRecyclerView(this)
			this.adapter = endDayScrollAdapter

			addOnScrollListener(object : RecyclerView.OnScrollListener() {
				override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
					updateScrollItemText(endDayLayoutManager, endDayScrollSnapHelper)
				}

				override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						updateScrollItemText(endDayLayoutManager, endDayScrollSnapHelper)

						val canScroll = setTime(
							getYearValue(false),
							getMonthValue(false),
							getDayValue(false),
							false
						)

						if (canScroll) {
							postDelayed({ this@DateRangeSelector.scrollToEndTime() }, 200)
						}
					}
				}
			})
		}

		endYearScroll.apply {
			layoutManager = endYearLayoutManager
			endYearScrollSnapHelper.attachToRecyclerView(this)
			this.adapter = endYearScrollAdapter

			addOnScrollListener(object : RecyclerView.OnScrollListener() {
				override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
					updateScrollItemText(endYearLayoutManager, endYearScrollSnapHelper)
				}

				override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						updateScrollItemText(endYearLayoutManager, endYearScrollSnapHelper)

						val canScroll = setTime(
							getYearValue(false),
							getMonthValue(false),
							getDayValue(false),
							false
						)

						refreshEndMonth()
						refreshEndDay()

						if (canScroll) {
							postDelayed({ this@DateRangeSelector.scrollToEndTime() }, 200)
						}
					}
				}
			})
		}

		// Tab headers; a tap switches which side's wheels are visible.
		findViewById<View>(R.id.from_date).setOnClickListener { selectDateTab(true) }
		findViewById<View>(R.id.end_date).setOnClickListener { selectDateTab(false) }

		// Starts on the start-date tab. The end wheels are first filled when the end tab is
		// selected.
		selectDateTab(true)
		// Clamps the end stored above, which changeTimeEnd left unchecked.
		adjustTime()

		refreshFromYear()
		refreshFromMonth()
		refreshFromDay()

		// Setting adapter data does not move the wheels, so they are positioned on the stored
		// start here.
		scrollToFromTime()
	}

	/**
	 * Sets both dates from outside. Values are stored as given, without truncation to midnight,
	 * and changeTimeFrom still clamps the start. The call is dropped while any wheel is moving, so
	 * it cannot override a drag in progress.
	 */
	fun updateTimeFromEnd(timeFrom: Long, timeEnd: Long) {
		if (isScrolling()) {
			return
		}

		changeTimeFrom(timeFrom)
		changeTimeEnd(timeEnd)

		refreshFromYear()
		refreshFromMonth()
		refreshFromDay()

		refreshEndYear()
		refreshEndMonth()
		refreshEndDay()

		scrollToFromTime()
		scrollToEndTime()

		// Posted so row restyling runs after the scroll requests above, rather than on the rows in
		// their current places.
		post {
			updateScrollItemText(fromMonthLayoutManager, fromMonthScrollSnapHelper)
			updateScrollItemText(fromDayLayoutManager, fromDayScrollSnapHelper)
			updateScrollItemText(fromYearLayoutManager, fromYearScrollSnapHelper)

			updateScrollItemText(endMonthLayoutManager, endMonthScrollSnapHelper)
			updateScrollItemText(endDayLayoutManager, endDayScrollSnapHelper)
			updateScrollItemText(endYearLayoutManager, endYearScrollSnapHelper)
		}

	}

	/**
	 * True when any of the six wheels is being dragged or is settling.
	 */
	private fun isScrolling(): Boolean {
		return fromDayScroll.scrollState != RecyclerView.SCROLL_STATE_IDLE
				|| fromMonthScroll.scrollState != RecyclerView.SCROLL_STATE_IDLE
				|| fromYearScroll.scrollState != RecyclerView.SCROLL_STATE_IDLE
				|| endDayScroll.scrollState != RecyclerView.SCROLL_STATE_IDLE
				|| endMonthScroll.scrollState != RecyclerView.SCROLL_STATE_IDLE
				|| endYearScroll.scrollState != RecyclerView.SCROLL_STATE_IDLE
	}

	// Stores the start time, clamps it to the allowed range and updates its label.
	private fun changeTimeFrom(timeFrom: Long) {
		this.timeFrom = timeFrom
		adjustTime()
		// Callback and label are posted, so they run after the current call returns. The callback
		// fires before the text changes. The label reads this.timeFrom when it runs, so several
		// pending posts all show the latest value.
		fromDateText.post {
			onTimeFromUpdate?.invoke()
			fromDateText.text = TimeUtil.toString(this.timeFrom, "yyyy/MM/dd", timeZone)
		}
	}

	// Stores the end time and updates its label; ignored when only a start time is picked.
	private fun changeTimeEnd(timeEnd: Long) {
		if (this.onlyTimeFrom) {
			return
		}
		this.timeEnd = timeEnd
		// Posted like the start label; the callback runs before the label text changes.
		endDateText.post {
			onTimeEndUpdate?.invoke()
			endDateText.text = TimeUtil.toString(this.timeEnd, "yyyy/MM/dd", timeZone)
		}
	}

	/**
	 * Clamps the start into [calendarMin, calendarMax], then the end into [timeFrom, calendarMax].
	 * The start goes first because the end's lower bound is the start. Example: a start below the
	 * minimum becomes the minimum, and an end that lay before it then becomes equal to the new
	 * start. Each changeTimeFrom call re-enters this method, but that pass finds the start in
	 * range. With onlyTimeFrom set, the end calls have no effect.
	 */
	private fun adjustTime() {
		if (timeFrom < calendarMin.timeInMillis) {
			changeTimeFrom(calendarMin.timeInMillis)
		} else if (timeFrom > calendarMax.timeInMillis) {
			changeTimeFrom(calendarMax.timeInMillis)
		}

		if (timeEnd < timeFrom) {
			changeTimeEnd(timeFrom)
		} else if (timeEnd > calendarMax.timeInMillis) {
			changeTimeEnd(calendarMax.timeInMillis)
		}
	}

	/**
	 * Builds the from year list: every year from calendarMin's year through calendarMax's year,
	 * with blank padding entries at each end. Example: bounds in 2014 and 2016 give -1, -1, 2014,
	 * 2015, 2016, -1, -1.
	 */
	private fun refreshFromYear() {
		// -1 entries are empty padding rows shown as blank text
		val list = arrayListOf<Int>()
		list.add(-1)
		list.add(-1)

		for (year in getYear(calendarMin)..getYear(calendarMax)) {
			list.add(year)
		}

		list.add(-1)
		list.add(-1)

		fromYearScrollAdapter.data = list
	}

	/**
	 * End years start at timeFrom's year, so an end year before the start is never offered.
	 */
	private fun refreshEndYear() {
		val list = arrayListOf<Int>()
		list.add(-1)
		list.add(-1)

		val timeFromCal = Calendar.getInstance().apply {
			this@DateRangeSelector.timeZone?.also { this.timeZone = TimeZone.getTimeZone(it) }
			timeInMillis = timeFrom
			set(Calendar.HOUR_OF_DAY, 0)
			set(Calendar.MINUTE, 0)
			set(Calendar.SECOND, 0)
			set(Calendar.MILLISECOND, 0)
		}
		for (year in getYear(timeFromCal)..getYear(calendarMax)) {
			list.add(year)
		}

		list.add(-1)
		list.add(-1)

		endYearScrollAdapter.data = list
	}

	/**
	 * Lists the months of timeFrom's year whose first day lies between the first day of
	 * calendarMin's month and calendarMax. Comparing first days keeps calendarMin's own month even
	 * when the minimum falls mid-month. Example: with calendarMax on day 10 of month 3 in that
	 * year, months 0 through 3 are kept and 4 through 11 are dropped.
	 */
	private fun refreshFromMonth() {
		val list = arrayListOf<Int>()
		list.add(-1)
		list.add(-1)

		val dateFromCal = Calendar.getInstance().apply {
			this@DateRangeSelector.timeZone?.also { this.timeZone = TimeZone.getTimeZone(it) }
			timeInMillis = calendarMin.timeInMillis
			set(Calendar.DAY_OF_MONTH, 1)
			set(Calendar.HOUR_OF_DAY, 0)
			set(Calendar.MINUTE, 0)
			set(Calendar.SECOND, 0)
			set(Calendar.MILLISECOND, 0)
		}

		val timeFromCal = Calendar.getInstance().apply {
			this@DateRangeSelector.timeZone?.also { this.timeZone = TimeZone.getTimeZone(it) }
			timeInMillis = this@DateRangeSelector.timeFrom
			set(Calendar.DAY_OF_MONTH, 1)
			set(Calendar.HOUR_OF_DAY, 0)
			set(Calendar.MINUTE, 0)
			set(Calendar.SECOND, 0)
			set(Calendar.MILLISECOND, 0)
		}

		for (month in allMonthList) {
			// Only the month changes; the year stays timeFrom's and the day stays 1, so every
			// candidate is a real first day.
			timeFromCal.set(Calendar.MONTH, month)
			if (timeFromCal.timeInMillis in dateFromCal.timeInMillis..this.calendarMax.timeInMillis
			) {
				list.add(getMonth(timeFromCal))
			}
		}

		list.add(-1)
		list.add(-1)
		fromMonthScrollAdapter.data = list
	}

	/**
	 * Same filter as refreshFromMonth, but over timeEnd's year and with the first day of
	 * timeFrom's month as the lower bound, so months before the start are not offered.
	 */
	private fun refreshEndMonth() {
		val list = arrayListOf<Int>()
		list.add(-1)
		list.add(-1)

		val dateFromCal = Calendar.getInstance().apply {
			this@DateRangeSelector.timeZone?.also { this.timeZone = TimeZone.getTimeZone(it) }
			timeInMillis = this@DateRangeSelector.timeFrom
			set(Calendar.DAY_OF_MONTH, 1)
			set(Calendar.HOUR_OF_DAY, 0)
			set(Calendar.MINUTE, 0)
			set(Calendar.SECOND, 0)
			set(Calendar.MILLISECOND, 0)
		}

		// This calendar holds the first day of timeEnd's month.
		val timeFromCal = Calendar.getInstance().apply {
			this@DateRangeSelector.timeZone?.also { this.timeZone = TimeZone.getTimeZone(it) }
			timeInMillis = this@DateRangeSelector.timeEnd
			set(Calendar.DAY_OF_MONTH, 1)
			set(Calendar.HOUR_OF_DAY, 0)
			set(Calendar.MINUTE, 0)
			set(Calendar.SECOND, 0)
			set(Calendar.MILLISECOND, 0)
		}

		for (month in allMonthList) {
			timeFromCal.set(Calendar.MONTH, month)
			if (timeFromCal.timeInMillis in dateFromCal.timeInMillis..this.calendarMax.timeInMillis
			) {
				list.add(getMonth(timeFromCal))
			}
		}

		list.add(-1)
		list.add(-1)
		endMonthScrollAdapter.data = list
	}

	/**
	 * Lists the days of timeFrom's month that fall between midnight of calendarMin's day and
	 * calendarMax. Example: a 30-day month with no bound inside it gives 1 to 30; if calendarMax
	 * is on day 10 of that month, the list is 1 to 10.
	 */
	private fun refreshFromDay() {
		val list = arrayListOf<Int>()
		list.add(-1)
		list.add(-1)
		val dateFromCal = Calendar.getInstance().apply {
			this@DateRangeSelector.timeZone?.also { this.timeZone = TimeZone.getTimeZone(it) }
			timeInMillis = calendarMin.timeInMillis
			set(Calendar.HOUR_OF_DAY, 0)
			set(Calendar.MINUTE, 0)
			set(Calendar.SECOND, 0)
			set(Calendar.MILLISECOND, 0)
		}

		val timeFromCal = Calendar.getInstance().apply {
			this@DateRangeSelector.timeZone?.also { this.timeZone = TimeZone.getTimeZone(it) }
			timeInMillis = this@DateRangeSelector.timeFrom
			set(Calendar.HOUR_OF_DAY, 0)
			set(Calendar.MINUTE, 0)
			set(Calendar.SECOND, 0)
			set(Calendar.MILLISECOND, 0)
		}

		val timeTempCal = Calendar.getInstance().apply {
			this@DateRangeSelector.timeZone?.also { this.timeZone = TimeZone.getTimeZone(it) }
			timeInMillis = this@DateRangeSelector.timeFrom
			set(Calendar.DAY_OF_MONTH, 1)
			set(Calendar.HOUR_OF_DAY, 0)
			set(Calendar.MINUTE, 0)
			set(Calendar.SECOND, 0)
			set(Calendar.MILLISECOND, 0)
		}
		// Walks day by day from the 1st. The loop ends once adding a day crosses into the next
		// month, so the month length, leap February included, comes from Calendar.
		do {
			if (timeTempCal.timeInMillis in dateFromCal.timeInMillis..this.calendarMax.timeInMillis) {
				if (getMonth(timeTempCal) == getMonth(timeFromCal)) {
					list.add(getDayOfMonth(timeTempCal))
				}
			}
			timeTempCal.add(Calendar.DAY_OF_MONTH, 1)
		} while (getMonth(timeTempCal) == getMonth(timeFromCal))

		list.add(-1)
		list.add(-1)
		fromDayScrollAdapter.data = list
	}

	/**
	 * Same walk over timeEnd's month, with midnight of timeFrom's day as the lower bound, so days
	 * before the start are not offered.
	 */
	private fun refreshEndDay() {
		val list = arrayListOf<Int>()
		list.add(-1)
		list.add(-1)

		val dateFromCal = Calendar.getInstance().apply {
			this@DateRangeSelector.timeZone?.also { this.timeZone = TimeZone.getTimeZone(it) }
			timeInMillis = this@DateRangeSelector.timeFrom
			set(Calendar.HOUR_OF_DAY, 0)
			set(Calendar.MINUTE, 0)
			set(Calendar.SECOND, 0)
			set(Calendar.MILLISECOND, 0)
		}

		val timeFromCal = Calendar.getInstance().apply {
			this@DateRangeSelector.timeZone?.also { this.timeZone = TimeZone.getTimeZone(it) }
			timeInMillis = this@DateRangeSelector.timeEnd
			set(Calendar.HOUR_OF_DAY, 0)
			set(Calendar.MINUTE, 0)
			set(Calendar.SECOND, 0)
			set(Calendar.MILLISECOND, 0)
		}

		val timeTempCal = Calendar.getInstance().apply {
			this@DateRangeSelector.timeZone?.also { this.timeZone = TimeZone.getTimeZone(it) }
			timeInMillis = this@DateRangeSelector.timeEnd
			set(Calendar.DAY_OF_MONTH, 1)
			set(Calendar.HOUR_OF_DAY, 0)
			set(Calendar.MINUTE, 0)
			set(Calendar.SECOND, 0)
			set(Calendar.MILLISECOND, 0)
		}

		do {
			if (timeTempCal.timeInMillis in dateFromCal.timeInMillis..this.calendarMax.timeInMillis
			) {
				if (getMonth(timeTempCal) == getMonth(timeFromCal)) {
					list.add(getDayOfMonth(timeTempCal))
				}
			}
			timeTempCal.add(Calendar.DAY_OF_MONTH, 1)
		} while (getMonth(timeTempCal) == getMonth(timeFromCal))
		list.add(-1)
		list.add(-1)
		endDayScrollAdapter.data = list
	}

	/**
	 * Returns true when the picked date was clamped, so the caller scrolls the wheels back onto
	 * the stored value. The picked date is taken at the start of its day.
	 */
	private fun setTime(year: Int, month: Int, dayOfMonth: Int, isTimeFrom: Boolean): Boolean {
		// Calendar is lenient here, so a day past the month's end rolls into the next month
		// instead of failing.
		val timeFromCal = Calendar.getInstance().apply {
			this@DateRangeSelector.timeZone?.also { this.timeZone = TimeZone.getTimeZone(it) }
			set(year, month, dayOfMonth)
			set(Calendar.HOUR_OF_DAY, 0)
			set(Calendar.MINUTE, 0)
			set(Calendar.SECOND, 0)
			set(Calendar.MILLISECOND, 0)
		}

		// a day past the month's end rolls over; step back into the chosen month
		while (getMonth(timeFromCal) != month) {
			// Example: month 1 with day 31 in a 28-day February first becomes day 3 of month 2;
			// three steps back reach day 28 of month 1. This happens when the month wheel changes
			// while the day wheel still shows a day the new month lacks.
			timeFromCal.add(Calendar.DAY_OF_MONTH, -1)
		}

		// For the start, changeTimeFrom already clamps through adjustTime, so the checks below
		// only decide the return value by testing the raw pick in timeFromCal. A start change can
		// also push timeEnd up to the new start.
		if (isTimeFrom) {
			changeTimeFrom(timeFromCal.timeInMillis)
			if (timeFromCal.timeInMillis > this.calendarMax.timeInMillis) {
				changeTimeFrom(this.calendarMax.timeInMillis)
				return true
			}
			if (timeFromCal.timeInMillis < this.calendarMin.timeInMillis) {
				changeTimeFrom(this.calendarMin.timeInMillis)
				return true
			}
		} else {
			// For the end, changeTimeEnd stores without clamping, so the bounds are enforced here,
			// the upper one before the lower one.
			changeTimeEnd(timeFromCal.timeInMillis)
			if (this.timeEnd > this.calendarMax.timeInMillis) {
				changeTimeEnd(this.calendarMax.timeInMillis)
				return true
			}
			if (this.timeEnd < this.timeFrom) {
				changeTimeEnd(this.timeFrom)
				return true
			}
		}
		return false
	}

	/**
	 * Scrolls each from wheel to the stored start's year, month and day. An entry at index i is
	 * requested at position i - 2, matching the two leading padding rows. Values begin at index 2,
	 * so a found value never yields -1. A value absent from its list leaves that wheel where it
	 * is.
	 */
	private fun scrollToFromTime() {
		val timeFromCal = Calendar.getInstance().apply {
			this@DateRangeSelector.timeZone?.also { this.timeZone = TimeZone.getTimeZone(it) }
			timeInMillis = timeFrom
		}

		val year = getYear(timeFromCal)
		val month = getMonth(timeFromCal)
		val day = getDayOfMonth(timeFromCal)

		var monthPosition = -1
		fromMonthScrollAdapter.data.forEachIndexed { index, i ->
			if (i == month) {
				monthPosition = index - 2
			}
		}

		var dayPosition = -1
		fromDayScrollAdapter.data.forEachIndexed { index, i ->
			if (i == day) {
				dayPosition = index - 2
			}
		}

		var yearPosition = -1
		fromYearScrollAdapter.data.forEachIndexed { index, i ->
			if (i == year) {
				yearPosition = index - 2
			}
		}

		if (monthPosition != -1) {
			fromMonthScroll.scrollToPosition(monthPosition)
		}
		if (dayPosition != -1) {
			fromDayScroll.scrollToPosition(dayPosition)
		}
		if (yearPosition != -1) {
			fromYearScroll.scrollToPosition(yearPosition)
		}
	}

	/**
	 * Same lookup as scrollToFromTime, but for the end wheels using timeEnd, moving year, then
	 * month, then day.
	 */
	private fun scrollToEndTime() {
		val timeFromCal = Calendar.getInstance().apply {
			this@DateRangeSelector.timeZone?.also { this.timeZone = TimeZone.getTimeZone(it) }
			timeInMillis = timeEnd
		}

		val month = getMonth(timeFromCal)
		val day = getDayOfMonth(timeFromCal)
		val year = getYear(timeFromCal)

		var monthPosition = -1
		endMonthScrollAdapter.data.forEachIndexed { index, i ->
			if (i == month) {
				monthPosition = index - 2
			}
		}

		var dayPosition = -1
		endDayScrollAdapter.data.forEachIndexed { index, i ->
			if (i == day) {
				dayPosition = index - 2
			}
		}

		var yearPosition = -1
		endYearScrollAdapter.data.forEachIndexed { index, i ->
			if (i == year) {
				yearPosition = index - 2
			}
		}

		if (yearPosition != -1) {
			endYearScroll.scrollToPosition(yearPosition)
		}
		if (monthPosition != -1) {
			endMonthScroll.scrollToPosition(monthPosition)
		}
		if (dayPosition != -1) {
			endDayScroll.scrollToPosition(dayPosition)
		}
	}

	/**
	 * Reads the year at the snap position of the from or end year wheel. Returns -1 when nothing
	 * is snapped, the snapped row is padding, its adapter position is unknown or past the data, or
	 * the wheel has no layout manager.
	 */
	fun getYearValue(isTimeFrom: Boolean): Int {
		val recyclerView = if (isTimeFrom) fromYearScroll else endYearScroll
		val scrollSnapHelper = if (isTimeFrom) fromYearScrollSnapHelper else endYearScrollSnapHelper
		val adapter = if (isTimeFrom) fromYearScrollAdapter else endYearScrollAdapter
		val layoutManager = recyclerView.layoutManager ?: return -1

		scrollSnapHelper.findSnapView(layoutManager)?.also {
			val position = recyclerView.getChildAdapterPosition(it)
			if (position != -1 && position < adapter.data.size) {
				val value = adapter.data[position]
				if (value != -1) {
					return value
				}
			}
		}

		return -1
	}

	/**
	 * Same lookup for months; the result is a zero-based Calendar month, as setTime expects.
	 */
	fun getMonthValue(isTimeFrom: Boolean): Int {
		val recyclerView = if (isTimeFrom) fromMonthScroll else endMonthScroll
		val scrollSnapHelper =
			if (isTimeFrom) fromMonthScrollSnapHelper else endMonthScrollSnapHelper
		val adapter = if (isTimeFrom) fromMonthScrollAdapter else endMonthScrollAdapter

		scrollSnapHelper.findSnapView(recyclerView.layoutManager)?.also {
			val position = recyclerView.getChildAdapterPosition(it)
			if (position != -1 && position < adapter.data.size) {
				val value = adapter.data[position]
				if (value != -1) {
					return value
				}
			}
		}

		return -1
	}

	/**
	 * Same lookup for days of the month.
	 */
	fun getDayValue(isTimeFrom: Boolean): Int {
		val recyclerView = if (isTimeFrom) fromDayScroll else endDayScroll
		val scrollSnapHelper = if (isTimeFrom) fromDayScrollSnapHelper else endDayScrollSnapHelper
		val adapter = if (isTimeFrom) fromDayScrollAdapter else endDayScrollAdapter

		scrollSnapHelper.findSnapView(recyclerView.layoutManager)?.also {
			val position = recyclerView.getChildAdapterPosition(it)
			if (position != -1 && position < adapter.data.size) {
				val value = adapter.data[position]
				if (value != -1) {
					return value
				}
			}
		}

		return -1
	}

	/**
	 * Restyles visible rows by distance from the snap centre. With row height h, a row more than
	 * 2h - h/2 away gets the tertiary colour at 15sp, more than h - h/2 gets secondary at 16sp,
	 * and anything closer gets primary at 18sp. Example: h = 40 gives thresholds 60 and 20, so a
	 * row 30 away is secondary.
	 */
	private fun updateScrollItemText(
		layoutManager: RecyclerView.LayoutManager,
		scrollSnapHelper: ScrollSnapHelper
	) {
		val center = scrollSnapHelper.getSelectCenter(layoutManager)
		val primaryColor = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary)
		val secondaryColor = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorSecondary)
		val tertiaryColor = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary)
		for (childIndex in 0 until layoutManager.childCount) {
			// Blank padding rows are skipped and keep whatever style they already had.
			val item = layoutManager.getChildAt(childIndex)
				?.takeIf { it is TextView && it.text != "" }
			if (item is TextView) {
				val offset = scrollSnapHelper.getViewCenter(layoutManager, item) - center
				when {
					Math.abs(offset) > item.height * 2 - item.height / 2 -> {
						item.setTextColor(tertiaryColor)
						item.textSize = 15f
					}
					Math.abs(offset) > item.height - item.height / 2 -> {
						item.setTextColor(secondaryColor)
						item.textSize = 16f
					}
					else -> {
						item.setTextColor(primaryColor)
						item.textSize = 18f
					}
				}
			}
		}
	}

	/**
	 * Highlights the chosen tab's label and divider in the primary text colour, dims the other
	 * tab's, and shows only the chosen side's wheels.
	 */
	private fun selectDateTab(isFrom: Boolean) {
		fromDateText.setTextColor(
			ResourceUtil.getColorFromTheme(
				context,
				if (isFrom) android.R.attr.textColorPrimary else R.attr.colorB2
			)
		)
		fromDateDivider.setBackgroundColor(
			ResourceUtil.getColorFromTheme(
				context,
				if (isFrom) android.R.attr.textColorPrimary else R.attr.colorA3
			)
		)
		endDateText.setTextColor(
			ResourceUtil.getColorFromTheme(
				context,
				if (isFrom) R.attr.colorB2 else android.R.attr.textColorPrimary
			)
		)
		endDateDivider.setBackgroundColor(
			ResourceUtil.getColorFromTheme(
				context,
				if (isFrom) R.attr.colorA3 else android.R.attr.textColorPrimary
			)
		)

		if (isFrom && !fromTimeScrolls.isVisible) {
			fromTimeScrolls.visible()
			endTimeScrolls.gone()
		}

		// Switching to the end tab re-clamps and rebuilds the end lists, because the start may
		// have moved while the end wheels were hidden. The visibility check means a repeated tap
		// on an open tab changes only colours.
		if (!isFrom && !endTimeScrolls.isVisible) {
			fromTimeScrolls.gone()
			endTimeScrolls.visible()
			adjustTime()

			refreshEndYear()
			refreshEndMonth()
			refreshEndDay()

			scrollToEndTime()
		}
	}

	/**
	 * Returns midnight at the start of the day containing time, in the selected zone.
	 */
	private fun getDayBeginTime(time: Long): Long {
		val cal = Calendar.getInstance().apply {
			this@DateRangeSelector.timeZone?.also { this.timeZone = TimeZone.getTimeZone(it) }
			timeInMillis = time
			set(Calendar.HOUR_OF_DAY, 0)
			set(Calendar.MINUTE, 0)
			set(Calendar.SECOND, 0)
			set(Calendar.MILLISECOND, 0)
		}
		return cal.timeInMillis
	}


}
