/*
 * An ITrace whose start, stop and write calls do nothing and whose reads return fixed empty
 * values.
 */
package com.quaroza.common

class EmptyTrace : ITrace {
    @Override
    override fun start() {
    }

    @Override
    override fun stop() {
    }

    @Override
    override fun incrementMeasure(measureName: String, measureValue: Long) {
    }

    @Override
    override fun putMeasure(measureName: String, measureValue: Long) {

    }

    @Override
    override fun getMeasure(measureName: String): Long {
        // Always 0, even after incrementMeasure or putMeasure, because nothing is stored.
        return 0
    }

    @Override
    override fun putProperty(propertyName: String, propertyValue: String) {

    }

    @Override
    override fun removeProperty(propertyName: String) {

    }

    @Override
    override fun getProperty(propertyName: String): String? {
        // Null for every name, since putProperty keeps nothing.
        return null
    }

    @Override
    override fun getTraceProperties(): Map<String, String> {
        // An empty read-only map on every call.
        return emptyMap()
    }

}
