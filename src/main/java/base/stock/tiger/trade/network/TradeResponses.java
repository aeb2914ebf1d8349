/*
 * Turns trade server responses into Response objects and reacts to known error codes with account
 * side effects such as invalidating trade auth, marking a trade password as set, refreshing auth
 * or logging out. parseTigerAuth and parseIbTrade hand an error callback to the inherited
 * Responses parsers, while parseOmnibusTrade decodes the body with Gson itself. Token expiry in
 * tradeTokenExpired is handled differently for TU and other apps.
 */
package base.stock.tiger.trade.network;

import base.stock.consts.Event;
import base.stock.data.Response;
import base.stock.tiger.trade.R;
import base.stock.tiger.trade.data.omnibus.OmnibusResponse;
import base.stock.tools.GsonHelper;
import base.stock.tools.L;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.AndroidUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.network.HttpResponse;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.SDKFeatureConfig;
import com.quaroza.kernel.network.Responses;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.kernel.oauth.AccountStatusModel;

import org.json.JSONObject;

public class TradeResponses extends Responses {

    public static Response parseTigerAuth(HttpResponse response) {
        return Responses.parseAuth(response, (code, msg, detail, res) -> processTigerAuthError(code, msg, detail, res));
    }

    private static String processIbTradeError(int code, String data) {
        // Side effects fire only for 10401 and 20002; every code, known or not, still returns the
        // formatted message built from data and code.
        switch (code) {
            case 10401:
                invalidateTradeAuth();
                break;
            case 20002:
                tradeTokenExpired(data);
                break;
        }
        return ResourceUtil.getString(R.string.common_s_error_code_d, data, code);
    }

    private static String processTigerAuthError(int code, String msg, String detail, HttpResponse response) {
        try {
            // Only checks that msg parses as JSON: when it doesn't, the code switch is skipped,
            // the exception is logged, and detail is still returned.
            new JSONObject(msg);
            switch (code) {
                case 10501:
                case 10503:
                    invalidateTradeAuth();
                    break;
                case 10602:
                    KernelService.getTradeService().setHasTradePassword();
                    break;
            }
        } catch (Exception e) {
            L.exception(e);
        }
        return detail;
    }

    public static Response parseIbTrade(boolean success, Throwable t, String extra) {
        return parse(success, t, extra, (code, msg, detail) ->
                processIbTradeError(code, detail));
    }

    public static Response parseOmnibusTrade(boolean success, Throwable t, String extra){
        if (t != null) {
            return parseException(t);
        }
        OmnibusResponse parseGson = GsonHelper.fromJson(extra, OmnibusResponse.class);
        if (parseGson == null) {
            return Response.JSON_EXCEPTION_RESPONSE;
        }
        // A raw text match on the body, checked independently of isAuthProblem below, so a body
        // matching both runs refreshAuthStatusOrQuit twice.
        if(extra.contains("\"error_code\":10501")){
            refreshAuthStatusOrQuit(extra);
        }
        if (parseGson.isAuthProblem()) {
            refreshAuthStatusOrQuit(extra);
        }
        // Checked after the auth checks and run whatever their outcome; the converted
        // OmnibusResponse is returned in all these cases.
        if (parseGson.isTradeTokenProblem()) {
            tradeTokenExpired(parseGson.getMsg());
        }
        return OmnibusResponse.toResponse(parseGson);
    }

    private static void refreshAuthStatusOrQuit(String extra){
        // Refresh the auth status when enabled, otherwise log the user out
        if (SDKFeatureConfig.Companion.getConfig().getEnableRefreshAuthStatus()){
            AccountStatusModel.refreshAuthStatus();
        }else {
            // Both the kernel account model and the account service are told to quit, each given
            // the response body and false.
            AccountKernelModel.quit(AndroidUtil.getContext(), extra, false);
            KernelService.accountService.quit(AndroidUtil.getContext(), extra, false);
        }

    }

    protected static void tradeTokenExpired(String msg) {
        if (!SDKFeatureConfig.Companion.getConfig().isTUApp()) {
            // In non-TU apps the token error is posted to the app handler, so onTradeTokenError
            // runs on that handler's thread.
            KernelService.getAndroidService().getAppHandler().post(new Runnable() {
                @Override
                public void run() {
                    KernelService.accountService.onTradeTokenError();
                }
            });

        } else {
            // The failure broadcast goes out before the trade service logs out.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TRADE_TOKEN_VERIFY_FAILED, true, msg));
            KernelService.getTradeService().logOut();
        }
    }
}
