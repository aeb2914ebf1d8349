/*
 * Header presenter for WIDetail contracts: financing is always reported as unavailable and its tap
 * does nothing. Market, split and shortable icon taps open the quote tips dialog, with the
 * contract passed as both contract arguments.
 */
package com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter

import android.app.Activity
import androidx.annotation.IdRes
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.stockdetail.ui.popup.PermissionIconDialogs

//WI类 Presenter

class WIDetailPortraitBasicHeaderPresenter(contract: WIDetail) : AbStockPortraitBasicHeaderPresenter<WIDetail> (contract) {

    override fun isFinancing(): Boolean = false

    // 不支持融资，点击无操作
    override fun onClickFinancing(activity: Activity) {
    }

    override fun onClickMarketOrSplitOrShortable(@IdRes id: Int, activity: Activity) {
        PermissionIconDialogs.showQuoteTipsDialog(activity,id,contract,contract,contractInfo)
    }

}
