/*
 * Keeps a process-wide cache of WIDetail objects keyed by their getKey value. loadWIDetailData
 * sends a tracking broadcast and starts the request, and parseWIDetailData parses the first
 * returned item. It also stores that item in the cache and broadcasts its JSON for the caller's
 * event. getWIDetail and isExpired read the cache, and updatePartial merges new fields into an
 * entry already there. The map is created lazily by ensureWIDetails, which each entry point except
 * isExpired calls before touching it; isExpired reaches it through getWIDetail.
 */
package com.quaroza.quote.model;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import base.stock.Contexts;
import base.stock.consts.Event;
import base.stock.consts.LocalBroadcastMonitorTrackEvent;
import base.stock.data.Response;
import base.stock.data.contract.SecType;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.network.HttpConnect;

import com.quaroza.kernel.api.QuoteApi;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.quote.BaseQuoteTime;
import com.quaroza.kernel.data.quote.WIDetail;
import com.quaroza.kernel.network.Responses;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WIModel {

    /**
     * Lazily created shared cache; entries are added or replaced but nothing in this class removes
     * them.
     */
    private static ConcurrentHashMap<String, WIDetail> wiDetails;

    /**
     * A key with no cached entry counts as not expired, so false does not mean the detail is
     * fresh.
     */
    public static boolean isExpired(String key) {
        WIDetail detail = getWIDetail(key);
        if (detail != null) {
            return detail.isExpired(BaseQuoteTime.getServerTime());
        }
        return false;
    }

    private static void ensureWIDetails() {
        // The class lock makes sure two threads cannot each create a map and lose entries; after
        // creation the ConcurrentHashMap handles concurrent access itself.
        synchronized (WIModel.class) {
            if (wiDetails == null) {
                wiDetails = new ConcurrentHashMap<>();
            }
        }
    }

    private static void addWIDetail(WIDetail detail) {
        ensureWIDetails();
        String key = detail.getKey();
        wiDetails.put(key, detail);
    }

    public static WIDetail getWIDetail(String key) {
        ensureWIDetails();
        // The empty check also covers null, which ConcurrentHashMap.get would reject with a
        // NullPointerException.
        return TextUtils.isEmpty(key) ? null : wiDetails.get(key);
    }

    public static void loadWIDetailData(IBContract contract, Event event) {
        // The tracking broadcast goes out before the request starts, whether or not the request
        // later succeeds.
        LocalBroadcastManager.getInstance(Contexts.getContext()).sendBroadcast(
                new Intent(LocalBroadcastMonitorTrackEvent.TRACK_WI_DETAIL_DATA));
        String stockDetailUrl = QuoteApi.getStockDetailUrl(contract);
        // CN and HK contracts use a GET with no parameters on the detail URL; all other markets
        // POST a JSON body built from the contract.
        if (contract.isCn() || contract.isHk()) {
            HttpConnect.getInstance().getString(stockDetailUrl, null, (isSuccess, response, throwable) ->
                    parseWIDetailData(event, isSuccess, response, throwable)
            );
        } else {
            final JSONObject params = QuoteApi.makeUsStockDetailParams(contract);
            HttpConnect.getInstance().postJson(stockDetailUrl, params, (isSuccess, response, throwable) ->
                    parseWIDetailData(event, isSuccess, response, throwable)
            );
        }
    }

    private static void parseWIDetailData(Event event, boolean isSuccess, String response, Throwable throwable) {
        Response resp = Responses.parse(isSuccess, throwable, response);
        boolean success = resp.success;
        String respStr = resp.msg;
        if (resp.success) {
            JSONArray items = resp.data.optJSONArray("items");
            if (items != null && items.length() > 0) {
                // Only the first item is parsed and cached; any further items are ignored.
                WIDetail data = parseWiDetailData(items.optJSONObject(0));
                if (data != null) {
                    respStr = WIDetail.toJson(data);
                } else {
                    // An item that cannot be parsed turns success into failure while the server
                    // message is kept. An empty or missing items array leaves success true with
                    // that message.
                    success = false;
                }
            }
        }
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success, respStr));
    }

    public static boolean updatePartial(WIDetail source) {
        ensureWIDetails();
        WIDetail object = wiDetails.get(source.getKey());
        // The caller's object is changed: an STK sec type is cleared before the merge, even when
        // no cached entry exists.
        if (source.getSecType() == SecType.STK) {
            source.setSecType(null);
        }
        // Returns false when nothing is cached under the key; otherwise it returns whatever
        // WIDetail.updatePartial reports.
        return object != null && object.updatePartial(source);
    }

    public static WIDetail parseWiDetailData(JSONObject jsonObject) {
        WIDetail data = WIDetail.fromJson(jsonObject.toString());
        if (data != null) {
            // A non-null result replaces any cached entry with the same key, so each successful
            // load refreshes the cache.
            addWIDetail(data);
        }
        return data;
    }
}
