/*
 * Hosts a single fragment whose class name, arguments, title and window options travel as launch
 * intent extras. Options are read through the FragmentContainerExtra interface, which the activity
 * delegates to a dynamic Proxy over ExtraArguments.argumentsHandler; the companion's launchers
 * write the same properties through a second proxy backed by the outgoing intent. onCreate applies
 * the action bar and status bar settings before super.onCreate, then sets transitions, title and
 * back arrow, inserts the fragment, and starts listening on quitToEmailFlow. Result, back,
 * new-intent and right-icon events run the default handling, then any callback supplied in the
 * extras.
 */
package com.quaroza.stock.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import base.stock.tools.FontScaleType
import base.stock.tools.L
import base.stock.tools.unwrapTigerContext
import base.stock.tools.captcha.ICaptcha
import base.stock.tools.component.ActivityUtil
import base.stock.tools.view.StatusBarUtil

import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stock.utils.ArgumentsHandler
import com.quaroza.stock.utils.ExtraArguments
import com.quaroza.stock.utils.IntentValueHolder

import java.lang.reflect.Proxy

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Each extra* property read or written below is routed by the proxy to
 * ExtraArguments.argumentsHandler; the delegate expression is evaluated once per instance at
 * construction.
 */
@ICaptcha.SupportCaptchaCheck
open class FragmentContainerActivity : BaseStockActivity(), FragmentContainerExtra by Proxy.newProxyInstance(
    FragmentContainerExtra::class.java.classLoader,
    arrayOf(FragmentContainerExtra::class.java),
    ExtraArguments.argumentsHandler
) as FragmentContainerExtra {

    /**
     * Cached so finish can replay the same transition pair; both must be non-null for either to be
     * used.
     */
    private var enterAnim: Int? = null
    private var exitAnim: Int? = null
    /**
     * Stays null unless the fragment name has a dot with text after it; null makes
     * getLocalClassName fall back to the default.
     */
    private var localClassName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing extra is treated as true, so login is verified unless a launcher explicitly
        // passes false.
        setVerifyLogIn(extraIsVerifyLogIn ?: true)
        enterAnim = extraEnterAnim
        exitAnim = extraExitAnim
        val fragmentName = extraFragmentName
        updateLocalName(fragmentName)
        val isHideActionBar = extraIsHideActionBar ?: false

        L.codeWithLogcat(
            "[BackBtnDiag] onCreate fragment=$fragmentName isHideActionBar=$isHideActionBar " +
            "isTaskRoot=$isTaskRoot title=$extraTitle"
        )

        if (isHideActionBar) {
            ThemeManager.disableActionBar(this)
        }
        if (extraIsHideStatusBar == true) {
            enableTranslucentStatusAndNotPadding()
        }
        super.onCreate(savedInstanceState)

        val enterAnim = this.enterAnim
        val exitAnim = this.exitAnim
        // If only one of the two animations is set, this falls through to (0, 0), which disables
        // the transition.
        if (enterAnim != null && exitAnim != null) {
            overridePendingTransition(enterAnim, exitAnim)
        } else {
            overridePendingTransition(0, 0)
        }

        if (extraIsHideStatusBar == true) {
            window.navigationBarColor = Color.TRANSPARENT
        }
        StatusBarUtil.setStatusBarDarkTheme(this, ThemeManager.isLightMode(this))

        // The back arrow is offered only when another activity sits below this one in the task; as
        // task root there is nothing to return to.
        if (!isHideActionBar) {
            setTitle(extraTitle)
            if (!isTaskRoot) {
                setBackEnabled(true)
                L.codeWithLogcat("[BackBtnDiag] onCreate setBackEnabled(true) -> back arrow SHOWN")
            } else {
                L.codeWithLogcat("[BackBtnDiag] onCreate isTaskRoot=true -> back arrow SUPPRESSED")
            }
            extraRightIconResId?.let { setIconRight(it) }
        } else {
            L.codeWithLogcat("[BackBtnDiag] onCreate isHideActionBar=true -> no action bar at all")
        }

        // Fragment.instantiate creates the fragment by reflection, so the class needs a public
        // no-arg constructor, and extraArgument becomes its arguments. A null name leaves the
        // container empty.
        fragmentName?.let {
            val fragment = Fragment.instantiate(this, fragmentName, extraArgument)
            ActivityUtil.replaceFragment(this, fragment)
        }
        // The collector is cancelled with lifecycleScope on destroy. Any emitted value, true or
        // false, finishes this activity.
        lifecycleScope.launch {
            quitToEmailFlow.collect {
                finish()
            }
        }
    }

    private fun updateLocalName(fragmentName: String?) {
        fragmentName?.let {
            // Example: "a.b.FooFragment" gives index 3, so localClassName becomes ".FooFragment"
            // with the dot kept. A name with no dot, or one ending in a dot, leaves the field
            // null.
            val lastDotIndex = fragmentName.lastIndexOf('.')
            if (lastDotIndex >= 0 && lastDotIndex + 1 < fragmentName.length) {
                localClassName = fragmentName.substring(lastDotIndex)
            }
        }
    }

    /**
     * Applies the cached pair after super.finish. Unlike onCreate, there is no (0, 0) fallback
     * here, so the default exit transition stays.
     */
    override fun finish() {
        super.finish()
        val enterAnim = this.enterAnim
        val exitAnim = this.exitAnim
        if (enterAnim != null && exitAnim != null) {
            overridePendingTransition(enterAnim, exitAnim)
        }
    }

    /**
     * Hides both the framework and the support action bar, whichever one exists.
     */
    fun hideTitleBar() {
        actionBar?.hide()
        supportActionBar?.hide()
    }

    override fun getLocalClassName(): String {
        return localClassName ?: super.getLocalClassName()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        extraOnActivityResult?.onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * When a handler is present, it gets a lambda that runs the default back behaviour and decides
     * whether to call it. Without a handler, the elvis branch runs the default directly.
     */
    override fun onBackPressed() {
        extraOnBackPressed?.onBackPressed(this) {
            super.onBackPressed()
        } ?: super.onBackPressed()
    }

    override fun onClickIconRight() {
        super.onClickIconRight()
        extraOnClickIconRight?.onClick(context)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        extraOnNewIntent?.onNewIntent(this, intent)
    }

    override fun getMaxFontScaleType(): FontScaleType {
        return extraMaxFontScale ?: super.getMaxFontScaleType()
    }

    companion object {

        /**
         * Shared by every instance. With the default replay of 0, emit waits only for current
         * collectors, and a value emitted while none are collecting is dropped.
         */
        val quitToEmailFlow = MutableSharedFlow<Boolean>()

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, fragmentClass: Class<out Fragment>, argument: Bundle? = null, title: String? = null, isNewTask: Boolean = false, isClearTask: Boolean = false, isShowActionBar: Boolean? = null,
                  isVerifyLogin: Boolean = true) {
            val intent = Intent(context, FragmentContainerActivity::class.java)
            val extra = Proxy.newProxyInstance(
                FragmentContainerExtra::class.java.classLoader,
                arrayOf(FragmentContainerExtra::class.java),
                ArgumentsHandler(IntentValueHolder(intent))
            ) as FragmentContainerExtra

            with(extra) {
                extraFragmentName = fragmentClass.name
                extraArgument = argument
                extraTitle = title
                // Only an explicit false hides the action bar; null and true both keep it.
                extraIsHideActionBar = isShowActionBar == false
                extraIsVerifyLogIn = isVerifyLogin
            }

            // Walk the wrapped context chain to find the hosting activity, if any
            var activity: Activity? = null
            var ctx: Context? = unwrapTigerContext(context)
            while (ctx != null) {
                // Stops at the first context whose class is an Activity. A context that is not a
                // ContextWrapper ends the walk with activity still null.
                if (Activity::class.java.isAssignableFrom(ctx.javaClass)) {
                    activity = ctx as Activity
                    break
                }
                val baseContext = (ctx as? ContextWrapper)?.baseContext ?: break
                ctx = unwrapTigerContext(baseContext)
            }

            L.codeWithLogcat(
                "[BackBtnDiag] start fragment=${fragmentClass.name} " +
                "context=${context.javaClass.name} " +
                "resolvedActivity=${activity?.javaClass?.name} " +
                "resolvedActivityIsTaskRoot=${activity?.isTaskRoot} " +
                "isNewTask=$isNewTask isClearTask=$isClearTask isShowActionBar=$isShowActionBar"
            )

            // With no hosting activity, the launch gets NEW_TASK even when it was not asked for.
            // This assignment replaces any earlier flags.
            if (isNewTask || activity == null) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            if (isClearTask) {
                // ORed in, so CLEAR_TASK is added to whatever flags were set just above.
                intent.flags = intent.flags or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }

            L.codeWithLogcat(
                "[BackBtnDiag] start launchFlags=0x${Integer.toHexString(intent.flags)} " +
                "NEW_TASK=${(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK) != 0} " +
                "CLEAR_TASK=${(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0}"
            )

            Navigations.startActivity(context, intent)
        }

        @JvmStatic
        @JvmOverloads
        fun startForResult(fragment: Fragment, fragmentClass: Class<out Fragment>, argument: Bundle? = null, title: String?, isNewTask: Boolean = false, requestCode: Int, isShowActionBar: Boolean? = null,
                  isVerifyLogin: Boolean = true) {
            // requireContext throws if the fragment is not attached, so this must be called while
            // the fragment is added.
            val intent = Intent(fragment.requireContext(), FragmentContainerActivity::class.java)
            val extra = Proxy.newProxyInstance(
                FragmentContainerExtra::class.java.classLoader,
                arrayOf(FragmentContainerExtra::class.java),
                ArgumentsHandler(IntentValueHolder(intent))
            ) as FragmentContainerExtra

            with(extra) {
                extraFragmentName = fragmentClass.name
                extraArgument = argument
                extraTitle = title
                extraIsHideActionBar = isShowActionBar == false
                extraIsVerifyLogIn = isVerifyLogin
            }

            // Unlike start, this never forces NEW_TASK by itself, because the caller is always a
            // fragment.
            if (isNewTask) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // Routing through the fragment delivers the result to that fragment's onActivityResult
            // with the same requestCode.
            fragment.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun quitToEmailPage(activity: AppCompatActivity, switchAccount: Boolean, quitToEmail: Boolean) {
            // emit suspends until current collectors have received the value, so every collecting
            // container is asked to finish before the caller finishes itself. Otherwise a login
            // flow is started in a new task.
            if (switchAccount) {
                activity.lifecycleScope.launch {
                    quitToEmailFlow.emit(quitToEmail)
                    activity.finish()
                }
            } else {
                Navigations.startLogInNewTask(activity, null, quitToEmail)
            }
        }
    }
}
