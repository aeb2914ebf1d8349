/*
 * Wraps one placed order; success also requires the order to be present.
 */
package base.stock.tiger.trade.data.omnibus

data class OmnibusPlaceOrderResponse(
        val data: OmnibusOrder?
) : BaseOmnibusResponse() {
    override val isSuccess: Boolean
        get() = super.isSuccess && data != null
}
