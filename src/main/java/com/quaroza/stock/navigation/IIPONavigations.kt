/*
 * Declares the IPO navigation calls: fragment factories for stock-detail screens, launchers for
 * native IPO pages, a subscription-access check and a URL-to-native-page mapper. Callers go
 * through the companion object, which delegates every member to the instance returned by
 * initInterface for IIPONavigations, so no caller holds an implementation. That instance is
 * obtained once, when the companion object is initialized.
 */
package com.quaroza.stock.navigation

import android.content.Context
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import base.stock.data.Region
import com.quaroza.kernel.initInterface
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.ipo.IpoDetail
import com.quaroza.stock.interfaces.BaseStockDetailFragment

interface IIPONavigations {

    fun getIpoDetailFragment(): BaseStockDetailFragment

    fun getUsIpoDetailFragment(): BaseStockDetailFragment

    fun getIpoIssueInfoFragment(): BaseStockDetailFragment

    fun getIpoParticipantFragment(): BaseStockDetailFragment

    fun getIpoAllotmentResultFragment(): BaseStockDetailFragment

    /**
     * The only fragment factory that takes an argument; priceRange arrives as a String, so any
     * parsing or formatting of it belongs to the implementation.
     */
    fun getIpoAnalysisFragment(priceRange: String): BaseStockDetailFragment

    /**
     * 设置IpoDetailFragment的ipodetail
     */
    fun setFragmentIpoDetail(fragment: BaseStockDetailFragment, ipoDetail: IpoDetail?)

    /**
     * Returns nothing; the caller's follow-up is passed in as nextAction instead of being
     * returned.
     */
    fun subscriptionsAccess(context: AppCompatActivity,
                            account: Account,
                            market: String,
                            nextAction: Runnable)

    fun startSubNewStockPage(context: Context, position: Int)

    fun startIpoDetail(context: Context, contract: IBContract, showBasicOnly: Boolean = false)

    /**
     * 映射IPO相关 url to NativePage
     */
    fun mapIpoUrlToNativePage(context: Context, uri: Uri): Boolean

    fun showIpoWatchDialog(context: Context)

    /**
     * ipo Native首页
     */
    fun startIpoNativeHomePage(context: Context,
                               region: Region = Region.US,
                               tab: Int = 0)

    /**
     * region defaults to null, so callers may open the history page without naming a market.
     */
    fun startIpoHistoryNativePage(context: Context, region: Region? = null)

    fun startIpoSubscribeNativePage(
            context: Context,
            ipoName: String?,
            market: Region?,
            subscriptionId: String?,
    )

    fun startIpoUnderWriterPage(
            context: Context,
            name: String
    )

    fun startIpoSubscriptionDetailPage(
            context: Context,
            ipoName: String?,
            subscriptionId: String?,
    )

    fun startIpoAgreementSignNativePage(
            context: Context,
            ipoName: String?,
            region: Region?,
            finra5131: Int, // 0- 展示，其他不展示
            finra5130: Int, // 0- 展示，其他不展示 1- 美股IPO 内容
    )

    /**
     * context is nullable here, unlike every other page launcher in this interface.
     */
    fun startIpoSubscriptionResultPage(
            context: Context?,
            ipoName: String?,
            subscriptionId: String?,
            isModify: Boolean
    )

    fun startParticipantHistory(
            context: Context,
            region: Region,
            names: List<String>,
            type: Int,
            index: Int,
            title: String
    )

    fun startIpoSubscriptionHitSharePage(
            context: Context,
            hitInfoStr:String?
    )

    fun startIpoOverviewPage(context: Context, ipoOverViewPath: String?)

    fun startIpoTurboDesPage(context: Context, ipoData: String, currentAvailableFund: Double)

    fun startIpoRulePage(context: Context, region: Region, ipoRulesPath: String?)

    fun startIpoIndustryPage(context: Context, region: Region, industryName: String?,industryId: String?)

    /**
     * Class delegation: each member forwards to the initInterface result, computed once at
     * companion initialization; default argument values still come from the declarations above.
     */
    companion object : IIPONavigations by initInterface(IIPONavigations::class.java)
}
