/*
 * Pairs a file's uri string with its display name as an immutable value.
 */
package base.stock.tiger.trade.data

data class ConfirmFile(
    val uri: String,
    val fileName: String,
)
