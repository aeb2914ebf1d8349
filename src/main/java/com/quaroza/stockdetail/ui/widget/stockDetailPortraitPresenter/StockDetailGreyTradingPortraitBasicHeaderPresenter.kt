/*
 * Answers the portrait header's questions for a grey-market StockDetail. It reports grey market,
 * no split icon and always unshortable, and derives the trade currency and financing availability
 * from the contract and the parent's contractInfo. Taps on the financing or market/split/shortable
 * icons go to PermissionIconDialogs.
 */
package com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter

import android.app.Activity
import android.text.TextUtils
import androidx.annotation.IdRes
import base.stock.data.Currency
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.stockdetail.ui.popup.PermissionIconDialogs

//暗盘标的头部基本信息Presenter

class StockDetailGreyTradingPortraitBasicHeaderPresenter(contract: StockDetail) : AbStockPortraitBasicHeaderPresenter<StockDetail> (contract) {
    @get:IdRes
    override val splitIcon: Int get() {
        return 0
    }

    override var marketStatusIconList = ArrayList<Int>()

    override val isGreyMarket: Boolean get() {
        return true
    }

    override fun getTradeCurrency(): String {
        return when {
            // An HK contract gets "CNH" only when tradeCurrency equals Currency.CNH.name exactly,
            // and otherwise gets an empty string. UK, SI, NZ and AU contracts get tradeCurrency
            // unchanged. Any other market, or an empty currency, gives an empty string.
            !TextUtils.isEmpty(contract.tradeCurrency) && (contract.isUk || contract.isSi || contract.isHk || contract.isNz || contract.isAu) ->{
                if (contract.isHk){
                    if (contract.tradeCurrency == Currency.CNH.name){
                        Currency.CNH.name
                    }else{
                        ""
                    }
                }else{
                    contract.tradeCurrency
                }
            }
            else ->""
        }
    }

    override fun isFinancing(): Boolean {
        // A null contractInfo, or one with a non-empty errorMsg, makes this false.
        return !contract.isDelisted && contractInfo != null && (contractInfo?.errorMsg.isNullOrEmpty()) && !contract.isFuture && !contract.hasBKDetail()
    }

    override fun isUnShortable(): Boolean {
        return true
    }

    override fun onClickFinancing(activity: Activity) {
        // When contractInfo is null, the method returns before showing any dialog.
        PermissionIconDialogs.showFinancingTips(activity,contract,contractInfo ?: return,isUnShortable())
    }

    override fun onClickMarketOrSplitOrShortable(@IdRes id: Int, activity: Activity) {
        PermissionIconDialogs.showQuoteTipsDialog(activity,id,contract,contract,contractInfo)
    }


}
