/*
 * Loads contra trading data for the UI and publishes it through live data fields: the contra trade
 * limit, pending flags for two application types, and the CDP account application record. Each
 * loader issues one request inside an api block. It posts the response data on success, or a
 * fallback of null or false on failure or error, so observers get a value after every call.
 * isCDPLinkSuccess reads cdpStatus, so it stays false until getCDPStatus has posted a record whose
 * isSuccess is true.
 */
package base.stock.trade.ui.viewmodel

import base.stock.tiger.trade.data.contra.ContraTradeLimit
import base.stock.tiger.trade.network.api.TradeOmniApi
import com.quaroza.auth.data.ClearingAccountApply
import com.quaroza.auth.model.ClearingAccountApplicationModel
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.retrofit.await
import com.quaroza.kernel.utils.api

class ContraTradeLimitViewModel : BaseViewModel() {

    val tradeLimitData = createLiveData<ContraTradeLimit?>(null)

    val isContraApplying = createLiveData(false)
    /**
     * CDP 拆借申请状态
     */
    val isCDPContraApplying = createLiveData(false)
    /**
     * CDP 开户信息
     */
    val cdpStatus = createLiveData<ClearingAccountApply?>(null)

    /**
     * CDP 开户申请是否成功
     */
    val isCDPLinkSuccess: Boolean
        get() = cdpStatus.value?.isSuccess == true

    fun loadTradeLimitData(segType: String, currency: String) {
        api {
            request {
                TradeOmniApi.getContraTradeLimit(segType, currency)
            }
            onSuccess {
                postValue(tradeLimitData, it.data)
            }
            onFail {
                postValue(tradeLimitData, null)
            }
            onError { postValue(tradeLimitData, null) }
        }
    }

    /**
     * 查询拆借申请状态
     * @param type 申请类型：CONTRA_LIMIT 或 SELL_LIMIT（CDP）
     */
    fun loadContraApplyStatus(type: String = "CONTRA_LIMIT") {
        api {
            request {
                TradeOmniApi.getContraApplyStatus(type)
            }
            onSuccess {
                // Only the first item counts; a null or empty item list gives null here, so the
                // pending flag posts false.
                val item = it.data?.items?.getOrNull(0)
                // Any type other than SELL_LIMIT, including the default CONTRA_LIMIT, updates
                // isContraApplying instead.
                if (type == "SELL_LIMIT") {
                    postValue(isCDPContraApplying, item?.isPending == true)
                } else {
                    postValue(isContraApplying, item?.isPending == true)
                }
            }
            onFail {
                // On failure the flag for the requested type is set to false rather than left at
                // its previous value.
                postValue(if (type == "SELL_LIMIT") isCDPContraApplying else isContraApplying, false)
            }
            onError {
                postValue(if (type == "SELL_LIMIT") isCDPContraApplying else isContraApplying, false)
            }
        }
    }

    /**
     * 查询 CDP 开户信息
     */
    fun getCDPStatus(){
        api {
            request {
                ClearingAccountApplicationModel.CDP.loadClearingAccountApplication().await()
            }
            onSuccess {
                postValue(cdpStatus, it.data)
            }
            onFail {
                postValue(cdpStatus, null)
            }
            onError {
                postValue(cdpStatus, null)
            }
        }
    }
}
