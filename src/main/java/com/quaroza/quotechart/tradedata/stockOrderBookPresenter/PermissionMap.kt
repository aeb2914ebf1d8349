/*
 * Holds order-book permission entries keyed by permission. Because it extends LinkedHashMap,
 * entries iterate in the order presenters add them.
 */
package com.quaroza.quotechart.tradedata.stockOrderBookPresenter

import com.quaroza.kernel.data.account.AccountPermission
import com.quaroza.kernel.data.quote.StockOrderBookPermissionData
import com.quaroza.kernel.oauth.AccountKernelModel

import java.util.LinkedHashMap

class PermissionMap : LinkedHashMap<AccountPermission,StockOrderBookPermissionData>(){
    // Only entries whose permission the account holds are stored.
    override fun put(key: AccountPermission, value: StockOrderBookPermissionData): StockOrderBookPermissionData? {
        // A rejected put leaves the map unchanged and returns null, just as a put of a new key
        // does. Callers cannot tell the two cases apart.
        return if(AccountKernelModel.hasPermission(key)){
            super.put(key, value)
        }else{
            null
        }
    }
}
