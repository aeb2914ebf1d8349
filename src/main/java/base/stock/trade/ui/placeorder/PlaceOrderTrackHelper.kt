/*
 * Builds tracking parameters for place-order UI events and reports clicks through TrackUtils.
 * generateActionPropes adds the current account type and, when known, the contract's security type
 * to the parameters. onActionClick builds the parameters first, then reports them.
 */
package base.stock.trade.ui.placeorder

import base.stock.tiger.trade.model.TigerAccountModel
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.utils.ActionPropes
import com.quaroza.kernel.utils.TrackUtils

class PlaceOrderTrackHelper {
    companion object {
        @JvmStatic
        fun generateActionPropes(
            page: String?,
            contract: IBContract?,
            component: String,
            extras: MutableMap<String, String>? = null
        ): ActionPropes {
            // A supplied extras map is written to in place, so its account_type and symbol_type
            // keys get overwritten. symbol_type is left out when contract or secType is null.
            val propes = extras ?: mutableMapOf()
            propes["account_type"] = TrackUtils.getNameByAccount(TigerAccountModel.currentAccountType())
            contract?.secType?.let {
                propes["symbol_type"] = it.name
            }
            return ActionPropes(page, component).setParams(propes)
        }

        @JvmStatic
        fun onActionClick(
            page: String?,
            contract: IBContract?,
            component: String,
            extras: MutableMap<String, String>? = null
        ) {
            generateActionPropes(page, contract, component, extras)?.run {
                TrackUtils.onActionClick(this)
            }
        }
    }
}
