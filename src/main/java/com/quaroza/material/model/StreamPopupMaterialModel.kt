/*
 * Declares the Retrofit endpoints for stream popup materials and their settings, and a companion
 * object that forwards every endpoint to one instance built by createStreamPopupMaterialModel. The
 * companion adds a cache-or-network layer on top. getPopupMaterials serves from MaterialCacheModel
 * when every requested group is cached. Otherwise doGetPopupMaterialsFromNetwork reuses a matching
 * in-flight request from pendingMap, or starts a new one and writes its result back to the cache
 * on the UI thread. getMaterials pulls materials out of a response item and preloads their links.
 * markMaterial and deleteMaterial update the local cache first, then notify the server and
 * MaterialPrefs.
 */
package com.quaroza.material.model

import com.quaroza.kernel.data.StreamPopupDisplayType
import com.quaroza.material.data.StreamPopupGroup
import com.quaroza.material.data.StreamPopupMaterialType
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import base.stock.data.config.SkinConfigs
import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.toJson
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.StreamDeepLinkRequest
import com.quaroza.kernel.data.StreamPopupData
import com.quaroza.kernel.data.StreamPopupDeleteRequest
import com.quaroza.kernel.data.StreamPopupItem
import com.quaroza.kernel.data.StreamPopupLocalGroupKey
import com.quaroza.kernel.data.StreamPopupMaterial
import com.quaroza.kernel.data.StreamPopupRequest
import com.quaroza.kernel.data.StreamRecommendationConfig
import com.quaroza.kernel.data.StreamRecommendationRequest
import com.quaroza.kernel.data.StreamUuidRequest
import com.quaroza.kernel.dev.DebugPrint
import com.quaroza.kernel.dev.DebugPrintTag
import com.quaroza.kernel.dev.MockServiceManager
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.CoroutineCallAdapterFactory
import com.quaroza.kernel.retrofit.GsonConverterFactory
import com.quaroza.kernel.retrofit.Java8CallAdapterFactory
import com.quaroza.kernel.retrofit.RetrofitService
import com.quaroza.kernel.retrofit.UIThreadExecutor
import com.quaroza.kernel.utils.UrlUtils
import com.quaroza.kernel.utils.WebViewPreLoad
import com.quaroza.kernel.api.Api
import com.quaroza.material.MaterialPrefs
import com.quaroza.material.data.DeepLinkGP
import com.quaroza.material.data.ShareChannelOrder
import com.quaroza.material.data.StreamData
import com.quaroza.material.data.StreamPopupDataSwitch
import com.quaroza.material.data.isSuccessWithoutError
import java.util.concurrent.ConcurrentHashMap
import java8.util.concurrent.CompletableFuture
import java8.util.function.BiConsumer
import java8.util.function.Function
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Scans every entry for one whose display field equals the string; an unmatched or empty string
 * returns Empty instead of throwing.
 */
fun getStreamPopupDisplayTypeFromString(display: String): StreamPopupDisplayType {
    return StreamPopupDisplayType.values().firstOrNull { it.display == display } ?: StreamPopupDisplayType.Empty
}

/**
 * Same lookup as above, keyed on the group field, with Empty as the fallback.
 */
fun getStreamPopupGroupFromString(group: String): StreamPopupGroup {
    return StreamPopupGroup.values().firstOrNull { it.group == group } ?: StreamPopupGroup.Empty
}

/**
 * The receiver is never read: the search always runs over all entries, so any entry can be the
 * receiver and the result is the same. An unmatched string returns Empty.
 */
fun StreamPopupMaterialType.fromMaterialType(materialType:String):StreamPopupMaterialType{
    return StreamPopupMaterialType.values().firstOrNull { it.materialType==materialType }?:StreamPopupMaterialType.Empty
}

/**
 * Each method returns a CompletableFuture, which works because createStreamPopupMaterialModel
 * registers Java8CallAdapterFactory.
 */
interface StreamPopupMaterialModel {
    /**
     * Entries in map are added as extra query parameters; the default empty map adds none.
     */
    @Headers("Content-Type:application/json")
    @POST("/stream/public/v2/popup")
    fun getPopupMaterialsFromNetwork(@Body request: StreamPopupRequest,
                                     @QueryMap map: MutableMap<String, String> = hashMapOf()
    ): CompletableFuture<StreamData<StreamPopupData>>

    /**
     * deleteMaterialOnServer uses this endpoint when the material's display settings are of the
     * nth-day type, and deletePopupMaterials below otherwise.
     */
    @Headers("Content-Type:application/json")
    @POST("/stream/public/popup/nth_forbidden")
    fun deleteNthPopupMaterials(@Body request: StreamPopupDeleteRequest): CompletableFuture<StreamData<Unit>>

    @Headers("Content-Type:application/json")
    @POST("/stream/public/popup/forbidden")
    fun deletePopupMaterials(@Body request: StreamPopupDeleteRequest): CompletableFuture<StreamData<Unit>>

    @Headers("Content-Type:application/json")
    @GET("/stream/public/message/settings")
    fun getPopupMaterialsSetting(): CompletableFuture<StreamPopupDataSwitch>

    @Headers("Content-Type:application/json")
    @POST("/stream/public/message/settings")
    fun setPopupMaterialsSetting(
        @Body request: StreamPopupDataSwitch.StreamPopupSettingRequest
    ): CompletableFuture<ResponseBody>

    @Headers("Content-Type:application/json")
    @POST("/stream/public/v2/message/settings/app")
    fun disableAllMessagePush(
        @Body uuid: StreamUuidRequest = StreamUuidRequest()
    ): CompletableFuture<Unit>

    @Headers("Content-Type:application/json")
    @POST("/stream/public/popup/personalized_forbidden")
    fun setRecommendationSetting(
        @Body request: StreamRecommendationRequest
    ): CompletableFuture<StreamData<StreamRecommendationConfig>>

    @Headers("Content-Type:application/json")
    @GET("/stream/public/popup/personalized_forbidden")
    fun getRecommendationSetting(
        @Query("uuid") uuid: String? = AccountKernelModel.getUuid()
    ): CompletableFuture<StreamData<StreamRecommendationConfig>>

    @Headers("Content-Type:application/json")
    @POST("/stream/public/popup/positive_return")
    fun recordPositiveReturn(
        @Body uuid: StreamUuidRequest = StreamUuidRequest()
    ): CompletableFuture<Unit>

    @POST("/api/polaris/v1/guidance/deeplink")
    fun getGoogleDeepLink(
        @Body request: StreamDeepLinkRequest
    ): CompletableFuture<DeepLinkGP>

    /**
     * license and location are nullable and are left out of the query when null.
     */
    @GET("/api/polaris/v1/guidance/share_channel_order")
    fun getShareChannelOrder(
        @Query("appName") appName: String,
        @Query("license") license: String?,
        @Query("location") location: String?
    ): CompletableFuture<ShareChannelOrder>

    /**
     * Every interface method called on the companion goes to the single instance created when the
     * companion is initialised.
     */
    companion object : StreamPopupMaterialModel by createStreamPopupMaterialModel() {

        // Stays true until loadRecommendationSetting gets a successful response with non-null
        // data, and then takes that response's switch value.
        var isRecommendationOpen = true

        // Keyed by the request object, so removal in doGetPopupMaterialsFromNetwork depends on the
        // same instance, or an equal one, being used as the key.
        private var pendingMap = ConcurrentHashMap<StreamPopupRequest, CompletableFuture<StreamData<StreamPopupData>>>()

        // Writes isRecommendationOpen on the UI thread and passes the response through unchanged,
        // so callers get the raw result whether it failed or not.
        fun loadRecommendationSetting(): CompletableFuture<StreamData<StreamRecommendationConfig>> {
            return getRecommendationSetting().thenApplyAsync(Function {
                if (it != null && it.success && it.data != null) {
                    isRecommendationOpen = it.data!!.isSwitchOn
                }
                it
            }, UIThreadExecutor())
        }

        // Joins an in-flight network request that covers this one, or starts a new request and
        // tracks it in pendingMap until it completes.
        fun doGetPopupMaterialsFromNetwork(
            @Body request: StreamPopupRequest,
            params: MutableMap<String, String> = hashMapOf()
        ): CompletableFuture<StreamData<StreamPopupData>> {
            // Picks the first pending request whose isContain accepts this request.
            // ConcurrentHashMap has no defined iteration order, so when several match, which one
            // is reused is not fixed.
            val pending = if (pendingMap.isEmpty()) null else {
                pendingMap.firstNotNullOfOrNull { if (it.key.isContain(request)) it.value else null }
            }

            return if (pending != null) {
                // 复用包含当前请求的进行中请求，只保留当前请求的分组
                pending.thenApply {
                    // A successful shared response is cut down to this request's groups. For
                    // example, if the pending request asked for groups A, B and C and this request
                    // asks only for A, the caller gets a response holding only A. Failed responses
                    // pass through unchanged.
                    if (it.isSuccessWithoutError() && it?.data != null) {
                        // The new StreamData sets only success and data; every other field keeps
                        // its default.
                        StreamData<StreamPopupData>().apply {
                            success = true
                            data = StreamPopupData().apply {
                                groupTypeList = it.data!!.groupTypeList.filter {
                                    request.groupTypeList!!.contains(
                                        it.groupType
                                    )
                                }
                            }
                        }
                    } else {
                        it
                    }
                }
            } else {
                val future = getPopupMaterialsFromNetwork(request, params)
                // Registered before the completion callback is attached, so calls made while the
                // request is in flight can find it and reuse it.
                pendingMap[request] = future
                // Captures the skin at request time so the callback can tell whether it changed
                // while the request was in flight.
                val current = SkinConfigs.current()
                // The caller gets the stage returned by whenCompleteAsync, not future itself. Its
                // callbacks therefore run after the cache update and the pendingMap removal, and
                // they receive the same response object.
                future.whenCompleteAsync(BiConsumer { t, u ->
                    if (t.isSuccessWithoutError()) {
                        // success is set to false on the shared response object, so the cache
                        // update is skipped, or treated as failed, and the caller also sees
                        // success false.
                        if (SkinConfigs.current() != current) {
                            //主题变化的时候不更新缓存
                            t.success = false
                        }
                        MaterialCacheModel.onLoadPopupMaterialComplete(t, request)
                    }
                    // Runs whether or not the response succeeded, so a failed request is not
                    // reused by later calls.
                    pendingMap.remove(request)
                }, UIThreadExecutor())
            }
        }

        fun loadMaterialsByGroup(group: StreamPopupGroup): CompletableFuture<List<StreamPopupMaterial>> {
            return loadMaterialsByGroupName(group.group)
        }

        // Sends a one-group request and returns the materials of the first group in the response;
        // if the response failed or holds no groups, it returns an empty list.
        fun loadMaterialsByGroupName(
            groupName: String,
            params: MutableMap<String, String> = hashMapOf()
        ): CompletableFuture<List<StreamPopupMaterial>> {
            return getPopupMaterials(StreamPopupRequest(listOf(groupName)), params = params)
                .thenApply {
                    if (it.isSuccessWithoutError() && !CollectionUtil.isEmpty(it.data?.groupTypeList)) {
                        getMaterials(it.data?.groupTypeList!![0])
                    } else {
                        emptyList<StreamPopupMaterial>()
                    }
                }
        }

        // Same extraction as loadMaterialsByGroupName; only the first group of a multi-group
        // request is turned into materials.
        fun loadMaterialsByGroup(request: StreamPopupRequest): CompletableFuture<List<StreamPopupMaterial>> {
            return getPopupMaterials(request)
                .thenApply {
                    if (it.isSuccessWithoutError() && !CollectionUtil.isEmpty(it.data?.groupTypeList)) {
                        getMaterials(it.data?.groupTypeList!![0])
                    } else {
                        emptyList<StreamPopupMaterial>()
                    }
                }
        }

        fun getFirstPopupMaterials(): CompletableFuture<StreamData<StreamPopupData>> {
            // These groups are left out of the startup batch; every other group in
            // StreamPopupGroup is requested in one call, and the cache is allowed.
            val bannerEnums = listOf(
                StreamPopupGroup.BannerDiscovery,
                StreamPopupGroup.DialogStartUp,
                StreamPopupGroup.Empty,
                StreamPopupGroup.SharePostImage,
            )
            return getPopupMaterials(
                StreamPopupRequest(
                    StreamPopupGroup.values().filter { !bannerEnums.contains(it) }.map { it.group }
                ), false
            )
        }

        fun getPopupMaterials(
            request: StreamPopupRequest,
            noCache: Boolean = false,
            isLoadedTab: Boolean = false,
            params: MutableMap<String, String> = hashMapOf()
        ): CompletableFuture<StreamData<StreamPopupData>> {
            DebugPrint.log(DebugPrintTag.CmsDialog) {
                "[${request.hashCode()}]request Materials: ${request.toJson()}"
            }
            // A request with a null or empty group list throws synchronously instead of returning
            // a failed future.
            if (request.groupTypeList.isNullOrEmpty()) {
                throw UnsupportedOperationException()
            }
            val list = MaterialCacheModel.getCacheList(request)
            // 所有分组都有缓存时直接从缓存读取
            return if (!noCache && !request.noCatch() && list.size == request.groupTypeList!!.size && !isLoadedTab) {
                // The cached result is still produced asynchronously on the UI executor, so
                // callers see the same async completion on both paths.
                CompletableFuture.supplyAsync({
                    MaterialCacheModel.getMaterialsFromCache(request)
                }, UIThreadExecutor())
            } else {
                doGetPopupMaterialsFromNetwork(request, params)
            }
        }

        // Reads the item's materials from the cache and preloads their non-empty link addresses in
        // the current activity. If there is no current activity, preloading is skipped and the
        // materials are still returned.
        fun getMaterials(item: StreamPopupItem): List<StreamPopupMaterial> {
            val materials = MaterialCacheModel.getMaterials(item)
            val linkList = materials
                .map { it.materialInfo.linkAddrLink }
                .filter { it.isNotEmpty() }
            if (linkList.isNotEmpty()) {
                AndroidUtil.getCurrentActivity()?.let { activity ->
                    WebViewPreLoad.load(activity, linkList)
                }
            }
            return materials
        }

        // Empty urls do nothing. http or https urls get tracking parameters and open through inner
        // URL loading in browser mode. Urls starting with "/" go through the bridge path. Any
        // other form is ignored.
        fun navigateMaterialLink(
            activity: Activity,
            url: String,
            materialId: String?,
            feature: String? = null
        ) {
            if (url.isEmpty()) {
                return
            }
            DebugPrint.log(DebugPrintTag.CmsDialog) {
                "navigate url:[$url] feature:$feature"
            }
            if (url.matches("^https?://.*".toRegex())) {
                if (!interceptBannerUrl(activity, url)) {
                    val params = mutableMapOf(
                        "platform" to "android",
                        "os" to "android",
                        "original_module" to "h5_material"
                    )
                    // feature and actionID are added only when non-empty. The other three
                    // parameters are always merged into the url.
                    if (!TextUtils.isEmpty(feature)) {
                        params["feature"] = feature!!
                    }
                    if (!TextUtils.isEmpty(KernelService.getAndroidService().actionIdCache)) {
                        params["actionID"] = KernelService.getAndroidService().actionIdCache
                    }
                    val newUrl = UrlUtils.addOrUpdateParams(url, params)
                    // 打开URL
                    Navigations.handleInnerUrlLoading(
                        newUrl,
                        activity,
                        Navigations.InnerUrlLoadingExtra.openInBrowser().apply {
                            // The material id is part of the arriveFrom label, so a null id is
                            // written as the text "null".
                            arriveFrom = "物料-$materialId"
                        }
                    )
                }
            } else if (url.startsWith("/")) {
                Navigations.startByTigerBridgePath(activity, url, "物料-$materialId", materialId)
            }
        }

        private fun urlEqual(url1: String, url2: String): Boolean {
            val pathSegments = Uri.parse(url1).pathSegments
            return pathSegments != null && pathSegments == Uri.parse(url2).pathSegments
        }

        // The server and prefs are touched only when the cache reports that marking changed
        // something, so marking an already marked material sends no request.
        fun markMaterial(material: StreamPopupMaterial) {
            val changed = MaterialCacheModel.markMaterial(material)
            if (changed) {
                deleteMaterialOnServer(
                    material.materialInfo.materialId,
                    material.localGroupKey,
                    material.materialSettings.displaySettings.isNthDayType
                )
            }
        }

        // Always uses the plain forbidden endpoint, whatever the material's display type.
        fun deleteMaterial(materialId: String, localGroupKey: StreamPopupLocalGroupKey) {
            MaterialCacheModel.deleteMaterial(materialId, localGroupKey)
            deleteMaterialOnServer(materialId, localGroupKey, false)
        }

        // The server futures are not awaited or checked. The MaterialPrefs entry is removed right
        // away, whatever the server replies.
        private fun deleteMaterialOnServer(
            materialId: String,
            localGroupKey: StreamPopupLocalGroupKey,
            isNthDayType: Boolean
        ) {
            if (isNthDayType) {
                deleteNthPopupMaterials(StreamPopupDeleteRequest(materialId))
            } else {
                deletePopupMaterials(StreamPopupDeleteRequest(materialId))
            }
            MaterialPrefs.deletePopupMaterial(localGroupKey, materialId)
        }

        private fun interceptBannerUrl(context: Context, url: String): Boolean {
            return false
        }
    }
}

/** 创建接口实例，调试模式下优先使用 Mock 服务 */
private fun createStreamPopupMaterialModel(): StreamPopupMaterialModel {
    // Builds the real service. The call factory gets a lambda returning Api.BASE_BI_STREAM_URL.
    // Both future and coroutine call adapters are registered, and the Gson converter gets the
    // default and underscore Gson instances.
    val creator = {
        Retrofit.Builder()
            .baseUrl("http://x")
            .callFactory(RetrofitService.CallFactory({ Api.BASE_BI_STREAM_URL }, null))
            .addCallAdapterFactory(Java8CallAdapterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory(GsonHelper.getGson(), GsonHelper.getGsonUnderscoreGson()))
            .build()
            .create(StreamPopupMaterialModel::class.java)
    }
    // In debug mode the mock manager may supply the service and is given creator for building the
    // real one. A missing manager or a null result falls back to creator().
    return if (Volatiles.isDebugMode()) {
        (MockServiceManager.mockServiceManager?.getService(
            StreamPopupMaterialModel::class.java,
            creator
        ) as StreamPopupMaterialModel?) ?: creator()
    } else {
        creator()
    }
}
