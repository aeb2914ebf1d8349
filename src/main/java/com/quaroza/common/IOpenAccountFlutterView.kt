/*
 * Contract for a fragment-based view. It creates its Fragment for an initial route, is handed a
 * fragment back, and reports results through success, error or setResultObject. It also receives
 * activity callbacks such as onNewIntent, onBackPressed and onTrimMemory.
 */
package com.quaroza.common

import android.content.Intent

import androidx.fragment.app.Fragment

interface IOpenAccountFlutterView {
    fun createFragment(initialRoute: String): Fragment
    fun setFlutterFragment(fragment: Fragment)
    fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
    fun success(result: Any?)
    fun setResultObject(result: Any?)
    fun onNewIntent(intent: Intent)
    fun onUserLeaveHint()
    fun onBackPressed()
    fun onTrimMemory(level: Int)
    fun onPostResume()
}
