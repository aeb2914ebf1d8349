/*
 * Reports tracking events for one fixed page name through TrackUtils: clicks, content edits,
 * dropdown selections and page views. Every event carries shared parameters from
 * getPlaceOrderCommonParams, built from the current account type and the contract's security type
 * and merged into any extras passed in.
 */
package base.stock.trade.ui.placeorder

import base.stock.tiger.trade.model.TigerAccountModel

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.utils.ActionPropes
import com.quaroza.kernel.utils.TrackUtils

class PlaceOrderProHelper {

    companion object {

        @JvmStatic
        fun onActionClick(contract: IBContract?, component: String, extras: MutableMap<String, String>? = null) {
            TrackUtils.onActionClick(ActionPropes("pro版下单页", component)
                .setParams(getPlaceOrderCommonParams(contract, extras)))
        }

        @JvmStatic
        fun onActionContentEdit(contract: IBContract?, component: String, extras: MutableMap<String, String>? = null) {
            TrackUtils.onActionContentEdit(ActionPropes("pro版下单页", component)
                .setParams(getPlaceOrderCommonParams(contract, extras)))
        }

        @JvmStatic
        fun onActionDropDownSelection(contract: IBContract?, component: String, extras: MutableMap<String, String>? = null) {
            TrackUtils.onActionDropdownSelection(ActionPropes("pro版下单页", component)
                .setParams(getPlaceOrderCommonParams(contract, extras)))
        }

        @JvmStatic
        fun onPageView(contract: IBContract?, component: String, arriveFrom: String, extras: MutableMap<String, String>? = null) {
            // Unlike the other three methods, this one passes component as the page name and
            // forwards arriveFrom as given.
            TrackUtils.onPageView(component, arriveFrom, getPlaceOrderCommonParams(contract, extras))
        }

        private fun getPlaceOrderCommonParams(contract: IBContract?, extras: MutableMap<String, String>? = null): MutableMap<String, String> {
            // The caller's extras map is changed in place and returned, and a null extras starts a
            // new map; account_type overwrites any entry already under that key.
            return (extras ?: mutableMapOf()).apply {
                put("account_type",
                    TrackUtils.getNameByAccount(TigerAccountModel.currentAccountType()))
                // symbol_type is added only when contract and secType are both non-null, so a null
                // contract yields just account_type plus the extras.
                contract?.secType?.name?.let { put("symbol_type", it) }
            }
        }
    }
}
