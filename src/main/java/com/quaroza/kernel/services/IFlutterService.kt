/*
 * Declares how Flutter screens are started and set up. The engine parameter is typed Any, so
 * implementations must cast it to the concrete engine type themselves.
 */
package com.quaroza.kernel.services

import android.app.Activity
import android.content.Context

import androidx.fragment.app.Fragment

import com.quaroza.common.IOpenAccountFlutterView
import com.quaroza.stock.data.flutter.FlutterInitRoute

interface IFlutterService {

    fun startFlutterActivity(context: Context, route: FlutterInitRoute)

    fun startFlutterActivityForResult(activity: Activity, fragment: Fragment, route: FlutterInitRoute, requestCode: Int)

    fun createOpenAccountFlutterView(): IOpenAccountFlutterView

    fun configureFlutterEngine(flutterEngine: Any)

    fun initFlutterDebugServer()


}
