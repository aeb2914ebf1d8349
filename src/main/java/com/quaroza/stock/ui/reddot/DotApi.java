/*
 * Holds the red-dot endpoint URLs and their request parameters. The URL fields stay null until
 * update() builds them from the Api base URLs. getIpoNewUrl chooses between two of the URLs based
 * on the trade service. IPOCalendarBuy holds per-market counts parsed from JSON with Gson.
 */
package com.quaroza.stock.ui.reddot;

import base.stock.data.Region;
import base.stock.data.config.UriConfigs;
import base.stock.tools.GsonHelper;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.api.Api;

import java.util.Map;

public class DotApi {
    public static String API_NEWS_LETTER_TIPS;

    public static String OMNIBUS_IPO_NEW;
    public static String IB_VIRTUAL_IPO_NEW;
    public static String API_IPO_CALENDAR_BUY;


    /**
     * Must run before any URL field is read; until then each field is null.
     */
    public static void update() {
        API_NEWS_LETTER_TIPS = Api.BASE_STOCK_WEB_URL + "/api/v1/newsletter/app/status";
        OMNIBUS_IPO_NEW = Api.BASE_OMNIBUS_TRADE_URL + "/ipos/new";
        IB_VIRTUAL_IPO_NEW = Api.BASE_CUSTOMER_SUPPORT_URL + "/ipo/api/v2/ipo/new";
        // This uses the same path as IB_VIRTUAL_IPO_NEW, but on a different base URL.
        API_IPO_CALENDAR_BUY = Api.BASE_CUSTOMER_URL + "/ipo/api/v2/ipo/new";
    }


    public static String getIpoNewUrl() {
        // In omnibus mode it uses the omnibus trade endpoint; otherwise it uses the
        // customer-support one.
        if (KernelService.getTradeService().isUsingOmnibus()) {
            return DotApi.OMNIBUS_IPO_NEW;
        } else {
            return DotApi.IB_VIRTUAL_IPO_NEW;
        }
    }

    public static Map<String, ?> makeUpdateNewsTipsParams(int read) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("read", read);
        return params;
    }

    public static Map<String, ?> makeMarketParams(Region region) {
        Map<String, Object> params = UriConfigs.newParams();
        // Any region other than HK, including null, is sent as US.
        if (region != null && region.isHk())
            params.put("market", Region.HK.name());
        else
            params.put("market", Region.US.name());
        return params;
    }

    /**
     * Holds counts keyed by the JSON names CN, HK and US. A key missing from the JSON leaves its
     * count at 0.
     */
    public static class IPOCalendarBuy {
        @SerializedName("CN")
        int cn;
        @SerializedName("HK")
        int hk;
        @SerializedName("US")
        int us;

        public int getHk() {
            return hk;
        }

        public int getCn() {
            return cn;
        }

        public int getUs() {
            return us;
        }

        public static IPOCalendarBuy fromJson(JsonObject jsonObject) {
            // A null object yields null, which callers treat as having no news.
            if (jsonObject == null) return null;
            return GsonHelper.fromJson(jsonObject, IPOCalendarBuy.class);
        }

    }



}
