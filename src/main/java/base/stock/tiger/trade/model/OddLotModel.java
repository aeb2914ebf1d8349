/*
 * Lists and places odd-lot stock orders. Both calls use the omnibus URL unless the kernel trade
 * service is in virtual mode, in which case a virtual URL is used. Each sends its request through
 * HttpTrade, parses the reply with TradeResponses.parseOmnibusTrade and broadcasts the success
 * flag and message. Listing uses the Event the caller passes in, while placement always uses
 * PLACE_ODD_LOT_STOCK.
 */
package base.stock.tiger.trade.model;

import android.content.Intent;

import base.stock.consts.Event;
import base.stock.data.Response;
import base.stock.tiger.trade.TradeParamsGeneratorKt;
import base.stock.tiger.trade.network.HttpTrade;
import base.stock.tiger.trade.network.TradeResponses;
import base.stock.tiger.trade.network.api.TradeApi;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.RandomUtils;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.api.Api;
import com.quaroza.kernel.data.trade.OddLotsOrder;
import com.quaroza.kernel.data.trade.OrderType;

import java.util.HashMap;
import java.util.Map;

public class OddLotModel {

    /**
     * Sends no query parameters; the caller picks which Event the result is broadcast under.
     */
    public static void loadOddLotStocks(Event event) {
        String url = TradeApi.getOmnibusOddLotStocksUrl();
        if (KernelService.getTradeService().isUsingVirtual()) {
            url = Api.BASE_VIRTUAL_TRADE_URL + "/oddlots";
        }
        HttpTrade.instance().getString(url, null, resp -> {
            Response response = TradeResponses.parseOmnibusTrade(resp.isSuccessful(), resp.getE(), resp.getResult());
            Intent intent = IntentUtil.makeIntent(event, response.success, response.msg);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    public static void placeOddLotStock(OddLotsOrder order) {
        OrderType orderType = order.getOrderType();
        Map<String, Object> params = new HashMap<>();
        params.put("symbol", order.getSymbol());
        params.putAll(TradeParamsGeneratorKt.getRebateFormParams(order.getRebateReqs()));
        // With a null order type, neither order_type nor price is sent.
        if (orderType != null) {
            // Internal odd-lot types are sent as MKT, but whether a price is added is decided from
            // the original type, not the one sent.
            params.put("order_type", orderType.isOddLotInternal() ? OrderType.MKT : orderType);
            if (!orderType.isMarket()) {
                params.put("price", order.getPrice());
            }
        }
        // external_id is a fresh random positive long on every call, while request_id comes from
        // TigerAccountModel.
        long id = RandomUtils.randomPositiveLong();
        params.put("request_id", TigerAccountModel.getTigRequestId());
        params.put("external_id", id);
        params.put("secType", "STK");
        String url = TradeApi.getOmnibusPlaceOddLotUrl();
        if (KernelService.getTradeService().isUsingVirtual()) {
            url = TradeApi.getVirtualPlaceOddLotUrl();
        }
        HttpTrade.instance().postForm(url, params, TigerAccountModel.getTradeHeader(true), resp -> {
            Response response = TradeResponses.parseOmnibusTrade(resp.isSuccessful(), resp.getE(), resp.getResult());
            Intent intent = IntentUtil.makeIntent(Event.PLACE_ODD_LOT_STOCK, response.success, response.msg);
            BroadcastUtil.sendBroadcast(intent);
        });
    }
}
