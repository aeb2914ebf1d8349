/*
 * A callback with empty default visibility hooks that subclasses override selectively.
 */
package com.quaroza.quotechart

abstract class TradeTickVisibleListener {
    open fun onVisible() {}
    open fun onInvisible() {}

}
