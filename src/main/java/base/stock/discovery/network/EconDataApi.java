/*
 * Supplies the economic calendar endpoints and their query parameters. update() derives all five
 * URL fields from Api.BASE_ECONDATA_URL and leaves them null until it runs. The two builders fill
 * a map from UriConfigs.newParams() with date keys.
 */
package base.stock.discovery.network;

import android.text.TextUtils;

import base.stock.data.config.UriConfigs;

import com.quaroza.kernel.api.Api;

import java.util.Map;

public class EconDataApi {
    public static String API_CALENDAR_INFO;
    public static String API_ECNOMIC;
    public static String API_IMPORTANT;
    public static String API_COMMODITY;
    public static String API_MATKET;

    public static void update() {
        final String econDataApi = Api.BASE_ECONDATA_URL;
        API_CALENDAR_INFO = econDataApi + "/information/calendar/get";
        API_ECNOMIC = econDataApi + "/information/calendar/economic";
        API_IMPORTANT = econDataApi + "/information/calendar/event";
        API_COMMODITY = econDataApi + "/information/calendar/due";
        API_MATKET = econDataApi + "/information/calendar/holiday";
    }


    public static Map<String, ?> makeCalendarParam(String beginDate, String endDate) {
        Map<String, Object> param = UriConfigs.newParams();
        param.put("beginDate", beginDate);
        // beginDate is put unconditionally, even when null, while endDate is added only when it is
        // non-null and non-empty.
        if (!TextUtils.isEmpty(endDate)) {
            param.put("endDate", endDate);
        }
        return param;
    }

    public static Map<String, ?> makeEconomicParam(String date) {
        Map<String, Object> param = UriConfigs.newParams();
        param.put("yearMonthDay", date);
        param.put("forElmeRio", 1);
        return param;
    }
}
