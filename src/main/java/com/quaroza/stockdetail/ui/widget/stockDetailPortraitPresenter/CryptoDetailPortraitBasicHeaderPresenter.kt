/*
 * Header presenter for crypto contracts. The trade currency comes from contract.cryptoCurrency,
 * and for digital-currency contracts the market-status icons are reduced to an optional PI icon.
 * Clicks on the market, split or shortable icons open a bottom dialog about PI-only access. The PI
 * status is requested once in init through ITradeNavigations.checkPi and kept in isPiUser, which
 * chooses the dialog's negative button label.
 */
package com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter

import android.app.Activity

import androidx.appcompat.app.AppCompatActivity

import base.stock.tools.ResourceUtil
import base.stock.tools.Volatiles

import com.google.android.material.bottomsheet.SimpleBottomDialog
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stockdetail.R

class CryptoDetailPortraitBasicHeaderPresenter(contract: StockDetail) :
    StockDetailPortraitBasicHeaderPresenter(contract) {
    private var isPiUser = false
    private var iconList: ArrayList<Int>

    override fun getTradeCurrency(): String {
        return contract.cryptoCurrency
    }

    /**
     * 注意：主动调用get方法，list 为成员变量，直接返回会导致外界修改
     */
    override var marketStatusIconList: ArrayList<Int>
        get() {
        // The getter clears and refills the same list on every read, so a list returned earlier
        // changes on the next read. Non-digiccy contracts use the parent's list instead.
        iconList.clear()
        if (contract.isDigiccy) {
            val contractInfo = contractInfo
            // The PI icon is added only when contract info exists, the contract is PI-only and
            // Volatiles.isTBHKLicenseOrHint() is true. Otherwise a digiccy contract gets an empty
            // list.
            if (contractInfo != null && contractInfo.isOnlySupportPI && Volatiles.isTBHKLicenseOrHint()) {
                iconList.add(R.attr.cryptoPiIcon)
            }
            return iconList
        }
        return super.marketStatusIconList
    }
        set(marketStatusIconList) {
        iconList = marketStatusIconList
    }

    override fun onClickMarketOrSplitOrShortable(id: Int, activity: Activity) {
        if (activity is AppCompatActivity) {
            SimpleBottomDialog.newInstance {
                title = ResourceUtil.getString(R.string.mobile_comm_common_pi_user_only)
                subTitle = ResourceUtil.getString(R.string.mobile_comm_common_pi_only_content)
                positiveText = ResourceUtil.getString(R.string.common_ok)
                // The label is read from isPiUser when the dialog is built. The negative button
                // starts PI certification whichever label is shown.
                setNegativeText(
                    if (isPiUser) ResourceUtil.getString(R.string.mobile_comm_common_see_pi_account) else ResourceUtil.getString(
                        R.string.mobile_comm_common_apply_for_pi
                    )
                )
                onNegativeClick {
                    KernelService.getTradeService().piCertification(activity)
                }
            }.show(activity.supportFragmentManager, "")
        }
    }

    init {
        ITradeNavigations.checkPi({ isPiUser = true }) { isPiUser = false }
        iconList = ArrayList()
    }
}
