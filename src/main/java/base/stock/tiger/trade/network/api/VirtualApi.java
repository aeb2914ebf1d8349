/*
 * Builds the virtual reward endpoints under the stock web base's /api/v1 path and the form maps
 * sent to them. The getters return null until update() runs; the receive and indicator URLs share
 * the /virtual/award path, and VirtualRewardModel tells them apart by posting a form to claim and
 * issuing a GET to read the indicator.
 */
package base.stock.tiger.trade.network.api;

import com.quaroza.kernel.api.Api;

import java.util.HashMap;
import java.util.Map;

public class VirtualApi {
    private static String VIRTUAL_GET_REWARD_LIST;
    private static String VIRTUAL_RECEIVE_REWARD;
    private static String VIRTUAL_REWARD_DOT;

    public static void update() {
        String uri = Api.BASE_STOCK_WEB_URL;
        String v1 = uri + "/api/v1";
        VIRTUAL_GET_REWARD_LIST = v1 + "/virtual/task";
        VIRTUAL_RECEIVE_REWARD = v1 + "/virtual/award";
        VIRTUAL_REWARD_DOT = v1 + "/virtual/award";
    }

    public static String getRewardsUrl() {
        return VIRTUAL_GET_REWARD_LIST;
    }

    public static String receiveRewardUrl() {
        return VIRTUAL_RECEIVE_REWARD;
    }

    public static String getRewardDotUrl() {
        return VIRTUAL_REWARD_DOT;
    }


    public static Map<String, ?> makeReceiveRewardParams(int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        return params;
    }

    /**
     * Puts code under "account" in a plain HashMap, unlike the UriConfigs.newParams() maps in
     * EntrustApi.
     */
    public static Map<String, ?> makeExpiredParams(String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", code);
        return params;
    }
}
