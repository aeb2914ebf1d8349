/*
 * Produces explanation lists for order types and for position cost methods. tradeExplain switches
 * between two order-type lists based on the kernel Android service's isTradeUp flag. Each list
 * adds some rows only when certain ElmeRioModel account flags are set. Every getter builds new
 * Explain objects and sets opened to true on all of them before returning.
 */
package base.stock.trade.explain

import base.stock.tiger.trade.R
import base.stock.tiger.trade.model.ElmeRioModel

import com.quaroza.kernel.KernelService
import com.quaroza.stock.data.Explain

object TradeExplain {

    /**
     * This is evaluated on every read, so a change to isTradeUp takes effect on the next access.
     */
    val tradeExplain: List<Explain>
        get() = if (KernelService.getAndroidService().isTradeUp) tradeExplainTradeUp else tradeExplainElmeRio


    /**
     * Yields between 12 rows (a virtual account that is not omnibus) and 15 rows (a non-virtual
     * omnibus account). The HK auction, validity and TWAP/VWAP rows are always present.
     */
    private val tradeExplainElmeRio: List<Explain>
        get() {
            val explains = ArrayList<Explain>()

            explains.add(Explain(Explain.Str(R.string.mobile_comm_common_market_order),
                    Explain.Str(R.string.common_the_market_order_is_an)))
            explains.add(Explain(Explain.Str(R.string.common_limit_order), Explain.Str(R.string.common_the_limit_order_needs_to)))
            explains.add(Explain(Explain.Str(R.string.common_stop_order), Explain.Str(R.string.common_stoploss_order_means_setting_the)))
            explains.add(Explain(Explain.Str(R.string.common_stop_limit_order),
                    Explain.Str(R.string.common_stop_limit_order_requires_clients)))
            // The trailing stop row is left out only for virtual accounts; unlike the TradeUp
            // list, this list does not check isUsingFdOrNd.
            if (!ElmeRioModel.isUsingVirtual()) {
                explains.add(Explain(Explain.Str(R.string.common_trailing_stop_order),
                        Explain.Str(R.string.common_a_trailing_stop_allows_users)))
            }
            // Omnibus accounts get the grey limit and conditional order rows here, and also a
            // different attached-order description below.
            if (ElmeRioModel.isUsingOmnibus()) {
                explains.add(Explain(Explain.Str(R.string.common_grey_lmt), Explain.Str(R.string.common_grey_lmt_is_limit_orders)))
                explains.add(Explain(Explain.Str(R.string.common_conditional_order),
                        Explain.Str(R.string.common_conditional_order_once_the_trigger)))
            }
            explains.add(Explain(Explain.Str(R.string.common_oca_order),
                    Explain.Str(R.string.common_the_oca_order_when_an)))
            explains.add(Explain(Explain.Str(R.string.common_attached_order),
                    Explain.Str(if (ElmeRioModel.isUsingOmnibus()) R.string.common_the_purpose_of_an_attached_1 else R.string.common_the_purpose_of_an_attached)))
            explains.add(Explain(Explain.Str(R.string.common_at_auction_order_hk), Explain.Str(R.string.common_aohk_desc)))
            explains.add(Explain(Explain.Str(R.string.common_at_auction_limit_order_hk), Explain.Str(R.string.common_alohk_desc)))
            explains.add(Explain(Explain.Str(R.string.common_deadline_and_afterhours), Explain.Str(R.string.common_valid_on_the_day__1)))
            explains.add(Explain(Explain.Str(R.string.common_order_expiration_date), Explain.Str(R.string.common_the_day_is_valid_that)))

            explains.add(Explain(Explain.Str(R.string.mobile_comm_common_twap_order), Explain.Str(R.string.mobile_comm_common_twap_order_explain)))
            explains.add(Explain(Explain.Str(R.string.mobile_comm_common_vwap_order), Explain.Str(R.string.mobile_comm_common_vwap_order_explain)))

            // This loop runs after all adds, so every row, including the conditional ones, has
            // opened set.
            for (explain in explains) {
                explain.opened = true
            }
            return explains
        }

    /**
     * Holds the four basic order types, plus trailing stop and OCA only when isUsingFdOrNd is
     * true, giving 4 or 6 rows.
     */
    private val tradeExplainTradeUp: List<Explain>
        get() {
            val explains = ArrayList<Explain>()

            explains.add(Explain(Explain.Str(R.string.mobile_comm_common_market_order),
                    Explain.Str(R.string.common_the_market_order_is_an)))
            explains.add(Explain(Explain.Str(R.string.common_limit_order), Explain.Str(R.string.common_the_limit_order_needs_to)))
            explains.add(Explain(Explain.Str(R.string.common_stop_order), Explain.Str(R.string.common_stoploss_order_means_setting_the)))
            explains.add(Explain(Explain.Str(R.string.common_stop_limit_order),
                    Explain.Str(R.string.common_stop_limit_order_requires_clients)))
            if (ElmeRioModel.isUsingFdOrNd()) {
                explains.add(Explain(Explain.Str(R.string.common_trailing_stop_order),
                        Explain.Str(R.string.common_a_trailing_stop_allows_users)))
                explains.add(Explain(Explain.Str(R.string.common_oca_order),
                        Explain.Str(R.string.common_the_oca_order_when_an)))
            }

            for (explain in explains) {
                explain.opened = true
            }
            return explains
        }

    /**
     * This list ignores account flags: it is always the FIFO row followed by the weighted-average
     * row.
     */
    val tradePositionExplain: List<Explain>
        get() {
            val explains = ArrayList<Explain>()
            explains.add(Explain(Explain.Str(R.string.common_position_cost_fifo),
                    Explain.Str(R.string.common_the_fifo_first_in_first)))

            explains.add(Explain(Explain.Str(R.string.common_position_cost_average_weighted),
                    Explain.Str(R.string.common_tiger_uses_wac_average_weighted)))

            for (explain in explains) {
                explain.opened = true
            }
            return explains
        }
}
