package com.example.f_retail

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import base.stock.tiger.trade.model.ElmeRioDataModel
import com.example.f_retail.dialog.LoadingViewDialog
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.navigations.StartLimit
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.sdk.TigerSDKConfig
import com.quaroza.stock.ui.PlacePositionView
import base.stock.tools.Volatiles
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import java.util.concurrent.atomic.AtomicLong

/**
 * robolectric.properties names this in place of the manifest's RetailApplication for every test. The tests share
 * one JVM, where the SDK's registry of shared views, the times of the last page start, the last click
 * and the last sign-in, the loading dialog and the main thread's toast, the local broadcast manager, the quote
 * model's detail caches, the server addresses the last domain config gave and the region and licence the last sign-in gave outlive the last test's
 * application (the registry would refuse the same names again, the clock starts anew each test, the
 * dialog's and toast's windows are gone, the last test's pages would still receive broadcasts, a page
 * would show the last test's quote without asking the server): they are emptied first, as in a new
 * process. When a test ends the process is gone: a toast that the last test's threads post later shows
 * nowhere. The trade model's storages are made anew with it: each registers its receivers with the local
 * broadcast manager once, when it is made.
 */
class TestRetailApplication : RetailApplication() {
    override fun onCreate() {
        PlacePositionView.viewServer.clear()
        StartLimit::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        ViewUtil::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        (TigerSDKConfig::class.java.getDeclaredField("lastInit").apply { isAccessible = true }.get(TigerSDKConfig) as AtomicLong).set(0L)
        LoadingViewDialog::class.java.getDeclaredField("loadingDialog").apply { isAccessible = true }.set(LoadingViewDialog, null)
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        listOf("ibTradeDataStorage", "omnibusTradeDataStorage", "virtualTradeDataStorage").forEach { ElmeRioDataModel::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
        (Toasts::class.java.getDeclaredField("toastMiddle").apply { isAccessible = true }.get(null) as ThreadLocal<*>).remove()
        listOf("region", "location", "edition", "license", "licenseHint").forEach { Volatiles::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
        listOf("stockDetails", "greyDetails", "unitShareDetails").forEach { QuoteModel::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
        Api::class.java.getDeclaredField("sServerUri").apply { isAccessible = true }.set(null, null)
        Toasts.setBackground(false)
        super.onCreate()
    }

    override fun onTerminate() {
        Toasts.setBackground(true)
        super.onTerminate()
    }
}
