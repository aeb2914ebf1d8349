/*
 * Declares entry points for stock-detail screens: three return fragments to embed, one opens a
 * page, and one returns a String.
 */
package com.quaroza.stock.navigation

import android.content.Context
import androidx.fragment.app.Fragment
import com.quaroza.kernel.initInterface
import com.quaroza.stock.interfaces.BaseStockDetailFragment

interface IAStockNavigations {
    /**
     * A股详情-财务Fragment
     */
    fun getAStockDetailFinanceFragment(): BaseStockDetailFragment

    /**
     * A股详情-资料Fragment
     */
    fun getAStockDetailMaterialFragment(): BaseStockDetailFragment


    fun startAStockMoreInfoPage(context: Context?, symbol: String?, name: String?, type: String?)


    fun getAStockCompanyProfileFragment(): String

    /**
    公募基金-资料Tab
     */
    fun getAStockFundMaterialFragment(): Fragment

    /**
     * Callers use IAStockNavigations.method() directly, because the companion forwards every call
     * to the object that initInterface returns for this interface's class.
     */
    companion object : IAStockNavigations by (initInterface(IAStockNavigations::class.java))
}
