/*
 * Logs each result and makes the activity's llAdviceInancial view visible when the result is the
 * string "1".
 */
package com.example.f_retail.wealth.ui

import android.view.View
import com.example.f_retail.utils.OnResultCallback
import com.example.f_retail.utils.Utils

class AdviceVisibilityCallback(
    private val activity: AssetHoldingsActivity
) : OnResultCallback {

    override fun success(result: Any?) {
        Utils.log("TigerSdkPlugin", "success = $result")
        // Any other value, null included, leaves the view as it was, because nothing here ever
        // hides it.
        if (result != null && result == "1") {
            activity.binding?.llAdviceInancial?.visibility = View.VISIBLE
            Utils.log("TigerSdkPlugin", "显示御玺财富tab3")
        }
    }
}
