package com.example.f_retail

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.example.f_retail.dialog.LoadingViewDialog
import com.quaroza.kernel.navigations.StartLimit
import com.quaroza.stock.sdk.TigerSDKConfig
import com.quaroza.stock.ui.PlacePositionView
import java.util.concurrent.atomic.AtomicLong

/**
 * robolectric.properties names this in place of the manifest's RetailApplication for every test. The tests share
 * one JVM, where the SDK's registry of shared views, the times of the last page start and the last
 * sign-in, the loading dialog and the local broadcast manager outlive the last test's application (the
 * registry would refuse the same names again, the clock starts anew each test, the dialog's window is
 * gone, the last test's pages would still receive broadcasts): they are emptied first, as in a new
 * process.
 */
class TestRetailApplication : RetailApplication() {
    override fun onCreate() {
        PlacePositionView.viewServer.clear()
        StartLimit::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        (TigerSDKConfig::class.java.getDeclaredField("lastInit").apply { isAccessible = true }.get(TigerSDKConfig) as AtomicLong).set(0L)
        LoadingViewDialog::class.java.getDeclaredField("loadingDialog").apply { isAccessible = true }.set(LoadingViewDialog, null)
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        super.onCreate()
    }
}
