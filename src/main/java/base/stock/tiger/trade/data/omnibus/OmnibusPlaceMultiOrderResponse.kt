/*
 * Wraps a nullable list of placed orders on the base response.
 */
package base.stock.tiger.trade.data.omnibus

data class OmnibusPlaceMultiOrderResponse(
        val data: List<OmnibusOrder>?
) : BaseOmnibusResponse()
