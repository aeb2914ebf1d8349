/*
 * Declares the app's contract with outside services: Facebook and Google sign-in and sharing,
 * deferred app links, campaign ids, home, detail, watchlist, order and screen traces, reCAPTCHA,
 * IPification and Onfido clients. Callers use the interface instead of the libraries. Only
 * isEnable and getIPificationAuth have default bodies, so an implementation must supply every
 * other member.
 */
package com.quaroza.kernel.services

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.fragment.app.Fragment

import base.stock.tools.captcha.IGoogleRecaptcha

import com.quaroza.kernel.data.config.BFFConfig
import com.quaroza.kernel.share.SocialShareScene
import com.quaroza.kernel.ui.IIPificationAuth
import com.quaroza.kernel.ui.IOnfidoClient

import java8.util.concurrent.CompletableFuture

import kotlin.Pair

interface IThirdPartyService {

    fun loadCampaignId(): CompletableFuture<Pair<String, String>>

    fun initFaceBook(context: Context)

    fun getFaceBookApplicationId(): String

    fun recordHomeTrace(view: View?, module: String?)

    fun setRecordHomeTrace(configs: List<BFFConfig>?)

    fun stopHomeTrace()

    fun appLinkFetchDeferredAppLinkData(context: Context, handler: (Uri) -> Unit)

    /**
     * The login result comes back through the listener, not as a return value.
     */
    fun facebookLogin(activity: Activity, facebookSsoPermission: MutableList<String>, listener: OnThirdPartyLoginListener)

    /**
     * These callback parameters match Activity.onActivityResult, so a host activity can pass its
     * arguments straight through.
     */
    fun onAuthFacebookCallback(requestCode: Int, resultCode: Int, data: Intent?)

    fun onShareFacebookCallback(requestCode: Int, resultCode: Int, data: Intent?)

    fun googleLogin(activity: Activity, listener: OnThirdPartyLoginListener)

    fun onAuthGoogleCallback(requestCode: Int, resultCode: Int, data: Intent?)

    fun shareToFacebook(activity: Activity, scene: SocialShareScene, facebookSsoPermission: List<String>)

    fun setScreenTrace(activity: Activity)

    fun setScreenTrace(activity: Activity, fragment: Fragment)

    fun stopScreenTrace()

    fun setRecordDetailTrace()

    fun recordDetailTrace(view: View?, module: String?)

    fun recordWatchlistTrace(view: View?)

    fun setRecordWatchlistTrace()

    fun setRecordPlaceOrderTrace()

    fun recordPlaceOrderTrace(view: View?, module: String?)

    /**
     * Defaults to false, so an implementation that doesn't override it reports itself disabled.
     */
    fun isEnable(): Boolean = false

    /**
     * Defaults to null, so there is no IPification client unless an implementation overrides this.
     */
    fun getIPificationAuth(type: IIPificationAuth.IIPificationType): IIPificationAuth? = null

    fun getGoogleAdvertisingIdInfo(context: Context): String?

    fun createGoogleRecaptcha(activity: Activity): IGoogleRecaptcha?

    fun onCreateRecaptcha(activity: Activity)

    fun onDestroyRecaptcha(activity: Activity)

    fun createOnfidoClient(activity: Activity): IOnfidoClient?

    interface OnThirdPartyLoginListener {
        // The token is typed Any?, so a listener must cast it and handle null.
        fun onSuccess(token: Any?)
        fun onCancel()

        fun onError(e: Throwable)
    }

}
