/*
 * Keeps one shared UniversalConfig, first read from preferences, and answers show and hide checks
 * by key against it; while it is null every check returns false. loadI18nConfig replaces it from
 * the network, saves it back to preferences and broadcasts the outcome. ConfigSet snapshots the
 * show state of a list of keys so that, after a reload, reset tells whether any of them changed.
 */
package com.quaroza.kernel.model

import base.stock.consts.Event
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.UniversalConfig

import java.util.HashMap

import java8.util.concurrent.CompletableFuture

import kotlin.jvm.JvmStatic

class ConfigModel {

    class ConfigSet(private val list: List<String>) {
        /**
         * Slot i holds isShow(list[i]) as last read, starting from the values taken at
         * construction.
         */
        private val shows: BooleanArray = BooleanArray(list.size)

        init {
            for ((i, key) in list.withIndex()) {
                shows[i] = isShow(key)
            }
        }

        /**
         * Re-reads each key, stores any change and returns true if at least one slot flipped; with
         * an empty list it returns false.
         */
        fun reset(): Boolean {
            var updated = false
            for ((i, key) in list.withIndex()) {
                val newValue = isShow(key)
                if (newValue != shows[i]) {
                    updated = true
                    shows[i] = newValue
                }
            }
            return updated
        }
    }

    interface CustomConfig {
        fun isShow(oldValue: Boolean): Boolean
    }

    companion object {
        var config = UniversalConfig.getFromPref()
        var customConfigSetting: HashMap<String, CustomConfig> = HashMap()

        @JvmStatic
        fun isConfigReady(): Boolean {
            return config != null
        }

        @JvmStatic
        fun isHide(key: String): Boolean {
            return config != null && config!!.isHide(key)
        }

        @JvmStatic
        fun isHideNoApp(key: String): Boolean {
            return config != null && config!!.isHideNoApp(key)
        }

        /**
         * Not the negation of isHide: with no config both return false.
         */
        @JvmStatic
        fun isShow(key: String): Boolean {
            return config != null && !config!!.isHide(key)
        }

        @JvmStatic
        fun setCustomConfig(key: String, customConfig: CustomConfig) {
            customConfigSetting[key] = customConfig
        }

        private fun getMarketPrefix(contract: IBContract): String {
            // Region lowercased, sh and sz merged into cn, futures replace it with future, indices
            // append _indices; an SH index gives cn_indices, a future index gives future_indices.
            var marketPrefix = contract.getRegion().toString().lowercase()
            if (marketPrefix == "sh" || marketPrefix == "sz") {
                marketPrefix = "cn"
            }
            if (contract.isFuture()) {
                marketPrefix = "future"
            }
            if (contract.isIndex()) {
                marketPrefix += "_indices"
            }

            return marketPrefix
        }

        @JvmStatic
        fun isHide(contract: IBContract, tabType: String): Boolean {
            val key = getMarketPrefix(contract) + tabType
            // The post tab is also hidden when the news_post_v1 key is hidden, e.g. for key
            // cn_post_tab_v1.
            if (tabType == "_post_tab_v1") {
                return (config != null && config!!.isHide(key)) || isHide("news_post_v1")
            }
            return config != null && config!!.isHide(key)
        }

        @JvmStatic
        fun loadI18nConfig(useLocalConfig: Boolean): CompletableFuture<Boolean?> {
            val cf = CompletableFuture<Boolean?>()
            // A cached config completes the future with true at once; the network result still
            // replaces config later, but cannot complete the future again.
            if (useLocalConfig) {
                val preCfg = UniversalConfig.getFromPref()
                if (preCfg != null) {
                    cf.complete(true)
                    config = preCfg
                }
            }
            UniversalConfigModel.getI18nConfig().whenComplete { response, ex ->
                if (ex == null && response != null && response.isSuccessful && response.body() != null) {
                    val c = UniversalConfig.fromJson(response.body().toString())
                    if (c != null) {
                        config = c
                        config!!.saveToPref()
                    }
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.UNIVERSAL_CONFIG))
                    cf.complete(true)
                } else {
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.UNIVERSAL_CONFIG, false))
                    cf.complete(false)
                }
            }

            return cf

        }
    }
}
