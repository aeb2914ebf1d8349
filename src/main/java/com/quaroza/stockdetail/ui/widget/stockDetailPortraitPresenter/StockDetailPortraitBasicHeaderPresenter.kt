/*
 * Supplies portrait header state for ordinary stock contracts: trade currency, shortability,
 * financing, A-share level and tradeability icons and title, and flags for the fractional-share,
 * overnight and contra badges. Most answers combine the contract with the parent's contractInfo,
 * which may be null, and with state from AccountKernelModel and KernelService.tradeService. These
 * values are recomputed on every read. Taps on the financing, market/split/shortable and
 * fractional-share icons open dialogs from PermissionIconDialogs.
 */
package com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter

import android.app.Activity
import android.text.TextUtils
import androidx.annotation.IdRes
import base.stock.data.Currency
import base.stock.tools.orFalse
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quotechart.R
import com.quaroza.stockdetail.ui.popup.PermissionIconDialogs

//正股竖屏头部信息Presenter

open class StockDetailPortraitBasicHeaderPresenter(contract:StockDetail) : AbStockPortraitBasicHeaderPresenter<StockDetail>(contract) {
    override fun getTradeCurrency(): String {
        return when{
          // Index and hasBKDetail contracts are excluded before the market check. For HK, only a
          // currency matching CNH under isSameName is shown. For example, an AU contract returns
          // its tradeCurrency, while an HK contract with any other currency returns an empty
          // string.
          !TextUtils.isEmpty(contract.tradeCurrency) && !contract.hasBKDetail() && !contract.isIndex && (contract.isUk || contract.isSi || contract.isHk || contract.isNz || contract.isAu) -> if (contract.isHk){
              if (Currency.CNH.isSameName(contract.tradeCurrency)){
                  contract.tradeCurrency
              }else{
                  ""
              }
          }else{
              contract.tradeCurrency
          }
            else ->""
        }
    }

    //当日IPO也不可做空
    override fun isIbUnShortable(): Boolean = super.isIbUnShortable() || contract.isTodayIPO

    // 退市、加密货币、指数等标的不能融资
    override fun isFinancing(): Boolean {
        // Having no contractInfo counts as not financeable. An errorMsg that is null or empty
        // counts as no error.
        return !contract.isDelisted && contractInfo != null && (contractInfo?.errorMsg.isNullOrEmpty()) && !contract.isDigiccy && !contract.hasBKDetail() && !contract.isIndex
    }

    // A股返回行情等级与交易状态图标，其余走父类逻辑
    override var marketStatusIconList = ArrayList<Int>()
        get() {
            // The same list object is cleared and refilled on each read for A shares, so a caller
            // holding an earlier result sees it change. Non-A contracts get the parent's list
            // instead.
            field.clear()
            if(contract.isCn){
                if (AccountKernelModel.getInstance().isAQuoteLv1) {
                    field.add(R.attr.cnLevel1Icon)
                } else {
                    field.add(R.attr.cnLevel0Icon)
                }
                // Indexes, and accounts using omnibus, get only the level icon. Otherwise exactly
                // one icon is added, checked in order: buyable, close-only, then untradeable.
                if (!contract.isIndex && !KernelService.tradeService.isUsingOmnibus) {
                    if (KernelService.tradeService.isCurrentAccountCnBuySell(contract, contractInfo)) {
                        field.add(R.attr.aStockBuyableIcon)
                    } else if (KernelService.tradeService.isCurrentAccountCnOnlyClose(contract, contractInfo)) {
                        field.add(R.attr.aStockSellableIcon)
                    } else {
                        field.add(R.attr.aStockUntradeableIcon)
                    }
                }
                return field
            }

            return super.marketStatusIconList
        }

    override val marketStatusTitle: Int get() {
        if(contract.isCn) {
            // Under omnibus, A shares fall through to the parent's title, as non-A contracts do.
            if (!KernelService.tradeService.isUsingOmnibus) {
                if (KernelService.tradeService.isCurrentAccountCnBuySell(contract, contractInfo)) {
                    return R.string.common_buyable
                } else if (KernelService.tradeService.isCurrentAccountCnOnlyClose(contract, contractInfo)) {
                    return R.string.common_close
                }else {
                    return R.string.common_unable_to_trade
                }
            }
        }

        return super.marketStatusTitle
    }

    override val isShowFracShareMiniIcon: Boolean get() {
        // A null contractInfo makes the whole result false.
        return contract.isUs && contract.isStock && contractInfo?.supportFractionalShare.orFalse()
                && KernelService.tradeService.hasFracShareAbility()
                && AccountKernelModel.isFracShareTradeEnable()
    }

    override val showOvernight: Boolean
        get() = contractInfo?.canUsOvernightTrading.orFalse()

    override val showContra: Boolean
        get() = contractInfo?.canContraTrading.orFalse() && (KernelService.tradeService.hasContraStatus() || KernelService.tradeService.isOpenContraAvailable())

    override fun onClickFinancing(activity: Activity) {
        PermissionIconDialogs.showFinancingTips(activity,contract,contractInfo ?: return,isUnShortable())
    }

    override fun onClickMarketOrSplitOrShortable(@IdRes id: Int, activity: Activity) {
        PermissionIconDialogs.showQuoteTipsDialog(activity,id,contract,contract,contractInfo)
    }

    override fun onClickFractionalShare(activity: Activity) {
        PermissionIconDialogs.showFractionalShareTips(activity,contractInfo)
    }


}
