/*
 * Wraps a login HTTP response; invoke parses it with Responses.parseAuth into a success flag,
 * message, code and remaining tries. On success it builds AuthData, records the login in
 * AccountKernelModel and notifies the account status listener. Until invoke runs, code and
 * remainTryTimes stay -1 and msg stays null.
 */
package com.quaroza.kernel.oauth;

import base.stock.data.Response;
import base.stock.tools.L;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.network.HttpResponse;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.AuthData;
import com.quaroza.kernel.data.account.LoginType;
import com.quaroza.kernel.network.Responses;

import org.json.JSONObject;

public class LogInResp {
  public int remainTryTimes = -1;
  private boolean succeed;
  private String msg;
  private int code = -1;
  private String countryCode;
  private LoginType loginType;
  private String phone;
  private String email;

  public HttpResponse resp;

  public HttpResponse getResp() {
    return resp;
  }

  public static final String FLAG_TIMEOUT = "timeout";

  public LogInResp(LoginType loginType, String countryCode, String phone, String email, HttpResponse resp) {
    this.loginType = loginType;
    this.countryCode = countryCode;
    this.phone = phone;
    this.email = email;
    this.resp = resp;
  }

  public boolean isSucceed() {
    return succeed;
  }

  public String getMsg() {
    return msg;
  }

  public int getCode() {
    return code;
  }

  /**
   * code is set only on a failed parse, so after a success both code checks return false.
   */
  public boolean isUnauthorized() {
    return code == 11001 || code == 11002;
  }

  public boolean isNeedCaptchaV1() {
    return code == 11011 || code == 11013 || code == 11014;
  }

  public LogInResp invoke() {
    succeed = false;
    try {
      Response resp = Responses.parseAuth(this.resp);
      // A success with null data, or AuthData that fails to build, leaves succeed false, code -1
      // and msg null.
      if (resp.success && resp.data != null) {
        AuthData data = AuthData.fromJsonString(resp.data.toString());
        if (data != null) {
          msg = AuthData.toLocalString(data);
          succeed = true;
          AccountKernelModel.onLogInSuccess(data, loginType, countryCode, phone, email,null);

          KernelService.accountStatusListener.onLogIn(data, loginType);
        }
      } else {
        code = resp.getRetCode();
        msg = resp.msg;
        if (resp.data != null && resp.data.has("extra")) {
          JSONObject exdata = resp.data.optJSONObject("extra");
          if (exdata != null) {
            // last_times under data.extra, when present, replaces the try count; otherwise the
            // previous value is kept.
            remainTryTimes = exdata.optInt("last_times", remainTryTimes);
          }
        }
      }
    } catch (Exception e) {
      L.exception(e);
      // Any exception leaves succeed false and substitutes the generic error message.
      msg = IntentUtil.getErrorMsg();
    }
    return this;
  }
}
