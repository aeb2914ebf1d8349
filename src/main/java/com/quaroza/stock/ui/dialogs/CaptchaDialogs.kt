/*
 * Shows a reCAPTCHA checkbox page in a WebView inside a dialog that back or outside taps can't
 * cancel. A CaptchaTigerBridge, exposed to the page's JavaScript as "TigerBridge", passes results
 * to the callback. Dismissing the dialog in any way calls onClose and then tears down the WebView.
 */
package com.quaroza.stock.ui.dialogs

import android.webkit.WebView
import android.widget.ImageView

import base.stock.app.BasicActivity
import base.stock.tools.L
import base.stock.widget.dialog.CommonDialog
import base.stock.widget.dialog.CustomDialog

import com.quaroza.common.ui.R
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.init

import kotlin.jvm.JvmStatic

class CaptchaDialogs {
    companion object {
        @JvmStatic
        fun showRecaptchaCheckbox(activity: BasicActivity, action: String?, callback: RecaptchaCheckboxCallback?): CustomDialog {
            val view = CommonDialog.Builder(activity).inflate(R.layout.dialog_recaptcha_checkbox)
            val webView = view.findViewById<WebView>(R.id.web_view)
            val btnCancel = view.findViewById<ImageView>(R.id.btn_cancel)
            webView.init()

            // The bridge is given the same URL that is loaded next, because its token getters
            // compare this recorded URL with the page's actual URL.
            val captchaTigerBridge = CaptchaTigerBridge(activity, webView, action)
            captchaTigerBridge.setCurrentUrl(WebApi.URL_RECAPTCHA_CHECKBOX)
            captchaTigerBridge.setCallback(callback)
            webView.addJavascriptInterface(captchaTigerBridge, "TigerBridge")
            // The page is requested with the account's auth header.
            webView.loadUrl(WebApi.URL_RECAPTCHA_CHECKBOX, AccountKernelModel.getAuthHeader())
            L.codeWithLogcat("CaptchaTigerBridge:" + WebApi.URL_RECAPTCHA_CHECKBOX)

            val dialog = CustomDialog(activity, view, false, R.style.DialogTheme_Transparent, true, true)
            // Back and outside touches can't close the dialog, so it ends only through btnCancel
            // or a call to dismiss.
            dialog.setCancelable(false)

            btnCancel.setOnClickListener { dialog.dismiss() }
            // The interface is removed and the WebView destroyed on every dismissal, so this
            // WebView can't be used again afterwards.
            dialog.setOnDismissListener {
                callback?.onClose()
                webView.removeJavascriptInterface("TigerBridge")
                webView.destroy()
            }
            dialog.show()
            return dialog
        }
    }
}
