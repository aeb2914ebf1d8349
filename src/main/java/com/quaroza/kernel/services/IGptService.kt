/*
 * Declares GPT configuration storage: a setter and getter over a list of nullable BFFConfig
 * entries, two nullable string-to-flag maps, and click reporting.
 */
package com.quaroza.kernel.services

import android.content.Context

import com.quaroza.kernel.data.config.BFFConfig

interface IGptService {

    fun getTigerGptConfig(): List<BFFConfig?>

    fun setGptConfig(seq: List<BFFConfig?>)

    fun getTigerGptSelectedMap(): Map<String, Boolean>?

    fun getTigerGptVisibleMap(): Map<String, Boolean>?

    fun addGptClick(
            context: Context,
            description: String = "",
            descriptionId: String = "",
            symbol: String = "",
            from: String = ""
    )

    /**
     * This is the map-based overload; the other form defaults every string to empty, so a Kotlin
     * caller may pass only a context.
     */
    fun addGptClick(context: Context, params: Map<String, String>)

    fun setJumpToGpt(isJumpToGpt: Boolean)

}
