/*
 * Requests the detail of one futures category by id and reports the outcome as a local broadcast
 * for the given event. No value is returned. Callers learn the result only from the intent built
 * by IntentUtil.makeIntent, whose message holds either the response data or an error text.
 */
package com.quaroza.quote.model;

import base.stock.consts.Event;
import base.stock.data.Response;
import base.stock.tools.L;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.network.HttpConnect;

import com.quaroza.kernel.network.Responses;
import com.quaroza.quote.network.FutureApi;

import java.util.Map;

import org.json.JSONArray;

public class FutureContractModel {

    /**
     * http请求期货详情
     */
    public static void getMarketFutureCategoryDetail(Event event, String categoryId) {
        final Map<String, ?> params = FutureApi.makeFutureCategoryDetailParams(categoryId);
        // The callback runs after the request finishes, so the broadcast is sent later, not before
        // this method returns.
        HttpConnect.getInstance().getString(FutureApi.API_MARKET_FUTURES_CATEGORY_DETAIL, params, (isSuccess, response, throwable) -> {
            final Response resp = Responses.parse(isSuccess, throwable, response);
            boolean suc = resp.success;
            String error = resp.msg;
            if (resp.success) {
                try {
                    if (resp.data != null) {
                        final JSONArray items = resp.data.optJSONArray("data");
                        if (items != null && items.length() > 0) {
                            // On success the message slot carries the JSON array text, not an
                            // error; when the data array is absent or empty, success stays as
                            // parsed and the server message is sent instead.
                            error = items.toString();
                            suc = true;
                        }
                    }
                } catch (Exception e) {
                    L.exception(e);
                    // A parse failure replaces the message with a generic error text but leaves
                    // suc as it was.
                    error = IntentUtil.getErrorMsg();
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, suc, error));
        });
    }
}
