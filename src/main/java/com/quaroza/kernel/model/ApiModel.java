/*
 * Registers a listener on API configuration updates. After each update it destroys every MQTT
 * connection if the configuration changed, then resets URLs and has each API wrapper and kernel
 * service refresh its endpoints.
 */
package com.quaroza.kernel.model;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.api.Api;
import com.quaroza.kernel.api.QuoteApi;
import com.quaroza.kernel.api.WebApi;
import com.quaroza.kernel.dev.ApiConfigUtils;
import com.quaroza.kernel.oauth.OauthApi;

public class ApiModel {

    public static void init() {
        Api.setOnUpdateListener((changed, isServerUpdate) -> {
            if (changed) {
                ConnectionModel.destroy();
            }

            ApiConfigUtils.resetUrlIfNeeded();
            KernelService.getTradeService().updateTradeChannel();
            KernelService.getTradeService().updateApi();
            OauthApi.update();
            QuoteApi.update();
            WebApi.update();
            KernelService.getDiscoveryService().updateApi();
            KernelService.getOpenAccountService().updateApi();
            KernelService.getCommunityService().updateApi();
            KernelService.getAndroidService().forceModifyUri(null);
        });
    }
}
