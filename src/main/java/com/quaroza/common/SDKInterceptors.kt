/*
 * Holds process-wide, replaceable hook points that host code sets to customise SDK behaviour.
 * Nullable hooks start as null, so callers must treat them as optional. The non-null hooks ship
 * pass-through defaults. The trade and survey interceptors run their continuation at once, and the
 * brand and account callbacks return fixed text.
 */
package com.quaroza.common

import base.stock.data.Region
import base.stock.data.contract.SecType
import base.stock.tools.ResourceUtil

import com.quaroza.kernel.data.trade.TradeContractInfo
import com.quaroza.tigerkernel.R

object SDKInterceptors {

    var watchListService: IWatchListCustomService? = null

    var shortCutInterceptor: IShortCutInterceptor? = null

    var stringCustomService: IStringCustomService? = null

    var quoteInfoCallBack: IQuoteInfoCallBack? = null

    var brandNameCallBack: IBrandNameCallBack = object : IBrandNameCallBack {
        override fun getBrandName(appLanguage: String): String {
            return "ElmeRio"
        }
    }

    /**
     * The default ignores every argument and invokes onPass immediately. A replacement decides
     * whether onPass is called at all.
     */
    var tradeActionInterceptor: ITradeActionInterceptor = object : ITradeActionInterceptor {
        override fun onClickTradeCallBack(
            symbol: String?,
            market: Region?,
            secType: SecType?,
            contractInfo: TradeContractInfo?,
            onPass: () -> Unit
        ) {
            onPass.invoke()
        }
    }

    var accountNameCallBack: IAccountNameCallBack = object : IAccountNameCallBack {
        // The default ignores appLanguage and returns the same localized resource string for every
        // language.
        override fun getAccountName(appLanguage: String): String {
            return ResourceUtil.getString(R.string.mobile_comm_common_security_account)
        }
    }

    var pageNavigationInterceptor: IPageNavigationInterceptor? = null

    var quoteSurveyInterceptor: IQuoteSurveyInterceptor = object : IQuoteSurveyInterceptor {
        override fun onQuoteSurveyClick(callback: () -> Unit) {
            callback.invoke()
        }
    }

    var quotePushReceiver: IQuotePushReceiver? = null
}
