/*
 * Contract for a trace with a start/stop pair, numeric measures that can be set, incremented and
 * read, and string properties that can be put, removed and read as a map.
 */
package com.quaroza.common

interface ITrace {

    fun start()

    fun stop()

    fun incrementMeasure(measureName: String, measureValue: Long)

    fun putMeasure(measureName: String, measureValue: Long)

    fun getMeasure(measureName: String): Long

    fun putProperty(propertyName: String, propertyValue: String)

    fun removeProperty(propertyName: String)

    fun getProperty(propertyName: String): String?

    fun getTraceProperties(): Map<String, String>

}
