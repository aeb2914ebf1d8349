package com.example.f_retail.tiger

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.quaroza.common.IOpenAccountFlutterView
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.services.IFlutterService
import com.quaroza.stock.data.flutter.FlutterInitRoute
import com.quaroza.stock.ui.FlutterViewActivity
import io.flutter.embedding.android.FlutterFragment
import io.flutter.plugin.common.MethodChannel

/** The host's Flutter pages for the SDK: a route opens in FlutterViewActivity, on a FlutterFragment of its own engine. */
class FlutterServiceImpl : IFlutterService {

    override fun startFlutterActivity(context: Context, route: FlutterInitRoute) {
        Navigations.startActivity(context, intent(context, route))
    }

    override fun startFlutterActivityForResult(activity: Activity, fragment: Fragment, route: FlutterInitRoute, requestCode: Int) {
        fragment.startActivityForResult(intent(activity, route), requestCode)
    }

    private fun intent(context: Context, route: FlutterInitRoute) =
            Intent(context, FlutterViewActivity::class.java).also { FlutterViewActivity.addExtra(it, route.name, route.params) }

    override fun createOpenAccountFlutterView(): IOpenAccountFlutterView = OpenAccountFlutterView()

    /** Plugins are registered by the engine itself. */
    override fun configureFlutterEngine(flutterEngine: Any) {}

    /** The host has no Flutter debug server. */
    override fun initFlutterDebugServer() {}

    /** A FlutterFragment at the route, answering the pending channel call of the activity's native steps. */
    private class OpenAccountFlutterView : IOpenAccountFlutterView {
        private var fragment: FlutterFragment? = null
        private var result: MethodChannel.Result? = null

        override fun createFragment(initialRoute: String): Fragment =
                FlutterFragment.withNewEngine().initialRoute(initialRoute).build<FlutterFragment>().also { fragment = it }

        override fun setFlutterFragment(fragment: Fragment) {
            this.fragment = fragment as FlutterFragment
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            result?.error(errorCode, errorMessage, errorDetails)
        }

        override fun success(result: Any?) {
            this.result?.success(result)
        }

        override fun setResultObject(result: Any?) {
            this.result = result as MethodChannel.Result?
        }

        override fun onPostResume() {
            fragment?.onPostResume()
        }

        override fun onBackPressed() {
            fragment?.onBackPressed()
        }

        /** The stand-in engine takes no intents, leave hints or memory levels. */
        override fun onNewIntent(intent: Intent) {}
        override fun onUserLeaveHint() {}
        override fun onTrimMemory(level: Int) {}
    }
}
