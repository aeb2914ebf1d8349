/*
 * Wraps one non-null order as data on the shared base response.
 */
package base.stock.tiger.trade.data.omnibus

data class OmnibusOrderDetailResponse(val data: OmnibusOrder) : BaseOmnibusResponse()
