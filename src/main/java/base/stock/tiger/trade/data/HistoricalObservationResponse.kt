/*
 * Response that carries a list of observation events with a status code.
 */
package base.stock.tiger.trade.data

import com.quaroza.kernel.retrofit.ITigerResponse

data class HistoricalObservationResponse(val code: Int, val data: List<HistoricalObservation>) : ITigerResponse {
    /**
     * Success means only the code 200; any other code fails.
     */
    override fun isApiSuccess(): Boolean {
        return code == 200
    }
}
