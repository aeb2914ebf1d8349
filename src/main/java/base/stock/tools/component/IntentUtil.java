/*
 * Builds and reads Intents used as result messages: the action is an event name, with extras for a
 * success flag, an error message, server and request times, and a free string that often holds an
 * error type. The makeIntent overloads all end in the six-argument version, filling absent parts
 * with null or 0. Readers fetch values under the same fixed keys, with defaults when missing;
 * isSuccess and isSuccessNotRepeat also toast the error message on failure.
 */
package base.stock.tools.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import base.stock.consts.Event;
import base.stock.data.Response;
import base.stock.tools.ResourceUtil;
import base.stock.tools.view.Toasts;

import java.io.Serializable;

public class IntentUtil {

    /**
     * Default returned by getExtraInt and getExtraLong when the extra is missing, which can't be
     * told apart from a stored -1.
     */
    public static final int INVALID_INT = -1;
    private static String lastErrorMsg;

    public static String getErrorMsg() {
        // Always returns an empty string; lastErrorMsg is not read here.
        return "";
    }

    public static Intent makeIntent(Event event) {
        return makeIntent(event.name(), true, null, 0, null);
    }

    public static Intent makeIntent(Event event, boolean isSuccess) {
        return makeIntent(event.name(), isSuccess, null, 0, null);
    }

    public static Intent makeIntent(Event event, boolean isSuccess, int errorMsgRes) {
        // A resource id of 0 stands for no message, leaving error_msg null.
        String msg = errorMsgRes != 0 ? ResourceUtil.getString(errorMsgRes) : null;
        return makeIntent(event, isSuccess, msg);
    }

    public static Intent makeIntent(Event event, boolean isSuccess, String errorMsg) {
        return makeIntent(event.name(), isSuccess, errorMsg);
    }

    public static Intent makeIntent(String event, boolean isSuccess, String errorMsg) {
        return makeIntent(event, isSuccess, errorMsg, 0, null);
    }

    public static Intent makeIntent(Enum event, boolean isSuccess, String errorMsg, long currentTs) {
        return makeIntent(event.name(), isSuccess, errorMsg, currentTs, null);
    }

    public static Intent makeIntent(Enum event, Response response) {
        // The Response's error type is turned into a string and stored in the string extra, where
        // getErrorType reads it back.
        return makeIntent(event, response.isSuccess(), response.getMsg(), response.getErrorType());
    }

    public static Intent makeIntent(Enum event, boolean isSuccess, String errorMsg, Response.ErrorType errorType) {
        return makeIntent(event, isSuccess, errorMsg, Response.ErrorType.toString(errorType));
    }

    public static Intent makeIntent(Enum event, boolean isSuccess, String errorMsg, String string) {
        return makeIntent(event.name(), isSuccess, errorMsg, 0, string);
    }

    public static Intent makeIntent(Enum event, boolean isSuccess, String errorMsg, String string, String stringOther) {
        Intent intent = makeIntent(event, isSuccess, errorMsg, string);
        addExtraStringOther(intent, stringOther);
        return intent;
    }

    public static Intent makeIntent(String event, boolean isSuccess, String errorMsg, long currentTs, String string) {
        return makeIntent(event, isSuccess, errorMsg, currentTs, string, 0);
    }

    public static Intent makeIntent(String event, boolean isSuccess, String errorMsg, long currentTs, String string, long requestTs) {
        // Every extra is written even when null or 0: makeIntent(event) gives is_success true,
        // error_msg null, server_time 0, request_time 0 and string null.
        Intent intent = new Intent(event);
        intent.putExtra("is_success", isSuccess);
        intent.putExtra("error_msg", errorMsg);
        intent.putExtra("server_time", currentTs);
        intent.putExtra("request_time", requestTs);
        intent.putExtra("string", string);
        return intent;
    }

    public static Intent setAction(Intent intent, Enum event) {
        return intent.setAction(event.name());
    }

    public static boolean isSuccess(Intent intent) {
        // A missing flag counts as failure; a toast shows only for a non-empty message.
        boolean isSuccess = intent.getBooleanExtra("is_success", false);
        if (!isSuccess) {
            String errorMsg = extractMsg(intent);
            if (!TextUtils.isEmpty(errorMsg)) {
                Toasts.show(errorMsg);
            }
        }
        return isSuccess;
    }

    /**
     * Reads the flag exactly as isSuccessWithoutError does, with no toast.
     */
    @Deprecated
    public static boolean isSuccessWithoutToast(Intent intent) {
        return intent.getBooleanExtra("is_success", false);
    }

    public static boolean isSuccessNotRepeat(Intent intent) {
        // A null intent counts as failure.
        if (intent == null) {
            return false;
        }
        boolean isSuccess = intent.getBooleanExtra("is_success", false);
        if (!isSuccess) {
            String errorMsg = extractMsg(intent);
            // lastErrorMsg is static and changes only when a toast is shown, so the same message
            // failing twice in a row toasts once, and a success in between does not reset it.
            if (!TextUtils.isEmpty(errorMsg) && !errorMsg.equals(lastErrorMsg)) {
                Toasts.show(errorMsg);
                lastErrorMsg = errorMsg;
            }
        }
        return isSuccess;
    }

    public static boolean isSuccessWithoutError(Intent intent) {
        return intent.getBooleanExtra("is_success", false);
    }

    /**
     * Each of these checks compares the error type parsed from the string extra with one
     * Response.ErrorType constant.
     */
    public static boolean isLogicError(Intent intent) {
        return getErrorType(intent) == Response.ErrorType.Logic;
    }

    public static boolean isTradeUnauthorizedError(Intent intent) {
        return getErrorType(intent) == Response.ErrorType.TradeUnauthorized;
    }

    public static boolean isOmnibusShortError(Intent intent) {
        return getErrorType(intent) == Response.ErrorType.OmnibusShort;
    }

    public static Response.ErrorType getErrorType(Intent intent) {
        // Reads the shared string extra, so any other value stored there is also handed to
        // fromString.
        String errorTypeString = getExtraString(intent);
        return Response.ErrorType.fromString(errorTypeString);
    }

    public static String extractMsg(Intent intent) {
        return intent.getStringExtra("error_msg");
    }

    public static long extractServerTime(Intent intent) {
        return intent.getLongExtra("server_time", 0);
    }

    /**
     * Each add and get pair shares one fixed key, so an Intent holds one value of each kind and a
     * second add overwrites the first.
     */
    public static void addExtraInt(Intent intent, int integer) {
        intent.putExtra("integer", integer);
    }

    public static int getExtraInt(Intent intent) {
        return intent.getIntExtra("integer", INVALID_INT);
    }

    public static void addExtraLong(Intent intent, long integer) {
        intent.putExtra("long", integer);
    }

    public static long getExtraLong(Intent intent) {
        // INVALID_INT widens to -1L here.
        return intent.getLongExtra("long", INVALID_INT);
    }

    public static void addExtraString(Intent intent, String string) {
        intent.putExtra("string", string);
    }

    public static String getExtraString(Intent intent) {
        return intent.getStringExtra("string");
    }

    public static void addExtraStringOther(Intent intent, String string) {
        intent.putExtra("string_other", string);
    }

    public static String getExtraStringOther(Intent intent) {
        return intent.getStringExtra("string_other");
    }

    public static void addExtraBoolean(Intent intent, boolean bool) {
        intent.putExtra("boolean", bool);
    }

    public static boolean getExtraBoolean(Intent intent) {
        return intent.getBooleanExtra("boolean", false);
    }

    public static boolean getExtraBoolean(Intent intent, boolean defaultValue) {
        return intent.getBooleanExtra("boolean", defaultValue);
    }

    public static void addExtraBooleanOther(Intent intent, boolean bool) {
        intent.putExtra("boolean_other", bool);
    }

    public static boolean getExtraBooleanOther(Intent intent) {
        return intent.getBooleanExtra("boolean_other", false);
    }

    public static void addExtraSerialize(Intent intent, Serializable serializable) {
        // This key is capitalized, unlike the other keys.
        intent.putExtra("Serializable", serializable);
    }

    public static Serializable getExtraSerialize(Intent intent) {
        return intent.getSerializableExtra("Serializable");
    }

    public static void addExtraBundle(Intent intent, Bundle bundle) {
        intent.putExtra("bundle", bundle);
    }

    public static Bundle getExtraBundle(Intent intent) {
        return intent.getBundleExtra("bundle");
    }
}
