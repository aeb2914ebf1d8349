/*
 * Debug hooks for a network monitor: one opens its log screen, the other appends its interceptor
 * to every OkHttp client.
 */
package com.quaroza.stock.sdk

import android.app.Activity
import android.app.Application
import android.content.Intent

import base.stock.tools.network.OkHttpUtil

import com.quaroza.kernel.navigations.Navigations

import github.leavesczy.monitor.ui.MonitorActivity

import okhttp3.Interceptor

object SDKDebugUtil {
    /**
     * 打开网络监控日志页面
     */
    fun startNetWorkMonitorLog(activity: Activity) {
        Navigations.startActivity(activity, Intent(activity, MonitorActivity::class.java))
    }

    /**
     * 通过反射添加网络监控拦截器
     */
    fun addNetWorkMonitor(application: Application?) {
        try {
            // The interceptor is loaded by name through the application class loader. A null
            // application, a missing class or a failing constructor is caught, and the call then
            // does nothing.
            val monitorClass = application?.classLoader?.loadClass("github.leavesczy.monitor.MonitorInterceptor")
            if (monitorClass != null) {
                // Takes the first public constructor and passes the base context as its only
                // argument. The interceptor is added after all existing global interceptors.
                OkHttpUtil.addGlobalInterceptorAtEnd(monitorClass.constructors[0].newInstance(application!!.baseContext) as Interceptor)
            }
        } catch (_: Exception) {}

    }
}
