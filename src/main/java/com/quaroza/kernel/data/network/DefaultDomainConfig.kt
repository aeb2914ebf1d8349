/*
 * Reads a domain config JSON file bundled in the app assets and keeps the items for the current
 * app. In test builds it also keeps only items for the connected server environment. The kept
 * items are keyed by location, and the entries of the region's item are merged ahead of those of
 * the "common" item. The result is serialized as ServerUri JSON and cached in a companion field.
 * Later calls return the cache without reading the assets again.
 */
package com.quaroza.kernel.data.network

import base.stock.Contexts
import base.stock.tools.GsonHelper
import base.stock.tools.StringUtil
import base.stock.tools.Volatiles
import base.stock.tools.toJson

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api

import java.io.IOException
import java.util.Locale

/**
 * <p>
 *     本地域名配置
 * </p>
 */
data class DefaultDomainConfig(
    val items: List<Item>,
    val msg: String,
    val ret: Int
) {
    companion object {

        /**
         * Empty means not loaded yet; any non-empty value makes later calls return at once.
         */
        var loadCache: String = ""

        @JvmStatic
        fun initServerUriFromLocal(): String {
            if (loadCache.isNotEmpty()) {
                return loadCache
            }
            try {
                val context = Contexts.getContext()
                val defaultDomainConfig = GsonHelper.fromJson(
                    StringUtil.convertInputStreamToString(context.assets.open("DomainConfig.json")),
                    DefaultDomainConfig::class.java
                )
                // In test builds this filters items by environment, and it becomes the env of the
                // merged config.
                val connectServer = KernelPrefs.getConnectServer()
                val groupConfig: Map<String?, Item>?
                // 加载到的数据，按照平台划分
                groupConfig = if (Api.isTest()) {
                    // Test builds keep items whose appName matches and whose environment equals
                    // the connected server; associateBy keeps the last item for each location, so
                    // a duplicate location overwrites an earlier one.
                    defaultDomainConfig?.items?.filter { item ->
                        val isCHNApp: Boolean = KernelService.getAndroidService().run {
                            isCHNApp()
                        }
                        // Apps flagged as CHN match a fixed app name rather than their own
                        // lowercased app name.
                        val predicate: Boolean = if (isCHNApp) {
                            val findAppName = "tigertradelite"
                            val env = item.environment
                            val isFindAppEnv = item.appName == findAppName && env == connectServer
                            isFindAppEnv
                        } else {
                            val currentAppName = KernelService.getAndroidService().run {
                                appName
                            }.lowercase(Locale.ROOT)
                            val envName = item.appName
                            val env = item.environment
                            val isCurrentAppEnv = envName == currentAppName && env == connectServer
                            isCurrentAppEnv
                        }
                        predicate
                    }?.associateBy { item ->
                        item.location
                    }
                } else {
                    // Non-test builds ignore environment and filter by app name only.
                    defaultDomainConfig?.items?.filter { item ->
                        val isCHNApp: Boolean = KernelService.getAndroidService().isCHNApp()
                        val predicate = if (isCHNApp) {
                            val findAppName = "tigertradelite"
                            val isAppName = item.appName == findAppName
                            isAppName
                        } else {
                            val currentAppName = KernelService.getAndroidService().appName.lowercase(Locale.ROOT)
                            val appName = item.appName
                            val isCurrentAppName = appName == currentAppName
                            isCurrentAppName
                        }
                        predicate
                    }?.associateBy { item ->
                        item.location
                    }
                }

                // The region is lowercased with the ROOT locale to match location keys, so a
                // region "US" looks up "us".
                val region = Volatiles.getRegion()
                val regionKey = region?.lowercase(Locale.ROOT)

                // The item at location "common" is the base; it round-trips through JSON to become
                // a DomainConfig.
                var commonItem = groupConfig?.get("common")
                val common = DomainConfig.fromJson(commonItem.toJson())
                var groupItem = groupConfig?.get(regionKey)
                // Region entries are merged only when an item exists for that region key.
                if (groupItem != null && groupConfig!!.containsKey(regionKey)) {
                    val group = DomainConfig.fromJson(groupItem.toJson())
                    if (group != null && common != null) {
                        // Region entries come first, so region [a] plus common [b, c] gives [a, b,
                        // c]; env is set only in this branch.
                        common.items = group.items + common.items
                        common.env = connectServer
                    }
                }
                // The serialized result is cached and returned; if it is empty, the next call
                // loads the assets again.
                loadCache = ServerUri.toJson(common?.toServerUri())
                return loadCache
            } catch (e: IOException) {
            }
            // Reached only after an IOException, such as a missing asset; the cache keeps its old
            // value.
            return ""
        }
    }
}
