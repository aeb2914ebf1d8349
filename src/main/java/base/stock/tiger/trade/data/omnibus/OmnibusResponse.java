/*
 * Wraps a raw server reply (status text, message, JSON payload and timestamp) and converts it into
 * the app's common Response. The reply counts as a success when status equals "ok", ignoring case.
 * On success the message is the payload's JSON text, otherwise it is the server message. The error
 * type is mapped from specific status strings, and toResponse copies the payload only when it is a
 * JSON object, rebuilding it as an org.json JSONObject.
 */
package base.stock.tiger.trade.data.omnibus;

import android.text.TextUtils;

import base.stock.data.Response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class OmnibusResponse {

    /**
     * These strings are compared against the status field. The two auth checks ignore case, while
     * getErrorType compares them exactly.
     */
    private final String AUTH_TOKEN_ERROR = "unauthorized";
    private final String TRADE_TOKEN_ERROR = "trade_unauthorized";
    private final String SHORT_PERMISSION_ERROR = "short_agreement";

    String status;
    String msg;
    JsonElement data;
    long timestamp;

    public OmnibusResponse() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isSuccess() {
        return "ok".equalsIgnoreCase(status);
    }

    /**
     * With status "ok" and data {"a":1} this returns the text {"a":1}; with null data it returns
     * "".
     */
    public String getMsg() {
        if (isSuccess()) {
            return data == null ? "" : data.toString();
        }
        return msg;
    }

    public boolean isAuthProblem() {
        return AUTH_TOKEN_ERROR.equalsIgnoreCase(status);
    }

    public boolean isTradeTokenProblem() {
        return TRADE_TOKEN_ERROR.equalsIgnoreCase(status);
    }

    /**
     * Matches exactly, with case: "short_agreement" maps to OmnibusShort, "trade_unauthorized"
     * maps to TradeUnauthorized, and anything else, including null, maps to Null.
     */
    private Response.ErrorType getErrorType() {
        if (TextUtils.equals(SHORT_PERMISSION_ERROR, status)) {
            return Response.ErrorType.OmnibusShort;
        } else if (TextUtils.equals(TRADE_TOKEN_ERROR, status)) {
            return Response.ErrorType.TradeUnauthorized;
        } else {
            return Response.ErrorType.Null;
        }
    }

    /**
     * Always returns 0, so every converted Response carries return code 0.
     */
    private int getRetCode() {
        return 0;
    }

    public static Response toResponse(OmnibusResponse omnibusResponse) {
        JSONObject dataJson = null;
        if (omnibusResponse.getData() != null) {
            // Arrays and primitive payloads are not converted and leave dataJson null. On success
            // their text still reaches the Response through getMsg.
            if (omnibusResponse.getData() instanceof JsonObject) {
                try {
                    // Gson's JSON text is parsed again because Response takes an org.json object.
                    // If that parse fails, the stack trace is printed and dataJson stays null.
                    dataJson = new JSONObject(omnibusResponse.getData().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return new Response(omnibusResponse.isSuccess(), omnibusResponse.getRetCode(), omnibusResponse.getMsg(),
                dataJson, omnibusResponse.getTimestamp(), omnibusResponse.getErrorType());
    }
}
