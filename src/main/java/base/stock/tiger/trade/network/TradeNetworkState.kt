/*
 * Represents a request's state: idle, loading, failed with a nullable exception, or succeeded
 * carrying typed data.
 */
package base.stock.tiger.trade.network

sealed class TradeNetworkState<out T> {
    object Idle: TradeNetworkState<Nothing>()
    object Loading: TradeNetworkState<Nothing>()
    data class Error(val error: Exception?): TradeNetworkState<Nothing>()
    data class Success<T>(val data: T): TradeNetworkState<T>()
}
