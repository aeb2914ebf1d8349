/*
 * Loads economic-calendar panels over HTTP GET and reports each one through a broadcast with its
 * own fixed Event. Every method sends its request through the HttpConnect singleton and parses the
 * reply with Responses.parse. It then broadcasts the inner "data" object as JSON text, or the
 * response message when the call failed or that object is missing. Four loaders share the
 * parameter map from EconDataApi.makeEconomicParam and differ only in endpoint and event. The
 * calendar loader builds its own map, and the interpret loader takes a caller-given URL with no
 * parameters.
 */
package base.stock.discovery.model;

import base.stock.Contexts;
import base.stock.consts.Event;
import base.stock.data.Response;
import base.stock.discovery.network.EconDataApi;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.network.HttpConnect;

import com.quaroza.kernel.network.Responses;

import java.util.Map;

import org.json.JSONObject;

public class EconomyCalendarModel extends Contexts {
    public static void loadCalendar(String market, String country) {
        // The calendar query combines market and country, while the other panels are keyed by
        // country only.
        Map params = EconDataApi.makeCalendarParam(market, country);
        HttpConnect.getInstance().getString(EconDataApi.API_CALENDAR_INFO, params, (responseStatus, responseBody, error) -> {
            Response response = Responses.parse(responseStatus, error, responseBody);
            JSONObject data = response.optJsonObjectFromData("data");
            // The flag is response.success itself, so a successful reply without an inner "data"
            // object is still broadcast as a success carrying getMsg().
            String msg = response.success && data != null ? data.toString() : response.getMsg();
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ECONOMY_CALENDAR, response.success, msg));
        });
    }

    public static void loadEconomicData(String country) {
        // The same parameter builder feeds the important, commodity and market loaders. Changing
        // makeEconomicParam affects all four requests.
        Map params = EconDataApi.makeEconomicParam(country);
        HttpConnect.getInstance().getString(EconDataApi.API_ECNOMIC, params, (responseStatus, responseBody, error) -> {
            Response response = Responses.parse(responseStatus, error, responseBody);
            JSONObject data = response.optJsonObjectFromData("data");
            String msg = response.success && data != null ? data.toString() : response.getMsg();
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ECONOMY_CALENDAR_ECONOMY, response.success, msg));
        });
    }

    public static void loadImportantData(String country) {
        Map params = EconDataApi.makeEconomicParam(country);
        HttpConnect.getInstance().getString(EconDataApi.API_IMPORTANT, params, (responseStatus, responseBody, error) -> {
            Response response = Responses.parse(responseStatus, error, responseBody);
            JSONObject data = response.optJsonObjectFromData("data");
            String msg = response.success && data != null ? data.toString() : response.getMsg();
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ECONOMY_CALENDAR_IMPORTANT, response.success, msg));
        });
    }

    public static void loadCommodityData(String country) {
        Map params = EconDataApi.makeEconomicParam(country);
        HttpConnect.getInstance().getString(EconDataApi.API_COMMODITY, params, (responseStatus, responseBody, error) -> {
            Response response = Responses.parse(responseStatus, error, responseBody);
            JSONObject data = response.optJsonObjectFromData("data");
            String msg = response.success && data != null ? data.toString() : response.getMsg();
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ECONOMY_CALENDAR_COMMODITY, response.success, msg));
        });
    }

    public static void loadMaketData(String country) {
        Map params = EconDataApi.makeEconomicParam(country);
        HttpConnect.getInstance().getString(EconDataApi.API_MATKET, params, (responseStatus, responseBody, error) -> {
            Response response = Responses.parse(responseStatus, error, responseBody);
            JSONObject data = response.optJsonObjectFromData("data");
            String msg = response.success && data != null ? data.toString() : response.getMsg();
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ECONOMY_CALENDAR_MARKET, response.success, msg));
        });
    }

    public static void loadInterPretData(String api) {
        // The endpoint comes whole from the caller and is sent with a null parameter map. The
        // result always goes out as ECONOMY_CALENDAR_INTERPRET, so one interpretation load can't
        // be told apart from another by its event.
        HttpConnect.getInstance().getString(api, null, (responseStatus, responseBody, error) -> {
            Response response = Responses.parse(responseStatus, error, responseBody);
            JSONObject data = response.optJsonObjectFromData("data");
            String msg = response.success && data != null ? data.toString() : response.getMsg();
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ECONOMY_CALENDAR_INTERPRET, response.success, msg));
        });
    }
}
