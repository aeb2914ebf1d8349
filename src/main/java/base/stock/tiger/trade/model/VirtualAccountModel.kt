/*
 * Fetches the universal account status and turns its virtual accounts into VirtualAccount objects
 * marked tradable. It then broadcasts the given event with the serialized list, the open flag and
 * the current account id. For each account it starts a separate permission lookup that updates
 * VirtualAccountModel when it completes. The broadcast does not wait for those lookups.
 */
package base.stock.tiger.trade.model

import base.stock.consts.Event
import base.stock.tools.L
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil

import com.quaroza.kernel.data.account.VirtualAccount
import com.quaroza.kernel.data.isSuccess
import com.quaroza.kernel.oauth.UniversalAccountStatusModel
import com.quaroza.kernel.oauth.VirtualAccountService

object VirtualAccountModelKt {

    fun loadVirtualAccounts(event: Event) {
        UniversalAccountStatusModel.getAccountStatus().whenComplete { response, _ ->
            var localVirtualOpen = false
            var localVirtualAccount = ""
            // Keeps the response message, or an empty string, unless a successful body replaces it
            // with the serialized list.
            var s: String? = response?.message() ?: ""
            try {
                if (response != null && response.isSuccessful && response.body() != null) {
                    // A missing data field throws here. The catch block only logs it, so no
                    // broadcast is sent.
                    val data = response.body()!!.data!!
                    val virtualStatus = data.virtualStatus
                    localVirtualAccount = virtualStatus?.currentAccountId ?: ""

                    // The open flag is derived only from whether a current account id exists.
                    localVirtualOpen = localVirtualAccount.isNotEmpty()
                    val list = (virtualStatus?.accounts?.map {
                            VirtualAccount().also { account ->
                                account.setName(it.name ?: "")
                                account.accountIdStr = it.accountId
                                account.tradable = true
                            }
                        }

                    ?: emptyList())
                    s = VirtualAccount.listToString(list)
                    // An empty list starts no lookups, so updateVirtualAccounts is never called.
                    list.forEach { account ->
                        VirtualAccountService.getIndividualAccountInfo(account.accountId!!).whenComplete { response, _ ->
                            if (response.isSuccess && response.data != null) {
                                account.tradePermission = response.data!!.convert2TradePermission().toMutableList()
                            }
                            // This runs once per account, always with the same shared list. With
                            // three accounts it is called three times, and permissions fill in as
                            // each lookup finishes.
                            VirtualAccountModel.updateVirtualAccounts(localVirtualOpen, localVirtualAccount,list)
                        }

                    }
                }

                // A null or failed response still broadcasts, carrying false, an empty id and the
                // response message.
                val intent = IntentUtil.makeIntent(event, true,s)
                IntentUtil.addExtraBoolean(intent, localVirtualOpen)
                IntentUtil.addExtraString(intent, localVirtualAccount)
                BroadcastUtil.sendBroadcast(intent)
            } catch (e: Exception) {
                L.exception(e)
            }
        }
    }
}
