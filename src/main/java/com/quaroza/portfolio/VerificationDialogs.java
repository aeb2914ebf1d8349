/*
 * Sends the user's privacy agreement to the server and shows two account dialogs. In the privacy
 * update dialog, agree calls signPrivacy and disagree force quits the app. The verification dialog
 * cannot be cancelled and has only a submit button, which opens the verify user info page. Both
 * dialogs tell an optional host listener true just before showing and false on dismiss.
 */
package com.quaroza.portfolio;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import base.stock.consts.Event;
import base.stock.data.Response;
import base.stock.data.config.UriConfigs;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.network.HttpConnect;
import base.stock.tools.view.ViewUtil;
import base.stock.widget.dialog.CommonDialog;

import com.quaroza.common.FragmentHostDialogListener;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.network.Responses;
import com.quaroza.kernel.oauth.OauthApi;
import com.quaroza.stock.navigation.ITradeNavigations;

public class VerificationDialogs {

    /**
     * 签署隐私协议
     */
    public static void signPrivacy() {
        // Sends a PUT with a null body. The parsed response's success flag is broadcast as
        // AUTH_SIGN_PRIVACY, so callers learn the outcome from that event and not from this
        // method.
        HttpConnect.getInstance().putString(OauthApi.API_AUTH_PRIVACY, null, s -> {
            Response r = Responses.parseAuth(s);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.AUTH_SIGN_PRIVACY, r.success));
        });
    }

    public static void showPrivacyUpdateTips(final Activity context, String message, FragmentHostDialogListener myDialogListener) {
        // Links in the HTML message open the in-app browser with "Popup" and "Quote" parameters
        // appended to the URL.
        CommonDialog dialog = new CommonDialog.Builder(context)
                .setContent(ViewUtil.addHtmlLink(message, (w, url) -> Navigations.startInnerBrowser(context, UriConfigs.appendParams(url, "Popup", "Quote"))))
                .setPositiveButton(R.string.mobile_comm_common_agree, (dialog1, which) -> signPrivacy())
                .setNegativeButton(R.string.mobile_comm_common_disagree, (dialog1, which) -> KernelService.getAndroidService().forceQuit(context))
                .build();
        dialog.setOnDismissListener(di -> {
            if (myDialogListener != null) {
                myDialogListener.notifyHostMyDialogStatus(false);
            }
        });
        // The host hears true before show() and false from the dismiss listener above, so the pair
        // brackets the dialog's time on screen. With a null listener both calls are skipped.
        if (myDialogListener != null) {
            myDialogListener.notifyHostMyDialogStatus(true);
        }
        dialog.show();
    }


    public static void showVerifyUserInfo(final Context context, String message, final boolean isAgree, final boolean mustVerify, FragmentHostDialogListener myDialogListener) {
        // A null or empty message falls back to a default string resource.
        if (TextUtils.isEmpty(message)) {
            message = ResourceUtil.getString(R.string.common_dear_customer_based_on_the);
        }
        // Because the dialog is not cancelable and has only a positive button, submit is the
        // user's way to close it.
        CommonDialog dialog = new CommonDialog.Builder(context)
                .setContent(message)
                .setCancelable(false)
                .setPositiveButton(R.string.common_submit_now, (dialog1, which) -> {
                    // isAgree and mustVerify are passed through unchanged, and the false argument
                    // is the same for every call from here.
                    ITradeNavigations.Companion.startVerifyUserInfoPage(context, false, isAgree, mustVerify);
                })
                .build();
        dialog.setOnDismissListener(di -> {
            if (myDialogListener != null) {
                myDialogListener.notifyHostMyDialogStatus(false);
            }
        });
        if (myDialogListener != null) {
            myDialogListener.notifyHostMyDialogStatus(true);
        }
        dialog.show();
    }


}
