/*
 * An empty callback that does nothing when invoked.
 */
package base.stock.trade.ui

val HomeBottomViewDataNoop: () -> Unit = {
}
