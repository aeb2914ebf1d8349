/*
 * Lets a host supply quote data. It decides, per TTSDKQuoteComponentType, whether the main app's
 * quotes are used, and it fetches quotes for a list of contracts.
 */
package com.quaroza.common

import com.quaroza.kernel.data.quote.TTContractInfoModel
import com.quaroza.kernel.data.quote.TTContractQuoteModel

/**
 * 行情信息获取接口
 */
interface IQuoteInfoCallBack {

    /**
     * 是否指定 @param:[componentType] 使用主app的行情信息回调
     */
    fun useMainAppQuoteInfoAtComponent(componentType: TTSDKQuoteComponentType): Boolean

    /**
     * The callback defaults to null, so a caller may pass only the contracts.
     */
    fun getQuoteInfo(contracts: List<TTContractInfoModel>,
                     callback: ((List<TTContractQuoteModel>) -> Unit)? = null)

}
