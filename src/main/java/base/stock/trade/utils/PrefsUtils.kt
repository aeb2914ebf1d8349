/*
 * Keeps two boolean display flags in shared preferences, each under a key built by PrefUtil.genKey
 * with the "setting__" prefix. Every getter returns false until the matching setter has run.
 */
package base.stock.trade.utils

import base.stock.tools.io.PrefUtil

object PrefsUtils {
    private const val PREF_KEY_HOLDINGS_SHOW_POP = "show_holdings_pop"
    fun setHoldingsShowPop(isShow: Boolean) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__",  PREF_KEY_HOLDINGS_SHOW_POP), isShow)
    }

    /**
     * Reads the same generated key that setHoldingsShowPop writes, so both must keep the prefix
     * and constant in step.
     */
    fun showHoldingShowPop() =
        PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_HOLDINGS_SHOW_POP), false)

    // 是否可以显示gpt 设置
    private const val PREF_KEY_GPT_SETTINGS = "show_gpt_setting"
    /**
     * 设置gpt是否显示设置项
     */
    @JvmStatic
    fun setGptShowSettings(isShow: Boolean) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_GPT_SETTINGS), isShow)
    }

    /**
     * gpt设置项是否可显示
     */
    @JvmStatic
    fun showGptSettings() = PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_GPT_SETTINGS), false)
}
