/*
 * Wraps the pre-trade check result as the data of a BaseOmnibusResponse.
 */
package base.stock.tiger.trade.data.omnibus

data class OrderPretradePreviewResponse(
        val data: OrderPretradePreview
): BaseOmnibusResponse()
