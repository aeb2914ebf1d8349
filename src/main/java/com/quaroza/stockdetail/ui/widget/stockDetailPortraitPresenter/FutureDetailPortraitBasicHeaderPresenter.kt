/*
 * Header presenter for futures. Financing and unshortable are always reported as false, and
 * clicking financing does nothing. Market, split or shortable icon clicks open the shared quote
 * tips dialog.
 */
package com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter

import android.app.Activity

import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.stockdetail.ui.popup.PermissionIconDialogs

class FutureDetailPortraitBasicHeaderPresenter(contract: StockDetail) : AbStockPortraitBasicHeaderPresenter<StockDetail>(contract) {

    public override fun onClickMarketOrSplitOrShortable(
        id: Int,
        activity: Activity
    ) {
        // The same contract is passed for both contract parameters, along with its contract info.
        PermissionIconDialogs.showQuoteTipsDialog(
            activity,
            id,
            contract,
            contract,
           contractInfo
        )
    }

    override fun isFinancing(): Boolean {
        return false
    }

    override fun onClickFinancing(activity: Activity) {

    }

    override fun isUnShortable(): Boolean {
        return false
    }
}
