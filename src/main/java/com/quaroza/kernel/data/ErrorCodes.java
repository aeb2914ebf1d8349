/*
 * Maps numeric server error codes to user-facing text drawn from Android string resources. The
 * constants are mostly grouped by range: 200xx for trade, 300xx for quote, 10xxx and 11xxx for
 * authentication and account, and 1000x for common and watchlist, plus two private repayment
 * codes. authErrorCodeToString prefers the server's own message and otherwise looks the code up.
 * getStringByTradeServerErrCode always resolves a resource and takes no server text. The boolean
 * helpers each compare against a single code, so callers can branch without knowing the numbers.
 */
package com.quaroza.kernel.data;

import android.text.TextUtils;

import base.stock.tools.ResourceUtil;

import com.quaroza.tigerkernel.R;

public class ErrorCodes {

    /**
     * Trade codes run from 20001 to 20013 with no gaps, and getStringByTradeServerErrCode has a
     * case for each of them.
     */
    public static final int TRADE_ERROR = 20001;
    public static final int TRADE_ACCOUNT_NOT_EXIST = 20002;
    public static final int TRADE_ORDER_NOT_EXIST = 20003;
    public static final int TRADE_ORDER_NOT_MATCH = 20004;
    public static final int TRADE_MARGIN_ERROR = 20005;
    public static final int TRADE_ACCOUNT_NOT_SAME = 20006;
    public static final int TRADE_ACCOUNT_NOT_LOGIN = 20007;
    public static final int TRADE_DUPLICATE_ORDER_ID = 20008;
    public static final int TRADE_NO_TRADER = 20009;
    public static final int TRADE_WHAT_IF_ORDER_ERROR = 20010;
    public static final int TRADE_ERROR_INACTIVE_ORDER = 20011;
    public static final int TRADE_ERROR_DAY_TRADE_LIMIT = 20012;
    public static final int TRADE_ERROR_MAINTAIN_ON_WEEKEND = 20013;
    /**
     * Quote codes 30000 to 30003 each map to the resource named empty in
     * getStringByTradeServerErrCode.
     */
    public static final int QUOTE_PERIOD_ERROR = 30000;
    public static final int QUOTE_NO_DATA_ERROR = 30001;
    public static final int QUOTE_UNKNOWN_ERROR = 30002;
    public static final int QUOTE_SYMBOL_HAS_NO_QUOTE = 30003;
    public static final int AUTH_ACCESS_TOKEN_ERROR = 10501;
    public static final int AUTH_REFRESH_TOKEN_ERROR = 10502;
    public static final int AUTH_ACCESS_TOKEN_EXPIRED = 10503;
    public static final int AUTH_ACCESS_TOKEN_LOGIN = 10504;
    public static final int AUTH_ACCESS_TOKEN_REFRESH = 10505;
    public static final int AUTH_REFRESH_TOKEN_LOGIN = 10506;
    public static final int AUTH_REFRESH_TOKEN_REFRESH = 10507;
    public static final int AUTH_ACCESS_TOKEN_INVALID_AS_MODIFY = 10508;
    public static final int AUTH_REFRESH_TOKEN_INVALID_AS_MODIFY = 10509;
    public static final int AUTH_REFRESH_PASSWORD_CHANGE = 10510;
    public static final int AUTH_CLIENT_NOT_EXIST = 10101;
    public static final int AUTH_CLIENT_ID_SECRET_NOT_MATCH = 10102;
    public static final int AUTH_CLIENT_POST_VARS_ERROR = 10201;
    public static final int AUTH_GRANT_TYPE_ERROR = 10301;
    public static final int AUTH_USER_NOT_EXIST = 10302;
    public static final int AUTH_USER_NOT_OPEN_ACCOUNT = 10303;
    public static final int AUTH_PASSWORD_NOT_CORRECT = 10304;
    public static final int AUTH_STATUS_UNUSUAL_ACCOUNT = 10317;
    public static final int AUTH_USER_DEVICE_NOT_AUTHORIZED = 11001;
    public static final int AUTH_USER_DEVICE_NOT_AUTHORIZED_EMAIL = 11002;
    public static final int AUTH_SCOPE_ERROR_NOT_AUTHORIZED = 10401;
    public static final int AUTH_TRADE_PASSWORD_ERROR = 10402;
    public static final int AUTH_TRADE_PASSWORD_INVALID = 10601;
    public static final int AUTH_TRADE_PASSWORD_EXIST = 10602;
    public static final int AUTH_TRADE_PASSWORD_CREATE_FAILED = 10603;
    public static final int AUTH_TRADE_NEW_OLD_PASSWORD_SAME = 10604;
    public static final int AUTH_TRADE_PASSWORD_NOT_MATCH = 10605;
    public static final int AUTH_TRADE_PASSWORD_FROZEN = 10606;
    public static final int AUTH_FIND_PASSWORD_ID_NOT_MATCH = 10607;
    public static final int AUTH_FIND_PASSWORD_VERIFY_CODE_EXPIRED = 10608;
    public static final int AUTH_FIND_PASSWORD_VERIFY_CODE_WRONG = 10609;
    public static final int AUTH_REGISTER_NAME_LENGTH_ERROR = 10803;
    public static final int AUTH_REGISTER_INVITE_CODE_NOT_EXIST = 10804;
    public static final int AUTH_REGISTER_COUPON_CODE_NOT_EXIST = 10805;
    public static final int AUTH_REGISTER_PUT_SERVER_ERROR = 10806;
    public static final int AUTH_REGISTER_LOGIN_SERVER_ERROR = 10807;
    public static final int AUTH_REGISTER_INVALID_PHONE = 10808;
    public static final int AUTH_REGISTER_INVITE_CODE_ALREADY_SET = 10818;
    public static final int AUTH_VERSION_UPGRADE = 10701;
    public static final int AUTH_SERVER_MAINTENANCE = 10702;
    public static final int AUTH_REGISTER_PWD_SPECIAL_CHAR = 10830;
    /**
     * Codes 10000 to 10007 share the low range with the news code 10016. Of these, 10007 and 10016
     * have no case in getStringByTradeServerErrCode, so they resolve to the resource named empty.
     */
    public static final int WATCHLIST_COMMON_ERROR = 10001;
    public static final int WATCHLIST_EMPTY_ERROR = 10002;
    public static final int WATCHLIST_EXIST_ERROR = 10003;
    public static final int MARKET_DATA_SWITCH_ERROR = 10004;
    public static final int WATCHLIST_QUANTITY_EXCEEDS = 10005;
    public static final int ORDER_NONE_ADDI_OPTION_DETAIL = 10006;
    public static final int US_OPTION_SERVER_ERROR = 10007;
    public static final int COMMON_ERROR = 10000;
    public static final int NEWS_DETAIL_TRANSLATE_ERROR = 10016;
    public static final int COMMENT_UNKIND_WORD_ERROR = 62000119;
    /**
     * Of the 11xxx codes, authErrorCodeToString lists only 11201, 11202, 11205, 11206, 11401,
     * 11403 and 11404. The captcha codes 11011, 11013 and 11014 and the phone code 11087 therefore
     * get the generic string.
     */
    public static final int AUTH_LOGIN_CAPTCHA_EMPTY = 11011;
    public static final int AUTH_LOGIN_CAPTCHA_EXPIRE = 11013;
    public static final int AUTH_LOGIN_CAPTCHA_ERROR = 11014;
    public static final int AUTH_SSO_LOGIN_ERROR = 11201;
    public static final int AUTH_SSO_LOGIN_NON_BINDING = 11202;
    public static final int AUTH_BIND_ERROR = 11205;
    public static final int AUTH_ACCOUNT_HAS_BIND = 11206;
    public static final int AUTH_AGREEMENT_EXIST = 13111;
    public static final int AUTH_OTP_EMPTY = 11401;
    public static final int AUTH_OTP_POSITION = 11403;
    public static final int AUTH_OTP_REBIND = 11404;
    public static final int AUTH_PHONE_NOT_EXIST = 11087;

    /**
     * Returns errorMsg unchanged whenever it is non-empty, so server text always wins over the
     * table. Otherwise the code picks a resource id: a listed code gets its specific string, 0
     * returns errorMsg as given, and any other code, including trade and quote codes, gets the
     * generic verification-error string. For example, (10304, null) yields the
     * wrong-username-or-password string, (10304, "Locked") yields "Locked", and (0, "") yields "".
     */
    public static String authErrorCodeToString(int code, String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            return errorMsg;
        }
        // 0 means no resource was chosen. Android resource ids are never 0, so the test after the
        // switch tells a matched code apart from the code-0 case.
        int messageId = 0;
        switch (code) {
            // Some labels are literals that equal the constants above: 10301 is
            // AUTH_GRANT_TYPE_ERROR and 10302 is AUTH_USER_NOT_EXIST. Java rejects duplicate case
            // labels, so a constant case cannot be added for a value that is already listed as a
            // literal.
            case 10301:
                messageId = R.string.common_certification_type_error;
                break;
            // Unknown user and wrong password share one message, so the text does not show which
            // of the two checks failed.
            case 10302:
            case 10304:
                messageId = R.string.common_wrong_username_or_password;
                break;
            case 10303:
                messageId = R.string.common_account_opening_is_not_yet;
                break;
            case 10601:
                messageId = R.string.common_trade_password_contains_nonnumeric_character;
                break;
            case 10602:
                messageId = R.string.common_trading_password_already_exist;
                break;
            case 10603:
                messageId = R.string.common_trading_password_creation_failed;
                break;
            case 10604:
                messageId = R.string.common_old_and_new_passwords_cannot;
                break;
            case 10605:
                messageId = R.string.common_incorrect_trading_password;
                break;
            case 10606:
                messageId = R.string.common_transaction_password_has_been_frozen;
                break;
            case 10607:
                messageId = R.string.common_wrong_id_number;
                break;
            case 10608:
                messageId = R.string.common_verification_code_expired;
                break;
            case 10609:
                messageId = R.string.common_verification_code_is_incorrect;
                break;
            case 10803:
                messageId = R.string.common_the_length_of_name_is;
                break;
            case 10804:
                messageId = R.string.common_invitation_code_does_not_exis;
                break;
            case 10805:
                messageId = R.string.common_activity_code_does_not_exis;
                break;
            case 10806:
                messageId = R.string.common_server_error_please_try_agai_2;
                break;
            case 10807:
                messageId = R.string.common_server_error_please_try_agai_1;
                break;
            case 10808:
                messageId = R.string.common_phone_number_format_is_invali;
                break;
            case 10818:
                messageId = R.string.common_invitation_code_has_been_set;
                break;
            // Asks the user to upgrade the app.
            case AUTH_VERSION_UPGRADE :
                messageId = R.string.common_please_upgrade_your_apps_versio;
                break;
            // AUTH_SERVER_MAINTENANCE here and TRADE_ERROR_MAINTAIN_ON_WEEKEND in the trade table
            // use two different maintenance resources.
            case AUTH_SERVER_MAINTENANCE:
                messageId = R.string.common_the_server_is_under_maintenanc;
                break;
            case AUTH_REGISTER_PWD_SPECIAL_CHAR:
                messageId = R.string.common_you_can_use_the_following_1;
                break;
            // Maps to the resource named empty. Its id is non-zero, so the result still comes from
            // ResourceUtil rather than from errorMsg.
            case AUTH_STATUS_UNUSUAL_ACCOUNT:
                messageId = R.string.empty;
                break;
            // The two token-invalid-as-modify codes, 10508 and 10509, share the password-changed
            // message.
            case AUTH_ACCESS_TOKEN_INVALID_AS_MODIFY:
                messageId = R.string.common_your_password_has_been_changed;
                break;
            case AUTH_ACCESS_TOKEN_EXPIRED:
                messageId = R.string.common_authorization_has_expired_please_log;
                break;
            case AUTH_REFRESH_TOKEN_INVALID_AS_MODIFY:
                messageId = R.string.common_your_password_has_been_changed;
                break;
            case AUTH_SSO_LOGIN_ERROR:
                messageId = R.string.common_third_party_login_verification_erro;
                break;
            case AUTH_SSO_LOGIN_NON_BINDING:
                messageId = R.string.common_no_account_has_been_boun;
                break;
            case AUTH_OTP_EMPTY:
                messageId = R.string.common_dynamic_password_cannot_be_empt;
                break;
            case AUTH_BIND_ERROR:
                messageId = R.string.common_binding_failed;
                break;
            case AUTH_ACCOUNT_HAS_BIND:
                messageId = R.string.common_already_bound_to_another_accoun;
                break;
            case AUTH_OTP_POSITION:
                messageId = R.string.common_to_enable_step_verification_you;
                break;
            case AUTH_OTP_REBIND:
                messageId = R.string.common_bind_the_twostep_verification_again;
                break;
            // Both client codes and AUTH_CLIENT_POST_VARS_ERROR resolve to the same client-side
            // parameter string.
            case AUTH_CLIENT_NOT_EXIST:
            case AUTH_CLIENT_ID_SECRET_NOT_MATCH:
                messageId = R.string.common_clientside_parameter_error;
                break;
            // 10402 reuses the incorrect-trading-password text of 10605, and tradeNeedRevalidation
            // also keys on this code.
            case AUTH_TRADE_PASSWORD_ERROR:
                messageId = R.string.common_incorrect_trading_password;
                break;
            case AUTH_SCOPE_ERROR_NOT_AUTHORIZED:
                messageId = R.string.common_login_error_please_try_agai;
                break;
            case AUTH_ACCESS_TOKEN_ERROR:
            case AUTH_REFRESH_TOKEN_ERROR:
                messageId = R.string.common_authentication_failed_please_log_in;
                break;
            // Codes 10504 to 10507 all share one message.
            case AUTH_ACCESS_TOKEN_LOGIN:
            case AUTH_ACCESS_TOKEN_REFRESH:
            case AUTH_REFRESH_TOKEN_LOGIN:
            case AUTH_REFRESH_TOKEN_REFRESH:
                messageId = R.string.common_your_account_has_been_logged;
                break;
            case AUTH_CLIENT_POST_VARS_ERROR:
                messageId = R.string.common_clientside_parameter_error;
                break;
            // Code 0 leaves messageId at 0, so errorMsg is returned as given even though the
            // earlier check found it empty.
            case 0:
                break;
            // Any unlisted code, such as AUTH_USER_DEVICE_NOT_AUTHORIZED (11001) or
            // AUTH_AGREEMENT_EXIST (13111), lands here and gets the generic string.
            default:
                messageId = R.string.common_verification_error;
        }
        if (messageId != 0) {
            return ResourceUtil.getString(messageId);
        }
        return errorMsg;
    }



    /**
     * The repayment codes are private and can only be checked through the two predicates below.
     */
    private static final int CASH_REPAYMENT_TOO_SMALL = 50001;
    private static final int CASH_REPAYMENT_NOT_COMPLETE_ERROR = 50007;

    public static boolean repaymentTooSmall(int errorCode) {
        return errorCode == CASH_REPAYMENT_TOO_SMALL;
    }

    public static boolean repaymentNotComplete(int errorCode) {
        return errorCode == CASH_REPAYMENT_NOT_COMPLETE_ERROR;
    }

    /**
     * True only for AUTH_TRADE_PASSWORD_ERROR (10402).
     */
    public static boolean tradeNeedRevalidation(int tradeErrorCode) {
        return tradeErrorCode == AUTH_TRADE_PASSWORD_ERROR;
    }

    /**
     * Resolves a resource for trade, quote, watchlist and common codes and never returns server
     * text. errorCode holds a resource id that starts as the resource named empty. Any code
     * without a case, such as the auth code 10402, keeps that id for ResourceUtil.getString to
     * resolve. For example, 20004 and 20006 both yield the no-operation-right string, while 30001
     * yields the empty-named resource.
     */
    public static String getStringByTradeServerErrCode(int tradeErrorCode) {
        int errorCode = R.string.empty;
        switch (tradeErrorCode) {
            // COMMON_ERROR and the first two watchlist codes set the same id the method starts
            // with, so they give the same result as an unlisted code.
            case COMMON_ERROR:
                errorCode = R.string.empty;
                break;
            case WATCHLIST_COMMON_ERROR:
                errorCode = R.string.empty;
                break;
            case WATCHLIST_EMPTY_ERROR:
                errorCode = R.string.empty;
                break;
            case WATCHLIST_EXIST_ERROR:
                errorCode = R.string.common_already_in_watchlist;
                break;
            case MARKET_DATA_SWITCH_ERROR:
                errorCode = R.string.common_quotes_status_changes_are_being;
                break;
            case WATCHLIST_QUANTITY_EXCEEDS:
                errorCode = R.string.common_watchlist_reached_the_upper_limi;
                break;
            case ORDER_NONE_ADDI_OPTION_DETAIL:
                errorCode = R.string.common_no_recommended_option_quotes;
                break;
            case QUOTE_PERIOD_ERROR:
                errorCode = R.string.empty;
                break;
            case QUOTE_NO_DATA_ERROR:
                errorCode = R.string.empty;
                break;
            case QUOTE_UNKNOWN_ERROR:
                errorCode = R.string.empty;
                break;
            case QUOTE_SYMBOL_HAS_NO_QUOTE:
                errorCode = R.string.empty;
                break;
            case TRADE_ERROR:
                errorCode = R.string.common_transaction_operation_failed;
                break;
            case TRADE_ACCOUNT_NOT_EXIST:
                errorCode = R.string.common_trade_verification_has_expired_please;
                break;
            case TRADE_ORDER_NOT_EXIST:
                errorCode = R.string.common_operation_failed_order_number_does;
                break;
            case TRADE_ORDER_NOT_MATCH:
                errorCode = R.string.common_operation_failed_no_operation_right;
                break;
            case TRADE_MARGIN_ERROR:
                errorCode = R.string.common_check_order_timeout_error;
                break;
            case TRADE_ACCOUNT_NOT_SAME:
                errorCode = R.string.common_operation_failed_no_operation_right;
                break;
            case TRADE_ACCOUNT_NOT_LOGIN:
                errorCode = R.string.common_account_opening_is_not_yet_1;
                break;
            case TRADE_DUPLICATE_ORDER_ID:
                errorCode = R.string.common_placing_order_failed_please_try_1;
                break;
            case TRADE_NO_TRADER:
                errorCode = R.string.common_unable_to_submit_order_please;
                break;
            case TRADE_WHAT_IF_ORDER_ERROR:
                errorCode = R.string.common_check_order_unknown_error;
                break;
            case TRADE_ERROR_INACTIVE_ORDER:
                errorCode = R.string.common_order_cannot_be_modified;
                break;
            case TRADE_ERROR_DAY_TRADE_LIMIT:
                errorCode = R.string.common_placing_order_failed_the_account_1;
                break;
            case TRADE_ERROR_MAINTAIN_ON_WEEKEND:
                errorCode = R.string.common_the_server_is_under_maintenance;
                break;
            default:
                break;
        }
        // getString is reached on every path, so the result depends only on the code and the
        // current resources.
        return ResourceUtil.getString(errorCode);
    }

}
