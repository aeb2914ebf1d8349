/*
 * Wraps the outcome of a server request: a success flag, numeric return code, message, optional
 * JSON payload, error category, exception and timestamp. Each constructor sets errorType, with
 * ErrorType.Null as the default. The opt helpers read nested objects and arrays from data and
 * return null when the payload is missing. Two shared static instances stand for the no-connection
 * and bad-JSON outcomes.
 */
package base.stock.data;

import base.stock.R;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response {

    /**
     * Built once when the class initializes, so its message text is resolved at that moment. The
     * fields are public and setters exist, so changing either shared instance changes it for every
     * user.
     */
    public static final Response NULL_RESPONSE = new Response(false, Response.RET_CODE_NULL,
            ResourceUtil.getString(R.string.common_stringmsg_network_not_connected), null);
    public static final Response JSON_EXCEPTION_RESPONSE = new Response(false, Response.RET_CODE_JSON,
            IntentUtil.getErrorMsg(), null, Response.ErrorType.Json);
    /**
     * These are compile-time constants, so the static initializers above can use them before their
     * declaration.
     */
    public static final int RET_CODE_NULL = -1;
    public static final int RET_CODE_JSON = -2;
    public static final int RET_CODE_AUTH = -3;//鉴权失败
    public static final int RET_CODE_NETWORK = -4;
    public static final String SERVER_TIME = "serverTime";


    public boolean success;
    public int retCode;
    public String msg;
    public JSONObject data;
    public ErrorType errorType;
    public Throwable exception;
    public long timestamp;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Response(boolean isSuccess, int retCode, String msg, JSONObject data) {
        this.success = isSuccess;
        this.retCode = retCode;
        this.msg = msg;
        this.data = data;
        this.errorType = ErrorType.Null;
    }

    /**
     * Leaves data null, for replies that carry only a timestamp.
     */
    public Response(boolean isSuccess, int retCode, String msg, long timestamp) {
        this.success = isSuccess;
        this.retCode = retCode;
        this.msg = msg;
        this.timestamp = timestamp;
        this.errorType = ErrorType.Null;
    }

    /**
     * Exception网络错误使用该构造函数
     */
    public Response(int retCode, String msg, Throwable exception) {
        // Leaves timestamp at 0.
        this.success = false;
        this.retCode = retCode;
        this.msg = msg;
        this.data = null;
        this.errorType = ErrorType.Network;
        this.exception = exception;
    }

    public Response(boolean success, int retCode, String msg, JSONObject data, long timestamp, ErrorType errorType) {
        this.success = success;
        this.retCode = retCode;
        this.msg = msg;
        this.timestamp = timestamp;
        this.data = data;
        this.errorType = errorType;
    }

    /**
     * Leaves timestamp at 0; the six-argument form sets it.
     */
    public Response(boolean success, int retCode, String msg, JSONObject data, ErrorType errorType) {
        this.success = success;
        this.retCode = retCode;
        this.msg = msg;
        this.data = data;
        this.errorType = errorType;
    }


    public boolean isNetworkError() {
        return errorType == ErrorType.Network;
    }

    public boolean isJsonError() {
        return errorType == ErrorType.Json;
    }

    /**
     * optJSONObject returns null when the key is missing or not an object. A null here can
     * therefore mean no payload or no such object.
     */
    public JSONObject optJsonObjectFromData(String name) {
        if ((data != null)) {
            return data.optJSONObject(name);
        }
        return null;
    }

    public JSONArray optJsonArrayFromData(String name) {
        if ((data != null)) {
            return data.optJSONArray(name);
        }
        return null;
    }


    /**
     * Returns the "item" object re-serialized as a JSON string, or null if data or the key is
     * missing.
     */
    public String optItemObjectStringFromData() {
        if ((data != null)) {
            JSONObject item = data.optJSONObject("item");
            if (item != null) {
                return item.toString();
            }
        }
        return null;
    }

    /**
     * Same as above, for the "items" array.
     */
    public String optItemArrayStringFromData() {
        if ((data != null)) {
            JSONArray items = data.optJSONArray("items");
            if (items != null) {
                return items.toString();
            }
        }
        return null;
    }

    public boolean isOmnibusShortError() {
        return (errorType == ErrorType.OmnibusShort);
    }


    public enum ErrorType {
        Network, Logic, Json, OmnibusShort, TradeUnauthorized, Null;

        public static String toString(ErrorType errorType) {
            return errorType.name();
        }

        /**
         * valueOf is case-sensitive and throws for null or unknown text. Both cases are caught and
         * yield Null, so "network" gives Null while "Network" gives Network.
         */
        public static ErrorType fromString(String errorTypeString) {
            try {
                return ErrorType.valueOf(errorTypeString);
            } catch (Exception e) {
                return ErrorType.Null;
            }
        }
    }


}
