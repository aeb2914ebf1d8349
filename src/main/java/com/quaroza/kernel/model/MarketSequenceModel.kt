package com.quaroza.kernel.model

import base.stock.data.Region
import base.stock.tools.GsonHelper
import base.stock.tools.io.PrefUtil
import com.google.gson.reflect.TypeToken
import com.quaroza.kernel.data.config.BFFConfig

/**
 * The user's order of the markets (market names such as "US", "HK", "CN", and "OPTIONS"), each
 * shown or hidden. Pages list markets, holdings and indices in this order; it is synced with the
 * BFF configuration ("quoteStockTab") and kept in the preferences.
 */
object MarketSequenceModel {

    private const val PREF_KEY = "market_sequence_config"
    private val DEFAULT = listOf("US", "HK", "CN", "SI", "AU", "UK", "OPTIONS")

    @JvmStatic
    fun getMarketSequencesConfig(): List<BFFConfig> {
        val json = PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY), "")
        val saved: List<BFFConfig>? = if (json.isNullOrEmpty()) null
        else GsonHelper.fromJson(json, object : TypeToken<List<BFFConfig>>() {}.type)
        return if (saved.isNullOrEmpty()) DEFAULT.map { BFFConfig.ofName(it) } else saved
    }

    @JvmStatic
    fun setMarketSequenceConfig(config: List<BFFConfig>) {
        PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY), GsonHelper.toJson(config))
    }

    /** All markets in order, hidden ones included. */
    @JvmStatic
    fun getMarketSequences(): List<String> = getMarketSequencesConfig().map { it.name }

    val marketSequences: List<String>
        @JvmName("marketSequences") get() = getMarketSequences()

    /** The shown markets in order. */
    @JvmStatic
    fun getMarketSequencesVisible(): List<String> = getMarketSequencesConfig().filter { it.visible }.map { it.name }

    /** Whether A shares (CN) come before HK in the user's order. */
    @JvmStatic
    fun isPreferAThanHK(): Boolean {
        val sequences = getMarketSequences()
        val cn = sequences.indexOf(Region.CN.name)
        val hk = sequences.indexOf(Region.HK.name)
        return cn >= 0 && (hk < 0 || cn < hk)
    }

    /** The items whose market is shown, in the user's order of markets. */
    @JvmStatic
    fun <T> filterByRegion(items: List<T>, region: T.() -> Region): List<T> {
        val visible = getMarketSequencesVisible()
        return items.filter { visible.contains(it.region().name) }.sortedBy { visible.indexOf(it.region().name) }
    }
}
