/*
 * Turns HTTP results into Response objects for three body shapes: generic bodies with ret, status
 * and errorCode fields, auth bodies with is_succ and data, and failed bodies carrying an error
 * field. Thrown exceptions become code -4 responses. parseAuth runs processAuthError by default,
 * which maps auth error codes to broadcasts or permission-denied handling. The static initializer
 * sends every 401 seen by HttpConnect to the account service. Error text is localized by picking a
 * Chinese variant when the app language matches.
 */
package com.quaroza.kernel.network;

import android.text.TextUtils;

import base.stock.Contexts;
import base.stock.consts.Event;
import base.stock.data.Response;
import base.stock.tools.L;
import base.stock.tools.LanguageUtil;
import base.stock.tools.StringUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.JsonUtil;
import base.stock.tools.network.HttpConnect;
import base.stock.tools.network.HttpResponse;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.ErrorCodes;
import com.quaroza.kernel.data.quote.BaseQuoteTime;
import com.quaroza.kernel.oauth.AccountStatusModel;

import org.json.JSONObject;

public class Responses extends Contexts {
  static {
    // Registered once, when this class is first loaded; only status 401 triggers it, and other
    // codes pass through untouched.
    HttpConnect.setResponseCallback(state -> {
      if (state.code() == 401)
          processPermissionDenied(state, null);
    });
  }

  private static void processPermissionDenied(HttpResponse state, String appendMsg) {
    // A null appendMsg becomes an empty string, so the account service never receives null.
    KernelService.getAccountService().processPermissionDenied(state, appendMsg != null ? appendMsg : "");
  }

  public static Response parseAuth(HttpResponse state) {
    return parseAuth(state, Responses::processAuthError);
  }

  public static Response parse(boolean success, Throwable exception, String resp) {
    // parse(String, ErrorCodeProcessor) ignores the processor's return value, so a lambda
    // returning null is enough.
    return parse(success, exception, resp, (code, errorMsg, msg) -> null);
  }

  /**
   * Order matters: an exception wins over the success flag, and a failed request without an
   * exception treats resp as an error body for parseException(String).
   */
  protected static Response parse(boolean success, Throwable exception, String resp, ErrorCodeProcessor addition) {
    if (exception != null)
      return parseException(exception);
    else if (!success)
      return parseException(resp);
    return parse(resp, addition);
  }

  public static Response parse(String strData, ErrorCodeProcessor processor) {
    if (TextUtils.isEmpty(strData))
      return Response.NULL_RESPONSE;
    try {
      JSONObject data = new JSONObject(strData);
      // serverTime defaults to 0 when absent and is passed to BaseQuoteTime.update on every parse,
      // failed ones included.
      long serverTime = data.optLong("serverTime", 0);
      BaseQuoteTime.update(serverTime);

      int error = data.optInt("ret", 0);
      int status = data.optInt("status", 0);
      // Either condition is enough, and a missing "ret" defaults to 0, so a body without it counts
      // as success; {"ret":5,"status":200} is also a success.
      boolean success = (error == 0) || (status == 200);

      Response.ErrorType errorType = success ? Response.ErrorType.Null : Response.ErrorType.Logic;
      // errorCode falls back to ret when absent.
      int code = data.optInt("errorCode", error);
      String msg = JsonUtil.optString(data, "msg");
      String msgCn = JsonUtil.optString(data, "msgCn");
      // msgCn replaces msg whenever it is non-empty, whatever the app language.
      if (!TextUtils.isEmpty(msgCn)) {
        msg = msgCn;
      }
      String errorMsg = strData;
      // errorMsg stays as the raw body only here; for {"ret":5,"errorCode":0}, code becomes 5 and
      // errorMsg is the whole JSON text.
      if (0 == code) {
        code = error;
      } else {
        // The fallback chain is errorMsg, then msg, then a language variant, then the trade-server
        // text for the code if still empty.
        errorMsg = JsonUtil.optString(data, "errorMsg", msg);
        String errorMsgCn = JsonUtil.optString(data, "errorMsgCn");
        String errorMsgTw = JsonUtil.optString(data, "errorMsgTw");
        errorMsg = getErrorString(errorMsg, errorMsgCn, errorMsgTw);

        String errorMsgByErr = ErrorCodes.getStringByTradeServerErrCode(code);
        if (TextUtils.isEmpty(errorMsg)) {
          errorMsg = errorMsgByErr;
        }
      }

      // The processor receives null for data, and its returned string is discarded.
      if (processor != null)
        processor.process(code, null, errorMsg);
      return new Response(success, code, errorMsg, data, errorType);
    } catch (Exception e) {
      L.exception(e);
      return Response.JSON_EXCEPTION_RESPONSE;
    }
  }

  /**
   * Chooses msgCn or msgTw only when the app language matches and that variant is non-empty;
   * otherwise strId goes through StringUtil.toString.
   */
  public static String getErrorString(String strId, String msgCn, String msgTw) {
    String errorMsg;
    if (LanguageUtil.isSimplifiedChinese(LanguageUtil.getAppLanguage()) && !TextUtils.isEmpty(msgCn))
      errorMsg = msgCn;
    else if (LanguageUtil.isTraditionalChinese(LanguageUtil.getAppLanguage()) && !TextUtils.isEmpty(msgTw))
      errorMsg = msgTw;
    else
      errorMsg = StringUtil.toString(strId);
    return errorMsg;
  }

  public static Response parseAuth(HttpResponse state, AuthErrorCodeProcessor processor) {
    // A transport failure becomes a code -4 response built from the exception.
    if (!state.isSuccessful())
      return parseException(state.getE());
    String resp = state.getResult();
    if (TextUtils.isEmpty(resp))
      return Response.NULL_RESPONSE;
    try {
      JSONObject json = new JSONObject(resp);
      // getBoolean throws when is_succ is missing, which lands in the catch and yields
      // JSON_EXCEPTION_RESPONSE.
      boolean isSucceed = json.getBoolean("is_succ");
      String errorMsg = JsonUtil.optString(json, "error_msg");
      JSONObject data = json.optJSONObject("data");
      int code = 0;
      if (!isSucceed && data != null) {
        errorMsg = JsonUtil.optString(data, "error_description", errorMsg);
        code = data.optInt("error_code", 0);
      }
      // On failure with a processor, the message comes from the processor; on success, or when no
      // processor is given, errorMsg becomes the raw body before authErrorCodeToString maps it,
      // with code 0 on success.
      if (!isSucceed && processor != null)
        errorMsg = processor.process(code, (data != null ? data.toString() : null), errorMsg, state);
      else
        errorMsg = resp;
      errorMsg = ErrorCodes.authErrorCodeToString(code, errorMsg);
      return new Response(isSucceed, code, errorMsg, data);
    } catch (Exception e) {
      L.exception(e);
      return Response.JSON_EXCEPTION_RESPONSE;
    }
  }

  public static long getServerTime(Response response) {
    if (response.data == null) {
      return 0;
    }
    return response.data.optLong("serverTime", 0);
  }

  public interface ErrorCodeProcessor {
    String process(int code, String data, String errorMsg);
  }

  public interface AuthErrorCodeProcessor {
    String process(int code, String data, String errorMsg, HttpResponse state);
  }

  /**
   * If building the JSONObject throws, the switch is skipped and errorMsg returns unchanged.
   */
  private static String processAuthError(int code, String data, String errorMsg, HttpResponse state) {
    try {
      // throws when data is not valid JSON
      new JSONObject(data);
      // 10501 and 10503 to 10507 go to permission-denied handling; 10701 and 10702 broadcast
      // AUTH_LOGIN_BLOCK; 10317 returns an empty string, so parseAuth's message then comes only
      // from authErrorCodeToString(code, "").
      switch (code) {
        case 10501:
        case 10503:
        case 10504:
        case 10505:
        case 10506:
        case 10507:
          processPermissionDenied(state, ErrorCodes.authErrorCodeToString(code, null));
          break;
        case 10701:
          L.e("version upgrade", errorMsg);
          BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.AUTH_LOGIN_BLOCK, true, errorMsg));
          break;
        case 10702:
          L.e("server maintain", errorMsg);
          BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.AUTH_LOGIN_BLOCK, true, errorMsg));
          break;
        case 10317:
          BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.AUTH_STATUS_UNUSUAL_ACCOUNT, true, errorMsg));
          return "";
      }
    } catch (Exception e) {
      L.exception(e);
    }
    return errorMsg;
  }

  /**
   * A body with a non-empty "error" field gives a code -3 Logic response; "unauthorized" and
   * "invalid_token" refresh auth status and leave msg empty. A body without that field, or one
   * that fails to parse, gives JSON_EXCEPTION_RESPONSE.
   */
  public static Response parseException(String resp) {
    if (TextUtils.isEmpty(resp))
      return Response.NULL_RESPONSE;
    try {
      JSONObject json = new JSONObject(resp);
      String errorString = JsonUtil.optString(json, "error");
      if (!TextUtils.isEmpty(errorString)) {
        String msg = "";
        switch (errorString) {
          case "unauthorized":
          case "invalid_token":
            AccountStatusModel.refreshAuthStatus();
            break;
          default:
            msg = IntentUtil.getErrorMsg();
        }
        return new Response(false, -3, msg, json, Response.ErrorType.Logic);
      }
    } catch (Exception e) {
      L.exception(e, resp);
    }
    return Response.JSON_EXCEPTION_RESPONSE;
  }

  protected static void invalidateTradeAuth() {
    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TRADE_AUTH_TOKEN_VERIFY_FAILED));
  }

  protected static Response parseException(Throwable exception) {
    String err = StringUtil.getErrorMsg(exception);
    return new Response(-4, err, exception);
  }

  /**
   * Returns null when the content is not a JSON object, when parsing throws, or when the member is
   * absent.
   */
  public static JsonElement getJsonElement(String content, String memberName) {
    JsonElement jsonElement = null;
    try {
      jsonElement = new JsonParser().parse(content).getAsJsonObject().get(memberName);
    } catch (Exception e) {
      L.exception(e);
    }
    return jsonElement;
  }
}
