/*
 * Implements IHKBrokerNavigations so callers reach broker pages through the interface. Only the
 * two startOrgnizationDetailActivity overloads do anything: each builds an intent with
 * OrgnizationDetailActivity.makeIntent and starts it with Navigations.startActivity, while every
 * other entry has an empty body and returns at once.
 */
package com.quaroza.hkBroker

import android.content.Context
import base.stock.data.contract.Contract
import com.quaroza.hkBroker.activity.OrgnizationDetailActivity
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stock.navigation.IHKBrokerNavigations

/**
 * The HK broker pages this build holds: a broker's (organization's) detail on one stock, from the
 * stock page's broker holding rows. The other pages are not in this build and open nothing.
 */
class HKBrokerNavigationsImpl : IHKBrokerNavigations {

    override fun startBrokerHoldPage(context: Context) {

    }

    override fun startBrokerDetailPage(context: Context, org: String, latestDate: String) {

    }

    override fun startBrokerHoldDetailPage(context: Context, contract: IBContract, viewPageTab: Int, selectedTab: Int, period: String) {

    }

    override fun startAskBidBrokerDetailPage(context: Context?, contract: IBContract?) {

    }

    override fun startBrokerPositionDistributionDetailPage(context: Context?, org: String?, latestDate: String?, listJson: String?, mapJson: String?, isAstock: Boolean) {

    }

    override fun startBrokerSeatDetailPage(context: Context, organizationId: String?, organizationName: String?, bkId: String?, bkName: String?, isAStock: Boolean?) {

    }

    /**
     * period is not passed on; the page gets only the contract, broker id and name.
     */
    override fun startOrgnizationDetailActivity(context: Context, contract: Contract, orgId: String?, orgName: String?, period: String?) {
        Navigations.startActivity(context, OrgnizationDetailActivity.makeIntent(context, contract, orgId, orgName))
    }

    /**
     * isPositon is not passed on either, so both overloads open the same page for the same
     * contract, id and name.
     */
    override fun startOrgnizationDetailActivity(context: Context, contract: Contract, orgId: String?, orgName: String?, isPositon: Boolean) {
        Navigations.startActivity(context, OrgnizationDetailActivity.makeIntent(context, contract, orgId, orgName))
    }
}
