/*
 * Declares entry points that open broker-related pages from a given context, taking contracts,
 * organization and broker identifiers, dates and periods. Calls go through the companion object,
 * which forwards each member by Kotlin interface delegation to the object initInterface returns
 * for this interface's class.
 */
package com.quaroza.stock.navigation

import android.content.Context
import base.stock.data.contract.Contract
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.initInterface

interface IHKBrokerNavigations {
    /**
     * 经纪商页面
     */
    fun startBrokerHoldPage(context: Context)

    /**
     * 经纪商详情页
     */
    fun startBrokerDetailPage(context: Context, org: String, latestDate: String)

    /**
     * 经纪商详情页 ibcontract
     */
    fun startBrokerHoldDetailPage(context: Context, contract: IBContract, viewPageTab: Int, selectedTab: Int, period: String)

    /**
     * 最优买卖经纪商排名
     */
    fun startAskBidBrokerDetailPage(context: Context?, contract: IBContract?)

    fun startBrokerPositionDistributionDetailPage(context: Context?, org: String?, latestDate: String?, listJson: String?, mapJson: String?, isAstock: Boolean)

    /**
     * isAStock is nullable here, while the isAstock flag of the previous method is not.
     */
    fun startBrokerSeatDetailPage(context: Context, organizationId: String?, organizationName: String?, bkId: String?, bkName: String?, isAStock: Boolean?)

    /**
     * Differs from the next overload only in its fifth argument; passing a null literal there
     * selects this period form, since the other overload's Boolean is not nullable.
     */
    fun startOrgnizationDetailActivity(context: Context, contract: Contract, orgId: String?, orgName: String?, period: String?)

    fun startOrgnizationDetailActivity(context: Context, contract: Contract, orgId: String?, orgName: String?, isPositon: Boolean)

    /**
     * 实现
     */
    companion object : IHKBrokerNavigations by initInterface(IHKBrokerNavigations::class.java)
}
