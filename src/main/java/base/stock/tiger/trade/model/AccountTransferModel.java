/*
 * Runs account-transfer network calls and reports each outcome as a broadcast Intent built from
 * the caller's event, a success flag and a message. Both calls parse the reply with
 * TradeResponses.parseTigerAuth first. Loading records also pulls out the "transfer_accounts"
 * element and serializes it again as text. Results arrive asynchronously in the HTTP callback, so
 * callers must listen for the event instead of reading a return value.
 */
package base.stock.tiger.trade.model;

import base.stock.consts.Event;
import base.stock.data.Response;
import base.stock.tiger.trade.data.AccountTransfer;
import base.stock.tiger.trade.network.TradeResponses;
import base.stock.tools.StringUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.network.HttpConnect;

import com.google.gson.JsonElement;
import com.quaroza.kernel.network.Responses;
import com.quaroza.kernel.oauth.OauthApi;

import java.util.Map;

public class AccountTransferModel {

    public static void loadTransferRecords(final Event event) {
        HttpConnect.getInstance().getString(OauthApi.API_ACCOUNT_TRANSFER_RECORDS, null, response -> {
            Response tigerAuthResponse = TradeResponses.parseTigerAuth(response);
            String msg = tigerAuthResponse.msg;
            boolean ok = tigerAuthResponse.success;
            if (ok) {
                // This runs only after the auth check succeeds. If the element is missing, the
                // call is reported as failed while msg keeps the server message.
                JsonElement element = Responses.getJsonElement(response.getResult(), "transfer_accounts");
                if (element != null) {
                    // On success the broadcast message holds the account list as JSON text, not a
                    // readable message.
                    msg = AccountTransfer.listToJson(element);
                } else {
                    ok = false;
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, ok, msg));
        });
    }

    public static void submitTransferRequest(final Event event, String payeeAccountId, String receiverAccountId) {
        Map<String, String> params = OauthApi.makeAccountTransferParams(payeeAccountId, receiverAccountId);
        // The parameters travel in the URL query string, and the second argument to postString is
        // null.
        String url = StringUtil.appendParams(OauthApi.API_ACCOUNT_TRANSFER_SUBMIT, params);
        HttpConnect.getInstance().postString(url, null, response -> {
            Response tigerAuthResponse = TradeResponses.parseTigerAuth(response);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, tigerAuthResponse.success,
                    tigerAuthResponse.msg));
        });
    }
}
