/*
 * Lists the calls other modules make into the community module, so they depend only on this
 * interface. Callers write, for example, ICommunityNavigations.startSearchActivity(context). The
 * methods open pages from a context, return fragments or views for the caller to host, or start
 * actions whose outcome comes back through callbacks or a future.
 */
package com.quaroza.stock.navigation

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quaroza.kernel.initInterface
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.PnlShareData
import com.quaroza.kernel.data.community.CommunityDetail
import com.quaroza.kernel.data.community.User
import com.quaroza.kernel.data.quote.GreyDetail
import com.quaroza.kernel.data.trade.Order
import com.quaroza.material.data.StreamPopupGroup
import com.quaroza.stock.interfaces.AbSymbolAttitudeWithRankView
import com.quaroza.stock.interfaces.BaseStockDetailFragment

import java8.util.concurrent.CompletableFuture

/**
 * 社区模块间跳转interface: tweets, news, user pages, sharing and the community views other
 * modules embed. Calls on the interface name go to the object initInterface returns.
 */
interface ICommunityNavigations {

    /**
     * The initInterface call runs once, when the companion object is first used, and that one
     * object serves every later call.
     */
    companion object : ICommunityNavigations by initInterface(ICommunityNavigations::class.java)

    /**
     * Three overloads take the tweet id as a Long, as a nullable String, or as a String with
     * extras and a symbol.
     */
    fun startTweetDetailPage(context: Context, tweetId: Long)
    fun startTweetDetailPage(context: Context, tweetId: String?)
    fun startTweetDetailPage(context: Context, tweetId: String?, extras: ArrayList<String>, symbol: String?)
    fun startPnlSharePage(context: Context, shareData: PnlShareData)
    fun startEditTweetByContract(context: Context?, fragment: Fragment?, requestCode: Int, contract: IBContract?, isOption: Boolean)
    fun startEditTweetByContract(context: Context?, fragment: Fragment?, requestCode: Int, contract: IBContract?, isOption: Boolean, from: String?)
    /**
     * greyDetail defaults to null, so Kotlin callers may leave it out. Java callers must pass
     * every argument, since no overloads are generated.
     */
    fun showIpoShareCardIfNeeded(contract: IBContract, greyDetail: GreyDetail? = null)
    fun startVideoDetail(context: Context, gid: String?, from: String?)
    fun startUserInfoPage(context: Context, userId: Long)
    fun startSearchActivity(context: Context)
    fun startNativeCollege(context: Context)
    fun isAllowShowStarInvestorEntry(): Boolean
    fun getTradeFeedMergeGrayTestPermission(): Boolean
    fun getStockDetailNewsFragment(): BaseStockDetailFragment
    /**
     * Unlike the news fragment, this may be null, so the caller decides what to show without it.
     */
    fun getStockDetailCommunityFragment(): BaseStockDetailFragment?
    fun getStockOderTranslateFragment(): Fragment?
    fun attachMaterialTipView(context: Context?, group: StreamPopupGroup, tag: String?, useCache: Boolean,
                              contract: IBContract?, contractInfo: ContractInfo?, marginBottom: Int, delayMillis: Long)
    fun startWikiDetail(context: Context, detail: CommunityDetail)
    fun startThemeGeneralDetailActivity(context: Context, themeId: String, from: String)
    fun startNewsDetailImportantNews(context: Context, articleId: String, fromPush: Boolean)
    fun startNewsDetailForNewsInfo(context: Context, newsInfoJson: String)
    fun startNewsDetail(context: Context, id: String, contentType: Int, showComment: Boolean)
    fun startGreyMarketInfoPage(context: Context)
    fun startCommunitySettingsActivity(context: Context)
    fun startCommunityNewsTopPage(context: Context)
    fun startAllCourses(context: Context, url: String)
    fun shareOrderTweet(tweetId: String)
    /**
     * The result comes back through onSuccess or onError, not as a return value.
     */
    fun followUser(userId: Long?, onSuccess: (response: Any?) -> Unit, onError: (error: Throwable?) -> Unit)
    fun onFollow(context: Context, author: User?)
    /**
     * onResult defaults to null, for callers that do not need to know whether the order was
     * shared.
     */
    fun notifyOrderDealSuccess(order: Order, action: String, onResult: ((shared: Boolean, tweetId: String?) -> Unit)? = null)
    fun loadAndDisplayAvatar(imageView: ImageView)
    fun go2StarInvestorHomePage(context: Context, isNewTask: Boolean)
    fun getSymbolTrendAttitudeViewName(): String
    fun fillStockPortfolioFirsthandView(container: ViewGroup, symbol: String?, state: Any?, from: String)
    fun createTradeTipsFragment(): Fragment
    /**
     * May return null, in which case the caller has no attitude view to add.
     */
    fun createSymbolTrendAttitudeWithRankView(context: Context, attrs: AttributeSet?): AbSymbolAttitudeWithRankView?
    fun startStarInvestorUserInfo(context: Context, uid: String, from: String?)
    /**
     * The dialog arrives through the future, whose value may be null.
     */
    fun showPayDialog(payInfo: String, activity: Activity?): CompletableFuture<BottomSheetDialog?>
    /**
     * The outcome returns to activity through onActivityResult with requestCode.
     */
    fun startKSnapshootForResult(activity: Activity, requestCode: Int)
}
