/*
 * Fetches three kinds of red-dot status from the server and writes each result into one node
 * through DotHelper. The IPO calendar counts go to ID_DOT_IPO_CALENDAR_TIPS. The new-IPO flag or
 * count goes to ID_DOT_IPO_TIPS. The newsletter flag goes to ID_DOT_NEWS_LETTER_TIPS. The URLs
 * come from DotApi, so DotApi.update must have run first.
 */
package com.quaroza.stock.ui.reddot;

import android.text.TextUtils;

import base.stock.data.Region;
import base.stock.data.Response;
import base.stock.tools.GsonHelper;
import base.stock.tools.network.HttpConnect;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.network.Responses;

import java.util.Map;

import org.json.JSONObject;

public class DotModel {

    public static void loadIpoBuyBrief() {
        HttpConnect.getInstance().getString(
                DotApi.API_IPO_CALENDAR_BUY,
                null,
                (success, body, error) -> {
                    Response res = Responses.parse(success, error, body);
                    // This checks res.data, not res.success.
                    if (res.data != null) {
                        final DotApi.IPOCalendarBuy calendarBuy = DotApi.IPOCalendarBuy.fromJson(GsonHelper.getAsJsonObject(res.data.toString(), "data"));
                        // Any positive market count lights the dot. For example, CN 0, HK 2 and US
                        // 0 give true.
                        final boolean hasNews = (calendarBuy != null && (calendarBuy.getCn() > 0 || calendarBuy.getHk() > 0 || calendarBuy.getUs() > 0));
                        DotHelper.getInstance().setDataByID(RedDotConst.ID_DOT_IPO_CALENDAR_TIPS, hasNews);
                    }
                });
    }


    public static void updateIpoTips(boolean isPost) {
        updateIpoTips(isPost, null);
    }

    public static void updateIpoTips(boolean isPost, Region region) {
        // Virtual trading never updates this dot.
        if (KernelService.getTradeService().isUsingVirtual()) {
            return;
        }
        String ipoNewUrl = DotApi.getIpoNewUrl();
        // TextUtils.isEmpty is also true for null, which covers the URL before DotApi.update has
        // run.
        if (TextUtils.isEmpty(ipoNewUrl)) {
            return;
        }
        HttpConnect.Callback callback = (success, body, error) -> {
            Response res = Responses.parse(success, error, body);
            if (res.success) {
                JSONObject data = res.data.optJSONObject("data");
                if (data != null) {
                    boolean hasNews = data.optBoolean("new") || data.optBoolean("hasNew");
                    int number = data.optInt("increment");
                    // A positive increment is stored as a count. For example, 3 calls
                    // setNumByID(10, 3). Otherwise only the new or hasNew flag is stored.
                    if (number > 0) {
                        DotHelper.getInstance().setNumByID(RedDotConst.ID_DOT_IPO_TIPS, number);
                    } else {
                        DotHelper.getInstance().setDataByID(RedDotConst.ID_DOT_IPO_TIPS, hasNews);
                    }
                }
            }
        };

        // A POST carries the market parameter only when a region is given. A GET sends no
        // parameters.
        if (isPost) {
            Map<String, ?> params = null;
            if (region != null) {
                params = DotApi.makeMarketParams(region);
            }
            HttpConnect.getInstance().postForm(
                    ipoNewUrl,
                    params,
                    callback);
        } else {
            HttpConnect.getInstance().getString(
                    ipoNewUrl,
                    null,
                    callback);
        }

    }

    /**
     * The status is sent as the read parameter, and the dot follows the updated field of the
     * reply.
     */
    public static void updateNewsTips(int status) {
        Map<String, ?> params = DotApi.makeUpdateNewsTipsParams(status);
        HttpConnect.getInstance().getString(
                DotApi.API_NEWS_LETTER_TIPS,
                params,
                (success, body, error) -> {
                    Response res = Responses.parse(success, error, body);
                    if (res.success) {
                        JSONObject data = res.data.optJSONObject("data");
                        if (data != null) {
                            final boolean hasNews = data.optBoolean("updated");
                            DotHelper.getInstance().setDataByID(RedDotConst.ID_DOT_NEWS_LETTER_TIPS, hasNews);
                        }
                    }
                });
    }

}
