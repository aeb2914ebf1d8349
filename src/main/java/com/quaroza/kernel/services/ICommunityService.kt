/*
 * Declares the community-facing contract that an implementation must fulfil: nullable getters,
 * mutable properties, fire-and-forget calls and asynchronous queries returning java8
 * CompletableFuture values, some wrapping a raw Retrofit Response. Default parameter values on
 * several methods let Kotlin callers omit trailing arguments, while Java callers must pass them
 * all. Nothing here fixes state or call order; that belongs to implementers.
 */
package com.quaroza.kernel.services

import android.app.Activity
import android.content.Context
import android.util.LruCache

import androidx.appcompat.app.AppCompatActivity

import base.stock.consts.Event

import com.google.gson.JsonObject
import com.quaroza.common.ImageUploadResult
import com.quaroza.common.PtrAnimationDrawableConfig
import com.quaroza.kernel.data.ContentConfig
import com.quaroza.kernel.data.ContentExposure
import com.quaroza.kernel.data.DiscussCountRecordItem
import com.quaroza.kernel.data.FundMarket
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.Page
import com.quaroza.kernel.data.ScoreMallResponse
import com.quaroza.kernel.data.SignScore
import com.quaroza.kernel.data.SocialPlatform
import com.quaroza.kernel.data.SymbolMedia
import com.quaroza.kernel.data.community.AnalystRelevantInformation
import com.quaroza.kernel.data.community.CardData
import com.quaroza.kernel.data.community.CollegeContentExposure
import com.quaroza.kernel.data.community.OptionCollegeResponse
import com.quaroza.kernel.data.community.OptionLearningResponse
import com.quaroza.kernel.data.community.StockGptBean
import com.quaroza.kernel.data.community.StockSnapshot
import com.quaroza.kernel.data.community.TweetOrderPermissionBean
import com.quaroza.kernel.data.community.User
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.retrofit.ResponseDataSuccess

import java8.util.concurrent.CompletableFuture

import retrofit2.Response

interface ICommunityService {

    /**
     * The result is nullable, so callers must handle null before reading any user fields.
     */
    fun getUser(): User?

    fun logout()

    fun loadData()

    val config: ContentConfig?

    val avatar: String?

    val myId: Long

    val name: String?

    val orderPermissionCache: LruCache<Long, TweetOrderPermissionBean>

    fun getFeedSymbolOrders(symbol: String): CompletableFuture<List<Any>?>

    /**
     * startFromTime defaults to null, so Kotlin callers may omit it. The paged CardData result
     * arrives asynchronously, wrapped in ResponseDataSuccess.
     */
    fun getFeedOptTransactionOrders(opt: String, pageSize: Int, startFromTime: Long? = null): CompletableFuture<ResponseDataSuccess<Page<CardData>>>

    fun suggestStock(event: Event, keyword: String): CompletableFuture<List<IBContract>?>

    /**
     * A call with only event and keyword, such as suggestStock(e, "AB"), binds to the two-argument
     * overload above, because Kotlin prefers the candidate that uses no default values. These
     * defaults (null, null, true) apply only when at least one extra argument is passed.
     */
    fun suggestStock(
            event: Event,
            keyword: String,
            bizFilter: String? = null,
            market: String? = null,
            withWarrantChain: Boolean = true
    ): CompletableFuture<List<IBContract>?>

    fun suggestFund(keyword: String?): CompletableFuture<List<IBContract>?>

    fun setLastQuery(query: String)

    fun getRecord(symbol: String): DiscussCountRecordItem

    fun isTweetRead(id: String): Boolean

    fun notifyTweetRead(id: String)

    fun isNewsRead(id: String): Boolean

    fun notifyNewsRead(id: String)

    fun loadUserInfoIfNeeded()

    fun uploadNewsPushLanguage(showErrorToast: Boolean)

    fun uploadImage(uri: String?): CompletableFuture<ImageUploadResult>

    fun postToWebEditor(postUrl: String, title: String, content: String, signature: String)

    fun onAppQuit()

    fun loadUserInfo()

    fun loadDiscussCountIfNeeded(symbol: String?): CompletableFuture<Int>

    fun onSelectQueryResult(
            type: String?, targetID: String?, targetName: String?,
            position: String?, searchVerCode: String?, searchRequestID: String?,
            tabName: String?, isClick: Boolean)

    /**
     * Both the future and its value are nullable, so callers must null-check the future before
     * chaining on it and then check the value too.
     */
    fun getStockRecommend(): CompletableFuture<PtrAnimationDrawableConfig?>?

    fun getScoreMallSignGuide(): CompletableFuture<ScoreMallResponse<SignScore?>?>

    fun appendScaleSmParameter(url: String): String

    fun appendScaleLgParameter(thumbnail: String): String

    fun getIpoCIA(): CompletableFuture<List<Any?>>

    /**
     * The future itself may be null, so callers must check it before waiting or chaining.
     */
    fun loadStockGpt(symbol: String): CompletableFuture<StockGptBean>?

    fun getExposureSymbolMerged(symbol: String, market: String, grayTest: Boolean): CompletableFuture<Response<JsonObject>>

    fun communityGuideStatusModify()

    fun isShowGuide(): CompletableFuture<Boolean>

    /**
     * The body type here is nullable JsonObject, unlike getExposureSymbolMerged, so even a
     * successful response may carry a null body.
     */
    fun getLiveAd(symbol: String): CompletableFuture<Response<JsonObject?>>

    fun getAnalystRelevantInformation(symbol: String): CompletableFuture<AnalystRelevantInformation>

    fun loadSymbolMedia(symbol: String): CompletableFuture<SymbolMedia>

    /**
     * 是否需要优先展示（是否存在对应的社区帖子）
     */
    fun needPrioritizeByCommunity(order: Order): Boolean

    fun notifyTagNoticeRead(symbol: String)

    fun loadQueryString()

    fun loadClientConfig()

    fun testUserStatus(context: Context): Boolean

    fun quoteExposureOffline(exposureId: String): CompletableFuture<Response<JsonObject>>

    fun quoteExposurePriority(exposureId: String): CompletableFuture<Response<JsonObject>>

    fun clearData()

    fun autoFollowMedia(symbol: String)

    /**
     * In this single-order variant the id may be null, and the result goes to the callback instead
     * of being returned.
     */
    fun getTweetOrderSharedState(orderId: Long?, function: (TweetOrderPermissionBean) -> Unit)

    /**
     * 批量获取可否分享
     *
     * @param orderId 分享的订单orderId集合
     * */
    fun getTweetOrderSharedState(orderId: List<Long>, function: (List<TweetOrderPermissionBean>) -> Unit)

    /**
     *  下单面板分享事件埋点使用
     */
    fun initOrderTraceModel()

    fun suggestValuationAnalysis(searchSuggestionStock: Event, keyword: String, mkts: String)

    fun initPushModel()

    fun readRewardInfo()

    fun refreshLevelRights()

    fun queryAuthStatusIsRealName(): CompletableFuture<Boolean>

    /**
     * Because this is a var, implementations must supply both a getter and a setter, and null is a
     * permitted value.
     */
    var communityTab: String?

    fun subTransactionSharing()

    var isLivePlayOnWindow: Boolean

    var isLivePlayOnBackground: Boolean

    fun getShareLogoUrl():String

    fun actionShare(symbol: String, platform: SocialPlatform)

    fun getShareQrImageLink(params: Map<String, String>): String

    /**
     * This overload takes an explicit link alongside the params map. The one-argument form
     * receives no link, so whatever base it uses comes from the implementation.
     */
    fun getShareQrImageLink(link: String, params: Map<String, String>): String

    fun downloadShareQrImage()

    fun getShareQrImageContent(): String

    fun uploadProfitSet(context: Context, pushState: String)

    fun uploadSsoUserInfo(platform: SocialPlatform, ssoUserInfo: String)

    fun updateUserTag(event: Event, userSelectedTag: String)

    fun updateApi()

    fun directPay(jsonParam: String, context: Activity)

    fun hasRightToKSnapshot(): Boolean

    fun getOptionLearning(): CompletableFuture<OptionLearningResponse?>

    fun getOptionCollege(): CompletableFuture<OptionCollegeResponse?>

    fun loadContentExposure(): CompletableFuture<CollegeContentExposure?>

    val constVipN: Int

    val constVipCompany: Int

    fun loadContextExpose(symbol: String, market: String): CompletableFuture<List<ContentExposure?>>

    /**
     * activity may be null. The callback receives an Int and returns Any, so its return value is
     * unconstrained here.
     */
    fun loadDayTasks(activity: AppCompatActivity?, function: (Int) -> Any)

    fun getDayTasks(forceUpdate: Boolean)

    fun loadHotStock(): CompletableFuture<List<StockSnapshot?>>

    /**
     * Only the type is given; the paging values that the three-argument overload takes explicitly
     * are left to the implementation here.
     */
    fun loadFundMarketList(type: Int): CompletableFuture<Page<FundMarket>>

    fun loadFundMarketList(type: Int, pageCount: Int, pageSize: Int): CompletableFuture<Page<FundMarket>>

    fun getOrderSharingWatchlistTips(activity: AppCompatActivity, symbol: String): CompletableFuture<Boolean>

    fun getOrderSharingSymbolFeedUnRead(activity: AppCompatActivity?, symbol: String): CompletableFuture<Boolean>

    fun loadNoticeListData(contract: IBContract?, noticePage: Int, type: String?)

    fun loadNoticeItem(event: Event?, noticeId: String?)

    fun loadCommunityDetail(event: Event?, key: String?)

    /**
     * The future holds a nullable Boolean, so a completed value of null is distinct from false and
     * must be handled separately.
     */
    fun needShowNoticeRedDot(symbol: String): CompletableFuture<Boolean?>

    fun subTradeTips()

    fun unsubTradeTips()
}
