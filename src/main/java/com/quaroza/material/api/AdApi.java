/*
 * Holds the flash-ad show and click endpoint URLs and builds the request parameters that carry an
 * ad id.
 */
package com.quaroza.material.api;

import base.stock.data.config.UriConfigs;

import com.quaroza.kernel.api.Api;

import java.util.Map;

public class AdApi {

    public static String API_FLASH_AD_SHOW;
    public static String API_FLASH_AD_CLICK;

    /**
     * Both URL fields stay null until this runs, and it must run again after the base news URL
     * changes.
     */
    public static void update() {
        String baseNewsUrl = Api.BASE_NEWS_URL;
        API_FLASH_AD_SHOW = baseNewsUrl + "/firstscreen/present";
        API_FLASH_AD_CLICK = baseNewsUrl + "/firstscreen/click";
    }

    public static Map<String, ?> makeAdLogParam(String adId) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("id", adId);
        return params;
    }

}
