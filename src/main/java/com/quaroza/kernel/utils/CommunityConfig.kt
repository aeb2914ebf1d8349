/*
 * Exposes community feature flags and a shared instance holding them. Each of the eleven flags is
 * the negation of isTradeUp, read fresh on every access, so all are true together or false
 * together and follow the service state at the time of the call. The properties are not open, so a
 * subclass installed through setInstance still returns these same values.
 */
package com.quaroza.kernel.utils

import com.quaroza.kernel.KernelService

open class CommunityConfig {

    val showMediaNewsAudio: Boolean
        get() = !KernelService.getAndroidService().isTradeUp()

    val showTweetTheme: Boolean
        get() = !KernelService.getAndroidService().isTradeUp()

    val showMediaNewsRepost: Boolean
        get() = !KernelService.getAndroidService().isTradeUp()

    val showShare: Boolean
        get() = !KernelService.getAndroidService().isTradeUp()

    val showMediaNewsRecommend: Boolean
        get() = !KernelService.getAndroidService().isTradeUp()

    val showBadge: Boolean
        get() = !KernelService.getAndroidService().isTradeUp()


    val showTigerCoin: Boolean
        get() = !KernelService.getAndroidService().isTradeUp()

    val showTigerSpace: Boolean
        get() = !KernelService.getAndroidService().isTradeUp()

    val showUserLevel: Boolean
        get() = !KernelService.getAndroidService().isTradeUp()

    val showRecommendFollow: Boolean
        get() = !KernelService.getAndroidService().isTradeUp()

    val showTranslate: Boolean
        get() = !KernelService.getAndroidService().isTradeUp()


    companion object {
        @JvmStatic
        private var instance: CommunityConfig? = null

        // Lazily creates the shared instance
        @JvmStatic
        fun instance(): CommunityConfig {
            // Creates a default instance only on the first call when none has been set.
            if (instance == null) {
                instance = CommunityConfig()
            }
            return instance!!
        }

        // Replaces the shared instance, so later calls to instance return this one instead of
        // creating a default.
        fun setInstance(instance: CommunityConfig) {
            Companion.instance = instance
        }
    }
}
