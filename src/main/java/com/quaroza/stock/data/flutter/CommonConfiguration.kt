/*
 * Captures account, device, app, locale, theme and environment values once, when the object is
 * constructed. Each field is read from kernel and utility singletons at that moment, so later
 * changes in those sources do not reach an existing instance; only colorMode can be reassigned
 * afterwards. The companion helpers run during field initialisation to supply the proxy address
 * and the account id.
 */
package com.quaroza.stock.data.flutter

import android.os.Build
import base.stock.data.config.AuthConfigs
import base.stock.data.config.SkinConfigs
import base.stock.tools.LanguageUtil
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.oauth.AccountKernelModel
import java.net.Proxy
import java.net.ProxySelector
import java.net.URI

class CommonConfiguration {
    val accessToken: String? = AccountKernelModel.getAccessToken()
    val device: String? = Build.MODEL
    val deviceId: String = AndroidUtil.getDeviceId()
    val appVer: String? = AndroidUtil.getVersionNameShort()
    val edition: String? = Volatiles.getEdition()
    val isTest: Boolean = Api.isTest()
    val isTestQA: Boolean = Api.isTestQA()
    var colorMode: Int = SkinConfigs.current()
    val platform: String = "android"
    val lang: String? = LanguageUtil.getAppLanguage()
    val location: String? = Volatiles.getLocation()
    val osVer: String? = Build.VERSION.RELEASE
    val region: String? = Volatiles.getRegion()
    val screenH: String = AndroidUtil.getScreenHeight().toString()
    val screenW: String = AndroidUtil.getScreenWidth().toString()
    val vendor: String? = Volatiles.getChannel()
    val appName: String? = Volatiles.getAppName()
    val tradeToken: String? = KernelService.getTradeService().tradeAuthHeaderString
    val buildType: Int = if (Volatiles.isOnlineVersion()) 0 else 1 //0表示线上，1表示线下
    val hasTradePermission: Boolean = AccountKernelModel.getInstance().hasUSStockTradePermitted()
    val hostMap = mapOf("cash-plus" to Api.BASE_CASH_PLUS_URL)
    /**
     * On online builds this is null. Otherwise it is the address of the HTTP proxy that the
     * default ProxySelector picks for a fixed URI, or null when the first choice is not an HTTP
     * proxy (for example DIRECT).
     */
    val httpProxy: String? = getProxy()
    /**
     * Read from the trade service's current status object while the object is being built, so it
     * reflects whichever account is active at that moment.
     */
    val accountId: String? = generateAccountId()
    val license: String? = Volatiles.getLicense()
    val uuid: String? = AuthConfigs.getUUID()
    val enableTigerEncryption: Boolean = Volatiles.isEnableTigerEncryption()

    companion object {
        @JvmStatic
        private fun getProxy(): String? {
            // Only the first entry of the selector's list is checked; later entries are ignored
            // even if one of them is an HTTP proxy.
            return if (Volatiles.isOnlineVersion()) null else ProxySelector.getDefault()
                .select(URI.create("http://brokerage.example")).run {
                    if (isNotEmpty() && first()?.type() == Proxy.Type.HTTP) first()?.address()?.toString() else null
                }
        }

        @JvmStatic
        private fun generateAccountId() = KernelService.getTradeService().actualCurrentStatus.accountId
    }
}
