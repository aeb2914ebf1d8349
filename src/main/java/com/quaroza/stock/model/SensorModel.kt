/*
 * Initialises the stats library with the account's login, tourist and uuid state and a server URL
 * chosen by whether the build is online; debug mode is on for non-online builds.
 */
package com.quaroza.stock.model

import base.stock.tools.Volatiles
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.oauth.AccountKernelModel

public object SensorModel {
    @JvmStatic
    fun initSensor() {
        val isOnline = Volatiles.isOnlineVersion()
        val config = StatsUtil.StatsConfig.Builder()
            .setDebug(!isOnline)
            .setLogin(AccountKernelModel.isLogIn())
            .setTourist(AccountKernelModel.isTouristAccount())
            .setUuid(AccountKernelModel.getUuid())
            .build()
        val url = Api.getSensorsDataServerUrl(isOnline)
        StatsUtil.init(KernelService.getAndroidService().getContext(), url, config)
        // initUrl changes only outside trade mode, and only when the new URL differs from the
        // stored one.
        if (!KernelService.getAndroidService()
                .isTradeUp && SensorModel.initUrl != url
        ) { //trade 不上报
            SensorModel.initUrl = url
        }
    }

    private var initUrl: String? = null
}
