/*
 * Installs an on-demand Play Feature Delivery module and runs a callback once that module is
 * available. If the module is already installed, loadAndLaunchModule runs the callback at once.
 * Otherwise it registers a session listener, then requests an install of only that module. The
 * listener reacts only to updates that name the module, removes itself on success, failure or
 * cancellation, and runs the callback only after INSTALLED.
 */
package com.quaroza.kernel

import android.content.Context
import base.stock.tools.view.Toasts
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.quaroza.tigerkernel.R

/**
 * App内功能模块管理类（融合接口类）
 * */
object FeaturesMgr {
    /**
     * AShares
     */
    val MODULE_CN_STOCK = R.string.common_ashares

    /**
     * Seat Tracking
     */
    val MODULE_SEAT_TRACKING = R.string.common_seat_tracking

    /**
     * Birthday Wishes
     */
    const val MODULE_BIRTHDAY_WISHES = "HappyBirthday"

    /**
     * 加载（下载/安装）且启动融合模块，下载安装成功后或者已安装的情况下回调
     * */
    @JvmStatic
    fun loadAndLaunchModule(context: Context, moduleName: String, next: Runnable) {
        val manager = SplitInstallManagerFactory.create(context)
        // Fast path: the callback runs synchronously on the caller's thread, and no listener is
        // registered.
        if (manager.installedModules.contains(moduleName)) {
            next.run()
        } else {
            val listener = object : SplitInstallStateUpdatedListener {
                override fun onStateUpdate(state: SplitInstallSessionState) {
                    // The manager reports updates for every install session, so updates for other
                    // modules are ignored here.
                    if (!state.moduleNames().contains(moduleName)) return
                    when (state.status()) {
                        SplitInstallSessionStatus.INSTALLED -> {
                            //下载完成且安装成功
                            manager.unregisterListener(this)
                            next.run()
                        }
                        // Failure or cancellation ends the wait without calling next. Statuses
                        // such as downloading fall through and keep the listener registered.
                        SplitInstallSessionStatus.FAILED,
                        SplitInstallSessionStatus.CANCELED -> manager.unregisterListener(this)
                    }
                }
            }
            manager.registerListener(listener)
            val request: SplitInstallRequest = SplitInstallRequest
                .newBuilder()
                .addModule(moduleName)
                .build()
            manager.startInstall(request)
                .addOnSuccessListener { _: Int -> }
                .addOnFailureListener { e: Exception ->
                    manager.unregisterListener(listener)
                    Toasts.show(e.message)
                }
        }
    }
}
