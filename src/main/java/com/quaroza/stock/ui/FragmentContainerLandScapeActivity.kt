/*
 * Launches FragmentContainerLandScapeActivity hosting a given fragment class. Both starters wrap
 * the new intent in a FragmentContainerExtra proxy backed by ArgumentsHandler over an
 * IntentValueHolder for that intent. They then set the fragment name, arguments, title, action bar
 * flag and login flag through it. start launches through Navigations and adds
 * FLAG_ACTIVITY_NEW_TASK when asked or when no Activity lies behind the context. startForResult
 * launches from the fragment and adds that flag only when asked.
 */
package com.quaroza.stock.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import base.stock.tools.unwrapTigerContext
import base.stock.tools.captcha.ICaptcha

import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stock.utils.ArgumentsHandler
import com.quaroza.stock.utils.IntentValueHolder

import java.lang.reflect.Proxy

@ICaptcha.SupportCaptchaCheck
open class FragmentContainerLandScapeActivity: FragmentContainerActivity() {

    companion object {

        @JvmStatic
        @JvmOverloads
        fun start(
                context: Context,
                fragmentClass: Class<out Fragment>,
                argument: Bundle?=null,
                title: String?=null,
                isNewTask: Boolean = false,
                isShowActionBar: Boolean? = null,
                isVerifyLogin: Boolean = true
        ) {
            val intent = Intent(context, FragmentContainerLandScapeActivity::class.java)
            // The proxy's property writes reach ArgumentsHandler, which is given the intent
            // through IntentValueHolder, so the values travel with this intent.
            val extra = Proxy.newProxyInstance(
                FragmentContainerExtra::class.java.classLoader,
                arrayOf(FragmentContainerExtra::class.java),
                ArgumentsHandler(IntentValueHolder(intent))
            ) as FragmentContainerExtra
            with(extra) {
                extra.extraFragmentName = fragmentClass.name
                extra.extraArgument = argument
                extra.extraTitle = title
                // Only an explicit false hides the bar; null and true both store
                // extraIsHideActionBar = false.
                extra.extraIsHideActionBar = isShowActionBar==false
                extra.extraIsVerifyLogIn = isVerifyLogin
            }

            // 找不到 Activity 或 isNewTask 时，加入 FLAG_ACTIVITY_NEW_TASK
            var a: Activity? = null
            // Walks the ContextWrapper chain, applying unwrapTigerContext at each step, until an
            // Activity is found; a context that is not a wrapper, or a null base context, ends the
            // walk with a still null.
            var c: Context? = unwrapTigerContext(context)
            while (c != null) {
                if (Activity::class.java.isAssignableFrom(c.javaClass)) {
                    a = c as Activity
                    break
                }
                c = (c as? ContextWrapper)?.baseContext?.let { unwrapTigerContext(it) }
            }
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
            // assigning flags replaces any earlier flags on the intent.
            if (isNewTask || (a == null)){
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            Navigations.startActivity(context, intent)
        }

        @JvmStatic
        @JvmOverloads
        fun startForResult(
                fragment: Fragment,
                fragmentClass: Class<out Fragment>,
                argument: Bundle?=null,
                title: String?,
                isNewTask: Boolean = false,
                requestCode: Int,
                isShowActionBar: Boolean? = null,
                isVerifyLogin: Boolean = true
        ) {
            val intent = Intent(fragment.requireContext(), FragmentContainerLandScapeActivity::class.java)
            val extra = Proxy.newProxyInstance(
                FragmentContainerExtra::class.java.classLoader,
                arrayOf(FragmentContainerExtra::class.java),
                ArgumentsHandler(IntentValueHolder(intent))
            ) as FragmentContainerExtra
            with(extra) {
                extra.extraFragmentName = fragmentClass.name
                extra.extraArgument = argument
                extra.extraTitle = title
                extra.extraIsHideActionBar = isShowActionBar==false
                extra.extraIsVerifyLogIn = isVerifyLogin
            }

            // No context walk is needed here, because the fragment's own activity does the
            // launching.
            if (isNewTask) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            // The result is delivered to this fragment's onActivityResult with the same
            // requestCode.
            fragment.startActivityForResult(intent, requestCode)
        }
    }

}
