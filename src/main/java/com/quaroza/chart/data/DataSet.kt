/*
 * Keeps an ordered, mutable list of chart entries together with drawing style (colors, stroke,
 * dash effect, circle flags) and a formatter for printing values. Entries change through add,
 * update, replace or clear, and each of these except sort notifies the registered
 * OnDataChangedListener instances. Replacing the whole list fires onChanged; the others fire
 * onItemAdded. A listener added after construction never sees the constructor's initial list.
 */
package com.quaroza.chart.data

import android.graphics.DashPathEffect
import android.graphics.PathEffect

import com.quaroza.chart.config.BarChartConfig
import com.quaroza.chart.interfaces.IValueFormatter
import com.quaroza.chart.interfaces.OnDataChangedListener

import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

open class DataSet<T> {
    var color: Int = BarChartConfig.BAR_COLOR
    var colors: List<Int> = mutableListOf()
    fun setDrawCircle(value: Boolean) {
        drawCircle = value
    }

    /**
     * The explicit setDrawCircle would clash with the property's generated JVM setter, so the
     * property setter is renamed; the same applies to dotLineDash and valueFormatter.
     */
    @set:JvmName("assignDrawCircle")
    var drawCircle = false
    var drawSmallHole = false
    var isRoundLine = false
    var isDotCircle = false
    /**
     * Turning hollow circles on or off also sets isDotCircle to the same value.
     */
    var isHollowCircle = false
        set(value) {
            field = value
            isDotCircle = value
        }
    var strokeWidth = 3f
    var dotLineDash = 0f
        /**
         * Rebuilds the dash effect with equal on and off lengths and a phase of 1, so a value of 4
         * gives 4-pixel dashes separated by 4-pixel gaps.
         */
        @JvmName("assignDotLineDash")
        set(value) {
            field = value
            pathDashEffect = DashPathEffect(floatArrayOf(value, value), 1f)
        }

    fun setDotLineDash(dash: Float) {
        dotLineDash = dash
    }
    var pathDashEffect: PathEffect? = null
    var holoColor: Int = 0
    protected var onDataSetChangedListener = mutableListOf<OnDataChangedListener>()

    @set:JvmName("assignValueFormatter")
    var valueFormatter: IValueFormatter = IValueFormatter { value -> value.toString() }

    fun setValueFormatter(formatter: IValueFormatter) {
        valueFormatter = formatter
    }

    private var entries = mutableListOf<T>()

    constructor()

    constructor(color: Int) {
        this.color = color
    }

    constructor(entries: MutableList<T>) {
        setEntries(entries)
    }

    constructor(entries: MutableList<T>, color: Int) {
        setEntries(entries)
        this.color = color
    }

    constructor(entries: MutableList<T>, valueFormatter: IValueFormatter) {
        setEntries(entries)
        this.valueFormatter = valueFormatter
    }

    constructor(entries: MutableList<T>, colors: List<Int>) {
        setEntries(entries)
        this.colors = colors
    }

    val dataCount: Int
        get() = entries.size

    fun addEntry(entry: T) {
        entries.add(entry)
        onDataSetChangedListener.forEach { it.onItemAdded() }
    }

    /**
     * Fires a single onItemAdded however many entries are appended, even for an empty list.
     */
    fun addEntries(entry: List<T>) {
        entries.addAll(entry)
        onDataSetChangedListener.forEach { it.onItemAdded() }
    }

    /**
     * Reorders in place without notifying listeners.
     */
    fun sort(comparator: Comparator<T>) {
        Collections.sort(entries, comparator)
    }

    operator fun get(index: Int): T {
        return entries[index]
    }

    fun getOrNull(index: Int): T? {
        return entries.getOrNull(index)
    }

    fun addOnDataSetChangedListener(onDataSetChangedListener: OnDataChangedListener) {
        this.onDataSetChangedListener.add(onDataSetChangedListener)
    }

    /**
     * When colors is non-empty, index must lie within it, because there is no wraparound or
     * fallback to color.
     */
    fun getColor(index: Int): Int {
        return if (colors.isNotEmpty()) colors[index] else color
    }

    /**
     * Stores the caller's list by reference, so later changes made through either side are shared.
     */
    private fun setEntries(value: MutableList<T>) {
        entries = value
        onDataSetChangedListener.forEach { it.onChanged() }
    }

    /**
     * Finds the match with equals; the entry classes here do not override it, so only the same
     * instance is replaced. Anything else is appended, and both paths fire onItemAdded.
     */
    fun update(t: T) {
        val lastIndexOf = entries.lastIndexOf(t)
        if (lastIndexOf != -1) entries[lastIndexOf] = t else entries.add(t)
        onDataSetChangedListener.forEach { it.onItemAdded() }
    }

    fun clearListener() {
        onDataSetChangedListener.clear()
    }


    /**
     * Shallow copy, so callers can iterate or modify the list without touching the stored entries.
     */
    fun cloneEntries(): ArrayList<T> {
        return ArrayList(entries)
    }

    /**
     * Swaps in a fresh empty list, so a list previously handed in through a constructor is left as
     * it was.
     */
    fun clear() {
        setEntries(ArrayList())
    }

    override fun toString(): String {
        return "DataSet(entries=$entries)"
    }


}
