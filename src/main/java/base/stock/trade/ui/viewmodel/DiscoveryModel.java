/*
 * Loads the hot trade ranking over HTTP and reports the result two ways: through a
 * CompletableFuture for the caller and through a broadcast tagged with the given event. The URL
 * and parameters come from DiscoveryApi, so DiscoveryApi.update() must already have run for
 * API_HOT_TRADE_RANK to be set.
 */
package base.stock.trade.ui.viewmodel;

import base.stock.consts.Event;
import base.stock.data.Region;
import base.stock.data.Response;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.network.HttpConnect;
import base.stock.trade.data.HotTradeRankList;

import com.quaroza.kernel.network.Responses;

import java.util.Map;

import java8.util.concurrent.CompletableFuture;

import org.json.JSONObject;

public class DiscoveryModel {

    public static CompletableFuture<HotTradeRankList> loadHotTradeRankList(Event event, Region region, int page, int pageCount) {
        CompletableFuture<HotTradeRankList> future = new CompletableFuture<>();
        Map<String, ?> params = DiscoveryApi.makeHotTradeRankListParams(region, page, pageCount);
        final String url = DiscoveryApi.API_HOT_TRADE_RANK;
        HttpConnect.getInstance().getString(url, params, (isSuc, raw, err) -> {
            final Response response = Responses.parse(isSuc, err, raw);
            boolean success = false;
            String msg = response.msg;

            // A response counts as success only if it succeeded and its data holds an item object.
            // The future is completed only in this branch, so a caller that must learn of failures
            // has to listen for the broadcast.
            if (response.success && response.data != null) {
                JSONObject item = response.data.optJSONObject("item");
                if (item != null) {
                    // On success, msg is replaced by the item's JSON text, which is both parsed
                    // into the rank list and sent in the broadcast. Otherwise msg keeps the
                    // server's message.
                    msg = item.toString();
                    HotTradeRankList rankList = HotTradeRankList.fromJson(msg);
                    future.complete(rankList);
                    success = true;
                }
            }

            // Runs on every callback, so listeners for the event see each outcome together with
            // its success flag.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success, msg));
        });
        return future;
    }
}
