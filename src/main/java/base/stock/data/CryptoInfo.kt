/*
 * Mutable holder of a nullable symbol and a tick size that defaults to 5.
 */
package base.stock.data

data class CryptoInfo(
    var symbol: String? = null,
    var tickSize: Int = 5
)
