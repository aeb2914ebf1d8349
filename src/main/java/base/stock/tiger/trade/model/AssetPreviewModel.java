/*
 * Fetches asset and unrealized-PnL previews for IB, omnibus ("Bs") and virtual accounts, and
 * announces each result as a broadcast instead of a return value. Each loader builds a URL and
 * parameters with TradeApi, sends a GET through HttpTrade, parses the reply with an ElmeRioModel
 * parser and broadcasts an Intent tagged with a fixed event. The account id travels with each
 * broadcast, either as an IntentUtil argument or as an "account_id" extra, so listeners can tell
 * accounts apart. The omnibus and virtual loaders also attach the response timestamp.
 */
package base.stock.tiger.trade.model;

import android.content.Intent;
import android.text.TextUtils;

import base.stock.consts.Event;
import base.stock.data.Response;
import base.stock.tiger.trade.R;
import base.stock.tiger.trade.network.HttpTrade;
import base.stock.tiger.trade.network.api.TradeApi;
import base.stock.tools.GsonHelper;
import base.stock.tools.L;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;

import com.quaroza.kernel.data.Holding;
import com.quaroza.kernel.data.account.IStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetPreviewModel {

    public static void loadIbAsset(String accountId) {
        String url = TradeApi.getIbAssetUrl();
        Map<String, String> params = TradeApi.newIBParams(accountId);
        // The lambda reuses its ok parameter, overwriting the transport flag with the parsed
        // success flag.
        HttpTrade.instanceWithoutAccount().getString(url, params, (ok, data, code) -> {
            Response response = ElmeRioModel.ibResponseParser(ok, data, code);
            String msg = response.msg;
            ok = response.success;
            if (ok) {
                try {
                    // On success the broadcast message is the parsed total asset serialized back
                    // to JSON. Any exception while parsing is logged and turned into a failure
                    // with a localized message.
                    msg = GsonHelper.toJson(ElmeRioModel.parseIbTotalAsset(response));
                } catch (Exception e) {
                    L.exception(e);
                    msg = ResourceUtil.getString(R.string.common_asset_data_update_failed);
                    ok = false;
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.LOAD_IB_ASSET_PREVIEW, ok, msg, accountId));
        });

    }

    /**
     * A null status sends no broadcast at all, so listeners hear nothing for that call.
     */
    public static void loadBsAsset(IStatus status) {
        if (status != null) {
            loadBsAsset(status.getLicense(), Event.LOAD_BS_ASSET_PREVIEW, status.getAccountId());
        }
    }

    private static void loadBsAsset(String license, Event event, String accountId) {
        String url = TradeApi.getBsAssetUrl(license);
        // When the URL is empty, a failure with a null message is broadcast at once with no
        // network call, so listeners still get a reply.
        if (TextUtils.isEmpty(url)) {
            L.codeWithLogcat("loadBsAsset skip: omnibus trade url not ready, license=" + license);
            Intent intent = IntentUtil.makeIntent(event, false, null);
            intent.putExtra("account_id", accountId);
            BroadcastUtil.sendBroadcast(intent);
            return;
        }
        Map<String, String> params = TradeApi.newOmnibusParams(accountId);
        // This uses HttpTrade.instance(), while the IB and virtual loaders use
        // instanceWithoutAccount().
        HttpTrade.instance().getString(url, params, (ok, data, code) -> {
            Response response = ElmeRioModel.omnibusResponseParser(ok, data, code);
            Intent intent = IntentUtil.makeIntent(event, response.success, response.msg);
            intent.putExtra("account_id", accountId);
            // The response timestamp is stored under the key "long", and receivers must read it by
            // that key.
            intent.putExtra("long", response.timestamp);
            BroadcastUtil.sendBroadcast(intent);
        });

    }

    /**
     * Follows the same flow as the omnibus loader but with the virtual URL and parameters, a fixed
     * event, and no check for an empty URL.
     */
    public static void loadVirtualAsset(String accountId) {
        String url = TradeApi.getVirtualAssetUrl();
        Map<String, String> params = TradeApi.newVirtualParams(accountId);
        HttpTrade.instanceWithoutAccount().getString(url, params, (ok, data, code) -> {
            Response response = ElmeRioModel.omnibusResponseParser(ok, data, code);
            String msg = response.msg;
            ok = response.success;
            Intent intent = IntentUtil.makeIntent(Event.LOAD_VIRTUAL_ASSET_PREVIEW, ok, msg);
            intent.putExtra("account_id", accountId);
            intent.putExtra("long", response.timestamp);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    public static void loadIbPnl(String currency, String accountId) {
        String url = TradeApi.getIbHoldingUrl();
        Map<String, String> param = TradeApi.makeIbPnlParams(accountId);
        HttpTrade.instanceWithoutAccount().getString(url, param, (ok, data, code) -> {
            Response response = ElmeRioModel.ibResponseParser(ok, data, code);
            String msg = response.msg;
            ok = response.success;
            if (ok) {
                try {
                    // If the "items" key is missing, this throws and the catch reports the
                    // holding-load failure message.
                    JSONArray arr = response.data.getJSONArray("items");
                    double totalUnPnl = 0;
                    // An empty items array skips the summing and reports success with "0.0" as the
                    // message.
                    if (arr != null && arr.length() > 0) {
                        List<Holding> list = new ArrayList<>();
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject object = arr.getJSONObject(i);
                            Holding holding = ElmeRioModel.parseHolding(object);
                            list.add(holding);
                        }
                        // Sums the holdings' unrealized PnL in the requested currency.
                        totalUnPnl = BaseTradeDataStorage.getTotalUnPnlInCurrency(list, currency);
                    }
                    // On NaN, ok becomes false but msg keeps the server message. Otherwise the
                    // total is sent as text, so 12.5 becomes "12.5".
                    if (Double.isNaN(totalUnPnl)) {
                        ok = false;
                    } else {
                        ok = true;
                        msg = String.valueOf(totalUnPnl);
                    }
                } catch (Exception e) {
                    L.exception(e);
                    ok = false;
                    msg = ResourceUtil.getString(R.string.common_failed_to_load_holding_position);
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.LOAD_IB_TOTAL_UN_PNL, ok, msg, accountId));
        });
    }
}
