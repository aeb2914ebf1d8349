/*
 * Requests the virtual-trading reward list, claims a reward and checks the reward indicator flag
 * over HTTP, and reports each outcome as a broadcast instead of a return value. Every response
 * callback first runs Responses.parseAuth, then sends an Intent tagged with an Event constant and
 * the success flag. The list response is cut down to its "data" array before VirtualReward parses
 * it, and RewardComparator orders rewards so that those with status 1 lead.
 */
package base.stock.tiger.trade.model;

import android.content.Intent;

import base.stock.consts.Event;
import base.stock.data.Response;
import base.stock.tiger.trade.data.virtual.VirtualReward;
import base.stock.tiger.trade.network.api.VirtualApi;
import base.stock.tools.L;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.network.HttpConnect;

import com.quaroza.kernel.network.Responses;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VirtualRewardModel {
    /**
     * Returns the "data" array re-serialized as JSON text; input that fails to parse is logged,
     * and both that case and a missing or non-array "data" give an empty string.
     */
    public static String parseArrayData(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONArray array = object.optJSONArray("data");
            if (array != null) {
                return array.toString();
            }
        } catch (Exception e) {
            L.exception(e);
        }
        return "";
    }

    public static void getVirtualRewards() {
        // On success the broadcast message is replaced by the serialized reward list; on failure
        // it keeps the message from parseAuth, so receivers read the same extra either way.
        HttpConnect.getInstance().getString(VirtualApi.getRewardsUrl(), null, response -> {
            Response parseAuth = Responses.parseAuth(response);
            String msg = parseAuth.getMsg();
            if (parseAuth.isSuccess()) {
                String rewardJson = parseArrayData(response.getResult());
                List<VirtualReward> rewards = VirtualReward.listFromJson(rewardJson);
                msg = VirtualReward.toString(rewards);
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.GET_VIRTUAL_REWARDS, parseAuth.isSuccess(), msg));
        });
    }

    public static void postReceiveReward(int rewardId) {
        Map<String, ?> params = VirtualApi.makeReceiveRewardParams(rewardId);
        HttpConnect.getInstance().postForm(VirtualApi.receiveRewardUrl(), params, response -> {
            Response parseAuth = Responses.parseAuth(response);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.RECEIVE_VIRTUAL_REWARD, parseAuth.isSuccess()));
        });
    }

    /**
     * Sorts the given list in place; empty lists are left alone.
     */
    public synchronized static void sortRewardList(List<VirtualReward> rewards) {
        if (!CollectionUtil.isEmpty(rewards)) {
            Collections.sort(rewards, new VirtualRewardModel.RewardComparator());
        }
    }

    public static void getRewardDotStatus() {
        HttpConnect.getInstance().getString(VirtualApi.getRewardDotUrl(), null, response -> {
            Response parseAuth = Responses.parseAuth(response);
            // Stays false when the request fails or the body can't be parsed, so the broadcast
            // then reports no indicator.
            boolean available = false;
            if (parseAuth.success) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getResult());
                    available = jsonObject.optBoolean("available", false);
                } catch (Exception e) {
                    L.exception(e);
                }
            }
            Intent intent = IntentUtil.makeIntent(Event.GET_VIRTUAL_REWARD_DOT, parseAuth.success);
            IntentUtil.addExtraBoolean(intent, available);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    // Rewards with status 1 come first, then by status, then by id
    static class RewardComparator implements Comparator<VirtualReward> {
        @Override
        public int compare(VirtualReward reward1, VirtualReward reward2) {
            // The default of 1 covers the one case no branch sets, where only reward2 has status
            // 1: statuses 2 and 1 give 1, putting the status-1 reward ahead.
            int compare = 1;
            if (reward1.getStatus() == 1 && reward2.getStatus() != 1) {
                compare = -1;
            } else if (reward1.getStatus() == 1 && reward2.getStatus() == 1) {
                compare = 0;
            } else if (reward1.getStatus() == 1 || reward2.getStatus() != 1) {
                // Only reached when neither status is 1, since the earlier branches cover every
                // case with reward1 at 1; statuses 3 and 2 give 1, so lower statuses come first.
                compare = Integer.compare(reward1.getStatus(), reward2.getStatus());
            }
            if (compare != 0) {
                return compare;
            }
            // Ties, including two rewards both at status 1, fall back to ascending id.
            return Integer.compare(reward1.getId(), reward2.getId());
        }
    }
}
