package com.example.f_retail

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.platform.app.InstrumentationRegistry
import base.stock.tiger.trade.model.AssetCurrencyModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.TigerAccountModel
import com.example.f_retail.dialog.LoadingViewDialog
import com.example.f_retail.utils.StringUtils2
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.model.ConnectionModel
import com.quaroza.kernel.navigations.StartLimit
import com.quaroza.quote.model.PortfolioRepo
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.sdk.TigerSDKConfig
import com.quaroza.stock.ui.PlacePositionView
import base.stock.tools.Volatiles
import base.stock.tools.nio.Daemon
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import java.util.concurrent.atomic.AtomicLong

/**
 * robolectric.properties names this in place of the manifest's RetailApplication for every test. The tests share
 * one JVM, where the SDK's registry of shared views, the times of the last page start, the last click
 * and the last sign-in, the loading dialog and the main thread's toast, the local broadcast manager, the quote
 * model's detail caches and watch list, the server addresses the last domain config gave, the trade account the last sign-in loaded, the assets' currency that the last page chose, the connections' background thread and the connection model's handler on it, and the region and licence it gave outlive the last test's
 * application (the registry would refuse the same names again, the clock starts anew each test, the
 * dialog's and toast's windows are gone, the last test's pages would still receive broadcasts, a page
 * would show the last test's quote without asking the server; the last test's thread runs on, and dies when Robolectric's reset
 * of the shared preferences meets its reconnects, which left the handler posting every later connect and subscription to a dead thread):
 * they are emptied first, as in a new process. When a test ends the process is gone: its pages close, and a toast that the last test's threads post
 * later shows nowhere. The trade model's storages are made anew with it: each registers its receivers with the local
 * broadcast manager once, when it is made.
 */
class TestRetailApplication : RetailApplication() {
    override fun onCreate() {
        PlacePositionView.viewServer.clear()
        field(StartLimit::class.java, "lastClickTime").setLong(null, 0L)
        field(ViewUtil::class.java, "lastClickTime").setLong(null, 0L)
        StringUtils2.lastClickTime2 = 0L
        (field(TigerSDKConfig::class.java, "lastInit").get(null) as AtomicLong).set(0L)
        (field(Toasts::class.java, "toastMiddle").get(null) as ThreadLocal<*>).remove()
        empty(LoadingViewDialog::class.java, "loadingDialog")
        empty(LocalBroadcastManager::class.java, "mInstance")
        empty(ElmeRioDataModel::class.java, "ibTradeDataStorage", "omnibusTradeDataStorage", "virtualTradeDataStorage")
        empty(Volatiles::class.java, "region", "location", "edition", "license", "licenseHint")
        empty(QuoteModel::class.java, "stockDetails", "greyDetails", "unitShareDetails")
        empty(TigerAccountModel::class.java, "authData", "tradeAccess")
        empty(AssetCurrencyModel::class.java, "currencyConfigs")
        (field(AssetCurrencyModel::class.java, "currencyMap").get(null) as MutableMap<*, *>).clear()
        empty(Api::class.java, "sServerUri")
        empty(Daemon::class.java, "thread")
        empty(ConnectionModel::class.java, "handler")
        if ((field(PortfolioRepo::class.java, "watchListMap\$delegate").get(null) as Lazy<*>).isInitialized()) PortfolioRepo.watchListMap.clear()
        Toasts.setBackground(false)
        super.onCreate()
    }

    private fun field(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }

    /** Sets the named static fields of type to null. */
    private fun empty(type: Class<*>, vararg names: String) = names.forEach { field(type, it).set(null, null) }

    override fun onTerminate() {
        Toasts.setBackground(true)
        // The test's pages close, as a process's pages do when it ends: their timers and polls stop
        // (a stock page's quote refresh would otherwise ask the next test's server).
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        pages.reversed().forEach { page ->
            listOf(instrumentation::callActivityOnPause, instrumentation::callActivityOnStop, instrumentation::callActivityOnDestroy)
                .forEach { step -> runCatching { step(page) } }
        }
        super.onTerminate()
    }
}
