/*
 * Declares navigation calls for profit-and-loss pages; the companion object forwards each member
 * to the object initInterface returns.
 */
package com.quaroza.stock.navigation

import android.content.Context
import base.stock.data.SegType
import com.quaroza.kernel.initInterface
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract

interface IPNLNavigations {

    companion object : IPNLNavigations by initInterface(IPNLNavigations::class.java)

    /**
     * position defaults to null, so a call can pass only the context and contract.
     */
    fun startPnlDetail(context: Context?, contract: IBContract, position: Holding? = null)
    fun startProfitAndLoss(context: Context, segType: SegType)
    fun startProfitAndLoss(context: Context, segType: SegType, tab: String?)
    fun startPnlDividend(context: Context, contract: IBContract?)
    fun startPnlOptionsList(context: Context, optionPnlList: String)
}
