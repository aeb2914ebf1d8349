/*
 * Each call returns a fixed two-character name built from Unicode escapes.
 */
package base.stock.trade.ui

internal val StatPagePositionName: () -> String = { "${'\u9996'}${'\u9875'}" }
