package com.quaroza.stock.sdk

import androidx.fragment.app.FragmentActivity
import base.stock.consts.Event
import base.stock.tools.SimpleInterface
import com.quaroza.common.OnUnreadMessageListener
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.SDKFeatureConfig
import com.quaroza.kernel.data.user.PushSetting
import com.quaroza.stock.navigation.ITradeUPNavigations
import java8.util.concurrent.CompletableFuture

/**
 * Implements the kernel user service for the SDK: customer service is handled here, and every
 * other call is forwarded unchanged to a delegate that SimpleInterface.createInstance builds for
 * the same interface.
 */
class UserServiceImpl : KernelService.IUserService {

    private val delegate = SimpleInterface.createInstance(KernelService.IUserService::class.java)

    override fun showCustomerService(activity: FragmentActivity) {
        // Only an isTUApp configuration calls ITradeUPNavigations.openIntercomActivity; in any
        // other configuration the call does nothing.
        if (SDKFeatureConfig.getConfig().isTUApp) {
            ITradeUPNavigations.openIntercomActivity()
        }
    }

    /**
     * Return values, including this future, come straight from the delegate.
     */
    override fun enableMarketSort(enable: Boolean): CompletableFuture<Boolean> = delegate.enableMarketSort(enable)
    override fun loadMyPlates(loadMyPlates: Event) = delegate.loadMyPlates(loadMyPlates)
    override fun setOnUnreadMessageListener(listener: OnUnreadMessageListener) =
        delegate.setOnUnreadMessageListener(listener)

    override fun showOnlineCustomerService(activity: FragmentActivity) =
        delegate.showOnlineCustomerService(activity)
    override fun updatePushSetting(uuid: String, setting: PushSetting) = delegate.updatePushSetting(uuid, setting)
}
