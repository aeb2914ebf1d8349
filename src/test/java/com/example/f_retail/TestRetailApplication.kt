package com.example.f_retail

import com.example.f_retail.dialog.LoadingViewDialog
import com.quaroza.kernel.navigations.StartLimit
import com.quaroza.stock.ui.PlacePositionView

/**
 * robolectric.properties names this in place of the manifest's RetailApplication for every test. The tests share
 * one JVM, where the SDK's registry of shared views, the time of the last page start and the loading
 * dialog outlive the last test's application (the registry would refuse the same names again, the clock
 * starts anew each test, the dialog's window is gone): they are emptied first, as in a new process.
 */
class TestRetailApplication : RetailApplication() {
    override fun onCreate() {
        PlacePositionView.viewServer.clear()
        StartLimit::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        LoadingViewDialog::class.java.getDeclaredField("loadingDialog").apply { isAccessible = true }.set(LoadingViewDialog, null)
        super.onCreate()
    }
}
