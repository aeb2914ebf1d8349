/*
 * Data-change callback: subclasses must implement onChanged, while onItemAdded does nothing unless
 * overridden.
 */
package com.quaroza.chart.interfaces

abstract class OnDataChangedListener {
    open fun onItemAdded() {}
    abstract fun onChanged()
}
