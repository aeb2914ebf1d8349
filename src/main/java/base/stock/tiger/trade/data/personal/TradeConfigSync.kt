package base.stock.tiger.trade.data.personal

import com.quaroza.kernel.KernelService

/**
 * Applies the trade part of the user's personalized configuration (the personalize rules the host
 * app loads from the server): whether the trade reminders and confirmations are switched off for
 * this user. TradePrefs asks [isTradeSettingIntercepted] before reading those settings.
 */
object TradeConfigSync {
    /** The personalize rule that, when true, turns the trade reminders off. */
    const val RULE_TRADE_SETTING_INTERCEPT = "TradeSettingIntercept"

    @Volatile
    private var intercepted = false

    /** Reads the rule once the trade service starts; the result holds until the next init. */
    @JvmStatic
    fun init() {
        intercepted = runCatching {
            KernelService.getAndroidService().getPersonalizeRuleData(RULE_TRADE_SETTING_INTERCEPT) == true
        }.getOrDefault(false)
    }

    @JvmStatic
    fun isTradeSettingIntercepted(): Boolean = intercepted
}
