/*
 * A receiver for values sent back toward a flow; emit does nothing unless overridden.
 */
package base.stock.tools

interface ViewFlowCollector<T> {
    fun emit(value: T) {}
}
